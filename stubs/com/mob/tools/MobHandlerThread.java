/*
 * Stand-in for the maker's utility library (com.mob.tools), which no registry serves: a plain
 * HandlerThread.
 */
package com.mob.tools;

import android.os.HandlerThread;

public class MobHandlerThread extends HandlerThread {

	public MobHandlerThread() {
		super("MobHandlerThread");
	}

}
