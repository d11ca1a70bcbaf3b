/*
 * test_server.c - the stand-in game server (target/native/daltezo-server, built before the tests)
 * through its frames (wire.h): registration and login refusals, the records the lobby reads, the
 * prizes and their refusals; and the table views the library turns. Prints "N passed, N failed".
 */
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <sys/wait.h>
#include "mj.h"
#include "wire.h"
/* the server's own functions, for the table rules below */
#define main server_main
#include "../../../stubs/server/server.c"
#undef main

static int passed, failed, port;
static pid_t pid;
static char tdir[64];
#define CHECK(c, msg) do { if (c) passed++; else { failed++; printf("FAIL line %d: %s\n", __LINE__, msg); } } while (0)

static uint16_t R[REC];
static char P[PAYLOAD_MAX + 1];

/* a fresh server over a data folder holding these accounts */
static void start(const char *accounts, const char *turn)
{
    int fd[2];
    char path[128], line[64] = "";
    FILE *f;
    if (pid) { kill(pid, SIGTERM); waitpid(pid, NULL, 0); }
    snprintf(tdir, sizeof tdir, "/tmp/dzsrv%d", getpid());
    mkdir(tdir, 0755);
    snprintf(path, sizeof path, "%s/accounts.txt", tdir);
    f = fopen(path, "w");
    fputs(accounts, f);
    fclose(f);
    if (pipe(fd)) exit(1);
    if (!(pid = fork())) {
        dup2(fd[1], 1);
        execl("target/native/daltezo-server", "daltezo-server", "0", tdir, turn, "50", (char *)NULL);
        _exit(1);
    }
    close(fd[1]);
    f = fdopen(fd[0], "r");
    if (!fgets(line, sizeof line, f) || sscanf(line, "port %d", &port) != 1) { printf("no server\n"); exit(1); }
}

static int dial(void)
{
    struct sockaddr_in a;
    struct timeval tv = { 5, 0 };
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    memset(&a, 0, sizeof a);
    a.sin_family = AF_INET;
    a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    a.sin_port = htons(port);
    if (connect(fd, (struct sockaddr *)&a, sizeof a)) { printf("connect failed\n"); exit(1); }
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    return fd;
}

static void put(int fd, int type, int a1, int a3, const char *text)
{
    uint16_t r[REC] = { 0 };
    r[0] = type; r[1] = a1; r[3] = a3;
    wire_send(fd, r, text, strlen(text));
}

/* reads frames until one of this type (R, P); 0 when none comes */
static int get(int fd, int type)
{
    int n;
    while ((n = wire_recv(fd, R, P)) >= 0) if (R[0] == type) return n + 1;
    return 0;
}

static int enter(const char *user)
{
    int fd = dial();
    put(fd, 'l', 0, 0, user);
    return fd;
}

static void registration(void)
{
    int fd = dial();
    put(fd, 'R', 1, 0, "amy1\npass1\namy@mail.example");
    CHECK(get(fd, 'r') && R[1] == 1 && strstr(P, "成功"), "registered");
    fd = dial();
    put(fd, 'R', 0, 0, "amy1\nother\namy@mail.example");
    CHECK(get(fd, 'r') && R[1] == 0 && strstr(P, "已經存在"), "a taken name is refused with the server's text");
    fd = dial();
    put(fd, 'R', 0, 0, "abc\npass1\na@b.c");
    CHECK(get(fd, 'r') && R[1] == 0, "a name under 4 is refused");
    fd = dial();
    put(fd, 'R', 0, 0, "abcd\n1234567890123\na@b.c");
    CHECK(get(fd, 'r') && R[1] == 0, "a password over 12 is refused");
    fd = dial();
    put(fd, 'Q', 0, 0, "");
    CHECK(get(fd, 'r') && R[1] == 1 && strchr(P, '\n'), "quick registration answers name and password");
    fd = enter(P);
    CHECK(get(fd, 'f'), "the quick account logs in");
    fd = enter("amy1\nwrong");
    CHECK(get(fd, 'w') && strstr(P, "密码错误"), "a wrong password is refused as 'w' with its text");
    CHECK(recv(fd, P, 1, 0) == 0, "a refused login's connection ends");
}

