/*
 * dongyanmengsuper: the Tractor (升级) engine behind MainUI's native methods.
 * Two decks, four seats (0 bottom, the player; 1 right; 2 top; 3 left), play goes 0->1->2->3,
 * teams 0+2 and 1+3. A card byte is suit << 4 | rank (suit 0..3 spade, heart, club, diamond;
 * rank 2..14), the jokers are SJ and BJ, 0 is no card.
 * States: 10 idle, 11 dealing, 12 dealt, 13 bottom taken, 16 seat 0 buries, 17 playing,
 * 19 round over, 20 last trick shown.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define SJ 0x4F
#define BJ 0x5F
#define SUIT(c) ((c) >> 4)
#define RANK(c) ((c) & 15)
#define TRUMP 4
#define MAXH 40

typedef unsigned char card;

static int state = 10, seeded;
static int upNum[2] = {2, 2};
static int zhuang = -1;
static int canvasRect[4];

static card deck[108];
static int dealt, firstSeat;
static card hands[4][MAXH];
static int handCount[4];
static card di[8];

static int lightPeople = -1, lightHua = -1, lightStrength;
static card lightCard;
static int trumpSuit = TRUMP;

static card chu[4][25], bak[4][25];
static int chuCount[4], bakCount[4], bakFirstSize;
static int leader, turn, played, curBit = -1, bestKey, firstKind;
static int score, curScore, waiting;
static card sel[MAXH];
static int selCount;
static int tishi[32], tishiCount;

/* ---------- card order ---------- */

static int Level(int seat) { return upNum[(zhuang >= 0 ? zhuang : seat) % 2]; }

static int Lv(void) { return Level(0); }

static int IsTrump(card c) { return c == SJ || c == BJ || RANK(c) == Lv() || SUIT(c) == trumpSuit; }

static int EffSuit(card c) { return IsTrump(c) ? TRUMP : SUIT(c); }

/* order inside an effective suit; consecutive values make tractors */
static int Seq(card c) {
    int r = RANK(c), l = Lv();
    if (c == SJ) return trumpSuit == TRUMP ? 15 : 16;
    if (c == BJ) return trumpSuit == TRUMP ? 16 : 17;
    if (r == l) return SUIT(c) == trumpSuit ? 15 : 14;
    return r > l ? r - 1 : r;
}

static int Points(card c) { return RANK(c) == 5 ? 5 : (RANK(c) == 10 || RANK(c) == 13) ? 10 : 0; }

static int SortKey(card c) { return EffSuit(c) * 1000 + Seq(c) * 10 + SUIT(c); }

static void SortCards(card *c, int n) {
    for (int i = 1; i < n; i++) {
        card t = c[i];
        int j = i - 1;
        while (j >= 0 && SortKey(c[j]) > SortKey(t)) { c[j + 1] = c[j]; j--; }
        c[j + 1] = t;
    }
}

static void SortHand(int seat) { SortCards(hands[seat], handCount[seat]); }

/* number of identical pairs among n cards of one suit, their Seq values in seqs */
static int Pairs(const card *c, int n, int *seqs) {
    card t[MAXH];
    int p = 0;
    memcpy(t, c, n);
    SortCards(t, n);
    for (int i = 0; i + 1 < n; i++)
        if (t[i] == t[i + 1]) { if (seqs) seqs[p] = Seq(t[i]); p++; i++; }
    return p;
}

/* 1 single, 2 pair, 3 tractor, 0 none of these */
static int ShapeKind(const card *c, int n) {
    int seqs[MAXH], p;
    for (int i = 1; i < n; i++) if (EffSuit(c[i]) != EffSuit(c[0])) return 0;
    if (n == 1) return 1;
    if (n % 2 || Pairs(c, n, seqs) != n / 2) return 0;
    if (n == 2) return 2;
    p = n / 2;
    for (int i = 1; i < p; i++) if (seqs[i] != seqs[i - 1] + 1) return 0;
    return 3;
}

