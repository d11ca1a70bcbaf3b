/*
 * jni.c - the single-player natives of net.melsalia.daltezo.GameEngine. Each one takes the one
 * lock (the UI, timer, redraw and init threads all call in) and hands over to game.c / save.c.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include "mj.h"

#define FN(name) JNICALL Java_net_melsalia_daltezo_GameEngine_##name

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
void jni_lock(void) { pthread_mutex_lock(&mu); }
void jni_unlock(void) { pthread_mutex_unlock(&mu); }
/* net.c: at a network table these go to the server */
int net_chooseaction(const uint16_t *a);
int net_getsoundlist(uint16_t *s);
void net_gameinfo(uint16_t *b, int n);

#define LOCKED(expr) do { jni_lock(); r = (expr); jni_unlock(); } while (0)

static int clear_exc(JNIEnv *e)
{
    if (!(*e)->ExceptionCheck(e)) return 0;
    (*e)->ExceptionClear(e);
    return 1;
}

/* the app's files directory: MelsaliaApplication.getInstance().getFilesDir().getPath() */
void jni_files_dir(JNIEnv *e)
{
    jclass c = (*e)->FindClass(e, "net/melsalia/daltezo/MelsaliaApplication");
    if (clear_exc(e) || !c) return;
    jmethodID gi = (*e)->GetStaticMethodID(e, c, "getInstance", "()Lnet/melsalia/daltezo/MelsaliaApplication;");
    jmethodID gf = gi ? (*e)->GetMethodID(e, c, "getFilesDir", "()Ljava/io/File;") : NULL;
    if (clear_exc(e) || !gf) return;
    jobject app = (*e)->CallStaticObjectMethod(e, c, gi);
    jobject f = !clear_exc(e) && app ? (*e)->CallObjectMethod(e, app, gf) : NULL;
    if (clear_exc(e) || !f) return;
    jclass fc = (*e)->GetObjectClass(e, f);
    jmethodID gp = (*e)->GetMethodID(e, fc, "getPath", "()Ljava/lang/String;");
    jstring s = !clear_exc(e) && gp ? (*e)->CallObjectMethod(e, f, gp) : NULL;
    if (clear_exc(e) || !s) return;
    const char *p = (*e)->GetStringUTFChars(e, s, NULL);
    if (p) {
        jni_lock();
        mj_set_files_dir(p);
        jni_unlock();
        (*e)->ReleaseStringUTFChars(e, s, p);
    }
}

static int get_chars(JNIEnv *e, jcharArray a, uint16_t *b, int max)
{
    memset(b, 0, max * sizeof(uint16_t));
    if (!a) return 0;
    int n = (*e)->GetArrayLength(e, a);
    if (n > max) n = max;
    (*e)->GetCharArrayRegion(e, a, 0, n, b);
    return n;
}

static int len_of(JNIEnv *e, jarray a, int max)
{
    int n = a ? (*e)->GetArrayLength(e, a) : 0;
    return n > max ? max : n;
}

JNIEXPORT jint FN(setspeed)(JNIEnv *e, jobject o, jint sp) { jint r; LOCKED((mj_setspeed(sp), 0)); return r; }
JNIEXPORT jint FN(setrull)(JNIEnv *e, jobject o, jint g, jint rule) { jint r; LOCKED((mj_setrule(g, rule), 0)); return r; }
JNIEXPORT jint FN(setgamemode)(JNIEnv *e, jobject o, jint m) { jint r; LOCKED((mj_setgamemode(m), 0)); return r; }
JNIEXPORT jint FN(newgame)(JNIEnv *e, jobject o, jcharArray pkg) { jint r; jni_files_dir(e); LOCKED((mj_newgame(), 1)); return r; }
JNIEXPORT jint FN(newplay)(JNIEnv *e, jobject o, jcharArray pkg) { jint r; LOCKED((mj_newplay(), 1)); return r; }
JNIEXPORT jint FN(initgame)(JNIEnv *e, jobject o) { jint r; LOCKED((mj_initgame(), 1)); return r; }
JNIEXPORT jint FN(setdaoju)(JNIEnv *e, jobject o, jint n) { jint r; LOCKED((mj_setdaoju(n), 1)); return r; }
JNIEXPORT jint FN(getchangeface)(JNIEnv *e, jobject o) { jint r; LOCKED(mj_getchangeface()); return r; }
JNIEXPORT jint FN(getround)(JNIEnv *e, jobject o) { jint r; LOCKED(mj_getround()); return r; }
JNIEXPORT jint FN(ontimer)(JNIEnv *e, jobject o) { jint r; LOCKED(mj_ontimer()); return r; }
JNIEXPORT jint FN(behume)(JNIEnv *e, jobject o) { jint r; LOCKED(mj_behume()); return r; }
JNIEXPORT jint FN(behuother)(JNIEnv *e, jobject o) { jint r; LOCKED(mj_behuother()); return r; }
JNIEXPORT jint FN(sethideitem)(JNIEnv *e, jobject o) { jint r; LOCKED(mj_sethideitem()); return r; }
JNIEXPORT jint FN(setcancleting)(JNIEnv *e, jobject o) { jint r; LOCKED(mj_setcancleting()); return r; }

