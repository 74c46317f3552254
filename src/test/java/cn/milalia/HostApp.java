/*
 * Plays the host app and the device under Robolectric. It gives MobSDK the application and
 * registers fake H.264 and AAC encoders with ShadowMediaCodec and ShadowMediaCodecList. It also
 * fakes the screen capture grant, the screen and the microphone, and keeps what the recorder
 * reports through two listener classes. Tests call init first, then addDeviceEncoders or startMic
 * as needed. recordScreens records through the capture dialog and an ImageReader surface, while
 * recordFrames offers frames and PCM directly. openPage runs whichever page was last started, so
 * each page shown must be opened exactly once, in order.
 */
package cn.milalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ImageReader;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.view.Surface;

import cn.milalia.recorder.FrameWatcher;
import cn.milalia.recorder.OnRecorderStateListener;
import cn.milalia.recorder.Recorder;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Plays the host app and the device for the tests and the example */
public class HostApp {

	/** Hands MobSDK the application context, as the app does before it makes a Recorder */
	public static void init() {
		MobSDK.init(RuntimeEnvironment.getApplication());
	}

	/** A device's H.264 and AAC encoders, stood in for by Robolectric's MediaCodec */
	public static void addDeviceEncoders() {
		// the device's H.264 encoder is also the one it gives for the type
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, addAvcEncoder("device.avc.encoder",
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, new AtomicInteger()));
		// The AAC encoder is only listed, as 44100 Hz mono; unlike the H.264 encoders, no
		// ShadowMediaCodec config is registered for it.
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.aac.encoder")
				.setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1))
						.setIsEncoder(true).build()).build());
	}

	/** A device's H.264 encoder of that name and colour format: counts the frames it encodes */
	public static ShadowMediaCodec.CodecConfig addAvcEncoder(String name, int colorFormat, final AtomicInteger frames) {
		// a device's H.264 input buffers hold a whole frame: I420 at 320x240, the largest the tests offer
		int frameBytes = 320 * 240 * 3 / 2;
		// Input and output buffers are both frameBytes = 320*240*3/2 = 115200 bytes, and the codec
		// copies each input unchanged to the output.
		ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes,
				new ShadowMediaCodec.CodecConfig.Codec() {
					public void process(ByteBuffer in, ByteBuffer out) {
						// Counted before the copy, so the caller's counter tells how many frames
						// reached this encoder.
						frames.incrementAndGet();
						out.put(in);
					}
				});
		ShadowMediaCodec.addEncoder(name, config);
		// Listed with a 1920x1080 AVC format and only the given colour format, so a query of its
		// colour formats yields just colorFormat.
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
				.setIsEncoder(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
						.setIsEncoder(true).setColorFormats(new int[] { colorFormat }).build()).build());
		return config;
	}

	/** The app's state listener: keeps the states it is told */
	public static class States implements OnRecorderStateListener {

		/**
		 * Synchronized because the recorder reports from its own threads while the test reads the
		 * list.
		 */
		public final List<Integer> seen = Collections.synchronizedList(new ArrayList<Integer>());

		public void onStateChange(Recorder recorder, int state) {
			seen.add(state);
		}

		/** Waits up to ten seconds until the listener was last told the state */
		public void await(int state) throws InterruptedException {
			// Polls every 10 ms up to 1000 times, about ten seconds; only the last state counts,
			// so a state passed through and left again is missed.
			for (int i = 0; i < 1000 && (seen.isEmpty() || seen.get(seen.size() - 1) != state); i++) {
				Thread.sleep(10);
			}
			// Checked once more after the loop so a timeout fails with the whole state history.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != state) {
				throw new AssertionError("states " + seen + ", not ending in " + state);
			}
		}

	}

	/** The app's frame watcher: keeps what it sees at each stage */
	public static class Stages implements FrameWatcher {

		/**
		 * Synchronized for the same reason as States; entries read like "offer 320x240", "encode
		 * I420" or "output KEY".
		 */
		public final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

		public void onOfferFrame(ByteBuffer frame, int stride, int width, int height) {
			seen.add("offer " + width + "x" + height);
		}

		public void onEncode(ByteBuffer yuv, int length, YUVFormat format) {
			seen.add("encode " + format);
		}

		public void onOutput(ByteBuffer h264, int length, H264FrameType type) {
			seen.add("output " + type);
		}

		/** What the encoder put out, in order: the encoding runs beside the offers */
		public List<String> outputs() {
			List<String> outputs = new ArrayList<String>();
			// Iterating a synchronized list needs its lock held by hand, or a concurrent add can
			// throw during the loop.
			synchronized (seen) {
				for (String stage : seen) {
					if (stage.startsWith("output")) {
						outputs.add(stage);
					}
				}
			}
			return outputs;
		}

	}

	/** Runs the Activity that the app was last asked to start: the page it hosts */
	public static Activity openPage() {
		// Takes the next started Intent off the application's queue, so each call consumes one
		// started page.
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Builds that Intent's FakeActivity.Host and drives it through setup, so the hosted page
		// has built its views when this returns.
		return Robolectric.buildActivity(FakeActivity.Host.class, page).setup().get();
	}

	/** Answers the system's screen capture dialog that the recorder's page asked for */
	public static void answerCaptureDialog(boolean allow) throws Exception {
		// The page opened is the one the recorder's permission request started.
		Activity host = openPage();
		// That page launched the capture dialog for a result; the dialog is answered directly
		// instead of being run.
		Intent dialog = shadowOf(host).getNextStartedActivityForResult().intent;
		shadowOf(host).receiveResult(dialog, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				allow ? projectionGrant() : null);
	}

	/** What the dialog hands back on RESULT_OK: the binder of a MediaProjection */
	private static Intent projectionGrant() throws Exception {
		// Loaded by name through reflection because IMediaProjection is a hidden interface.
		final Class<?> type = Class.forName("android.media.projection.IMediaProjection");
		final Binder binder = new Binder();
		Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					// Every call on the fake projection: asBinder returns the shared binder, an
					// int method with one argument returns that argument, other int methods return
					// 0, boolean methods true, and all others null.
					public Object invoke(Object proxy, Method method, Object[] args) {
						Class<?> result = method.getReturnType();
						if (method.getName().equals("asBinder")) {
							return binder;
						} else if (result == int.class) {
							return args != null && args.length == 1 ? args[0] : 0;
						}
						return result == boolean.class ? Boolean.TRUE : null;
					}
				});
		// Attaching the proxy makes queryLocalInterface on this binder return the proxy itself, so
		// the projection built from the grant calls it in-process.
		binder.attachInterface((IInterface) projection, type.getName());
		Bundle extras = new Bundle();
		// The grant carries the projection binder under this extra name.
		extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
		return new Intent().putExtras(extras);
	}

	/** The display shows a screen of that colour: it draws onto the capture's first surface */
	public static void showScreen(int r, int g, int b) throws InterruptedException {
		// the capture sets up on the main looper once the recorder has started
		for (int i = 0; i < 500 && ScreenShadows.readers.isEmpty(); i++) {
			// Each of up to 500 rounds runs the main looper's pending tasks, then waits 10 ms,
			// about five seconds in all before readers.get(0) is tried anyway.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The colour as r, g, b with alpha 255.
		ScreenShadows.screen = new int[] { r, g, b, 255 };
		ImageReader reader;
		synchronized (ScreenShadows.readers) {
			// Only the first ImageReader is drawn to; the list is read under its lock because the
			// capture adds to it from elsewhere.
			reader = ScreenShadows.readers.get(0);
		}
		Surface surface = reader.getSurface();
		// Locking and posting with no drawing pushes one frame through the surface; the idle then
		// runs what the post queued on the main looper.
		surface.unlockCanvasAndPost(surface.lockCanvas(null));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The mic: a 16-bit tone, paced to real time; counts its reads */
	public static AtomicInteger startMic() {
		final AtomicInteger reads = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				reads.incrementAndGet();
				// Only the second byte of each 2-byte sample is written, a sine of amplitude 40;
				// the first byte keeps whatever the buffer held.
				for (int i = 0; i + 1 < size; i += 2) {
					data[offset + i + 1] = (byte) (40 * Math.sin(i / 20.0));
				}
				try {
					// Sleeps as long as the bytes last as mono 16-bit sound at 44100 Hz: e.g. 3528
					// bytes are 1764 samples, which last 40 ms.
					Thread.sleep(size * 1000L / 2 / 44100);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the reading thread can still see it.
					Thread.currentThread().interrupt();
				}
				// Always reports a full read.
				return size;
			}
		});
		return reads;
	}

	/** Records a few screens as an app would: start, allow the capture, show screens, stop */
	public static void recordScreens(Recorder recorder, States states) throws Exception {
		recorder.start();
		// Answered after start, because SystemRecorder asks for the capture only when started and
		// reaches STATE_STARTED only once it is allowed.
		answerCaptureDialog(true);
		states.await(Recorder.STATE_STARTED);
		for (int i = 0; i < 12; i++) {
			// Twelve different colours about 40 ms apart; e.g. i=3 gives 60, 195, 128.
			showScreen(i * 20, 255 - i * 20, 128);
			Thread.sleep(40);
		}
		recorder.stop();
		states.await(Recorder.STATE_STOPPED);
		// Runs whatever the stop left pending on the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records as a game would: start, offer RGB565 frames and 16-bit stereo PCM for about half a second, stop */
	public static void recordFrames(Recorder recorder, States states) throws Exception {
		recorder.start();
		states.await(Recorder.STATE_STARTED);
		// 7056 bytes are 1764 stereo 16-bit frames, 40 ms of sound at 44100 Hz for each video
		// frame.
		byte[] pcm = new byte[7056];
		for (int i = 0; i < pcm.length; i += 2) {
			pcm[i + 1] = (byte) (40 * Math.sin(i / 20.0));
		}
		for (int i = 0; i < 15; i++) {
			// A null buffer means none is free yet, so the loop polls every 5 ms until the
			// recorder hands one out.
			ByteBuffer frame = recorder.getInputFrameBuffer();
			while (frame == null) {
				Thread.sleep(5);
				frame = recorder.getInputFrameBuffer();
			}
			// Fills the whole buffer with one byte value, i*16 from 0 to 224, so every frame
			// differs from the one before.
			while (frame.hasRemaining()) {
				frame.put((byte) (i * 16));
			}
			// clear sets the position back to 0 and the limit to the capacity, so the recorder
			// sees the whole frame.
			frame.clear();
			recorder.offerFrame(frame);
			recorder.offerSample(pcm, 0, pcm.length);
			// About 30 frames a second, so 15 frames make roughly half a second.
			Thread.sleep(33);
		}
		recorder.stop();
		states.await(Recorder.STATE_STOPPED);
	}

}
