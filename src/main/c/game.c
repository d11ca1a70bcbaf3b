/*
 * game.c - the single-player game: one table of four seats (0 the player, 1..3 the computer),
 * driven by mj_ontimer() every 20 ms: dice, deal animation, flowers, play, claims, scoring.
 * The caller holds the lock (jni.c) around every mj_* call.
 */
#include <string.h>
#include <time.h>
#include "mj.h"

game_t G;

/* run-time state that is not saved: settings for the next game, sounds, change flags */
static struct {
    int speed, rmin, rwild, rmode, seeded;
    uint16_t snd[32][4]; int sh, sn;
    int chg, redraw;
} R = { 10, 8, 0, 0, 0 };

enum { CHG_TABLE = 1, CHG_ACT = 2, CHG_S0 = 4 };
static const tile_t NONE = { 0, 0 };

static int T(int x) { int t = x * 10 / (R.speed > 0 ? R.speed : 10); return t < 1 ? 1 : t; }
static void chg(int f) { R.chg |= f; }

static int rnd(int n)
{
    uint32_t x = G.rng ? G.rng : 0x9e3779b9u;
    x ^= x << 13; x ^= x >> 17; x ^= x << 5;
    G.rng = x;
    return (int)(x % (uint32_t)n);
}

static int remaining(void) { return G.tail - G.head + 1; }
static int is_wild(tile_t t) { return G.wild && teq(t, G.wildtile); }

static void sound(int code, int seat, tile_t t)
{
    int i = (R.sh + R.sn) % 32;
    if (R.sn == 32) R.sh = (R.sh + 1) % 32; else R.sn++;
    R.snd[i][0] = (uint16_t)code; R.snd[i][1] = (uint16_t)seat;
    R.snd[i][2] = t.s; R.snd[i][3] = t.v;
}

static void act(int s, int code, int hold)
{
    G.p[s].action = code;
    G.p[s].action_t = T(hold);
    chg(CHG_ACT | CHG_TABLE);
}

static void ensure_init(void)
{
    if (G.wind) return;
    G.wind = 1;
    G.disc_seat = G.last_disc_seat = -1;
    for (int s = 0; s < 4; s++) { G.p[s].wind = s + 1; G.p[s].score = 10000; G.ids[s] = s; }
}

/* --- tiles of a seat --- */

static void addc(int *c, int *w, tile_t t)
{
    if (is_wild(t)) (*w)++;
    else if (tidx(t) >= 0) c[tidx(t)]++;
}

static void counts(int s, int *c, int *w, int with_draw)
{
    player_t *p = &G.p[s];
    memset(c, 0, 34 * sizeof(int));
    *w = 0;
    for (int i = 0; i < p->n; i++) addc(c, w, p->hand[i]);
    if (with_draw && p->has_draw) addc(c, w, p->draw);
}

static int tiles_of(int s, tile_t *tl)
{
    player_t *p = &G.p[s];
    int n = p->n;
    memcpy(tl, p->hand, n * sizeof(tile_t));
    if (p->has_draw) tl[n++] = p->draw;
    return n;
}

/* removes one copy (the drawn tile first); the drawn tile joins the hand */
static int take(player_t *p, tile_t t)
{
    if (p->has_draw && teq(p->draw, t)) { p->has_draw = 0; return 1; }
    for (int i = 0; i < p->n; i++)
        if (teq(p->hand[i], t)) {
            memmove(&p->hand[i], &p->hand[i + 1], (p->n - i - 1) * sizeof(tile_t));
            p->n--;
            if (p->has_draw) { p->hand[p->n++] = p->draw; p->has_draw = 0; }
            tsort(p->hand, p->n);
            return 1;
        }
    return 0;
}

static int holds(player_t *p, tile_t t)
{
    if (p->has_draw && teq(p->draw, t)) return 1;
    for (int i = 0; i < p->n; i++) if (teq(p->hand[i], t)) return 1;
    return 0;
}

static void to_draw(player_t *p)
{
    if (p->n > 0 && !p->has_draw) { p->draw = p->hand[--p->n]; p->has_draw = 1; }
}

/* copies of t visible on the table: discards and exposed melds */
static int visible(tile_t t, int own_concealed_of)
{
    int n = 0;
    for (int s = 0; s < 4; s++) {
        player_t *p = &G.p[s];
        for (int i = 0; i < p->ng; i++) n += teq(p->gived[i], t);
        if (p->drawplay) n += teq(p->played, t);
        for (int j = 0; j < p->nm; j++) {
            if (p->m[j].concealed && s != own_concealed_of) continue;
            for (int k = 0; k < (p->m[j].kind == 3 ? 4 : 3); k++) n += teq(p->m[j].t[k], t);
        }
    }
    return n;
}

static int unseen(tile_t t)
{
    int n = 4 - visible(t, 0);
    tile_t tl[14];
    int k = tiles_of(0, tl);
    for (int i = 0; i < k; i++) n -= teq(tl[i], t);
    return n < 0 ? 0 : n;
}

/* --- winning hands and fan --- */

static int evaluate(int s, const tile_t *tl, int nt, tile_t win, int self, int real, fan_result *r)
{
    player_t *p = &G.p[s];
    int c[34], w = 0;
    fan_result tmp;
    fan_hand h;
    memset(c, 0, sizeof c);
    for (int i = 0; i < nt; i++) addc(c, &w, tl[i]);
    if (!hand_complete(c, w, p->nm)) return -1;
    memset(&h, 0, sizeof h);
    for (int i = 0; i < nt && i < 14; i++) { h.tiles[i].suit = tl[i].s; h.tiles[i].value = tl[i].v; }
    h.count = nt;
    for (int j = 0; j < p->nm; j++) {
        meld_t *m = &p->m[j];
        h.melds[j].kind = m->kind == 2 ? MELD_CHOW : m->kind == 1 ? MELD_PUNG : MELD_KONG;
        h.melds[j].concealed = m->concealed;
        h.melds[j].tile.suit = m->t[0].s;
        h.melds[j].tile.value = m->t[0].v;
    }
    h.melds_count = p->nm;
    h.win.suit = win.s; h.win.value = win.v;
    h.self_drawn = self;
    h.seat_wind = p->wind;
    h.round_wind = G.wind;
    h.flowers = p->flowers;
    h.declared_ting = p->ting;
    h.use_wild = G.wild;
    h.wild.suit = G.wildtile.s; h.wild.value = G.wildtile.v;
    if (real) {
        h.last_of_kind = visible(win, s) - (G.rob ? 1 : 0) >= 3;
        h.last_wall_tile = remaining() <= 0;
        h.kong_replacement = self && G.kongdraw;
        h.robbing_kong = G.rob;
        h.heavenly = self && s == G.dealer && p->draws == 0 && !G.melds_made;
        h.earthly = self && s != G.dealer && p->draws == 1 && !G.melds_made;
        h.human = !self && s != G.dealer && p->draws == 0 && !G.melds_made;
    }
    if (!r) r = &tmp;
    memset(r, 0, sizeof *r);
    return fan_evaluate(&h, r);
}

