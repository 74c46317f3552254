/*
 * Encodes frames to H.264 with a platform hardware MediaCodec. isSupported is called before any
 * instance is built: it applies a device block list and sets the static colorFormat from the value
 * cached in RecordConfig, probing codecs with findEncoder only the first time. findEncoder also
 * records the chosen encoder's name, which start uses to create that exact codec.
 * dequeueInputBuffer tags each input with colorFormat so FrameEncoder converts into the matching
 * YUV layout, and encodeFrame queues the input and drains all ready output. stop both stops and
 * releases the codec, so an instance is not restarted.
 */
package cn.milalia.recorder.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import cn.milalia.core.biz.LogManager;
import cn.milalia.core.biz.RecordConfig;
import cn.milalia.recorder.FrameWatcher;
import cn.milalia.recorder.MediaOutput;

import com.mob.MobSDK;
import com.mob.tools.utils.DeviceHelper;

import java.nio.ByteBuffer;

public class HwH264Encoder extends FrameEncoder {

	/** 硬编码被屏蔽的设备（厂商::型号） */
	private final static String[] blockedDevices = {"samsung::SM-N9108V", "samsung::SM-G9006V",
			"samsung::SM-N9006", "samsung::SM-G5308W", "samsung::SM-G9300", "Xiaomi::Redmi 3X", "samsung::SCH-P709",
			"samsung::GT-S7572", "huawei::mt2-l01", "coolpad::8297-t01", "smartisan:sm801",
			"samsung::SM-N9009", "samsung::SM-N9109W", "samsung::sm-j3109", "samsung::gt-i8262d"};

	/**
	 * With this list empty, the static block never sets legacyLayout, so conversion never takes
	 * the NV21 path.
	 */
	private final static String[] legacyDevices = new String[] {
			// 暂时没有用到legacy色彩格式的手机
	};

	private MediaCodec codec;
	private MediaCodec.BufferInfo bufferInfo;
	/**
	 * colorFormat is static and set only by isSupported, and dequeueInputBuffer relies on that
	 * call having happened first.
	 */
	private static int colorFormat;
	private static boolean legacyLayout;
	
	static{
		DeviceHelper holder = DeviceHelper.getInstance(MobSDK.getContext());
		String k = holder.getManufacturer() + "::" + holder.getModel();
		for (String device : legacyDevices) {
			if (device.equals(k)) {
				legacyLayout = true;
				break;
			}
		}
	}
	
	/** 判断是否能够录制H264 **/
	static boolean isSupported() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// 对部分型号手机进行过滤
			DeviceHelper holder = DeviceHelper.getInstance(MobSDK.getContext());
			String model = holder.getModel();
			String mf = holder.getManufacturer();

			String k = mf + "::" + model;

			// 直接使用软编码
			for (String device : blockedDevices) {
				if (device.equals(k)) {
					// -1 is the same value findEncoder returns when no usable encoder exists.
					colorFormat = -1;
					return false;
				}
			}
			
			colorFormat = RecordConfig.getInstance().getVideoColorFormat();
			// 0 means no probe has run. Any result, including -1, is cached, so the codec scan
			// runs once.
			if (colorFormat == 0) {
				colorFormat = findEncoder();
				// 最多找一次，下次直接检测结果即可
				RecordConfig.getInstance().setVideoColorFormat(colorFormat);
			}

