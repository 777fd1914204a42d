package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    MainUI ui;

    @Before
    public void setUp() {
        ui = Robolectric.buildActivity(MainUI.class).setup().get();
    }

    @After
    public void tearDown() {
        ui.Clear();
        MainUI.gameStarted = false;
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void wholeRoundWithAutoPlay() {
        ui.startButton.performClick();
        int guard = 0;
        while (ui.GetState() != 19 && guard++ < 2000) {
            if (ui.GetState() == 16) {
                int[] idx = new int[8];
                ui.GetCards(ui.panelView.painter.m_Cards, ui.panelView.painter.m_CardCounts);
                for (int i = 0; i < 8; i++) ui.panelView.painter.CheckSelIndex(i);
                ui.panelView.ChuButtonClick();
            }
            if (ui.IsWaiting()) ui.gameLogic.PushCard();
            idle(500);
        }
        System.out.println("state=" + ui.GetState() + " score=" + ui.GetScore() + " cur=" + ui.GetCurScore()
                + " up=" + ui.GetUpNum0() + "/" + ui.GetUpNum1() + " z=" + ui.GetZhuangIndex() + " guard=" + guard);
        assertEquals(19, ui.GetState());
        assertEquals(View.VISIBLE, ui.startButton.getVisibility());
    }
}
