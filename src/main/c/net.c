/*
 * net.c - the network natives of GameEngine: the client of the game server (here the stand-in
 * stubs/server/server.c) over TCP with the frames of wire.h. The server's host:port comes from
 * the Java system property "daltezo.server" (default localhost:7650), read at each connect.
 * recvmsg blocks for one frame and applies it under jni.c's one lock: rooms, names, coins, tasks,
 * and the table, which goes into the game state G turned so that this player sits at 0, so the
 * single-player readers (getgameinfo, hints) show it. getmsgbuf hands the records to Java.
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include "mj.h"
#include "wire.h"

#define FN(name) JNICALL Java_net_melsalia_daltezo_GameEngine_##name
#define QMAX 32
#define TEXT 512

void jni_lock(void);
void jni_unlock(void);
void jni_files_dir(JNIEnv *e);

static struct {
    int fd, rfd, reading;               /* game and registration connections, the one being read */
    char user[64], pwd[64], msg[TEXT];
    uint16_t q[QMAX][REC]; char qt[QMAX][TEXT]; int qh, qn;
    int online[11], nrooms; char rooms[10][64], names[4][64];
    int myid, mysex, coins, task[8];
    int table, seat, flags[12]; long long deadline;
    uint16_t snd[64][4]; int sh, sn;
    int pick; tile_t picked;            /* the chi or kong tile chosen through chimj */
} S = { .fd = -1, .rfd = -1, .reading = -1 };

static long long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static void jstr(JNIEnv *e, jstring s, char *out, int len)
{
    const char *c = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
    snprintf(out, len, "%s", c ? c : "");
    if (c) (*e)->ReleaseStringUTFChars(e, s, c);
}

/* a connection to the server named by the system property daltezo.server */
static int dial(JNIEnv *e)
{
    char addr[256] = "localhost:7650", *port;
    struct addrinfo hints, *res, *a;
    jclass c = (*e)->FindClass(e, "java/lang/System");
    jmethodID m = c ? (*e)->GetStaticMethodID(e, c, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    jstring v = m ? (*e)->CallStaticObjectMethod(e, c, m, (*e)->NewStringUTF(e, "daltezo.server")) : NULL;
    int fd = -1, one = 1;
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionClear(e); v = NULL; }
    if (v) jstr(e, v, addr, sizeof addr);
    if (!(port = strrchr(addr, ':'))) return -1;
    *port++ = 0;
    memset(&hints, 0, sizeof hints);
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(addr, port, &hints, &res)) return -1;
    for (a = res; a && fd < 0; a = a->ai_next) {
        fd = socket(a->ai_family, SOCK_STREAM, 0);
        if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen)) { close(fd); fd = -1; }
    }
    freeaddrinfo(res);
    if (fd >= 0) setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
    return fd;
}

static int send_text(int fd, int type, int arg, const char *text)
{
    uint16_t r[REC] = { 0 };
    r[0] = type;
    r[1] = arg;
    return wire_send(fd, r, text, strlen(text)) == 0;
}

static void queue(const uint16_t *r, const char *text)
{
    if (S.qn == QMAX) return;
    int i = (S.qh + S.qn++) % QMAX;
    memcpy(S.q[i], r, sizeof S.q[i]);
    snprintf(S.qt[i], TEXT, "%.*s", TEXT - 1, text ? text : "");
}

/* the lines of text into n names */
static void lines(const char *text, char (*out)[64], int n, int turn)
{
    for (int i = 0; i < n; i++) {
        int k = strcspn(text, "\n");
        snprintf(out[(i + turn) % n], 64, "%.*s", k < 63 ? k : 63, text);
        text += text[k] ? k + 1 : k;
    }
}

