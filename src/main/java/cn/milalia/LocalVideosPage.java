/*
 * Builds a page listing the saved video records whose file still exists on disk, newest first.
 * Each row shows the record's text, or its file name, plus its date and time. Tapping a row opens
 * MilaLia.showOfflinePreview for that record with the same background. The shared close button
 * finishes the page and runs the callback. The records are read once in onCreate, so a record
 * saved while the page is open only appears when the page is opened again.
 */
package cn.milalia;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.milalia.core.biz.VideoInfoBase;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/** 本地视频列表页面：文件仍存在的视频记录，最新的在前，点击打开其离线预览 */
class LocalVideosPage extends FakeActivity {

	/**
	 * Optional page background, also handed to every preview opened from a row; null keeps the
	 * default background.
	 */
	private final Bitmap background;
	private final Runnable callback;

	LocalVideosPage(Bitmap background, Runnable callback) {
		this.background = background;
		this.callback = callback;
	}

	@Override
	public void onCreate() {
		activity.setTitle(ResHelper.getStringRes(activity, "srec_local_video_title"));
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		if (background != null) {
			page.setBackground(new BitmapDrawable(activity.getResources(), background));
		}

		ArrayList<VideoInfoBase> videos = new ArrayList<VideoInfoBase>();
		for (VideoInfoBase vi : VideoInfoBase.listAll()) {
			// Records with no path, or whose file was deleted, are dropped, so only records with a
			// file on disk are listed.
			if (!TextUtils.isEmpty(vi.getPath()) && new File(vi.getPath()).exists()) {
				videos.add(vi);
			}
		}
		Collections.sort(videos, new Comparator<VideoInfoBase>() {
			public int compare(VideoInfoBase lhs, VideoInfoBase rhs) {
				// The arguments are swapped so that larger timestamps sort first; Long.compare
				// avoids the overflow a subtraction of two longs could give.
				return Long.compare(rhs.getTimestamp(), lhs.getTimestamp());
			}
		});

		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		// The empty message is added only when no record passed the file check, and the loop below
		// then adds nothing.
		if (videos.isEmpty()) {
			TextView none = new TextView(activity);
			none.setText(ResHelper.getStringRes(activity, "srec_there_is_no_local_video"));
			list.addView(none);
		}
		DateFormat format = DateFormat.getDateTimeInstance();
		for (VideoInfoBase vi : videos) {
			// Kept final so each row's listener previews that row's own record and not the last
			// one in the loop.
			final HashMap<String, Object> info = vi.getInfo();
			String name = (String) info.get("text");
			// A record saved without text falls back to its file name, which for records made by
			// VideoInfoBase.init is the id plus ".mp4".
			if (TextUtils.isEmpty(name)) {
				name = new File(vi.getPath()).getName();
			}
			TextView item = new TextView(activity);
			item.setText(name + "\n" + format.format(new Date(vi.getTimestamp())));
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MilaLia.showOfflinePreview(info, background);
				}
			});
			list.addView(item);
		}
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		// Zero height with weight 1 lets the scroll area take all the height the close button
		// leaves.
		page.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		page.addView(OfflinePreviewPage.closeButton(activity, this, callback));
		activity.setContentView(page);
	}

}
