/*
 * Runs a recording session as a state machine over a RecordController. The public start, pause,
 * resume and stop calls set a transitional state, and the controller reports back through a
 * Handler.Callback where what == 1 completes the step. Pause or stop requests made while still
 * starting are parked in stateOnStarting and replayed when the controller reports it has started.
 * Frames and audio samples reach the controller only while STARTED. Every state change goes
 * through changeState, which notifies the RecorderStateHandler wrapper. It also derives an encoder
 * size from the raw screen size and the max-size level, and lists saved records as MP4 objects.
 */
package cn.milalia.recorder;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.milalia.MilaLia;
import cn.milalia.core.biz.BitrateCalculator;
import cn.milalia.core.biz.CustomPlatform;
import cn.milalia.core.biz.LogManager;
import cn.milalia.core.biz.RecordConfig;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.recorder.gl.FrameCapturer;
import cn.milalia.recorder.gl.GlConfig;
import cn.milalia.recorder.impl.MicRecorderThread;
import cn.milalia.recorder.media.MP4;
import cn.milalia.recorder.media.RecordController;

import com.mob.MobSDK;
import com.mob.tools.proguard.ProtectedMemberKeeper;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/** 视频录制 */
@SuppressWarnings("unused")
public class Recorder implements ProtectedMemberKeeper {

	/** 最大画面尺寸 */
	public static enum LevelMaxFrameSize {
		/** 480x360 */
		LEVEL_480_360(480 * 360),
		/** 720P */
		LEVEL_1280_720(1280 * 720),
		/** 1080p */
		LEVEL_1920_1080(1920 * 1080),
		/** 320x240 */
		LEVEL_320_240(320 * 240),
		/** 400x240 */
		LEVEL_400_240(400 * 240),
		/** 432x240 */
		LEVEL_432_240(432 * 240),
		/** 480x320 */
		LEVEL_480_320(480 * 320),
		/** 800x480 */
		LEVEL_800_480(800 * 480),
		/** 800x600 */
		LEVEL_800_600(800 * 600),
		/** 854x480 */
		LEVEL_854_480(854 * 480),
		/** 1280x768 */
		LEVEL_1280_768(1280 * 768),
		/** 2048x1152 */
		LEVEL_2048_1152(2048 * 1152),
		/** 2560x1440 */
		LEVEL_2560_1440(2560 * 1440);

		/**
		 * Width times height of the level, e.g. 1280 * 720 = 921600 for LEVEL_1280_720;
		 * declaration order does not follow size, so compare levels by this value rather than by
		 * ordinal.
		 */
		private int pixels;

		LevelMaxFrameSize(int pixels) {
			this.pixels = pixels;
		}

		public int getPixels() {
			return pixels;
		}

	}

	/** 视频画质 */
	public static enum LevelVideoQuality {
		/** 超低品质 */
		LEVEL_SUPER_LOW,
		/** 很低品质 */
		LEVEL_VERY_LOW,
		/** 低品质 */
		LEVEL_LOW,
		/** 中品质 */
		LEVEL_MEDIUN,
		/** 高品质 */
		LEVEL_HIGH,
		/** 很高品质 */
		LEVEL_VERY_HIGH,
		/** 超高品质 */
		LEVEL_SUPER_HIGH,
	}

	/**
	 * STATE_IDLE and STATE_STOPPED share the value 0, so every check for STATE_STOPPED also
	 * accepts a recorder that has never started.
	 */
	public static final int STATE_IDLE         = 0;
	public static final int STATE_STOPPED      = 0;
	/**
	 * STARTING, PAUSING, RESUMING and STOPING last until the controller's callback arrives; public
	 * calls made then are ignored, except pause and stop during STARTING, which are deferred.
	 */
	public static final int STATE_STARTING     = 1;
	public static final int STATE_STARTED      = 2;
	public static final int STATE_PAUSING      = 3;
	public static final int STATE_PAUSED       = 4;
	public static final int STATE_RESUMING     = 5;
	public static final int STATE_RESUMED      = 6;
	public static final int STATE_STOPING      = 7;
	/**
	 * This class never passes these two to changeState; they only appear in stateOnStarting as a
	 * request made during STARTING.
	 */
	public static final int STATE_TRY_TO_PAUSE = 8;
	public static final int STATE_TRY_TO_STOP  = 9;

