/*
 * Base class for a sink of encoded audio and video. The two config setters only store the stream
 * parameters in protected fields for subclasses to read. A subclass then handles start, pause,
 * resume and stop, and gets each encoded frame with its length, pts and a flag.
 */
package cn.milalia.recorder;

import java.nio.Buffer;

/** 编码后音视频数据的输出目标 */
public abstract class MediaOutput {

	protected int width;
	protected int height;
	protected int fps;
	protected int sampleRate;
	protected int channels;

	/** 设置视频参数 */
	public void setVideoConfig(int width, int height, int fps) {
		this.width = width;
		this.height = height;
		this.fps = fps;
	}

	/** 设置音频参数 */
	public void setAudioConfig(int sampleRate, int channels) {
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	public abstract void onStart();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStop();

	/** flag: 1 关键帧，2 编码配置，0 其它 */
	public abstract void onVideo(Buffer frame, int length, long pts, int flag);

	/** flag: 1 关键帧，2 编码配置，0 其它 */
	public abstract void onAudio(Buffer frame, int length, long pts, int flag);

}
