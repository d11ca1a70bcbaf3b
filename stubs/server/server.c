/*
 * server.c - a plain stand-in for the game's server, which can't be had. It keeps accounts
 * (DATADIR/accounts.txt, one tab-separated line each), answers logins and registrations, runs the
 * lobby (rooms, online counts, coins, the daily login prize, the daily task, the video gift) and
 * seats each player at a table with three robot players, which the library's own rules and AI
 * (src/main/c without the JNI files) play. Frames as in src/main/c/wire.h.
 *
 * Run: daltezo-server PORT DATADIR [TURN_SECONDS [SPEED]]
 * It listens on this machine's loopback; PORT 0 takes a free port. It prints "port N" once ready.
 * TURN_SECONDS (default 15) is the time a player has to act before the server acts for it
 * (0: at once); SPEED is the robots' speed as setspeed takes it (default 10).
 */
#include <errno.h>
#include <poll.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include "mj.h"
#include "wire.h"

#define MAXC 64
#define MAXT 64
#define TICK 20

typedef struct {
    char name[64], pwd[16], email[64];
    int flag, sex, coins, last, streak, prize_day, games, games_day, task_day, video_day;
} acct_t;

typedef struct {
    int fd, acct, room, n;
    uint8_t in[4 + 2 * REC + PAYLOAD_MAX];
} conn_t;

/* a table: the player at seat 0 of g (table seat hs), robots at the others */
typedef struct {
    int used, room, acct, conn, hs, hands, pending, sex[4];
    long long deadline;
    char names[4][64];
    uint16_t snd[MAX_SOUNDS][4]; int nsnd;
    game_t g;
} table_t;

static const struct { const char *name; int min, base; } ROOMS[] = {
    { "新手房", 500, 1 }, { "初級房", 2000, 2 }, { "中級房", 10000, 5 }, { "高級房", 50000, 10 },
};
#define NROOMS 4
static const int PRIZE[7] = { 1000, 1200, 1500, 1800, 2200, 2500, 3000 };
static const char *ROBOTS[8] = { "阿強", "小美", "老王", "阿珍", "大牛", "小玉", "阿德", "美玲" };
enum { TASK_GAMES = 8, TASK_COINS = 1000, VIDEO_COINS = 1000, START_COINS = 10000, ROBOT_COINS = 50000 };

static acct_t *A;
static int na;
static conn_t C[MAXC];
static table_t T[MAXT];
static char dir[512];
static int turn_ms = 15000;

static long long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static int today(void) { return (int)(time(NULL) / 86400); }

/* --- accounts --- */

static void load(void)
{
    char p[600], line[512];
    FILE *f;
    snprintf(p, sizeof p, "%s/accounts.txt", dir);
    if (!(f = fopen(p, "r"))) return;
    while (fgets(line, sizeof line, f)) {
        acct_t a;
        memset(&a, 0, sizeof a);
        if (sscanf(line, "%63[^\t]\t%15[^\t]\t%63[^\t]\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d",
                   a.name, a.pwd, a.email, &a.flag, &a.sex, &a.coins, &a.last, &a.streak, &a.prize_day,
                   &a.games, &a.games_day, &a.task_day, &a.video_day) != 13) continue;
        A = realloc(A, (na + 1) * sizeof *A);
        A[na++] = a;
    }
    fclose(f);
}

static void save(void)
{
    char p[600], q[620];
    FILE *f;
    snprintf(p, sizeof p, "%s/accounts.txt", dir);
    snprintf(q, sizeof q, "%s.new", p);
    if (!(f = fopen(q, "w"))) return;
    for (int i = 0; i < na; i++)
        fprintf(f, "%s\t%s\t%s\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\n", A[i].name, A[i].pwd, A[i].email,
                A[i].flag, A[i].sex, A[i].coins, A[i].last, A[i].streak, A[i].prize_day, A[i].games,
                A[i].games_day, A[i].task_day, A[i].video_day);
    if (fclose(f) == 0) rename(q, p);
}

static int find(const char *name)
{
    for (int i = 0; i < na; i++) if (!strcmp(A[i].name, name)) return i;
    return -1;
}

