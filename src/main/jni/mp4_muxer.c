/* cn.milalia.recorder.media.Mp4Muxer over libavformat */
#include <stdlib.h>
#include <string.h>
#include <libavformat/avformat.h>

#include "milalia.h"

#define JNI(name) Java_cn_milalia_recorder_media_Mp4Muxer_##name

static const AVRational MICROSECONDS = { 1, 1000000 };
static const int AAC_RATES[] = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
		12000, 11025, 8000, 7350 };

typedef struct {
	char *path;
	int width, height, fps;
	int sample_rate, channels;
	AVFormatContext *format;
	AVStream *video, *audio;
	uint8_t *audio_config;
	int audio_config_length;
	int header_written;
	int paused;
	int64_t base;
	int64_t last_video, last_audio;
} Muxer;

/* An AAC-LC AudioSpecificConfig built from the rate and channels */
static int build_audio_config(Muxer *m, uint8_t *asc) {
	int index = 15;
	for (int i = 0; i < 13; i++) {
		if (AAC_RATES[i] == m->sample_rate) {
			index = i;
		}
	}
	if (index < 15) {
		asc[0] = (2 << 3) | (index >> 1);
		asc[1] = ((index & 1) << 7) | (m->channels << 3);
		return 2;
	}
	/* a rate off the table follows an escape index as 24 bits */
	uint64_t bits = ((uint64_t) 2 << 35) | ((uint64_t) 15 << 31) | ((uint64_t) m->sample_rate << 7)
			| ((uint64_t) m->channels << 3);
	for (int i = 0; i < 5; i++) {
		asc[i] = (uint8_t) (bits >> (32 - 8 * i));
	}
	return 5;
}

static void set_extradata(AVCodecParameters *par, const uint8_t *data, int length) {
	par->extradata = av_mallocz(length + AV_INPUT_BUFFER_PADDING_SIZE);
	memcpy(par->extradata, data, length);
	par->extradata_size = length;
}

/* Opens the file and writes its header, with the video's Annex B headers */
static void write_header(Muxer *m, const uint8_t *video_config, int length) {
	if (avformat_alloc_output_context2(&m->format, NULL, "mp4", m->path) < 0) {
		return;
	}
	m->video = avformat_new_stream(m->format, NULL);
	m->video->time_base = MICROSECONDS;
	m->video->codecpar->codec_type = AVMEDIA_TYPE_VIDEO;
	m->video->codecpar->codec_id = AV_CODEC_ID_H264;
	m->video->codecpar->width = m->width;
	m->video->codecpar->height = m->height;
	m->video->avg_frame_rate = (AVRational) { m->fps, 1 };
	set_extradata(m->video->codecpar, video_config, length);
	if (m->sample_rate > 0 && m->channels > 0) {
		uint8_t built[5];
		m->audio = avformat_new_stream(m->format, NULL);
		m->audio->time_base = MICROSECONDS;
		m->audio->codecpar->codec_type = AVMEDIA_TYPE_AUDIO;
		m->audio->codecpar->codec_id = AV_CODEC_ID_AAC;
		m->audio->codecpar->sample_rate = m->sample_rate;
		m->audio->codecpar->frame_size = 1024;
		av_channel_layout_default(&m->audio->codecpar->ch_layout, m->channels);
		if (m->audio_config != NULL) {
			set_extradata(m->audio->codecpar, m->audio_config, m->audio_config_length);
		} else {
			set_extradata(m->audio->codecpar, built, build_audio_config(m, built));
		}
	}
	if (avio_open(&m->format->pb, m->path, AVIO_FLAG_WRITE) < 0
			|| avformat_write_header(m->format, NULL) < 0) {
		avio_closep(&m->format->pb);
		avformat_free_context(m->format);
		m->format = NULL;
		return;
	}
	m->header_written = 1;
}

static int write_packet(Muxer *m, AVStream *stream, int64_t *last, uint8_t *data, int length,
		int64_t ts, int key) {
	if (m->base < 0) {
		m->base = ts;
	}
	ts -= m->base;
	/* each track's timestamps rise, whatever the clocks of the two threads */
	if (ts <= *last) {
		ts = *last + 1;
	}
	*last = ts;
	AVPacket *packet = av_packet_alloc();
	packet->data = data;
	packet->size = length;
	packet->stream_index = stream->index;
	packet->pts = packet->dts = av_rescale_q(ts, MICROSECONDS, stream->time_base);
	if (key) {
		packet->flags |= AV_PKT_FLAG_KEY;
	}
	int result = av_write_frame(m->format, packet);
	av_packet_free(&packet);
	return result;
}

