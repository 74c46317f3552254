/*
 * Robolectric tests of the preview and local-video pages as a caller opens them through Recorder.
 * setUp saves two records, older then newer, each with an empty file on disk. Each test opens a
 * page with HostApp.openPage and searches its views for text, the VideoView's path or buttons. The
 * tests depend on the two timestamps differing, and on the page texts coming from the default
 * English resources.
 */
package cn.milalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import cn.milalia.core.biz.CustomPlatform;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.recorder.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The pages, as a caller opens them through Recorder */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	private Recorder recorder;
	private String older, newer;

	@Before
	public void setUp() throws Exception {
		HostApp.init();
		recorder = new Recorder("appkey");
		older = saveVideo();
		newer = saveVideo();
	}

	private static String saveVideo() throws Exception {
		// The 5 ms pause keeps the two millisecond timestamps apart, so newest-first order is well
		// defined.
		Thread.sleep(5);
		VideoInfoBase vi = new VideoInfoBase();
		vi.init();
		vi.save();
		// An empty file is enough, because LocalVideosPage lists only records whose file exists.
		new File(vi.getPath()).createNewFile();
		return vi.getPath();
	}

	/** The views of a page, in order, that are of the type */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		// Depth-first with each parent before its children, so the list follows the page's layout
		// order.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	private static List<TextView> texts(Activity page) {
		return find(page.findViewById(android.R.id.content), TextView.class, new ArrayList<TextView>());
	}

	/**
	 * Returns the first view whose text starts with start; Buttons match too, since Button is a
	 * TextView.
	 */
	private static TextView text(Activity page, String start) {
		for (TextView tv : texts(page)) {
			if (tv.getText().toString().startsWith(start)) {
				return tv;
			}
		}
		throw new AssertionError("no " + start + " on the page");
	}

	private static String videoPath(Activity page) {
		VideoView video = find(page.findViewById(android.R.id.content), VideoView.class, new ArrayList<VideoView>()).get(0);
		return shadowOf(video).getVideoPath();
	}

	@Test
	public void lastVideoPreviewShowsTheNewerVideoWithItsText() {
		recorder.setText("boss fight");
		recorder.addCustomAttr("level", "3");
		recorder.showLastVideoOffLine();
		// Runs what the call left pending on the main looper before the page is taken.
		shadowOf(Looper.getMainLooper()).idle();
		Activity page = HostApp.openPage();
		assertEquals(newer, videoPath(page));
		text(page, "boss fight");
		// Also checks the stored record: the text and attribute set on the recorder are saved with
		// the newest video.
		for (VideoInfoBase vi : VideoInfoBase.listAll()) {
			HashMap<String, Object> info = vi.getInfo();
			if (newer.equals(info.get("path"))) {
				assertEquals("boss fight", info.get("text"));
				assertEquals("3", ((HashMap<?, ?>) info.get("customAttrs")).get("level"));
			}
		}
	}

	@Test
	public void localVideosListsNewestFirstAndOpensThePreviewAndCloses() {
		final boolean[] closed = { false };
		recorder.showLocalVideos(null, new Runnable() {
			public void run() {
				closed[0] = true;
			}
		});
		Activity list = HostApp.openPage();
		// "Local videos" is the srec_local_video_title string.
		assertEquals("Local videos", list.getTitle().toString());
		List<TextView> items = texts(list);
		// Rows start with the file name because these records have no text; row 0 is the newest.
		assertTrue(items.get(0).getText().toString().startsWith(new File(newer).getName()));
		assertTrue(items.get(1).getText().toString().startsWith(new File(older).getName()));
		// Clicking the older row starts a preview page, which the next openPage takes.
		items.get(1).performClick();
		assertEquals(older, videoPath(HostApp.openPage()));
		// "Close" is the srec_close string on the shared close button.
		text(list, "Close").performClick();
		assertTrue(list.isFinishing());
		assertTrue(closed[0]);
	}

	@Test
	public void customPlatformButtonHandsItTheShownVideo() {
		final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();
		Recorder.addCustomPlatform("My Club", new CustomPlatform() {
			public void share(HashMap<String, Object> videoInfo) {
				shared.add(videoInfo);
			}
		});
		recorder.showLastVideoOffLine(null);
		text(HostApp.openPage(), "My Club").performClick();
		// The platform receives the info map of the video shown, the newest record.
		assertEquals(newer, shared.get(0).get("path"));
	}

}
