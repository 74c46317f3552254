/* cn.milalia.recorder.media.FAACEncoder: AAC over libavcodec's encoder (no FAAC package is served) */
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>

#include "milalia.h"

#define JNI(name) Java_cn_milalia_recorder_media_FAACEncoder_##name

typedef struct {
	AVCodecContext *context;
	AVFrame *frame;
	AVPacket *packet;
	int64_t samples;
} Aac;

static void aac_free(Aac *a) {
	av_packet_free(&a->packet);
	av_frame_free(&a->frame);
	avcodec_free_context(&a->context);
	free(a);
}

JNIEXPORT jlong JNICALL JNI(open)(JNIEnv *env, jobject obj, jint sample_rate, jint channels, jint bitrate) {
	const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
	if (codec == NULL || sample_rate <= 0 || channels <= 0) {
		return 0;
	}
	av_log_set_level(AV_LOG_ERROR);
	Aac *a = calloc(1, sizeof(Aac));
	a->context = avcodec_alloc_context3(codec);
	a->context->sample_fmt = AV_SAMPLE_FMT_FLTP;
	a->context->sample_rate = sample_rate;
	av_channel_layout_default(&a->context->ch_layout, channels);
	a->context->bit_rate = bitrate;
	a->context->flags |= AV_CODEC_FLAG_GLOBAL_HEADER;
	if (avcodec_open2(a->context, codec, NULL) < 0) {
		aac_free(a);
		return 0;
	}
	a->frame = av_frame_alloc();
	a->frame->format = AV_SAMPLE_FMT_FLTP;
	a->frame->nb_samples = a->context->frame_size;
	a->frame->sample_rate = sample_rate;
	av_channel_layout_copy(&a->frame->ch_layout, &a->context->ch_layout);
	a->packet = av_packet_alloc();
	if (av_frame_get_buffer(a->frame, 0) < 0) {
		aac_free(a);
		return 0;
	}
	return (jlong) (intptr_t) a;
}

/* The AudioSpecificConfig */
JNIEXPORT jint JNICALL JNI(readConfig)(JNIEnv *env, jobject obj, jlong handle, jobject config) {
	Aac *a = (Aac *) (intptr_t) handle;
	int size = a->context->extradata_size;
	if (size > buffer_capacity(env, config)) {
		size = (int) buffer_capacity(env, config);
	}
	memcpy(buffer_address(env, config), a->context->extradata, size);
	return size;
}

/* Encodes one frame of 16-bit interleaved PCM; the byte count written to out, 0 for none */
JNIEXPORT jint JNICALL JNI(encode)(JNIEnv *env, jobject obj, jlong handle, jobject in, jint length,
		jobject out, jint capacity) {
	Aac *a = (Aac *) (intptr_t) handle;
	const int16_t *pcm = (const int16_t *) buffer_address(env, in);
	int channels = a->context->ch_layout.nb_channels;
	int count = length / 2 / channels;
	if (count > a->frame->nb_samples) {
		count = a->frame->nb_samples;
	}
	if (av_frame_make_writable(a->frame) < 0) {
		return 0;
	}
	for (int c = 0; c < channels; c++) {
		float *plane = (float *) a->frame->data[c];
		for (int i = 0; i < a->frame->nb_samples; i++) {
			plane[i] = i < count ? pcm[i * channels + c] / 32768.0f : 0;
		}
	}
	a->frame->pts = a->samples;
	a->samples += a->frame->nb_samples;
	if (avcodec_send_frame(a->context, a->frame) < 0) {
		return 0;
	}
	if (avcodec_receive_packet(a->context, a->packet) < 0) {
		return 0;
	}
	int size = a->packet->size < capacity ? a->packet->size : capacity;
	memcpy(buffer_address(env, out), a->packet->data, size);
	av_packet_unref(a->packet);
	return size;
}

JNIEXPORT void JNICALL JNI(close)(JNIEnv *env, jobject obj, jlong handle) {
	aac_free((Aac *) (intptr_t) handle);
}