/* the width the client checks: 2 for each character beyond ASCII */
static int width(const char *s)
{
    int w = 0;
    for (; *s; s++) if ((*s & 0xc0) != 0x80) w += (*s & 0x80) ? 2 : 1;
    return w;
}

static int add(const char *name, const char *pwd, const char *email, int flag)
{
    acct_t a;
    memset(&a, 0, sizeof a);
    snprintf(a.name, sizeof a.name, "%s", name);
    snprintf(a.pwd, sizeof a.pwd, "%s", pwd);
    snprintf(a.email, sizeof a.email, "%s", *email ? email : "-");
    a.flag = flag;
    a.coins = START_COINS;
    A = realloc(A, (na + 1) * sizeof *A);
    A[na] = a;
    save();
    return na++;
}

static int games_today(acct_t *a) { return a->games_day == today() ? a->games : 0; }

/* --- sending --- */

static void out(int c, const uint16_t *r, const char *text, int n)
{
    if (c < 0 || C[c].fd < 0) return;
    if (wire_send(C[c].fd, r, text, n < 0 ? (int)strlen(text) : n)) shutdown(C[c].fd, SHUT_RDWR);
}

static void msg(int c, int type, int arg, const char *text)
{
    uint16_t r[REC] = { 0 };
    r[0] = type;
    r[1] = arg;
    out(c, r, text, -1);
}

static void coins(int c)
{
    uint16_t r[REC] = { '$' };
    rec_put32(r, 1, A[C[c].acct].coins);
    out(c, r, "", 0);
}

/* 19, 20 or 127: the values gettask hands to Java */
static void task(int c, int type, int arg, int granted, const char *text)
{
    uint16_t r[REC] = { 0 };
    acct_t *a = &A[C[c].acct];
    int v[8] = { TASK_GAMES, TASK_COINS, games_today(a), a->task_day == today(), 0, granted,
                 a->video_day == today(), type == 127 && arg == 4 ? granted : VIDEO_COINS };
    r[0] = type;
    r[3] = arg;
    for (int i = 0; i < 8; i++) r[TASK_AT + i] = v[i];
    out(c, r, text, -1);
}

/* online counts: [2] all players, [3 + i] room i's players and robots */
static void counts(uint16_t *r)
{
    for (int c = 0; c < MAXC; c++) {
        if (C[c].fd < 0 || C[c].acct < 0) continue;
        r[2]++;
        if (C[c].room >= 0) r[3 + C[c].room]++;
    }
    for (int t = 0; t < MAXT; t++) if (T[t].used) r[3 + T[t].room] += 3;
}

static void broadcast_counts(void)
{
    uint16_t r[REC] = { 'n' };
    counts(r);
    for (int c = 0; c < MAXC; c++) if (C[c].fd >= 0 && C[c].acct >= 0) out(c, r, "", 0);
}

/* --- tables --- */

static int table_of(int acct)
{
    for (int t = 0; t < MAXT; t++) if (T[t].used && T[t].acct == acct) return t;
    return -1;
}

static int pending(void)
{
    return G.phase == 1 && !G.fapai
        && ((G.step == ST_TURN && G.cur == 0) || (G.step == ST_CLAIM && G.s0opt));
}

static void send_table(table_t *t)
{
    uint16_t r[REC] = { 3 };
    char v[PAYLOAD_MAX];
    int n = wire_view(&t->g, t->hs, v);
    r[1] = t->hs;
    rec_put32(r, 2, t->pending ? (int)(t->deadline > now_ms() ? t->deadline - now_ms() : 0) : -1);
    for (int s = 0; s < 4; s++) {
        r[4 + 3 * s] = 1;
        r[5 + 3 * s] = s != t->hs;
        r[6 + 3 * s] = t->sex[s];
    }
    r[T_SOUNDS] = t->nsnd;
    for (int i = 0; i < t->nsnd; i++) {
        memcpy(r + T_SOUNDS + 1 + 4 * i, t->snd[i], sizeof t->snd[i]);
        r[T_SOUNDS + 2 + 4 * i] = (t->snd[i][1] + t->hs) % 4;
    }
    t->nsnd = 0;
    out(t->conn, r, v, n);
}

