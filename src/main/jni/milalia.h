/* Shared helpers of the recorder's JNI library */
#ifndef MILALIA_H
#define MILALIA_H

#include <jni.h>
#include <stdint.h>

/* The address of a direct buffer, NULL for a buffer that is not direct */
static inline uint8_t *buffer_address(JNIEnv *env, jobject buffer) {
	return buffer == NULL ? NULL : (uint8_t *) (*env)->GetDirectBufferAddress(env, buffer);
}

static inline long buffer_capacity(JNIEnv *env, jobject buffer) {
	return buffer == NULL ? 0 : (long) (*env)->GetDirectBufferCapacity(env, buffer);
}

#endif
