/*
 * A read-only handle on one recorded video that exposes the path and timestamp of the
 * VideoInfoBase it wraps.
 */
package cn.milalia.recorder.media;

import cn.milalia.core.biz.VideoInfoBase;

/** Recorder产生的一个视频文件 */
public class MP4 {

	private final VideoInfoBase info;

	public MP4(VideoInfoBase info) {
		this.info = info;
	}

	/** 创建时间，即记录的时间戳 */
	public long getCreateTime() {
		return info.getTimestamp();
	}

	public String getPath() {
		return info.getPath();
	}

}
