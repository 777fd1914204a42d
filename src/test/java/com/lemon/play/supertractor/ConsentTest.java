/*
 * Robolectric tests of MainUI's start-up around the user agreement: the consent dialog and its
 * message codes, the ad banner's show and close rules, the connectivity receiver, the daily update
 * check against a local HTTP server, and sign-in callbacks. Each test seeds the "ysxy" consent
 * flag through launch before building the activity. tearDown resets MainUI statics, which survive
 * between tests in the shared sandbox.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lemon.publish.GameLogic;
import com.qq.e.comm.managers.GDTADManager;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.yybtestsdk.api.YSDKDemoApi;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import net.uuapps.ad.AdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /** Declared in robolectric.properties, so that every test runs in the one sandbox. */
    @Implements(GDTADManager.class)
    public static class ShadowGDTADManager {
        /**
         * Holds the context passed to the shadowed initWith, so tests can confirm that
         * initialisation used their own activity.
         */
        static Context initialised;

        @Implementation
        public void initWith(Context context, String appId) {
            initialised = context;
        }
    }

    @After
    public void tearDown() {
        // Static fields outlive each test in the shared sandbox, so the game, the start flag and
        // the reconnect counter are reset here.
        MainUI.uiinstance.Clear();
        MainUI.gameStarted = false;
        MainUI.networkConnectCount = 0;
    }

    static ActivityController<MainUI> launch(boolean consented) {
        // commit writes the flag synchronously, so the activity built next already sees it; setup
        // then drives that activity through create, start and resume.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.StrPublishID, 0).edit()
                .putBoolean("ysxy", consented).commit();
        return Robolectric.buildActivity(MainUI.class).setup();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; idle(0) runs
        // only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void unconsentedLaunchAsksAndAgreeSetsUpOnce() {
        MainUI ui = launch(false).get();
        GameLogic g = ui.gameLogic;
        idle(0);
        assertTrue(g.agreementDialog.isShowing());
        // Without consent the dialog must not be cancelable, must offer only agree and refuse, and
        // no ad container may exist yet.
        assertFalse(shadowOf(g.agreementDialog).isCancelable());
        assertEquals(View.VISIBLE, g.agreeButton.getVisibility());
        assertEquals(View.VISIBLE, g.refuseButton.getVisibility());
        assertEquals(View.GONE, g.okButton.getVisibility());
        assertNull(ui.adContainer);

        // The click runs GameLogic's listener, which commits "ysxy" and calls initAfterConsent.
        g.agreeButton.performClick();
        idle(0);
        assertTrue(ui.getSharedPreferences(MainUI.StrPublishID, 0).getBoolean("ysxy", false));
        assertTrue(ui.adInitialized);
        assertNotNull(ui.adContainer);
        assertSame(ui, ShadowGDTADManager.initialised);
        assertEquals(View.GONE, g.agreeButton.getVisibility());   // 不能再同意一次
        assertEquals(View.VISIBLE, g.okButton.getVisibility());
        g.okButton.performClick();
        assertFalse(g.agreementDialog.isShowing());
    }

    static void send(MainUI ui, int arg1) {
        Message m = Message.obtain();
        m.arg1 = arg1;
        ui.messageHandler.sendMessage(m);
        idle(0);
    }

    @Test
    public void messageHandlerShowsEachState() {
        MainUI ui = launch(false).get();
        GameLogic g = ui.gameLogic;
        send(ui, 1);
        assertEquals("读取协议文件异常", ShadowToast.getTextOfLatestToast());

        send(ui, 2);
        assertEquals(View.VISIBLE, g.retryButton.getVisibility());
        assertEquals(View.GONE, g.agreeButton.getVisibility());
        assertEquals(View.GONE, g.okButton.getVisibility());
        // Retry calls interactRequest again; with consent still not given it reports code 3, so
        // agree returns and retry hides.
        g.retryButton.performClick();   // 重试再读一次
        idle(0);
        assertEquals(View.VISIBLE, g.agreeButton.getVisibility());
        assertEquals(View.GONE, g.retryButton.getVisibility());

        // Code 4 means already agreed: only the close button shows, the spinner hides and the text
        // read from agreement.txt is displayed.
        send(ui, 4);
        assertEquals(View.VISIBLE, g.okButton.getVisibility());
        assertEquals(View.GONE, g.progressView.getVisibility());
        assertTrue(g.agreementText.getText().toString().startsWith("用户协议"));
    }

    @Test
    public void adsGoAfterMoreThanEightShowsOrAClick() {
        MainUI ui = launch(true).get();
        idle(0);
        assertSame(ui, ShadowGDTADManager.initialised);   // 已同意：启动时也初始化广点通
        // With consent already given, launch initialises ads at once and shows the first banner.
        assertEquals(1, ui.adShowCount);
        ViewGroup banner = (ViewGroup) ui.adContainer.getChildAt(0);
        // Closing the banner after a single show does not remove ads; the container keeps its
        // banner.
        banner.getChildAt(1).performClick();   // 关闭
        assertFalse(ui.adRemoved);
        assertEquals(1, ui.adContainer.getChildCount());
        // Eight 30 s intervals plus a 100 ms margin add eight shows, so 1 + 8 = 9, which is more
        // than eight, and the next close removes the banner.
        idle(8 * 30000 + 100);
        assertEquals(9, ui.adShowCount);
        ((ViewGroup) ui.adContainer.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(ui.adRemoved);
        assertEquals(0, ui.adContainer.getChildCount());

        MainUI clicked = launch(true).get();
        idle(0);
        banner = (ViewGroup) clicked.adContainer.getChildAt(0);
        // In a second activity, clicking the ad first makes even the very first close remove ads.
        banner.getChildAt(0).performClick();   // 点击广告
        banner.getChildAt(1).performClick();
        assertTrue(clicked.adRemoved);
    }

    static Intent network(boolean connected) {
        // Builds the CONNECTIVITY_ACTION broadcast the receiver gets, carrying a Wi-Fi NetworkInfo
        // in the connected or disconnected state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void networkReceiverResumesAdsOnFirstReconnectAndDestroyReleases() {
        ActivityController<MainUI> controller = launch(true);
        MainUI ui = controller.get();
        idle(0);
        // Stopping the ad manager first shows that only the first reconnect restarts ads and adds
        // a show.
        AdManager.getInstance().stop();
        ui.sendBroadcast(network(true));
        idle(0);
        assertEquals(1, MainUI.networkConnectCount);
        assertTrue(AdManager.getInstance().isActive);
        assertEquals(2, ui.adShowCount);

        AdManager.getInstance().stop();
        ui.sendBroadcast(network(true));
        idle(0);
        // The second reconnect only raises the counter to 2 while ads stay stopped, and a
        // disconnect then resets the counter to 0.
        assertEquals(2, MainUI.networkConnectCount);
        assertFalse(AdManager.getInstance().isActive);
        ui.sendBroadcast(network(false));
        idle(0);
        assertEquals(0, MainUI.networkConnectCount);

        controller.pause().stop().destroy();
        assertFalse(AdManager.getInstance().isActive);
        // After destroy, no receiver may remain registered for connectivity broadcasts.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(network(true)).isEmpty());
    }

    @Test
    public void dailyUpdateCheckOffersNewVersionAndFetchesData() throws Exception {
        // A one-element array lets the server lambda read bodies the test swaps in later; .xml
        // paths get the update XML and all other paths get the text "data".
        String[] list = { "<update version=\"1\"/>" };
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().endsWith(".xml") ? list[0] : "data")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("update.url", "http://localhost:" + server.getAddress().getPort() + "/");
        try {
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            // An old last-check date forces a check on launch, and port 0 above lets the system
            // pick the free loopback port that update.url points at.
            RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.StrPublishID, 0).edit()
                    .putString("LastCheckDate", "20000101").commit();
            MainUI ui = launch(true).get();
            // The check finishes asynchronously, so this polls up to 250 times at 20 ms, about 5
            // s, idling the looper between tries.
            for (int i = 0; i < 250 && !today.equals(ui.gameLogic.getLastCheckDate()); i++) {
                Thread.sleep(20);
                idle(0);
            }
            assertEquals(today, ui.gameLogic.getLastCheckDate());   // 隔天检查一次

            list[0] = "<update version=\"2\"/>";
            // A newer version number in the XML must raise an update dialog on the next launch.
            launch(true);
            File data = new File(ui.getFilesDir(), "tuolajishengji.dat");
            for (int i = 0; i < 250 && !"发现新版本".equals(title()); i++) {
                Thread.sleep(20);
                idle(0);
            }
            assertEquals("发现新版本", title());   // 旧版本：提示更新

            // A data attribute names a file that the app must download from the same server into
            // its files directory.
            list[0] = "<update data=\"tuolajishengji.dat\"/>";
            launch(true);
            for (int i = 0; i < 250 && !data.exists(); i++) {
                Thread.sleep(20);
                idle(0);
            }
            assertEquals("data", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
            // Resetting update.url keeps later launches away from this stopped server.
            System.setProperty("update.url", "http://localhost:9/");
        }
    }

    static String title() {
        // Returns null when no dialog has been shown, and otherwise the latest dialog's title as
        // text.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void signInCallbacksResetTheGameAndShowTips() {
        MainUI ui = launch(true).get();
        ui.startButton.performClick();
        idle(3000);
        // Hiding the sign-in view 3 s after starting must reset the game to state 10 with iBgIndex
        // -1.
        YSDKDemoApi.sShowView.hideModule();
        assertEquals(10, ui.GetState());
        assertEquals(-1, ui.gameLogic.iBgIndex);
        // Ten more seconds pass without any dealing, so seat 0 still holds no cards.
        idle(10000);
        assertEquals(10, ui.GetState());
        assertEquals(0, ui.GetCardCount(0));

        YSDKDemoApi.sShowView.showToastTips("登录失效");
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
    }
}
