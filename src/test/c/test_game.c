/*
 * test_game.c - the single-player game core through its plain C functions: whole games with
 * seat 0 driven by a simple policy, claims, save/continue, and the rules they rest on.
 * Prints "N passed, N failed" last.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "mj.h"

static int passed, failed;
#define CHECK(c, msg) do { if (c) passed++; else { failed++; printf("FAIL line %d: %s\n", __LINE__, msg); } } while (0)

/* getgameinfo read back in the order GameView.GetGameInfo reads it */
typedef struct {
    int n, hand[15][2], bhand, draw[2], nm, meld[5][5], ng, drawplay, played[2], action, ting, gchoice, cchoice;
    int en[15], hu, win[2], ngrp, flowers, qf, mf;
} pview;
typedef struct {
    int phase, wall, dealt, minfan, wild, over, mode, fapai;
    pview p[4];
    int vis[8], en[8], clock, cur, maydiscard, len;
} view;

static view V;
static uint16_t B[2000];

static void look(void)
{
    int cp = 0, n = mj_getgameinfo(B, 2000);
    memset(&V, 0, sizeof V);
    V.phase = B[cp++];
    for (int i = 0; i < 72; i++) V.wall += B[cp++];
    V.dealt = B[cp++]; V.minfan = B[cp++]; V.wild = B[cp++]; cp += 2;
    V.over = B[cp++]; V.mode = B[cp++]; V.fapai = B[cp++]; cp++;
    cp = 100;
    for (int s = 0; s < 4; s++) {
        pview *p = &V.p[s];
        p->n = B[cp++];
        for (int j = 0; j < p->n; j++) { p->hand[j][0] = B[cp++]; p->hand[j][1] = B[cp++]; }
        p->bhand = B[cp++]; p->draw[0] = B[cp++]; p->draw[1] = B[cp++];
        p->nm = B[cp++];
        for (int j = 0; j < p->nm; j++) {
            p->meld[j][0] = B[cp++]; p->meld[j][1] = B[cp++];
            p->meld[j][2] = B[cp]; cp += 20;
            p->meld[j][3] = B[cp++]; p->meld[j][4] = B[cp++]; cp += 2;
        }
        p->ng = B[cp++]; cp += 2 * p->ng;
        p->drawplay = B[cp++]; p->played[0] = B[cp++]; p->played[1] = B[cp++];
        p->action = B[cp++]; p->ting = B[cp++]; p->gchoice = B[cp++]; p->cchoice = B[cp++];
        for (int j = 0; j <= p->n; j++) p->en[j] = B[cp++];
        p->hu = B[cp++]; p->win[0] = B[cp++]; p->win[1] = B[cp++];
        p->ngrp = B[cp++]; cp += 22 * p->ngrp;
        p->flowers = B[cp++]; p->qf = B[cp++]; p->mf = B[cp++];
    }
    for (int i = 0; i < 8; i++) { V.vis[i] = B[cp++]; V.en[i] = B[cp++]; }
    cp++;
    V.clock = B[cp++]; V.cur = B[cp++]; cp += 4;
    V.maydiscard = B[cp++]; cp += 2;
    V.len = cp == n;
}

static tile_t T_(int s, int v) { tile_t t = { (uint8_t)s, (uint8_t)v }; return t; }
static uint16_t A[10];
static int choose(int k, int sel, int idx) { memset(A, 0, sizeof A); A[0] = k; A[1] = sel; A[2] = idx; return mj_chooseaction(A); }

/* seat 0: win when it may, pass claims, discard a tile that keeps it ready or else the drawn one */
static void seat0_policy(void)
{
    look();
    if (V.phase != 1 || V.fapai) return;
    if (V.vis[2] && V.en[2]) { choose(2, 0, 0); return; }
    if (V.vis[3] && !V.maydiscard) { choose(7, 0, 0); return; }
    if (!V.maydiscard) return;
    uint16_t f[20] = { 0 };
    int pick = V.p[0].n;
    if (mj_gettingmj(f, 20) > 0) for (int i = V.p[0].n; i >= 0; i--) if (f[i]) { pick = i; break; }
    int *t = pick < V.p[0].n ? V.p[0].hand[pick] : V.p[0].draw;
    if (!mj_playmj(t[0], t[1])) {
        for (int i = 0; i < V.p[0].n; i++) if (mj_playmj(V.p[0].hand[i][0], V.p[0].hand[i][1])) return;
    }
}

static int run_deal(int maxticks, int *seq_ok)
{
    int last = 0;
    for (int i = 0; i < maxticks; i++) {
        int r = mj_ontimer();
        if (last == 1 && r == 0) *seq_ok = 0;
        last = r;
        seat0_policy();
        if (G.phase == 2) return 1;
    }
    return 0;
}

