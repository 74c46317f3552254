package cn.milalia.core.biz;

import java.util.HashMap;

/** 调用者自定义的分享平台，显示在预览页面上 */
public abstract class CustomPlatform {

	/** 点击平台按钮时，交给平台所预览视频的信息 */
	public abstract void share(HashMap<String, Object> videoInfo);

}
