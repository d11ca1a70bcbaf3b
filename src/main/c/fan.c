/*
 * fan.c - fan evaluation (fan.h). Every reading of the hand is tried: four sets and a pair, seven
 * pairs, thirteen orphans, honours and knitted tiles, a knitted straight with a set and a pair; the
 * wild tiles stand for whatever tiles complete it. Each reading is scored with the exclusions of the
 * official rules and the best one is kept.
 *
 * Extra fans: 82 天和, 83 地和, 84 人和 as the hand's flags say; 85 四方大發財: pungs or kongs of all
 * four winds (counted beside 大四喜, which does not exclude it); 86 二五八將: the pair is a 2, 5 or 8;
 * 87 幺九頭: the pair is a terminal or an honour; 88 聽牌: won after declaring ready (no wild rules).
 * Hun fans (wild rules only): 混四節 / 混三節: four / three pungs of one suit with consecutive
 * values, at least one made with a wild (counted instead of 一色四節高 / 一色三節高); 混四步 /
 * 混三步: four / three chows of one suit shifted by 1 or 2 each, one made with a wild (instead of
 * 一色四步高 / 一色三步高); 無混: no wild tile in the hand; 混龍: 123 456 789 of one suit, one made
 * with a wild (instead of 清龍); 立直: won after declaring ready.
 */
#include <string.h>
#include "fan.h"

#define NK 34
#define HUN 100 /* id HUN + k stands for hun fan k */

enum { G_CHOW, G_PUNG, G_KONG, G_PAIR };
enum { F_STD, F_PAIRS, F_ORPHANS, F_KNIT, F_KNITSTD };

/* a group: kind t, first tile k (-1 while a wild-only group is free), src 0 hand, 1 exposed meld,
 * 2 concealed kong; wm has bit p set when its tile p is a wild */
typedef struct { int t, k, src, wm; } grp;

typedef struct {
	int form, n, wg, wp; /* wg, wp: group and position of the winning tile (-1: none) */
	grp g[7];
	int xc[NK];          /* tiles outside the groups */
	int kn[9], kwm;      /* knitted tiles and which of them are wild */
} deco;

typedef struct {
	const fan_hand *h;
	int win, winwild, nwild, unique, check, found, flowers, have;
	fan_result best;
} ctx;

#define SUIT(k) ((k) / 9)
#define VAL(k) ((k) % 9 + 1)
#define HONOR(k) ((k) >= 27)
#define YAO(k) (HONOR(k) || VAL(k) == 1 || VAL(k) == 9)

static const int orphans[13] = {0, 8, 9, 17, 18, 26, 27, 28, 29, 30, 31, 32, 33};
static const int hun_points[HUN_MAX] = {6, 4, 4, 2, 2, 2, 2};
static const int perms[6][3] = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};

/* fan -> the fans it implies and so excludes */
static const unsigned char excl[][9] = {
	{1, 38, 48, 60, 61, 73}, {2, 54, 59}, {3, 49}, {4, 22, 73, 76, 75},
	{5, 17, 57, 74, 79, 48, 53, 67}, {6, 22, 19, 79, 76, 75}, {7, 51, 79, 18, 55},
	{8, 18, 48, 65, 73, 76, 55}, {9, 38}, {10, 54, 59}, {11, 48, 18, 55, 73}, {12, 48, 33, 66},
	{13, 19, 22, 63, 69, 72, 76}, {14, 23, 69, 64, 24}, {15, 23, 48, 24}, {16, 30, 71, 72},
	{17, 57, 53, 74, 67}, {18, 48, 73, 55}, {19, 79}, {20, 51, 34, 79}, {21, 48, 68, 76},
	{22, 76, 75}, {23, 24, 69}, {24, 23}, {25, 76, 36}, {26, 68, 76}, {27, 76, 37}, {28, 71, 72},
	{29, 70, 72, 76, 63}, {31, 68, 76}, {32, 65}, {33, 66}, {34, 51, 79}, {36, 76}, {37, 76},
	{40, 75}, {41, 70}, {44, 80}, {46, 80}, {47, 58}, {52, 79}, {53, 66, 67}, {54, 59}, {56, 80},
	{57, 74}, {63, 76}, {68, 76},
	{HUN + 0, 23, 48, 24}, {HUN + 1, 30, 71, 72}, {HUN + 2, 23}, {HUN + 5, 71, 72},
};