static void send_seating(table_t *t, int type)
{
    char names[300];
    uint16_t r[REC] = { 13 };
    r[1] = t->hs;
    snprintf(names, sizeof names, "%s\n%s\n%s\n%s", t->names[0], t->names[1], t->names[2], t->names[3]);
    out(t->conn, r, names, -1);
    send_table(t);
    msg(t->conn, type, 1, "");
}

static void table_free(table_t *t)
{
    t->used = 0;
    broadcast_counts();
}

static void hand_end(table_t *t)
{
    acct_t *a = &A[t->acct];
    int base = ROOMS[t->room].base;
    for (int s = 0; s < 4; s++) {
        G.p[s].score += G.p[s].currscore * (base - 1);
        G.p[s].currscore *= base;
    }
    a->coins = G.p[0].score > 0 ? G.p[0].score : 0;
    if (a->games_day != today()) a->games_day = today(), a->games = 0;
    a->games++;
    save();
    if (t->conn >= 0) { coins(t->conn); task(t->conn, 20, 0, 0, ""); }
}

/* runs the table one tick (cmd NULL) or applies the player's command, then tells the player */
static void table_step(table_t *t, const uint16_t *cmd)
{
    uint16_t a[3] = { 7, 0, 0 }, snd[4];
    int ph, r = 0, key;
    G = t->g;
    ph = G.phase;
    if (!cmd) {
        r = mj_ontimer();
        if (t->pending && pending() && now_ms() >= t->deadline + (t->conn >= 0 && turn_ms ? 2000 : 0)) {
            /* the player let the time run out: pass, or discard the drawn tile */
            player_t *p = &G.p[0];
            if (G.step == ST_CLAIM || G.choice || (G.s0opt && !G.bar_closed)) mj_chooseaction(a);
            if (G.step == ST_TURN && G.cur == 0 && !(p->has_draw && mj_playmj(p->draw.v, p->draw.s)))
                for (int i = p->n - 1; i >= 0 && !mj_playmj(p->hand[i].v, p->hand[i].s); i--) ;
            r = 1;
        }
    } else if (pending() && cmd[0] == 2 && cmd[3] < 136) {
        r = mj_playmj(cmd[3] % 36 + 1, cmd[3] / 36);
    } else if (pending() && cmd[0] == 1) {
        tile_t pick = { (uint8_t)cmd[4], (uint8_t)cmd[5] };
        player_t *p = &G.p[0];
        int idx = -1;
        for (int i = 0; i < p->n; i++) if (teq(p->hand[i], pick)) idx = i;
        if (idx < 0 && p->has_draw && teq(p->draw, pick)) idx = p->n;
        switch (cmd[3]) {
        case 2: a[0] = 0; break;
        case 4: a[0] = 2; break;
        case 3: a[0] = 1; break;
        case 5: a[0] = 6; break;
        }
        if (cmd[3] == 5 && pick.v) { a[1] = 1; a[2] = idx; }
        r = mj_chooseaction(a);
        if (r && cmd[3] == 3 && G.choice == 1 && pick.v) { a[1] = 1; a[2] = idx; r = mj_chooseaction(a); }
    } else if (cmd[0] == 'g' && (G.phase == 0 || G.phase == 2)) {
        for (int s = 1; s < 4; s++) if (G.p[s].score <= 0) G.p[s].score = ROBOT_COINS;
        G.p[0].score = A[t->acct].coins;
        G.over = 0;
        if (t->hands++) mj_newplay();
        else {
            mj_newgame();
            for (int s = 0; s < 4; s++) G.p[s].score = s ? ROBOT_COINS : A[t->acct].coins;
        }
        r = 1;
    }
    while (mj_getsoundlist(snd)) {
        if (t->nsnd == MAX_SOUNDS) memmove(t->snd, t->snd + 1, --t->nsnd * sizeof t->snd[0]);
        memcpy(t->snd[t->nsnd++], snd, sizeof snd);
    }
    /* a new moment for the player to act starts its time */
    key = pending() ? 1 + (G.step | G.cur << 4 | G.p[0].n << 8 | G.p[0].nm << 12) : 0;
    if (key && key != t->pending) t->deadline = now_ms() + turn_ms;
    t->pending = key;
    if (ph != 2 && G.phase == 2) hand_end(t);
    t->g = G;
    if (r == 1 || r == 3) send_table(t);
    if (G.phase == 2 && t->conn < 0) table_free(t);
}

