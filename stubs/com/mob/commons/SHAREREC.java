/*
 * Stand-in for the maker's utility library (com.mob.commons), which no registry serves: the SDK
 * version code that Mp4Muxer writes into the MP4 comment.
 */
package com.mob.commons;

public class SHAREREC {

	public static final int SDK_VERSION_CODE = 20011;

}
