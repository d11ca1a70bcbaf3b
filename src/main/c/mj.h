/*
 * mj.h - shared types of the single-player game core (game.c, hand.c, save.c, jni.c, net.c).
 * Tiles are (suit, value): suit 0 wan, 1 tiao, 2 tong (1..9), 3 honours 1..7
 * (east, south, west, north, red, green, white), 4 flowers 1..8; value 0 = no tile.
 */
#ifndef DALTEZO_MJ_H
#define DALTEZO_MJ_H

#include <stdint.h>
#include "fan.h"

typedef struct { uint8_t s, v; } tile_t;

typedef struct {
    uint8_t kind;       /* 1 pung, 2 chow, 3 kong */
    uint8_t concealed;  /* concealed kong */
    uint8_t from;       /* absolute seat the claimed tile came from (own seat: none) */
    tile_t t[4];        /* chow ascending */
    tile_t claimed;
} meld_t;

/* one group of a winning hand's decomposition: kind 0 pair, 1 pung, 2 chow */
typedef struct { uint8_t n, kind; tile_t t[4]; uint8_t wild[4]; } group_t;

typedef struct {
    tile_t hand[14]; int n;     /* sorted concealed tiles, the drawn tile excluded */
    int has_draw; tile_t draw;  /* separately held drawn tile */
    meld_t m[4]; int nm;
    tile_t gived[52]; int ng;   /* discards in front of the seat */
    int drawplay; tile_t played;/* the discard just played, still claimable */
    int action, action_t;       /* action display code and ticks left */
    int ting;                   /* declared ready hand */
    int hu; tile_t win;
    group_t grp[5]; int ngrp;
    int flowers, wind, draws;
    int score, currscore, fan;
    fan_result fr;
} player_t;

typedef struct {
    int phase, step, timer;
    tile_t wall[144]; int head, tail, wall_start;
    player_t p[4];
    int ids[4];
    int dealer, wind, deal, mode, minfan, wild; tile_t wildtile;
    int over, changeface;
    int cur, drew, kongdraw, melds_made;
    int dice[2], dice_step, dice_throw;
    int fapai, fapai_step;
    int fl_n;                           /* seats done in the flower round */
    int disc_seat, rob, kmeld; tile_t disc;  /* claim window (rob: an added kong) */
    int s0opt, chimask, choice, bar_closed, ting_pending, hide, item;
    int ai_seat, ai_claim, ai_low;      /* pending computer claim */
    int clock, clock_t;
    int last_disc_seat; tile_t last_disc;
    uint32_t rng;
} game_t;

/* phase 1 steps */
enum { ST_NONE, ST_FLOWERS, ST_DRAW, ST_TURN, ST_CLAIM, ST_END };
/* options offered to seat 0 */
enum { OPT_PENG = 1, OPT_GANG = 2, OPT_HU = 4, OPT_TING = 8, OPT_CHI = 16 };

extern game_t G;

/* hand.c: analysis on counts c[34] (wild tiles taken out, w of them) with m exposed melds */
int tidx(tile_t t);
tile_t tof(int i);
int teq(tile_t a, tile_t b);
void tsort(tile_t *a, int n);
int hand_complete(const int *c, int w, int m);
int hand_groups(const int *c, int w, int m, tile_t wild, group_t *g);
int shanten(const int *c, int w, int m);

/* game.c: the single-player game; every function expects the caller to hold the lock */
void mj_seed(uint32_t s);
void mj_setspeed(int sp);
void mj_setrule(int group, int rule);
void mj_setgamemode(int m);
void mj_newgame(void);
void mj_newplay(void);
void mj_initgame(void);
void mj_setdaoju(int n);
void mj_setplayerid(const int *ids);
void mj_getplayerid(int *ids);
int mj_getchangeface(void);
int mj_getround(void);
int mj_ontimer(void);
int mj_getgameinfo(uint16_t *b, int len);
int mj_getscore(int *b, int len);
int mj_getplayeraction(uint16_t *b, int len);
int mj_playmj(int value, int suit);
int mj_chooseaction(const uint16_t *a);
int mj_getsoundlist(uint16_t *s);
int mj_gettingmj(uint16_t *f, int len);
int mj_gettingfannum(int *a, int len);
int mj_getrealtingfannum(int *a, int len);
int mj_behume(void);
int mj_behuother(void);
int mj_huanpaiitem(const uint16_t *m);
int mj_sethideitem(void);
int mj_setcancleting(void);
void mj_discard(int seat, tile_t t);
void mj_normalise(void);

/* save.c: files in the app's files directory */
void mj_set_files_dir(const char *dir);
const char *mj_files_dir(void);
int mj_savegame(const int *ids);
int mj_haverec(void);
int mj_loadgame(void);
int mj_cred_load(char *user, char *pwd, int len);
int mj_cred_store(const char *user, const char *pwd);

#endif
