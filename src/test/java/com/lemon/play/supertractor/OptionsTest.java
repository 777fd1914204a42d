/*
 * Robolectric tests of how MainUI handles its options. Each test builds the activity, drives it
 * through the menu, the Settings screen or GameLogic directly, and then checks the sounds,
 * bitmaps, game fields and saved preferences that result. changeSettings is the shared path: it
 * opens Settings for a result, sets four preferences and hands RESULT_OK back to MainUI.
 * MainUI.uiinstance and MainUI.gameStarted are static, so they outlive one activity and tearDown
 * resets them after each test. Tests also rebuild MainUI to check that choices survive a relaunch.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.telephony.TelephonyManager;

import com.lemon.publish.GameLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    MainUI ui;

    @Before
    public void setUp() {
        // setup() runs the full create/start/resume lifecycle, so gameLogic, panelView and the
        // sound pool exist before any test touches them.
        ui = Robolectric.buildActivity(MainUI.class).setup().get();
    }

    @After
    public void tearDown() {
        // These statics are shared by every MainUI instance, including ones a test rebuilds, so
        // leaving a started game here would leak into the next test.
        MainUI.uiinstance.Clear();
        MainUI.gameStarted = false;
    }

    // 打开设置界面，改选项，再返回游戏
    void changeSettings(boolean voice, String faces, boolean tishi, String bg) {
        shadowOf(ui).clickMenuItem(R.id.settings);
        // The menu click must start Settings for a result; the returned request carries the intent
        // that is reused both to build Settings and to deliver the result.
        ShadowActivity.IntentForResult request = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(Settings.class.getName(), request.intent.getComponent().getClassName());
        // The preference setters store the chosen values, but MainUI only shows the effect once
        // the result arrives below.
        Settings settings = Robolectric.buildActivity(Settings.class, request.intent).setup().get();
        ((CheckBoxPreference) settings.findPreference("key_options_voice")).setChecked(voice);
        ((ListPreference) settings.findPreference("key_options_depth_frequency")).setValue(faces);
        ((CheckBoxPreference) settings.findPreference("chupaitishi")).setChecked(tishi);
        ((ListPreference) settings.findPreference("iBgIndex")).setValue(bg);
        // Delivering RESULT_OK is what makes MainUI pick up the stored choices; the assertions
        // after each call depend on it.
        shadowOf(ui).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void settingsApplyOnReturnAndStayAfterRelaunch() {
        CardPanelPaint painter = ui.panelView.painter;
        // Picks a value that always differs from the current one (current 1 gives 2, anything else
        // gives 1), so the card-face change is observable.
        int faces = ui.gameLogic.iViewCardIndex == 1 ? 2 : 1;
        // Kept by reference so assertNotSame can prove the card bitmaps were reloaded rather than
        // left in place.
        Bitmap card = painter.bmpAllCards[0];
        changeSettings(false, "" + faces, true, "3");
        assertEquals(0, ui.gameLogic.bSoundOpened);
        assertEquals(faces, ui.gameLogic.iViewCardIndex);
        assertNotSame(card, painter.bmpAllCards[0]);
        assertTrue(ui.gameLogic.bChuPaiTiShi);
        assertEquals(-1, ui.gameLogic.iBgIndex);   // 开局前不换背景
        shadowOf(ui.gameLogic.soundPool).clearPlayed();
        // With sound turned off, Play(1) must not reach the button sound in the pool, which was
        // cleared just before.
        ui.gameLogic.Play(1);
        assertFalse(shadowOf(ui.gameLogic.soundPool).wasResourcePlayed(R.raw.button));

        ui.startButton.performClick();
        // The background chosen before any round was stored but not applied; starting the first
        // round applies it.
        assertEquals(3, ui.gameLogic.iBgIndex);   // 第一局带回保存的背景
        Bitmap bk = painter.bitmapbk;
        changeSettings(false, "" + faces, true, "5");
        assertEquals(5, ui.gameLogic.iBgIndex);
        assertNotSame(bk, painter.bitmapbk);

        // A fresh activity reads only persisted values, so matching fields show the choices were
        // saved rather than held in memory.
        MainUI again = Robolectric.buildActivity(MainUI.class).setup().get();
        assertEquals(0, again.gameLogic.bSoundOpened);
        assertEquals(faces, again.gameLogic.iViewCardIndex);
        assertTrue(again.gameLogic.bChuPaiTiShi);
        assertEquals(5, again.gameLogic.iBgIndex);
    }

    @Test
    public void musicLoopsWhileSoundIsOn() {
        // Every media source reports a 1000 ms duration and no preparation delay, so the
        // background player can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ui = Robolectric.buildActivity(MainUI.class).setup().get();   // 启动即播放
        assertTrue(ui.gameLogic.bgPlayer.isPlaying());
        assertTrue(ui.gameLogic.bgPlayer.isLooping());
        changeSettings(false, "0", false, "0");
        // Turning sound off releases the player entirely rather than pausing it, and a relaunch
        // keeps it absent.
        assertNull(ui.gameLogic.bgPlayer);
        ui = Robolectric.buildActivity(MainUI.class).setup().get();
        assertNull(ui.gameLogic.bgPlayer);
        changeSettings(true, "0", false, "0");
        assertTrue(ui.gameLogic.bgPlayer.isPlaying());
    }

    @Test
    public void firstDayHasNoAdsAndLaterDaysDo() {
        GameLogic g = ui.gameLogic;
        SharedPreferences p = ui.getSharedPreferences(MainUI.StrPublishID, 0);
        assertFalse(g.IsViewGG());
        // The first launch has already stamped FirstYear; moving it back one year makes the
        // install look older than its first day.
        assertTrue(p.getInt("FirstYear", 0) > 0);
        assertTrue(g.CheckFirstDay());
        p.edit().putInt("FirstYear", p.getInt("FirstYear", 0) - 1).commit();
        assertFalse(g.CheckFirstDay());
        assertTrue(g.IsViewGG());

        // CheckIsFirstGGDay keeps its own stored date; two calls on the same day both return true.
        assertTrue(g.CheckIsFirstGGDay());   // 自己的日期，与上面无关
        assertTrue(g.CheckIsFirstGGDay());
        // Advances the stored month with wrap-around (5 becomes 6, 12 becomes 1), so the stored
        // date no longer matches today.
        p.edit().putInt("FirstGGMonth", p.getInt("FirstGGMonth", 0) % 12 + 1).commit();
        assertFalse(g.CheckIsFirstGGDay());
    }

    @Test
    public void networkSimAndSignatureChecks() throws Exception {
        GameLogic g = ui.gameLogic;
        // A null context yields false; the default shadow then reports an active network until it
        // is cleared.
        assertFalse(g.isNetworkConnected(null));
        assertTrue(g.isNetworkConnected(ui));
        shadowOf((ConnectivityManager) ui.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(g.isNetworkConnected(ui));

        TelephonyManager tm = (TelephonyManager) ui.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(g.isHasCard(ui));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(g.isHasCard(ui));

        Signature sign = new Signature("0102");
        // Installs a known signature on the package, so CheckAndChangeGG's result can be compared
        // against it.
        shadowOf(ui.getPackageManager()).getInternalMutablePackageInfo(ui.getPackageName()).signatures =
                new Signature[] { sign };
        g.CheckAndChangeGG(1);
        assertEquals(sign, ui.m_playid);
        assertFalse(ui.m_dialog.isShowing());
    }
}