static int fan_ok(const fan_result *r) { return fan_without_flowers(r) >= G.minfan; }

/* a complete hand of seat s with t added (or its own drawn tile when self) that may be declared */
static int can_win(int s, tile_t t, int self)
{
    tile_t tl[15];
    fan_result r;
    int n = G.p[s].n;
    memcpy(tl, G.p[s].hand, n * sizeof(tile_t));
    tl[n++] = t;
    return evaluate(s, tl, n, t, self, 1, &r) >= 0 && fan_ok(&r);
}

static int has_wait(int *c, int w, int m)
{
    for (int k = 0; k < 34; k++) {
        if (c[k] >= 4) continue;
        c[k]++;
        int ok = hand_complete(c, w, m);
        c[k]--;
        if (ok) return 1;
    }
    return 0;
}

/* f[i] = 1 for each of seat 0's tiles (index n = the drawn tile) whose discard leaves a ready hand */
static int ting_flags(uint8_t *f)
{
    player_t *p = &G.p[0];
    int c[34], w, done[34], cnt = 0;
    if (!p->has_draw) return 0;
    counts(0, c, &w, 1);
    for (int k = 0; k < 34; k++) done[k] = -1;
    for (int i = 0; i <= p->n; i++) {
        tile_t t = i < p->n ? p->hand[i] : p->draw;
        int k = tidx(t);
        f[i] = 0;
        if (k < 0 || is_wild(t)) continue;
        if (done[k] < 0) { c[k]--; done[k] = has_wait(c, w, p->nm); c[k]++; }
        f[i] = (uint8_t)done[k];
        cnt += done[k];
    }
    return cnt;
}

static int kong_list(int s, tile_t *list)
{
    player_t *p = &G.p[s];
    int c[34], w, n = 0;
    counts(s, c, &w, 1);
    for (int k = 0; k < 34; k++) if (c[k] == 4) list[n++] = tof(k);
    for (int j = 0; j < p->nm; j++)
        if (p->m[j].kind == 1 && c[tidx(p->m[j].t[0])]) list[n++] = p->m[j].t[0];
    return n;
}

static int own_options(void)
{
    player_t *p = &G.p[0];
    tile_t list[8];
    uint8_t f[15];
    int o = 0;
    if (G.drew && p->has_draw && can_win(0, p->draw, 1)) o |= OPT_HU;
    if (!p->ting && remaining() > 0 && kong_list(0, list)) o |= OPT_GANG;
    if (!p->ting && ting_flags(f)) o |= OPT_TING;
    return o;
}

/* --- computer players --- */

static int value_honour(int s, int k) { int v = k - 26; return v >= 5 || v == G.p[s].wind || v == G.wind; }

/* dominant suit; *flush when a half flush is worth aiming for (a minimum fan to reach) */
static int dom_suit(int s, int *flush)
{
    player_t *p = &G.p[s];
    int n[4] = { 0 }, meld_suit = -1, mixed = 0;
    tile_t tl[14];
    int k = tiles_of(s, tl);
    for (int i = 0; i < k; i++) if (tl[i].s < 4 && !is_wild(tl[i])) n[tl[i].s]++;
    for (int j = 0; j < p->nm; j++) {
        int su = p->m[j].t[0].s;
        n[su] += 3;
        if (su < 3) { if (meld_suit >= 0 && meld_suit != su) mixed = 1; meld_suit = su; }
    }
    int d = 0;
    for (int su = 1; su < 3; su++) if (n[su] > n[d]) d = su;
    if (meld_suit >= 0 && meld_suit != d) mixed = 1;
    *flush = G.minfan > 0 && !mixed && n[d] + n[3] >= 9;
    return d;
}

static int keep_value(int s, int k, const int *c)
{
    if (k >= 27) return c[k] >= 2 ? 60 : value_honour(s, k) ? 20 : 0;
    int v = k % 9, x = (v == 0 || v == 8) ? 10 : (v == 1 || v == 7) ? 20 : 30;
    if (c[k] >= 2) x += 30;
    if (v > 0 && c[k - 1]) x += 15;
    if (v < 8 && c[k + 1]) x += 15;
    if (v > 1 && c[k - 2]) x += 8;
    if (v < 7 && c[k + 2]) x += 8;
    return x;
}

static int near(const int *c, int t)
{
    if (t >= 27) return c[t] > 0;
    int v = t % 9;
    for (int d = -2; d <= 2; d++) if (v + d >= 0 && v + d <= 8 && c[t + d]) return 1;
    return 0;
}

static tile_t ai_discard(int s)
{
    player_t *p = &G.p[s];
    int c[34], w, flush, best = 1 << 30;
    tile_t bt = NONE;
    counts(s, c, &w, 1);
    int dom = dom_suit(s, &flush), sh[34], low = 9;
    for (int k = 0; k < 34; k++) {
        if (!c[k]) continue;
        c[k]--;
        sh[k] = shanten(c, w, p->nm);
        c[k]++;
        if (sh[k] < low) low = sh[k];
    }
    for (int k = 0; k < 34; k++) {
        if (!c[k]) continue;
        int keep = keep_value(s, k, c), uk = 0;
        c[k]--;
        for (int t = 0; t < 34 && sh[k] <= low; t++) {
            if (c[t] >= 4 || !near(c, t)) continue;
            c[t]++;
            if (shanten(c, w, p->nm) < sh[k]) uk += 4 - c[t] + 1;
            c[t]--;
        }
        c[k]++;
        int score = sh[k] * 1000 - uk * 8 + keep;
        if (flush && (k >= 27 || k / 9 == dom)) score += 1500;
        if (score < best) { best = score; bt = tof(k); }
    }
    if (!bt.v) bt = p->has_draw ? p->draw : p->hand[p->n - 1];
    return bt;
}

static int best_after(int *c, int w, int m)
{
    int best = 9;
    for (int k = 0; k < 34; k++) {
        if (!c[k]) continue;
        c[k]--;
        int sh = shanten(c, w, m);
        c[k]++;
        if (sh < best) best = sh;
    }
    return best;
}

