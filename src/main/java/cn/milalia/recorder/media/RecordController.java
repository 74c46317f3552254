/*
 * Holds recording settings and drives the video FrameDispatcher, the AudioEncoder and a
 * MediaOutput through start, pause, resume and stop. Each of those four runs on a fresh thread and
 * then calls the given callback with a Message. The Message's what is 1 on success and stays 0
 * when an error was passed to the recorder. Frames, audio and buffer requests are forwarded on the
 * caller's thread and need start to have completed.
 */
package cn.milalia.recorder.media;

import android.os.Handler;
import android.os.Message;

import cn.milalia.recorder.FrameData;
import cn.milalia.recorder.MediaOutput;
import cn.milalia.recorder.Recorder;

import java.io.File;
import java.nio.ByteBuffer;

/* 控制FrameDispatcher及AudioEncoder实例 */
public class RecordController {

	private boolean softwareVideo;
	private boolean softwareAudio;

	private int bitrate;
	private int frameRate;
	private int[] size;
	private boolean flipped;
	private boolean poolDisabled;
	private boolean largeBuffers;
	private int sampleRate;
	private int channelCount;
	private File outputFile;

	private Recorder recorder;
	private MediaOutput output;
	private FrameDispatcher dispatcher;
	private AudioEncoder audioEncoder;

	public RecordController(Recorder recorder) {
		this.recorder = recorder;
		size = new int[2];
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setSize(int width, int height) {
		this.size[0] = width;
		this.size[1] = height;
	}

	public void setFlipped() {
		this.flipped = true;
	}

	public void setPoolDisabled() {
		this.poolDisabled = true;
	}

	public void setLargeBuffers() {
		this.largeBuffers = true;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	/**
	 * Any existing file at the path is deleted, and missing parent directories are created at
	 * once, before recording starts.
	 */
	public void setOutputFile(String outputFile) {
		this.outputFile = new File(outputFile);
		if (this.outputFile.exists()) {
			this.outputFile.delete();
		}
		File f = this.outputFile.getParentFile();
		if (f != null && !f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * Returns null until setOutputFile has been called.
	 */
	public String getOutputPath() {
		return outputFile != null ? outputFile.getAbsolutePath() : null;
	}

	/** 设置编码辅助选项 */
	public void setEncodingFlags(boolean softwareVideo, boolean softwareAudio) {
		this.softwareVideo = softwareVideo;
		this.softwareAudio = softwareAudio;
	}

	/** 设置输出目标 */
	public void setOutput(MediaOutput output){
		this.output = output;
	}

	/** 开始录制 */
	public void start(final Handler.Callback callback) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					dispatcher = new FrameDispatcher(recorder);
					dispatcher.setBitrate(bitrate);
					dispatcher.setFrameRate(frameRate);
					dispatcher.setSize(size[0], size[1]);

					if (flipped) {
						dispatcher.setFlipped();
					}
					if (poolDisabled) {
						dispatcher.setPoolDisabled();
					}
					if (largeBuffers) {
						dispatcher.setLargeBuffers();
					}
					if (softwareVideo) {
						dispatcher.setSoftwareVideo();
					}

					audioEncoder = new AudioEncoder(recorder);
					audioEncoder.setChannels(channelCount);
					audioEncoder.setSampleRate(sampleRate);

					if (softwareAudio) {
						audioEncoder.forceSoftwareEncoding();
					}

					boolean isDefaultOutput = false;
					// Without an output set, an Mp4Muxer writes to outputFile, so setOutputFile
					// must have been called first. The muxer stays in the output field for the
					// later pause, resume and stop calls.
					if (output == null) {
						output = new Mp4Muxer();
						isDefaultOutput = true;
						((Mp4Muxer) output).setRecorderName(recorder.getClass().getName());
					}

					// The output is configured from the dispatcher's own values, which are already
					// clamped. For example, a requested frame rate of 60 reaches the output as 30.
					int[] dispatcherSize = dispatcher.getSize();
					output.setVideoConfig(dispatcherSize[0], dispatcherSize[1], dispatcher.getFrameRate());
					output.setAudioConfig(audioEncoder.getSampleRate(), audioEncoder.getChannels());

					if (isDefaultOutput) {
						((Mp4Muxer) output).setOutputPath(outputFile.getAbsolutePath());
					}

					// output.onStart runs before either encoder starts, so the output is ready
					// before the first encoded buffer arrives.
					output.onStart();

					dispatcher.start(output);
					audioEncoder.start(output);
					msg.what = 1;
				} catch (Throwable t) {
					recorder.onError(t);
				}
				// The callback runs on this worker thread in both outcomes.
				callback.handleMessage(msg);
			}
		}.start();
	}

	/** 暂停录制 */
	public void pause(final Handler.Callback callback) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Pausing marks the pause in both encoders before the output pauses. resume
					// uses the reverse order and resumes the output first.
					dispatcher.beginPause();
					audioEncoder.markPause();

					output.onPause();

					msg.what = 1;
				} catch (Throwable t) {
					recorder.onError(t);
				}
				callback.handleMessage(msg);
			}
		}.start();
	}

	/** 恢复录制 */
	public void resume(final Handler.Callback callback) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					output.onResume();

					dispatcher.endPause();
					audioEncoder.resume();

					msg.what = 1;
				} catch (Throwable t) {
					recorder.onError(t);
				}
				callback.handleMessage(msg);
			}
		}.start();
	}

	/** 停止录制 */
	public void stop(final Handler.Callback callback) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The dispatcher stops first, waiting for any frame being encoded, and then
					// the audio encoder stops. The output is told to stop only after both stop
					// calls have returned.
					dispatcher.stop();
					audioEncoder.stop();

					output.onStop();

					msg.what = 1;
				} catch (Throwable t) {
					recorder.onError(t);
				}
				callback.handleMessage(msg);
			}
		}.start();
	}

	/**
	 * dispatcher and audioEncoder exist only after start's thread has run.
	 */
	public void offerFrame(final FrameData frame) {
		dispatcher.offerFrame(frame);
	}

	public void encodeAudio(byte[] bb, int start, int length) {
		audioEncoder.encodeSamples(bb, start, length);
	}
	
	public ByteBuffer acquireBuffer() {
		// Passes through the dispatcher's result, which is null when no pooled buffer is free.
		return dispatcher.acquireBuffer();
	}
	
}
