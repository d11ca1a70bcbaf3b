/*
 * hand.c - hand analysis: complete hands (four sets and a pair, seven pairs, thirteen orphans,
 * knitted hands) with optional wild tiles, their decomposition, and the shanten distance the
 * computer players steer by. Counts are c[34]: 0..26 suited (suit*9 + value-1), 27..33 honours.
 */
#include <string.h>
#include "mj.h"

int tidx(tile_t t)
{
    if (t.v == 0 || t.s > 3) return -1;
    return t.s < 3 ? t.s * 9 + t.v - 1 : 27 + t.v - 1;
}

tile_t tof(int i)
{
    tile_t t;
    t.s = (uint8_t)(i < 27 ? i / 9 : 3);
    t.v = (uint8_t)(i < 27 ? i % 9 + 1 : i - 26);
    return t;
}

int teq(tile_t a, tile_t b) { return a.s == b.s && a.v == b.v; }

void tsort(tile_t *a, int n)
{
    for (int i = 1; i < n; i++) {
        tile_t x = a[i];
        int j = i - 1;
        while (j >= 0 && (a[j].s > x.s || (a[j].s == x.s && a[j].v > x.v))) { a[j + 1] = a[j]; j--; }
        a[j + 1] = x;
    }
}

/* --- four sets and a pair, wilds filling gaps; g (optional) receives the groups --- */

static group_t *og;
static int ogn;
static tile_t owild;

/* a group of n tiles from index first (chow: first, first+1, first+2; else all first); bit j of
   wm marks tile j as a wild standing in; first < 0: wilds alone, shown as the wild tile */
static void push(int kind, int n, int first, int wm)
{
    if (!og) return;
    group_t *g = &og[ogn++];
    memset(g, 0, sizeof *g);
    g->kind = (uint8_t)kind;
    g->n = (uint8_t)n;
    for (int j = 0; j < n; j++) {
        g->t[j] = first < 0 ? owild : tof(first + (kind == 2 ? j : 0));
        g->wild[j] = (uint8_t)(wm >> j & 1);
    }
}

static int std_rec(int *c, int sets, int pair, int w)
{
    int i = 0;
    while (i < 34 && !c[i]) i++;
    if (i == 34) {
        if (w != sets * 3 + pair * 2) return 0;
        for (int k = 0; k < sets; k++) push(1, 3, -1, 7);
        if (pair) push(0, 2, -1, 3);
        return 1;
    }
    int save = ogn;
    if (pair)
        for (int k = c[i] < 2 ? c[i] : 2; k >= 1; k--)
            if (2 - k <= w) {
                c[i] -= k;
                push(0, 2, i, k == 1 ? 2 : 0);
                int ok = std_rec(c, sets, 0, w - (2 - k));
                c[i] += k;
                if (ok) return 1;
                ogn = save;
            }
    if (!sets) return 0;
    for (int k = c[i] < 3 ? c[i] : 3; k >= 1; k--)
        if (3 - k <= w) {
            c[i] -= k;
            push(1, 3, i, (7 << k) & 7);
            int ok = std_rec(c, sets - 1, pair, w - (3 - k));
            c[i] += k;
            if (ok) return 1;
            ogn = save;
        }
    if (i < 27) {
        int v = i % 9;
        /* chows with i as lowest real tile: {i,i+1,i+2}, {i,i+1,W}, {i,W,i+2} */
        for (int mask = 3; mask >= 1; mask--) {
            int a = mask & 1, b = (mask >> 1) & 1;
            if (b && v > 6) continue;
            if (a && v > 7) continue;
            if ((a && !c[i + 1]) || (b && !c[i + 2])) continue;
            int need = 2 - a - b;
            if (need > w) continue;
            int first = !b && v > 6 ? i - 1 : i;
            int wm = first < i ? 1 : !a ? 2 : !b ? 4 : 0;
            c[i]--; c[i + 1] -= a;
            if (b) c[i + 2]--;
            push(2, 3, first, wm);
            int ok = std_rec(c, sets - 1, pair, w - need);
            c[i]++; c[i + 1] += a;
            if (b) c[i + 2]++;
            if (ok) return 1;
            ogn = save;
        }
    }
    return 0;
}

static int total(const int *c) { int n = 0; for (int i = 0; i < 34; i++) n += c[i]; return n; }

static const int knit[6][3] = { {0,1,2}, {0,2,1}, {1,0,2}, {1,2,0}, {2,0,1}, {2,1,0} };