static int kind_of(fan_tile t)
{
	if (t.suit >= 0 && t.suit < 3 && t.value >= 1 && t.value <= 9)
		return t.suit * 9 + t.value - 1;
	if (t.suit == 3 && t.value >= 1 && t.value <= 7)
		return 27 + t.value - 1;
	return -1;
}

/* points of fan id (1..88 or HUN + k) as the score panel shows them */
static int points(int id, const int *counts, int flowers)
{
	if (id >= HUN)
		return hun_points[id - HUN];
	if (id == 81)
		return flowers;
	if (id == 64)
		return counts[0] > 1 ? counts[0] * 2 : 2;
	if (id >= 69 && id <= 73)
		return counts[id - 68];
	return id <= 7 ? 88 : id <= 13 ? 64 : id <= 15 ? 48 : id <= 18 ? 32 : id <= 27 ? 24
		: id <= 33 ? 16 : id <= 38 ? 12 : id <= 47 ? 8 : id <= 54 ? 6 : id <= 58 ? 4
		: id <= 68 ? 2 : 1;
}

/* the fan two chows make together, 0 if none */
static int pair_fan(int a, int b)
{
	int d = a > b ? a - b : b - a;
	if (a == b)
		return 69;
	if (SUIT(a) != SUIT(b))
		return VAL(a) == VAL(b) ? 70 : 0;
	return d == 3 ? 71 : d == 6 ? 72 : 0;
}

static void sort3(int *v)
{
	int t;
	if (v[0] > v[1]) { t = v[0]; v[0] = v[1]; v[1] = t; }
	if (v[1] > v[2]) { t = v[1]; v[1] = v[2]; v[2] = t; }
	if (v[0] > v[1]) { t = v[0]; v[0] = v[1]; v[1] = t; }
}

/* the fan three chows make together, 0 if none */
static int chow3(int a, int b, int c, int wild)
{
	int v[3] = {a, b, c};
	sort3(v);
	if (SUIT(v[0]) == SUIT(v[2])) {
		if (v[0] == v[2])
			return 23;
		if (VAL(v[0]) == 1 && v[1] - v[0] == 3 && v[2] - v[1] == 3)
			return wild ? HUN + 5 : 28;
		if (v[1] - v[0] == v[2] - v[1] && (v[1] - v[0] == 1 || v[1] - v[0] == 2))
			return wild ? HUN + 3 : 30;
		return 0;
	}
	if (SUIT(v[0]) == SUIT(v[1]) || SUIT(v[1]) == SUIT(v[2]))
		return 0;
	v[0] = VAL(v[0]); v[1] = VAL(v[1]); v[2] = VAL(v[2]);
	sort3(v);
	if (v[0] == v[2])
		return 41;
	if (v[0] == 1 && v[1] == 4 && v[2] == 7)
		return 39;
	return v[1] == v[0] + 1 && v[2] == v[1] + 1 ? 50 : 0;
}

static int root(int *p, int i)
{
	while (p[i] != i)
		i = p[i];
	return i;
}