static int ai_claim(int o, tile_t t, int opts, int chim, int *low)
{
    player_t *p = &G.p[o];
    int c[34], w, flush, k = tidx(t);
    if (opts & OPT_HU) return OPT_HU;
    int dom = dom_suit(o, &flush);
    if (flush && k < 27 && k / 9 != dom) return 0;
    if (opts & OPT_GANG) return OPT_GANG;
    counts(o, c, &w, 0);
    int s0 = shanten(c, w, p->nm);
    if (opts & OPT_PENG) {
        c[k] -= 2;
        int s1 = best_after(c, w, p->nm + 1);
        c[k] += 2;
        if (s1 < s0 || (k >= 27 && value_honour(o, k) && s1 <= s0)) return OPT_PENG;
    }
    if ((opts & OPT_CHI) && (G.minfan == 0 || flush)) {
        int bs = s0;
        *low = 0;
        for (int b = 0; b < 3; b++) {
            if (!(chim >> b & 1)) continue;
            int l = t.v - 2 + b, base = t.s * 9 - 1;
            for (int v = l; v < l + 3; v++) if (v != t.v) c[base + v]--;
            int s1 = best_after(c, w, p->nm + 1);
            for (int v = l; v < l + 3; v++) if (v != t.v) c[base + v]++;
            if (s1 < bs) { bs = s1; *low = l; }
        }
        if (*low) return OPT_CHI;
    }
    return 0;
}

/* --- flow --- */

static void clock_start(void) { G.clock = 6; G.clock_t = 0; }
static void enter_turn(int s, int drew);
static void open_claims(int rob);

static void close_disc(void)
{
    if (G.disc_seat < 0) return;
    player_t *d = &G.p[G.disc_seat];
    if (d->drawplay) {
        if (d->ng < 52) d->gived[d->ng++] = d->played;
        d->drawplay = 0;
    }
}

static void end_deal(void)
{
    G.phase = 2;
    G.step = ST_END;
    G.s0opt = G.choice = G.ting_pending = G.hide = 0;
    chg(CHG_TABLE);
}

static void drawn_game(void)
{
    close_disc();
    for (int s = 0; s < 4; s++) G.p[s].currscore = 0;
    end_deal();
}

static void win(int s, tile_t t, int self, int from)
{
    player_t *p = &G.p[s];
    tile_t tl[15];
    fan_result r;
    int n = p->n, c[34], w = 0;
    memcpy(tl, p->hand, n * sizeof(tile_t));
    tl[n++] = t;
    int f = evaluate(s, tl, n, t, self, 1, &r);
    if (f < 0) { f = 0; memset(&r, 0, sizeof r); }
    memcpy(p->hand, tl, n * sizeof(tile_t));
    p->n = n;
    p->has_draw = 0;
    tsort(p->hand, n);
    p->hu = 1; p->win = t; p->fan = f; p->fr = r;
    memset(c, 0, sizeof c);
    for (int i = 0; i < n; i++) addc(c, &w, tl[i]);
    p->ngrp = hand_groups(c, w, p->nm, G.wildtile, p->grp);
    if (!self) { G.p[from].drawplay = 0; act(from, 4, 90); }
    act(s, 3, 90);
    sound(self ? 3 : 4, s, t);
    /* Chinese official scoring: 8 base from each loser, the fan total from the discarder or,
       self-drawn, from everyone */
    int total = 0;
    for (int o = 0; o < 4; o++) {
        if (o == s) continue;
        int pay = (self || o == from) ? 8 + f : 8;
        G.p[o].currscore = -pay;
        total += pay;
    }
    p->currscore = total;
    for (int o = 0; o < 4; o++) G.p[o].score += G.p[o].currscore;
    end_deal();
}

static int draw_tile(int s, int back)
{
    player_t *p = &G.p[s];
    tile_t t;
    if (remaining() <= 0) { drawn_game(); return 0; }
    t = back ? G.wall[G.tail--] : G.wall[G.head++];
    while (t.s == 4) {
        p->flowers++;
        act(s, 7, 50);
        sound(19, s, t);
        if (remaining() <= 0) { drawn_game(); return 0; }
        t = G.wall[G.tail--];
    }
    p->draw = t;
    p->has_draw = 1;
    return 1;
}

static void begin_draw(int s)
{
    close_disc();
    G.cur = s;
    G.step = ST_DRAW;
    G.s0opt = G.choice = 0;
    G.timer = T(8);
    chg(CHG_TABLE);
}

static void do_draw(void)
{
    int s = G.cur;
    G.kongdraw = 0;
    if (!draw_tile(s, 0)) return;
    G.p[s].draws++;
    sound(17, s, G.p[s].draw);
    enter_turn(s, 1);
}

static void kong_draw(int s)
{
    if (!draw_tile(s, 1)) return;
    G.kongdraw = 1;
    enter_turn(s, 1);
}

static void enter_turn(int s, int drew)
{
    G.cur = s;
    G.step = ST_TURN;
    G.drew = drew;
    G.choice = G.bar_closed = G.ting_pending = G.s0opt = 0;
    G.rob = 0;
    if (s == 0) {
        G.s0opt = own_options();
        clock_start();
        G.timer = T(20);
        chg(CHG_S0 | CHG_TABLE);
    } else {
        G.timer = T(25);
        chg(CHG_TABLE);
    }
}

void mj_discard(int s, tile_t t)
{
    player_t *p = &G.p[s];
    if (!take(p, t)) return;
    p->drawplay = 1;
    p->played = t;
    sound(18, s, t);
    G.last_disc = t;
    G.last_disc_seat = s;
    if (s == 0 && G.ting_pending) { p->ting = 1; act(0, 6, 50); sound(6, 0, t); }
    G.ting_pending = G.bar_closed = 0;
    G.disc = t;
    G.disc_seat = s;
    G.kongdraw = 0;
    open_claims(0);
    chg(CHG_TABLE);
}

static void do_kong(int s, tile_t t)
{
    player_t *p = &G.p[s];
    G.s0opt = G.choice = 0;
    for (int j = 0; j < p->nm; j++) {
        meld_t *m = &p->m[j];
        if (m->kind != 1 || !teq(m->t[0], t)) continue;
        take(p, t);
        m->kind = 3;
        m->t[3] = t;
        act(s, 2, 50);
        sound(1, s, t);
        G.melds_made++;
        G.disc = t; G.disc_seat = s; G.kmeld = j;
        open_claims(1);
        if (!G.ai_claim && !G.s0opt) kong_draw(s);
        return;
    }
    meld_t *m = &p->m[p->nm++];
    memset(m, 0, sizeof *m);
    for (int k = 0; k < 4; k++) { take(p, t); m->t[k] = t; }
    m->kind = 3; m->concealed = 1; m->from = (uint8_t)s; m->claimed = t;
    act(s, 2, 50);
    sound(2, s, t);
    G.melds_made++;
    kong_draw(s);
}

