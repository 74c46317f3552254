/*
 * Stand-in for the maker's utility library (com.mob.tools.utils), which no registry serves:
 * resources looked up by name, and the screen size.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ResHelper {

	/** The id of the named string in the app's package, 0 when there is none */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/** {width, height} of the display */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

}