/* the chow fans, each chow combined with the others at most once more ("account once") */
static void chow_fans(int *ch, const int *wl, int n, int *fl, int *cnt)
{
	int i, j, l, m, t, e, v, best = 0, bt = 0, be = 0, p[4] = {0, 1, 2, 3}, tr[3];
	if (n == 4) {
		int d, s[4], k;
		memcpy(s, ch, sizeof s);
		for (i = 0; i < 4; i++)
			for (j = i + 1; j < 4; j++)
				if (s[j] < s[i]) { k = s[i]; s[i] = s[j]; s[j] = k; }
		d = s[1] - s[0];
		if (s[0] == s[3]) {
			fl[14] = 1;
			return;
		}
		if (SUIT(s[0]) == SUIT(s[3]) && (d == 1 || d == 2) && s[2] - s[1] == d && s[3] - s[2] == d) {
			fl[wl[0] || wl[1] || wl[2] || wl[3] ? HUN + 1 : 16] = 1;
			return;
		}
	}
	for (i = 0; i < n; i++)
		for (j = i + 1; j < n; j++)
			if (pair_fan(ch[i], ch[j]) && root(p, i) != root(p, j)) {
				p[root(p, i)] = root(p, j);
				best++;
			}
	if (n >= 3)
		for (l = n == 4 ? 0 : 3; l < 4; l++) {
			for (i = m = 0; i < n; i++)
				if (i != l)
					tr[m++] = i;
			t = chow3(ch[tr[0]], ch[tr[1]], ch[tr[2]], wl[tr[0]] || wl[tr[1]] || wl[tr[2]]);
			if (!t)
				continue;
			for (e = 0, m = 0; l < n && m < 3 && !e; m++)
				e = pair_fan(ch[l], ch[tr[m]]);
			v = points(t, NULL, 0) + (e != 0);
			if (v >= best) {
				best = v;
				bt = t;
				be = e;
			}
		}
	if (bt) {
		fl[bt] = 1;
		if (be) {
			fl[be] = 1;
			cnt[be - 68]++;
		}
		return;
	}
	for (i = 0; i < 4; i++)
		p[i] = i;
	for (i = 0; i < n; i++)
		for (j = i + 1; j < n; j++)
			if ((e = pair_fan(ch[i], ch[j])) && root(p, i) != root(p, j)) {
				p[root(p, i)] = root(p, j);
				fl[e] = 1;
				cnt[e - 68]++;
			}
}

/* the fans of suited pungs and kongs: shifted, triple and double pungs */
static void pung_fans(const int *pk, const int *wl, int n, int *fl)
{
	int i, j, l, v[3], w;
	if (n == 4) {
		int s[4], k;
		memcpy(s, pk, sizeof s);
		for (i = 0; i < 4; i++)
			for (j = i + 1; j < 4; j++)
				if (s[j] < s[i]) { k = s[i]; s[i] = s[j]; s[j] = k; }
		if (SUIT(s[0]) == SUIT(s[3]) && s[1] == s[0] + 1 && s[2] == s[1] + 1 && s[3] == s[2] + 1) {
			fl[wl[0] || wl[1] || wl[2] || wl[3] ? HUN : 15] = 1;
			return;
		}
	}
	for (i = 0; i < n; i++)
		for (j = i + 1; j < n; j++) {
			if (SUIT(pk[i]) != SUIT(pk[j]) && VAL(pk[i]) == VAL(pk[j]))
				fl[65] = 1;
			for (l = j + 1; l < n; l++) {
				v[0] = pk[i]; v[1] = pk[j]; v[2] = pk[l];
				w = wl[i] || wl[j] || wl[l];
				sort3(v);
				if (SUIT(v[0]) == SUIT(v[2])) {
					if (v[1] == v[0] + 1 && v[2] == v[1] + 1)
						fl[w ? HUN + 2 : 24] = 1;
					continue;
				}
				if (SUIT(v[0]) == SUIT(v[1]) || SUIT(v[1]) == SUIT(v[2]))
					continue;
				v[0] = VAL(v[0]); v[1] = VAL(v[1]); v[2] = VAL(v[2]);
				sort3(v);
				if (v[0] == v[2])
					fl[32] = 1;
				else if (v[1] == v[0] + 1 && v[2] == v[1] + 1)
					fl[42] = 1;
			}
		}
}

