package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    ActivityController<MainUI> controller;

    MainUI launch() {
        controller = Robolectric.buildActivity(MainUI.class).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        MainUI.uiinstance.Clear();
        MainUI.gameStarted = false;
    }

    @Test
    public void launchShowsTableWithSavedLevels() {
        RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.StrPublishID, 0).edit().putInt("UpNum0", 5).putInt("UpNum1", 7)
                .putInt("ZhuangIndex", 2).putInt("SelfScore0", 3).commit();
        MainUI ui = launch();
        assertEquals(5, ui.GetUpNum0());
        assertEquals(7, ui.GetUpNum1());
        assertEquals(2, ui.GetZhuangIndex());
        assertEquals(3, ui.score);
        assertEquals(View.VISIBLE, ui.startButton.getVisibility());
        assertNotNull(ui.panelView.painter.bitmapbk);
        assertEquals(-1, ui.gameLogic.iBgIndex);
    }
}
