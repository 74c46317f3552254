package cn.milalia.recorder.impl;

import cn.milalia.recorder.Recorder;

/** 麦克风录音线程 */
public class MicRecorderThread extends Thread {

	private static final int SAMPLE_RATE = 44100;

	private Recorder recorder;

	public MicRecorderThread(Recorder recorder) {
		this.recorder = recorder;
	}

	public int getSampleRate() {
		return SAMPLE_RATE;
	}

}