/* scores one reading with its winning tile placed and keeps it when it is the best so far */
static void score(ctx *x, deco *d)
{
	const fan_hand *h = x->h;
	int fl[HUN + HUN_MAX], ex[HUN + HUN_MAX], cnt[6], c[NK];
	int ch[4], chw[4], pk[4], pkw[4], kong[NK];
	int nch = 0, npk = 0, nwp = 0, ndp = 0, nkong = 0, nck = 0, nconc = 0, exposed = 0, pr = -1;
	int sd = h->self_drawn, form = d->form, std = form == F_STD;
	int suits = 0, hon = 0, ns, allyao = 1, noyao = 1, green = 1, rev = 1, vm = 0, even = 1;
	int tyao = 1, tfive = 1, i, k, t, total;
	int rw = 26 + h->round_wind, sw = 26 + h->seat_wind;
	grp *g;

	memset(fl, 0, sizeof fl);
	memset(ex, 0, sizeof ex);
	memset(cnt, 0, sizeof cnt);
	memset(kong, 0, sizeof kong);
	memcpy(c, d->xc, sizeof c);
	for (i = 0; i < d->n; i++) {
		g = &d->g[i];
		k = g->k;
		if (g->src == 1)
			exposed++;
		if (g->t == G_CHOW) {
			c[k]++; c[k + 1]++; c[k + 2]++;
			ch[nch] = k;
			chw[nch++] = g->wm != 0;
			tyao &= VAL(k) == 1 || VAL(k) == 7;
			tfive &= VAL(k) >= 3 && VAL(k) <= 5;
			even = 0;
			continue;
		}
		tyao &= YAO(k);
		tfive &= !HONOR(k) && VAL(k) == 5;
		even &= !HONOR(k) && VAL(k) % 2 == 0;
		if (g->t == G_PAIR) {
			c[k] += 2;
			pr = k;
			continue;
		}
		c[k] += g->t == G_KONG ? 4 : 3;
		if (HONOR(k)) {
			if (k < 31)
				nwp++;
			else
				ndp++;
			if (k == rw)
				fl[60] = 1;
			if (k == sw)
				fl[61] = 1;
			if (k < 31 && k != rw && k != sw)
				cnt[5]++;
		} else {
			pk[npk] = k;
			pkw[npk++] = g->wm != 0;
			if (VAL(k) == 1 || VAL(k) == 9)
				cnt[5]++;
		}
		if (g->t == G_KONG) {
			kong[k] = 1;
			nkong++;
			if (g->src == 2)
				nck++;
		}
		if (g->src == 2 || (g->src == 0 && (sd || d->wg != i)))
			nconc++;
	}
	if (form == F_PAIRS)
		pr = -1;

	/* the tiles themselves */
	for (k = 0; k < NK; k++) {
		if (!c[k])
			continue;
		if (HONOR(k))
			hon |= k < 31 ? 1 : 2;
		else {
			suits |= 1 << SUIT(k);
			vm |= 1 << (VAL(k) - 1);
		}
		allyao &= YAO(k);
		noyao &= !YAO(k);
		green &= k == 32 || (SUIT(k) == 1 && (VAL(k) == 2 || VAL(k) == 3 || VAL(k) == 4 || VAL(k) == 6 || VAL(k) == 8));
		rev &= k == 33 || (SUIT(k) == 2 && VAL(k) != 6 && VAL(k) != 7) || (SUIT(k) == 1 && (VAL(k) == 2 || VAL(k) == 4 || VAL(k) == 5 || VAL(k) == 6 || VAL(k) == 8 || VAL(k) == 9));
		if (c[k] >= 4 && !kong[k])
			cnt[0]++;
	}
	ns = (suits & 1) + (suits >> 1 & 1) + (suits >> 2 & 1);
	if (ns == 0)
		fl[11] = 1;
	else if (ns == 1)
		fl[hon ? 49 : 22] = 1;
	else if (ns == 2)
		fl[75] = 1;
	if (!hon) {
		fl[76] = 1;
		if (!(vm & ~0x1c0))
			fl[25] = 1;
		else if (!(vm & ~0x38))
			fl[26] = 1;
		else if (!(vm & ~0x7))
			fl[27] = 1;
		else if (!(vm & ~0x1e0))
			fl[36] = 1;
		else if (!(vm & ~0xf))
			fl[37] = 1;
	}
	if (allyao && ns)
		fl[hon ? 18 : 8] = 1;
	fl[68] = noyao;
	fl[3] = green;
	fl[40] = rev;
	fl[51] = ns == 3 && hon == 3;

	/* the form */
	if (form == F_ORPHANS)
		fl[7] = 1;
	else if (form == F_KNIT) {
		for (t = 1, k = 27; k < NK; k++)
			t &= c[k] > 0;
		fl[t ? 20 : 34] = 1;
		for (t = 1, i = 0; i < 9; i++)
			t &= c[d->kn[i]] > 0;
		fl[35] = t;
	} else if (form == F_KNITSTD)
		fl[35] = 1;
	else if (form == F_PAIRS) {
		for (k = 0; !c[k]; k++)
			;
		for (t = 0; t < 7 && k + t < 27 && SUIT(k + t) == SUIT(k) && c[k + t] == 2; t++)
			;
		fl[t == 7 ? 6 : 19] = 1;
	}

	/* honours */
	if (nwp == 4)
		fl[1] = fl[85] = 1;
	else if (nwp == 3)
		fl[pr >= 27 && pr < 31 ? 9 : 38] = 1;
	if (ndp == 3)
		fl[2] = 1;
	else if (ndp == 2)
		fl[pr >= 31 ? 10 : 54] = 1;
	else if (ndp == 1)
		fl[59] = 1;
	if (nwp >= 3)
		for (i = 0; i < d->n; i++)
			if (d->g[i].t != G_CHOW && d->g[i].t != G_PAIR && d->g[i].k >= 27 && d->g[i].k < 31
					&& d->g[i].k != rw && d->g[i].k != sw)
				cnt[5]--;

	/* sets */
	pung_fans(pk, pkw, npk, fl);
	if (std && nch == 4 && pr >= 0 && !HONOR(pr) && VAL(pr) == 5) {
		int s[4], j;
		memcpy(s, ch, sizeof s);
		for (i = 0; i < 4; i++)
			for (j = i + 1; j < 4; j++)
				if (s[j] < s[i]) { k = s[i]; s[i] = s[j]; s[j] = k; }
		if (s[0] == s[1] && s[2] == s[3] && s[2] == s[0] + 6 && VAL(s[0]) == 1 && SUIT(s[0]) == SUIT(pr))
			fl[13] = 1;
		if (s[1] == s[0] + 6 && s[3] == s[2] + 6 && VAL(s[0]) == 1 && VAL(s[2]) == 1 && SUIT(s[0]) != SUIT(s[2])
				&& SUIT(s[0]) != SUIT(pr) && SUIT(s[2]) != SUIT(pr))
			fl[29] = 1;
	}
	if (!fl[13] && !fl[29])
		chow_fans(ch, chw, nch, fl, cnt);
	if (((std && nch == 4) || (form == F_KNITSTD && nch == 1)) && pr >= 0 && !HONOR(pr))
		fl[63] = 1;
	if (std) {
		fl[48] = nch == 0;
		fl[55] = tyao;
		fl[31] = tfive;
		fl[21] = nch == 0 && even;
	}
	if (nconc >= 2)
		fl[nconc == 4 ? 12 : nconc == 3 ? 33 : 66] = 1;
	if (nkong == 4)
		fl[5] = 1;
	else if (nkong == 3)
		fl[17] = 1;
	else if (nkong == 2 && nck != 1)
		fl[nck ? 53 : 57] = 1;
	else if (nkong) {
		fl[67] = nck > 0;
		fl[74] = nkong > nck;
	}
	if (std && h->melds_count == 0 && ns == 1 && !hon && !x->winwild) {
		static const int gates[9] = {3, 1, 1, 1, 1, 1, 1, 1, 3};
		for (t = 1, i = 0; i < 9; i++)
			t &= c[SUIT(x->win) * 9 + i] - (SUIT(x->win) * 9 + i == x->win) == gates[i];
		fl[4] = t;
	}

	/* how it was won */
	if (!exposed && !fl[4] && !fl[6] && !fl[7] && !fl[12] && !fl[19] && !fl[20] && !fl[34])
		fl[sd ? 56 : 62] = 1;
	fl[52] = exposed == 4 && !sd;
	fl[80] = sd;
	if (h->last_wall_tile)
		fl[sd ? 44 : 45] = 1;
	fl[46] = h->kong_replacement != 0;
	fl[47] = h->robbing_kong != 0;
	fl[58] = h->last_of_kind != 0;
	if (x->unique && d->wg >= 0 && !x->winwild) {
		g = &d->g[d->wg];
		if (g->t == G_PAIR)
			fl[79] = 1;
		else if (g->t == G_CHOW)
			fl[d->wp == 1 ? 78 : 77] = (d->wp == 1) || (d->wp == 2 && VAL(g->k) == 1)
				|| (d->wp == 0 && VAL(g->k) == 7);
	}
	fl[81] = x->flowers > 0;
	fl[82] = h->heavenly != 0;
	fl[83] = h->earthly != 0;
	fl[84] = h->human != 0;
	if (pr >= 0) {
		fl[86] = !HONOR(pr) && VAL(pr) % 3 == 2;
		fl[87] = YAO(pr);
	}
	fl[88] = h->declared_ting && !h->use_wild;
	if (h->use_wild) {
		fl[HUN + 4] = x->nwild == 0;
		fl[HUN + 6] = h->declared_ting != 0;
	}
	fl[64] = cnt[0] > 0;
	for (i = 1; i < 6; i++)
		fl[68 + i] = cnt[i] > 0;

	/* exclusions */
	for (i = 0; i < (int) (sizeof excl / sizeof excl[0]); i++)
		if (fl[excl[i][0]])
			for (t = 1; excl[i][t]; t++)
				ex[excl[i][t]] = 1;
	for (t = 0, i = 1; i < HUN + HUN_MAX; i++) {
		fl[i] &= !ex[i];
		if (fl[i] && i != 81)
			t = 1;
	}
	if (!t)
		fl[43] = 1;
	if (!fl[64])
		cnt[0] = 0;
	for (i = 1; i < 6; i++)
		if (!fl[68 + i])
			cnt[i] = 0;
	for (total = 0, i = 1; i < HUN + HUN_MAX; i++)
		if (fl[i])
			total += points(i, cnt, x->flowers);
	if (x->have && total <= x->best.total)
		return;
	x->have = 1;
	memset(&x->best, 0, sizeof x->best);
	x->best.total = total;
	for (i = 1; i <= FAN_MAX; i++)
		x->best.fan[i] = fl[i];
	for (i = 0; i < HUN_MAX; i++)
		x->best.hun[i] = fl[HUN + i];
	memcpy(x->best.counts, cnt, sizeof cnt);
}