static void sit(int c)
{
    acct_t *a = &A[C[c].acct];
    table_t *t = NULL;
    int room = C[c].room;
    if (table_of(C[c].acct) >= 0) { msg(c, 'g', 5, "你已经在游戏中"); return; }
    if (room < 0) { msg(c, 'g', 6, "請先進入房間。"); return; }
    if (a->coins < ROOMS[room].min) { msg(c, 'u', 0, ""); return; }
    for (int i = 0; i < MAXT && !t; i++) if (!T[i].used) t = &T[i];
    if (!t) { msg(c, 'g', 6, "暫時沒有空桌，請稍後再試。"); return; }
    memset(t, 0, sizeof *t);
    t->used = 1;
    t->room = room;
    t->acct = C[c].acct;
    t->conn = c;
    t->hs = rand() % 4;
    for (int s = 0, k = rand() % 8; s < 4; s++) {
        if (s == t->hs) { snprintf(t->names[s], 64, "%s", a->name); t->sex[s] = a->sex; continue; }
        snprintf(t->names[s], 64, "%s", ROBOTS[k]);
        t->sex[s] = k++ % 2;
        k %= 8;
    }
    memset(&G, 0, sizeof G);
    mj_initgame();
    G.rng = (uint32_t)rand() | 1;
    for (int s = 0; s < 4; s++) G.p[s].score = s ? ROBOT_COINS : a->coins;
    t->g = G;
    send_seating(t, 9);
    broadcast_counts();
}

/* --- requests --- */

static void login(int c, char *text)
{
    char *pwd = strchr(text, '\n');
    int i, t, d = today();
    uint16_t r[REC] = { 'f' };
    if (pwd) *pwd++ = 0;
    i = find(text);
    if (i < 0 || !pwd || strcmp(A[i].pwd, pwd)) { msg(c, 'w', 3, "用户名或者密码错误。"); shutdown(C[c].fd, SHUT_RDWR); return; }
    for (int k = 0; k < MAXC; k++)
        if (k != c && C[k].fd >= 0 && C[k].acct == i) { shutdown(C[k].fd, SHUT_RDWR); C[k].acct = -1; }
    if ((t = table_of(i)) >= 0) T[t].conn = -1;
    acct_t *a = &A[i];
    if (a->last != d) a->streak = a->last == d - 1 && a->streak < 7 ? a->streak + 1 : a->last == d - 1 ? 7 : 1;
    a->last = d;
    save();
    C[c].acct = i;
    C[c].room = -1;
    r[107] = a->prize_day == d ? 0 : a->streak;
    for (int k = 0; k < 7; k++) r[108 + k] = PRIZE[k] / 100;
    if (t >= 0) { r[116] = 1; r[117] = T[t].room; }
    out(c, r, "", 0);
    memset(r, 0, sizeof r);
    r[0] = '~';
    rec_put32(r, 1, 1001 + i);
    r[3] = a->sex;
    rec_put32(r, 4, a->coins);
    out(c, r, "", 0);
    char names[300] = "";
    for (int k = 0; k < NROOMS; k++) snprintf(names + strlen(names), 64, "%s%s", k ? "\n" : "", ROOMS[k].name);
    memset(r, 0, sizeof r);
    r[0] = 'q';
    r[1] = NROOMS;
    counts(r);
    out(c, r, names, -1);
    memset(r, 0, sizeof r);
    r[0] = 'p';
    r[3] = 1;
    out(c, r, "", 0);
    task(c, 19, 0, 0, "");
    broadcast_counts();
}

