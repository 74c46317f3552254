/*
 * Callbacks for watching video at three stages of encoding: the raw frame offered, the YUV frame
 * handed to the encoder with its layout, and each H.264 output unit tagged as a P, key or config
 * frame.
 */
package cn.milalia.recorder;

import java.nio.ByteBuffer;

/** 画面帧数据监听器 */
public interface FrameWatcher {

	/** 编码器输入的YUV格式 */
	public static enum YUVFormat {
		I420, NV12
	}

	/** H264输出帧类型 */
	public static enum H264FrameType {
		P, KEY, CONFIG
	}

	/** 提交一帧原始画面 */
	public void onOfferFrame(ByteBuffer frame, int stride, int width, int height);

	/** 一帧YUV画面进入编码器 */
	public void onEncode(ByteBuffer yuv, int length, YUVFormat format);

	/** 编码器输出一帧H264数据 */
	public void onOutput(ByteBuffer h264, int length, H264FrameType type);

}
