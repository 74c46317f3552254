/*
 * Encodes planar YUV 4:2:0 frames to H.264 through a native x264 wrapper identified by a handle.
 * start opens the encoder with the bitrate, frame rate, size and key-frame interval from
 * FrameEncoder, and allocates one reusable direct input buffer. encodeFrame encodes that buffer,
 * reads the compressed data back into the same buffer and sends it to the output. stop flushes,
 * then closes the encoder.
 */
package cn.milalia.recorder.media;

import android.media.MediaCodecInfo;

import cn.milalia.core.biz.LogManager;
import cn.milalia.recorder.FrameWatcher;
import cn.milalia.recorder.MediaOutput;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class X264Encoder extends FrameEncoder {

	private long encoderHandle;
	private InputFrame frame;

	@Override
	public String getCodecName() {
		return "x264";
	}

	@Override
	public void start() throws Throwable {
		// A zero handle means open failed. A zero result from start also means failure.
		encoderHandle = open(bitrate, frameRate, width, height, keyFrameInterval);
		if (encoderHandle == 0) {
			throw new Throwable("failed to open encoder!");
		}
		int result = start(encoderHandle);
		if (result == 0) {
			throw new Throwable("failed to start encoder!");
		}
		frame = new InputFrame();
		// One I420 frame takes width * height * 3 / 2 bytes. For example, 1280 x 720 needs 1382400
		// bytes.
		frame.buffer = ByteBuffer.allocateDirect(width * height * 3 / 2);
		frame.colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
	}

	@Override
	public InputFrame dequeueInputBuffer() throws Throwable {
		// The same frame object is returned on every call, rewound, so a caller must finish one
		// frame before asking for the next.
		frame.buffer.position(0);
		return frame;
	}

	@Override
	public void encodeFrame(long timestamp, InputFrame inframe, MediaOutput output, FrameWatcher watcher) throws Throwable {
		ByteBuffer buffer = inframe.buffer;
		if (watcher != null) {
			watcher.onEncode(buffer, buffer.limit(), FrameWatcher.YUVFormat.I420);
		}
        // Compressed output is read back into the input buffer and overwrites the raw frame.
        int length = encode(encoderHandle, buffer, timestamp);
        if (length > 0) {
        	int flag = readFlag(encoderHandle);
        	int size = readFrame(encoderHandle, buffer, length);
    		// When the first read returns data, it is treated as codec config and sent with
    		// timestamp 0. The flag and frame are then read again before the main packet is sent.
    		if (size > 0) {
    			if (watcher != null) {
    				watcher.onOutput(buffer, size, FrameWatcher.H264FrameType.CONFIG);
    			}
    			output.onVideo(buffer, size, 0, flag);
    			flag = readFlag(encoderHandle);
    			readFrame(encoderHandle, buffer, length);
    		}
    		if (watcher != null) {
    			watcher.onOutput(buffer, length, flag == 1 ?
    					FrameWatcher.H264FrameType.KEY : FrameWatcher.H264FrameType.P);
    		}
        	output.onVideo(buffer, length, readPresentation(encoderHandle), flag);
        }
	}

	@Override
	public void stop() throws Throwable {
		int result = stop(encoderHandle);
		if (result == 0) {
			throw new Throwable("failed to stop encoder!");
		}
		// Flush is called until it returns 0, and each non-zero result is logged as a dropped
		// frame.
		do {
			result = flush(encoderHandle);
			if (result != 0) {
				LogManager.getInstance().d("drop frame");
			}
		} while (result != 0);
        result = close(encoderHandle);
        if (result == 0) {
        	throw new RuntimeException("failed to close encoder!");
        }
	}

	private native long open(int bitrate, int fps, int width, int height, int maxKeyFrameInterval);

	private native int encode(long handle, Buffer transBuffer, long presentationTimeUs);

	private native int readFrame(long handle, Buffer buffer, int length);

	private native int readFlag(long handle);

	private native long readPresentation(long handle);

	private native int flush(long handle);

	private native int start(long handle);

	private native int stop(long handle);

	private native int close(long handle);

}
