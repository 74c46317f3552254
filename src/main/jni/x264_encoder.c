/* cn.milalia.recorder.media.X264Encoder over libx264 */
#include <stdlib.h>
#include <string.h>

#include "milalia.h"

#include <x264.h>

#define JNI(name) Java_cn_milalia_recorder_media_X264Encoder_##name

typedef struct {
	x264_t *encoder;
	int width, height;
	uint8_t *headers;
	int headers_length;
	int headers_waiting;
	uint8_t *frame;
	int frame_length;
	int frame_capacity;
	int key_frame;
	int64_t pts;
} Encoder;

static void keep_frame(Encoder *e, x264_nal_t *nals, int size, x264_picture_t *out) {
	if (size > e->frame_capacity) {
		e->frame = realloc(e->frame, size);
		e->frame_capacity = size;
	}
	/* the payloads of one encode call lie one after another */
	memcpy(e->frame, nals[0].p_payload, size);
	e->frame_length = size;
	e->key_frame = out->b_keyframe;
	e->pts = out->i_pts;
}

JNIEXPORT jlong JNICALL JNI(open)(JNIEnv *env, jobject obj, jint bitrate, jint fps, jint width,
		jint height, jint key_frame_interval) {
	x264_param_t param;
	if (x264_param_default_preset(&param, "veryfast", "zerolatency") < 0) {
		return 0;
	}
	param.i_csp = X264_CSP_I420;
	param.i_width = width;
	param.i_height = height;
	param.i_fps_num = fps;
	param.i_fps_den = 1;
	param.i_timebase_num = 1;
	param.i_timebase_den = 1000000;
	param.b_vfr_input = 0;
	param.i_keyint_max = fps * (key_frame_interval > 0 ? key_frame_interval : 1);
	param.rc.i_rc_method = X264_RC_ABR;
	param.rc.i_bitrate = bitrate / 1000;
	param.b_repeat_headers = 0;
	param.b_annexb = 1;
	param.i_log_level = X264_LOG_ERROR;
	if (x264_param_apply_profile(&param, "baseline") < 0) {
		return 0;
	}
	Encoder *e = calloc(1, sizeof(Encoder));
	e->encoder = x264_encoder_open(&param);
	if (e->encoder == NULL) {
		free(e);
		return 0;
	}
	e->width = width;
	e->height = height;
	return (jlong) (intptr_t) e;
}

/* Takes the stream headers (SPS/PPS), read before the first frame */
JNIEXPORT jint JNICALL JNI(start)(JNIEnv *env, jobject obj, jlong handle) {
	Encoder *e = (Encoder *) (intptr_t) handle;
	x264_nal_t *nals;
	int count;
	int size = x264_encoder_headers(e->encoder, &nals, &count);
	if (size <= 0) {
		return 0;
	}
	e->headers = malloc(size);
	e->headers_length = 0;
	for (int i = 0; i < count; i++) {
		memcpy(e->headers + e->headers_length, nals[i].p_payload, nals[i].i_payload);
		e->headers_length += nals[i].i_payload;
	}
	e->headers_waiting = 1;
	return 1;
}

JNIEXPORT jint JNICALL JNI(encode)(JNIEnv *env, jobject obj, jlong handle, jobject buffer, jlong pts) {
	Encoder *e = (Encoder *) (intptr_t) handle;
	uint8_t *data = buffer_address(env, buffer);
	x264_picture_t in, out;
	x264_nal_t *nals;
	int count;
	x264_picture_init(&in);
	in.img.i_csp = X264_CSP_I420;
	in.img.i_plane = 3;
	in.img.plane[0] = data;
	in.img.plane[1] = data + e->width * e->height;
	in.img.plane[2] = in.img.plane[1] + e->width * e->height / 4;
	in.img.i_stride[0] = e->width;
	in.img.i_stride[1] = e->width / 2;
	in.img.i_stride[2] = e->width / 2;
	in.i_pts = pts;
	int size = x264_encoder_encode(e->encoder, &nals, &count, &in, &out);
	if (size <= 0) {
		return 0;
	}
	keep_frame(e, nals, size, &out);
	return size;
}

/* 2 while the stream headers wait to be read, else 1 for a key frame and 0 for another */
JNIEXPORT jint JNICALL JNI(readFlag)(JNIEnv *env, jobject obj, jlong handle) {
	Encoder *e = (Encoder *) (intptr_t) handle;
	return e->headers_waiting ? 2 : (e->key_frame ? 1 : 0);
}

/* Copies the waiting headers and returns their size, or else copies the frame and returns 0 */
JNIEXPORT jint JNICALL JNI(readFrame)(JNIEnv *env, jobject obj, jlong handle, jobject buffer, jint length) {
	Encoder *e = (Encoder *) (intptr_t) handle;
	uint8_t *data = buffer_address(env, buffer);
	long capacity = buffer_capacity(env, buffer);
	if (e->headers_waiting) {
		e->headers_waiting = 0;
		int size = e->headers_length < capacity ? e->headers_length : (int) capacity;
		memcpy(data, e->headers, size);
		return size;
	}
	int size = e->frame_length;
	if (size > length) {
		size = length;
	}
	if (size > capacity) {
		size = (int) capacity;
	}
	memcpy(data, e->frame, size);
	return 0;
}

JNIEXPORT jlong JNICALL JNI(readPresentation)(JNIEnv *env, jobject obj, jlong handle) {
	return ((Encoder *) (intptr_t) handle)->pts;
}

/* Encodes one delayed frame; non-zero while any remain */
JNIEXPORT jint JNICALL JNI(flush)(JNIEnv *env, jobject obj, jlong handle) {
	Encoder *e = (Encoder *) (intptr_t) handle;
	if (x264_encoder_delayed_frames(e->encoder) <= 0) {
		return 0;
	}
	x264_picture_t out;
	x264_nal_t *nals;
	int count;
	int size = x264_encoder_encode(e->encoder, &nals, &count, NULL, &out);
	if (size > 0) {
		keep_frame(e, nals, size, &out);
	}
	return 1;
}

JNIEXPORT jint JNICALL JNI(stop)(JNIEnv *env, jobject obj, jlong handle) {
	return handle != 0;
}

JNIEXPORT jint JNICALL JNI(close)(JNIEnv *env, jobject obj, jlong handle) {
	Encoder *e = (Encoder *) (intptr_t) handle;
	if (e == NULL) {
		return 0;
	}
	x264_encoder_close(e->encoder);
	free(e->headers);
	free(e->frame);
	free(e);
	return 1;
}
