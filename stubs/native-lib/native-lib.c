/*
 * Stand-in for the game's native library (libnative-lib), which MA loads for NA. It keeps the two
 * direct buffers that NA.initialize hands to n1; n2 copies the 16 bytes of the in-buffer to the
 * out-buffer unchanged (it decodes nothing); si returns an empty key.
 */
#include <jni.h>
#include <string.h>

static jobject in_buffer;
static jobject out_buffer;

JNIEXPORT jstring JNICALL Java_game_pet_connect_NA_n1(JNIEnv *env, jclass cls, jobject in,
                                                      jobject out) {
    if (in_buffer != NULL) {
        (*env)->DeleteGlobalRef(env, in_buffer);
        (*env)->DeleteGlobalRef(env, out_buffer);
    }
    in_buffer = (*env)->NewGlobalRef(env, in);
    out_buffer = (*env)->NewGlobalRef(env, out);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_game_pet_connect_NA_si(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_game_pet_connect_NA_n2(JNIEnv *env, jclass cls) {
    if (in_buffer == NULL) {
        return;
    }
    void *in = (*env)->GetDirectBufferAddress(env, in_buffer);
    void *out = (*env)->GetDirectBufferAddress(env, out_buffer);
    memcpy(out, in, 16);
}