/* scores the reading with the winning tile in each group that can hold it */
static void place(ctx *x, deco *d)
{
	int i, p, n, w, any = 0;
	grp *g;
	if (d->form == F_STD || d->form == F_KNITSTD)
		for (i = 0; i < d->n; i++) {
			g = &d->g[i];
			if (g->src)
				continue;
			n = g->t == G_PAIR ? 2 : 3;
			for (p = 0; p < n; p++) {
				w = g->wm >> p & 1;
				if (x->winwild ? !w : w || (g->t == G_CHOW ? g->k + p : g->k) != x->win)
					continue;
				d->wg = i;
				d->wp = p;
				score(x, d);
				any = 1;
				if (g->t != G_CHOW)
					break;
			}
		}
	if (d->form == F_KNITSTD) {
		for (i = 0; i < 9; i++)
			if (x->winwild ? d->kwm >> i & 1 : !(d->kwm >> i & 1) && d->kn[i] == x->win)
				any = 0;
	}
	if (!any) {
		d->wg = -1;
		score(x, d);
	}
}

/* gives each wild-only group every identity it can take */
static void resolve(ctx *x, deco *d, int j)
{
	grp save;
	int k;
	while (j < d->n && d->g[j].k >= 0)
		j++;
	if (j == d->n) {
		place(x, d);
		return;
	}
	save = d->g[j];
	for (k = 0; k < NK; k++) {
		d->g[j].k = k;
		resolve(x, d, j + 1);
	}
	if (save.t != G_PAIR)
		for (k = 0; k < 27; k++)
			if (VAL(k) <= 7) {
				d->g[j].t = G_CHOW;
				d->g[j].k = k;
				resolve(x, d, j + 1);
			}
	d->g[j] = save;
}

