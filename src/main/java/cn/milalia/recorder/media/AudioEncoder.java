/*
 * Encodes PCM audio to AAC and sends the packets to a MediaOutput. start chooses a
 * MediaCodec-based encoder unless software encoding is forced or unsupported, and falls back to
 * the native FAAC encoder if that encoder fails to start. encodeSamples sends each buffer to
 * whichever encoder exists, while holding a lock that stop also takes. Timestamps are reduced by
 * the total paused time kept by markPause and resume. Channels and sample rate must be set before
 * start.
 */
package cn.milalia.recorder.media;

import android.media.MediaCodec;

import cn.milalia.core.biz.LogManager;
import cn.milalia.core.biz.RecordConfig;
import cn.milalia.recorder.MediaOutput;
import cn.milalia.recorder.Recorder;

import java.nio.ByteBuffer;

public class AudioEncoder {

	private FAACEncoder faacEncoder;
	private AacEncoder mediaCodecEncoder;
	private int channels;
	private int sampleRate;
	private long pauseStartUs;
	private long pausedDurationUs;
	private MediaOutput output;
	private Recorder recorder;
	private boolean softwareOnly;

	/**
	 * The lock is static, so it is shared by every instance and also serializes encoders in
	 * different recorders.
	 */
	private static final Object lock = new Object();

	public AudioEncoder(Recorder r) {
		recorder = r;
	}

	public void setChannels(int c) {
		channels = c;
	}

	public int getChannels() {
		return channels;
	}

	public void setSampleRate(int r) {
		sampleRate = r;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void forceSoftwareEncoding() {
		softwareOnly = true;
	}

	public void start(MediaOutput out) {
		output = out;
		// When forced or unsupported, the FAAC path is used directly. A start failure of the
		// MediaCodec path is only logged, and FAAC is used instead.
		if (softwareOnly || !AacEncoder.isSupported()) {
			startFaac();
		} else {
			try {
				startMediaCodec();
			} catch (Throwable t) {
				LogManager.getInstance().w(t);
				mediaCodecEncoder = null;
				startFaac();
			}
		}
	}

	/**
	 * The pause moment is kept in pauseStartUs. resume adds the gap to pausedDurationUs, and
	 * timestamps subtract that total. For example, pausing at 10 s and resuming at 13 s shifts
	 * later frames by 3000000 µs.
	 */
	public void markPause() {
		pauseStartUs = System.nanoTime() / 1000;
	}

	public void resume() {
		// A resume without a prior markPause adds the time since pauseStartUs was last set, or
		// since zero.
		pausedDurationUs += (System.nanoTime() / 1000) - pauseStartUs;
	}

	public void stop() {
		synchronized (lock) {
			// Only one encoder is expected to exist. If the MediaCodec encoder is present, FAAC is
			// not released here.
			if (mediaCodecEncoder != null) {
				mediaCodecEncoder.stop();
				mediaCodecEncoder.release();
				mediaCodecEncoder = null;
			} else if (faacEncoder != null) {
				faacEncoder.release();
				faacEncoder = null;
			}
		}
	}

	private void startMediaCodec() throws Throwable {
		mediaCodecEncoder = new AacEncoder();
		mediaCodecEncoder.setBitrate(64000);
		mediaCodecEncoder.setChannelCount(channels);
		mediaCodecEncoder.setSampleRate(sampleRate);
		mediaCodecEncoder.start();
		// The encoder name is recorded only for the MP4 muxer, which writes it into the file
		// comment at stop.
		if (output instanceof Mp4Muxer) {
			String name = RecordConfig.getInstance().getAudioEncoderName();
			((Mp4Muxer) output).setAudioEncoderName(name);
		}
	}

	private void startFaac() {
		faacEncoder = new FAACEncoder();
		faacEncoder.setSampleRate(sampleRate);
		faacEncoder.setChannels(channels);
		faacEncoder.setBitrate(64000);
		faacEncoder.start();
		if (output instanceof Mp4Muxer) {
			((Mp4Muxer) output).setAudioEncoderName("faac");
		}
	}

	public void encodeSamples(byte[] buffer, int offset, int length) {
		// 加锁防止编码过程中编码器被关闭或切换
		synchronized (lock) {
			// With softwareOnly set, FAAC is preferred even if a MediaCodec encoder exists.
			if (mediaCodecEncoder == null || softwareOnly) {
				if (faacEncoder != null) {
					encodeWithFaac(buffer, offset, length);
				} else if (mediaCodecEncoder != null) {
					encodeWithMediaCodec(buffer, offset, length);
				}
			} else {
				encodeWithMediaCodec(buffer, offset, length);
			}
		}
	}

	private void encodeWithMediaCodec(byte[] buffer, int offset, int length) {
		try {
			mediaCodecEncoder.encodeAudio(buffer, offset, length, pausedDurationUs, output);
		} catch (Throwable t) {
			recorder.onError(t);
		}
	}

	private void encodeWithFaac(byte[] buffer, int offset, int length) {
		try {
			ByteBuffer configBuffer = faacEncoder.getConfigBuffer();
			// The config buffer's position is passed as its length. While getConfigBuffer returns
			// non-null, the config is sent again on every call.
			if (configBuffer != null) {
				long ts = System.nanoTime() / 1000 - pausedDurationUs;
				output.onAudio(configBuffer, configBuffer.position(), ts, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
			}
			ByteBuffer out = null;
			ByteBuffer in = faacEncoder.getInputBuffer();
			int limit = in.limit();
			int canPush = limit - in.position();
			int remain = length - offset;
			// The input buffer is filled to its limit and encoded one full block at a time.
			// Leftover bytes stay in it for the next call. For example, with limit 2048, position
			// 0, offset 0 and length 5000, two blocks are encoded and 904 bytes stay buffered.
			while (canPush <= remain) {
				in.put(buffer, offset, canPush);
				out = faacEncoder.getOutputBuffer();
				out.position(0);
				long ts = System.nanoTime() / 1000 - pausedDurationUs;
				int size = faacEncoder.encode(in, out);
				if (size > 0) {
					output.onAudio(out, size, ts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
				}
				offset += canPush;
				remain = length - offset;
				in.position(0);
				canPush = limit;
			}
			in.put(buffer, offset, remain);
		} catch (Throwable t) {
			recorder.onError(t);
		}
	}

}