static void lobby(void)
{
    int fd = enter("amy1\npass1"), coins = 0;
    CHECK(get(fd, 'f') && R[107] == 1 && R[108] == 10 && R[114] == 30 && R[116] == 0, "'f': first day, prizes / 100");
    CHECK(get(fd, '~') && rec_get32(R, 1) > 1000 && (coins = rec_get32(R, 4)) == 10000, "'~': id and coins");
    CHECK(get(fd, 'q') && R[1] == 4 && !strncmp(P, "新手房\n初級房", strlen("新手房\n初級房")) && R[2] >= 1, "'q': rooms, names, online");
    CHECK(get(fd, 'p') && R[1] == 0 && R[3] == 1, "'p': table info ok");
    CHECK(get(fd, 19) && R[TASK_AT] == 8 && R[TASK_AT + 2] == 0 && R[TASK_AT + 6] == 0, "19: the task, nothing played");
    put(fd, 8, 0, 0, "");
    CHECK(get(fd, 127) && R[3] == 0 && get(fd, '$') && rec_get32(R, 1) == coins + 1000, "daily prize: 127, coins added");
    put(fd, 8, 0, 0, "");
    CHECK(get(fd, 'd') && strstr(P, "已經領取"), "the daily prize is given once");
    put(fd, 8, 0, 1, "");
    CHECK(get(fd, 'd') && strstr(P, "還未打滿"), "the task prize waits for the games");
    put(fd, 8, 0, 3, "");
    CHECK(get(fd, 127) && R[3] == 4 && R[TASK_AT + 7] == 1000 && R[TASK_AT + 6] == 1 && *P, "video gift: 127 with 4 and the text");
    put(fd, 8, 0, 3, "");
    CHECK(get(fd, 'd'), "the video gift is given once a day");
    int fd2 = enter("amy1\npass1");
    CHECK(get(fd2, 'f') && R[107] == 0, "second login today: the prize is taken");
    CHECK(!get(fd, 'n'), "a second login closes the first");
}

static void days(void)
{
    char a[600];
    int d = (int)(time(NULL) / 86400);
    snprintf(a, sizeof a, "bob1\tpass1\t-\t0\t1\t500\t%d\t3\t0\t8\t%d\t0\t0\ncat1\tpass1\t-\t0\t0\t500\t%d\t5\t0\t0\t0\t0\t0\n",
             d - 1, d, d - 3);
    start(a, "15");
    int fd = enter("bob1\npass1");
    CHECK(get(fd, 'f') && R[107] == 4, "a login the day after goes on with the streak");
    CHECK(get(fd, '~') && R[3] == 1, "sex from the account");
    put(fd, 8, 0, 1, "");
    CHECK(get(fd, 127) && R[3] == 2 && R[TASK_AT + 5] == 1000 && R[TASK_AT + 3] == 1, "task prize once the games are played");
    put(fd, 8, 0, 1, "");
    CHECK(get(fd, 'd'), "the task prize is given once");
    fd = enter("cat1\npass1");
    CHECK(get(fd, 'f') && R[107] == 1, "a gap of days starts the streak again");
    put(fd, 'q', 19, 0, "");
    CHECK(get(fd, 'g') && R[1] == 6, "a table needs a room first");
    put(fd, 'k', 9, 0, "");
    CHECK(get(fd, 'g') && *P, "no such room");
    put(fd, 'k', 1, 0, "");
    put(fd, 'q', 19, 0, "");
    CHECK(get(fd, 'u'), "a room above the player's coins: 'u'");
}

static game_t V;
static int ms;

/* table records until one where this player is to act (or the hand is over); V turned to seat 0 */
static int decision(int fd)
{
    for (int i = 0; i < 3000 && get(fd, 3); i++) {
        memcpy(&V, P, sizeof V);
        wire_rotate(&V, 4 - R[1]);
        ms = rec_get32(R, 2);
        if (ms >= 0 || V.phase == 2) return 1;
    }
    return 0;
}

static void table(void)
{
    int fd = enter("cat1\npass1"), hs = 0, masked = 1;
    put(fd, 'k', 0, 0, "");
    put(fd, 'q', 19, 1, "");
    CHECK(get(fd, 13) && (hs = R[1]) < 4, "13: names and the player's seat");
    const char *p = P;
    for (int i = 0; i < hs; i++) p = strchr(p, '\n') + 1;
    CHECK(!strncmp(p, "cat1", 4), "the player's name at its seat");
    CHECK(get(fd, 3) && R[1] == hs && R[4 + 3 * hs] == 1 && R[5 + 3 * hs] == 0 && R[5 + 3 * ((hs + 1) % 4)] == 1,
          "3: seats occupied, robots ready, the player not");
    memcpy(&V, P, sizeof V);
    CHECK(V.phase == 0, "the table waits for ready");
    CHECK(get(fd, 9), "9: the table starts");
    put(fd, 11, 0, 0, "大家好，很高兴见到各位");
    CHECK(get(fd, 11) && R[1] == hs && !strcmp(P, "大家好，很高兴见到各位"), "chat comes back from the player's seat");
    put(fd, 'q', 19, 1, "");
    CHECK(get(fd, 'g') && R[1] == 5, "a second table is refused");
    put(fd, 'g', 0, 0, "");
    CHECK(decision(fd) && V.phase == 1 && ms > 0 && ms <= 15000, "ready starts the hand; the player's time to act");
    for (int s = 1; s < 4; s++) for (int i = 0; i < V.p[s].n; i++) masked &= !V.p[s].hand[i].v;
    CHECK(V.p[0].n > 0 && V.p[0].hand[0].v && masked && !V.wall[V.head].v, "the player sees its own tiles only");
    close(fd);
    fd = enter("cat1\npass1");
    CHECK(get(fd, 'f') && R[116] == 1 && R[117] == 0, "a login during a hand: 'f' with the relogin room");
    put(fd, 'k', 0, 0, "");
    CHECK(get(fd, 13) && R[1] == hs && get(fd, 3) && get(fd, 12) && R[1] == 1, "'k' puts it back at its table (12)");
    put(fd, 'f', 0, 0, "");
    put(fd, 'q', 19, 1, "");
    CHECK(get(fd, 13) && get(fd, 3) && get(fd, 9), "after leaving, a new table");
}