JNIEXPORT jlong JNICALL JNI(initialize)(JNIEnv *env, jobject obj) {
	Muxer *m = calloc(1, sizeof(Muxer));
	m->base = -1;
	m->last_video = m->last_audio = -1;
	return (jlong) (intptr_t) m;
}

JNIEXPORT void JNICALL JNI(setRecordFile)(JNIEnv *env, jobject obj, jlong handle, jstring path) {
	Muxer *m = (Muxer *) (intptr_t) handle;
	const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
	free(m->path);
	m->path = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL JNI(setVideoConfig)(JNIEnv *env, jobject obj, jlong handle, jint width,
		jint height, jint fps) {
	Muxer *m = (Muxer *) (intptr_t) handle;
	m->width = width;
	m->height = height;
	m->fps = fps;
}

JNIEXPORT void JNICALL JNI(setAudioConfig)(JNIEnv *env, jobject obj, jlong handle, jint sample_rate,
		jint channels) {
	Muxer *m = (Muxer *) (intptr_t) handle;
	m->sample_rate = sample_rate;
	m->channels = channels;
}

JNIEXPORT jboolean JNICALL JNI(setComments)(JNIEnv *env, jobject obj, jlong handle, jstring comment) {
	Muxer *m = (Muxer *) (intptr_t) handle;
	if (m == NULL || m->format == NULL) {
		return JNI_FALSE;
	}
	const char *chars = (*env)->GetStringUTFChars(env, comment, NULL);
	int result = av_dict_set(&m->format->metadata, "comment", chars, 0);
	(*env)->ReleaseStringUTFChars(env, comment, chars);
	return result >= 0;
}

/* The header waits for the video config */
JNIEXPORT void JNICALL JNI(startRecord)(JNIEnv *env, jobject obj, jlong handle) {
	Muxer *m = (Muxer *) (intptr_t) handle;
	m->paused = 0;
}

JNIEXPORT void JNICALL JNI(pauseRecord)(JNIEnv *env, jobject obj, jlong handle) {
	if (handle != 0) {
		((Muxer *) (intptr_t) handle)->paused = 1;
	}
}

JNIEXPORT void JNICALL JNI(resumeRecord)(JNIEnv *env, jobject obj, jlong handle) {
	if (handle != 0) {
		((Muxer *) (intptr_t) handle)->paused = 0;
	}
}

JNIEXPORT void JNICALL JNI(stopRecord)(JNIEnv *env, jobject obj, jlong handle) {
	Muxer *m = (Muxer *) (intptr_t) handle;
	if (m->format != NULL) {
		av_write_trailer(m->format);
		avio_closep(&m->format->pb);
		avformat_free_context(m->format);
		m->format = NULL;
	}
	m->header_written = 0;
}

JNIEXPORT void JNICALL JNI(releaseRecord)(JNIEnv *env, jobject obj, jlong handle) {
	Muxer *m = (Muxer *) (intptr_t) handle;
	free(m->path);
	free(m->audio_config);
	free(m);
}

/* flag 2: the Annex B stream headers, which open the file; 1: a key frame */
JNIEXPORT jint JNICALL JNI(writeVideoBuffer)(JNIEnv *env, jobject obj, jlong handle, jobject buffer,
		jint length, jlong ts, jint flag) {
	Muxer *m = (Muxer *) (intptr_t) handle;
	uint8_t *data = buffer_address(env, buffer);
	if (m == NULL || data == NULL) {
		return -1;
	}
	if (flag == 2) {
		if (!m->header_written) {
			write_header(m, data, length);
		}
		return 0;
	}
	if (!m->header_written || m->paused) {
		return 0;
	}
	return write_packet(m, m->video, &m->last_video, data, length, ts, flag == 1);
}

/* flag 2: the AudioSpecificConfig */
JNIEXPORT jint JNICALL JNI(writeAudioBuffer)(JNIEnv *env, jobject obj, jlong handle, jobject buffer,
		jint length, jlong ts, jint flag) {
	Muxer *m = (Muxer *) (intptr_t) handle;
	uint8_t *data = buffer_address(env, buffer);
	if (m == NULL || data == NULL) {
		return -1;
	}
	if (flag == 2) {
		if (m->audio_config == NULL) {
			m->audio_config = malloc(length);
			memcpy(m->audio_config, data, length);
			m->audio_config_length = length;
		}
		return 0;
	}
	if (!m->header_written || m->paused || m->audio == NULL) {
		return 0;
	}
	return write_packet(m, m->audio, &m->last_audio, data, length, ts, 1);
}
