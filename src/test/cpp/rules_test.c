/* The engine's rules, case by case: built with the engine's source and run by `mvn test`. */
#include "../../main/cpp/dongyanmengsuper.c"
#include <stdio.h>

static int passed, failed;

#define CHECK(cond) do { if (cond) passed++; else { failed++; printf("FAIL %s:%d: %s\n", __FILE__, __LINE__, #cond); } } while (0)
#define C(s, r) ((card)((s) << 4 | (r)))
#define N(a) ((int)(sizeof(a) / sizeof(a[0])))
#define GIVE(seat, a) do { memcpy(hands[seat], a, N(a)); handCount[seat] = N(a); } while (0)
#define JNI(name) Java_com_lemon_play_supertractor_MainUI_##name(NULL, NULL)

static void Setup(int up0, int up1, int z, int trump) {
    ClearRound();
    upNum[0] = up0;
    upNum[1] = up1;
    zhuang = z;
    trumpSuit = trump;
}

static int Play(int seat, const card *c, int n) {
    int k = CanChu(seat, c, n);
    CHECK(k > 0);
    DoChu(seat, c, n, k);
    return k;
}

static void TestDeclaring(void) {
    card h0[] = {C(0, 2), C(1, 2), C(1, 2), SJ, BJ, BJ}, h1[] = {C(3, 2), C(3, 2)}, h2[] = {SJ, SJ};
    Setup(2, 2, -1, TRUMP);
    state = 11;
    GIVE(0, h0);
    CHECK(LightStrength(0, 0) == 1);
    CHECK(LightStrength(0, 1) == 2);
    CHECK(LightStrength(0, 2) == 0);   /* no club 2 */
    CHECK(LightStrength(0, 4) == 0);   /* a joker alone declares nothing */
    CHECK(LightStrength(0, 5) == 4);
    DoLight(0, 0, 1);
    CHECK(zhuang == 0 && trumpSuit == 0);
    CHECK(LightStrength(0, 1) == 2);   /* a pair beats a single */
    GIVE(1, h1);
    DoLight(1, 3, LightStrength(1, 3));
    CHECK(lightPeople == 1 && trumpSuit == 3 && zhuang == 0);   /* the first declarer keeps the deal */
    CHECK(LightStrength(0, 1) == 0);   /* a pair does not beat a pair */
    GIVE(2, h2);
    DoLight(2, 4, LightStrength(2, 4));
    CHECK(trumpSuit == TRUMP);
    CHECK(LightStrength(0, 5) == 4);   /* big jokers beat small ones */
    state = 17;
    CHECK(LightStrength(0, 5) == 0);   /* only while dealing */

    card five[] = {C(2, 5)};
    Setup(3, 5, -1, TRUMP);
    state = 12;
    GIVE(1, five);
    GIVE(0, five);
    CHECK(LightStrength(1, 2) == 1 && LightStrength(0, 2) == 0);   /* each team declares its own level */
}

static void TestShapes(void) {
    card t1[] = {C(0, 4), C(0, 4), C(0, 6), C(0, 6)}, t2[] = {C(0, 3), C(0, 3), C(0, 6), C(0, 6)};
    card t3[] = {C(0, 5), C(0, 5), C(2, 5), C(2, 5)}, t4[] = {C(0, 5), C(0, 5), C(1, 5), C(1, 5)};
    card t5[] = {C(1, 14), C(1, 14), C(0, 5), C(0, 5)}, t6[] = {C(0, 4), C(0, 4), C(0, 6)};
    Setup(5, 5, 0, 1);
    CHECK(ShapeKind(t1, 4) == 3);   /* the level rank is skipped */
    CHECK(ShapeKind(t2, 4) == 0);
    CHECK(ShapeKind(t3, 4) == 0);   /* two off-suit level pairs are equal */
    CHECK(ShapeKind(t4, 4) == 3);   /* off-suit level pair, trump level pair */
    CHECK(ShapeKind(t5, 4) == 3);   /* trump A pair, off-suit level pair */
    CHECK(ShapeKind(t6, 3) == 0);
    CHECK(ShapeKind(t6, 2) == 2);
}

