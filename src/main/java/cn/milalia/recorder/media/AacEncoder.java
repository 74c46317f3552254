/*
 * Encodes PCM audio to AAC LC with the platform MediaCodec and hands each encoded buffer to a
 * MediaOutput. isSupported gates hardware use with a device block list and a probe result cached
 * in RecordConfig, and it scans codecs only when nothing is cached. The setters must run before
 * start. encodeAudio, stop and release all need the codec that a successful start creates.
 */
package cn.milalia.recorder.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import cn.milalia.core.biz.RecordConfig;
import cn.milalia.recorder.MediaOutput;

import com.mob.MobSDK;
import com.mob.tools.utils.DeviceHelper;

import java.nio.ByteBuffer;

public class AacEncoder {

	private int sampleRate;
	private int channelCount;
	private int bitrate;

	private MediaCodec codec;
	private MediaCodec.BufferInfo bufferInfo;

	/** 是否支持硬编码 */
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
					return false;
				}
			}
			// A stored state of 0 means no probe has run yet. The probe's 1 or -1 is then saved as
			// a boolean, so later calls skip the codec scan.
			int result = RecordConfig.getInstance().getHwAudioState();
			if (result == 0) {
				result = findAacEncoder();
				// 最多找一次，下次直接检测结果即可
				RecordConfig.getInstance().setHwAudioSupported(result == 1);
			}

			return result != -1;
		}
		return false;
	}

	/**
	 * Walks the codec list in order and returns 1 at the first encoder that lists the AAC MIME
	 * type, recording that encoder's name. It returns -1 when no encoder does.
	 */
	private static int findAacEncoder() {
		int count = MediaCodecList.getCodecCount();
		for (int i = 0; i < count; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			// 必须是编码器
			if (codecInfo.isEncoder()) {

				// 查看是否支持AAC
				String[] types = codecInfo.getSupportedTypes();
				for (String type : types) {
					if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(type)) {
						// 记录下当前硬件编码器名称
						RecordConfig.getInstance().setAudioEncoderName(codecInfo.getName());
						return 1;
					}
				}
			}
		}
		return -1;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void start() throws Throwable {
		try {
			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
			format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

			codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();

			bufferInfo = new MediaCodec.BufferInfo();
		} catch (Exception e) {
			// 释放配置失败的编码器，由调用者改用软编码
			if (codec != null) {
				codec.release();
				codec = null;
			}
			throw e;
		}
	}

	public void encodeAudio(byte[] buffer, int offset, int length, long pausedUs, MediaOutput output) {
		synchronized (codec) {
			// 对于音频帧，pts为当前微秒时间减去暂停时长
			long pts = System.nanoTime() / 1000 - pausedUs;

			ByteBuffer[] inputBuffers = codec.getInputBuffers();
			// A timeout of -1 blocks until an input buffer frees up, so a busy encoder stalls the
			// caller rather than skipping samples.
			int index = codec.dequeueInputBuffer(-1);

			if (index >= 0) {
				ByteBuffer bb = inputBuffers[index];
				bb.clear();

				// Input longer than the buffer is cut to the buffer's limit and the rest is
				// dropped. For example, 8192 bytes offered to a buffer with limit 4096 queues only
				// the first 4096.
				if (length > bb.limit()) {
					length = bb.limit();
				}

				bb.put(buffer, offset, length);
				codec.queueInputBuffer(index, 0, length, pts, 0);
			}

			ByteBuffer[] outputBuffers = codec.getOutputBuffers();
			// Output is drained without waiting. A timeout of 0 gives a negative index as soon as
			// nothing is ready, which ends the loop, and pending output is picked up on the next
			// call.
			index = codec.dequeueOutputBuffer(bufferInfo, 0);
			while (index >= 0) {
				ByteBuffer bb = outputBuffers[index];
				if (bb != null) {
					// Flags sent to the output are 1 for a key frame, 2 for codec config data and
					// 0 otherwise.
					int flags = 0;
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
						flags = 1;
					} else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
						flags = 2;
					}
					output.onAudio(bb, bufferInfo.size, bufferInfo.presentationTimeUs, flags);
				}
				codec.releaseOutputBuffer(index, false);
				index = codec.dequeueOutputBuffer(bufferInfo, 0);
			}
		}
	}

	public void stop() {
		codec.stop();
	}

	public void release() {
		codec.release();
	}

	/** 硬编码被屏蔽的设备（厂商::型号） */
	private static final String[] blockedDevices = new String[]{
			"motorola::XT910",
			"vivo::vivo X5Pro D",
			"xiaomi::redmi note 3"
	};
}
