/*
 * Stand-in for the maker's utility library (com.mob.tools.utils), which no registry serves: the
 * device and app facts read from Build and the PackageManager.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class DeviceHelper {

	private final Context context;

	private DeviceHelper(Context context) {
		this.context = context;
	}

	public static DeviceHelper getInstance(Context context) {
		return new DeviceHelper(context);
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	public int getOSVersionInt() {
		return Build.VERSION.SDK_INT;
	}

	public String getAppName() {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getAppVersionName() {
		PackageInfo pi = getPackageInfo();
		return pi == null ? null : pi.versionName;
	}

	public int getAppVersion() {
		PackageInfo pi = getPackageInfo();
		return pi == null ? 0 : pi.versionCode;
	}

	private PackageInfo getPackageInfo() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Throwable t) {
			return null;
		}
	}

}
