/*
 * A singleton view of recording settings kept in a private SharedPreferences file. It holds the
 * minimum duration and the results of probing the device's encoders (colour format, encoder names,
 * hardware audio support), so these survive a restart. Every getter reads the preferences afresh.
 * Every setter uses apply, which updates memory at once and writes to disk in the background, so
 * the next get in the same process already sees the value.
 */
package cn.milalia.core.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

/** 录制配置，保存在应用的SharedPreferences中，编码器只探测一次 */
public class RecordConfig {

	private static final RecordConfig instance = new RecordConfig();

	public static RecordConfig getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		// The file is looked up on every call rather than cached, so MobSDK must hold its context
		// before any method here runs.
		return MobSDK.getContext().getSharedPreferences("milalia_record_config", Context.MODE_PRIVATE);
	}

	/** 录屏最小值，单位毫秒，-1为未设置 */
	public long getMinDuration() {
		return prefs().getLong("min_duration", -1);
	}

	public void setMinDuration(long minDuration) {
		prefs().edit().putLong("min_duration", minDuration).apply();
	}

	/** 硬编码器的色彩格式，0为未探测，-1为无可用编码器 */
	public int getVideoColorFormat() {
		return prefs().getInt("video_color_format", 0);
	}

	public void setVideoColorFormat(int colorFormat) {
		prefs().edit().putInt("video_color_format", colorFormat).apply();
	}

	public String getVideoEncoderName() {
		// null means no video encoder name has been saved yet.
		return prefs().getString("video_encoder_name", null);
	}

	public void setVideoEncoderName(String name) {
		prefs().edit().putString("video_encoder_name", name).apply();
	}

	public String getAudioEncoderName() {
		return prefs().getString("audio_encoder_name", null);
	}

	public void setAudioEncoderName(String name) {
		prefs().edit().putString("audio_encoder_name", name).apply();
	}

	/** 音频硬编码：0 未探测，1 支持，-1 不支持 */
	public int getHwAudioState() {
		return prefs().getInt("hw_audio_state", 0);
	}

	public void setHwAudioSupported(boolean supported) {
		// Stored as 1 or -1, so the default 0 keeps meaning not probed yet.
		prefs().edit().putInt("hw_audio_state", supported ? 1 : -1).apply();
	}

}