static void table(const uint16_t *r, const char *p, int n)
{
    game_t v;
    if (n != sizeof v) return;
    memcpy(&v, p, sizeof v);
    S.seat = r[1] & 3;
    wire_rotate(&v, 4 - S.seat);
    /* a chi or kong choice being made here outlives a refresh of the same moment */
    if (G.choice && !v.choice && v.step == G.step && v.cur == G.cur && v.s0opt == G.s0opt) v.choice = G.choice;
    G = v;
    S.deadline = rec_get32(r, 2) < 0 ? -1 : now_ms() + rec_get32(r, 2);
    for (int s = 0; s < 4; s++)
        for (int k = 0; k < 3; k++) S.flags[3 * ((s - S.seat + 4) % 4) + k] = r[4 + 3 * s + k];
    for (int i = 0; i < r[T_SOUNDS] && i < MAX_SOUNDS && S.sn < 64; i++) {
        uint16_t *s = S.snd[(S.sh + S.sn++) % 64];
        memcpy(s, r + T_SOUNDS + 1 + 4 * i, 4 * sizeof *s);
        s[1] = (s[1] - S.seat + 4) % 4;
    }
    S.table = 1;
}

static void apply(uint16_t *r, char *p, int n)
{
    switch (r[0]) {
    case 'f': mj_cred_store(S.user, S.pwd); break;
    case '~': S.myid = rec_get32(r, 1); S.mysex = r[3]; S.coins = rec_get32(r, 4); break;
    case '$': S.coins = rec_get32(r, 1); return;
    case 3: table(r, p, n); return;
    case 'q':
        S.nrooms = r[1] < 10 ? r[1] : 10;
        lines(p, S.rooms, S.nrooms, 0);
        p = NULL;
        /* fall through: the counts */
    case 'n': case 'o':
        for (int i = 0; i < 11; i++) S.online[i] = r[2 + i];
        break;
    case 19: case 20: case 127:
        for (int i = 0; i < 8; i++) S.task[i] = r[TASK_AT + i];
        break;
    case 13:
        S.seat = r[1] & 3;
        lines(p, S.names, 4, 4 - S.seat);
        p = NULL;
        break;
    case 11:
        if (r[1] < 4) r[1] = (r[1] - S.seat + 4) % 4;
        break;
    }
    queue(r, p);
}

JNIEXPORT jint FN(loginsvr)(JNIEnv *e, jobject o, jstring u, jstring p)
{
    char user[64], pwd[64], text[130];
    int fd, ok;
    jstr(e, u, user, sizeof user);
    jstr(e, p, pwd, sizeof pwd);
    jni_files_dir(e);
    if ((fd = dial(e)) < 0) return 0;
    snprintf(text, sizeof text, "%s\n%s", user, pwd);
    jni_lock();
    if (S.fd >= 0) shutdown(S.fd, SHUT_RDWR);
    S.table = S.qn = 0;
    memcpy(S.user, user, sizeof user);
    memcpy(S.pwd, pwd, sizeof pwd);
    ok = send_text(fd, 'l', 0, text);
    S.fd = ok ? fd : -1;
    jni_unlock();
    if (!ok) close(fd);
    return ok;
}

JNIEXPORT jint FN(recvmsg)(JNIEnv *e, jobject o, jcharArray b)
{
    uint16_t r[REC];
    char p[PAYLOAD_MAX + 1];
    int fd, n;
    jni_lock();
    fd = S.fd != S.reading ? S.fd : -1;     /* one reader per connection */
    if (fd >= 0) S.reading = fd;
    jni_unlock();
    if (fd < 0) return -1;
    n = wire_recv(fd, r, p);
    jni_lock();
    S.reading = -1;
    if (n >= 0) apply(r, p, n);
    else if (S.fd == fd) S.fd = -1, S.table = 0;
    jni_unlock();
    if (n < 0) close(fd);
    return n < 0 ? -1 : 1;
}

/* the queued records, at most 15 and at most one that carries a text (getmessage's) */
JNIEXPORT jint FN(getmsgbuf)(JNIEnv *e, jobject o, jcharArray a)
{
    static uint16_t b[1 + 15 * REC];
    int k = 0, texts = 0, len = a ? (*e)->GetArrayLength(e, a) : 0;
    if (len < 1) return 0;
    jni_lock();
    while (S.qn && k < 15 && 1 + (k + 1) * REC <= len) {
        char *t = S.qt[S.qh];
        if (*t && texts++) break;
        if (*t) memcpy(S.msg, t, TEXT);
        memcpy(b + 1 + k++ * REC, S.q[S.qh], sizeof S.q[0]);
        S.qh = (S.qh + 1) % QMAX;
        S.qn--;
    }
    b[0] = k * REC;
    jni_unlock();
    (*e)->SetCharArrayRegion(e, a, 0, 1 + k * REC, b);
    return k;
}

