/* Rule tests of fan_evaluate: hands built for each group of fans, checked against the exact fans. */
#include <stdio.h>
#include <string.h>
#include "fan.h"

enum { SD = 1, LAST = 2, WALL = 4, KONGR = 8, ROB = 16, HEAV = 32, TING = 64 };

typedef struct {
	const char *name, *tiles, *melds, *win;
	int flags, seat, round, flowers;
	const char *wild;
	int total;
	int fans[10]; /* the fans that apply, exactly; 100 + k for hun fan k */
} hand_test;

static const hand_test tests[] = {
	{"all pungs, three concealed", "555t888b99933w", "P2w", "3w", 0, 3, 4, 0, NULL, 25, {33, 48, 73, 76, 79}},
	{"flowers", "555t888b99933w", "P2w", "3w", 0, 3, 4, 3, NULL, 28, {33, 48, 73, 76, 79, 81}},
	{"pure straight, all chows, self-drawn", "123456789w234t55b", "", "5b", SD, 3, 4, 0, NULL, 24, {28, 56, 63, 79, 86}},
	{"heavenly, declared ready", "123456789w234t55b", "", "5b", SD | HEAV | TING, 3, 4, 0, NULL, 26, {28, 56, 63, 79, 82, 86, 88}},
	{"mixed straight", "123567w456t88t789b", "", "8t", 0, 3, 4, 0, NULL, 14, {39, 62, 63, 79, 86}},
	{"seven pairs", "1122w3344t5566b77z", "", "7z", SD, 3, 4, 0, NULL, 25, {19, 80}},
	{"seven pairs beat two pure double chows", "112233w778899b55t", "", "5t", 0, 3, 4, 0, NULL, 25, {19, 76}},
	{"pure double chow twice", "123w778899b55t", "C1w", "5t", 0, 3, 4, 0, NULL, 6, {63, 69, 79, 86}},
	{"last tile draw", "1122w3344t5566b77z", "", "7z", SD | WALL, 3, 4, 0, NULL, 32, {19, 44}},
	{"thirteen orphans", "119w19t19b1234567z", "", "1w", 0, 3, 4, 0, NULL, 88, {7}},
	{"big four winds, all honours", "11122233344455z", "", "5z", 0, 3, 4, 0, NULL, 219, {1, 11, 12, 79, 85, 87}},
	{"big three dragons", "234w99t777z", "P5z P6z", "9t", 0, 3, 4, 0, NULL, 91, {2, 75, 79, 87}},
	{"little three dragons, half flush", "123456w77z", "P5z P6z", "7z", 0, 3, 4, 0, NULL, 73, {10, 49, 71, 79, 87}},
	{"big three winds, seat and prevalent wind", "12399w", "P1z P2z P3z", "9w", 0, 1, 2, 0, NULL, 28, {38, 49, 55, 60, 61, 79, 87}},
	{"full flush, pure shifted pungs", "22233344467899w", "", "7w", SD, 3, 4, 0, NULL, 70, {22, 24, 33, 56, 78, 87}},
	{"mixed triple chow, short straight", "345w345678t22345b", "", "2b", 0, 3, 4, 0, NULL, 16, {41, 62, 63, 68, 71, 86}},
	{"triple pung", "66t222345b", "P2w P2t", "6t", 0, 3, 4, 0, NULL, 19, {32, 68, 79}},
	{"kongs", "234t56788b", "K1w A5z", "8b", 0, 3, 4, 0, NULL, 7, {59, 67, 73, 74, 86}},
	{"nine gates", "11123455678999w", "", "5w", SD, 3, 4, 0, NULL, 92, {4, 66, 80, 86}},
	{"knitted straight in honours and knitted", "147w258t369b12345z", "", "5z", SD, 3, 4, 0, NULL, 25, {34, 35, 80}},
	{"greater honours and knitted", "14w25t369b1234567z", "", "7z", 0, 3, 4, 0, NULL, 24, {20}},
	{"knitted straight with a set and a pair", "147w258789t369b55z", "", "5z", 0, 3, 4, 0, NULL, 16, {35, 62, 79, 87}},
	{"robbing the kong excludes last tile", "555t888b99933w", "P2w", "3w", ROB | LAST, 3, 4, 0, NULL, 33, {33, 47, 48, 73, 76, 79}},
	{"wild: hun dragon", "12345678w234t66t5b", "", "6t", 0, 3, 4, 0, "5b", 7, {62, 63, 75, 105}},
	{"wild rules, no wild in the hand", "123456789w234t66t", "", "6t", 0, 3, 4, 0, "5b", 24, {28, 62, 63, 75, 79, 104}},
	{"wild: hun four shifted pungs", "44555t588b", "P2t P3t", "8b", SD, 3, 4, 0, "5b", 13, {66, 68, 75, 80, 86, 100}},
	{"pure terminal chows", "11223355778899w", "", "5w", 0, 3, 4, 0, NULL, 68, {13, 62, 79, 86}},
	{"quadruple chow excludes tile hog", "222233334444b88t", "", "8t", 0, 3, 4, 0, NULL, 64, {14, 40, 62, 63, 68, 79, 86}},
	{"four kongs", "55z", "K1w K2t K3b K4z", "5z", 0, 3, 4, 0, NULL, 112, {5, 42, 51, 52, 60, 73, 87}},
	{"seven shifted pairs", "22334455667788t", "", "8t", SD, 3, 4, 0, NULL, 91, {6, 68, 80}},
	{"upper tiles", "777t789b99b", "C7w P8t", "9b", 0, 3, 4, 0, NULL, 26, {25, 70, 87}},
	{"not a winning hand", "123456789w234t56b", "", "6b", 0, 3, 4, 0, NULL, -1, {0}},
};

