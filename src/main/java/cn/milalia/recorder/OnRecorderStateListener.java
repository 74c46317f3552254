package cn.milalia.recorder;

/** 视频录制状态监听器 */
public interface OnRecorderStateListener {

	/** 录制状态改变，state为Recorder.STATE_*之一 */
	public void onStateChange(Recorder recorder, int state);

}
