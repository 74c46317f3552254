/*
 * Remembers whether ES3 was chosen and reports the GL strings of the context current on the
 * calling thread, so getInfo gives real values only on a thread with a current GL context.
 */
package cn.milalia.recorder.gl;

import android.opengl.GLES20;

import java.util.HashMap;

/** GL配置与信息 */
public class GlConfig {

	/**
	 * Only reported as getGlInfo's type; nothing here uses it to pick a context.
	 */
	private static boolean useES3;

	public static void setUseES3(boolean useES3) {
		GlConfig.useES3 = useES3;
	}

	/** 当前GL上下文的renderer、version、extensions（无上下文时为null），以及type */
	public static HashMap<String, String> getGlInfo() {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("renderer", GLES20.glGetString(GLES20.GL_RENDERER));
		info.put("version", GLES20.glGetString(GLES20.GL_VERSION));
		info.put("extensions", GLES20.glGetString(GLES20.GL_EXTENSIONS));
		info.put("type", useES3 ? "ES3" : "ES2");
		return info;
	}

}