/* what a play of the led shape weighs; -1 when it can't win */
static int PlayKey(const card *c, int n, int ledSuit, int kind) {
    int x = EffSuit(c[0]), top = 0;
    if ((x != ledSuit && x != TRUMP) || ShapeKind(c, n) != kind) return -1;
    for (int i = 0; i < n; i++) if (Seq(c[i]) > top) top = Seq(c[i]);
    return (x == TRUMP ? 100 : 0) + top;
}

/* ---------- hands ---------- */

static int CountIn(int seat, card c) {
    int n = 0;
    for (int i = 0; i < handCount[seat]; i++) n += hands[seat][i] == c;
    return n;
}

static int InHand(int seat, const card *c, int n) {
    for (int i = 0; i < n; i++) {
        int need = 0;
        for (int j = 0; j < n; j++) need += c[j] == c[i];
        if (c[i] == 0 || CountIn(seat, c[i]) < need) return 0;
    }
    return 1;
}

static void RemoveCards(int seat, const card *c, int n) {
    for (int i = 0; i < n; i++)
        for (int j = 0; j < handCount[seat]; j++)
            if (hands[seat][j] == c[i]) {
                memmove(&hands[seat][j], &hands[seat][j + 1], handCount[seat] - j - 1);
                handCount[seat]--;
                break;
            }
}

static int SuitCards(int seat, int suit, card *out) {
    int n = 0;
    SortHand(seat);
    for (int i = 0; i < handCount[seat]; i++)
        if (EffSuit(hands[seat][i]) == suit) out[n++] = hands[seat][i];
    return n;
}

/* ---------- round ---------- */

static int IsBegun(void) { return state != 10 && state != 19; }

static void ClearRound(void) {
    state = 10;
    memset(handCount, 0, sizeof handCount);
    memset(di, 0, sizeof di);
    memset(chuCount, 0, sizeof chuCount);
    memset(bakCount, 0, sizeof bakCount);
    lightPeople = lightHua = -1;
    lightStrength = 0;
    lightCard = 0;
    trumpSuit = TRUMP;
    bakFirstSize = played = score = waiting = selCount = tishiCount = dealt = 0;
    curBit = -1;
}

/* ---------- declaring ---------- */

static card LightCardOf(int seat, int hua) { return hua == 4 ? SJ : hua == 5 ? BJ : (card)(hua << 4 | Level(seat)); }

/* 1 single, 2 pair of a suit, 3 small joker pair, 4 big joker pair; 0 when it would not beat what stands */
static int LightStrength(int seat, int hua) {
    int n, s;
    if ((state != 11 && state != 12) || hua < 0 || hua > 5) return 0;
    n = CountIn(seat, LightCardOf(seat, hua));
    s = hua >= 4 ? (n >= 2 ? hua - 1 : 0) : (n >= 2 ? 2 : n);
    return s > lightStrength ? s : 0;
}

static void DoLight(int seat, int hua, int s) {
    lightCard = LightCardOf(seat, hua);
    lightPeople = seat;
    lightHua = hua;
    lightStrength = s;
    trumpSuit = hua < 4 ? hua : TRUMP;
    if (zhuang < 0) zhuang = seat;
}

/* a computer seat declares with a joker pair, a pair, or a single in a suit of five or more */
static void ComputerLight(int seat) {
    for (int hua = 5; hua >= 0; hua--) {
        int s = LightStrength(seat, hua), len = 0;
        if (s == 0) continue;
        for (int i = 0; i < handCount[seat]; i++)
            len += RANK(hands[seat][i]) <= 14 && SUIT(hands[seat][i]) == hua;
        if (s >= 2 || len >= 5) { DoLight(seat, hua, s); return; }
    }
}

static int DealOne(void) {
    int seat;
    if (dealt >= 100) return 0;
    seat = (firstSeat + dealt) % 4;
    hands[seat][handCount[seat]++] = deck[dealt++];
    if (dealt == 100) memcpy(di, deck + 100, 8);
    if (seat != 0) ComputerLight(seat);
    return 1;
}

static void StartPlay(void) {
    state = 17;
    leader = turn = zhuang;
    played = 0;
    curBit = -1;
    waiting = 0;
    memset(chuCount, 0, sizeof chuCount);
}

