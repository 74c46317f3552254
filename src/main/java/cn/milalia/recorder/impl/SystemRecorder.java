package cn.milalia.recorder.impl;

import cn.milalia.recorder.Recorder;

/** 录制应用屏幕的Recorder */
public class SystemRecorder extends Recorder {

	public SystemRecorder(String appKey) {
		super(appKey);
	}

}
