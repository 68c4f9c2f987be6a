/*
 * Stand-in for the native renderer and face tracker (libMKEngineWrap with libMKEngine and
 * libArcSoftSpotlight), which are not rebuilt. It gives the JNI functions of YKNativeJni, FM2JNI
 * and MAFFmpeg plain answers: an engine handle is a small record; the last camera frame pushed is
 * the scene, read back by fetchSceneData while the engine runs (started, not stopped); windows,
 * effects, touches, sensors and detection data are accepted and ignored; texture ids are 0.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int running;
    jbyte *scene;
    jint size;
} Engine;

#define ENGINE(h) ((Engine *) (intptr_t) (h))

/* Bytes a direct or array-backed ByteBuffer holds; -1 with the Java exception pending if neither. */
static jint buffer_bytes(JNIEnv *env, jobject buf, jbyte **addr, jbyteArray *array) {
    *array = NULL;
    *addr = (*env)->GetDirectBufferAddress(env, buf);
    if (*addr) {
        return (jint) (*env)->GetDirectBufferCapacity(env, buf);
    }
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, buf), "array", "()[B");
    *array = (jbyteArray) (*env)->CallObjectMethod(env, buf, method);
    return (*env)->ExceptionCheck(env) ? -1 : (*env)->GetArrayLength(env, *array);
}

static jlong create_engine(void) {
    return (jlong) (intptr_t) calloc(1, sizeof(Engine));
}

static void destroy_engine(jlong handle) {
    Engine *e = ENGINE(handle);
    if (e) {
        free(e->scene);
        free(e);
    }
}

static void set_running(jlong handle, int running) {
    if (handle) {
        ENGINE(handle)->running = running;
    }
}

static void push_camera(JNIEnv *env, jlong handle, jobject buf, jint size) {
    Engine *e = ENGINE(handle);
    jbyte *addr;
    jbyteArray array;
    if (!e || !buf) {
        return;
    }
    jint n = buffer_bytes(env, buf, &addr, &array);
    if (n < 0) {
        return;
    }
    if (size < n) {
        n = size;
    }
    e->scene = realloc(e->scene, n > 0 ? n : 1);
    e->size = n > 0 ? n : 0;
    if (array) {
        (*env)->GetByteArrayRegion(env, array, 0, e->size, e->scene);
    } else {
        memcpy(e->scene, addr, e->size);
    }
}

static jint fetch_scene(JNIEnv *env, jlong handle, jobject buf) {
    Engine *e = ENGINE(handle);
    jbyte *addr;
    jbyteArray array;
    if (!e || !buf || !e->running || !e->scene) {
        return 0;
    }
    jint n = buffer_bytes(env, buf, &addr, &array);
    if (n < 0) {
        return 0;
    }
    if (e->size < n) {
        n = e->size;
    }
    if (array) {
        (*env)->SetByteArrayRegion(env, array, 0, n, e->scene);
    } else {
        memcpy(addr, e->scene, n);
    }
    return n;
}

/* Calls whose arguments are accepted and ignored (built with -std=gnu11, where () takes any). */
#define IGNORED(cls, name) JNIEXPORT void JNICALL Java_com_elrerix_mengine_##cls##_##name() {}

