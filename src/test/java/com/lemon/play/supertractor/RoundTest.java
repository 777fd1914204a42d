/*
 * Robolectric tests that play rounds of the card game through MainUI. Simulated time is driven by
 * advancing the main looper, with idle and runUntil. Input goes through touches on panelView at
 * coordinates CardPanelPaint computes when it draws, and through the activity menu. Seat 0 is the
 * player who touches the screen; seats 1–3 act by themselves as the looper runs. Helpers cover
 * selecting cards, declaring, burying the bottom cards and reaching seat 0's turn. Tests then
 * check card counts, game states, sounds and saved preferences at each phase, from dealing through
 * declaring, burying, playing tricks and settling the round to restarting.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    MainUI ui;
    CardPanelPaint painter;

    @Before
    public void setUp() {
        ui = Robolectric.buildActivity(MainUI.class).setup().get();
        painter = ui.panelView.painter;
    }

    @After
    public void tearDown() {
        ui.Clear();
        MainUI.gameStarted = false;
    }

    void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due, which is how
        // dealing and computer turns move forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void runUntil(BooleanSupplier done) {
        // At most 3000 steps of 100 ms, or 300 s of simulated time; the final assert fails the
        // test if the condition never became true.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    int handTotal() {
        return ui.GetCardCount(0) + ui.GetCardCount(1) + ui.GetCardCount(2) + ui.GetCardCount(3);
    }

    // 画一次，再按下抬起
    void tap(float x, float y) {
        // Drawing first makes the painter compute button and card positions; the +2 offsets used
        // by callers land just inside those rectangles.
        ui.panelView.draw(new Canvas());
        long t = SystemClock.uptimeMillis();
        ui.panelView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ui.panelView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    void tapCard(int i) {
        ui.panelView.draw(new Canvas());
        // Seat 0's hand is laid out in two rows: the first m_viewTopCount cards on the upper row,
        // the rest below. For example, with 13 on top, card 15 is the third of the lower row, at
        // m_selfPokersLeftDown + 2 * m_selfPokersSkipDown.
        if (i < painter.m_viewTopCount) {
            tap(painter.m_selfPokersLeftUp + i * painter.m_selfPokersSkipUp + 2, painter.m_selfPokersTopUp + 2);
        } else {
            tap(painter.m_selfPokersLeftDown + (i - painter.m_viewTopCount) * painter.m_selfPokersSkipDown + 2,
                    painter.m_selfPokersTopDown + 2);
        }
    }

    void tapChu() {
        tap(painter.m_pbtnChu.x + 2, painter.m_pbtnChu.y + 2);
    }

    // 自家的牌(按GetCards的顺序)
    byte[] hand() {
        // The buffer is larger than any hand; unused slots stay 0, which is why callers skip zero
        // bytes.
        byte[] b = new byte[36];
        ui.GetCards(b, new int[5]);
        return b;
    }

    int wrongSounds() {
        return shadowOf(ui.gameLogic.soundPool).getResourcePlaybacks(R.raw.wrong).size();
    }

    // 开始一局，打到自家出牌(自家做庄时扣底牌)
    void playToSeat0Turn() {
        // In state 16 seat 0 must still bury, so the first eight cards are tapped and buried
        // before waiting for seat 0's turn.
        runUntil(() -> ui.GetState() == 16 || ui.GetState() == 17);
        if (ui.GetState() == 16) {
            for (int i = 0; i < 8; i++) tapCard(i);
            tap(painter.m_pbtnKou.x + 2, painter.m_pbtnKou.y + 2);
        }
        runUntil(() -> ui.IsWaiting());
    }

    @Test
    public void startDealsOneCardAtATime() {
        ui.startButton.performClick();
        assertEquals(View.GONE, ui.startButton.getVisibility());
        // Dealing is paced by the looper: one card is dealt at once and a second after 60 ms. It
        // ends with 25 cards per seat plus eight bottom cards, 108 cards in all.
        assertEquals(11, ui.GetState());
        assertEquals(1, handTotal());
        idle(60);
        assertEquals(2, handTotal());
        runUntil(() -> ui.GetState() == 12);
        for (int i = 0; i < 4; i++) assertEquals(25, ui.GetCardCount(i));
        byte[] di = new byte[10];
        ui.GetDiCards(di);
        for (int i = 0; i < 8; i++) assertTrue(ui.GetImgIndex(di[i]) >= 0);

        // 没有在打的一局时，菜单“新游戏”直接发牌
        ui.Clear();
        // With no round in progress, the new-game menu item deals straight away instead of asking
        // for confirmation.
        shadowOf(ui).clickMenuItem(R.id.newGameMenu);
        assertEquals(11, ui.GetState());
        assertEquals(1, handTotal());
    }

    // 自家能用的亮主按钮：手里的级牌(或一对王)要比已亮的大
    boolean expectedCanLight(int hua) {
        // The level rank belongs to the dealer's side, chosen by the parity of the dealer's seat;
        // with no dealer yet, UpNum0 is used.
        int level = ui.GetZhuangIndex() >= 0 ? (ui.GetZhuangIndex() % 2 == 0 ? ui.GetUpNum0() : ui.GetUpNum1()) : ui.GetUpNum0();
        // Image index of the declaring card: 52 or 53 for the two jokers, 48 + hua when the level
        // is 14, else 4 * (level - 2) + hua. For example, level 2 with hua 1 gives 1, and level 14
        // with hua 2 gives 50.
        int img = hua == 4 ? 52 : hua == 5 ? 53 : level == 14 ? 48 + hua : 4 * (level - 2) + hua;
        int n = 0;
        for (byte b : hand()) if (b != 0 && ui.GetImgIndex(b) == img) n++;
        // Strength of the current declaration: 0 if none; hua - 1 for a joker declaration;
        // otherwise 2 for a double and 1 for a single.
        int cur = !ui.HasLighted() ? 0 : ui.GetLightHuaIndex() >= 4 ? ui.GetLightHuaIndex() - 1 : ui.IsLightDouble() ? 2 : 1;
        // A joker button needs a pair and scores 3 or 4; a suit scores the number held, capped at
        // 2. Holding two level cards against a lit single gives 2 > 1, so the button is allowed.
        int s = hua >= 4 ? (n >= 2 ? hua - 1 : 0) : Math.min(n, 2);
        return s > cur;
    }

    @Test
    public void seatZeroAndComputersDeclareWhileDealing() {
        boolean seat0Declared = false, computerDeclared = false;
        // Up to 40 fresh deals, because whether seat 0 or a computer can declare depends on the
        // random hands.
        for (int deal = 0; deal < 40 && !(seat0Declared && computerDeclared); deal++) {
            ui.Clear();
            // Both levels are set to 2 and no dealer is chosen, so the level rank is fixed for the
            // image formula above.
            ui.SetUpNum(2, 2, -1);
            ui.panelView.startDealing();
            while (ui.GetState() == 11 || ui.GetState() == 12) {
                for (int hua = 0; hua < 6; hua++) {
                    assertEquals(expectedCanLight(hua), ui.IsPeople0CanLight(hua));
                    if (!seat0Declared && ui.IsPeople0CanLight(hua)) {
                        tap(painter.m_pbtnLights[hua].x + 2, painter.m_pbtnLights[hua].y + 2);
                        assertEquals(0, ui.GetLightPeopleIndex());
                        assertEquals(hua, ui.GetLightHuaIndex());
                        seat0Declared = true;
                    }
                }
                int who = ui.GetLightPeopleIndex();
                if (who > 0) {
                    computerDeclared = true;
                    int hua = ui.GetLightHuaIndex(), img = ui.GetImgIndex(ui.GetCurLightZhuCard());
                    // A computer's declared card must match its suit below index 52, or be the
                    // matching joker (48 + hua gives 52 or 53).
                    assertTrue(hua < 4 ? img % 4 == hua && img < 52 : img == 48 + hua);
                }
                idle(60);
            }
        }
        assertTrue(seat0Declared);
        assertTrue(computerDeclared);
    }

    @Test
    public void seatZeroBuriesEightAndComputerDealerBuriesItself() {
        ui.SetUpNum(2, 2, 0);
        ui.startButton.performClick();
        runUntil(() -> ui.GetState() == 16);
        // Seat 0 is the dealer here and holds 25 cards plus the eight bottom cards.
        assertEquals(33, ui.GetCardCount(0));
        for (int i = 0; i < 7; i++) tapCard(i);
        int wrong = wrongSounds();
        tap(painter.m_pbtnKou.x + 2, painter.m_pbtnKou.y + 2);
        // Burying seven cards is refused with the wrong sound, and the state stays at 16.
        assertEquals(wrong + 1, wrongSounds());
        assertEquals(16, ui.GetState());
        tapCard(7);
        // Copied before burying: the first eight cards in GetCards order are the ones tapped, and
        // they must become the bottom cards in the same order.
        byte[] eight = java.util.Arrays.copyOf(hand(), 8);
        tap(painter.m_pbtnKou.x + 2, painter.m_pbtnKou.y + 2);
        assertEquals(17, ui.GetState());
        assertEquals(25, ui.GetCardCount(0));
        byte[] di = new byte[10];
        ui.GetDiCards(di);
        assertEquals(java.util.Arrays.toString(eight), java.util.Arrays.toString(java.util.Arrays.copyOf(di, 8)));

        ui.Clear();
        ui.SetUpNum(2, 2, 1);
        // With seat 1 as dealer, the computer buries by itself and play reaches state 17 without
        // any tap.
        ui.panelView.startDealing();
        runUntil(() -> ui.GetState() == 17);
        assertEquals(25, ui.GetCardCount(1));
    }

    @Test
    public void seatZeroPlaysByTouchAndIllegalPlayIsRefused() {
        ui.startButton.performClick();
        playToSeat0Turn();
        int count = ui.GetCardCount(0);
        // 全部25张不是合法的出牌
        for (int i = 0; i < count; i++) tapCard(i);
        int wrong = wrongSounds();
        tapChu();
        assertEquals(wrong + 1, wrongSounds());
        assertEquals(count, ui.GetCardCount(0));
        assertTrue(ui.IsWaiting());

        painter.ClearSel();
        // After clearing the selection, the hint fills idx with the positions of a legal play and
        // returns how many there are.
        assertTrue(ui.GetTiShi(0));
        int[] idx = new int[32];
        int n = ui.GetTiShiIndex(idx);
        for (int i = 0; i < n; i++) tapCard(idx[i]);
        tapChu();
        assertEquals(count - n, ui.GetCardCount(0));
        assertFalse(ui.IsWaiting());
        byte[] played = new byte[25];
        assertEquals(n, ui.GetChuCards(0, played));

        // 一轮打完：大的一家标出来，并先出下一轮
        runUntil(() -> ui.GetCardCount(1) + ui.GetCardCount(2) + ui.GetCardCount(3) == 3 * (count - n));
        int winner = ui.GetCurBitPeopleIndex();
        assertTrue(winner >= 0 && winner < 4);
        assertEquals(winner, ui.GetChuPaiIndex());
        assertEquals(0, ui.GetScore() % 5);
    }

    @Test
    public void backButtonShowsLastTrickThenPlayGoesOn() {
        ui.startButton.performClick();
        playToSeat0Turn();
        // Plays on until a finished trick has been kept, because the back button only has
        // something to show after that.
        while (ui.GetBakFirstChuPockerSize() == 0) {
            ui.gameLogic.PushCard();
            runUntil(() -> ui.IsWaiting());
        }
        tap(painter.m_pbtnBack.x + 2, painter.m_pbtnBack.y + 2);
        assertEquals(20, ui.GetState());
        byte[] b = new byte[25];
        assertEquals(ui.GetBakFirstChuPockerSize(), ui.GetBakChuCards(0, b));
        // The last trick is shown for a limited time; after 2000 ms play returns to state 17 with
        // seat 0 waiting.
        idle(2000);
        assertEquals(17, ui.GetState());
        assertTrue(ui.IsWaiting());
    }

    @Test
    public void roundEndSettlesSavesAndNextRoundDealsFromNewDealer() {
        ui.startButton.performClick();
        int before = ui.score;
        playToSeat0Turn();
        while (ui.GetState() != 19) {
            // Each auto-play click plays one turn for seat 0; the loop stops once the round
            // reaches state 19.
            shadowOf(ui).clickMenuItem(R.id.autoPushCardButton);
            runUntil(() -> ui.IsWaiting() || ui.GetState() == 19);
        }
        assertEquals(View.VISIBLE, ui.startButton.getVisibility());
        // The round's score is added to ui.score and written to preferences together with both
        // levels and the dealer.
        assertEquals(before + ui.GetCurScore(), ui.score);
        assertTrue(shadowOf(ui.gameLogic.soundPool).wasResourcePlayed(ui.GetCurScore() > 0 ? R.raw.gamewin : R.raw.gameover));
        android.content.SharedPreferences saved = ui.getSharedPreferences(MainUI.StrPublishID, 0);
        assertEquals(ui.score, saved.getInt("SelfScore0", -99));
        assertEquals(ui.GetUpNum0(), saved.getInt("UpNum0", -1));
        assertEquals(ui.GetUpNum1(), saved.getInt("UpNum1", -1));
        assertEquals(ui.GetZhuangIndex(), saved.getInt("ZhuangIndex", -9));
        for (int i = 0; i < 4; i++) assertEquals(0, ui.GetCardCount(i));

        int dealer = ui.GetZhuangIndex();
        ui.startButton.performClick();
        // The next round deals its first card to the dealer that this round's settlement chose.
        assertEquals(1, ui.GetCardCount(dealer));
        assertEquals(dealer, ui.GetZhuangIndex());
    }

    @Test
    public void restartAsksThenResetsLevelsAndDealsAgain() {
        ui.SetUpNum(6, 9, 3);
        ui.startButton.performClick();
        // Lets dealing run so a round is in progress, which makes the new-game menu ask for
        // confirmation before restarting.
        idle(600);
        shadowOf(ui).clickMenuItem(R.id.newGameMenu);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要重新开始吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming resets both levels to 2 and clears the dealer before dealing again.
        assertEquals(2, ui.GetUpNum0());
        assertEquals(2, ui.GetUpNum1());
        assertEquals(-1, ui.GetZhuangIndex());
        assertEquals(11, ui.GetState());
        assertEquals(1, handTotal());
    }

    @Test
    public void autoPlayAndHintSelection() {
        ui.startButton.performClick();
        ui.gameLogic.bChuPaiTiShi = true;
        playToSeat0Turn();
        assertTrue(ui.GetTiShi(0));
        int n = ui.GetTiShiIndex(new int[32]);
        // With hints on, reaching seat 0's turn already preselects the hinted cards, and auto-play
        // then plays exactly those n.
        assertEquals(n, painter.m_lstSel.size());

        int count = ui.GetCardCount(0);
        shadowOf(ui).clickMenuItem(R.id.autoPushCardButton);
        assertEquals(count - n, ui.GetCardCount(0));
        assertFalse(ui.IsWaiting());
    }
}
