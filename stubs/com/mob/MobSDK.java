/*
 * Stand-in for the maker's utility library (com.mob.MobSDK), which no registry serves: it holds
 * the application context that the host app hands in.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

	private static Context context;

	/** The host app hands its context in before it creates a Recorder. */
	public static void init(Context context) {
		MobSDK.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

}
