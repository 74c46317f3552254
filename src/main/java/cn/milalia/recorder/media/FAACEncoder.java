/*
 * The Java side of a native AAC encoder, held through a handle. Set the sample rate, channels and
 * bitrate, then start opens the encoder and allocates direct buffers for one input frame, its
 * output and the codec config. encode passes a whole input buffer to native code, getConfigBuffer
 * yields the config once, and release closes the handle. The native library must already be
 * loaded, as MilaLia.init does.
 */
package cn.milalia.recorder.media;

import cn.milalia.core.biz.LogManager;

import java.nio.ByteBuffer;

/** AAC软编码器，由本地库（libavcodec）实现 */
public class FAACEncoder {

	/** 每声道每帧采样数 */
	private static final int FRAME_SAMPLES = 1024;

	/**
	 * 0 means closed or failed to open; encode passes it to native code unchanged.
	 */
	private long handle;
	private int sampleRate;
	private int channels;
	private int bitrate;
	private ByteBuffer inputBuffer;
	private ByteBuffer outputBuffer;
	private ByteBuffer configBuffer;

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	/** 打开编码器，失败时记录日志并保持关闭 */
	public void start() {
		handle = open(sampleRate, channels, bitrate);
		// On failure the buffers stay null, so getInputBuffer and getOutputBuffer return null.
		if (handle == 0) {
			LogManager.getInstance().w(new Throwable("failed to open AAC encoder: " + sampleRate + " Hz, " + channels + " ch"));
			return;
		}
		// 一帧16位PCM
		inputBuffer = ByteBuffer.allocateDirect(FRAME_SAMPLES * channels * 2);
		// For stereo the input holds 1024*2*2 = 4096 bytes and the output 4096 + 1024 = 5120; the
		// buffers are direct so native code can address their memory.
		outputBuffer = ByteBuffer.allocateDirect(FRAME_SAMPLES * channels * 2 + 1024);
		configBuffer = ByteBuffer.allocateDirect(64);
		// The native call returns the config length, kept as the position so the caller knows how
		// much is valid.
		configBuffer.position(readConfig(handle, configBuffer));
	}

	public ByteBuffer getInputBuffer() {
		return inputBuffer;
	}

	public ByteBuffer getOutputBuffer() {
		return outputBuffer;
	}

	/** 编码in中的一整帧到out，返回字节数（编码器延迟期间为0） */
	public int encode(ByteBuffer in, ByteBuffer out) {
		// The input buffer's limit is the byte count encoded, and the output buffer's capacity is
		// the room allowed.
		return encode(handle, in, in.limit(), out, out.capacity());
	}

	/** AudioSpecificConfig，只返回一次，position为其长度，之后为null */
	public ByteBuffer getConfigBuffer() {
		ByteBuffer config = configBuffer;
		// Cleared so the config is handed out once and later calls return null.
		configBuffer = null;
		return config;
	}

	public void release() {
		if (handle != 0) {
			close(handle);
			// Reset so a second release does nothing.
			handle = 0;
		}
	}

	private native long open(int sampleRate, int channels, int bitrate);

	private native int readConfig(long handle, ByteBuffer config);

	private native int encode(long handle, ByteBuffer in, int length, ByteBuffer out, int capacity);

	private native void close(long handle);

}
