/*
 * Converts RGB565 or RGBA pixels to I420, NV12 or NV21 through a native converter created once in
 * the static initializer. When the caller passes a buffer, conversion goes into it with width and
 * height exchanged and the result is then rotated into dest. The NV12 and NV21 methods first
 * convert to I420 in a class-wide buffer, then interleave the chroma into dest. A srcStride of -1
 * means tightly packed rows.
 */
package cn.milalia.recorder.media;

import cn.milalia.recorder.Recorder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class YUVConverter {
	
	private static final long nativeHandle;
	/**
	 * This buffer is sized for the largest LevelMaxFrameSize in I420, at 1.5 bytes per pixel. For
	 * example, 2073600 pixels need 3110400 bytes. Every NV12 and NV21 call reuses it.
	 */
	private static ByteBuffer scratchBuffer; // allocate for largest frame

	static {
		nativeHandle = nativeNew();
		int biggestFrame = 0;
		for (Recorder.LevelMaxFrameSize mfs : Recorder.LevelMaxFrameSize.values()) {
			if (biggestFrame < mfs.getPixels()) {
				biggestFrame = mfs.getPixels();
			}
		}
		scratchBuffer = ByteBuffer.allocateDirect(biggestFrame * 3 / 2);
		scratchBuffer.position(0);
	}
	
	public static void convertRgb565ToI420(Buffer src, Buffer dest,
			int width, int height, int srcStride, Buffer scratchBuffer) {
		if (scratchBuffer == null) {
			// A stride of -1 becomes width * 2 for RGB565, so 720 pixels give 1440 bytes.
			rgb565ToI420(nativeHandle, src, dest, width, height, srcStride == -1 ? width * 2 : srcStride);
		} else {
			// The sign of height only selects this branch; its absolute value is passed on.
			// i420Rotate gets 1 as its last argument when width is less than that height.
			if (height < 0) {
				rgb565ToI420(nativeHandle, src, scratchBuffer, -height, -width, srcStride == -1 ? width * 2 : srcStride);
				i420Rotate(nativeHandle, scratchBuffer, dest, width, -height, width < -height ? 1 : 0);
			} else {
				rgb565ToI420(nativeHandle, src, scratchBuffer, height, width, srcStride == -1 ? width * 2 : srcStride);
				i420Rotate(nativeHandle, scratchBuffer, dest, width, height, width < height ? 1 : 0);
			}
		}
	}

	public static void convertRgb565ToNv12(Buffer src, Buffer dest,
			int width, int height, int srcStride, Buffer scratchBuffer) {
		// The scratchBuffer parameter here is the caller's rotation buffer. The I420 result goes
		// into the class-wide field of the same name.
		convertRgb565ToI420(src, YUVConverter.scratchBuffer, width, height, srcStride, scratchBuffer);
		// A negative height is negated, because interleaving needs the real row count.
		i420ToNv12(nativeHandle, YUVConverter.scratchBuffer, dest, width, height < 0 ? -height : height);
	}

	public static void convertRgb565ToNv21(Buffer src, Buffer dest,
			int width, int height, int srcStride, Buffer scratchBuffer) {
		convertRgb565ToI420(src, YUVConverter.scratchBuffer, width, height, srcStride, scratchBuffer);
		i420ToNv21(nativeHandle, YUVConverter.scratchBuffer, dest, width, height < 0 ? -height : height);
	}
	
	public static void convertRgbaToI420(Buffer src, Buffer dest,
			int width, int height, int srcStride, Buffer scratchBuffer) {
		if (scratchBuffer == null) {
			// A stride of -1 becomes width * 4 for RGBA, so 720 pixels give 2880 bytes.
			rgbaToI420(nativeHandle, src, dest, width, height, srcStride == -1 ? width * 4 : srcStride);
		} else {
			if (height < 0) {
				rgbaToI420(nativeHandle, src, scratchBuffer, -height, -width, srcStride == -1 ? width * 4 : srcStride);
				i420Rotate(nativeHandle, scratchBuffer, dest, width, -height, width < -height ? 1 : 0);
			} else {
				rgbaToI420(nativeHandle, src, scratchBuffer, height, width, srcStride == -1 ? width * 4 : srcStride);
				i420Rotate(nativeHandle, scratchBuffer, dest, width, height, width < height ? 1 : 0);
			}
		}
	}
	
	public static void convertRgbaToNv12(Buffer src, Buffer dest,
			int width, int height, int srcStride, Buffer scratchBuffer) {
		convertRgbaToI420(src, YUVConverter.scratchBuffer, width, height, srcStride, scratchBuffer);
		// This uses the same class-wide intermediate buffer as the RGB565 variants, so its
		// contents are only valid until the next conversion.
		i420ToNv12(nativeHandle, YUVConverter.scratchBuffer, dest, width, height < 0 ? -height : height);
	}
	
	public static void convertRgbaToNv21(Buffer src, Buffer dest,
			int width, int height, int srcStride, Buffer scratchBuffer) {
		convertRgbaToI420(src, YUVConverter.scratchBuffer, width, height, srcStride, scratchBuffer);
		i420ToNv21(nativeHandle, YUVConverter.scratchBuffer, dest, width, height < 0 ? -height : height);
	}
	
	private static native long nativeNew();
	
	private static native void rgb565ToI420(long handle, Buffer src, Buffer dest, int width, int height, int srcStride);

	private static native void rgbaToI420(long handle, Buffer src, Buffer dest, int width, int height, int srcStride);
	
	private static native void i420ToNv12(long handle, Buffer src, Buffer dest, int width, int height);
	
	private static native void i420ToNv21(long handle, Buffer src, Buffer dest, int width, int height);
	
	private static native void i420Rotate(long handle, Buffer src, Buffer dest, int width, int height, int clockwise);
	
}
