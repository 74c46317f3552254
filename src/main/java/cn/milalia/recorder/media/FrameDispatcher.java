/*
 * Turns raw frame buffers into encoded video. offerFrame queues each frame on a private handler
 * thread, and handleMessage converts it into an encoder input buffer and encodes it. The frame's
 * buffer then returns to a small direct-buffer pool that callers draw from with acquireBuffer.
 * start uses the hardware H.264 encoder when allowed and falls back to X264Encoder if that fails
 * to start; stop ends the thread and then the encoder. Setters must run before start, which sizes
 * the encoder and pool from them. Pause calls shift video timestamps back by the total paused
 * time.
 */
package cn.milalia.recorder.media;

import android.os.Handler;
import android.os.Message;

import cn.milalia.core.biz.LogManager;
import cn.milalia.recorder.FrameData;
import cn.milalia.recorder.MediaOutput;
import cn.milalia.recorder.Recorder;

import com.mob.tools.MobHandlerThread;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/** 调度并编码往来的画面帧对象 */
public class FrameDispatcher implements Handler.Callback {
	
	/**
	 * handlerLock keeps offerFrame from using the handler while stop quits it. encodeLock makes
	 * stop wait for a frame being encoded before the encoder is stopped.
	 */
	private static final Object handlerLock = new Object();
	private static final Object encodeLock = new Object();

	private ArrayList<ByteBuffer> bufferPool;

	private boolean running;

	private boolean flipped;
	private boolean poolDisabled;
	private boolean largeBuffers;
	private boolean softwareVideo;

	private int bitrate;
	private int frameRate;
	private int width;
	private int height;

	private long pausedDuration;
	private long pauseStart;

	private ByteBuffer scratchBuffer;

	private FrameEncoder encoder;
	private Handler handler;
	private MediaOutput output;
	private Recorder recorder;

	public FrameDispatcher(Recorder recorder) {
		this.recorder = recorder;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
		// Zero means unset and becomes 1024 * 1536 = 1572864 bits per second.
		if (this.bitrate == 0) {
			// 默认配置1.5M比特率
			this.bitrate = 1024 * 1536;
		}
	}

	public void setFrameRate(int frameRate) {
		// Clamped to 1..30, so for example 0 becomes 1 and 60 becomes 30.
		if (frameRate < 1) {
			frameRate = 1;
		} else if (frameRate > 30) {
			frameRate = 30;
		}
		this.frameRate = frameRate;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		if (bufferPool != null) {
			// Pooled buffers were sized for the old dimensions, so they are dropped and start
			// refills the pool at the new size.
			bufferPool.clear();
		}
	}