static int claim_opts(int o, tile_t t, int rob, int *chim)
{
    player_t *p = &G.p[o];
    int c[34], w, opts = 0, k = tidx(t);
    *chim = 0;
    if (k < 0) return 0;
    if (can_win(o, t, 0)) opts |= OPT_HU;
    if (rob || p->ting || is_wild(t)) return opts;
    counts(o, c, &w, 0);
    if (c[k] >= 2) opts |= OPT_PENG;
    if (c[k] >= 3 && remaining() > 0) opts |= OPT_GANG;
    if (o == (G.disc_seat + 1) % 4 && t.s < 3) {
        for (int b = 0; b < 3; b++) {
            int l = t.v - 2 + b, ok = l >= 1 && l <= 7;
            for (int v = l; ok && v < l + 3; v++) if (v != t.v && !c[t.s * 9 + v - 1]) ok = 0;
            if (ok) *chim |= 1 << b;
        }
        if (*chim) opts |= OPT_CHI;
    }
    return opts;
}

static int prio(int a) { return a & OPT_HU ? 3 : a & (OPT_PENG | OPT_GANG) ? 2 : a & OPT_CHI ? 1 : 0; }

static void open_claims(int rob)
{
    int ds = G.disc_seat, best = 0, aipos = 4, s0 = 0, pos0 = 0, chim0 = 0;
    int hidden = G.hide && ds == 0 && !rob;
    if (ds == 0 && !rob) G.hide = 0;
    G.step = ST_CLAIM;
    G.rob = rob;
    G.ai_claim = G.ai_low = 0;
    G.ai_seat = -1;
    G.s0opt = G.choice = 0;
    for (int k = 1; k <= 3 && !hidden; k++) {
        int o = (ds + k) % 4, chim, low = 0;
        int opts = claim_opts(o, G.disc, rob, &chim);
        if (!opts) continue;
        if (o == 0) { s0 = opts; pos0 = k; chim0 = chim; continue; }
        int a = ai_claim(o, G.disc, opts, chim, &low);
        if (a && prio(a) > best) { best = prio(a); G.ai_seat = o; G.ai_claim = a; G.ai_low = low; aipos = k; }
    }
    if (s0) {
        int f = 0;
        if ((s0 & OPT_HU) && (best < 3 || pos0 < aipos)) f |= OPT_HU;
        if (best < 2) f |= s0 & (OPT_PENG | OPT_GANG);
        if (best < 1) f |= s0 & OPT_CHI;
        G.s0opt = f;
        G.chimask = chim0;
    }
    if (G.s0opt) { clock_start(); chg(CHG_S0); }
    G.timer = G.ai_claim ? T(15) : T(20);
}

static void apply_claim(int o, int what, int low)
{
    tile_t t = G.disc;
    int ds = G.disc_seat;
    player_t *p = &G.p[o];
    G.s0opt = G.choice = 0;
    if (what == OPT_HU) {
        if (G.rob) { meld_t *m = &G.p[ds].m[G.kmeld]; m->kind = 1; m->t[3] = NONE; }
        win(o, t, 0, ds);
        return;
    }
    G.p[ds].drawplay = 0;
    G.melds_made++;
    meld_t *m = &p->m[p->nm++];
    memset(m, 0, sizeof *m);
    m->from = (uint8_t)ds;
    m->claimed = t;
    if (what == OPT_CHI) {
        m->kind = 2;
        for (int j = 0; j < 3; j++) {
            tile_t x = { t.s, (uint8_t)(low + j) };
            m->t[j] = x;
            if (x.v != t.v) take(p, x);
        }
        act(o, 5, 50);
        sound(5, o, t);
    } else {
        int n = what == OPT_GANG ? 4 : 3;
        for (int j = 0; j < n; j++) m->t[j] = t;
        for (int j = 1; j < n; j++) take(p, t);
        m->kind = what == OPT_GANG ? 3 : 1;
        act(o, what == OPT_GANG ? 2 : 1, 50);
        sound(what == OPT_GANG ? 1 : 0, o, t);
        if (what == OPT_GANG) { kong_draw(o); return; }
    }
    to_draw(p);
    enter_turn(o, 0);
}

static void resolve_claims(void)
{
    if (G.ai_claim) apply_claim(G.ai_seat, G.ai_claim, G.ai_low);
    else if (G.rob) kong_draw(G.disc_seat);
    else begin_draw((G.disc_seat + 1) % 4);
}

static void ai_turn(int s)
{
    player_t *p = &G.p[s];
    tile_t list[8];
    if (G.drew && p->has_draw && can_win(s, p->draw, 1)) {
        tile_t t = p->draw;
        p->has_draw = 0;
        win(s, t, 1, s);
        return;
    }
    if (remaining() > 0 && kong_list(s, list)) {
        int flush, dom = dom_suit(s, &flush), k = tidx(list[0]);
        if (!flush || k >= 27 || k / 9 == dom) { do_kong(s, list[0]); return; }
    }
    mj_discard(s, ai_discard(s));
}

/* --- deal --- */

static int wall_pick(int suit, tile_t exact)
{
    int n = 0, pick;
    for (int i = G.head; i <= G.tail; i++)
        n += exact.v ? teq(G.wall[i], exact) : G.wall[i].s == suit;
    if (!n) return -1;
    pick = rnd(n);
    for (int i = G.head; i <= G.tail; i++)
        if ((exact.v ? teq(G.wall[i], exact) : G.wall[i].s == suit) && pick-- == 0) return i;
    return -1;
}

static void swap_in(tile_t *slot, int pos)
{
    tile_t x = *slot;
    *slot = G.wall[pos];
    G.wall[pos] = x;
}

