/*
 * Records through the native path with no device encoders added. One test writes a real file with
 * Mp4Muxer and checks its boxes and its encoder comment. The other uses an output that ignores
 * everything and checks, through a frame watcher, the stages each frame passes and the first
 * output packets. setUp fixes a 320 x 240 frame size and prepares sound copying before any output
 * is set.
 */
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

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
		recorder.prepareSoundCopying(44100, 2, 4096);
	}

	@Test
	public void recordsFramesAndSoundToAnMp4() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.mp4");
		Mp4Muxer muxer = new Mp4Muxer();
		muxer.setOutputPath(file.getAbsolutePath());
		recorder.setMediaOutput(muxer);
		HostApp.recordFrames(recorder, states);
		// ISO-8859-1 maps each byte to one char, so string indexes are byte offsets.
		String mp4 = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		// The file's first box starts with a 4-byte size, so its type sits at bytes 4 to 8.
		assertEquals("ftyp", mp4.substring(4, 8));
		// The last string is the comment text, which names x264 and faac as the encoders.
		for (String box : new String[] { "moov", "avc1", "mp4a", "Encoder : v: x264, a: faac" }) {
			assertTrue(box, mp4.contains(box));
		}
	}

	@Test
	public void frameWatcherSeesEachStage() throws Exception {
		HostApp.Stages stages = new HostApp.Stages();
		// Every callback is empty, so only what the watcher records is checked.
		recorder.setMediaOutput(new MediaOutput() {
			public void onStart() { }
			public void onPause() { }
			public void onResume() { }
			public void onStop() { }
			public void onVideo(java.nio.Buffer frame, int length, long pts, int flag) { }
			public void onAudio(java.nio.Buffer frame, int length, long pts, int flag) { }
		});
		recorder.addFrameWatcher(stages);
		HostApp.recordFrames(recorder, states);
		assertEquals(Arrays.asList("offer 320x240", "encode I420"), stages.seen.subList(0, 2));
		// The encoder's first output is its config, then a key frame.
		assertEquals(Arrays.asList("output CONFIG", "output KEY"), stages.outputs().subList(0, 2));
	}

}