	/**
	 * Created by initMuxer, which subclasses can override; encoding parameters, frame buffers,
	 * audio and output all go through this one controller.
	 */
	private RecordController muxer;
	/**
	 * maxWidth and maxHeight start out matching LEVEL_1920_1080 and are rewritten together by
	 * setMaxFrameSize; calculateVideoSize compares the longer raw side with maxWidth and the
	 * shorter with maxHeight.
	 */
	private int maxHeight = 1080;
	private int maxWidth = 1920;
	private LevelMaxFrameSize maxFrameSize = LevelMaxFrameSize.LEVEL_1920_1080;
	private LevelVideoQuality videoQuality = LevelVideoQuality.LEVEL_MEDIUN;
	private boolean recordAudio = true;
	private RecorderStateHandler stateListener;
	private String cacheFolder;
	private boolean micDisabled;
	private String overlayText;
	private HashMap<String, String> customAttrs;
	/**
	 * -1 means no pending request; pause or stop during STARTING stores TRY_TO_PAUSE or
	 * TRY_TO_STOP here, and onMuxerStart applies it and resets the field.
	 */
	protected int stateOnStarting = -1;
	/**
	 * A single watcher that offerFrame stamps onto each accepted frame.
	 */
	private FrameWatcher frameWatcher;
	private ReflectHelper.ReflectRunnable<Throwable, Void> errorListener;

	public Recorder(String appKey) {
		// No state listener exists yet, so the initial changeState to STOPPED only sets the field
		// and notifies nobody.
		MilaLia.init(appKey);
		initMuxer();
		changeState(STATE_STOPPED);
	}

	/** 创建编码器 */
	protected RecordController initMuxer() {
		muxer = new RecordController(this);
		return muxer;
	}

	public void setMediaOutput(MediaOutput output) {
		// Output can be switched only while stopped or idle (same value); calls in any other state
		// are dropped without notice.
		if (state == STATE_STOPPED) {
			muxer.setOutput(output);
		}
	}

	public void setVideoQuality(LevelVideoQuality quality) {
		// Takes effect only through computeBitrate, which runs at the next start.
		videoQuality = quality;
	}