/* item 1: at least 11 tiles of seat 0's strongest suit; item 2: three sets and a pair */
static void rig(int item)
{
    player_t *p = &G.p[0];
    if (item == 1) {
        int n[3] = { 0 }, d = 0;
        for (int i = 0; i < p->n; i++) if (p->hand[i].s < 3) n[p->hand[i].s]++;
        for (int s = 1; s < 3; s++) if (n[s] > n[d]) d = s;
        for (int i = 0; i < p->n && n[d] < 11; i++) {
            if (p->hand[i].s == d) continue;
            int pos = wall_pick(d, NONE);
            if (pos < 0) break;
            swap_in(&p->hand[i], pos);
            n[d]++;
        }
    } else if (item == 2) {
        tile_t want[11];
        int nw = 0, used[14] = { 0 };
        for (int g = 0; g < 4; g++) {
            int k = rnd(34), chow = g < 3 && k < 27 && k % 9 <= 6 && rnd(10) < 7;
            for (int j = 0; j < (g < 3 ? 3 : 2); j++) want[nw++] = tof(chow ? k + j : k);
        }
        for (int i = 0; i < nw; i++) {
            int j;
            for (j = 0; j < p->n; j++) if (!used[j] && teq(p->hand[j], want[i])) break;
            if (j < p->n) { used[j] = 1; continue; }
            for (j = 0; j < p->n; j++) {
                int needed = 0;
                for (int q = i; q < nw; q++) needed |= teq(p->hand[j], want[q]);
                if (!used[j] && !needed) break;
            }
            int pos = j < p->n ? wall_pick(0, want[i]) : -1;
            if (pos < 0) continue;
            swap_in(&p->hand[j], pos);
            used[j] = 1;
        }
    }
}

static int replace_flowers(int s)
{
    player_t *p = &G.p[s];
    int n = 0;
    for (int i = 0; i < p->n; i++)
        while (p->hand[i].s == 4 && remaining() > 0) {
            p->flowers++; n++;
            sound(19, s, p->hand[i]);
            p->hand[i] = G.wall[G.tail--];
        }
    if (p->has_draw)
        while (p->draw.s == 4 && remaining() > 0) {
            p->flowers++; n++;
            sound(19, s, p->draw);
            p->draw = G.wall[G.tail--];
        }
    if (n) { tsort(p->hand, p->n); act(s, 7, 50); }
    return n;
}

static void tick_deal(void)
{
    if (--G.timer > 0) return;
    G.timer = T(3);
    int k = G.fapai_step, s = (G.dealer + k) % 4;
    player_t *p = &G.p[s];
    if (k < 12) for (int j = 0; j < 4; j++) p->hand[p->n++] = G.wall[G.head++];
    else if (k < 16) p->hand[p->n++] = G.wall[G.head++];
    else if (k == 16) { G.p[G.dealer].draw = G.wall[G.head++]; G.p[G.dealer].has_draw = 1; }
    else if (k == 20) {
        if (G.item) rig(G.item);
        G.item = 0;
        for (int o = 0; o < 4; o++) tsort(G.p[o].hand, G.p[o].n);
    } else if (k >= 24) {
        G.fapai = 0;
        G.step = ST_FLOWERS;
        G.fl_n = 0;
        G.timer = 1;
    }
    G.fapai_step++;
    chg(CHG_TABLE);
}

static void tick_flowers(void)
{
    if (--G.timer > 0) return;
    while (G.fl_n < 4) {
        int s = (G.dealer + G.fl_n++) % 4;
        if (replace_flowers(s)) { G.timer = T(15); return; }
    }
    enter_turn(G.dealer, 1);
}

static void begin_fapai(void)
{
    int sum = G.dice[0] + G.dice[1], side = (G.dealer + sum - 1) % 4;
    G.wall_start = ((4 - side) % 4 * 18 + sum) % 72;
    G.phase = 1;
    G.fapai = 1;
    G.fapai_step = 0;
    G.timer = T(3);
    if (G.wild) {
        int i = G.tail;
        while (G.wall[i].s == 4) i--;
        G.wildtile = G.wall[i];
    }
}

static void roll(void) { G.dice[0] = rnd(6) + 1; G.dice[1] = rnd(6) + 1; }

static void clear_table(void)
{
    for (int s = 0; s < 4; s++) {
        int score = G.p[s].score;
        memset(&G.p[s], 0, sizeof(player_t));
        G.p[s].score = score;
        G.p[s].wind = (s - G.dealer + 4) % 4 + 1;
    }
    G.phase = 0; G.step = ST_NONE; G.fapai = G.fapai_step = 0;
    G.s0opt = G.choice = G.bar_closed = G.ting_pending = G.hide = 0;
    G.ai_claim = 0; G.ai_seat = -1; G.rob = 0;
    G.disc_seat = G.last_disc_seat = -1;
    G.drew = G.kongdraw = G.melds_made = 0;
    G.head = 0; G.tail = -1;
    G.dice_step = G.dice_throw = 0;
    G.wind = ((G.deal > 0 ? G.deal : 1) - 1) / 4 % 4 + 1;
    chg(CHG_TABLE | CHG_ACT);
}

static void start_deal(void)
{
    int n = 0;
    clear_table();
    if (!G.wild) G.wildtile = NONE;
    for (int s = 0; s < 5; s++)
        for (int v = 1; v <= (s < 3 ? 9 : s == 3 ? 7 : 8); v++)
            for (int c = 0; c < (s < 4 ? 4 : 1); c++) { G.wall[n].s = (uint8_t)s; G.wall[n].v = (uint8_t)v; n++; }
    for (int i = 143; i > 0; i--) { int j = rnd(i + 1); tile_t x = G.wall[i]; G.wall[i] = G.wall[j]; G.wall[j] = x; }
    G.head = 0; G.tail = 143;
    G.phase = 3;
    roll();
    G.timer = T(3);
}

/* --- public entry points --- */

void mj_seed(uint32_t s) { G.rng = s ? s : 1; R.seeded = 1; }
void mj_setspeed(int sp) { R.speed = sp < 1 ? 1 : sp > 50 ? 50 : sp; }

void mj_setrule(int group, int rule)
{
    static const int mins[4] = { 8, 6, 4, 0 };
    R.rwild = group == 8;
    R.rmin = R.rwild ? 0 : mins[rule >= 0 && rule < 4 ? rule : 0];
}

void mj_setgamemode(int m) { R.rmode = m == 1; }

void mj_newgame(void)
{
    int ids[4];
    uint32_t rng = G.rng;
    ensure_init();
    memcpy(ids, G.ids, sizeof ids);
    if (!R.seeded) { rng = (uint32_t)time(NULL) * 2654435761u ^ (uint32_t)clock(); R.seeded = 1; }
    memset(&G, 0, sizeof G);
    G.rng = rng;
    memcpy(G.ids, ids, sizeof ids);
    G.minfan = R.rmin; G.wild = R.rwild; G.mode = R.rmode;
    for (int s = 0; s < 4; s++) G.p[s].score = 10000;
    G.deal = 1;
    G.dealer = rnd(4);
    R.sn = 0;
    start_deal();
}

static int match_done(void)
{
    if (G.mode == 1) return G.deal >= 16;
    for (int s = 0; s < 4; s++) if (G.p[s].score <= 0) return 1;
    return 0;
}

