/*
 * Holds one frame's data buffer, sequence number, flags and watcher for the recorder.
 */
package cn.milalia.recorder;

import java.nio.ByteBuffer;

/**
 *  一帧画面数据
 */
public class FrameData {

	public ByteBuffer data;
	public int sequence = -1;
	public boolean isLast;
	public boolean isKeyFrame;

	public FrameWatcher watcher;

}
