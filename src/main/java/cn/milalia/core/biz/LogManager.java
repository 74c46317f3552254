/*
 * A singleton that sends info, debug and warning logs to android.util.Log under one fixed tag, so
 * all SDK messages can be filtered together.
 */
package cn.milalia.core.biz;

import android.util.Log;

/** 日志 */
public class LogManager {

	private static final String TAG = "MilaLia";
	private static final LogManager instance = new LogManager();

	public static LogManager getInstance() {
		return instance;
	}

	public void i(String msg) {
		Log.i(TAG, msg);
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void w(Throwable t) {
		Log.w(TAG, t);
	}

}
