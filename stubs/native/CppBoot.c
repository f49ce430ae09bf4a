/*
 * Stand-in for the engine's native boot library (libCppBoot). There is no Unity engine here:
 * unityBoot writes its arguments to the Android log under the tag "StandIn", and getArchAbi
 * names the ABI this library was built for.
 */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "StandIn"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT jint JNICALL Java_com_pelvovex_gamecenter_util_UnityCppBootUtils_unityBoot(JNIEnv *env, jclass cls, jstring package_name, jstring patch_file) {
    const char *package = (*env)->GetStringUTFChars(env, package_name, NULL);
    const char *patch = (*env)->GetStringUTFChars(env, patch_file, NULL);
    char line[4096];
    snprintf(line, sizeof line, "unityBoot %s %s", package, patch);
    (*env)->ReleaseStringUTFChars(env, package_name, package);
    (*env)->ReleaseStringUTFChars(env, patch_file, patch);
    log_line(env, line);
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_pelvovex_gamecenter_util_UnityCppBootUtils_getArchAbi(JNIEnv *env, jclass cls) {
#if defined(__aarch64__)
    return (*env)->NewStringUTF(env, "arm64-v8a");
#elif defined(__x86_64__)
    return (*env)->NewStringUTF(env, "x86_64");
#elif defined(__arm__)
    return (*env)->NewStringUTF(env, "armeabi-v7a");
#else
    return (*env)->NewStringUTF(env, "x86");
#endif
}
