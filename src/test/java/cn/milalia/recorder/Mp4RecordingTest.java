package cn.milalia.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.milalia.HostApp;
import cn.milalia.recorder.media.Mp4Muxer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Recording with the native encoders and muxer (no device encoders: x264 and the software AAC) */
@RunWith(RobolectricTestRunner.class)
public class Mp4RecordingTest {

	private Recorder recorder;
	private final HostApp.States states = new HostApp.States();

	@Before
	public void setUp() {
		HostApp.init();
		recorder = new Recorder("appkey");
		recorder.setFrameSize(320, 240);
		recorder.setOnRecorderStateListener(states);
	}

	/** Offers RGB565 frames and 44.1 kHz stereo PCM for about half a second */
	private void record() throws Exception {
		recorder.prepareSoundCopying(44100, 2, 4096);
		recorder.start();
		states.await(Recorder.STATE_STARTED);
		byte[] pcm = new byte[7056];
		for (int i = 0; i < pcm.length; i += 2) {
			pcm[i + 1] = (byte) (40 * Math.sin(i / 20.0));
		}
		for (int i = 0; i < 15; i++) {
			ByteBuffer frame = recorder.getInputFrameBuffer();
			while (frame == null) {
				Thread.sleep(5);
				frame = recorder.getInputFrameBuffer();
			}
			while (frame.hasRemaining()) {
				frame.put((byte) (i * 16));
			}
			frame.clear();
			recorder.offerFrame(frame);
			recorder.offerSample(pcm, 0, pcm.length);
			Thread.sleep(33);
		}
		recorder.stop();
		states.await(Recorder.STATE_STOPPED);
	}

	@Test
	public void recordsFramesAndSoundToAnMp4() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4");
		Mp4Muxer muxer = new Mp4Muxer();
		muxer.setOutputPath(file.getAbsolutePath());
		recorder.setMediaOutput(muxer);
		record();
		String mp4 = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertEquals("ftyp", mp4.substring(4, 8));
		for (String box : new String[] { "moov", "avc1", "mp4a", "Encoder : v: x264, a: faac" }) {
			assertTrue(box, mp4.contains(box));
		}
	}

	@Test
	public void frameWatcherSeesEachStage() throws Exception {
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		recorder.setMediaOutput(new MediaOutput() {
			public void onStart() { }
			public void onPause() { }
			public void onResume() { }
			public void onStop() { }
			public void onVideo(java.nio.Buffer frame, int length, long pts, int flag) { }
			public void onAudio(java.nio.Buffer frame, int length, long pts, int flag) { }
		});
		recorder.addFrameWatcher(new FrameWatcher() {
			public void onOfferFrame(ByteBuffer frame, int stride, int width, int height) {
				seen.add("offer " + width + "x" + height);
			}
			public void onEncode(ByteBuffer yuv, int length, YUVFormat format) {
				seen.add("encode " + format);
			}
			public void onOutput(ByteBuffer h264, int length, H264FrameType type) {
				seen.add("output " + type);
			}
		});
		record();
		assertEquals("offer 320x240", seen.get(0));
		assertEquals("encode I420", seen.get(1));
		assertEquals("output CONFIG", seen.get(2));
		assertEquals("output KEY", seen.get(3));
	}

}
