/*
 * Turns a frame-size level and a quality level into a video bitrate for the encoder.
 */
package cn.milalia.core.biz;

import cn.milalia.recorder.Recorder.LevelMaxFrameSize;
import cn.milalia.recorder.Recorder.LevelVideoQuality;

/** 比特率计算 */
public class BitrateCalculator {

	/** 30帧下每秒的比特数，随画面像素与画质递增；每级画质每像素多0.025比特 */
	public static int getBitrate(LevelMaxFrameSize maxFrameSize, LevelVideoQuality quality) {
		// The 30L keeps the product in long arithmetic; e.g. 921600 pixels at ordinal 1 gives
		// 921600*30*2/40 = 1382400.
		return (int) (maxFrameSize.getPixels() * 30L * (quality.ordinal() + 1) / 40);
	}

}
