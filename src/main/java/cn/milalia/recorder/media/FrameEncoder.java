package cn.milalia.recorder.media;

import android.media.MediaCodecInfo;

import cn.milalia.recorder.FrameWatcher;
import cn.milalia.recorder.MediaOutput;

import java.nio.ByteBuffer;

/** 帧编码器的抽象父类 */
public abstract class FrameEncoder {

	protected int bitrate;
	protected int frameRate;
	protected int width;
	protected int height;
	protected int keyFrameInterval;
	protected boolean flipped;
	protected boolean rgbaInput;

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setKeyFrameInterval(int keyFrameInterval) {
		this.keyFrameInterval = keyFrameInterval;
	}

	public void setFlipped() {
		this.flipped = true;
	}

	public void setRgbaInput() {
		this.rgbaInput = true;
	}

	/** 获取编码器名称 */
	public abstract String getCodecName();

	/** 开始录制 */
	public abstract void start() throws Throwable;

	/** 返回是否使用旧版色彩格式 */
	protected boolean isLegacyLayout() {
		return false;
	}

	/** 转换帧格式 */
	public void convertFrame(ByteBuffer source, InputFrame input, int stride, ByteBuffer workBuffer) {
		// A stride of 0 means the caller gave none, so it falls back to 2 bytes per pixel, or 4 for
		// RGBA; for example, width 720 gives 1440 or 2880 bytes per row.
		if (stride == 0) {
			stride = rgbaInput ? width * 4 : width * 2;
		}

		// rgbaInput selects the RGBA converters, otherwise the source is read as RGB565. In each
		// branch I420 is chosen by the input's color format first, then legacy layout picks NV21
		// over NV12.
		if (rgbaInput) {
			if (input.colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
				// A flip is passed to the converter as a negated height.
				YUVConverter.convertRgbaToI420(source, input.buffer, width, flipped ? -height : height,
						stride, workBuffer);
			} else if (isLegacyLayout()) {
				YUVConverter.convertRgbaToNv21(source, input.buffer, width, flipped ? -height : height,
						stride, workBuffer);
			} else {
				YUVConverter.convertRgbaToNv12(source, input.buffer, width, flipped ? -height : height,
						stride, workBuffer);
			}
		} else {
			if (input.colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
				YUVConverter.convertRgb565ToI420(source, input.buffer, width, flipped ? -height : height,
						stride, workBuffer);
			} else if (isLegacyLayout()) {
				YUVConverter.convertRgb565ToNv21(source, input.buffer, width, flipped ? -height : height,
						stride, workBuffer);
			} else {
				YUVConverter.convertRgb565ToNv12(source, input.buffer, width, flipped ? -height : height,
						stride, workBuffer);
			}
		}
	}

	/** 输入帧结构 */
	public class InputFrame {
		public ByteBuffer buffer;
		public int index;
		public int colorFormat;
	}

	/** 获取编码帧输入缓冲区 */
	public abstract InputFrame dequeueInputBuffer() throws Throwable;

	/**
	 * 转换帧格式并进行编码
	 * @param pts 帧pts位置，微秒单位
	 * @param input 输入缓冲区
	 * @param output 输出接口，用于消费编码后的帧
	 * @param watcher 帧数据监听器
	 * */
	public abstract void encodeFrame(long pts, InputFrame input, MediaOutput output,
								   FrameWatcher watcher) throws Throwable;

	/** 停止录制 */
	public abstract void stop() throws Throwable;

}
