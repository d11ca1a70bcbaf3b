/*
 * wire.c - frames and table views shared by the network client (net.c) and the stand-in game
 * server (stubs/server/server.c); see wire.h.
 */
#include <errno.h>
#include <string.h>
#include <unistd.h>
#include <sys/socket.h>
#include "wire.h"

static int io(int fd, void *b, int n, int out)
{
    char *p = b;
    while (n > 0) {
        ssize_t k = out ? send(fd, p, n, MSG_NOSIGNAL) : recv(fd, p, n, 0);
        if (k < 0 && errno == EINTR) continue;
        if (k <= 0) return -1;
        p += k;
        n -= k;
    }
    return 0;
}

int wire_send(int fd, const uint16_t *rec, const void *payload, int n)
{
    uint8_t b[4 + 2 * REC + PAYLOAD_MAX];
    uint32_t len = 2 * REC + n;
    if (fd < 0 || n < 0 || n > PAYLOAD_MAX) return -1;
    b[0] = len >> 24; b[1] = len >> 16; b[2] = len >> 8; b[3] = len;
    for (int i = 0; i < REC; i++) { b[4 + 2 * i] = rec[i] & 0xff; b[5 + 2 * i] = rec[i] >> 8; }
    if (n) memcpy(b + 4 + 2 * REC, payload, n);
    return io(fd, b, 4 + len, 1);
}

int wire_recv(int fd, uint16_t *rec, char *payload)
{
    uint8_t h[4], r[2 * REC];
    if (io(fd, h, 4, 0)) return -1;
    uint32_t len = (uint32_t)h[0] << 24 | h[1] << 16 | h[2] << 8 | h[3];
    if (len < 2 * REC || len > 2 * REC + PAYLOAD_MAX || io(fd, r, 2 * REC, 0)) return -1;
    for (int i = 0; i < REC; i++) rec[i] = r[2 * i] | r[2 * i + 1] << 8;
    len -= 2 * REC;
    if (io(fd, payload, len, 0)) return -1;
    payload[len] = 0;
    return len;
}

void rec_put32(uint16_t *r, int i, int v) { r[i] = (uint32_t)v >> 16; r[i + 1] = v & 0xffff; }
int rec_get32(const uint16_t *r, int i) { return (int)((uint32_t)r[i] << 16 | r[i + 1]); }

static int turn(int s, int k) { return s >= 0 && s < 4 ? (s + k) % 4 : s; }

void wire_rotate(game_t *g, int k)
{
    player_t p[4];
    int ids[4];
    k = (k % 4 + 4) % 4;
    for (int s = 0; s < 4; s++) {
        p[(s + k) % 4] = g->p[s];
        ids[(s + k) % 4] = g->ids[s];
    }
    memcpy(g->p, p, sizeof p);
    memcpy(g->ids, ids, sizeof ids);
    for (int s = 0; s < 4; s++)
        for (int j = 0; j < g->p[s].nm; j++) g->p[s].m[j].from = turn(g->p[s].m[j].from, k);
    g->dealer = turn(g->dealer, k);
    g->cur = turn(g->cur, k);
    g->disc_seat = turn(g->disc_seat, k);
    g->last_disc_seat = turn(g->last_disc_seat, k);
    g->ai_seat = -1;
}

int wire_view(const game_t *g, int hs, char *out)
{
    game_t v = *g;
    memset(v.wall, 0, sizeof v.wall);
    v.rng = 0;
    v.ai_claim = v.ai_low = 0;
    for (int s = 1; s < 4 && v.phase != 2; s++) {
        player_t *p = &v.p[s];
        memset(p->hand, 0, sizeof p->hand);
        memset(&p->draw, 0, sizeof p->draw);
        for (int j = 0; j < p->nm; j++) if (p->m[j].concealed) memset(p->m[j].t, 0, sizeof p->m[j].t);
    }
    wire_rotate(&v, hs);
    memcpy(out, &v, sizeof v);
    return sizeof v;
}
