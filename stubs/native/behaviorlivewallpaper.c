/*
 * Stand-in for the wallpaper's native renderer (libbehaviorlivewallpaper, not in the tree): it
 * implements the nine natives of com.vivo.livewallpaper.behavioriqoo.VivoRenderEngine without GL.
 * It keeps the engine's state (sizes, textures, mode, alpha, offsets, scale) and logs each call
 * with its arguments through android.util.Log (tag VivoRenderEngine), so a run shows what the
 * wallpaper would draw.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TEXTURES 9
#define BLOCKS 5

static struct {
    int created, width, height, surfaceWidth, surfaceHeight;
    int textures[TEXTURES], sizes[TEXTURES * 2];
    float yOffsets[BLOCKS], tranY[BLOCKS];
    int mode;
    float alpha, scale;
} engine;

static void logi(JNIEnv *env, const char *fmt, ...) {
    char msg[512];
    va_list args;
    va_start(args, fmt);
    vsnprintf(msg, sizeof msg, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        (*env)->ExceptionClear(env);
        fprintf(stderr, "VivoRenderEngine: %s\n", msg);
        return;
    }
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "VivoRenderEngine");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, log);
}

#define NATIVE(name) JNICALL Java_com_vivo_livewallpaper_behavioriqoo_VivoRenderEngine_##name

JNIEXPORT void NATIVE(nativeCreateEngine)(JNIEnv *env, jclass clazz, jint width, jint height) {
    engine.created = 1;
    engine.width = width;
    engine.height = height;
    engine.mode = 1;
    engine.alpha = 1.0f;
    engine.scale = 1.0f;
    for (int i = 0; i < BLOCKS; i++) {
        engine.tranY[i] = 0.0f;
    }
    logi(env, "createEngine %dx%d", width, height);
}

JNIEXPORT void NATIVE(nativeDestroyEngine)(JNIEnv *env, jclass clazz) {
    engine.created = 0;
    logi(env, "destroyEngine");
}

JNIEXPORT void NATIVE(nativeInit)(JNIEnv *env, jclass clazz, jintArray textures, jint count,
                                  jintArray sizes, jfloatArray yOffsets) {
    int n = count < TEXTURES ? count : TEXTURES;
    (*env)->GetIntArrayRegion(env, textures, 0, n, engine.textures);
    (*env)->GetIntArrayRegion(env, sizes, 0, n * 2, engine.sizes);
    (*env)->GetFloatArrayRegion(env, yOffsets, 0, BLOCKS, engine.yOffsets);
    logi(env, "init %d textures, block 0 %dx%d, background %dx%d, yOffsets [%.1f %.1f %.1f %.1f %.1f]",
         count, engine.sizes[0], engine.sizes[1], engine.sizes[14], engine.sizes[15], engine.yOffsets[0],
         engine.yOffsets[1], engine.yOffsets[2], engine.yOffsets[3], engine.yOffsets[4]);
}

JNIEXPORT void NATIVE(nativeSurfaceChanged)(JNIEnv *env, jclass clazz, jint width, jint height) {
    engine.surfaceWidth = width;
    engine.surfaceHeight = height;
    logi(env, "surfaceChanged %dx%d", width, height);
}

JNIEXPORT void NATIVE(nativeSetMonsterMode)(JNIEnv *env, jclass clazz, jint mode) {
    if (mode != engine.mode) {
        logi(env, "setMonsterMode %d", mode);
    }
    engine.mode = mode;
}

JNIEXPORT void NATIVE(nativeSetMonsterAlpha)(JNIEnv *env, jclass clazz, jfloat alpha) {
    engine.alpha = alpha;
    logi(env, "setMonsterAlpha %.2f", alpha);
}

JNIEXPORT void NATIVE(nativeSetEnergyTranY)(JNIEnv *env, jclass clazz, jfloatArray tranY) {
    (*env)->GetFloatArrayRegion(env, tranY, 0, BLOCKS, engine.tranY);
}

JNIEXPORT void NATIVE(nativeSetScale)(JNIEnv *env, jclass clazz, jfloat scale) {
    engine.scale = scale;
}

JNIEXPORT void NATIVE(nativeDrawTexture)(JNIEnv *env, jclass clazz, jint what, jboolean overlay,
                                         jboolean modeChange) {
    const char *look = engine.mode == 2 ? "orange" : "blue";
    if (!engine.created) {
        logi(env, "draw %d ignored: no engine", what);
    } else if (modeChange) {
        logi(env, "draw fade to %s alpha %.2f", look, engine.alpha);
    } else if (what == 2) {
        logi(env, "draw %s background (texture %d) and blocks (textures %d-%d) tranY [%.1f %.1f %.1f %.1f %.1f] scale %.2f",
             look, engine.textures[engine.mode == 2 ? 8 : 7], engine.textures[0], engine.textures[4],
             engine.tranY[0], engine.tranY[1], engine.tranY[2], engine.tranY[3], engine.tranY[4], engine.scale);
    } else if (what == 1) {
        logi(env, "draw enter animation (texture %d) scale %.2f", engine.textures[5], engine.scale);
    } else if (overlay) {
        logi(env, "draw ending overlay (texture %d)", engine.textures[6]);
    } else {
        logi(env, "draw %d: nothing", what);
    }
}