void mj_newplay(void)
{
    ensure_init();
    if (G.over) return;
    if (match_done()) { G.over = 1; chg(CHG_TABLE); return; }
    G.deal++;
    G.dealer = (G.dealer + 1) % 4;
    G.changeface = 0;
    if (G.mode == 1 && (G.deal - 1) % 4 == 0) {
        /* seats change after each round of four deals: the computer players move on one seat */
        int id = G.ids[3], sc = G.p[3].score;
        for (int s = 3; s > 1; s--) { G.ids[s] = G.ids[s - 1]; G.p[s].score = G.p[s - 1].score; }
        G.ids[1] = id; G.p[1].score = sc;
        G.changeface = 1;
    }
    start_deal();
}

void mj_initgame(void) { ensure_init(); clear_table(); }
void mj_setdaoju(int n) { G.item = n == 1 || n == 2 ? n : 0; }
void mj_setplayerid(const int *ids) { memcpy(G.ids, ids, 4 * sizeof(int)); }
void mj_getplayerid(int *ids) { ensure_init(); memcpy(ids, G.ids, 4 * sizeof(int)); }
int mj_getchangeface(void) { return G.changeface; }
int mj_getround(void) { return G.deal; }

static int show_clock(void)
{
    if (G.phase != 1 || G.fapai) return 0;
    return (G.step == ST_TURN && G.cur == 0) || (G.step == ST_CLAIM && G.s0opt);
}

static void tick(void)
{
    switch (G.phase) {
    case 3:
        if (--G.timer > 0) break;
        G.timer = T(3);
        chg(CHG_TABLE);
        if (++G.dice_step > 14) {
            if (G.dice_throw == 0) { G.dice_throw = 1; G.dice_step = 0; roll(); }
            else begin_fapai();
        }
        break;
    case 1:
        if (G.fapai) { tick_deal(); break; }
        switch (G.step) {
        case ST_FLOWERS: tick_flowers(); break;
        case ST_DRAW: if (--G.timer <= 0) do_draw(); break;
        case ST_TURN:
            if (G.cur != 0) { if (--G.timer <= 0) ai_turn(G.cur); }
            else if (G.p[0].ting && !G.choice && (!(G.s0opt & OPT_HU) || G.bar_closed) && --G.timer <= 0)
                mj_discard(0, G.p[0].has_draw ? G.p[0].draw : G.p[0].hand[G.p[0].n - 1]);
            break;
        case ST_CLAIM: if (!G.s0opt && --G.timer <= 0) resolve_claims(); break;
        }
        break;
    }
}

int mj_ontimer(void)
{
    int r = 0;
    ensure_init();
    for (int s = 0; s < 4; s++)
        if (G.p[s].action && G.p[s].action_t > 0 && --G.p[s].action_t == 0) { G.p[s].action = 0; chg(CHG_ACT); }
    if (show_clock() && ++G.clock_t >= 75) {
        G.clock_t = 0;
        if (G.clock > 0) { G.clock--; chg(CHG_TABLE); }
    }
    tick();
    /* 1 when seat 0 gets to act (Java then runs its hints), followed by 2 so Java redraws;
       3 for any other change of the table, 2 for the action display alone */
    if (R.chg & CHG_S0) { r = 1; R.redraw = 1; }
    else if (R.chg & CHG_TABLE) { r = 3; R.redraw = 0; }
    else if ((R.chg & CHG_ACT) || R.redraw) { r = 2; R.redraw = 0; }
    R.chg = 0;
    return r;
}

void mj_normalise(void)
{
    for (int guard = 0; guard < 2000 && (G.phase == 3 || G.fapai || (G.phase == 1 && G.step == ST_FLOWERS)); guard++) {
        G.timer = 1;
        tick();
    }
}

/* --- seat 0's moves --- */

int mj_playmj(int value, int suit)
{
    tile_t t = { (uint8_t)suit, (uint8_t)value };
    player_t *p = &G.p[0];
    uint8_t f[15];
    if (G.phase != 1 || G.fapai || G.step != ST_TURN || G.cur != 0 || G.choice) return 0;
    if (is_wild(t) || !holds(p, t)) return 0;
    if (p->ting && !(p->has_draw && teq(p->draw, t))) return 0;
    if (G.ting_pending) {
        int ok = 0;
        ting_flags(f);
        for (int i = 0; i <= p->n; i++) ok |= f[i] && teq(i < p->n ? p->hand[i] : p->draw, t);
        if (!ok) return 0;
    }
    mj_discard(0, t);
    return 1;
}

static int index_tile(int idx, tile_t *t)
{
    player_t *p = &G.p[0];
    if (idx >= 0 && idx < p->n) { *t = p->hand[idx]; return 1; }
    if (idx == p->n && p->has_draw) { *t = p->draw; return 1; }
    return 0;
}

static int chi_low(int tv)
{
    int v = G.disc.v, pref[2] = { -1, -1 };
    if (tv == v - 2) pref[0] = v - 2;
    else if (tv == v + 2) pref[0] = v;
    else if (tv == v - 1) { pref[0] = v - 1; pref[1] = v - 2; }
    else if (tv == v + 1) { pref[0] = v; pref[1] = v - 1; }
    for (int i = 0; i < 2; i++)
        if (pref[i] >= 1 && (G.chimask >> (pref[i] - v + 2) & 1)) return pref[i];
    return -1;
}

int mj_chooseaction(const uint16_t *a)
{
    int k = a[0], sel = a[1] == 1, n;
    player_t *p = &G.p[0];
    tile_t t, list[8];
    if (G.phase != 1 || G.fapai) return 0;
    chg(CHG_TABLE);
    if (G.step == ST_TURN && G.cur == 0) {
        if (sel && k == 1 && G.choice == 1) {
            if (!index_tile(a[2], &t)) return 0;
            n = kong_list(0, list);
            for (int i = 0; i < n; i++) if (teq(list[i], t)) { do_kong(0, t); return 1; }
            return 0;
        }
        if (k == 2 && (G.s0opt & OPT_HU) && !G.bar_closed) {
            t = p->draw;
            p->has_draw = 0;
            win(0, t, 1, 0);
            return 1;
        }
        if (k == 1 && (G.s0opt & OPT_GANG)) {
            n = kong_list(0, list);
            if (n == 1) do_kong(0, list[0]);
            else if (n > 1) G.choice = 1;
            return n > 0;
        }
        if (k == 3 && (G.s0opt & OPT_TING)) { G.ting_pending = 1; G.bar_closed = 1; G.choice = 0; return 1; }
        if (k == 7) { G.choice = 0; G.bar_closed = 1; G.timer = T(10); return 1; }
        return 0;
    }
    if (G.step != ST_CLAIM || !G.s0opt) return 0;
    if (sel && k == 6 && (G.s0opt & OPT_CHI)) {
        if (!index_tile(a[2], &t) || t.s != G.disc.s) return 0;
        int low = chi_low(t.v);
        if (low < 0) return 0;
        apply_claim(0, OPT_CHI, low);
        return 1;
    }
    switch (k) {
    case 0: if (G.s0opt & OPT_PENG) { apply_claim(0, OPT_PENG, 0); return 1; } break;
    case 1: if (G.s0opt & OPT_GANG) { apply_claim(0, OPT_GANG, 0); return 1; } break;
    case 2: if (G.s0opt & OPT_HU) { apply_claim(0, OPT_HU, 0); return 1; } break;
    case 6:
        if (!(G.s0opt & OPT_CHI)) break;
        if (G.chimask == 1 || G.chimask == 2 || G.chimask == 4) {
            int b = G.chimask == 1 ? 0 : G.chimask == 2 ? 1 : 2;
            apply_claim(0, OPT_CHI, G.disc.v - 2 + b);
        } else G.choice = 2;
        return 1;
    case 7:
        G.s0opt = G.choice = 0;
        resolve_claims();
        return 1;
    }
    return 0;
}