static void emit(ctx *x, deco *d)
{
	if (x->check)
		x->found = 1;
	else
		resolve(x, d, 0);
}

static void push(deco *d, int t, int k, int wm)
{
	grp *g = &d->g[d->n++];
	g->t = t;
	g->k = k;
	g->src = 0;
	g->wm = wm;
}

/* four sets and a pair (sets of them still to make) from the counts c and w wilds */
static void std_rec(ctx *x, int *c, int w, int sets, int pair, deco *d)
{
	int i, k, s, m, q, pos, need, ok;
	if (x->check && x->found)
		return;
	for (i = 0; i < NK && !c[i]; i++)
		;
	if (i == NK) {
		if (w != sets * 3 + (pair ? 0 : 2))
			return;
		k = d->n;
		for (s = 0; s < sets; s++)
			push(d, G_PUNG, -1, 7);
		if (!pair)
			push(d, G_PAIR, -1, 3);
		emit(x, d);
		d->n = k;
		return;
	}
	if (!pair)
		for (k = 1; k <= 2 && k <= c[i]; k++)
			if (2 - k <= w) {
				c[i] -= k;
				push(d, G_PAIR, i, (1 << (2 - k)) - 1);
				std_rec(x, c, w - (2 - k), sets, 1, d);
				d->n--;
				c[i] += k;
			}
	if (!sets)
		return;
	for (k = 1; k <= 3 && k <= c[i]; k++)
		if (3 - k <= w) {
			c[i] -= k;
			push(d, G_PUNG, i, (1 << (3 - k)) - 1);
			std_rec(x, c, w - (3 - k), sets - 1, pair, d);
			d->n--;
			c[i] += k;
		}
	if (HONOR(i))
		return;
	for (s = i - 2; s <= i; s++) {
		if (s < 0 || SUIT(s) != SUIT(i) || VAL(s) > 7)
			continue;
		pos = i - s;
		for (m = 0; m < 8; m++) {
			if (m >> pos & 1)
				continue;
			for (ok = 1, need = 0, q = 0; q < 3; q++)
				if (m >> q & 1)
					need++;
				else if (q != pos && !c[s + q])
					ok = 0;
			if (!ok || need > w)
				continue;
			for (q = 0; q < 3; q++)
				if (!(m >> q & 1))
					c[s + q]--;
			push(d, G_CHOW, s, m);
			std_rec(x, c, w - need, sets - 1, pair, d);
			d->n--;
			for (q = 0; q < 3; q++)
				if (!(m >> q & 1))
					c[s + q]++;
		}
	}
}