/* ---------- tricks ---------- */

static int IsLead(void) { return played % 4 == 0; }

/* 1 single, 2 pair, 3 tractor as a lead; 4 a legal follow; 0 not allowed */
static int CanChu(int seat, const card *c, int n) {
    card s[MAXH];
    int ledSuit, hs, ss = 0, need;
    if (state != 17 || seat != turn || n <= 0 || n > 25 || !InHand(seat, c, n)) return 0;
    if (IsLead()) return ShapeKind(c, n);
    if (n != chuCount[leader]) return 0;
    ledSuit = EffSuit(chu[leader][0]);
    hs = SuitCards(seat, ledSuit, s);
    for (int i = 0; i < n; i++) ss += EffSuit(c[i]) == ledSuit;
    if (hs >= n) {
        if (ss != n) return 0;
        need = firstKind == 1 ? 0 : n / 2;
        if (Pairs(s, hs, NULL) < need) need = Pairs(s, hs, NULL);
        if (Pairs(c, n, NULL) < need) return 0;
    } else if (ss != hs) {
        return 0;
    }
    return 4;
}

static void EndRound(void) {
    int zt = zhuang % 2, win, v, dipts = 0;
    if (curBit % 2 != zt) {
        for (int i = 0; i < 8; i++) dipts += Points(di[i]);
        score += dipts * (2 << (firstKind == 1 ? 0 : chuCount[leader] / 2));
    }
    if (score < 80) {
        v = score == 0 ? 3 : score < 40 ? 2 : 1;
        win = zt;
        zhuang = (zhuang + 2) % 4;
        upNum[win] += v;
    } else {
        win = 1 - zt;
        upNum[win] += (score - 80) / 40;
        v = (score - 80) / 40 + 1;
        zhuang = (zhuang + 1) % 4;
    }
    if (upNum[win] > 14) upNum[win] = 14;
    curScore = win == 0 ? v : -v;
    waiting = 0;
    state = 19;
}

static void FinishTrick(void) {
    int pts = 0;
    for (int i = 0; i < 4; i++)
        for (int j = 0; j < chuCount[i]; j++) pts += Points(chu[i][j]);
    if (curBit % 2 != zhuang % 2) score += pts;
    memcpy(bak, chu, sizeof bak);
    memcpy(bakCount, chuCount, sizeof bakCount);
    bakFirstSize = chuCount[leader];
    turn = curBit;
    if (handCount[0] == 0) EndRound();
}

/* plays n cards of seat; returns 1 when this play ends the trick */
static int DoChu(int seat, const card *c, int n, int kind) {
    if (IsLead()) {
        memset(chuCount, 0, sizeof chuCount);
        played = 0;
        leader = curBit = seat;
        firstKind = kind;
        bestKey = PlayKey(c, n, EffSuit(c[0]), kind);
    } else {
        int key = PlayKey(c, n, EffSuit(chu[leader][0]), firstKind);
        if (key > bestKey) { bestKey = key; curBit = seat; }
    }
    memcpy(chu[seat], c, n);
    chuCount[seat] = n;
    RemoveCards(seat, c, n);
    played++;
    turn = (seat + 1) % 4;
    if (played == 4) { FinishTrick(); return 1; }
    return 0;
}

/* ---------- hints: a legal play for a seat, as indexes into its sorted hand ---------- */

static int Weight(card c) { return IsTrump(c) * 1000 + (Points(c) > 0) * 100 + Seq(c); }

/* the unused hand index of the lightest card that passes the filter, or -1 */
static int Lightest(int seat, const int *used, int suit) {
    int best = -1;
    for (int i = 0; i < handCount[seat]; i++) {
        card c = hands[seat][i];
        if (used[i] || (suit >= 0 && EffSuit(c) != suit)) continue;
        if (best < 0 || Weight(c) < Weight(hands[seat][best])) best = i;
    }
    return best;
}