JNIEXPORT jint FN(sendmsg)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t r[REC] = { 0 };
    int n = a ? (*e)->GetArrayLength(e, a) : 0, ok;
    (*e)->GetCharArrayRegion(e, a, 0, n < REC ? n : REC, r);
    jni_lock();
    if (r[0] == 1) {
        if ((r[3] == 3 || r[3] == 5) && S.pick) { r[4] = S.picked.s; r[5] = S.picked.v; }
        S.pick = G.s0opt = G.choice = 0;
    }
    if (r[0] == 'f') S.table = 0;
    ok = wire_send(S.fd, r, NULL, 0) == 0;
    jni_unlock();
    return ok;
}

JNIEXPORT jint FN(sendtalk)(JNIEnv *e, jobject o, jstring s)
{
    char t[TEXT];
    int ok;
    jstr(e, s, t, sizeof t);
    jni_lock();
    ok = send_text(S.fd, 11, 0, t);
    jni_unlock();
    return ok;
}

JNIEXPORT jint FN(disconnectsvr)(JNIEnv *e, jobject o)
{
    jni_lock();
    if (S.fd >= 0) shutdown(S.fd, SHUT_RDWR);
    S.table = 0;
    jni_unlock();
    return 1;
}

/* jni.c's chooseaction and getsoundlist: at a network table the pass goes to the server and the
   sounds come from it */
int net_chooseaction(const uint16_t *a)
{
    uint16_t r[REC] = { 1 };
    if (!S.table) return mj_chooseaction(a);
    if (a[0] != 7) return 0;
    S.pick = G.s0opt = G.choice = 0;
    return wire_send(S.fd, r, NULL, 0) == 0;
}

int net_getsoundlist(uint16_t *s)
{
    if (!S.table) return mj_getsoundlist(s);
    if (!S.sn) return 0;
    memcpy(s, S.snd[S.sh], sizeof S.snd[0]);
    S.sh = (S.sh + 1) % 64;
    S.sn--;
    return 1;
}

/* jni.c's getgameinfo: at a table before its first hand the ready button (5) is on */
void net_gameinfo(uint16_t *b, int n)
{
    if (S.table && G.phase == 0 && n >= 26) b[n - 16] = b[n - 15] = 1;
}

/* the action display fades here as offline: 2 when it changed */
JNIEXPORT jint FN(onnettimer)(JNIEnv *e, jobject o)
{
    int r = 1;
    jni_lock();
    for (int s = 0; s < 4 && S.table; s++)
        if (G.p[s].action && G.p[s].action_t > 0 && --G.p[s].action_t == 0) { G.p[s].action = 0; r = 2; }
    jni_unlock();
    return r;
}

/* seconds left for this player to act, -1 when it is not to act */
JNIEXPORT jint FN(ontime)(JNIEnv *e, jobject o)
{
    long long d, left;
    jni_lock();
    d = S.table ? S.deadline : -1;
    jni_unlock();
    if (d < 0) return -1;
    left = d - now_ms();
    return left <= 0 ? 0 : (int)((left + 999) / 1000);
}

JNIEXPORT jint FN(netgetgameinfo)(JNIEnv *e, jobject o, jcharArray a)
{
    uint16_t b[15] = { 0 };
    int n = a ? (*e)->GetArrayLength(e, a) : 0;
    jni_lock();
    for (int i = 0; i < 12; i++) b[3 + i] = S.flags[i];
    jni_unlock();
    (*e)->SetCharArrayRegion(e, a, 0, n < 15 ? n : 15, b);
    return 1;
}