static void test_whole_game(void)
{
    int scored = 0, drawn = 0, seq_ok = 1, sums = 1, layout = 1, winner_ok = 1, cleared = 1;
    mj_seed(12345);
    mj_setspeed(15);
    mj_setrule(0, 3);
    mj_setgamemode(0);
    mj_newgame();
    for (int deal = 0; deal < 12 && scored < 2; deal++) {
        if (!run_deal(200000, &seq_ok)) { CHECK(0, "deal did not end"); return; }
        look();
        layout &= V.len && V.p[3].qf >= 1 && V.p[3].qf <= 4;
        int total = 0, w = -1;
        for (int s = 0; s < 4; s++) { total += G.p[s].score; if (V.p[s].hu) w = s; }
        sums &= total == 40000;
        if (w >= 0) {
            int sc[416];
            mj_getscore(sc, 416);
            scored++;
            winner_ok &= V.p[w].n == 14 - 3 * V.p[w].nm && sc[104 * w] > 0 && sc[104 * w + 1] > 0
                && V.p[w].action == 3;
            int t = 0;
            for (int i = 0; i < 200 && t == 0; i++) { mj_ontimer(); look(); t = 1; for (int s = 0; s < 4; s++) t &= !V.p[s].action; }
            cleared &= t;
        } else drawn++;
        mj_newplay();
    }
    CHECK(scored > 0, "a scored hand is reached");
    CHECK(winner_ok, "winner's hand holds the winning tile, scores and fan set, hu shown");
    CHECK(cleared, "the action display clears so the score panel can show");
    CHECK(sums, "scores stay zero-sum");
    CHECK(layout, "getgameinfo layout read to its end, prevailing wind 1..4");
    CHECK(seq_ok, "ontimer 1 is followed by a redraw code");
}

static void to_play(int rule_group, int rule)
{
    mj_seed(777);
    mj_setrule(rule_group, rule);
    mj_setgamemode(0);
    mj_newgame();
    mj_normalise();
}

static void set_hand(int s, const char *spec)
{
    /* spec: pairs of value and suit letter, e.g. "3m4m": m wan, s tiao, p tong, z honours */
    player_t *p = &G.p[s];
    p->n = 0; p->has_draw = 0; p->nm = 0; p->ting = 0;
    for (const char *c = spec; c[0] && c[1]; c += 2)
        p->hand[p->n++] = T_(c[1] == 'm' ? 0 : c[1] == 's' ? 1 : c[1] == 'p' ? 2 : 3, c[0] - '0');
    tsort(p->hand, p->n);
}

static int idx_of(int s, int v)
{
    for (int i = 0; i < G.p[0].n; i++) if (G.p[0].hand[i].s == s && G.p[0].hand[i].v == v) return i;
    return -1;
}

static void test_claim_taken(void)
{
    int offered = 0, ok = 0;
    mj_seed(99);
    mj_setrule(0, 3);
    mj_newgame();
    for (int i = 0; i < 400000 && !offered; i++) {
        mj_ontimer();
        look();
        if (V.phase == 2) { mj_newplay(); continue; }
        if (V.vis[3] && V.en[0]) {
            int nm = V.p[0].nm;
            offered = 1;
            choose(0, 0, 0);
            look();
            ok = V.p[0].nm == nm + 1 && V.p[0].meld[nm][1] == 1 && V.p[0].bhand && V.maydiscard && V.cur == 0;
        } else seat0_policy();
    }
    CHECK(offered, "a peng is offered to seat 0");
    CHECK(ok, "the peng is taken: meld shown, drawn tile held, seat 0 to discard");
}

static void test_chi_choice(void)
{
    static const int pick_v[3] = { 3, 4, 6 }, low[3] = { 3, 4, 5 };
    for (int k = 0; k < 3; k++) {
        to_play(0, 3);
        set_hand(0, "3m4m6m7m1p1p9p9p1z1z2z2z3z");
        set_hand(1, "1s2s3s4s6s7s8s9s1s2s3s4s6s");
        set_hand(2, "1s2s3s4s6s7s8s9s1s2s3s4s6s");
        set_hand(3, "1s2s3s4s6s7s8s9s1s2s3s4s5m");
        G.cur = 3; G.step = ST_TURN;
        mj_discard(3, T_(0, 5));
        look();
        CHECK(V.vis[6] && V.en[6] && V.vis[7] && !V.maydiscard && V.cur == 3, "chi offered to seat 0");
        choose(6, 0, 0);
        look();
        CHECK(V.p[0].cchoice && !V.vis[6] && V.vis[3] && !V.vis[7], "chi choice mode: the run buttons take pass's place");
        CHECK(V.p[0].en[idx_of(0, 3)] && !V.p[0].en[idx_of(2, 1)], "only chi tiles enabled");
        choose(6, 1, idx_of(0, pick_v[k]));
        look();
        CHECK(V.p[0].nm == 1 && V.p[0].meld[0][1] == 2 && V.p[0].meld[0][2] == low[k] && V.p[0].meld[0][4] == 3
            && V.p[0].bhand && V.maydiscard, "the chosen chow is made");
    }
}