	public void setFrameSize(int w, int h) {
		// Passed straight to the controller in any state; calculateVideoSize can supply these
		// values.
		muxer.setSize(w, h);
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	protected void invert() {
		muxer.setFlipped();
	}

	/** 设置音频声道数 */
	protected void setChannelCount(int channelCount) {
		muxer.setChannelCount(channelCount);
	}

	/** 设置音频采样率 */
	protected void setSampleRate(int sampleRate) {
		muxer.setSampleRate(sampleRate);
	}

	/** 准备Sound */
	public ByteBuffer prepareSoundCopying(int sampleRate, int channelCount, int bufferSize) {
		// 禁用麦克风，并强制设置为单声道
		disableMic();
		// Disabling the mic first keeps startAudioRecorder from overwriting these settings.
		// Interleaved input is declared as one channel at sampleRate * channelCount, e.g. 44100 Hz
		// stereo becomes mono at 88200 Hz.
		setChannelCount(1);
		setSampleRate(sampleRate * channelCount);
		ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
		// Native byte order makes multi-byte samples written through this buffer use the device's
		// endianness.
		buffer.order(ByteOrder.nativeOrder());
		return buffer;
	}

	/** 判断当前是否可用**/
	public boolean isAvailable() {
		return true;
	}

	/** 设置视频录制缓存地址 **/
	public void setCacheFolder(String cacheFolder) {
		this.cacheFolder = cacheFolder;
	}

	/** 获取视频录制缓存地址 **/
	public String getCacheFolder() {
		return cacheFolder;
	}

	protected void setTmpPath(String output) {
		muxer.setOutputFile(output);
	}

	public String getTmpPath() {
		return muxer.getOutputPath();
	}

	/**
	 * 设置录屏最小值，单位毫秒
	 */
	public void setMinDuration(long minDuration) {
		// A negative value becomes 1000 ms, while zero is kept; the value goes into the
		// RecordConfig singleton rather than into this instance.
		if(minDuration < 0)
			minDuration = 1000;
		RecordConfig.getInstance().setMinDuration(minDuration);
	}

	/**
	 * 获取录屏最小值，单位毫秒
	 */
	public long getMinDuration() {
		long minDuration = RecordConfig.getInstance().getMinDuration();
		// The same fallback is applied on read, so a negative stored value is reported as 1000 ms.
		if(minDuration < 0)
			minDuration = 1000;
		return minDuration;
	}

	/**
	 * 获取是否在录制时同时录制音频数据
	 */
	public boolean getIsRecordAudio() {
		return recordAudio;
	}

	/**
	 * 设置是否在录制时同时录制音频数据
	 */
	public void setRecordAudio(boolean audio) {
		// Only offerSample checks this flag; startAudioRecorder looks at micDisabled alone.
		recordAudio = audio;
	}

	/**
	 * 最大画面尺寸
	 */
	public void setMaxFrameSize(LevelMaxFrameSize maxSize) {
		// The level itself is kept for the bitrate, and its width and height are copied into
		// maxWidth and maxHeight for calculateVideoSize; every constant has its own case.
		maxFrameSize = maxSize;
		switch (maxSize) {
			case LEVEL_480_360:
				this.maxWidth = 480;
				this.maxHeight = 360;
				break;
			case LEVEL_1280_720:
				this.maxWidth = 1280;
				this.maxHeight = 720;
				break;
			case LEVEL_1920_1080:
				this.maxWidth = 1920;
				this.maxHeight = 1080;
				break;
			case LEVEL_320_240:
				this.maxWidth = 320;
				this.maxHeight = 240;
				break;
			case LEVEL_400_240:
				this.maxWidth = 400;
				this.maxHeight = 240;
				break;
			case LEVEL_432_240:
				this.maxWidth = 432;
				this.maxHeight = 240;
				break;
			case LEVEL_480_320:
				this.maxWidth = 480;
				this.maxHeight = 320;
				break;
			case LEVEL_800_480:
				this.maxWidth = 800;
				this.maxHeight = 480;
				break;
			case LEVEL_800_600:
				this.maxWidth = 800;
				this.maxHeight = 600;
				break;
			case LEVEL_854_480:
				this.maxWidth = 854;
				this.maxHeight = 480;
				break;
			case LEVEL_1280_768:
				this.maxWidth = 1280;
				this.maxHeight = 768;
				break;
			case LEVEL_2048_1152:
				this.maxWidth = 2048;
				this.maxHeight = 1152;
				break;
			case LEVEL_2560_1440:
				this.maxWidth = 2560;
				this.maxHeight = 1440;
				break;
			default:
				this.maxFrameSize = LevelMaxFrameSize.LEVEL_1920_1080;
				this.maxWidth = 1920;
				this.maxHeight = 1080;
				break;
		}
	}

	/**
	 * 是否使用ES3
	 * @param useES3 true 使用ES3
	 */
	public void setUseES3(boolean useES3) {
		// Calls the static GlConfig setter and stores nothing in this recorder.
		GlConfig.setUseES3(useES3);
	}

	/**
	 * 设置视频录制状态的监听器
	 */
	public void setOnRecorderStateListener(OnRecorderStateListener l) {
		// A wrapper is built even when l is null, so the STOPPED file handling in
		// RecorderStateHandler still runs. Each call starts a fresh wrapper with no start time and
		// no resume flag. Until this is called, stateListener is null and changeState notifies
		// nobody.
		stateListener = new RecorderStateHandler(l);
	}

	/**
	 * 获取当前录制的开始时间戳，单位毫秒
	 */
	protected long getStartTime() {
		// The wrapper stamps this time when STARTED is reported and no resume is in progress.
		return stateListener.getStartTime();
	}

	protected void changeState(int newState) {
		// The field is set before notifying, so a listener calling getState sees the new value;
		// the wrapper may report RESUMED while this field stays STARTED.
		state = newState;
		if (stateListener != null) {
			stateListener.onStateChange(this, newState);
		}
	}

	private int state;
	public int getState() {
		return state;
	}

	/**
	 * 禁用麦克风
	 */
	public void disableMic() {
		// Nothing in this class clears the flag again.
		micDisabled = true;
	}

	/** 启动声音录制 */
	protected void startAudioRecorder() {
		if (!micDisabled) {
			// The mic thread's sample rate becomes the encoder rate, declared as mono.
			MicRecorderThread audioRecorderThread = new MicRecorderThread(this);
			setChannelCount(1);
			setSampleRate(audioRecorderThread.getSampleRate());
			audioRecorderThread.start();
		}
	}

	/** 开始录屏 */
	public void start() {
		// Starting is accepted only from STOPPED or idle. Any deferred request left from an
		// earlier session is cleared before the controller starts.
		if (state == STATE_STOPPED) {
			LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.start");
			changeState(STATE_STARTING);
			stateOnStarting = -1;
			startMuxer();
		}
	}

	/** 显示离线预览 */
	public void showLastVideoOffLine() {
		// The UI handler runs the body through a message. The current text and custom attributes
		// are written and saved before the preview opens; with no unuploaded record a string
		// resource is shown as a toast.
		UIHandler.sendEmptyMessage(0, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				VideoInfoBase vi = getLastVideo();
				if(vi != null) {
					fillAttrs(vi);
					vi.save();
					MilaLia.showOfflinePreview(vi.getInfo(), null);
				} else {
					int resId = ResHelper.getStringRes(MobSDK.getContext(), "srec_there_is_no_local_video");
					Toast.makeText(MobSDK.getContext(), resId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}

	public void showLastVideoOffLine(Runnable callback) {
		// This overload runs on the caller's thread instead of posting to the UI handler; the
		// callback goes to the preview only, so it is not invoked when there is no record.
		VideoInfoBase vi = getLastVideo();
		if(vi != null) {
			fillAttrs(vi);
			vi.save();
			MilaLia.showOfflinePreview(vi.getInfo(), null, callback);
		} else {
			int resId = ResHelper.getStringRes(MobSDK.getContext(), "srec_there_is_no_local_video");
			Toast.makeText(MobSDK.getContext(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	/** 计算比特率 */
	private int computeBitrate() {
		// The bitrate comes from the max-size level and quality, not from the size given to
		// setFrameSize.
		return BitrateCalculator.getBitrate(maxFrameSize, videoQuality);
	}

	/** 启动muxer */
	protected void startMuxer() {
		// 设置muxer编码参数
		muxer.setBitrate(computeBitrate());
		// The frame rate is fixed at 30 for every session.
		muxer.setFrameRate(30);
		muxer.start(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// what == 1 means the controller started; any other value returns to STOPPED
				// without ever reporting STARTED.
				if (msg.what == 1) {
					onMuxerStart();
				} else {
					LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.startMuxer failed");
					changeState(STATE_STOPPED);
				}
				return false;
			}
		});
	}

	/** 当muxer启动后 */
	protected void onMuxerStart() {
		LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.onMuxerStart");
		// With no deferred request the session becomes STARTED. Otherwise the parked pause or stop
		// runs directly from STARTING, so listeners never see STARTED and the wrapper records no
		// start time for this session.
		if (stateOnStarting == -1) {
			changeState(STATE_STARTED);
		} else {
			if (stateOnStarting == STATE_TRY_TO_PAUSE) {
				LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.tryToPause");
				changeState(STATE_PAUSING);
				pauseMuxer();
			} else if (stateOnStarting == STATE_TRY_TO_STOP) {
				LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.tryToStop");
				changeState(STATE_STOPING);
				stopMuxer();
			}
			// Reset after replaying, so the request is applied once.
			stateOnStarting = -1;
		}
	}

	/** 暂停录屏 */
	public void pause() {
		// During STARTING only one request is kept, so a later stop overwrites an earlier pause
		// and the last call wins.
		if (state == STATE_STARTED) {
			LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.pause");
			changeState(STATE_PAUSING);
			pauseMuxer();
		} else if (state == STATE_STARTING) {
			stateOnStarting = STATE_TRY_TO_PAUSE;
		}
	}

	/** 暂停muxer */
	private void pauseMuxer() {
		muxer.pause(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// Only what == 1 moves to PAUSED; any other result leaves the state at PAUSING.
				if (msg.what == 1) {
					onMuxerPaused();
				}
				return false;
			}
		});
	}

	/** 当muxer暂停后 */
	private void onMuxerPaused() {
		LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.onMuxerPause");
		changeState(STATE_PAUSED);
	}

	/** 恢复录屏 */
	public void resume() {
		// Resuming is accepted only from PAUSED.
		if (state == STATE_PAUSED) {
			LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.resume");
			changeState(STATE_RESUMING);
			resumeMuxer();
		}
	}

	/** 恢复muxer */
	private void resumeMuxer() {
		muxer.resume(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					onMuxerResumed();
				}
				return false;
			}
		});
	}

	/** 当muxer恢复后 */
	private void onMuxerResumed() {
		LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.onMuxerResume");
		// The recorder returns to STARTED; the wrapper reports this to the listener as RESUMED.
		changeState(STATE_STARTED);
	}

	/** 停止录屏 */
	public void stop() {
		// Stop is accepted from STARTED or PAUSED, and deferred during STARTING; it is ignored
		// while pausing or resuming.
		if (state == STATE_STARTED || state == STATE_PAUSED) {
			LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.stop");
			changeState(STATE_STOPING);
			stopMuxer();
		} else if (state == STATE_STARTING) {
			stateOnStarting = STATE_TRY_TO_STOP;
		}
	}

	/** 停止muxer */
	protected void stopMuxer() {
		muxer.stop(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					onMuxerStopped();
				}
				return false;
			}
		});
	}

	/** 当muxer停止后 */
	private void onMuxerStopped() {
		LogManager.getInstance().i(">>>>>>>>>>>>>>>>>>> Recorder.onMuxerStop");
		// Reporting STOPPED is what makes the wrapper move the finished file into a saved record.
		changeState(STATE_STOPPED);
	}

	/**
	 *  获取用于填入画面数据的ByteBuffer，
	 *  仅在录制状态下返回有效值，否则返回null
	 */
	public ByteBuffer getInputFrameBuffer() {
		// Returns null in every other state, paused included, so callers must check for null
		// before writing.
		if (state == STATE_STARTED) {
			return muxer.acquireBuffer();
		}
		return null;
	}

	/**
	 *  在录制状态下提交一帧画面
	 */
	public void offerFrame(FrameData frameData) {
		if (state == STATE_STARTED) {
			// The recorder's current watcher replaces any watcher the caller set; outside STARTED
			// the frame is dropped and left untouched.
			frameData.watcher = frameWatcher;
			muxer.offerFrame(frameData);
		}
	}

	/** 将ByteBuffer包装成帧数据后提交 */
	public void offerFrame(ByteBuffer buffer) {
		// The wrapped frame keeps its defaults: sequence -1, not last, not a key frame.
		FrameData frameData = new FrameData();
		frameData.data = buffer;
		offerFrame(frameData);
	}

	/**
	 *  当且仅当处于录制状态且允许录制音频时提交声音数据
	 */
	public void offerSample(byte[] sample, int offset, int length) {
		// Samples are dropped unless audio is enabled and the state is STARTED.
		if (recordAudio && state == STATE_STARTED) {
			if(muxer != null) {
				muxer.encodeAudio(sample, offset, length);
			}
		}
	}

	/** 获取最近录制的视频信息 */
	protected VideoInfoBase getLastVideo() {
		// Picks the newest record whose upload state is zero or less. The strict > keeps the
		// earlier list entry when timestamps are equal, and the result is null when no record
		// qualifies.
		VideoInfoBase ret = null;
		ArrayList<VideoInfoBase> records = VideoInfoBase.listAll();
		if (records.size() > 0) {
			ArrayList<VideoInfoBase> unuploads = new ArrayList<VideoInfoBase>();
			for (VideoInfoBase r : records) {
				if (r.getUploadState() <= 0) {
					unuploads.add(r);
				}
			}
			if (unuploads.size() > 0) {
				ret = unuploads.get(0);
				for (VideoInfoBase r : unuploads) {
					// 挑时间靠后的
					ret = r.getTimestamp() > ret.getTimestamp() ? r : ret;
				}
			}
		}
		return ret;
	}

	/**
	 * 设置是否强制使用软件编码
	 * @param softwareVideo 视频是否强制使用软件编码
	 * @param softwareAudio 音频是否强制使用软件编码
	 */
	public void setForceSoftwareEncoding(boolean softwareVideo, boolean softwareAudio) {
		muxer.setEncodingFlags(softwareVideo, softwareAudio);
	}

	/** 列出Recorder产生的视频记录，按创建时间升序排列。 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public MP4[] listVideos() throws Throwable {
		MP4[] ret;

		ArrayList<VideoInfoBase> records = VideoInfoBase.listAll();
		// A null or empty record list yields an empty array, not null.
		if (records == null || records.size() == 0) {
			ret = new MP4[0];
		} else {
			ArrayList<VideoInfoBase> exists = new ArrayList<VideoInfoBase>();
			for (VideoInfoBase r : records) {
				String path = r.getPath();
				// Records with an empty path or a missing file are skipped, so the array can be
				// shorter than the record list.
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					exists.add(r);
				}
			}
			String clsName = ReflectHelper.getName(MP4.class);
			// The "[" prefix plus a length makes ReflectHelper return an MP4 array of
			// exists.size() slots; each slot is then built from the record at the same index.
			ret = (MP4[]) ReflectHelper.newInstance("[" + clsName, exists.size());
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (MP4) ReflectHelper.newInstance(clsName, exists.get(i));
			}

			if (ret.length > 0) {
				Arrays.sort(ret, new Comparator() {
					public int compare(Object lhs, Object rhs) {
						return compareCreateTime((MP4) lhs, (MP4) rhs);
					}

					public int compareCreateTime(MP4 lhs, MP4 rhs) {
						// The long difference is reduced to -1, 0 or 1 instead of being cast to
						// int, which could truncate large gaps and flip the sign.
						long ret = lhs.getCreateTime() - rhs.getCreateTime();
						if (ret > 0) {
							return 1;
						} else if (ret < 0) {
							return -1;
						}
						return 0;
					}
				});
			}
		}

		return ret;
	}

	/** 返回最后创建的一条视频记录。 */
	public MP4 lastVideo() throws Throwable {
		MP4[] videos = listVideos();
		if (videos != null && videos.length > 0) {
			// Because listVideos sorts by ascending creation time, the last element is the newest;
			// the result is null when there are no videos.
			return videos[videos.length - 1];
		}
		return null;
	}

	/** 设置视频描述文本 */
	public void setText(String text) {
		overlayText = text;
	}

	/** 添加自定义属性。*/
	public void addCustomAttr(String key, String value) {
		// The map is created on first use, and a repeated key replaces the earlier value.
		if (customAttrs == null) {
			customAttrs = new HashMap<String, String>();
		}
		customAttrs.put(key, value);
	}

	/** 添加属性数据。*/
	public void addAttrData(String key, String value) {
		// Writes into the same map as addCustomAttr.
		addCustomAttr(key, value);
	}

	/** 将文本和自定义属性填入视频信息 */
	protected void fillAttrs(VideoInfoBase vi) {
		if (vi != null) {
			// Text and map are passed as they are, and either can be null if never set.
			vi.setText(overlayText);
			vi.setCustomAttrs(customAttrs);
		}
	}

	/**
	 * 添加自定义平台。*/
	public static final void addCustomPlatform(String platformName,
			CustomPlatform customPlatform) {
		MilaLia.addCustomPlatform(platformName, customPlatform);
	}

	/** 适配screen大小 */
	public int[] calculateVideoSize(int rawWidth, int rawHeight) {
		/** 我们以长宽中的较大者为length，较小者为width */
		boolean portrait;
		int length, width;
		// Portrait input: the width is below the height.
		if (rawWidth < rawHeight) {
			portrait = true;
			length = rawHeight;
			width = rawWidth;
		} else {
			portrait = false;
			length = rawWidth;
			width = rawHeight;
		}
		// raw pairs the longer side with maxWidth and the shorter side with maxHeight.
		int[] raw = new int[] { length, width };
		int[] max = new int[] { maxWidth, maxHeight };

		// The pair is refitted only when a side exceeds its bound; the result of
		// BitmapHelper.fixRect replaces both length and width.
		if (raw[0] > max[0] || raw[1] > max[1]) {
			raw = BitmapHelper.fixRect(raw, max);
			length = raw[0];
			width = raw[1];
		}

		// For landscape input the longer side becomes the width candidate, while portrait input
		// keeps the shorter side.
		if (!portrait) {
			width = length;
		}

		// The width is rounded to the nearest multiple of 32, with a remainder of exactly 16
		// rounding down: 1080 has remainder 24 and becomes 1088, and 1040 has remainder 16 and
		// becomes 1024.
		if ((width % 32) > 0) {
			// 如果不是32的倍数，则四舍五入重新设置尺寸
			int excess = width % 32;
			if (excess > 16) {
				width = width - excess + 32;
			} else {
				width = width - excess;
			}
		}

		// The device orientation, not the shape of the input, decides which raw dimension
		// alignSize aligns against.
		int orientation = MobSDK.getContext().getResources().getConfiguration().orientation;
		int[] videoSize = new int[2];

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			videoSize[0] = alignSize(width, rawWidth);
		} else {
			videoSize[0] = alignSize(width, rawHeight);
		}
		// The height follows the input aspect ratio, trimmed down to a multiple of 16, and a
		// rawWidth of zero throws ArithmeticException. Example: raw 1080x1920, max 1920x1080,
		// device in portrait: width 1088, alignSize(1088, 1080) = 1088, height 1088*1920/1080 =
		// 1934, trimmed to 1920, giving {1088, 1920}.
		videoSize[1] = (videoSize[0] * rawHeight) / rawWidth;
		videoSize[1] -= (videoSize[1] % 16);

		// Below Android N, a width returned by FrameCapturer.findSupportedSize other than -1
		// replaces the width, and the height is recomputed with the same ratio and trimming.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			int[] valid = FrameCapturer.findSupportedSize(videoSize[0], videoSize[1]);
			if (valid != null && valid.length > 0 && valid[0] != -1) {
				videoSize[0] = valid[0];
				videoSize[1] = (videoSize[0] * rawHeight) / rawWidth;
				videoSize[1] -= (videoSize[1] % 16);
			}
		}
		return videoSize;
	}

	/** 展示由ShareREC.startRecord以及Recorder.start创建的录屏文件列表 */
	public void showLocalVideos(Bitmap bitmap) {
		MilaLia.showLocalVideos(bitmap, null);
	}

	/** 展示由ShareREC.startRecord以及Recorder.start创建的录屏文件列表 */
	public void showLocalVideos(Bitmap bitmap, Runnable callback) {
		MilaLia.showLocalVideos(bitmap, callback);
	}

	/** 将尺寸向value对齐 */
	private int alignSize(int value, int size) {
		// 把size调整为32的倍数
		if ((size % 32) != 0) {
			size = size - (size % 32) + 32;
		}
		// size is first raised to a multiple of 32. If value is larger, size grows by whole steps
		// of 128: value 1920 and size 1080 give 1088, change 832, 6 steps, so 1856. Otherwise size
		// += change + change % 128, where Java's remainder keeps the sign: value 1088 and size
		// 1080 give 1088, change 0, so 1088.
		int change = value - size;
		if (change > 0) {
			// value大于size
			change = (change / 128);
			size += change * 128;
		} else {
			// size大于value或与value相等
			size += change + (change % 128);
		}

		return size;
	}

	/** 设置纹理变化回调 */
	public void addFrameWatcher(FrameWatcher watcher) {
		// Replaces the previous watcher; null clears it, and only frames offered afterwards carry
		// the new value.
		this.frameWatcher = watcher;
	}


	/** 设置异常回调 */
	public final void setErrorListener(ReflectHelper.ReflectRunnable<Throwable, Void> listener) {
		errorListener = listener;
	}

	public final void onError(Throwable error) {
		// Without a listener the error is logged as a warning and not rethrown.
		if (errorListener != null) {
			errorListener.run(error);
		} else {
			LogManager.getInstance().w(error);
		}
	}

}