/* whether seat 0 may kong t on its own turn */
static int kong_tile(tile_t t)
{
    player_t *p = &G.p[0];
    int n = p->has_draw && teq(p->draw, t);
    for (int i = 0; i < p->n; i++) n += teq(p->hand[i], t);
    for (int j = 0; j < p->nm && n; j++) if (p->m[j].kind == 1 && teq(p->m[j].t[0], t)) return 1;
    return n == 4;
}

/* 1: one chi run; more: seat 0 picks the run (choice 2) */
JNIEXPORT jint FN(chicount)(JNIEnv *e, jobject o)
{
    int n = 0;
    jni_lock();
    if (S.table && G.step == ST_CLAIM && (G.s0opt & OPT_CHI)) {
        for (int b = 0; b < 3; b++) n += G.chimask >> b & 1;
        if (n > 1) G.choice = 2;
    }
    jni_unlock();
    return n;
}

/* 1: one kong; 2: seat 0 picks the tile (choice 1) */
JNIEXPORT jint FN(gangcount)(JNIEnv *e, jobject o)
{
    int n = 0;
    jni_lock();
    if (S.table && (G.s0opt & OPT_GANG)) {
        if (G.step == ST_CLAIM) n = 1;
        else for (int k = 0; k < 34; k++) n += kong_tile(tof(k));
        if (n > 1) { G.choice = 1; n = 2; }
    }
    jni_unlock();
    return n;
}

/* records the hand tile at idx (CardNum: the drawn tile) as the chi (1) or kong (2) choice */
JNIEXPORT jint FN(chimj)(JNIEnv *e, jobject o, jint idx)
{
    int r = 0;
    tile_t t = { 0, 0 };
    jni_lock();
    player_t *p = &G.p[0];
    if (idx >= 0 && idx < p->n) t = p->hand[idx];
    else if (idx == p->n && p->has_draw) t = p->draw;
    if (!S.table || !t.v) r = 0;
    else if (G.step == ST_CLAIM && (G.s0opt & OPT_CHI) && t.s == G.disc.s && t.v != G.disc.v
             && t.v + 2 >= G.disc.v && t.v <= G.disc.v + 2) r = 1;
    else if (G.step == ST_TURN && (G.s0opt & OPT_GANG) && kong_tile(t)) r = 2;
    if (r) { S.pick = 1; S.picked = t; }
    jni_unlock();
    return r;
}

/* the hints read G, which is the table itself */
JNIEXPORT jint FN(setmjnum)(JNIEnv *e, jobject o) { return 1; }

/* registration: its own connection, one request and one answer ('r') */
static int reg_open(JNIEnv *e, int type, int flag, const char *text)
{
    struct timeval tv = { 10, 0 };
    int fd = dial(e);
    if (fd < 0) return 0;
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    if (!send_text(fd, type, flag, text)) { close(fd); return 0; }
    jni_lock();
    if (S.rfd >= 0) close(S.rfd);
    S.rfd = fd;
    jni_unlock();
    return 1;
}

/* 1 accepted, 0 refused, -1 no answer */
static int reg_answer(char *text)
{
    uint16_t r[REC];
    int fd, n;
    jni_lock();
    fd = S.rfd;
    S.rfd = -1;
    jni_unlock();
    if (fd < 0) return -1;
    n = wire_recv(fd, r, text);
    close(fd);
    return n < 0 || r[0] != 'r' ? -1 : r[1] == 1;
}

JNIEXPORT jint FN(quickreg)(JNIEnv *e, jobject o, jcharArray b) { return reg_open(e, 'Q', 0, ""); }

/* b[0] 1 with the account at b[1..20] and the password at b[21..32] */
JNIEXPORT jint FN(recvregmsg)(JNIEnv *e, jobject o, jcharArray b)
{
    char t[PAYLOAD_MAX + 1], *pw;
    uint16_t out[33] = { 0 };
    int k = reg_answer(t);
    if (k < 0) return -1;
    out[0] = k;
    if (!(pw = strchr(t, '\n'))) pw = "";
    else *pw++ = 0;
    for (int i = 0; k && i < 20 && t[i]; i++) out[1 + i] = (uint8_t)t[i];
    for (int i = 0; k && i < 12 && pw[i]; i++) out[21 + i] = (uint8_t)pw[i];
    (*e)->SetCharArrayRegion(e, b, 0, 33, out);
    return 1;
}