static int Tishi(int seat, int *out) {
    card *h = hands[seat];
    int hn = handCount[seat], used[MAXH] = {0}, n = 0, size, ledSuit, hs = 0, need, partner;
    SortHand(seat);
    if (IsLead()) {
        /* the highest plain pair, else the lowest card of the longest plain suit, else the lowest trump */
        for (int i = hn - 2; i >= 0; i--)
            if (h[i] == h[i + 1] && !IsTrump(h[i])) { out[0] = i; out[1] = i + 1; return 2; }
        int len[5] = {0}, suit = TRUMP;
        for (int i = 0; i < hn; i++) len[EffSuit(h[i])]++;
        for (int s = 0; s < 4; s++) if (len[s] > 0 && (suit == TRUMP || len[s] > len[suit])) suit = s;
        out[0] = Lightest(seat, used, suit);
        return 1;
    }
    size = chuCount[leader];
    ledSuit = EffSuit(chu[leader][0]);
    partner = curBit % 2 == seat % 2;
    for (int i = 0; i < hn; i++) hs += EffSuit(h[i]) == ledSuit;
    if (hs >= size) {
        need = firstKind == 1 ? 0 : size / 2;
        for (int i = 0; i + 1 < hn && n < need * 2; i++)
            if (EffSuit(h[i]) == ledSuit && h[i] == h[i + 1]) { out[n++] = i; out[n++] = i + 1; used[i] = used[i + 1] = 1; i++; }
        if (size == 1 && !partner) {
            for (int i = hn - 1; i >= 0; i--)
                if (EffSuit(h[i]) == ledSuit) {
                    if (PlayKey(&h[i], 1, ledSuit, 1) > bestKey) { out[0] = i; return 1; }
                    break;
                }
        }
        while (n < size) { out[n] = Lightest(seat, used, ledSuit); used[out[n++]] = 1; }
        return n;
    }
    if (hs == 0 && ledSuit != TRUMP && !partner && size <= 2) {
        /* trump in with the lightest single or pair that wins */
        for (int i = 0; i + size <= hn; i++)
            if (IsTrump(h[i]) && PlayKey(&h[i], size, ledSuit, firstKind) > bestKey) {
                out[0] = i;
                if (size == 2) out[1] = i + 1;
                return size;
            }
    }
    for (int i = 0; i < hn; i++) if (EffSuit(h[i]) == ledSuit) { out[n++] = i; used[i] = 1; }
    while (n < size) { out[n] = Lightest(seat, used, -1); used[out[n++]] = 1; }
    return n;
}

/* ---------- JNI ---------- */

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_lemon_play_supertractor_MainUI_##name

static void PutBytes(JNIEnv *env, jbyteArray b, const card *c, int n) {
    int len = (*env)->GetArrayLength(env, b);
    (*env)->SetByteArrayRegion(env, b, 0, n < len ? n : len, (const jbyte *)c);
}

FN(void, InitData)(JNIEnv *env, jobject thiz) {
    if (!seeded) { srand((unsigned)time(NULL)); seeded = 1; }
    if (!IsBegun()) ClearRound();
}

FN(void, Clear)(JNIEnv *env, jobject thiz) { ClearRound(); }

FN(jboolean, IsBegined)(JNIEnv *env, jobject thiz) { return IsBegun(); }

FN(jint, GetState)(JNIEnv *env, jobject thiz) { return state; }

FN(void, SetState)(JNIEnv *env, jobject thiz, jint s) { state = s; }

FN(void, SetUpNum)(JNIEnv *env, jobject thiz, jint up0, jint up1, jint z) {
    upNum[0] = up0;
    upNum[1] = up1;
    zhuang = z;
}

FN(jint, GetUpNum0)(JNIEnv *env, jobject thiz) { return upNum[0]; }

FN(jint, GetUpNum1)(JNIEnv *env, jobject thiz) { return upNum[1]; }

FN(jint, GetZhuangIndex)(JNIEnv *env, jobject thiz) { return zhuang; }

FN(void, SetCanPaint)(JNIEnv *env, jobject thiz, jint l, jint t, jint r, jint b) {
    canvasRect[0] = l;
    canvasRect[1] = t;
    canvasRect[2] = r;
    canvasRect[3] = b;
}