static void TestFollowSuitAndTrumping(void) {
    card h0[] = {C(0, 13), C(0, 9), C(0, 8)}, h1[] = {C(0, 3), C(2, 4), C(1, 6)};
    card h2[] = {C(2, 5), C(1, 7), C(1, 8)}, h3[] = {C(0, 14), C(0, 10), C(2, 9)};
    card k[] = {C(0, 13)}, two[] = {C(0, 9), C(0, 8)}, c4[] = {C(2, 4)}, s3[] = {C(0, 3)};
    card c5[] = {C(2, 5)}, t7[] = {C(1, 7)}, sa[] = {C(0, 14)};
    Setup(2, 2, 0, 1);
    StartPlay();
    GIVE(0, h0);
    GIVE(1, h1);
    GIVE(2, h2);
    GIVE(3, h3);
    CHECK(CanChu(1, k, 1) == 0);   /* not its turn */
    CHECK(CanChu(0, two, 2) == 0);   /* two singles are no lead */
    Play(0, k, 1);
    CHECK(CanChu(1, c4, 1) == 0);   /* must follow spades */
    Play(1, s3, 1);
    CHECK(curBit == 0);
    CHECK(CanChu(2, c5, 1) == 4);   /* void: may discard */
    Play(2, t7, 1);   /* or trump */
    CHECK(curBit == 2);
    Play(3, sa, 1);
    CHECK(curBit == 2);   /* a plain A does not beat a trump */
    CHECK(turn == 2 && score == 0);   /* the dealers' trick: no points */
}

static void TestPairsFollowAndPoints(void) {
    card h1[] = {C(2, 13), C(2, 13), C(0, 3)}, h2[] = {C(2, 3), C(2, 3), C(2, 8)};
    card h3[] = {C(2, 4), C(2, 10), C(0, 5)}, h0[] = {C(1, 9), C(1, 9), C(0, 6)};
    card kk[] = {C(2, 13), C(2, 13)}, mix[] = {C(2, 3), C(2, 8)}, pair3[] = {C(2, 3), C(2, 3)};
    card cs[] = {C(2, 4), C(0, 5)}, c410[] = {C(2, 4), C(2, 10)}, t99[] = {C(1, 9), C(1, 9)};
    Setup(2, 2, 1, 1);
    StartPlay();
    GIVE(0, h0);
    GIVE(1, h1);
    GIVE(2, h2);
    GIVE(3, h3);
    CHECK(Play(1, kk, 2) == 2);
    CHECK(CanChu(2, mix, 2) == 0);   /* holds a club pair: must play it */
    Play(2, pair3, 2);
    CHECK(CanChu(3, cs, 2) == 0);   /* two clubs in hand: both go */
    Play(3, c410, 2);
    CHECK(curBit == 1);
    Play(0, t99, 2);   /* void: a trump pair wins */
    CHECK(curBit == 0);
    CHECK(score == 30);   /* K K 10 to the attackers */
}

static void TestTrumpOrder(void) {
    card h0[] = {C(0, 5)}, h1[] = {C(2, 5)}, h2[] = {C(1, 5)}, h3[] = {SJ};
    Setup(5, 5, 0, 1);
    StartPlay();
    GIVE(0, h0);
    GIVE(1, h1);
    GIVE(2, h2);
    GIVE(3, h3);
    Play(0, h0, 1);
    Play(1, h1, 1);
    CHECK(curBit == 0);   /* equal cards: the first played wins */
    Play(2, h2, 1);
    CHECK(curBit == 2);   /* the trump suit's level card is higher */
    Play(3, h3, 1);
    CHECK(curBit == 3);
}