/* every reading of the concealed counts c with w wilds and the hand's melds */
static void enumerate(ctx *x, int *c, int w)
{
	const fan_hand *h = x->h;
	int nm = h->melds_count, i, k, p, s, v, need, np, ok, left, used;
	deco d;
	memset(&d, 0, sizeof d);
	for (i = 0; i < nm; i++) {
		const fan_meld *m = &h->melds[i];
		d.g[i].t = m->kind == MELD_CHOW ? G_CHOW : m->kind == MELD_PUNG ? G_PUNG : G_KONG;
		d.g[i].k = kind_of(m->tile);
		d.g[i].src = m->kind == MELD_KONG && m->concealed ? 2 : 1;
	}
	d.n = nm;
	d.form = F_STD;
	std_rec(x, c, w, 4 - nm, 0, &d);
	if (nm == 0) {
		/* seven pairs */
		for (need = np = k = 0; k < NK; k++) {
			np += (c[k] + 1) / 2;
			need += c[k] & 1;
		}
		if (need <= w && np + (w - need) / 2 == 7) {
			d.form = F_PAIRS;
			d.n = 0;
			for (k = 0; k < NK; k++) {
				for (i = 0; i < c[k] / 2; i++)
					push(&d, G_PAIR, k, 0);
				if (c[k] & 1)
					push(&d, G_PAIR, k, 1);
			}
			for (i = 0; i < (w - need) / 2; i++)
				push(&d, G_PAIR, -1, 3);
			emit(x, &d);
		}
		/* thirteen orphans */
		for (ok = 1, np = 0, k = 0; k < NK; k++) {
			for (i = 0; i < 13 && orphans[i] != k; i++)
				;
			if (c[k] && (i == 13 || c[k] > 2))
				ok = 0;
			np += c[k] == 2;
		}
		if (ok && np <= 1) {
			d.form = F_ORPHANS;
			d.n = 0;
			memset(d.xc, 0, sizeof d.xc);
			for (i = 0; i < 13; i++)
				d.xc[orphans[i]] = 1;
			d.xc[0] += !np;
			for (k = 0; k < NK; k++)
				if (c[k] == 2)
					d.xc[k] = 2;
			emit(x, &d);
		}
		/* honours and knitted tiles */
		for (p = 0; p < 6; p++) {
			int allowed[NK] = {0};
			for (i = 0; i < 9; i++)
				allowed[d.kn[i] = i / 3 * 9 + perms[p][i / 3] + i % 3 * 3] = 1;
			for (k = 27; k < NK; k++)
				allowed[k] = 1;
			for (ok = 1, k = 0; k < NK; k++)
				if (c[k] > 1 || (c[k] && !allowed[k]))
					ok = 0;
			for (v = 0; ok && v <= (w > 0); v++) {
				d.form = F_KNIT;
				d.n = 0;
				memcpy(d.xc, c, sizeof d.xc);
				for (left = w, s = 0; s < 16; s++) {
					k = !v ? (s < 7 ? 27 + s : d.kn[s - 7]) : (s < 9 ? d.kn[s] : 27 + s - 9);
					if (!d.xc[k] && left) {
						d.xc[k] = 1;
						left--;
					}
				}
				emit(x, &d);
			}
		}
		memset(d.xc, 0, sizeof d.xc);
	}
	if (nm <= 1)
		/* knitted straight, a set and a pair */
		for (p = 0; p < 6; p++) {
			for (used = d.kwm = 0, i = 0; i < 9; i++) {
				k = d.kn[i] = i / 3 * 9 + perms[p][i / 3] + i % 3 * 3;
				if (c[k])
					c[k]--;
				else {
					used++;
					d.kwm |= 1 << i;
				}
			}
			if (used <= w) {
				d.form = F_KNITSTD;
				d.n = nm;
				memset(d.xc, 0, sizeof d.xc);
				for (i = 0; i < 9; i++)
					d.xc[d.kn[i]] = 1;
				std_rec(x, c, w - used, 1 - nm, 0, &d);
			}
			for (i = 0; i < 9; i++)
				if (!(d.kwm >> i & 1))
					c[d.kn[i]]++;
		}
}