static void test_gang_choice(void)
{
    uint16_t s[10];
    to_play(0, 3);
    set_hand(0, "1m1m1m1m9p9p9p2s3s4s5s6s7s");
    G.p[0].draw = T_(2, 9); G.p[0].has_draw = 1;
    G.cur = 0; G.step = ST_TURN; G.drew = 1; G.s0opt = OPT_GANG;
    look();
    CHECK(V.vis[1] && V.en[1] && V.maydiscard, "gang offered on seat 0's turn");
    choose(1, 0, 0);
    look();
    CHECK(V.p[0].gchoice && !V.vis[1] && V.vis[7], "gang choice mode");
    CHECK(V.p[0].en[idx_of(2, 9)] && V.p[0].en[V.p[0].n] && !V.p[0].en[idx_of(1, 2)], "only kong tiles enabled");
    while (mj_getsoundlist(s)) ;
    choose(1, 1, V.p[0].n);
    look();
    int snd = 0;
    while (mj_getsoundlist(s)) snd |= s[0] == 2 && s[1] == 0;
    CHECK(V.p[0].nm == 1 && V.p[0].meld[0][0] == 4 && V.p[0].meld[0][1] == 3 && V.p[0].meld[0][2] == 9 && V.p[0].meld[0][3] == 0 && snd,
        "the chosen concealed kong is made");
    CHECK(V.p[0].bhand && V.maydiscard && V.p[0].n == 10, "replacement tile drawn");
}

static void test_drawn_game(void)
{
    int before[4];
    to_play(0, 0);
    for (int i = 0; i < 100000 && G.step != ST_DRAW; i++) { mj_ontimer(); seat0_policy(); }
    for (int s = 0; s < 4; s++) before[s] = G.p[s].score;
    G.head = G.tail + 1;
    for (int i = 0; i < 1000 && G.phase != 2; i++) mj_ontimer();
    look();
    int same = 1, hu = 0;
    for (int s = 0; s < 4; s++) { same &= G.p[s].score == before[s] && G.p[s].currscore == 0; hu |= V.p[s].hu; }
    CHECK(V.phase == 2 && !hu && same && V.wall == 0, "the wall runs out: a drawn game, no winner, no score moved");
}

static void test_save_load(void)
{
    uint16_t a[2000], b[2000];
    int ids[4] = { 3, 7, 9, 11 }, got[4];
    mj_set_files_dir("/tmp");
    mj_seed(5);
    mj_setrule(0, 3);
    mj_newgame();
    for (int i = 0; i < 3; i++) mj_ontimer();
    CHECK(mj_savegame(ids) && G.phase == 1 && !G.fapai && G.step == ST_TURN, "a save during the dice is normalised");
    for (int i = 0; i < 50000; i++) {
        mj_ontimer();
        if (G.phase == 2) mj_newplay();
        if (G.p[0].ng >= 3 && G.cur == 0 && G.step == ST_TURN) break;
        seat0_policy();
    }
    memset(a, 0, sizeof a);
    memset(b, 0, sizeof b);
    mj_getgameinfo(a, 2000);
    CHECK(mj_savegame(ids) == 1 && mj_haverec() == 1, "saved game found");
    mj_newgame();
    CHECK(mj_loadgame() == 1, "loadgame");
    mj_getgameinfo(b, 2000);
    mj_getplayerid(got);
    CHECK(!memcmp(a, b, sizeof a) && !memcmp(ids, got, sizeof ids), "the same table is restored");
}

static int complete(const char *spec, int w, int m)
{
    int c[34] = { 0 };
    for (const char *p = spec; p[0] && p[1]; p += 2)
        c[tidx(T_(p[1] == 'm' ? 0 : p[1] == 's' ? 1 : p[1] == 'p' ? 2 : 3, p[0] - '0'))]++;
    return hand_complete(c, w, m);
}

