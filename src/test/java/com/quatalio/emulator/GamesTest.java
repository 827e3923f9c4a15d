/*
 * Robolectric tests for the my-games tab, launching downloaded games and fetching, checking and
 * installing emulator plug-ins, with the app running against a local content server. Each test
 * starts with a fresh server and home screen from start(), and stop() shuts the server down. The
 * static helpers tap, root and started are shared with SettingsTest. Because started() pops
 * intents off one application-wide queue, tests drain that queue first so that later reads see
 * only the activities their own actions started. Download records are looked up by id through
 * FileDownloader and checked against the status numbers the app uses.
 */
package com.quatalio.emulator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarano.FileDownloadManager;
import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.quatalio.emulator.adapter.PlayGameAdapter;
import com.quatalio.emulator.bean.BottomMenu;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.bean.PlatformUpdate;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.net.EmulatorApi;
import com.quatalio.emulator.ui.HomeActivity;
import com.quatalio.emulator.utils.GameUtils;
import com.quatalio.emulator.utils.PluginUtils;
import com.quatalio.emulator.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.time.Duration;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My games, launching games and emulator plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Replaced by a new server inside pluginUpdateIsAskedOnceADayUnlessThePluginIsMissing, so
     * stop() always shuts down whichever server is current.
     */
    private ContentServer server;
    private Activity home;

    /**
     * Waits until the start-up update dialog is up and the recommend list shows the game, because
     * dismissing too early would leave the dialog to pop over later taps.
     */
    @Before
    public void start() throws Exception {
        server = AppDriver.startServer();
        home = AppDriver.launchHome();
        AppDriver.settle(() -> ShadowDialog.getLatestDialog() != null && AppDriver.shows(home, "武士之魂 Samurai Soul"));
        ShadowDialog.getLatestDialog().dismiss(); // the update offer shown at start
        // Drains every intent queued during start-up, so that started() in a test returns only
        // what that test caused.
        while (started() != null) {
            continue;
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Taps the shown view with this text (or its clickable parent), then runs the main looper. */
    static void tap(View root, String text) {
        View view = AppDriver.find(root, text);
        assertTrue("no view shows " + text, view != null);
        // Climbs from the text view to the first clickable ancestor, so a label inside a list row
        // or button layout clicks the row itself; it stops at the root, which is not a View
        // parent.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // also lets ButterKnife take the next click
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one entry and
     * returns null once the queue is empty.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void awaitStatus(String id, int status) {
        // Polls until the record with this id exists and has reached the given status; the record
        // may not exist yet when the download was only just requested.
        AppDriver.settle(() -> FileDownloader.getDownloadFile(id) != null && FileDownloader.getDownloadFile(id).getmStatus() == status);
    }

    /** Opens the game's detail from the recommend tab and taps its download button. */
    private Activity download(String name) throws Exception {
        // The detail screen is the activity the home started, and the wait covers the detail data
        // arriving before the download button is shown.
        tap(root(home), name);
        Activity detail = AppDriver.follow(home);
        AppDriver.settle(() -> detail.findViewById(R.id.rlyt_game_down).isShown());
        detail.findViewById(R.id.rlyt_game_down).performClick();
        return detail;
    }

    private void deleteRow(String name) {
        View row = AppDriver.find(root(home), name);
        // Walks up to the long-clickable row, since only that view owns the long-press handler.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        // A finger's long press: the row's menu opens, and the release opens nothing else.
        float x = row.getWidth() / 2f, y = row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger down for a second of looper time lets the long-press timeout fire
        // before the release; the up event has the same downTime so it ends the same gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = started()) != null; ) {
            assertNull(i.getComponent()); // only installer requests of a plug-in downloaded meanwhile
        }
        // The bottom menu's first entry must be the delete item; clicking position 0 opens a
        // confirmation dialog, whose 确定 button performs the delete.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        assertEquals("删除", ((BottomMenu) menu.getAdapter().getItem(0)).getName());
        menu.performItemClick(null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.find(confirm.getWindow().getDecorView(), "确定删除该游戏吗？") != null);
        tap(confirm.getWindow().getDecorView(), "确定");
    }

    private void showMyGames(String button) {
        // Switching to the recommend tab first makes the next tap a real change of tab, and the
        // wait is for the given button text on the my-games list.
        tap(root(home), "推荐");
        tap(root(home), "我的游戏");
        AppDriver.settle(() -> AppDriver.shows(home, button));
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Version 3 is the installed plug-in version the update checks below compare against.
        info.versionCode = 3;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static GameInfoParcel game(String id) {
        // Fetches the game's data from the server synchronously, which gives the same
        // GameInfoParcel shape the app passes to PluginUtils.
        return EmulatorApi.getInstance().getDownUrl(id).toBlocking().first().getData().getInfo();
    }

    @Test
    public void myGamesListsLaunchesAndDeletesADownloadedGame() throws Exception {
        tap(root(home), "我的游戏");
        // With no downloads the tab shows its empty message, and the clickable span inside
        // tx_goFind switches the home to the find tab.
        assertTrue(AppDriver.shows(home, "还没有下载游戏哦~"));
        TextView link = home.findViewById(R.id.tx_goFind);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertEquals(R.id.rb_find, ((HomeActivity) home).radioGroup.getCheckedRadioButtonId());

        tap(root(home), "推荐");
        Activity detail = download("像素冒险 Pixel Quest");
        awaitStatus("101", 4);
        tap(root(home), "我的游戏");
        AppDriver.settle(() -> AppDriver.shows(home, "像素冒险 Pixel Quest") && AppDriver.shows(home, "启动"));
        // The ROM path is read before launching so the emulator screen and the later file deletion
        // can be checked against it.
        String rom = FileDownloader.getDownloadFile("101").getmFileDir();
        tap(root(home), "启动");
        Activity emulator = AppDriver.follow(home);
        assertTrue(AppDriver.screen(emulator), AppDriver.screen(emulator).contains("NES emulator")
                && AppDriver.screen(emulator).contains("ROM: " + rom));

        // The detail screen opened for the download also switches its button to 启动, and it returns
        // to 下载 after the delete.
        AppDriver.settle(() -> AppDriver.shows(detail, "启动"));
        deleteRow("像素冒险 Pixel Quest");
        assertNull(FileDownloader.getDownloadFile("101"));
        assertFalse(new File(rom).exists());
        assertTrue(AppDriver.shows(home, "还没有下载游戏哦~"));
        AppDriver.settle(() -> AppDriver.shows(detail, "下载")); // refreshed through the event

        // A closed home's list stops listening to the downloader.
        Activity splash = AppDriver.launch();
        // The splash forwards to the home; that intent is built into a second HomeActivity so its
        // lifecycle can be driven directly.
        AppDriver.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<HomeActivity> other = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        // Opening my games registers this home's PlayGameAdapter with the downloader, so
        // destroying the activity must remove exactly one listener.
        tap(root(other.get()), "我的游戏");
        long lists = myGamesListeners();
        other.destroy();
        assertEquals(lists - 1, myGamesListeners());
    }

    private static long myGamesListeners() throws Exception {
        // Reads the private listeners list of the downloader's manager by reflection and counts
        // only the PlayGameAdapter entries, so listeners of other kinds do not affect the
        // difference.
        Field listeners = FileDownloadManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(FileDownloader.getFileDownloadManager())).stream()
                .filter(l -> l instanceof PlayGameAdapter).count();
    }

    @Test
    public void pluginIsFetchedCheckedAndInstalledThenTheGameLaunches() throws Exception {
        download("口袋骑士 Pocket Knight");
        // The GBA game has no built-in screen, so finishing the ROM download also starts the
        // plug-in download recorded under the id GBA.
        awaitStatus("107", 4);
        awaitStatus("GBA", 4);
        String plugin = FileDownloader.getDownloadFile("GBA").getmFileDir();
        assertEquals(DirConstant.GBA_DIR + "/gba.apk", plugin);
        SettingsTest.awaitInstaller(plugin);
        // A positive value under the plug-in's package name is the timestamp of the last update
        // check, which PluginUtils stores once the plug-in has been checked.
        assertTrue(SPUtils.get(home, "com.androidemu.gba", 0L) > 0);

        // Once the plug-in package is installed, the launch is an implicit intent whose action
        // names the plug-in and whose path extra carries the ROM file.
        install("com.androidemu.gba");
        showMyGames("启动");
        tap(root(home), "启动");
        Intent play = started();
        assertEquals("com.quatalio.emulator.gba", play.getAction());
        assertEquals(FileDownloader.getDownloadFile("107").getmFileDir(), play.getStringExtra("path"));
    }

    private Intent launch(String platform, int status) {
        // Builds a minimal game whose id is 9 followed by the platform and whose platform_info
        // name is the platform, so platform names can be tried without the server.
        GameInfoParcel game = DirConstant.gson.fromJson("{\"id\":\"9" + platform + "\",\"platform_info\":{\"name\":\""
                + platform + "\"}}", GameInfoParcel.class);
        DownloadFileInfo record = new DownloadFileInfo(game.getId(), "http://x/g", "g", "/roms/" + platform, "", 1, "", "rom");
        record.setmStatus(status);
        // The download button's click decides between opening a screen, asking for a plug-in, or
        // doing nothing, depending on the record's status and the platform; the result is read
        // from the started-activity queue and is null when nothing started.
        GameUtils.onDownloadButtonClick(home, null, record, game);
        return started();
    }

    @Test
    public void builtInPlatformsOpenTheirScreensOthersNeedTheirPlugin() {
        assertEquals(com.androidemu.nes.EmulatorActivity.class.getName(), launch("FC", 4).getComponent().getClassName());
        // The lowercase sfc still reaches the SNES screen, and DC opens its activity with the ROM
        // path as the intent data instead of an extra.
        assertEquals(com.androidemu.snes.EmulatorActivity.class.getName(), launch("sfc", 4).getComponent().getClassName());
        Intent dc = launch("DC", 4);
        assertEquals(com.torlato.emulator.MainActivity.class.getName(), dc.getComponent().getClassName());
        assertEquals("/roms/DC", dc.getData().getPath());

        // Without the MD plug-in installed nothing starts and a toast says the plug-in is being
        // downloaded.
        assertNull(launch("MD", 4));
        assertEquals("正在下载插件……", ShadowToast.getTextOfLatestToast());
        String[][] plugins = {{"MD", "md"}, {"GB", "gba"}, {"GBA", "gba"}, {"N64", "n64"}, {"NDS", "nds"}, {"PSP", "psp"}, {"MAME", "mame"}};
        for (String[] p : plugins) {
            install(DirConstant.getPackageName(p[0]));
            // For NDS and PSP, status 4 starts nothing while status 11 launches, as the assertions
            // check. The other platforms launch at status 4, GB uses the gba plug-in, and only
            // MAME gets a romPath extra.
            boolean zipped = p[0].equals("NDS") || p[0].equals("PSP");
            if (zipped) {
                assertNull(p[0] + " while unzipping", launch(p[0], 4));
            }
            Intent play = launch(p[0], zipped ? 11 : 4);
            assertEquals("com.quatalio.emulator." + p[1], play.getAction());
            assertEquals("/roms/" + p[0], play.getStringExtra("path"));
            assertEquals(p[0].equals("MAME") ? DirConstant.MAME_DIR : null, play.getStringExtra("romPath"));
        }
    }

    @Test
    public void pluginUpdateIsAskedOnceADayUnlessThePluginIsMissing() throws Exception {
        String gens = DirConstant.APPLICATION_ID_MD;
        install(gens);
        PluginUtils.findPlugin(home, null, game("111"));
        // The first check with the plug-in installed stores a timestamp and starts no download,
        // because the server's version is not newer than 3.
        AppDriver.settle(() -> SPUtils.get(home, gens, 0L) > 0); // 201: nothing newer than version 3
        assertNull(FileDownloader.getDownloadFile("MD"));
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        // A stamp one hour old is within a day, so the next findPlugin makes no check and leaves
        // the stamp unchanged after a second of idling; a stamp 25 hours old makes it check again
        // and store a newer stamp.
        SPUtils.put(home, gens, hourAgo);
        PluginUtils.findPlugin(home, null, game("111"));
        AppDriver.idleFor(1000);
        assertEquals(hourAgo, SPUtils.get(home, gens, 0L));
        SPUtils.put(home, gens, hourAgo - 24 * 3600_000L);
        PluginUtils.findPlugin(home, null, game("111"));
        AppDriver.settle(() -> SPUtils.get(home, gens, 0L) > hourAgo);

        // Once the package is uninstalled, findPlugin downloads the plug-in whatever the stamp
        // says.
        shadowOf(home.getPackageManager()).removePackage(gens);
        PluginUtils.findPlugin(home, null, game("111"));
        awaitStatus("MD", 4);

        // The server offers a plug-in older than the installed one and than the one it offered before.
        PlatformUpdate.Platform md = EmulatorApi.getInstance().getPlatformUpdate(0, game("111").getPlatform())
                .toBlocking().first().getData().getPlatform();
        server.stop(); // a new server: the app keeps no connection past the front
        server = AppDriver.startServer();
        // The front replaces the platform-update answer for the requests in the try block.
        HttpServer front = AppDriver.front(server, "/system/platformupdate", body -> "{\"code\":200,\"data\":{\"platform\":{"
                + "\"download_url\":\"" + md.getDownload_url() + "\",\"md5\":\"" + md.getMd5() + "\",\"new_version_code\":2}}}");
        try {
            install(gens);
            // The stored version 5 is above the offered 2. Because the record still exists while
            // its file is gone, the download is made again and md.apk reappears.
            new File(FileDownloader.getDownloadFile("MD").getmFileDir()).delete();
            SPUtils.put(home, gens + "_version", 5);
            SPUtils.put(home, gens, 0L);
            PluginUtils.findPlugin(home, null, game("111")); // the download, left without its file, is made again
            awaitStatus("MD", 4);
            assertTrue(new File(DirConstant.MD_DIR, "md.apk").exists());

            FileDownloader.delete("MD", null); // installed, never downloaded: nothing is fetched
            SPUtils.put(home, gens + "_version", 5);
            SPUtils.put(home, gens, 0L);
            PluginUtils.findPlugin(home, null, game("111"));
            // With no record the app only stores the offered version 2, shows no network error,
            // and creates no MD download.
            AppDriver.settle(() -> (int) SPUtils.get(home, gens + "_version", 0) == 2);
            AppDriver.idleFor(500);
            assertFalse(ShadowToast.showedToast("网络异常！"));
            assertNull(FileDownloader.getDownloadFile("MD"));
        } finally {
            front.stop(0);
            // Points http.proxyPort back at the server so the requests after the try block reach
            // it directly once the front has stopped.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }

        GameInfoParcel n64 = game("114");
        // An md5 that does not match the downloaded file; the plug-in download is then rejected
        // with a toast, and both its record and its apk are removed.
        PlatformUpdate.Platform bad = DirConstant.gson.fromJson("{\"md5\":\"00\"}", PlatformUpdate.Platform.class);
        n64.setPlatformUpdate(bad);
        String url = EmulatorApi.getInstance().getPlatformUpdate(0, n64.getPlatform()).toBlocking().first()
                .getData().getPlatform().getDownload_url();
        FileDownloader.start(url, "N64", 1, DirConstant.N64_DIR, DirConstant.gson.toJson(n64), "plug_in");
        AppDriver.settle(() -> "插件解析失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(FileDownloader.getDownloadFile("N64"));
        assertFalse(new File(DirConstant.N64_DIR, "n64.apk").exists());
    }

    @Test
    public void deleteIsRefusedWhileUnzippingThenRemovesTheGameFolder() throws Exception {
        download("武士之魂 Samurai Soul");
        // The PSP game ends at status 11, and its ROM sits inside a folder of its own under the
        // PSP directory.
        awaitStatus("116", 11);
        DownloadFileInfo psp = FileDownloader.getDownloadFile("116");
        File folder = new File(psp.getmFileDir()).getParentFile();
        assertTrue(folder.isDirectory());
        // Rewriting the stored status to 4 makes the row show 解压中..., and in that state the delete
        // is refused with a toast, leaving both the record and the folder in place.
        psp.setmStatus(4);
        FileDownloader.updateDownloadInfoState(psp);
        showMyGames("解压中...");
        deleteRow("武士之魂 Samurai Soul");
        assertEquals("文件解压中无法删除!", ShadowToast.getTextOfLatestToast());
        assertTrue(FileDownloader.getDownloadFile("116") != null && folder.isDirectory());

        psp.setmStatus(11);
        FileDownloader.updateDownloadInfoState(psp);
        showMyGames("启动");
        // At status 11 the delete removes the record and the game's whole folder, but the shared
        // PSP directory stays.
        deleteRow("武士之魂 Samurai Soul");
        assertNull(FileDownloader.getDownloadFile("116"));
        assertFalse(folder.exists());
        assertTrue(new File(DirConstant.PSP_DIR).isDirectory());
    }
}