	public int[] getSize() {
		return new int[] { width, height };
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

	public void setSoftwareVideo() {
		softwareVideo = true;
	}

	/** 开始暂停 */
	public void beginPause() {
		pauseStart = System.nanoTime() / 1000;
	}

	/** 结束暂停 */
	public void endPause() {
		long time = System.nanoTime() / 1000;
		// Each pause adds its length in microseconds. For example, a pause of 2000000 µs moves
		// every later pts back by 2 s, so the timeline has no gap.
		pausedDuration += (time - pauseStart);
	}

	public void start(MediaOutput output) throws Throwable {
		if (running) {
			return;
		}
		this.output = output;

		if (softwareVideo || !HwH264Encoder.isSupported()) {
			encoder = configureEncoder(new X264Encoder());
			encoder.start();
		}else{
			// 优先硬编码，硬编码失败则使用兜底方案
			encoder = configureEncoder(new HwH264Encoder());
			try {
				encoder.start();
			} catch (Throwable t) {
				LogManager.getInstance().w(t);
				encoder = configureEncoder(new X264Encoder());
				encoder.start();
			}
		}

		// 设置MP4录制的编码器名称
		if (output instanceof Mp4Muxer) {
			((Mp4Muxer) output).setEncoderName(encoder.getCodecName());
		}

		if (bufferPool == null) {
			bufferPool = new ArrayList<ByteBuffer>(3);
		}

		if (!poolDisabled) {
			// Each pool buffer holds width*height pixels at 2 bytes, or 4 with large buffers. For
			// 720x1280 that is 1843200 or 3686400 bytes, and the pool is topped up to three
			// buffers.
			int len = width * height;
			if (largeBuffers) {
				len *= 4;
			} else {
				len *= 2;
			}
			while (bufferPool.size() < 3) {
				bufferPool.add(ByteBuffer.allocateDirect(len));
			}
		}

		// 准备用于色彩转换的缓冲区
		scratchBuffer = ByteBuffer.allocateDirect(width * height * 2);

		pauseStart = 0;
		pausedDuration = 0;

		// The handler is created and running is set only at the end. Frames offered earlier are
		// therefore dropped or recycled instead of reaching an encoder that is not ready.
		final MobHandlerThread handlerThread = new MobHandlerThread();
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), this);
		running = true;
	}

	/** 配置编码器 */
	private FrameEncoder configureEncoder(FrameEncoder encoder) {
		encoder.setBitrate(bitrate);
		encoder.setFrameRate(frameRate);
		encoder.setSize(width, height);
		encoder.setKeyFrameInterval(1);
		if (flipped) {
			encoder.setFlipped();
		}
		if (largeBuffers) {
			encoder.setRgbaInput();
		}
		return encoder;
	}

	public void stop() throws Throwable {
		if (!running) {
			return;
		}
		// running is cleared first so that messages still queued are recycled without being
		// encoded.
		running = false;
		synchronized (handlerLock) {
			if (handler != null) {
				handler.getLooper().quit();
				handler = null;
			}
		}

		synchronized (encodeLock) {
			if (encoder != null) {
				encoder.stop();
				encoder = null;
			}
		}
	}

	/** 返回可用的缓冲区 */
	public ByteBuffer acquireBuffer() {
		// Returns null before start has created the pool, or when all pooled buffers are out, so
		// callers must handle null.
		if (bufferPool == null) {
			return null;
		}
		synchronized (bufferPool) {
			ByteBuffer bb = null;
			if (bufferPool.size() > 0) {
				bb = bufferPool.remove(0);
			}
			return bb;
		}
	}

	public void offerFrame(final FrameData frame) {
		if (frame.watcher != null) {
			if (frame.isKeyFrame) {
				frame.watcher.onOfferFrame(frame.data, frame.sequence, height, width);
			} else {
				frame.watcher.onOfferFrame(frame.data, frame.sequence, width, height);
			}
		}
		Message msg = Message.obtain();
		msg.obj = frame;

		// The last frame is handled on the caller's thread, so it is processed before offerFrame
		// returns instead of waiting behind queued frames.
		if (frame.isLast) {
			handleMessage(msg);
		} else {
			synchronized (handlerLock) {
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		final FrameData frame = (FrameData) msg.obj;

		if (!running) {
			recycleBuffer(frame.data);
			return false;
		}

		synchronized (encodeLock) {
			// 对于视频帧，pts为当前时间减去暂停时长
			// 由于nanoTime()精度到纳秒，所以此处先除得微秒，以确保兼容视频编码器(微秒精度)的精度
			long pts = System.nanoTime() / 1000 - pausedDuration;
			// frame.sequence is passed as the row stride, and 0 makes the encoder use width*2, or
			// width*4 for RGBA frames.
			FrameEncoder.InputFrame input = convertToInput(frame.data, frame.sequence, frame.isKeyFrame);
			// The source buffer can go back to the pool right after conversion, because the
			// picture now lives in the encoder's input buffer.
			recycleBuffer(frame.data);

			if (input == null) {
				return false;
			}
			try {
				encoder.encodeFrame(pts, input, output, frame.watcher);
			} catch (Throwable t) {
				// Encoding errors are reported to the recorder instead of ending the handler
				// thread, so later frames are still handled.
				recorder.onError(t);
			}
		}

		return false;
	}
	
	/** 准备编码器输入缓冲区并执行格式转换 */
	private FrameEncoder.InputFrame convertToInput(ByteBuffer source, int stride, boolean isKeyFrame) {
		FrameEncoder.InputFrame input = null;
		
		try {
			input = encoder.dequeueInputBuffer();
			encoder.convertFrame(source, input, stride, isKeyFrame ? scratchBuffer : null);
		} catch (Throwable t) {
			recorder.onError(t);
		}

		return input;
	}

	/** 将帧数据缓冲区回收到池 */
	private void recycleBuffer(ByteBuffer buffer) {
		// With the pool disabled, buffers are not collected back.
		if (poolDisabled) {
			return;
		}
		synchronized (bufferPool) {
			bufferPool.add(buffer);
		}
	}

}
