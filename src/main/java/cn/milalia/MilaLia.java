/*
 * Static entry point of the SDK. init stores the app key and loads the native library, which the
 * native methods (such as FAACEncoder's) need before they run. addCustomPlatform fills the ordered
 * platform map that OfflinePreviewPage reads under the same lock. The show methods open the
 * preview or local-video pages on MobSDK's context.
 */
package cn.milalia;

import android.graphics.Bitmap;

import cn.milalia.core.biz.CustomPlatform;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.LinkedHashMap;

/** SDK入口 */
public class MilaLia {

	private static String appKey;
	/**
	 * Insertion order is the order of the share buttons; adding an existing name replaces its
	 * platform but keeps its place.
	 */
	static final LinkedHashMap<String, CustomPlatform> customPlatforms = new LinkedHashMap<String, CustomPlatform>();

	/** 初始化，并加载本地库 */
	public static void init(String appKey) {
		MilaLia.appKey = appKey;
		System.loadLibrary("milalia");
	}

	/** 添加自定义平台 */
	public static void addCustomPlatform(String platformName, CustomPlatform customPlatform) {
		synchronized (customPlatforms) {
			customPlatforms.put(platformName, customPlatform);
		}
	}

	/** 显示视频离线预览 */
	public static void showOfflinePreview(HashMap<String, Object> info, Bitmap background) {
		showOfflinePreview(info, background, null);
	}

	/** 显示视频离线预览，关闭后运行callback */
	public static void showOfflinePreview(HashMap<String, Object> info, Bitmap background, Runnable callback) {
		// Opened on MobSDK's context, so MobSDK must already hold the application context.
		new OfflinePreviewPage(info, background, callback).show(MobSDK.getContext(), null);
	}

	/** 显示本地视频列表，关闭后运行callback */
	public static void showLocalVideos(Bitmap background, Runnable callback) {
		new LocalVideosPage(background, callback).show(MobSDK.getContext(), null);
	}

}