/* --- what Java reads --- */

static uint16_t *ob;
static int op, ol;
static void put(int v) { if (op < ol) ob[op] = (uint16_t)v; op++; }
static void putt(tile_t t) { put(t.v); put(t.s); }

static int enabled(int s, int i, const uint8_t *tf, int tcount)
{
    player_t *p = &G.p[s];
    tile_t t = i < p->n ? p->hand[i] : p->draw, list[8];
    if (s != 0 || G.phase != 1) return 1;
    if (G.choice == 1) {
        int n = kong_list(0, list);
        for (int j = 0; j < n; j++) if (teq(list[j], t)) return 1;
        return 0;
    }
    if (G.choice == 2) {
        int v = G.disc.v;
        if (t.s != G.disc.s) return 0;
        for (int b = 0; b < 3; b++)
            if ((G.chimask >> b & 1) && t.v >= v - 2 + b && t.v <= v + b && t.v != v) return 1;
        return 0;
    }
    if (G.step == ST_TURN && G.cur == 0) {
        if (p->ting) return i == p->n;
        if (G.ting_pending && tcount) return tf[i];
    }
    return 1;
}

int mj_getgameinfo(uint16_t *b, int len)
{
    int cnt[72] = { 0 }, vis[8] = { 0 }, en[8] = { 0 }, tcount = 0;
    uint8_t tf[15] = { 0 };
    ensure_init();
    ob = b; op = 0; ol = len;
    if (G.ting_pending) tcount = ting_flags(tf);
    put(G.phase);
    if (G.phase == 3) for (int i = 0; i < 72; i++) cnt[i] = 2;
    else for (int i = G.head; i <= G.tail; i++) cnt[(G.wall_start + i / 2) % 72]++;
    for (int i = 0; i < 72; i++) put(cnt[i]);
    put(G.phase == 1 && !G.fapai);
    put(G.minfan); put(G.wild); put(G.wildtile.s); put(G.wildtile.v);
    put(G.over); put(G.mode); put(G.fapai); put(G.fapai_step);
    while (op < 100) put(0);
    for (int s = 0; s < 4; s++) {
        player_t *p = &G.p[s];
        put(p->n);
        for (int i = 0; i < p->n; i++) putt(p->hand[i]);
        put(p->has_draw);
        putt(p->has_draw ? p->draw : NONE);
        put(p->nm);
        for (int j = 0; j < p->nm; j++) {
            meld_t *m = &p->m[j];
            put(m->kind == 3 ? 4 : 3);
            put(m->kind);
            for (int k = 0; k < 4; k++) { putt(k < (m->kind == 3 ? 4 : 3) ? m->t[k] : NONE); put(0); put(0); put(0); }
            put(m->concealed ? 0 : 1);
            put(m->from);
            putt(m->claimed);
        }
        put(p->ng);
        for (int i = 0; i < p->ng; i++) putt(p->gived[i]);
        put(p->drawplay);
        putt(p->drawplay ? p->played : NONE);
        put(p->action);
        put(p->ting);
        put(s == 0 && G.choice == 1);
        put(s == 0 && G.choice == 2);
        for (int i = 0; i <= p->n; i++) put(enabled(s, i, tf, tcount));
        put(p->hu);
        putt(p->hu ? p->win : NONE);
        put(p->hu ? p->ngrp : 0);
        for (int j = 0; p->hu && j < p->ngrp; j++) {
            group_t *g = &p->grp[j];
            put(g->n); put(g->kind);
            for (int k = 0; k < 4; k++) { putt(k < g->n ? g->t[k] : NONE); put(g->wild[k]); put(0); put(0); }
        }
        put(p->flowers);
        put(G.wind);
        put(p->wind);
    }
    if (G.phase == 1 && !G.fapai && G.s0opt && !G.bar_closed) {
        int o = G.s0opt;
        vis[3] = 1;
        if (G.step == ST_TURN && G.cur == 0) {
            en[3] = (o & OPT_TING) && !G.choice;
            en[2] = (o & OPT_HU) != 0;
            en[1] = (o & OPT_GANG) && G.choice != 1;
            if (en[1] || en[2] || G.choice) en[7] = 1;
        } else if (G.step == ST_CLAIM) {
            en[0] = (o & OPT_PENG) != 0;
            en[1] = (o & OPT_GANG) != 0;
            en[2] = (o & OPT_HU) != 0;
            en[6] = (o & OPT_CHI) && G.choice != 2;
            en[7] = G.choice != 2;
        }
        for (int i = 0; i < 8; i++) if (i != 3) vis[i] = en[i];
    }
    vis[5] = en[5] = G.phase == 2;
    for (int i = 0; i < 8; i++) { put(vis[i]); put(en[i]); }
    put(0);
    put(show_clock());
    put(G.phase == 3 ? G.dice_throw : G.cur);
    put(G.dice[0]); put(G.dice[1]);
    put(G.phase == 3 ? G.dice_step : 0xFFFF);
    put(G.dice_throw);
    put(G.phase == 1 && !G.fapai && G.step == ST_TURN && G.cur == 0 && !G.choice);
    put(G.clock);
    put(0);
    return op;
}

