package cn.milalia.core.biz;

/** 调用者自定义的分享平台，显示在预览页面上 */
public abstract class CustomPlatform {

}
