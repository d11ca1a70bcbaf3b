/*
 * net.c - the network natives of GameEngine. No network client yet: every call answers
 * "not connected" (login and registration fail, no messages, empty texts), so the screens
 * that call them keep working. Login credentials go through mj_cred_store (save.c).
 */
#include <jni.h>
#include <string.h>
#include "mj.h"

#define FN(name) JNICALL Java_net_melsalia_daltezo_GameEngine_##name

static void zero_chars(JNIEnv *e, jcharArray a, int n)
{
    jchar z[16] = { 0 };
    int len = a ? (*e)->GetArrayLength(e, a) : 0;
    if (n > len) n = len;
    if (n > 16) n = 16;
    if (n > 0) (*e)->SetCharArrayRegion(e, a, 0, n, z);
}

static jstring empty(JNIEnv *e) { return (*e)->NewStringUTF(e, ""); }

JNIEXPORT jint FN(loginsvr)(JNIEnv *e, jobject o, jstring u, jstring p) { return 0; }
JNIEXPORT jint FN(connectsvr)(JNIEnv *e, jobject o, jcharArray b) { return 0; }
JNIEXPORT jint FN(disconnectsvr)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(recvmsg)(JNIEnv *e, jobject o, jcharArray b) { return -1; }
JNIEXPORT jint FN(getmsgbuf)(JNIEnv *e, jobject o, jcharArray b) { zero_chars(e, b, 1); return 0; }
JNIEXPORT jint FN(sendmsg)(JNIEnv *e, jobject o, jcharArray b) { return 0; }
JNIEXPORT jint FN(sendtalk)(JNIEnv *e, jobject o, jstring s) { return 0; }
JNIEXPORT jint FN(onnettimer)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(ontime)(JNIEnv *e, jobject o) { return -1; }
JNIEXPORT jint FN(ontimer1)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(getmyinfo)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(getmyid)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(getmysex)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(netgetgameinfo)(JNIEnv *e, jobject o, jcharArray b) { zero_chars(e, b, 16); return 0; }
JNIEXPORT jint FN(getroominfo)(JNIEnv *e, jobject o, jcharArray b) { zero_chars(e, b, 1); return 0; }
JNIEXPORT jint FN(getdhcount)(JNIEnv *e, jobject o, jcharArray b) { return 0; }
JNIEXPORT jint FN(chicount)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(gangcount)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(chimj)(JNIEnv *e, jobject o, jint idx) { return 0; }
JNIEXPORT jint FN(setmjnum)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(quickreg)(JNIEnv *e, jobject o, jcharArray b) { return 0; }
JNIEXPORT jint FN(quickreginfo)(JNIEnv *e, jobject o, jcharArray b) { return 0; }
JNIEXPORT jint FN(recvregmsg)(JNIEnv *e, jobject o, jcharArray b) { return -1; }
JNIEXPORT jint FN(reginfo)(JNIEnv *e, jobject o, jstring u, jstring p, jchar f) { return 0; }
JNIEXPORT jint FN(reginfo1)(JNIEnv *e, jobject o, jstring u, jstring p, jstring n, jchar f) { return 0; }
/* 1 with b[0] = 0: "registration failed", so the caller's wait loop ends */
JNIEXPORT jint FN(recvreginfomsg)(JNIEnv *e, jobject o, jcharArray b) { zero_chars(e, b, 1); return 1; }
JNIEXPORT jstring FN(getroomname)(JNIEnv *e, jobject o, jint i) { return empty(e); }
JNIEXPORT jstring FN(getplayername)(JNIEnv *e, jobject o, jint seat) { return empty(e); }
JNIEXPORT jstring FN(getmessage)(JNIEnv *e, jobject o) { return empty(e); }
JNIEXPORT jstring FN(getteststring)(JNIEnv *e, jobject o) { return empty(e); }

static void zero_ints(JNIEnv *e, jintArray a)
{
    jint z[20] = { 0 };
    int n = a ? (*e)->GetArrayLength(e, a) : 0;
    if (n > 20) n = 20;
    if (n > 0) (*e)->SetIntArrayRegion(e, a, 0, n, z);
}

JNIEXPORT jint FN(getonline)(JNIEnv *e, jobject o, jintArray a) { zero_ints(e, a); return 0; }
JNIEXPORT jint FN(gettask)(JNIEnv *e, jobject o, jintArray a) { zero_ints(e, a); return 0; }
