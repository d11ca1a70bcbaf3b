/*
 * fan.h - fan (番) evaluation of a winning hand: the 81 fans of the Chinese official rules,
 * the extra fans 82-88 and the 7 wild-tile ("hun") fans, as GameView lists them
 * (FanName[1..88], HunFanName[1..7]).
 *
 * Tiles are (suit, value): suit 0 wan 1..9, 1 tiao 1..9, 2 tong 1..9,
 * 3 honours 1..7 (east, south, west, north, red, green, white), 4 flowers 1..8.
 */
#ifndef DALTEZO_FAN_H
#define DALTEZO_FAN_H

#define FAN_MAX 88
#define HUN_MAX 7

/* meld kinds */
#define MELD_CHOW 0
#define MELD_PUNG 1
#define MELD_KONG 2

typedef struct {
    int suit;
    int value;
} fan_tile;

typedef struct {
    int kind;        /* MELD_CHOW, MELD_PUNG or MELD_KONG */
    int concealed;   /* 1 for a concealed kong */
    fan_tile tile;   /* lowest tile of a chow, the tile of a pung or kong */
} fan_meld;

typedef struct {
    fan_tile tiles[14];  /* concealed tiles, the winning tile included */
    int count;           /* number of concealed tiles: 14 - 3 * melds */
    fan_meld melds[4];   /* exposed melds and concealed kongs */
    int melds_count;
    fan_tile win;        /* the winning tile (also among tiles[]) */
    int self_drawn;      /* 1 when won on a self-drawn tile */
    int seat_wind;       /* 1..4 east..north */
    int round_wind;      /* prevailing wind 1..4 */
    int flowers;         /* flowers collected */
    int last_of_kind;    /* the winning tile is the last of its kind (和絕張) */
    int last_wall_tile;  /* won on the last tile of the wall */
    int kong_replacement;/* won on a kong's replacement tile */
    int robbing_kong;    /* won on a tile robbed from an added kong */
    int heavenly;        /* dealer wins on the deal (天和) */
    int earthly;         /* non-dealer self-draws on the first draw (地和) */
    int human;           /* non-dealer wins on a discard in the first go-round (人和) */
    int declared_ting;   /* the winner had declared a ready hand (聽牌 / 立直) */
    int use_wild;        /* wild-tile (CaiShen) rules */
    fan_tile wild;       /* the wild tile when use_wild */
} fan_hand;

typedef struct {
    int total;                    /* total fan, flowers included */
    unsigned char fan[FAN_MAX + 1];   /* fan[i] = 1 when fan i applies (1..88) */
    unsigned char hun[HUN_MAX];       /* hun[k] = 1 when HunFanName[k+1] applies */
    int counts[6];                /* repeat counts of fans 64, 69, 70, 71, 72, 73 */
} fan_result;

/*
 * Evaluates the hand. Returns the total fan (flowers included) and fills *out, or -1 when the
 * tiles do not form a winning hand. Each fan shown counts the points the score panel shows for
 * it, so total is their sum.
 */
int fan_evaluate(const fan_hand *hand, fan_result *out);

/* Total fan without the flowers: what the minimum-fan rule compares. */
int fan_without_flowers(const fan_result *r);

#endif