static int parse(const char *s, fan_tile *t)
{
	int n = 0, start = 0, i, suit;
	for (i = 0; s[i]; i++) {
		if (s[i] >= '0' && s[i] <= '9')
			continue;
		suit = s[i] == 'w' ? 0 : s[i] == 't' ? 1 : s[i] == 'b' ? 2 : 3;
		for (; start < i; start++, n++) {
			t[n].suit = suit;
			t[n].value = s[start] - '0';
		}
		start = i + 1;
	}
	return n;
}

int main(void)
{
	int i, j, k, passed = 0, failed = 0, n = sizeof tests / sizeof tests[0];
	for (i = 0; i < n; i++) {
		const hand_test *t = &tests[i];
		const char *m = t->melds;
		fan_hand h;
		fan_result r;
		unsigned char want[200] = {0};
		int ok, got;
		memset(&h, 0, sizeof h);
		memset(&r, 0, sizeof r);
		h.count = parse(t->tiles, h.tiles);
		for (; *m; m++)
			if (*m != ' ') {
				fan_meld *md = &h.melds[h.melds_count++];
				md->kind = *m == 'C' ? MELD_CHOW : *m == 'P' ? MELD_PUNG : MELD_KONG;
				md->concealed = *m == 'A';
				parse(m + 1, &md->tile);
				m += 2;
			}
		parse(t->win, &h.win);
		h.self_drawn = t->flags & SD ? 1 : 0;
		h.last_of_kind = !!(t->flags & LAST);
		h.last_wall_tile = !!(t->flags & WALL);
		h.kong_replacement = !!(t->flags & KONGR);
		h.robbing_kong = !!(t->flags & ROB);
		h.heavenly = !!(t->flags & HEAV);
		h.declared_ting = !!(t->flags & TING);
		h.seat_wind = t->seat;
		h.round_wind = t->round;
		h.flowers = t->flowers;
		if (t->wild) {
			h.use_wild = 1;
			parse(t->wild, &h.wild);
		}
		got = fan_evaluate(&h, &r);
		ok = got == t->total;
		if (got >= 0) {
			for (j = 0; t->fans[j]; j++)
				want[t->fans[j]] = 1;
			for (k = 1; k <= FAN_MAX; k++)
				ok &= r.fan[k] == want[k];
			for (k = 0; k < HUN_MAX; k++)
				ok &= r.hun[k] == want[100 + k];
			ok &= r.total == got && fan_without_flowers(&r) == got - t->flowers;
		}
		if (ok) {
			passed++;
			continue;
		}
		failed++;
		printf("FAIL %s: total %d (want %d), fans", t->name, got, t->total);
		for (k = 1; k <= FAN_MAX; k++)
			if (r.fan[k])
				printf(" %d", k);
		for (k = 0; k < HUN_MAX; k++)
			if (r.hun[k])
				printf(" hun%d", k);
		printf(", counts %d %d %d %d %d %d\n", r.counts[0], r.counts[1], r.counts[2], r.counts[3], r.counts[4], r.counts[5]);
	}
	printf("%d passed, %d failed\n", passed, failed);
	return failed != 0;
}
