/*
 * One recorded video's metadata, persisted as a JSON string under its id in a private
 * SharedPreferences file. A new record calls init to get its id, timestamp and a fresh mp4 path;
 * it is then filled in and saved. listAll rebuilds every stored record, and getInfo flattens one
 * record into the map that the preview pages and custom platforms receive. Saving a record again
 * under the same id overwrites its earlier entry.
 */
package cn.milalia.core.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.mob.MobSDK;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/** 一条录制视频的记录，保存在应用的SharedPreferences中 */
public class VideoInfoBase {

	/**
	 * Preference key of the record; init builds it from the timestamp and random UUID characters,
	 * so two records made in the same millisecond still get different keys.
	 */
	private String id;
	private String path;
	private long timestamp;
	private int uploadState;
	private String text;
	private HashMap<String, String> customAttrs;

	private static SharedPreferences prefs() {
		return MobSDK.getContext().getSharedPreferences("milalia_videos", Context.MODE_PRIVATE);
	}

	/** 新记录：当前时间戳，以及应用视频目录下的新mp4路径 */
	public void init() {
		timestamp = System.currentTimeMillis();
		// The id is the millisecond timestamp, an underscore, then the first eight characters of a
		// random UUID string.
		id = timestamp + "_" + UUID.randomUUID().toString().substring(0, 8);
		// mkdirs creates the app's external Movies folder the first time and does nothing once it
		// exists.
		File folder = MobSDK.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		folder.mkdirs();
		// Only the path is chosen here; no file exists until something writes to it.
		path = new File(folder, id + ".mp4").getAbsolutePath();
	}

	/** 保存记录 */
	public void save() {
		try {
			JSONObject json = new JSONObject();
			json.put("path", path);
			json.put("timestamp", timestamp);
			json.put("uploadState", uploadState);
			json.put("text", text);
			// customAttrs is stored only when set, so listAll leaves it null for records saved
			// without it.
			if (customAttrs != null) {
				json.put("customAttrs", new JSONObject(customAttrs));
			}
			// commit blocks until the entry is written, unlike RecordConfig's apply.
			prefs().edit().putString(id, json.toString()).commit();
		} catch (Throwable t) {
			// Any failure, such as a JSON error, is only logged, and the record stays unsaved.
			LogManager.getInstance().w(t);
		}
	}

	/** 所有保存的记录 */
	public static ArrayList<VideoInfoBase> listAll() {
		ArrayList<VideoInfoBase> list = new ArrayList<VideoInfoBase>();
		// Every key of this preferences file is taken to be a record id, with its value as that
		// record's JSON.
		for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
			try {
				JSONObject json = new JSONObject(String.valueOf(e.getValue()));
				VideoInfoBase vi = new VideoInfoBase();
				vi.id = e.getKey();
				// JSONObject.put drops a key whose value is null, so a path or text saved as null
				// is absent here; the null fallback turns it back into null rather than an empty
				// string.
				vi.path = json.optString("path", null);
				vi.timestamp = json.optLong("timestamp");
				vi.uploadState = json.optInt("uploadState");
				vi.text = json.optString("text", null);
				JSONObject attrs = json.optJSONObject("customAttrs");
				if (attrs != null) {
					vi.customAttrs = new HashMap<String, String>();
					for (Iterator<String> keys = attrs.keys(); keys.hasNext();) {
						String key = keys.next();
						// Every attribute value comes back as a string.
						vi.customAttrs.put(key, attrs.optString(key));
					}
				}
				list.add(vi);
			} catch (Throwable t) {
				// An entry that doesn't parse is logged and skipped, so one bad value doesn't lose
				// the other records.
				LogManager.getInstance().w(t);
			}
		}
		// No order is promised; LocalVideosPage sorts by timestamp itself.
		return list;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** 上传状态，0为未上传（无上传功能） */
	public int getUploadState() {
		return uploadState;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCustomAttrs(HashMap<String, String> customAttrs) {
		this.customAttrs = customAttrs;
	}

	/** 记录的各字段，供预览页面使用 */
	public HashMap<String, Object> getInfo() {
		// A new map on each call; "customAttrs" is the record's own map, and "text" and
		// "customAttrs" may be null.
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("path", path);
		info.put("timestamp", timestamp);
		info.put("uploadState", uploadState);
		info.put("text", text);
		info.put("customAttrs", customAttrs);
		return info;
	}

}
