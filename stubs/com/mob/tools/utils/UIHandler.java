/*
 * Stand-in for the maker's utility library (com.mob.tools.utils), which no registry serves: runs
 * callbacks on the main looper.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	/** Runs the callback on the main looper with a message of that what */
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}

}
