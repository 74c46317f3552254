/*
 * Stand-in for the maker's utility library (com.mob.tools.utils), which no registry serves: size
 * fitting.
 */
package com.mob.tools.utils;

public class BitmapHelper {

	/** size scaled to fit inside bounds, its aspect ratio kept */
	public static int[] fixRect(int[] size, int[] bounds) {
		float scale = Math.min((float) bounds[0] / size[0], (float) bounds[1] / size[1]);
		return new int[] { Math.round(size[0] * scale), Math.round(size[1] * scale) };
	}

}
