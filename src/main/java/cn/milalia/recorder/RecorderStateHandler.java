/*
 * Wraps the caller's OnRecorderStateListener and adds work around each state change before passing
 * it on. It tracks resumes so that a STARTED following RESUMING is reported as RESUMED, and it
 * records the start time otherwise. It shows a toast on STOPING. On STOPPED it creates and saves a
 * new record, moves or copies the recorder's temporary file to the record's path, and asks the
 * media scanner to index it. The wrapped listener is called last, so it observes these side
 * effects.
 */
package cn.milalia.recorder;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.milalia.core.biz.LogManager;
import cn.milalia.core.biz.VideoInfoBase;

import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class RecorderStateHandler implements OnRecorderStateListener {

	private OnRecorderStateListener l;
	/**
	 * Set on RESUMING and cleared on every STARTED, so only the first STARTED after a resume is
	 * rewritten.
	 */
	private boolean resuming;
	/**
	 * Wall-clock milliseconds of the last fresh start; 0 until one happens.
	 */
	private long startTime;

	public RecorderStateHandler(OnRecorderStateListener l) {
		this.l = l;
	}

	public void onStateChange(Recorder recorder, int state) {
		if (state == Recorder.STATE_RESUMING) {
			resuming = true;
		} else if (state == Recorder.STATE_STARTED) {
			if (resuming) {
				// Only the value forwarded to the listener changes; the recorder's own state stays
				// STARTED.
				state = Recorder.STATE_RESUMED;
			} else {
				startTime = System.currentTimeMillis();
			}
			resuming = false;
		} else if (state == Recorder.STATE_STOPING) {
			// 提示正在合成视频
			UIHandler.sendEmptyMessage(0, new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					int resId = ResHelper.getStringRes(MobSDK.getContext(), "srec_muxing");
					// The toast is shown only when the string resource is found.
					if(resId > 0) {
						Toast.makeText(MobSDK.getContext(), resId, Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
		} else if (state == Recorder.STATE_STOPPED) {
			// Any failure while creating the record, moving the file or scanning is logged and
			// swallowed, and the listener is still told STOPPED.
			try {
				File srcFile = new File(recorder.getTmpPath());
				VideoInfoBase vi = createVideoInfo(recorder);
				File dstFile = new File(vi.getPath());
				// 先尝试移动文件
				if (!srcFile.renameTo(dstFile)) {
					// 如果不成功，则以数据流的方式处理
					// renameTo can fail, for example across file systems. The data is then copied
					// in 1 KB chunks and the source is deleted; both streams close on any failure.
					try (FileOutputStream os = new FileOutputStream(dstFile);
							FileInputStream is = new FileInputStream(srcFile)) {
						byte[] buffer = new byte[1024];
						int size = is.read(buffer);
						while (size != -1) {
							os.write(buffer, 0, size);
							size = is.read(buffer);
						}
						os.flush();
					}
					// The source is deleted only after the copy finishes without an exception.
					srcFile.delete();
				}

				scanMedia(dstFile.getAbsolutePath());
			} catch (Throwable t) {
				LogManager.getInstance().w(t);
			}
		}

		if (l != null) {
			l.onStateChange(recorder, state);
		}
	}

	private VideoInfoBase createVideoInfo(Recorder recorder) {
		VideoInfoBase vi = new VideoInfoBase();
		// When a cache folder is set, the file name from init's path is kept but moved under that
		// folder, and missing parent directories are created; the record is saved either way.
		vi.init();
		String folder = recorder.getCacheFolder();
		if(!TextUtils.isEmpty(folder)) {
			File dstFile = new File(vi.getPath());
			// 视频录制缓存地址设置
			File cacheFile = new File(folder, dstFile.getName());
			if(!cacheFile.getParentFile().exists()) {
				cacheFile.getParentFile().mkdirs();
			}
			vi.setPath(cacheFile.getAbsolutePath());
		}
		vi.save();
		return vi;
	}

	private void scanMedia(String path) {
		try {
			// The path is scanned as video/mp4; the completion callback only logs the path and
			// uri.
			MediaScannerConnection.scanFile(
					MobSDK.getContext(),
					new String[]{path},
					new String[]{"video/mp4"},
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							LogManager.getInstance().d("MediaScannerConnection >>> path: " + path);
							LogManager.getInstance().d("MediaScannerConnection >>>  uri: " + uri);
						}});
		} catch(Throwable t) {
			LogManager.getInstance().w(t);
		}
	}

	public long getStartTime() {
		return startTime;
	}

}