/* seat 0's hand of the server's table G from "v s" pairs (suit 0 wan, 1 tiao, 2 tong, 3 honours) */
static void deal(const char *h)
{
    memset(&G, 0, sizeof G);
    mj_initgame();
    G.phase = 1;
    G.head = 0;
    G.tail = 80;
    for (int v, su, k; sscanf(h, "%d %d%n", &v, &su, &k) == 2; h += k) G.p[0].hand[G.p[0].n++] = (tile_t){ su, v };
    tsort(G.p[0].hand, G.p[0].n);
}

static void picks(void)
{
    table_t *t = &T[0];
    uint16_t cmd[REC] = { 1, 0, 0, 5, 0, 6 };
    memset(t, 0, sizeof *t);
    t->used = 1;
    t->conn = -1;
    deal("3 0 4 0 6 0 7 0 1 1 1 1 1 1 5 2 5 2 9 2 9 2 1 3 1 3");
    G.step = ST_CLAIM;
    G.disc_seat = G.cur = 3;
    G.disc = (tile_t){ 0, 5 };
    G.p[3].drawplay = 1;
    G.p[3].played = G.disc;
    G.s0opt = OPT_CHI | OPT_PENG;
    G.chimask = 7;
    t->g = G;
    table_step(t, cmd);
    meld_t *m = &t->g.p[0].m[0];
    CHECK(t->g.p[0].nm == 1 && m->kind == 2 && m->t[0].v == 5 && m->t[2].v == 7 && m->from == 3, "chi: the run of the picked tile");
    CHECK(t->g.step == ST_TURN && t->g.cur == 0 && t->g.p[0].has_draw, "after the chi the player discards");
    deal("1 1 1 1 1 1 1 1 9 2 9 2 9 2 9 2 2 0 3 0 4 0 1 3 1 3");
    G.p[0].draw = G.p[0].hand[--G.p[0].n];
    G.p[0].has_draw = 1;
    G.step = ST_TURN;
    G.cur = 0;
    G.s0opt = OPT_GANG;
    t->g = G;
    cmd[3] = 3; cmd[4] = 2; cmd[5] = 9;
    table_step(t, cmd);
    m = &t->g.p[0].m[0];
    CHECK(t->g.p[0].nm == 1 && m->kind == 3 && m->concealed && m->t[0].s == 2 && m->t[0].v == 9, "kong: the picked one of two");
    t->g.step = ST_TURN;
    t->g.cur = 0;
    cmd[0] = 2; cmd[3] = 36 * 1;                              /* 1 tiao */
    int n = t->g.p[0].n + t->g.p[0].has_draw;
    table_step(t, cmd);
    CHECK(t->g.p[0].n + t->g.p[0].has_draw == n - 1 && t->g.p[0].drawplay && t->g.p[0].played.s == 1, "a discard by its code");
    t->used = 0;
}

static void view(void)
{
    char b[PAYLOAD_MAX];
    game_t v;
    deal("1 0 2 0 3 0 5 1 5 1 5 1 7 2 8 2 9 2 2 3 2 3 4 3 4 3");
    G.p[1].n = 13;
    G.p[1].hand[0] = (tile_t){ 0, 9 };
    G.p[2].nm = 1;
    G.p[2].m[0] = (meld_t){ 1, 0, 3, { { 1, 2 }, { 1, 2 }, { 1, 2 } }, { 1, 2 } };
    G.dealer = 1;
    G.cur = 2;
    memcpy(&v, b, wire_view(&G, 3, b));
    CHECK(!memcmp(v.p[3].hand, G.p[0].hand, sizeof v.p[0].hand) && !v.p[0].hand[0].v, "the view turns seat 0 to the table seat; others' tiles hidden");
    CHECK(v.dealer == 0 && v.cur == 1 && v.p[1].m[0].from == 2 && v.p[1].m[0].t[0].v == 2, "seats and claimed-from seats turned; melds shown");
    wire_rotate(&v, 1);
    CHECK(!memcmp(v.p[0].hand, G.p[0].hand, sizeof v.p[0].hand) && v.dealer == 1 && v.p[2].m[0].from == 3, "turned back: as the table is");
}

int main(void)
{
    signal(SIGPIPE, SIG_IGN);
    start("", "15");
    registration();
    lobby();
    days();
    table();
    picks();
    view();
    kill(pid, SIGTERM);
    waitpid(pid, NULL, 0);
    char path[128];
    snprintf(path, sizeof path, "%s/accounts.txt", tdir);
    unlink(path);
    rmdir(tdir);
    printf("test_server: %d passed, %d failed\n", passed, failed);
    return failed != 0;
}