/* the assets are stored as they are: nothing to undo */
FN(void, GetPaiBytes)(JNIEnv *env, jobject thiz, jbyteArray b, jint len) {}

FN(jint, GetImgIndex)(JNIEnv *env, jobject thiz, jbyte jb) {
    card c = (card)jb;
    if (c == SJ) return 52;
    if (c == BJ) return 53;
    if (c == 0 || SUIT(c) > 3 || RANK(c) < 2 || RANK(c) > 14) return -1;
    return RANK(c) == 14 ? 48 + SUIT(c) : 4 * (RANK(c) - 2) + SUIT(c);
}

FN(void, RandCard)(JNIEnv *env, jobject thiz) {
    int n = 0;
    ClearRound();
    for (int d = 0; d < 2; d++) {
        for (int s = 0; s < 4; s++)
            for (int r = 2; r <= 14; r++) deck[n++] = (card)(s << 4 | r);
        deck[n++] = SJ;
        deck[n++] = BJ;
    }
    for (int i = 107; i > 0; i--) {
        int j = rand() % (i + 1);
        card t = deck[i];
        deck[i] = deck[j];
        deck[j] = t;
    }
    firstSeat = zhuang >= 0 ? zhuang : 0;
    state = 11;
}

FN(jboolean, PutFirstOneCard)(JNIEnv *env, jobject thiz) {
    dealt = 0;
    return DealOne();
}

FN(jboolean, PutOneCard)(JNIEnv *env, jobject thiz) { return DealOne(); }

FN(jboolean, IsPeople0CanLight)(JNIEnv *env, jobject thiz, jint hua) { return LightStrength(0, hua) > 0; }

FN(jboolean, UserLight)(JNIEnv *env, jobject thiz, jint hua) {
    int s = LightStrength(0, hua);
    if (s > 0) DoLight(0, hua, s);
    return s > 0;
}

FN(jboolean, HasLighted)(JNIEnv *env, jobject thiz) { return lightPeople >= 0; }

FN(jint, GetLightPeopleIndex)(JNIEnv *env, jobject thiz) { return lightPeople; }

FN(jint, GetLightHuaIndex)(JNIEnv *env, jobject thiz) { return lightHua; }

FN(jboolean, IsLightDouble)(JNIEnv *env, jobject thiz) { return lightStrength >= 2; }

FN(jbyte, GetCurLightZhuCard)(JNIEnv *env, jobject thiz) { return (jbyte)lightCard; }

/* the dealer takes the bottom; with no declaration the bottom names the trump */
FN(void, DaDi)(JNIEnv *env, jobject thiz) {
    if (lightPeople < 0) {
        int suit = -1, top = 0;
        if (zhuang < 0) zhuang = firstSeat;
        for (int i = 0; i < 8 && suit < 0; i++)
            if (RANK(di[i]) == Lv() && SUIT(di[i]) < 4) suit = SUIT(di[i]);
        for (int i = 0; i < 8 && suit < 0; i++)
            if (SUIT(di[i]) < 4 && RANK(di[i]) > top) top = RANK(di[i]);
        for (int i = 0; i < 8 && suit < 0; i++)
            if (SUIT(di[i]) < 4 && RANK(di[i]) == top) suit = SUIT(di[i]);
        trumpSuit = suit < 0 ? TRUMP : suit;
    }
    memcpy(&hands[zhuang][handCount[zhuang]], di, 8);
    handCount[zhuang] += 8;
    SortHand(zhuang);
    state = 13;
}

FN(void, GetDiCards)(JNIEnv *env, jobject thiz, jbyteArray b) { PutBytes(env, b, di, 8); }

/* a computer dealer buries its eight lightest cards */
FN(void, Kou)(JNIEnv *env, jobject thiz) {
    int used[MAXH] = {0};
    for (int i = 0; i < 8; i++) {
        int k = Lightest(zhuang, used, -1);
        used[k] = 1;
        di[i] = hands[zhuang][k];
    }
    RemoveCards(zhuang, di, 8);
    StartPlay();
}

