/*
 * Shows the whole flow under Robolectric: set up the host and the mic, make a SystemRecorder
 * capped at 480 x 360, record through HostApp while the states are collected, then print the saved
 * video and every listed video.
 */
package cn.milalia.example;

import cn.milalia.HostApp;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.impl.SystemRecorder;
import cn.milalia.recorder.media.MP4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The example: an app records its screen and the mic with a SystemRecorder, under Robolectric,
 * with HostApp playing the host app and the device. Run: mvn -q test -Dtest=RecordExample
 */
@RunWith(RobolectricTestRunner.class)
public class RecordExample {

	@Test
	public void recordTheScreen() throws Throwable {
		HostApp.init();
		HostApp.startMic();
		SystemRecorder recorder = new SystemRecorder("your app key");
		recorder.setMaxFrameSize(Recorder.LevelMaxFrameSize.LEVEL_480_360);
		HostApp.States states = new HostApp.States();
		// Set before recording starts, so that states sees every change.
		recorder.setOnRecorderStateListener(states);

		HostApp.recordScreens(recorder, states);

		System.out.println("states: " + states.seen);
		// RecorderTest expects lastVideo to be the newest saved video that still has a file.
		MP4 video = recorder.lastVideo();
		System.out.println("saved video: " + video.getPath() + " (" + new File(video.getPath()).length() + " bytes)");
		for (MP4 mp4 : recorder.listVideos()) {
			System.out.println("listVideos: " + mp4.getPath() + " created at " + mp4.getCreateTime());
		}
	}

}