JNIEXPORT jint FN(reginfo1)(JNIEnv *e, jobject o, jstring u, jstring p, jstring n, jchar f)
{
    char user[64], pwd[64], mail[128], text[260];
    jstr(e, u, user, sizeof user);
    jstr(e, p, pwd, sizeof pwd);
    jstr(e, n, mail, sizeof mail);
    snprintf(text, sizeof text, "%s\n%s\n%s", user, pwd, mail);
    return reg_open(e, 'R', f, text);
}

JNIEXPORT jint FN(reginfo)(JNIEnv *e, jobject o, jstring u, jstring p, jchar f)
{
    return Java_net_melsalia_daltezo_GameEngine_reginfo1(e, o, u, p, NULL, f);
}

/* always 1 (the caller waits for it): b[0] 1 registered; the server's text through getmessage */
JNIEXPORT jint FN(recvreginfomsg)(JNIEnv *e, jobject o, jcharArray b)
{
    char t[PAYLOAD_MAX + 1];
    int k = reg_answer(t);
    uint16_t ok = k == 1;
    jni_lock();
    snprintf(S.msg, TEXT, "%.*s", TEXT - 1, k < 0 ? "连接到服务器失败，可能是网络故障或者服务器维护" : t);
    jni_unlock();
    (*e)->SetCharArrayRegion(e, b, 0, 1, &ok);
    return 1;
}

static jstring text_of(JNIEnv *e, const char *s)
{
    char t[TEXT];
    jni_lock();
    snprintf(t, sizeof t, "%s", s);
    jni_unlock();
    return (*e)->NewStringUTF(e, t);
}

JNIEXPORT jstring FN(getmessage)(JNIEnv *e, jobject o) { return text_of(e, S.msg); }
JNIEXPORT jstring FN(getroomname)(JNIEnv *e, jobject o, jint i) { return text_of(e, S.rooms[i >= 0 && i < 10 ? i : 0]); }
JNIEXPORT jstring FN(getplayername)(JNIEnv *e, jobject o, jint seat) { return text_of(e, S.names[seat & 3]); }
JNIEXPORT jint FN(getmyinfo)(JNIEnv *e, jobject o) { return S.coins; }
JNIEXPORT jint FN(getmyid)(JNIEnv *e, jobject o) { return S.myid; }
JNIEXPORT jint FN(getmysex)(JNIEnv *e, jobject o) { return S.mysex; }

JNIEXPORT jint FN(getroominfo)(JNIEnv *e, jobject o, jcharArray b)
{
    uint16_t n = S.nrooms;
    (*e)->SetCharArrayRegion(e, b, 0, 1, &n);
    return n;
}

static jint ints(JNIEnv *e, jintArray a, const int *v, int n)
{
    jint b[11];
    int len = a ? (*e)->GetArrayLength(e, a) : 0;
    if (n > len) n = len;
    jni_lock();
    for (int i = 0; i < n; i++) b[i] = v[i];
    jni_unlock();
    (*e)->SetIntArrayRegion(e, a, 0, n, b);
    return n;
}

JNIEXPORT jint FN(getonline)(JNIEnv *e, jobject o, jintArray a) { return ints(e, a, S.online, 11); }
JNIEXPORT jint FN(gettask)(JNIEnv *e, jobject o, jintArray a) { return ints(e, a, S.task, 8); }

/* no callers */
JNIEXPORT jint FN(connectsvr)(JNIEnv *e, jobject o, jcharArray b) { return 0; }
JNIEXPORT jint FN(ontimer1)(JNIEnv *e, jobject o) { return 0; }
JNIEXPORT jint FN(getdhcount)(JNIEnv *e, jobject o, jcharArray b) { return 0; }
JNIEXPORT jint FN(quickreginfo)(JNIEnv *e, jobject o, jcharArray b) { return 0; }
JNIEXPORT jstring FN(getteststring)(JNIEnv *e, jobject o) { return (*e)->NewStringUTF(e, ""); }
