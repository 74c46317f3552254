/*
 * Shows one video record as a page. A VideoView plays info's path and fills the space left over;
 * below it come the record's text if there is any, one button per registered custom platform, and
 * a close button. info is a map shaped like VideoInfoBase.getInfo, read by the keys "path" and
 * "text" and handed whole to a platform's share. LocalVideosPage reuses closeButton, so both pages
 * close the same way.
 */
package cn.milalia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.milalia.core.biz.CustomPlatform;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;
import java.util.Map;

/** 视频离线预览页面：播放视频，显示描述文本、自定义平台与关闭按钮 */
class OfflinePreviewPage extends FakeActivity {

	private final HashMap<String, Object> info;
	private final Bitmap background;
	private final Runnable callback;

	OfflinePreviewPage(HashMap<String, Object> info, Bitmap background, Runnable callback) {
		this.info = info;
		this.background = background;
		this.callback = callback;
	}

	@Override
	public void onCreate() {
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		if (background != null) {
			page.setBackground(new BitmapDrawable(activity.getResources(), background));
		}

		VideoView video = new VideoView(activity);
		video.setVideoPath((String) info.get("path"));
		// Zero height with weight 1 gives the video all the height not used by the text and
		// buttons added after it.
		page.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		video.start();

		String text = (String) info.get("text");
		if (!TextUtils.isEmpty(text)) {
			TextView tv = new TextView(activity);
			tv.setText(text);
			page.addView(tv);
		}

		// Locked on the same map that addCustomPlatform writes, so a registration from another
		// thread can't change it while the buttons are built.
		synchronized (MilaLia.customPlatforms) {
			for (Map.Entry<String, CustomPlatform> e : MilaLia.customPlatforms.entrySet()) {
				// Copied to a final local so each button's listener calls its own platform.
				final CustomPlatform platform = e.getValue();
				Button share = new Button(activity);
				share.setText(e.getKey());
				share.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The platform gets the same map object the page plays from, not a copy.
						platform.share(info);
					}
				});
				page.addView(share);
			}
		}

		page.addView(closeButton(activity, this, callback));
		activity.setContentView(page);
	}

	/** 关闭按钮：关闭页面后运行callback */
	static Button closeButton(Activity activity, final FakeActivity page, final Runnable callback) {
		Button close = new Button(activity);
		close.setText(ResHelper.getStringRes(activity, "srec_close"));
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish runs before the callback, so a callback that opens another page does so
				// after this page was asked to close.
				page.finish();
				// A null callback is allowed; the two-argument showOfflinePreview passes one.
				if (callback != null) {
					callback.run();
				}
			}
		});
		return close;
	}

}
