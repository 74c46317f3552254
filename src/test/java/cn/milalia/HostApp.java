package cn.milalia;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import cn.milalia.recorder.Recorder;

import com.mob.MobSDK;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Plays the host app and the device for the tests and the example */
public class HostApp {

	/** Hands MobSDK the application context, as the app does before it makes a Recorder */
	public static void init() {
		MobSDK.init(RuntimeEnvironment.getApplication());
	}

	/** A device's H.264 and AAC encoders, stood in for by Robolectric's MediaCodec */
	public static void addDeviceEncoders() {
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.avc.encoder")
				.setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
						.setIsEncoder(true)
						.setColorFormats(new int[] { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar })
						.build()).build());
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.aac.encoder")
				.setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1))
						.setIsEncoder(true).build()).build());
	}

	/** Waits up to ten seconds for the recorder to reach the state */
	public static void awaitState(Recorder recorder, int state) throws InterruptedException {
		for (int i = 0; i < 1000 && recorder.getState() != state; i++) {
			Thread.sleep(10);
		}
		if (recorder.getState() != state) {
			throw new AssertionError("state " + recorder.getState() + ", not " + state);
		}
	}

}
