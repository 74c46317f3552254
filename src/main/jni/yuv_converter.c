/* cn.milalia.recorder.media.YUVConverter over libyuv */
#include <stdlib.h>
#include <libyuv.h>

#include "milalia.h"

#define JNI(name) Java_cn_milalia_recorder_media_YUVConverter_##name

/* I420 planes of a width x height image at base */
typedef struct {
	uint8_t *y, *u, *v;
	int stride_y, stride_uv;
} Planes;

static Planes i420_planes(uint8_t *base, int width, int height) {
	Planes p;
	int cw = (width + 1) / 2, ch = (height + 1) / 2;
	p.y = base;
	p.u = base + width * height;
	p.v = p.u + cw * ch;
	p.stride_y = width;
	p.stride_uv = cw;
	return p;
}

/* The rows of the source that the buffer holds, the sign of height kept */
static int readable_height(JNIEnv *env, jobject src, int width, int height, int stride, int bpp) {
	long capacity = buffer_capacity(env, src);
	int rows = abs(height);
	long last = (long) width * bpp;
	if (stride > 0 && capacity >= 0) {
		long available = capacity < last ? 0 : (capacity - last) / stride + 1;
		if (rows > available) {
			rows = (int) available;
		}
	}
	return height < 0 ? -rows : rows;
}

/* The converter keeps no state: libyuv needs no instance */
JNIEXPORT jlong JNICALL JNI(nativeNew)(JNIEnv *env, jclass cls) {
	return 1;
}

typedef int (*ToI420)(const uint8_t *src, int src_stride, uint8_t *y, int stride_y, uint8_t *u,
		int stride_u, uint8_t *v, int stride_v, int width, int height);

/* Converts the rows of src that the buffer holds into the I420 image at dest */
static void to_i420(JNIEnv *env, ToI420 convert, int bpp, jobject src, jobject dest, int width,
		int height, int stride) {
	Planes d = i420_planes(buffer_address(env, dest), width, abs(height));
	convert(buffer_address(env, src), stride, d.y, d.stride_y, d.u, d.stride_uv, d.v, d.stride_uv,
			width, readable_height(env, src, width, height, stride, bpp));
}

JNIEXPORT void JNICALL JNI(rgb565ToI420)(JNIEnv *env, jclass cls, jlong handle, jobject src,
		jobject dest, jint width, jint height, jint stride) {
	to_i420(env, RGB565ToI420, 2, src, dest, width, height, stride);
}

/* RGBA bytes in memory are libyuv's ABGR */
JNIEXPORT void JNICALL JNI(rgbaToI420)(JNIEnv *env, jclass cls, jlong handle, jobject src,
		jobject dest, jint width, jint height, jint stride) {
	to_i420(env, ABGRToI420, 4, src, dest, width, height, stride);
}

JNIEXPORT void JNICALL JNI(i420ToNv12)(JNIEnv *env, jclass cls, jlong handle, jobject src,
		jobject dest, jint width, jint height) {
	Planes s = i420_planes(buffer_address(env, src), width, height);
	uint8_t *d = buffer_address(env, dest);
	I420ToNV12(s.y, s.stride_y, s.u, s.stride_uv, s.v, s.stride_uv, d, width, d + width * height,
			s.stride_uv * 2, width, height);
}

JNIEXPORT void JNICALL JNI(i420ToNv21)(JNIEnv *env, jclass cls, jlong handle, jobject src,
		jobject dest, jint width, jint height) {
	Planes s = i420_planes(buffer_address(env, src), width, height);
	uint8_t *d = buffer_address(env, dest);
	I420ToNV21(s.y, s.stride_y, s.u, s.stride_uv, s.v, s.stride_uv, d, width, d + width * height,
			s.stride_uv * 2, width, height);
}

/* Turns an I420 image height wide and width tall into dest, width x height */
JNIEXPORT void JNICALL JNI(i420Rotate)(JNIEnv *env, jclass cls, jlong handle, jobject src,
		jobject dest, jint width, jint height, jint clockwise) {
	Planes s = i420_planes(buffer_address(env, src), height, width);
	Planes d = i420_planes(buffer_address(env, dest), width, height);
	I420Rotate(s.y, s.stride_y, s.u, s.stride_uv, s.v, s.stride_uv, d.y, d.stride_y, d.u, d.stride_uv,
			d.v, d.stride_uv, height, width, clockwise == 1 ? kRotate90 : kRotate270);
}
