/*
 * Tests the Recorder state machine and its encoding paths against Robolectric's MediaCodec
 * shadows. The device encoders are added in setUp. Output logs lifecycle calls into calls, counts
 * video packets and keeps audio flags, and HostApp.States collects the reported states. Each test
 * drives start, pause, resume and stop, or HostApp.recordFrames, then asserts on the order of
 * states and calls, on the chosen encoders and on fallback behaviour. The later tests cover
 * FrameDispatcher alone, video listing, size calculation and the no-video toast.
 */
package cn.milalia.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import cn.milalia.HostApp;
import cn.milalia.core.biz.RecordConfig;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.recorder.media.FrameDispatcher;
import cn.milalia.recorder.media.MP4;

import com.mob.tools.utils.ReflectHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

	private final HostApp.States states = new HostApp.States();
	/**
	 * These are thread-safe because the output callbacks may run off the test thread while the
	 * test reads them.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private final AtomicInteger videoPackets = new AtomicInteger();
	private final List<Integer> audioFlags = Collections.synchronizedList(new ArrayList<Integer>());

	/** The caller's own output: records which calls it got, counts the video packets, keeps the audio packets' flags */
	private class Output extends MediaOutput {
		public void onStart() { calls.add("start"); }
		public void onPause() { calls.add("pause"); }
		public void onResume() { calls.add("resume"); }
		public void onStop() { calls.add("stop"); }
		public void onVideo(Buffer frame, int length, long pts, int flag) { videoPackets.incrementAndGet(); }
		public void onAudio(Buffer frame, int length, long pts, int flag) { audioFlags.add(flag); }
	}

	private Recorder recorder;

	@Before
	public void setUp() {
		HostApp.init();
		// Added before the Recorder is made, so the device AVC and AAC encoders are found.
		// framesAndSoundGoThroughTheDeviceEncoders checks their names.
		HostApp.addDeviceEncoders();
		recorder = new Recorder("appkey");
		recorder.setFrameSize(320, 240);
		recorder.prepareSoundCopying(44100, 2, 4096);
		recorder.setOnRecorderStateListener(states);
	}

	@Test
	public void fullRecordingReportsEachStateAndDrivesTheOutput() throws Exception {
		recorder.setMediaOutput(new Output());
		recorder.start();
		// Each await blocks until that state has been reported, so the next call is made only once
		// the previous one has taken effect.
		states.await(Recorder.STATE_STARTED);
		recorder.pause();
		states.await(Recorder.STATE_PAUSED);
		recorder.resume();
		states.await(Recorder.STATE_RESUMED);
		recorder.stop();
		states.await(Recorder.STATE_STOPPED);
		// A full run is expected to report eight states, ending in 0, and the output is expected
		// to get each lifecycle call once, in order.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 0), states.seen);
		assertEquals(Arrays.asList("start", "pause", "resume", "stop"), calls);
	}

	@Test
	public void framesAndSoundGoThroughTheDeviceEncoders() throws Exception {
		HostApp.Stages stages = new HostApp.Stages();
		recorder.setMediaOutput(new Output());
		recorder.addFrameWatcher(stages);
		HostApp.recordFrames(recorder, states);
		assertEquals("encode I420", stages.seen.get(1));
		assertTrue(videoPackets.get() > 0);
		assertTrue(!audioFlags.isEmpty());
		assertEquals("device.avc.encoder", RecordConfig.getInstance().getVideoEncoderName());
		assertEquals("device.aac.encoder", RecordConfig.getInstance().getAudioEncoderName());
	}

	@Test
	public void deviceH264EncoderIsTheOneWhoseColourFormatWasChosen() throws Exception {
		// a second H.264 encoder, of NV12, which the recorder prefers to the type's default (I420)
		AtomicInteger encoded = new AtomicInteger();
		// encoded counts the frames this encoder takes. The test expects the NV12 stage and a
		// nonzero count.
		HostApp.addAvcEncoder("nv12.avc.encoder", MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, encoded);
		HostApp.Stages stages = new HostApp.Stages();
		recorder.setMediaOutput(new Output());
		recorder.addFrameWatcher(stages);
		HostApp.recordFrames(recorder, states);
		assertEquals("encode NV12", stages.seen.get(1));
		assertTrue(encoded.get() > 0);
	}

	@Test
	public void deviceAacEncoderThatRefusesTheFormatIsTriedOnceThenSoftware() throws Exception {
		final AtomicInteger configures = new AtomicInteger();
		// Its onConfigured always throws. The test expects exactly one configure attempt (no
		// retry), and expects the first audio packet from the fallback to still carry the
		// codec-config flag.
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(512, 512,
				new ShadowMediaCodec.CodecConfig.Codec() {
					public void process(ByteBuffer in, ByteBuffer out) {
						out.put(in);
					}

					public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
						configures.incrementAndGet();
						throw new IllegalArgumentException("unsupported sample rate");
					}
				}));
		recorder.setMediaOutput(new Output());
		HostApp.recordFrames(recorder, states);
		assertEquals(1, configures.get());
		assertEquals(MediaCodec.BUFFER_FLAG_CODEC_CONFIG, (int) audioFlags.get(0));
	}

	@Test
	public void forcedSoftwareEncodingPassesTheDeviceEncodersBy() throws Exception {
		HostApp.Stages stages = new HostApp.Stages();
		recorder.setMediaOutput(new Output());
		recorder.addFrameWatcher(stages);
		// Both video and audio are forced onto software, even though the device encoders are
		// present.
		recorder.setForceSoftwareEncoding(true, true);
		HostApp.recordFrames(recorder, states);
		// x264 sends its headers, then a key frame; the software AAC its AudioSpecificConfig first
		assertEquals(Arrays.asList("output CONFIG", "output KEY"), stages.outputs().subList(0, 2));
		assertEquals(MediaCodec.BUFFER_FLAG_CODEC_CONFIG, (int) audioFlags.get(0));
	}

	@Test
	public void stopAskedWhileStartingIsCarriedOutOnceStarted() throws Exception {
		final CountDownLatch stopAsked = new CountDownLatch(1);
		recorder.setMediaOutput(new Output() {
			// onStart blocks until the test has called stop, so the stop arrives while the start
			// is still in progress.
			public void onStart() {
				try {
					stopAsked.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				super.onStart();
			}
		});
		recorder.start();
		recorder.stop();
		stopAsked.countDown();
		states.await(Recorder.STATE_STOPPED);
		// The stop is expected to be carried out after the start finishes, with no pause or resume
		// in between.
		assertEquals(Arrays.asList(1, 7, 0), states.seen);
		assertEquals(Arrays.asList("start", "stop"), calls);
	}

	@Test
	public void outputThatFailsToStartReportsTheErrorAndStops() throws Exception {
		final RuntimeException failure = new RuntimeException("no disk");
		final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
		recorder.setMediaOutput(new Output() {
			// Throws from onStart. The recorder is expected to pass this exact exception to the
			// error listener and report only 1, then 0.
			public void onStart() { throw failure; }
		});
		recorder.setErrorListener(new ReflectHelper.ReflectRunnable<Throwable, Void>() {
			public Void run(Throwable t) {
				errors.add(t);
				return null;
			}
		});
		recorder.start();
		states.await(Recorder.STATE_STOPPED);
		assertEquals(Arrays.asList(1, 0), states.seen);
		assertEquals(Arrays.asList(failure), errors);
	}

	@Test
	public void frameOfferedAfterTheDispatcherStoppedIsDropped() throws Throwable {
		// The dispatcher is used directly, with no recorder start. A pooled buffer is taken before
		// stop and then offered twice after it, the second time marked as last. Neither offer may
		// yield a video packet.
		FrameDispatcher dispatcher = new FrameDispatcher(recorder);
		dispatcher.setSize(320, 240);
		dispatcher.start(new Output());
		ByteBuffer pooled = dispatcher.acquireBuffer();
		dispatcher.stop();
		FrameData frame = new FrameData();
		frame.data = pooled;
		dispatcher.offerFrame(frame);
		frame.isLast = true;
		dispatcher.offerFrame(frame);
		assertEquals(0, videoPackets.get());
	}

	@Test
	public void listVideosOrdersByTimeAndLeavesOutMissingFiles() throws Throwable {
		// Three videos are saved and the third has no file. The test expects only the two with
		// files, oldest first, with lastVideo being the newer.
		String older = saveVideo(true);
		String newer = saveVideo(true);
		saveVideo(false);
		MP4[] videos = recorder.listVideos();
		assertEquals(2, videos.length);
		assertEquals(older, videos[0].getPath());
		assertEquals(newer, videos[1].getPath());
		assertEquals(newer, recorder.lastVideo().getPath());
	}

	private String saveVideo(boolean withFile) throws Exception {
		// The sleep keeps consecutive saves from sharing a creation time, which the ordering
		// relies on.
		Thread.sleep(5);
		VideoInfoBase vi = new VideoInfoBase();
		vi.init();
		vi.save();
		if (withFile) {
			new File(vi.getPath()).createNewFile();
		}
		return vi.getPath();
	}

	@Test
	public void calculateVideoSizeForPortraitAndLandscape() {
		RuntimeEnvironment.setQualifiers("port");
		// Each expected size is a multiple of 16: 1088 = 68 * 16, 1920 = 120 * 16, 1856 = 116 * 16
		// and 1040 = 65 * 16.
		assertArrayEquals(new int[] { 1088, 1920 }, recorder.calculateVideoSize(1080, 1920));
		RuntimeEnvironment.setQualifiers("land");
		assertArrayEquals(new int[] { 1856, 1040 }, recorder.calculateVideoSize(1920, 1080));
	}

	@Test
	public void showLastVideoWithNoVideoShowsTheToast() {
		// A null callback with no saved video. The main looper is idled so that the posted toast
		// is shown before it is read.
		recorder.showLastVideoOffLine((Runnable) null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("There is no local video", ShadowToast.getTextOfLatestToast());
	}

}