static int RoundEnd(int up0, int z, int sc, int lastWinner, int kind, int size) {
    card bottom[8] = {C(3, 5), C(3, 10), C(3, 3), C(3, 4), C(3, 6), C(3, 7), C(3, 8), C(3, 9)};
    Setup(up0, 2, z, 0);
    memcpy(di, bottom, 8);
    score = sc;
    curBit = leader = lastWinner;
    firstKind = kind;
    chuCount[leader] = size;
    EndRound();
    return score;
}

static void TestLevelsAndBottom(void) {
    RoundEnd(2, 0, 0, 2, 1, 1);
    CHECK(upNum[0] == 5 && zhuang == 2 && curScore == 3 && state == 19);
    RoundEnd(2, 0, 35, 2, 1, 1);
    CHECK(upNum[0] == 4);
    RoundEnd(2, 1, 75, 3, 1, 1);
    CHECK(upNum[1] == 3 && zhuang == 3 && curScore == -1);
    RoundEnd(2, 0, 80, 2, 1, 1);
    CHECK(upNum[1] == 2 && zhuang == 1 && curScore == -1);   /* the attackers only take the deal */
    RoundEnd(2, 1, 125, 3, 1, 1);
    CHECK(upNum[0] == 3 && zhuang == 2 && curScore == 2);
    RoundEnd(2, 0, 200, 2, 1, 1);
    CHECK(upNum[1] == 5);
    RoundEnd(13, 0, 0, 2, 1, 1);
    CHECK(upNum[0] == 14);   /* A is the top */
    CHECK(RoundEnd(2, 0, 0, 1, 1, 1) == 30);   /* bottom 15 doubled for a single */
    CHECK(RoundEnd(2, 0, 0, 1, 2, 2) == 60);
    CHECK(RoundEnd(2, 0, 0, 1, 3, 4) == 120);
}

static void TestTrumpFromBottom(void) {
    card b1[8] = {C(0, 9), C(2, 2), C(1, 14), SJ, C(0, 3), C(0, 4), C(0, 6), C(0, 7)};
    card b2[8] = {C(0, 9), C(3, 13), C(1, 14), C(2, 14), C(0, 3), C(0, 4), C(0, 6), C(0, 7)};
    Setup(2, 2, -1, TRUMP);
    memcpy(di, b1, 8);
    JNI(DaDi);
    CHECK(trumpSuit == 2 && zhuang == 0 && handCount[0] == 8 && state == 13);   /* the first level card */
    Setup(2, 2, 1, TRUMP);
    memcpy(di, b2, 8);
    JNI(DaDi);
    CHECK(trumpSuit == 1 && handCount[1] == 8);   /* else the first highest card */
}

/* whole rounds played by the hints: every play legal, every card played, the round settled */
static void TestHintRounds(void) {
    for (int round = 0; round < 300; round++) {
        int bad = 0;
        srand(round);
        Setup(2 + round % 13, 2 + round / 13 % 13, round % 5 - 1, TRUMP);
        JNI(RandCard);
        JNI(PutFirstOneCard);
        while (JNI(PutOneCard)) {
        }
        bad += handCount[0] + handCount[1] + handCount[2] + handCount[3] != 100;
        JNI(DaDi);
        JNI(Kou);
        while (state == 17 && bad == 0) {
            int idx[32], seat = turn, n = Tishi(seat, idx), k;
            card c[25];
            for (int i = 0; i < n; i++) c[i] = hands[seat][idx[i]];
            k = CanChu(seat, c, n);
            bad += k == 0;
            DoChu(seat, c, n, k);
        }
        CHECK(bad == 0 && state == 19 && handCount[1] + handCount[2] + handCount[3] == 0 && score % 5 == 0);
    }
}

int main(void) {
    TestDeclaring();
    TestShapes();
    TestFollowSuitAndTrumping();
    TestPairsFollowAndPoints();
    TestTrumpOrder();
    TestLevelsAndBottom();
    TestTrumpFromBottom();
    TestHintRounds();
    printf("%d passed, %d failed\n", passed, failed);
    return failed != 0;
}
