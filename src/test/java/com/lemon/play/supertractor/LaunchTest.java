/*
 * Robolectric tests of what a launch shows: levels and score restored from saved preferences, the
 * first-run settings tip, and the exit confirmation reached by three paths. tearDown clears MainUI
 * statics so each launch starts from a fresh game.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        MainUI.uiinstance.Clear();
        MainUI.gameStarted = false;
    }

    /**
     * setup drives the activity through create, start, resume and visible.
     */
    static MainUI launch() {
        return Robolectric.buildActivity(MainUI.class).setup().get();
    }

    @Test
    public void launchShowsTableWithSavedLevelsAndMenu() {
        // Seeds the saved levels, banker seat and score before launch; the asserts check that the
        // launch restores each one.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.StrPublishID, 0).edit()
                .putInt("UpNum0", 5).putInt("UpNum1", 7).putInt("ZhuangIndex", 2).putInt("SelfScore0", 3).commit();
        MainUI ui = launch();
        assertEquals(5, ui.GetUpNum0());
        assertEquals(7, ui.GetUpNum1());
        assertEquals(2, ui.GetZhuangIndex());
        assertEquals(3, ui.score);
        assertEquals(View.VISIBLE, ui.startButton.getVisibility());
        assertNotNull(ui.panelView.painter.bitmapbk);
        assertEquals(-1, ui.gameLogic.iBgIndex);

        // clearPlayed drops earlier sounds so the check sees only the menu click's button sound.
        shadowOf(ui.gameLogic.soundPool).clearPlayed();
        ui.findViewById(R.id.menuButton).performClick();
        assertTrue(shadowOf(ui.gameLogic.soundPool).wasResourcePlayed(R.raw.button));
    }

    @Test
    public void firstLaunchTipOpensSettings() {
        MainUI ui = launch();
        // Fresh preferences make the launch show the first-run tip, and its positive button must
        // start Settings once the looper idles.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您可以选择喜欢的扑克和背景！", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());

        // 第二次启动不再提示
        ShadowAlertDialog.reset();
        // The second launch finds settings already saved, so the latest dialog must carry a
        // different title.
        launch();
        assertNotEquals("友情提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backKeyBackPressAndExitMenuAskFirst() {
        MainUI ui = launch();
        // The back key, the back press and the reset menu item must each ask before exiting.
        Runnable[] asks = {
                () -> ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)),
                ui::onBackPressed,
                () -> shadowOf(ui).clickMenuItem(R.id.ResetGameMenu) };
        for (Runnable ask : asks) {
            shadowOf(ui.gameLogic.soundPool).clearPlayed();
            ask.run();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您确定要退出吗？", shadowOf(dialog).getMessage().toString());
            // The negative button declines: the activity keeps running and a button sound plays.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ui.isFinishing());
            assertTrue(shadowOf(ui.gameLogic.soundPool).wasResourcePlayed(R.raw.button));
        }
    }
}
