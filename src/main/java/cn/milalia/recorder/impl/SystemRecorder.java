/*
 * A Recorder that records the app's screen. start first asks for screen capture permission and
 * calls the base start only on RESULT_OK. startMuxer then sizes the video from the screen size
 * carried by the reply, picks the sound source and hands on to the base. onMuxerStart starts a
 * ProjectionCapture that feeds offerFrame, and stopMuxer stops the capture before the base stops.
 */
package cn.milalia.recorder.impl;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Message;

import cn.milalia.recorder.FrameData;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.media.RecordController;

import com.mob.MobSDK;
import com.mob.tools.utils.ReflectHelper.ReflectRunnable;
import com.unity3d.player.UnityPlayer;

import java.io.File;

/** 录制应用屏幕的Recorder：画面来自MediaProjection，声音来自麦克风或Unity游戏 */
public class SystemRecorder extends Recorder {

	/**
	 * Replaced on every start, so stopMuxer stops the capture of the current recording.
	 */
	private ProjectionCapture capture;
	private Intent projectionResult;
	private int[] screenSize;
	private int[] videoSize;

	public SystemRecorder(String appKey) {
		super(appKey);
	}

	/** ProjectionCapture交来的是ImageReader自己缓冲区中的RGBA帧 */
	@Override
	protected RecordController initMuxer() {
		RecordController muxer = super.initMuxer();
		muxer.setLargeBuffers();
		muxer.setPoolDisabled();
		return muxer;
	}

	/** 每次录制前申请截屏授权，授权后才开始录制 */
	@Override
	public void start() {
		// Ignored unless the state is STATE_STOPPED.
		if (getState() != STATE_STOPPED) {
			return;
		}
		capture = new ProjectionCapture();
		capture.requestPermission(new ReflectRunnable<Message, Void>() {
			public Void run(Message msg) {
				// If the dialog is refused, nothing starts; if it is allowed, the grant Intent and
				// the screen size in arg1 and arg2 are kept for startMuxer and onMuxerStart.
				if (msg.what == Activity.RESULT_OK) {
					projectionResult = (Intent) msg.obj;
					screenSize = new int[] { msg.arg1, msg.arg2 };
					// Calls the base start, not this override, so permission isn't asked for
					// again.
					SystemRecorder.super.start();
				}
				return null;
			}
		});
	}

	@Override
	protected void startMuxer() {
		videoSize = calculateVideoSize(screenSize[0], screenSize[1]);
		setFrameSize(videoSize[0], videoSize[1]);
		// A fixed file in the cache folder, so each recording reuses the same temporary path.
		setTmpPath(new File(MobSDK.getContext().getCacheDir(), "milalia_recording.mp4").getAbsolutePath());
		// With no current UnityPlayer activity the microphone is recorded; otherwise the game's
		// FMOD track is hooked through an AudioTrackInterceptor.
		if (UnityPlayer.currentActivity == null) {
			startAudioRecorder();
		} else {
			// Unity游戏：录制游戏的声音
			int bufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			AudioTrackInterceptor interceptor = new AudioTrackInterceptor(AudioManager.STREAM_MUSIC, 44100,
					AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			// Matches the interceptor's format: 44100 Hz, 2 channels and the same buffer size.
			prepareSoundCopying(44100, 2, bufferSize);
			interceptor.hookFmodTrack(this, null);
		}
		super.startMuxer();
	}

	/** muxer启动后开始截屏，帧尺寸即视频尺寸 */
	@Override
	protected void onMuxerStart() {
		super.onMuxerStart();
		// If stopping was requested while the muxer started, the capture is never begun.
		if (getState() != STATE_STOPING) {
			capture.start(this, videoSize, videoSize, projectionResult, true, new ReflectRunnable<FrameData, Void>() {
				public Void run(FrameData frame) {
					offerFrame(frame);
					return null;
				}
			});
		}
	}

	/** 先停止截屏 */
	@Override
	protected void stopMuxer() {
		// The capture stops first, so no frame is offered to a muxer that is stopping.
		capture.stop(null);
		super.stopMuxer();
	}

}