JNIEXPORT jint FN(setplayerid)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[10];
    int ids[4], r;
    get_chars(e, a, b, 10);
    for (int i = 0; i < 4; i++) ids[i] = b[i];
    LOCKED((mj_setplayerid(ids), 1));
    return r;
}

JNIEXPORT jint FN(getplayerid)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[4];
    int ids[4], r;
    LOCKED((mj_getplayerid(ids), 4));
    for (int i = 0; i < 4; i++) b[i] = (uint16_t)ids[i];
    if (len_of(e, a, 4) == 4) (*e)->SetCharArrayRegion(e, a, 0, 4, b);
    return r;
}

JNIEXPORT jint FN(getgameinfo)(JNIEnv *e, jobject o, jcharArray a)
{
    static uint16_t b[4000];
    int n = len_of(e, a, 4000), r;
    jni_lock();
    memset(b, 0, sizeof b);
    r = mj_getgameinfo(b, n);
    net_gameinfo(b, r <= n ? r : 0);
    (*e)->SetCharArrayRegion(e, a, 0, n, b);
    jni_unlock();
    return r;
}

JNIEXPORT jint FN(getgamepalyerscore)(JNIEnv *e, jobject o, jintArray a)
{
    jint b[600];
    int n = len_of(e, a, 600), r;
    memset(b, 0, sizeof b);
    LOCKED(mj_getscore((int *)b, n));
    (*e)->SetIntArrayRegion(e, a, 0, n, b);
    return r;
}

JNIEXPORT jint FN(getplayeraction)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[10] = { 0 };
    int n = len_of(e, a, 10), r;
    LOCKED(mj_getplayeraction(b, n));
    (*e)->SetCharArrayRegion(e, a, 0, n, b);
    return r;
}

JNIEXPORT jint FN(getsoundlist)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[10] = { 0 };
    int n = len_of(e, a, 10), r;
    LOCKED(net_getsoundlist(b));
    (*e)->SetCharArrayRegion(e, a, 0, n, b);
    return r;
}

JNIEXPORT jint FN(playmj)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[10];
    int r;
    get_chars(e, a, b, 10);
    LOCKED(mj_playmj(b[0], b[1]));
    return r;
}

JNIEXPORT jint FN(chooseaction)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[10];
    int r;
    get_chars(e, a, b, 10);
    LOCKED(net_chooseaction(b));
    return r;
}

JNIEXPORT jint FN(huanpaiitem)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[10];
    int r;
    get_chars(e, a, b, 10);
    LOCKED(mj_huanpaiitem(b));
    return r;
}

JNIEXPORT jint FN(gettingmj)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[20];
    int n = len_of(e, a, 20), r;
    memset(b, 0, sizeof b);
    LOCKED(mj_gettingmj(b, n));
    (*e)->SetCharArrayRegion(e, a, 0, n, b);
    return r;
}

static jint fan_records(JNIEnv *e, jintArray a, int real)
{
    jint b[200];
    int n = len_of(e, a, 200), r;
    memset(b, 0, sizeof b);
    (*e)->GetIntArrayRegion(e, a, 0, n < 2 ? n : 2, b);
    LOCKED(real ? mj_getrealtingfannum((int *)b, n) : mj_gettingfannum((int *)b, n));
    (*e)->SetIntArrayRegion(e, a, 0, n, b);
    return r;
}

JNIEXPORT jint FN(gettingfannum)(JNIEnv *e, jobject o, jintArray a) { return fan_records(e, a, 0); }
JNIEXPORT jint FN(getrealtingfannum)(JNIEnv *e, jobject o, jintArray a) { return fan_records(e, a, 1); }

JNIEXPORT jint FN(savegame)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[10];
    int ids[4], r;
    get_chars(e, a, b, 10);
    for (int i = 0; i < 4; i++) ids[i] = b[i];
    jni_files_dir(e);
    LOCKED(mj_savegame(ids));
    return r;
}

JNIEXPORT jint FN(haverec)(JNIEnv *e, jobject o) { jint r; jni_files_dir(e); LOCKED(mj_haverec()); return r; }
JNIEXPORT jint FN(loadgame)(JNIEnv *e, jobject o) { jint r; jni_files_dir(e); LOCKED(mj_loadgame()); return r; }

static jstring credential(JNIEnv *e, int pwd)
{
    char u[128], p[128];
    jni_files_dir(e);
    jni_lock();
    mj_cred_load(u, p, sizeof u);
    jni_unlock();
    return (*e)->NewStringUTF(e, pwd ? p : u);
}

JNIEXPORT jstring FN(getnetusername)(JNIEnv *e, jobject o) { return credential(e, 0); }
JNIEXPORT jstring FN(getnetuserpwd)(JNIEnv *e, jobject o) { return credential(e, 1); }