#define YK(name) Java_com_elrerix_mengine_yingke_YKNativeJni_##name
JNIEXPORT jlong JNICALL YK(createEngine)(JNIEnv *env, jclass cls) { return create_engine(); }
JNIEXPORT void JNICALL YK(destroyEngine)(JNIEnv *env, jclass cls, jlong h) { destroy_engine(h); }
JNIEXPORT void JNICALL YK(startEngine)(JNIEnv *env, jclass cls, jlong h) { set_running(h, 1); }
JNIEXPORT void JNICALL YK(stopEngine)(JNIEnv *env, jclass cls, jlong h) { set_running(h, 0); }
JNIEXPORT void JNICALL YK(pushCameraData)(JNIEnv *env, jclass cls, jlong h, jstring key, jobject buf, jint size) {
    push_camera(env, h, buf, size);
}
JNIEXPORT jint JNICALL YK(fetchSceneData)(JNIEnv *env, jclass cls, jlong h, jstring key, jobject buf) {
    return fetch_scene(env, h, buf);
}
JNIEXPORT jint JNICALL YK(getTextureId)(JNIEnv *env, jclass cls, jlong h, jstring key) { return 0; }
IGNORED(yingke_YKNativeJni, updateEngine)
IGNORED(yingke_YKNativeJni, addSearchPath)
IGNORED(yingke_YKNativeJni, pushDetectData)
IGNORED(yingke_YKNativeJni, pushYKDetectData)
IGNORED(yingke_YKNativeJni, setCameraDsp)
IGNORED(yingke_YKNativeJni, updateEffectRes)
IGNORED(yingke_YKNativeJni, directRender)
IGNORED(yingke_YKNativeJni, setBackgroundTextureId)
IGNORED(yingke_YKNativeJni, setGlVersion)
IGNORED(yingke_YKNativeJni, updateLatLng)
IGNORED(yingke_YKNativeJni, updateSensorAngle)
IGNORED(yingke_YKNativeJni, setTouchPoint)
IGNORED(yingke_YKNativeJni, openTouchPoint)
IGNORED(yingke_YKNativeJni, createLogicWinFullYK)
IGNORED(yingke_YKNativeJni, createLogicWinYK)
IGNORED(yingke_YKNativeJni, createLogicWinYKFBO)
IGNORED(yingke_YKNativeJni, createLogicNorWinYK)
IGNORED(yingke_YKNativeJni, updateEffect)
IGNORED(yingke_YKNativeJni, clearEffect)
IGNORED(yingke_YKNativeJni, adjustDistortionEffectVal)
IGNORED(yingke_YKNativeJni, adjustFaceEffectVal)
IGNORED(yingke_YKNativeJni, destroyLogicWin)

#define FM(name) Java_com_elrerix_mengine_fm2_FM2JNI_##name
JNIEXPORT jlong JNICALL FM(createEngine)(JNIEnv *env, jclass cls) { return create_engine(); }
JNIEXPORT void JNICALL FM(destroyEngine)(JNIEnv *env, jclass cls, jlong h) { destroy_engine(h); }
JNIEXPORT void JNICALL FM(startEngine)(JNIEnv *env, jclass cls, jlong h) { set_running(h, 1); }
JNIEXPORT void JNICALL FM(stopEngine)(JNIEnv *env, jclass cls, jlong h) { set_running(h, 0); }
JNIEXPORT void JNICALL FM(pushCameraData)(JNIEnv *env, jclass cls, jlong h, jstring key, jobject buf, jint size) {
    push_camera(env, h, buf, size);
}
JNIEXPORT jint JNICALL FM(fetchSceneData)(JNIEnv *env, jclass cls, jlong h, jstring key, jobject buf) {
    return fetch_scene(env, h, buf);
}
IGNORED(fm2_FM2JNI, addSearchPath)
IGNORED(fm2_FM2JNI, setCameraDsp)
IGNORED(fm2_FM2JNI, createTestNode)
IGNORED(fm2_FM2JNI, createLogicWin)
IGNORED(fm2_FM2JNI, updateEngine)
IGNORED(fm2_FM2JNI, pushDetectData)
IGNORED(fm2_FM2JNI, directRender)
IGNORED(fm2_FM2JNI, setTouchPoint)
IGNORED(fm2_FM2JNI, clearEffect)
IGNORED(fm2_FM2JNI, updateEffect)
IGNORED(fm2_FM2JNI, updateSensorAngle)
IGNORED(fm2_FM2JNI, updateLatLng)

/* The player plays nothing; the build reports no protocols, formats, codecs or filters. */
#define INFO(name) JNIEXPORT jstring JNICALL Java_com_elrerix_mengine_ffmpeg_MAFFmpeg_##name(JNIEnv *env, jclass cls) { \
    return (*env)->NewStringUTF(env, ""); }
IGNORED(ffmpeg_MAFFmpeg, play)
INFO(urlprotocolinfo)
INFO(avformatinfo)
INFO(avcodecinfo)
INFO(avfilterinfo)
INFO(configurationinfo)