			return colorFormat != -1;
		}
		return false;
	}
	
	/** 获取一个硬编码编码器，返回编码器使用的色彩格式 */
	private static int findEncoder() {
		// Every encoder is scanned. For each of I420 (19) and NV12 (21), the name kept is that of
		// the last AVC encoder listing that format, so later entries override earlier ones.
		boolean I420 = false;
		boolean NV12 = false;
		boolean TOPAZ = false;
		String NV12Encoder = null;
		String I420Encoder = null;
		int count = MediaCodecList.getCodecCount();
		for (int i = 0; i < count; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			// 必须是编码器
			if (!codecInfo.isEncoder()) {
				continue;
			}
			String encoderName = codecInfo.getName();
		
			// topaz hdmi
			if ("OMX.IMG.TOPAZ.VIDEO.Encoder" .equals(encoderName)) {
				// This encoder's types are not read; its presence alone decides the choice below.
				TOPAZ = true;
				continue;
			}
			// 查看是否支持AVC
			String[] types = codecInfo.getSupportedTypes();
			for (String type : types) {
				if (MediaFormat.MIMETYPE_VIDEO_AVC .equals(type)) {
					int[] colors = null;
					try {
						colors = codecInfo.getCapabilitiesForType(type).colorFormats;
					} catch (Throwable t) {
						LogManager.getInstance().w(t);
					}
					// A capability lookup that throws leaves colors null, and that type is skipped
					// like one with no formats.
					if (colors == null || colors.length <= 0) {
						continue;
					}
					for (int color : colors) {
						if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
							I420 = true;
							I420Encoder = encoderName;
							LogManager.getInstance().d("found i420(19) encoder: " + encoderName);
						} else if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
							NV12 = true;
							NV12Encoder = encoderName;
							LogManager.getInstance().d("found Nv12(21) encoder: " + encoderName);
						}
					}
				}
			}
		}
		
		int result = -1;
		// The preference order is this named encoder, then NV12, then I420. For example, an
		// encoder listing both 19 and 21 yields 21 with its name. If nothing matched, -1 is
		// returned and no name is stored.
		if (TOPAZ) {
			RecordConfig.getInstance().setVideoEncoderName("OMX.IMG.TOPAZ.VIDEO.Encoder");
			result = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		} else if (NV12) {
			RecordConfig.getInstance().setVideoEncoderName(NV12Encoder);
			result = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		} else if (I420) {
			RecordConfig.getInstance().setVideoEncoderName(I420Encoder);
			result = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		}
		return result;
	}

	/** 获取编码器名称 */
	@Override
	public String getCodecName() {
		return RecordConfig.getInstance().getVideoEncoderName();
	}

	/** 开始录制 */
	@Override
	public void start() throws Throwable {
		// This local shadows the static field and is read from RecordConfig, where isSupported
		// stored the same probe result.
		int colorFormat = RecordConfig.getInstance().getVideoColorFormat();
		MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
				width, height);
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
		mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
		mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 0);

		// The encoder whose color format was probed, not the type's default
		codec = MediaCodec.createByCodecName(getCodecName());
		try {
			codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
		} catch (Throwable t) {
			// 释放启动失败的编码器，由调用者改用软编码
			codec.release();
			throw t;
		}

		bufferInfo = new MediaCodec.BufferInfo();
	}

	@Override
	public boolean isLegacyLayout() {
		return legacyLayout;
	}

	@Override
	public InputFrame dequeueInputBuffer() throws Throwable {
		InputFrame input = null;
		ByteBuffer[] inputBuffers = codec.getInputBuffers();
		int index = codec.dequeueInputBuffer(-1);
		if (index >= 0) {
			ByteBuffer in = inputBuffers[index];
			in.position(0);
			input = new InputFrame();
			input.buffer = in;
			input.index = index;
			input.colorFormat = colorFormat;
		}
		return input;
	}
	
	@Override
	public void encodeFrame(long pts, InputFrame input, MediaOutput output, FrameWatcher watcher) throws Throwable {
		if (watcher != null) {
			// The watcher sees the raw YUV input before it is queued. It is labelled I420 only for
			// format 19 and NV12 for anything else.
			watcher.onEncode(input.buffer, input.buffer.limit(), input.colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ? FrameWatcher.YUVFormat.I420 : FrameWatcher.YUVFormat.NV12);
		}

		// 提交裸图进行编码
		codec.queueInputBuffer(input.index, 0, input.buffer.limit(), pts, 0);

		ByteBuffer[] outputBuffers = codec.getOutputBuffers();
		// Output is drained without waiting. A negative index, including format or buffer change
		// notices, ends the loop, and anything left is drained after the next frame.
		int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
		while (outputIndex >= 0) {
			ByteBuffer bb = outputBuffers[outputIndex];
			if (bb != null) {
				int flags = 0;
				if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
					flags = 1;
				} else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
					flags = 2;
				}
				// 监听H264视频输出
				if (watcher != null) {
					// Watcher types follow the flag: 2 gives CONFIG, 1 gives KEY, and everything
					// else is reported as P.
					FrameWatcher.H264FrameType type = FrameWatcher.H264FrameType.P;
					if (flags == 2) {
						type = FrameWatcher.H264FrameType.CONFIG;
					} else if (flags == 1) {
						type = FrameWatcher.H264FrameType.KEY;
					}
					watcher.onOutput(bb, bufferInfo.size, type);
				}
				output.onVideo(bb, bufferInfo.size, bufferInfo.presentationTimeUs, flags);
			}
			codec.releaseOutputBuffer(outputIndex, false);
			
			outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
		}
	}

	/** 停止录制 */
	@Override
	public void stop() {
		codec.stop();
		codec.release();
	}
}
