/*
 * A thread that reads mono 16-bit PCM from the microphone at 44100 Hz and hands each chunk to the
 * Recorder's offerSample until the Recorder's state becomes STATE_STOPPED. The Recorder must
 * already have left STATE_STOPPED when the thread starts, or the loop ends at once. Errors go to
 * recorder.onError, and the AudioRecord is released in every case.
 */
package cn.milalia.recorder.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.milalia.recorder.Recorder;

/** 麦克风录音线程：读取16位单声道PCM交给Recorder，直到其再次停止 */
public class MicRecorderThread extends Thread {

	private static final int SAMPLE_RATE = 44100;

	private Recorder recorder;

	public MicRecorderThread(Recorder recorder) {
		this.recorder = recorder;
	}

	public int getSampleRate() {
		return SAMPLE_RATE;
	}

	@Override
	public void run() {
		AudioRecord audioRecord = null;
		try {
			int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// The record buffer is twice the minimum, while each read takes the minimum, leaving
			// room for one more chunk while offerSample runs.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size * 2);
			audioRecord.startRecording();
			byte[] buffer = new byte[size];
			while (recorder.getState() != Recorder.STATE_STOPPED) {
				int length = audioRecord.read(buffer, 0, buffer.length);
				// Zero and the negative error codes that read can return are skipped, and the loop
				// keeps polling.
				if (length > 0) {
					recorder.offerSample(buffer, 0, length);
				}
			}
			audioRecord.stop();
		} catch (Throwable t) {
			recorder.onError(t);
		} finally {
			if (audioRecord != null) {
				audioRecord.release();
			}
		}
	}

}