FN(void, PeopleKou)(JNIEnv *env, jobject thiz) {
    if (selCount != 8 || !InHand(zhuang, sel, 8)) return;
    memcpy(di, sel, 8);
    RemoveCards(zhuang, di, 8);
    StartPlay();
}

FN(void, GetCards)(JNIEnv *env, jobject thiz, jbyteArray b, jintArray counts) {
    jint groups[5] = {0};
    int plain = 0, index[5];
    SortHand(0);
    for (int s = 0; s < 4; s++) if (s != trumpSuit) index[s] = plain++;
    index[TRUMP] = plain;
    for (int i = 0; i < handCount[0]; i++) groups[index[EffSuit(hands[0][i])]]++;
    PutBytes(env, b, hands[0], handCount[0]);
    (*env)->SetIntArrayRegion(env, counts, 0, 5, groups);
}

FN(jint, GetCardCount)(JNIEnv *env, jobject thiz, jint i) { return i >= 0 && i < 4 ? handCount[i] : 0; }

FN(jint, GetChuPaiIndex)(JNIEnv *env, jobject thiz) { return turn; }

FN(void, SetIsWaiting)(JNIEnv *env, jobject thiz, jboolean b) { waiting = b; }

FN(jboolean, IsWaiting)(JNIEnv *env, jobject thiz) { return waiting; }

FN(void, SetSelPokers)(JNIEnv *env, jobject thiz, jbyteArray b, jint n) {
    int len = (*env)->GetArrayLength(env, b);
    selCount = n < 0 ? 0 : n > len ? len : n > MAXH ? MAXH : n;
    (*env)->GetByteArrayRegion(env, b, 0, selCount, (jbyte *)sel);
}

FN(jint, PeopleCanChu)(JNIEnv *env, jobject thiz, jint i) { return CanChu(i, sel, selCount); }

FN(jboolean, ChuPai2)(JNIEnv *env, jobject thiz, jint kind) { return CanChu(0, sel, selCount) > 0 && DoChu(0, sel, selCount, kind); }

/* the computer seat to move plays its hint */
FN(jboolean, ChuPai)(JNIEnv *env, jobject thiz) {
    int idx[32], n, seat = turn;
    card c[25];
    if (state != 17 || seat == 0) return 0;
    n = Tishi(seat, idx);
    for (int i = 0; i < n; i++) c[i] = hands[seat][idx[i]];
    return DoChu(seat, c, n, CanChu(seat, c, n));
}

FN(jint, GetFirstChuPockerSize)(JNIEnv *env, jobject thiz) { return played > 0 ? chuCount[leader] : 0; }

FN(jint, GetChuCards)(JNIEnv *env, jobject thiz, jint i, jbyteArray b) {
    PutBytes(env, b, chu[i], chuCount[i]);
    return chuCount[i];
}

FN(jint, GetCurBitPeopleIndex)(JNIEnv *env, jobject thiz) { return played > 0 ? curBit : -1; }

FN(jint, GetBakFirstChuPockerSize)(JNIEnv *env, jobject thiz) { return bakFirstSize; }

FN(jint, GetBakChuCards)(JNIEnv *env, jobject thiz, jint i, jbyteArray b) {
    PutBytes(env, b, bak[i], bakCount[i]);
    return bakCount[i];
}

FN(jint, GetScore)(JNIEnv *env, jobject thiz) { return score; }

FN(jint, GetCurScore)(JNIEnv *env, jobject thiz) { return curScore; }

FN(jboolean, GetTiShi)(JNIEnv *env, jobject thiz, jint i) {
    tishiCount = 0;
    if (state != 17 || i != turn || handCount[i] == 0) return 0;
    tishiCount = Tishi(i, tishi);
    return tishiCount > 0;
}

FN(jint, GetTiShiIndex)(JNIEnv *env, jobject thiz, jintArray p) {
    (*env)->SetIntArrayRegion(env, p, 0, tishiCount, tishi);
    return tishiCount;
}
