// Stand-in for the native library aox (the VPN engine, which this machine can't have). It keeps
// the manager's and the tunnel's state and the device id it is handed, and logs each call
// through android.util.Log under the tag "aox", as the engine logs to logcat.
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

static int manager_running;
static int tun_fd = -1;
static char device_id[128];

static void log_i(JNIEnv *env, const char *msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "aox"), (*env)->NewStringUTF(env, msg));
}

static void keep_id(JNIEnv *env, jstring id) {
    const char *s = (*env)->GetStringUTFChars(env, id, NULL);
    snprintf(device_id, sizeof device_id, "%s", s);
    (*env)->ReleaseStringUTFChars(env, id, s);
    char msg[160];
    snprintf(msg, sizeof msg, "device id %s", device_id);
    log_i(env, msg);
}

JNIEXPORT void JNICALL Java_com_pridetra_pridetra_MainActivity_startManager(JNIEnv *env, jobject self, jobject am) {
    manager_running = 1;
    log_i(env, "manager started");
}

JNIEXPORT jint JNICALL Java_com_pridetra_pridetra_MainActivity_stopManager(JNIEnv *env, jobject self) {
    int was_running = manager_running;
    manager_running = 0;
    log_i(env, "manager stopped");
    return was_running ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_pridetra_pridetra_MainActivity_00024Companion_passDeviceId(JNIEnv *env, jobject companion, jstring id) {
    keep_id(env, id);
}

JNIEXPORT void JNICALL Java_com_pridetra_pridetra_VpnService_00024Companion_passDeviceId(JNIEnv *env, jobject companion, jstring id) {
    keep_id(env, id);
}

JNIEXPORT jint JNICALL Java_com_pridetra_pridetra_VpnService_startTunnel(JNIEnv *env, jobject self, jobject am, jint fd) {
    tun_fd = fd;
    char msg[64];
    snprintf(msg, sizeof msg, "tunnel started on fd %d", fd);
    log_i(env, msg);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pridetra_pridetra_VpnService_stopTunnel(JNIEnv *env, jobject self) {
    close(tun_fd);
    tun_fd = -1;
    log_i(env, "tunnel stopped");
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_pridetra_pridetra_VpnService_00024Companion_tunnelIsRunning(JNIEnv *env, jobject companion) {
    return tun_fd >= 0;
}