int mj_getscore(int *b, int len)
{
    int n = 0;
    for (int s = 0; s < 4; s++) {
        player_t *p = &G.p[s];
        int v[104];
        v[0] = p->currscore; v[1] = p->fan; v[2] = p->score;
        for (int i = 1; i <= 88; i++) v[2 + i] = p->hu && p->fr.fan[i];
        for (int i = 0; i < 7; i++) v[91 + i] = p->hu && p->fr.hun[i];
        for (int i = 0; i < 6; i++) v[98 + i] = p->hu ? p->fr.counts[i] : 0;
        for (int i = 0; i < 104 && n < len; i++) b[n++] = v[i];
    }
    return n;
}

int mj_getplayeraction(uint16_t *b, int len)
{
    for (int s = 0; s < 4 && s < len; s++) b[s] = (uint16_t)G.p[s].action;
    return 4;
}

int mj_getsoundlist(uint16_t *s)
{
    if (!R.sn) return 0;
    memcpy(s, R.snd[R.sh], 4 * sizeof(uint16_t));
    R.sh = (R.sh + 1) % 32;
    R.sn--;
    return 1;
}

/* --- hints --- */

int mj_gettingmj(uint16_t *f, int len)
{
    uint8_t tf[15] = { 0 };
    if (G.phase != 1 || G.fapai || G.p[0].ting) return 0;
    int n = ting_flags(tf);
    for (int i = 0; i <= G.p[0].n && i < len; i++) f[i] = tf[i];
    return n;
}

/* records {suit, value, fan, remaining, flag} for each tile completing tl; mode -1 hint, 0 discard, 1 self-drawn */
static int waits(tile_t *tl, int n, int mode, int *a, int len)
{
    int c[34], w = 0, cnt = 0;
    fan_result r;
    memset(c, 0, sizeof c);
    for (int i = 0; i < n; i++) addc(c, &w, tl[i]);
    for (int k = 0; k < 34 && (cnt + 1) * 5 <= len && cnt < 40; k++) {
        tile_t t = tof(k);
        if (c[k] >= 4) continue;
        c[k]++;
        int ok = hand_complete(c, w, G.p[0].nm);
        c[k]--;
        if (!ok) continue;
        tl[n] = t;
        int fd = evaluate(0, tl, n + 1, t, 0, 0, &r), od = fd >= 0 && fan_ok(&r);
        int fs = evaluate(0, tl, n + 1, t, 1, 0, &r), os = fs >= 0 && fan_ok(&r);
        int fan = fd, flag = 0;
        if (mode == 0) flag = 2;
        else if (mode == 1) { fan = fs; flag = 1; }
        else if (od) flag = 2;
        else if (os) { fan = fs; flag = 1; }
        int *e = a + cnt++ * 5;
        e[0] = t.s; e[1] = t.v; e[2] = fan < 0 ? 0 : fan; e[3] = unseen(t); e[4] = flag;
    }
    return cnt;
}

int mj_gettingfannum(int *a, int len)
{
    tile_t q = { (uint8_t)a[0], (uint8_t)a[1] }, tl[15];
    player_t *p = &G.p[0];
    int n = tiles_of(0, tl), i;
    if (G.phase != 1 || n != 14 - 3 * p->nm) return 0;
    for (i = 0; i < n && !teq(tl[i], q); i++) ;
    if (i == n) return 0;
    tl[i] = tl[--n];
    return waits(tl, n, -1, a, len);
}

int mj_getrealtingfannum(int *a, int len)
{
    tile_t tl[15];
    player_t *p = &G.p[0];
    if (G.phase != 1 || !(G.s0opt & OPT_HU)) return 0;
    memcpy(tl, p->hand, p->n * sizeof(tile_t));
    return waits(tl, p->n, G.step == ST_TURN ? 1 : 0, a, len);
}

static int below_min(tile_t *tl, int n, tile_t t, int self)
{
    fan_result r;
    int f = evaluate(0, tl, n, t, self, 1, &r);
    return f >= 0 && !fan_ok(&r) ? f : -1;
}

int mj_behume(void)
{
    tile_t tl[15];
    player_t *p = &G.p[0];
    if (G.phase != 1 || G.step != ST_TURN || G.cur != 0 || !G.drew || !p->has_draw) return -1;
    int n = tiles_of(0, tl);
    return below_min(tl, n, p->draw, 1);
}

int mj_behuother(void)
{
    tile_t tl[15];
    player_t *p = &G.p[0];
    if (G.phase != 1 || G.last_disc_seat <= 0 || p->n != 13 - 3 * p->nm) return -1;
    memcpy(tl, p->hand, p->n * sizeof(tile_t));
    tl[p->n] = G.last_disc;
    return below_min(tl, p->n + 1, G.last_disc, 0);
}

/* --- items --- */

int mj_huanpaiitem(const uint16_t *m)
{
    player_t *p = &G.p[0];
    tile_t give[3], tl[15];
    int n = 0, have = tiles_of(0, tl);
    if (G.phase != 1 || G.fapai || G.step != ST_TURN || G.cur != 0 || !p->has_draw || G.choice) return 0;
    if (remaining() <= 44) return 0;
    for (int i = 0; i < 3 && m[2 * i + 1]; i++) {
        tile_t t = { (uint8_t)m[2 * i], (uint8_t)m[2 * i + 1] };
        int j;
        for (j = 0; j < have && !teq(tl[j], t); j++) ;
        if (j == have) return 0;
        tl[j] = tl[--have];
        give[n++] = t;
    }
    for (int i = 0; i < n; i++) {
        int cand = 0, pick, pos = -1;
        for (int x = G.head; x <= G.tail; x++) {
            int ok = G.wall[x].s < 4;
            for (int g = 0; g < n; g++) ok &= !teq(G.wall[x], give[g]);
            cand += ok;
        }
        if (!cand) return i;
        pick = rnd(cand);
        for (int x = G.head; x <= G.tail && pos < 0; x++) {
            int ok = G.wall[x].s < 4;
            for (int g = 0; g < n; g++) ok &= !teq(G.wall[x], give[g]);
            if (ok && pick-- == 0) pos = x;
        }
        tile_t *slot = NULL;
        for (int j = 0; j < p->n && !slot; j++) if (teq(p->hand[j], give[i])) slot = &p->hand[j];
        if (!slot) slot = &p->draw;
        swap_in(slot, pos);
    }
    tsort(p->hand, p->n);
    G.s0opt = own_options();
    G.bar_closed = 0;
    chg(CHG_S0 | CHG_TABLE);
    return n;
}

int mj_sethideitem(void)
{
    if (G.phase != 1) return 0;
    G.hide = 1;
    return 1;
}

/* leaves a pending chi/kong choice or ting declaration (the view is being rebuilt) */
int mj_setcancleting(void)
{
    G.choice = G.ting_pending = 0;
    return 0;
}
