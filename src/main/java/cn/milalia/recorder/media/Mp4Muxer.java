/*
 * Passes recording events to a native MP4 writer, identified by a handle that onStart gets from
 * initialize. onStart sets the video and audio config and the file path, then starts recording.
 * Encoded audio and video packets are written through that handle. onStop writes a text comment
 * describing the encoders, device, screen, app, SDK, time, recorder name and GL renderer, then
 * stops and releases the writer. Width, height, fps, sample rate and channels come from the
 * MediaOutput base class.
 */
package cn.milalia.recorder.media;

import cn.milalia.recorder.MediaOutput;
import cn.milalia.recorder.gl.GlConfig;

import com.mob.MobSDK;
import com.mob.commons.SHAREREC;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;

import java.nio.Buffer;
import java.util.HashMap;

public final class Mp4Muxer extends MediaOutput {

	/**
	 * The value is zero before onStart and after onStop. Calls made outside that span pass zero to
	 * native code.
	 */
	private long handle;
	private String outputPath;
	private String recorderName;

	private String encoderName;
	private String audioEncoderName;

	public final void setOutputPath(String path) {
		outputPath = path;
	}

	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}

	public void setEncoderName(String name) {
		encoderName = name;
	}

	public void setAudioEncoderName(String name) {
		audioEncoderName = name;
	}

	@Override
	public final void onStart() {
		// The configuration and file path are set before startRecord, in this order.
		handle = initialize();
		setVideoConfig(handle, width, height, fps);
		setAudioConfig(handle, sampleRate, channels);
		setRecordFile(handle, outputPath);
		startRecord(handle);
	}

	@Override
	public final void onPause() {
		pauseRecord(handle);
	}

	@Override
	public final void onResume() {
		resumeRecord(handle);
	}

	@Override
	public final void onStop() {
		DeviceHelper dh = DeviceHelper.getInstance(MobSDK.getContext());
		String deviceName = dh.getManufacturer() + "::" + dh.getModel();
		String deviceVersion = "n: " + dh.getOSVersionName() + ", i: " + dh.getOSVersionInt();
		String appName = dh.getAppName() + " (" + dh.getPackageName() + ")";
		String appVersion = dh.getAppVersionName() + " (" + dh.getAppVersion() + ")";
		HashMap<String, String> gl = GlConfig.getGlInfo();
		// The renderer, version, type and extensions are read from GlConfig's map. Any missing key
		// appears as "null" in the text.
		String rendererName = gl.get("renderer") + " (" + gl.get("version") + ") t: " + gl.get("type");
		String extensions = gl.get("extensions");
		int[] screenSize = ResHelper.getScreenSize(MobSDK.getContext());
		// The comment is one line per field. CreateAt is epoch milliseconds, and each encoder name
		// is null if its setter was never called.
		String comment = "Encoder : v: " + encoderName + ", a: " + audioEncoderName + "\n"
				+ "Device  : " + deviceName + " (" + deviceVersion + ")\n"
				+ "Screen  : " + screenSize[0] + "x" + screenSize[1] + "\n"
				+ "App     : " + appName + " ver. " + appVersion + "\n"
				+ "SDK     : 2.0.11 (" + SHAREREC.SDK_VERSION_CODE + ")\n"
				+ "CreateAt: " + System.currentTimeMillis() + "\n"
				+ "Recorder: " + recorderName + "\n"
				+ "Capturer: " + rendererName + " e: " + extensions;
		setComments(handle, comment);
		stopRecord(handle);
		releaseRecord(handle);
		// The handle is cleared after release, so a later write passes zero instead of a freed
		// pointer.
		handle = 0;
	}

	@Override
	public final void onAudio(Buffer frame, int length, long pts, int flag) {
		writeAudioBuffer(handle, frame, length, pts, flag);
	}

	@Override
	public final void onVideo(Buffer frame, int length, long pts, int flag) {
		writeVideoBuffer(handle, frame, length, pts, flag);
	}

	private native long initialize();

	private native void setRecordFile(long handle, String outputFile);

	private native void setVideoConfig(long handle, int width, int height, int fps);

	private native void setAudioConfig(long handle, int sampleRate, int channelCount);

	private synchronized native boolean setComments(long handle, String c);

	private native void startRecord(long handle);

	private native void stopRecord(long handle);

	private native void pauseRecord(long handle);

	private native void resumeRecord(long handle);

	private native void releaseRecord(long handle);

	/**
	 * Both writes and setComments are synchronized native methods, so they lock on this muxer.
	 * That serializes the audio and video threads writing into one file.
	 */
	private synchronized native int writeVideoBuffer(long handle, Buffer buffer, int length, long ts, int flag);

	private synchronized native int writeAudioBuffer(long handle, Buffer buffer, int length, long ts, int flag);

}