static void reg(int c, char *text, int quick, int flag)
{
    char *pwd = strchr(text, '\n'), *mail = pwd ? strchr(pwd + 1, '\n') : NULL, name[64], pw[16], both[100];
    if (quick) {
        do snprintf(name, sizeof name, "guest%d", 1001 + na + rand() % 9000); while (find(name) >= 0);
        snprintf(pw, sizeof pw, "%06d", rand() % 1000000);
        add(name, pw, "", 0);
        snprintf(both, sizeof both, "%s\n%s", name, pw);
        msg(c, 'r', 1, both);
        return;
    }
    if (pwd) *pwd++ = 0;
    if (mail) *mail++ = 0;
    if (!pwd || !mail || width(text) < 4 || width(text) > 18 || strlen(pwd) < 4 || strlen(pwd) > 12
        || strpbrk(text, "\t\r") || strpbrk(pwd, "\t\r") || strpbrk(mail, "\t\r") || strlen(mail) >= 64)
        msg(c, 'r', 0, "註冊資料不合法。");
    else if (find(text) >= 0) msg(c, 'r', 0, "用戶名已經存在，請換一個。");
    else { add(text, pwd, mail, flag); msg(c, 'r', 1, "註冊成功！"); }
}

static void prize(int c, int kind)
{
    acct_t *a = &A[C[c].acct];
    int d = today();
    char text[100];
    if (kind == 0) {
        if (a->prize_day == d || a->last != d) { msg(c, 'd', 0, "今日的登入獎勵已經領取。"); return; }
        a->coins += PRIZE[a->streak - 1];
        a->prize_day = d;
        task(c, 127, 0, PRIZE[a->streak - 1], "");
    } else if (kind == 1) {
        if (games_today(a) < TASK_GAMES) { msg(c, 'd', 0, "今日的對局還未打滿，不能領取。"); return; }
        if (a->task_day == d) { msg(c, 'd', 0, "今日的任務獎勵已經領取。"); return; }
        a->coins += TASK_COINS;
        a->task_day = d;
        task(c, 127, 2, TASK_COINS, "");
    } else if (kind == 3) {
        if (a->video_day == d) { msg(c, 'd', 0, "視頻獎勵每日限領1次。"); return; }
        a->coins += VIDEO_COINS;
        a->video_day = d;
        snprintf(text, sizeof text, "您已经成功领取%d游戏币奖励!", VIDEO_COINS);
        task(c, 127, 4, VIDEO_COINS, text);
    } else return;
    save();
    coins(c);
}

static void handle(int c, uint16_t *r, char *text)
{
    int t, acct = C[c].acct;
    if (r[0] == 'l') { login(c, text); return; }
    if (r[0] == 'Q' || r[0] == 'R') { reg(c, text, r[0] == 'Q', r[1]); return; }
    if (acct < 0) return;
    t = table_of(acct);
    if (t >= 0 && T[t].conn != c) t = -1;
    switch (r[0]) {
    case 'k':
        if (r[1] >= NROOMS) { msg(c, 'g', 6, "沒有這個房間。"); return; }
        C[c].room = r[1];
        if ((t = table_of(acct)) >= 0 && T[t].room == r[1] && T[t].conn < 0) {
            T[t].conn = c;
            send_seating(&T[t], 12);
        }
        broadcast_counts();
        break;
    case 'q': sit(c); break;
    case 'f': if (t >= 0) table_free(&T[t]); break;
    case 'g':
        if (t < 0) break;
        G = T[t].g;
        if ((G.phase == 0 || G.phase == 2) && A[acct].coins < ROOMS[T[t].room].min) msg(c, 'u', 0, "");
        else table_step(&T[t], r);
        break;
    case 1: case 2: if (t >= 0) table_step(&T[t], r); break;
    case 11: if (t >= 0) msg(c, 11, T[t].hs, text); break;
    case 8: prize(c, r[3]); break;
    }
}

/* --- connections --- */

static void drop(int c)
{
    int t = C[c].acct >= 0 ? table_of(C[c].acct) : -1, was = C[c].acct >= 0;
    close(C[c].fd);
    C[c].fd = C[c].acct = -1;
    if (t >= 0 && T[t].conn == c) {
        T[t].conn = -1;
        if (T[t].g.phase == 0 || T[t].g.phase == 2) table_free(&T[t]);
    }
    if (was) broadcast_counts();
}

