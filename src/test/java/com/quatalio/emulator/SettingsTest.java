/*
 * Robolectric tests for the settings tab and app update, the settings screen, feedback, the about
 * screen, MainActivity's emulator buttons, and quitting with a double back press. home(data)
 * starts a content server on the given data directory, launches the home and drains the
 * started-activity queue, so each test sees only its own intents. The network helper switches the
 * shadow ConnectivityManager between Wi-Fi, mobile and none, and the update and feedback rules
 * tested here depend on that. awaitInstaller, also used by GamesTest, waits for the APK install
 * intent that follows a finished download.
 */
package com.quatalio.emulator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brarano.FileDownloader;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.ui.AboutActivity;
import com.quatalio.emulator.ui.FeedBackActivity;
import com.quatalio.emulator.ui.SettingsActivity;
import com.quatalio.emulator.utils.SPUtils;
import com.quatalio.emulator.widget.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import contentserver.ContentServer;

import static com.quatalio.emulator.GamesTest.root;
import static com.quatalio.emulator.GamesTest.started;
import static com.quatalio.emulator.GamesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab and update, settings screen, feedback, about, MainActivity, quitting. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ContentServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the app against a server on data and clears the queue of started activities. */
    private Activity home(File data) throws Exception {
        server = AppDriver.startServer(data);
        Activity home = AppDriver.launchHome();
        // Gives the start-up requests time to run before the queue of started activities is
        // drained.
        AppDriver.idleFor(300);
        while (started() != null) {
            continue;
        }
        return home;
    }

    private static Dialog updateOffer() {
        AppDriver.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof UpdateDialog);
        // Matching the release notes confirms the dialog is the update offer and not another
        // dialog.
        assertTrue(AppDriver.find(offer.getWindow().getDecorView(), "1. 新增 PSP 与 NDS 游戏\n2. 下载更稳定") != null);
        return offer;
    }

    /** type: a ConnectivityManager network type, or -1 for none. */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; otherwise the network is
        // connected with the given type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void awaitInstaller(String path) {
        Intent[] installer = new Intent[1];
        // Each poll pops one intent, so intents that are not ACTION_VIEW are discarded until the
        // installer request appears.
        AppDriver.settle(() -> (installer[0] = started()) != null && Intent.ACTION_VIEW.equals(installer[0].getAction()));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals(path, installer[0].getData().getPath());
    }

    @Test
    public void settingsTabOffersTheUpdateDownloadsItAndOpensItsEntries() throws Exception {
        Activity home = home(ContentServer.defaultDataDir());
        tap(updateOffer().getWindow().getDecorView(), "取消");
        tap(root(home), "设置");
        assertTrue(AppDriver.shows(home, "发现新版本"));
        network(ConnectivityManager.TYPE_WIFI);
        tap(root(home), "检查更新");
        // The start-up offer was canceled but is still counted, so a second shown dialog means the
        // check opened a new offer.
        AppDriver.settle(() -> ShadowDialog.getShownDialogs().size() == 2);
        tap(updateOffer().getWindow().getDecorView(), "确定");
        // With Wi-Fi active, confirming downloads the update and then asks the installer to open
        // the APK saved in root_dir.
        awaitInstaller(DirConstant.root_dir + "/emulator-20180701.apk");

        String[][] entries = {{"关于我们", AboutActivity.class.getName()}, {"系统设置", SettingsActivity.class.getName()},
                {"意见反馈", FeedBackActivity.class.getName()}};
        for (String[] entry : entries) {
            tap(root(home), entry[0]);
            assertEquals(entry[1], shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
            Activity screen = AppDriver.follow(home);
            if (screen instanceof AboutActivity) {
                assertTrue(AppDriver.shows(screen, "游戏中心") && AppDriver.shows(screen, "版本 v1.0 (20180628)"));
            }
        }
    }

    @Test
    public void updateCheckSaysWhenOfflineOrAlreadyNewest() throws Exception {
        File data = Files.createTempDirectory("catalogue").toFile();
        File real = ContentServer.defaultDataDir();
        // The temporary data directory links to the real files and holds a copy of the catalogue
        // whose new version code equals the app's own 20180628, so the server offers nothing
        // newer.
        Files.createSymbolicLink(new File(data, "files").toPath(), new File(real, "files").toPath());
        Files.writeString(new File(data, "catalogue.json").toPath(), Files.readString(new File(real, "catalogue.json").toPath())
                .replace("\"new_version_code\": 20180701", "\"new_version_code\": 20180628"));
        Activity home = home(data);
        tap(root(home), "设置");
        // Taps repeatedly until the toast appears, because a tap made while an earlier check is
        // still running has no effect.
        AppDriver.settle(() -> { // taps are ignored while a check (the one made at start too) runs
            boolean newest = "已是最新版本！".equals(ShadowToast.getTextOfLatestToast());
            if (!newest) {
                tap(root(home), "检查更新");
            }
            return newest;
        });
        assertTrue(AppDriver.shows(home, "当前版本：v1.0"));
        network(-1);
        tap(root(home), "检查更新");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // Offline, the check stops at the toast and no dialog is ever shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void updateDownloadWaitsForWifiUnlessTheSwitchIsOff() throws Exception {
        Activity home = home(ContentServer.defaultDataDir());
        Dialog offer = updateOffer();
        tap(offer.getWindow().getDecorView(), "确定");
        // With the Wi-Fi-only switch on by default and no Wi-Fi network set, confirming shows a
        // toast and creates no download record under id 3.
        assertEquals("请在wifi下下载！", ShadowToast.getTextOfLatestToast());
        AppDriver.idleFor(500);
        assertNull(FileDownloader.getDownloadFile("3"));

        SPUtils.put(home, SPUtils.DataKey.SET_WIFI, false);
        tap(root(home), "设置");
        tap(root(home), "检查更新");
        // Waits for a new offer, distinct from the dialog confirmed earlier.
        AppDriver.settle(() -> ShadowDialog.getLatestDialog() != offer);
        tap(updateOffer().getWindow().getDecorView(), "确定");
        awaitInstaller(DirConstant.root_dir + "/emulator-20180701.apk");
    }

    @Test
    public void settingsScreenKeepsItsSwitches() throws Exception {
        Activity home = home(ContentServer.defaultDataDir());
        tap(root(home), "设置");
        tap(root(home), "系统设置");
        Activity settings = AppDriver.follow(home);
        for (int box : new int[] {R.id.chb_deleteDownloaded, R.id.chb_notify, R.id.chb_wifi}) {
            // All three switches start checked.
            assertTrue(((CheckBox) settings.findViewById(box)).isChecked());
        }
        tap(root(settings), "仅在Wi-Fi下下载");
        // Tapping the label toggles the Wi-Fi switch and writes false at once, and a new settings
        // screen reads it back while leaving the other switches unchanged.
        assertFalse(SPUtils.get(settings, SPUtils.DataKey.SET_WIFI, true));
        tap(root(settings), "返回");
        assertTrue(settings.isFinishing());
        tap(root(home), "系统设置");
        Activity again = AppDriver.follow(home);
        assertFalse(((CheckBox) again.findViewById(R.id.chb_wifi)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.chb_notify)).isChecked());
    }

    private static void fill(Activity feedback, String content, String contact) {
        ((EditText) feedback.findViewById(R.id.tx_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.tx_contact)).setText(contact);
        tap(root(feedback), "提交");
    }

    @Test
    public void feedbackIsPostedAndClosesTheScreen() throws Exception {
        Activity home = home(ContentServer.defaultDataDir());
        tap(root(home), "设置");
        tap(root(home), "意见反馈");
        Activity feedback = AppDriver.follow(home);
        fill(feedback, "加载到 99% 就卡住 & 闪退", "qq+12345");
        AppDriver.settle(feedback::isFinishing);
        assertEquals("您的反馈已提交！", ShadowToast.getTextOfLatestToast());
        // The server records the content and contact unchanged, including the %, & and +
        // characters.
        assertEquals("[加载到 99% 就卡住 & 闪退 | qq+12345]", server.feedback().toString());
    }

    @Test
    public void feedbackNeedsContentContactNetworkAndTheServersYes() {
        server = AppDriver.startServer();
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The checks run in this order: empty content, then empty contact, then no network, each
        // shown as a toast before any request is made.
        fill(feedback, "", "qq 1");
        assertEquals("请输入您的意见或建议!", ShadowToast.getTextOfLatestToast());
        fill(feedback, "很好玩", "");
        assertEquals("请输入您的联系方式!", ShadowToast.getTextOfLatestToast());
        network(-1);
        fill(feedback, "很好玩", "qq 1");
        assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_MOBILE);
        // Blank content passes the app's empty check, but the server refuses it, so the screen
        // stays open and nothing is stored.
        fill(feedback, "   ", "qq 1"); // blank to the server: refused
        AppDriver.settle(() -> "提交失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedback().isEmpty());
    }

    @Test
    public void mainActivityButtonsOpenTheEmulators() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[][] buttons = {{"FC 模拟器", com.androidemu.nes.MainActivity.class.getName()},
                {"SFC 模拟器", com.androidemu.snes.MainActivity.class.getName()}, {"GBA 模拟器", com.androidemu.gba.MainActivity.class.getName()}};
        for (String[] button : buttons) {
            // The FC, SFC and GBA buttons open emulator activities inside the app, with no ROM,
            // while MD only sends an implicit intent with its plug-in action.
            tap(root(main), button[0]);
            Activity emulator = AppDriver.follow(main);
            assertEquals(button[1], emulator.getClass().getName());
            assertTrue(AppDriver.screen(emulator).contains("ROM: none"));
        }
        tap(root(main), "MD 模拟器");
        assertEquals("com.quatalio.emulator.md", started().getAction());
    }

    @Test
    public void backTwiceWithinThreeSecondsQuits() throws Exception {
        Activity home = home(ContentServer.defaultDataDir());
        home.onBackPressed();
        assertEquals("再按一次退出app", ShadowToast.getTextOfLatestToast());
        // Three seconds later the first press no longer counts, so the second press does not quit;
        // the third press comes right after the second and kills the process.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        home.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
