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

static int passed, failed, port;
static pid_t pid;
static char dir[64];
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
    snprintf(dir, sizeof dir, "/tmp/dzsrv%d", getpid());
    mkdir(dir, 0755);
    snprintf(path, sizeof path, "%s/accounts.txt", dir);
    f = fopen(path, "w");
    fputs(accounts, f);
    fclose(f);
    if (pipe(fd)) exit(1);
    if (!(pid = fork())) {
        dup2(fd[1], 1);
        execl("target/native/daltezo-server", "daltezo-server", "0", dir, turn, "50", (char *)NULL);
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

static int login(const char *user)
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
    fd = login(P);
    CHECK(get(fd, 'f'), "the quick account logs in");
    fd = login("amy1\nwrong");
    CHECK(get(fd, 'w') && strstr(P, "密码错误"), "a wrong password is refused as 'w' with its text");
}

static void lobby(void)
{
    int fd = login("amy1\npass1"), coins = 0;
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
    int fd2 = login("amy1\npass1");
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
    int fd = login("bob1\npass1");
    CHECK(get(fd, 'f') && R[107] == 4, "a login the day after goes on with the streak");
    CHECK(get(fd, '~') && R[3] == 1, "sex from the account");
    put(fd, 8, 0, 1, "");
    CHECK(get(fd, 127) && R[3] == 2 && R[TASK_AT + 5] == 1000 && R[TASK_AT + 3] == 1, "task prize once the games are played");
    put(fd, 8, 0, 1, "");
    CHECK(get(fd, 'd'), "the task prize is given once");
    fd = login("cat1\npass1");
    CHECK(get(fd, 'f') && R[107] == 1, "a gap of days starts the streak again");
    put(fd, 'q', 19, 0, "");
    CHECK(get(fd, 'g') && R[1] == 6, "a table needs a room first");
    put(fd, 'k', 9, 0, "");
    CHECK(get(fd, 'g') && *P, "no such room");
    put(fd, 'k', 1, 0, "");
    put(fd, 'q', 19, 0, "");
    CHECK(get(fd, 'u'), "a room above the player's coins: 'u'");
}

int main(void)
{
    signal(SIGPIPE, SIG_IGN);
    start("", "15");
    registration();
    lobby();
    days();
    kill(pid, SIGTERM);
    waitpid(pid, NULL, 0);
    char path[128];
    snprintf(path, sizeof path, "%s/accounts.txt", dir);
    unlink(path);
    rmdir(dir);
    printf("test_server: %d passed, %d failed\n", passed, failed);
    return failed != 0;
}
