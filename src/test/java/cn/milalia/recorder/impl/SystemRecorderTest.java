/*
 * Tests SystemRecorder's screen capture with the ScreenShadows screen and HostApp's capture dialog
 * and mic. setUp keeps the mic read counter. Tests either record a whole session and inspect the
 * saved MP4, or answer the dialog themselves and then idle the main looper so the answer takes
 * effect. The screenshot tests go through ProjectionCapture.captureScreenshot and its callback,
 * checking both a refusal and the exact pixel content.
 */
package cn.milalia.recorder.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import cn.milalia.HostApp;
import cn.milalia.ScreenShadows;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.media.MP4;

import com.mob.tools.utils.ReflectHelper.ReflectRunnable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SystemRecorderTest {

	private SystemRecorder recorder;
	private final HostApp.States states = new HostApp.States();
	private AtomicInteger micReads;

	@Before
	public void setUp() {
		HostApp.init();
		// startMic returns the counter of mic reads, which disabledMicIsNeverRead expects to stay
		// at 0.
		micReads = HostApp.startMic();
		recorder = new SystemRecorder("appkey");
		recorder.setMaxFrameSize(Recorder.LevelMaxFrameSize.LEVEL_480_360);
		recorder.setOnRecorderStateListener(states);
	}

	@Test
	public void recordsTheScreenAndTheMicIntoTheCacheFolder() throws Throwable {
		File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "videos");
		// The test expects the video in this folder, holding both an avc1 and an mp4a track, and
		// handed to the media scanner.
		recorder.setCacheFolder(folder.getAbsolutePath());
		HostApp.recordScreens(recorder, states);
		MP4 video = recorder.lastVideo();
		assertEquals(folder, new File(video.getPath()).getParentFile());
		String mp4 = new String(Files.readAllBytes(new File(video.getPath()).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(mp4.contains("avc1"));
		assertTrue(mp4.contains("mp4a"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
	}

	@Test
	public void refusedCaptureLeavesTheRecorderStopped() throws Throwable {
		recorder.start();
		// Refuses capture. Idling the main looper lets the refusal run before the state is
		// checked, and the test expects the recorder stopped, no reader left open and no video
		// saved.
		HostApp.answerCaptureDialog(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Recorder.STATE_STOPPED, recorder.getState());
		assertTrue(ScreenShadows.readers.isEmpty());
		assertEquals(0, recorder.listVideos().length);
	}

	@Test
	public void disabledMicIsNeverRead() throws Throwable {
		// The test expects no mic reads and a file with an avc1 track but no mp4a track.
		recorder.disableMic();
		HostApp.recordScreens(recorder, states);
		assertEquals(0, micReads.get());
		String mp4 = new String(Files.readAllBytes(new File(recorder.lastVideo().getPath()).toPath()),
				StandardCharsets.ISO_8859_1);
		assertTrue(mp4.contains("avc1"));
		assertTrue(!mp4.contains("mp4a"));
	}

	@Test
	public void refusedScreenshotAnswersNull() throws Exception {
		final List<Bitmap> shots = new ArrayList<Bitmap>();
		ProjectionCapture.captureScreenshot(recorder, new ReflectRunnable<Bitmap, Void>() {
			public Void run(Bitmap bitmap) {
				shots.add(bitmap);
				return null;
			}
		});
		HostApp.answerCaptureDialog(false);
		shadowOf(Looper.getMainLooper()).idle();
		// A refusal is expected to call back exactly once, with null.
		assertEquals(Arrays.asList((Bitmap) null), shots);
		assertTrue(ScreenShadows.readers.isEmpty());
	}

	@Test
	public void screenshotHoldsTheScreenPixelsWithoutRowPadding() throws Exception {
		final Bitmap[] shot = new Bitmap[1];
		ProjectionCapture.captureScreenshot(recorder, new ReflectRunnable<Bitmap, Void>() {
			public Void run(Bitmap bitmap) {
				shot[0] = bitmap;
				return null;
			}
		});
		HostApp.answerCaptureDialog(true);
		// The image rows carry 16 padding bytes of 0x55 (stride 320 * 4 + 16 = 1296), while the
		// bitmap buffer is exactly 320 * 470 * 4 bytes. Any padding copied into the bitmap would
		// shift the pixels and break the per-pixel check below.
		HostApp.showScreen(10, 200, 30);
		int[] size = { shot[0].getWidth(), shot[0].getHeight() };
		assertArrayEquals(new int[] { 320, 470 }, size);
		ByteBuffer pixels = ByteBuffer.allocate(size[0] * size[1] * 4);
		shot[0].copyPixelsToBuffer(pixels);
		for (int i = 0; i < pixels.capacity(); i += 4) {
			assertArrayEquals(new byte[] { 10, (byte) 200, 30, (byte) 255 },
					Arrays.copyOfRange(pixels.array(), i, i + 4));
		}
	}

}