int fan_evaluate(const fan_hand *hand, fan_result *out)
{
	ctx x;
	int c[NK] = {0}, w = 0, wk = -1, i, k, n = 0;
	memset(&x, 0, sizeof x);
	x.h = hand;
	if (hand->melds_count < 0 || hand->melds_count > 4 || hand->count != 14 - 3 * hand->melds_count)
		return -1;
	if (hand->use_wild && (wk = kind_of(hand->wild)) < 0)
		return -1;
	for (i = 0; i < hand->count; i++) {
		if ((k = kind_of(hand->tiles[i])) < 0)
			return -1;
		if (k == wk)
			w++;
		else
			c[k]++;
	}
	for (i = 0; i < hand->melds_count; i++)
		if ((k = kind_of(hand->melds[i].tile)) < 0 || (hand->melds[i].kind == MELD_CHOW && (HONOR(k) || VAL(k) > 7)))
			return -1;
	if ((x.win = kind_of(hand->win)) < 0)
		return -1;
	x.winwild = x.win == wk;
	if (x.winwild ? !w : !c[x.win])
		return -1;
	x.nwild = w;
	x.flowers = hand->flowers > 0 ? hand->flowers : 0;
	if (!x.winwild) {
		/* the wait is unique when no other tile completes the hand without the winning one */
		x.check = 1;
		c[x.win]--;
		for (k = 0; k < NK; k++)
			if (k != wk) {
				c[k]++;
				x.found = 0;
				enumerate(&x, c, w);
				n += x.found;
				c[k]--;
			}
		c[x.win]++;
		x.unique = n == 1;
		x.check = 0;
	}
	enumerate(&x, c, w);
	if (!x.have)
		return -1;
	*out = x.best;
	return out->total;
}

int fan_without_flowers(const fan_result *r)
{
	int i, total = 0;
	for (i = 1; i <= FAN_MAX; i++)
		if (r->fan[i] && i != 81)
			total += points(i, r->counts, 0);
	for (i = 0; i < HUN_MAX; i++)
		if (r->hun[i])
			total += hun_points[i];
	return total;
}