static void readable(int c)
{
    conn_t *k = &C[c];
    ssize_t n = recv(k->fd, k->in + k->n, sizeof k->in - k->n, 0);
    if (n <= 0) { drop(c); return; }
    k->n += n;
    while (k->fd >= 0 && k->n >= 4) {
        uint32_t len = (uint32_t)k->in[0] << 24 | k->in[1] << 16 | k->in[2] << 8 | k->in[3];
        uint16_t r[REC];
        char text[PAYLOAD_MAX + 1];
        if (len < 2 * REC || len > 2 * REC + PAYLOAD_MAX) { drop(c); return; }
        if ((uint32_t)k->n < 4 + len) return;
        for (int i = 0; i < REC; i++) r[i] = k->in[4 + 2 * i] | k->in[5 + 2 * i] << 8;
        memcpy(text, k->in + 4 + 2 * REC, len - 2 * REC);
        text[len - 2 * REC] = 0;
        k->n -= 4 + len;
        memmove(k->in, k->in + 4 + len, k->n);
        handle(c, r, text);
    }
}

int main(int argc, char **argv)
{
    struct sockaddr_in sa;
    socklen_t sl = sizeof sa;
    struct pollfd pf[MAXC + 1];
    int ls, one = 1;
    long long next;
    if (argc < 3) { fprintf(stderr, "usage: %s PORT DATADIR [TURN_SECONDS [SPEED]]\n", argv[0]); return 2; }
    snprintf(dir, sizeof dir, "%s", argv[2]);
    if (argc > 3) turn_ms = atoi(argv[3]) * 1000;
    mj_setspeed(argc > 4 ? atoi(argv[4]) : 10);
    signal(SIGPIPE, SIG_IGN);
    mkdir(dir, 0755);
    load();
    srand(time(NULL) ^ getpid());
    mj_seed(rand() | 1);
    for (int c = 0; c < MAXC; c++) C[c].fd = C[c].acct = -1;
    ls = socket(AF_INET, SOCK_STREAM, 0);
    setsockopt(ls, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    memset(&sa, 0, sizeof sa);
    sa.sin_family = AF_INET;
    sa.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    sa.sin_port = htons(atoi(argv[1]));
    if (bind(ls, (struct sockaddr *)&sa, sizeof sa) || listen(ls, 16)) { perror("listen"); return 1; }
    getsockname(ls, (struct sockaddr *)&sa, &sl);
    printf("port %d\n", ntohs(sa.sin_port));
    fflush(stdout);
    next = now_ms() + TICK;
    for (;;) {
        int n = 0, wait = (int)(next - now_ms());
        pf[n++] = (struct pollfd){ ls, POLLIN, 0 };
        for (int c = 0; c < MAXC; c++) if (C[c].fd >= 0) pf[n++] = (struct pollfd){ C[c].fd, POLLIN, 0 };
        if (poll(pf, n, wait > 0 ? wait : 0) < 0 && errno != EINTR) return 1;
        for (int i = 1; i < n; i++) {
            if (!(pf[i].revents & (POLLIN | POLLHUP | POLLERR))) continue;
            for (int c = 0; c < MAXC; c++) if (C[c].fd == pf[i].fd) { readable(c); break; }
        }
        if (pf[0].revents & POLLIN) {
            int fd = accept(ls, NULL, NULL), c;
            struct timeval tv = { 2, 0 };
            for (c = 0; c < MAXC && C[c].fd >= 0; c++) ;
            if (fd >= 0 && c == MAXC) close(fd);
            else if (fd >= 0) {
                setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
                setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
                C[c].fd = fd;
                C[c].acct = C[c].room = -1;
                C[c].n = 0;
            }
        }
        if (now_ms() >= next) {
            for (int t = 0; t < MAXT; t++) if (T[t].used && T[t].hands) table_step(&T[t], NULL);
            next += TICK;
            if (next < now_ms()) next = now_ms() + TICK;
        }
    }
}