/* knitted straight (9 tiles 147/258/369 over three suits) plus sets and a pair */
static int knitted_straight(const int *c, int w, int m)
{
    if (m > 1) return 0;
    for (int p = 0; p < 6; p++) {
        int d[34], miss = 0;
        memcpy(d, c, sizeof d);
        for (int s = 0; s < 3; s++)
            for (int v = knit[p][s]; v < 9; v += 3) {
                if (d[s * 9 + v]) d[s * 9 + v]--; else miss++;
            }
        if (miss <= w && std_rec(d, 1 - m, 1, w - miss)) return 1;
    }
    return 0;
}

/* lesser honours and knitted tiles: 14 different tiles out of one knitted pattern and honours */
static int knitted_honours(const int *c)
{
    for (int p = 0; p < 6; p++) {
        int ok = 1;
        for (int i = 0; i < 34 && ok; i++) {
            if (c[i] > 1) ok = 0;
            else if (c[i] && i < 27 && (i % 9) % 3 != knit[p][i / 9]) ok = 0;
        }
        if (ok) return 1;
    }
    return 0;
}

static const int orphans[13] = { 0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33 };

int hand_complete(const int *c, int w, int m)
{
    int d[34];
    memcpy(d, c, sizeof d);
    og = NULL;
    if (total(c) + w != 14 - 3 * m) return 0;
    if (std_rec(d, 4 - m, 1, w)) return 1;
    if (m == 0) {
        int single = 0, other = 0, miss = 0;
        for (int i = 0; i < 34; i++) single += c[i] & 1;
        if (single <= w) return 1;
        for (int i = 0; i < 34; i++) other += c[i];
        for (int k = 0; k < 13; k++) { other -= c[orphans[k]]; miss += !c[orphans[k]]; }
        if (!other && miss <= w) return 1;
        if (knitted_honours(c)) return 1;
    }
    return knitted_straight(c, w, m);
}

int hand_groups(const int *c, int w, int m, tile_t wild, group_t *g)
{
    int d[34];
    memcpy(d, c, sizeof d);
    og = g; ogn = 0; owild = wild;
    int ok = total(c) + w == 14 - 3 * m && std_rec(d, 4 - m, 1, w);
    og = NULL;
    return ok ? ogn : 0;
}

/* --- shanten: sets first, then partial sets and the pair --- */

static int sh_best;

static void sh_part(int *c, int i, int t, int p, int m)
{
    while (i < 34 && !c[i]) i++;
    if (i == 34) {
        int tt = t > 4 - m ? 4 - m : t;
        int s = 8 - 2 * m - tt - p;
        if (s < sh_best) sh_best = s;
        return;
    }
    if (m + t < 4 || !p) {
        if (c[i] >= 2) {
            c[i] -= 2;
            if (!p) sh_part(c, i, t, 1, m);
            if (m + t < 4) sh_part(c, i, t + 1, p, m);
            c[i] += 2;
        }
        if (m + t < 4 && i < 27) {
            int v = i % 9;
            if (v <= 7 && c[i + 1]) { c[i]--; c[i + 1]--; sh_part(c, i, t + 1, p, m); c[i]++; c[i + 1]++; }
            if (v <= 6 && c[i + 2]) { c[i]--; c[i + 2]--; sh_part(c, i, t + 1, p, m); c[i]++; c[i + 2]++; }
        }
    }
    int k = c[i];
    c[i] = 0;
    sh_part(c, i + 1, t, p, m);
    c[i] = k;
}

static void sh_sets(int *c, int i, int m)
{
    while (i < 34 && !c[i]) i++;
    if (i == 34 || m == 4) { sh_part(c, 0, 0, 0, m); return; }
    if (c[i] >= 3) { c[i] -= 3; sh_sets(c, i, m + 1); c[i] += 3; }
    if (i < 27 && i % 9 <= 6 && c[i + 1] && c[i + 2]) {
        c[i]--; c[i + 1]--; c[i + 2]--;
        sh_sets(c, i, m + 1);
        c[i]++; c[i + 1]++; c[i + 2]++;
    }
    sh_sets(c, i + 1, m);
}

int shanten(const int *c, int w, int m)
{
    int d[34];
    memcpy(d, c, sizeof d);
    sh_best = 8;
    sh_sets(d, 0, m);
    int best = sh_best;
    if (m == 0) {
        int pairs = 0, kinds = 0, ok = 0, pr = 0;
        for (int i = 0; i < 34; i++) { pairs += c[i] >= 2; kinds += c[i] >= 1; }
        int s7 = 6 - pairs + (kinds < 7 ? 7 - kinds : 0);
        for (int k = 0; k < 13; k++) { ok += c[orphans[k]] > 0; pr |= c[orphans[k]] >= 2; }
        int s13 = 13 - ok - pr;
        if (s7 < best) best = s7;
        if (s13 < best) best = s13;
    }
    best -= w;
    return best < -1 ? -1 : best;
}