static void test_complete_hands(void)
{
    CHECK(complete("1m2m3m4m5m6m7m8m9m1p1p1p2s2s", 0, 0), "four sets and a pair");
    CHECK(!complete("1m2m3m4m5m6m7m8m9m1p1p2p2s2s", 0, 0), "not complete");
    CHECK(complete("1m1m3m3m5m5m7m7m9p9p1z1z7z7z", 0, 0), "seven pairs");
    CHECK(complete("1m9m1s9s1p9p1z2z3z4z5z6z7z7z", 0, 0), "thirteen orphans");
    CHECK(complete("1m4m7m2p5p8p3s6s9s1z2z3z4z5z", 0, 0), "lesser honours and knitted tiles");
    CHECK(complete("1m4m7m2p5p8p3s6s9s1z1z1z5m5m", 0, 0), "knitted straight with a set and a pair");
    CHECK(complete("4p5p6p1s1s", 0, 3), "with exposed melds");
    CHECK(complete("1m2m3m4m5m6m7m8m1p1p1p2s2s", 1, 0), "wild completes a chow");
    CHECK(!complete("1m2m3m4m5m6m7m8m1p1p1p2s2s", 0, 0) && !complete("1m2m3m4m5m6m7m8m1p1p1p2s4s", 1, 0),
        "without the wild, or with a gap it cannot fill, not complete");
    CHECK(complete("1m3m5m5m5m7p8p9p1z1z1z2s", 2, 0), "two wilds in a gapped chow and a pair");
    {
        int c[34] = { 0 }, found = 0;
        group_t g[5];
        for (int i = 0; i < 8; i++) c[i]++;
        c[18] = 3; c[10] = 2;
        int n = hand_groups(c, 1, 0, T_(2, 5), g);
        for (int i = 0; i < n; i++)
            found |= g[i].kind == 2 && g[i].t[0].v == 7 && g[i].t[2].v == 9 && g[i].wild[2] && !g[i].wild[0];
        CHECK(n == 5 && found, "the winning groups show the tile a wild stands for, marked");
    }
    CHECK(complete("1m1m3m3m5m5m7m7m9p9p1z1z7z", 1, 0), "seven pairs with a wild");
}

static void test_match_flow(void)
{
    int ids[4] = { 0, 1, 2, 3 }, got[4], dealer;
    mj_seed(3);
    mj_setgamemode(1);
    mj_setrule(0, 0);
    mj_newgame();
    mj_setplayerid(ids);
    look();
    CHECK(V.minfan == 8 && !V.wild && V.mode == 1 && mj_getround() == 1 && V.phase == 3, "a match starts: rules applied, dice");
    dealer = G.dealer;
    G.p[1].score = 9000;
    for (int d = 2; d <= 5; d++) mj_newplay();
    mj_getplayerid(got);
    look();
    CHECK(mj_getround() == 5 && mj_getchangeface() == 1 && got[0] == 0 && got[1] == 3 && got[2] == 1 && got[3] == 2
        && G.p[2].score == 9000 && V.p[0].qf == 2 && G.dealer == dealer, "after four deals seats change, scores move, south round");
    mj_newplay();
    CHECK(!mj_getchangeface() && G.dealer == (dealer + 1) % 4, "dealer moves on");
    while (mj_getround() < 16) mj_newplay();
    look();
    CHECK(!V.over, "not over during the last deal");
    mj_newplay();
    look();
    CHECK(V.over && mj_getround() == 16, "the match is over after sixteen deals");
    mj_setgamemode(0);
    mj_setrule(8, 0);
    mj_newgame();
    mj_normalise();
    look();
    CHECK(V.wild && V.minfan == 0 && !V.over && G.wildtile.v, "wild rules turn up a wild tile");
    mj_setdaoju(1);
    mj_newplay();
    mj_normalise();
    int suit[4] = { 0 };
    for (int i = 0; i < G.p[0].n; i++) suit[G.p[0].hand[i].s]++;
    CHECK(suit[0] >= 10 || suit[1] >= 10 || suit[2] >= 10, "the flush item deals seat 0 a one-suit hand");
}

static void test_hints(void)
{
    int a[200];
    uint16_t f[20] = { 0 };
    to_play(0, 3);
    set_hand(0, "1m2m3m4m5m6m7m8m9m1p1p2p3p");
    G.p[0].draw = T_(1, 9); G.p[0].has_draw = 1;
    G.cur = 0; G.step = ST_TURN; G.drew = 1; G.s0opt = 0;
    int n = mj_gettingmj(f, 20);
    CHECK(n == 3 && f[13] && f[9] && f[10] && !f[11], "gettingmj marks the discard that leaves a ready hand");
    a[0] = 1; a[1] = 9;
    n = mj_gettingfannum(a, 200);
    CHECK(n == 2 && a[0] == 2 && a[1] == 1 && a[5] == 2 && a[6] == 4 && a[3] >= 0 && a[3] <= 2 && a[4] != 0,
        "gettingfannum lists the winning tiles with fan, remaining and flag");
}

int main(void)
{
    test_complete_hands();
    test_whole_game();
    test_claim_taken();
    test_chi_choice();
    test_gang_choice();
    test_drawn_game();
    test_save_load();
    test_match_flow();
    test_hints();
    printf("%d passed, %d failed\n", passed, failed);
    return failed != 0;
}
