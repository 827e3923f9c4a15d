/*
 * Drives the app's download paths end to end under Robolectric. Each test taps rows or buttons,
 * then polls with AppDriver.settle until a row label, a FileDownloader record status or a file on
 * disk reaches the expected state. A ContentServer serves the catalogue and files. Gate is a
 * loopback proxy set as http.proxyPort, and its open and cut fields let a test stall or break a
 * ROM response at a chosen byte count. The ShortSpace shadow makes unzipping see no free space
 * while its flag is set. start and stop build and tear down the server and gate for each test.
 */
package com.quatalio.emulator;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarano.FileDownloader;
import com.brarano.bean.DownloadFileInfo;
import com.brarano.db.DatabaseHelper;
import com.brarano.utils.FileUtil;
import com.quatalio.emulator.constant.DirConstant;
import com.quatalio.emulator.utils.FileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloading games and the ad app through com.brarano against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.ShortSpace.class)
public class DownloadTest {
    /**
     * Row titles that row and label pass to AppDriver.find, so each must match the row text
     * exactly.
     */
    private static final String PIXEL = "像素冒险 Pixel Quest";
    private static final String SAMURAI = "武士之魂 Samurai Soul";
    private static final String RESCUE = "深海救援 Deep Rescue";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * serve reassigns this field when a test switches catalogue folders, so stop always stops the
     * current server.
     */
    private ContentServer server;
    /**
     * Created after the server because it needs the server's port to forward to.
     */
    private Gate gate;

    /** While archives is set, unzipping finds no space (downloads check their folder and pass). */
    @Implements(FileUtil.class)
    public static class ShortSpace {
        /**
         * Static because the shadow method is static, and volatile because download threads read
         * it; stop clears it after each test.
         */
        static volatile boolean archives;

        @Implementation
        protected static long getAvailableSpace(String path) {
            // Example: with archives set, a path ending in .zip gets 0, while a download folder
            // path does not end in .zip and gets its real usable space, so only the unzip step
            // fails.
            return archives && path.endsWith(".zip") ? 0 : new File(path).getUsableSpace();
        }
    }

    @Before
    public void start() throws Exception {
        server = AppDriver.startServer();
        gate = new Gate(server.port());
    }

    @After
    public void stop() throws Exception {
        // Cleared first because, as a static, it would otherwise stay set for later tests in the
        // same JVM.
        ShortSpace.archives = false;
        // Closing the listening socket makes the gate's accept loop throw, and its daemon thread
        // swallows that and ends.
        gate.socket.close();
        server.stop();
    }

    @Test
    public void recommendRowDownloadsTheGame() throws Exception {
        Activity home = AppDriver.launchHome();
        RecyclerView list = home.findViewById(R.id.homepage_rv);
        // More than six items are needed so that scrolling to position 6 lands on a bound row.
        AppDriver.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 6);
        list.scrollToPosition(6);
        String tank = "坦克对决 Tank Duel";
        AppDriver.settle(() -> "下载".equals(label(home, tank)));
        // With open at 0 the gate holds the first chunk of the ROM response, so the 等待 label can
        // be seen before any byte arrives.
        gate.open = 0;
        row(home, tank).findViewById(R.id.rl_down).performClick();
        AppDriver.settle(() -> "等待".equals(label(home, tank)));
        // Long.MAX_VALUE lifts the limit so the transfer can finish and the row reach 启动.
        gate.open = Long.MAX_VALUE;
        AppDriver.settle(() -> "启动".equals(label(home, tank)));
        DownloadFileInfo game = FileDownloader.getDownloadFile("102");
        // Status 4 is what the record holds once done; the file lands under FC_DIR with the served
        // name and the served checksum.
        assertEquals(4, game.getmStatus());
        assertEquals(DirConstant.FC_DIR + "/tank-duel.nes", game.getmFileDir());
        assertEquals(served("tank-duel.nes"), FileManager.checkSum(game.getmFileDir()));
    }

    @Test
    public void detailPausesAndResumesFromTheByteWhereItStopped() throws Exception {
        Activity home = findTab();
        row(home, PIXEL).performClick();
        Activity detail = AppDriver.follow(home);
        TextView label = detail.findViewById(R.id.tv_game_dowm);
        ProgressBar bar = detail.findViewById(R.id.progress);
        View button = detail.findViewById(R.id.rlyt_game_down);
        AppDriver.settle(() -> AppDriver.shows(detail, "下载"));
        gate.open = 0;
        button.performClick();
        AppDriver.settle(() -> "等待".contentEquals(label.getText()));
        // With full 512-byte reads, the first chunk passes (0 + 512 ≤ 1000) and the second waits
        // (512 + 512 > 1000); response headers count toward this limit too.
        gate.open = 1000;
        // Status 2 together with a non-empty file shows the transfer is under way and has written
        // bytes.
        AppDriver.settle(() -> status("101") == 2 && new File(file("101")).length() > 0);
        // progress is reported with the first bytes that come 300 ms after the transfer began
        AppDriver.idleFor(400);
        // Raising the limit after the 400 ms lets further chunks through, so a progress report
        // reaches the bar.
        gate.open = 2000;
        AppDriver.settle(() -> bar.getProgress() > 0);
        assertEquals("", label.getText().toString());
        // The transfer is held at the gate again when pause is tapped, so the click has to return
        // without waiting for the stalled read.
        long tapped = System.currentTimeMillis();
        button.performClick();
        assertTrue("the pause waits for the stalled transfer", System.currentTimeMillis() - tapped < 10000);
        // The file length right after the pause is the resume point; the record's downloaded size
        // must equal it and the status must be 3.
        long stopped = new File(file("101")).length();
        assertEquals(3, status("101"));
        assertEquals(stopped, FileDownloader.getDownloadFile("101").getmDownloadedSize());
        AppDriver.settle(() -> "暂停".contentEquals(label.getText()));
        // Resuming with the gate open must send exactly one ranged request from the stopped byte
        // (e.g. bytes=1536- if 1536 bytes were on disk) and end with the full file.
        gate.open = Long.MAX_VALUE;
        button.performClick();
        AppDriver.settle(() -> "启动".contentEquals(label.getText()));
        assertEquals(Collections.singletonList("bytes=" + stopped + "-"), server.ranges());
        assertEquals(served("pixel-quest.nes"), FileManager.checkSum(file("101")));
    }

    @Test
    public void failedAndMovedDownloadsStartAfresh() throws Exception {
        Activity home = findTab();
        // Pixel's response stalls after its first chunk, so the second tap pauses it mid-file,
        // giving status 3.
        gate.open = 1000;
        row(home, PIXEL).findViewById(R.id.rlyt_down).performClick();
        AppDriver.settle(() -> "".equals(label(home, PIXEL)));
        row(home, PIXEL).findViewById(R.id.rlyt_down).performClick();
        AppDriver.settle(() -> "暂停".equals(label(home, PIXEL)));
        assertEquals(3, status("101"));
        // Rescue's ROM also stalls at the 1000-byte limit; cut only acts inside that waiting loop,
        // where returning closes both sockets.
        row(home, RESCUE).findViewById(R.id.rlyt_down).performClick();
        AppDriver.settle(() -> status("106") == 2);
        gate.cut = true;
        // The app is expected to mark the cut download 5, show 暂停 and toast the network failure.
        AppDriver.settle(() -> status("106") == 5 && "暂停".equals(label(home, RESCUE)));
        assertTrue(ShadowToast.showedToast("下载游戏：网络连接失败，请稍后再试"));
        // Cut is cleared and the limit lifted before the switch so the restarted transfers run
        // freely.
        gate.cut = false;
        gate.open = Long.MAX_VALUE;
        // the server now gives pixel-quest-2.nes for 101
        File moved = copyData();
        // Rewriting the catalogue points 101 at a new file name; the copy gives that name the same
        // bytes, so its checksum still equals pixel-quest.nes.
        Path catalogue = new File(moved, "catalogue.json").toPath();
        Files.write(catalogue, new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8)
                .replace("roms/pixel-quest.nes", "roms/pixel-quest-2.nes").getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(moved, "files/roms/pixel-quest.nes").toPath(), new File(moved, "files/roms/pixel-quest-2.nes").toPath());
        serve(moved);
        row(home, RESCUE).findViewById(R.id.rlyt_down).performClick();
        row(home, PIXEL).findViewById(R.id.rlyt_down).performClick();
        AppDriver.settle(() -> "启动".equals(label(home, RESCUE)) && "启动".equals(label(home, PIXEL)));
        // No ranged request means both downloads restart from byte 0: the failed one and the one
        // whose URL changed.
        assertEquals(Collections.emptyList(), server.ranges());
        assertEquals(served("deep-rescue.cdi"), FileManager.checkSum(file("106")));
        // The record takes the new URL and file name, and the old file is no longer in FC_DIR.
        assertEquals("http://files.retro-games.example/roms/pixel-quest-2.nes", FileDownloader.getDownloadFile("101").getmUrl());
        assertEquals(served("pixel-quest.nes"), FileManager.checkSum(DirConstant.FC_DIR + "/pixel-quest-2.nes"));
        assertFalse(new File(DirConstant.FC_DIR, "pixel-quest.nes").exists());
    }

    @Test
    public void md5MismatchDeletesTheFileAndRecord() throws Exception {
        // A private copy is served so overwriting a ROM leaves the shared default data untouched.
        File data = copyData();
        serve(data);
        // the served bytes no longer match the MD5 the server computed at its start
        Files.write(new File(data, "files/roms/pixel-quest.nes").toPath(), new byte[2568]);
        Activity home = findTab();
        // The transfer is held after its first chunk so the tab switch happens while it runs.
        gate.open = 1000;
        row(home, PIXEL).findViewById(R.id.rlyt_down).performClick();
        AppDriver.settle(() -> status("101") == 2);
        // The row read from here on is the one listed on the 我的游戏 tab.
        AppDriver.find(home.getWindow().getDecorView(), "我的游戏").performClick();
        AppDriver.settle(() -> "".equals(label(home, PIXEL)));
        gate.open = Long.MAX_VALUE;
        // Releasing the gate completes a file whose MD5 does not match; the app should toast and
        // put the row back to 下载.
        AppDriver.settle(() -> ShadowToast.showedToast("插件解析失败") && "下载".equals(label(home, PIXEL)));
        assertNull(FileDownloader.getDownloadFile("101"));
        assertFalse(new File(DirConstant.FC_DIR, "pixel-quest.nes").exists());
        // the row stays in my games, and shows waiting when downloaded again
        gate.open = 0;
        row(home, PIXEL).findViewById(R.id.rlyt_down).performClick();
        AppDriver.settle(() -> "等待".equals(label(home, PIXEL)));
        gate.open = Long.MAX_VALUE;
        // The served bytes still mismatch, so the second attempt also ends back at 下载.
        AppDriver.settle(() -> "下载".equals(label(home, PIXEL)));
    }

    @Test
    public void pspGameUnzipsAgainAfterSpaceRanShort() throws Exception {
        Activity home = findTab();
        // From here unzipping the .zip sees 0 bytes free, while the download itself still passes
        // its space check.
        ShortSpace.archives = true;
        row(home, SAMURAI).findViewById(R.id.rlyt_down).performClick();
        AppDriver.settle(() -> "解压".equals(label(home, SAMURAI)));
        assertTrue(ShadowToast.showedToast("解压空间不足"));
        // Status 12 comes with the 解压 label, and the record's file is still the archive, identical
        // to the served zip.
        assertEquals(12, status("116"));
        assertEquals(served("samurai-soul.zip"), FileManager.checkSum(file("116")));
        // With space back, tapping the row runs the unzip.
        ShortSpace.archives = false;
        row(home, SAMURAI).findViewById(R.id.rlyt_down).performClick();
        // only the row is watched while unpacking (a look at the record then may find neither file)
        AppDriver.settle(() -> "启动".equals(label(home, SAMURAI)));
        // Status 11 comes with the unpacked .iso (8192 bytes) inside a folder named after the
        // game, and the archive is deleted.
        assertEquals(11, status("116"));
        assertEquals(DirConstant.PSP_DIR + "/samurai-soul/samurai-soul.iso", file("116"));
        assertEquals(8192, new File(file("116")).length());
        assertFalse(new File(DirConstant.PSP_DIR, "samurai-soul.zip").exists());
        // the unpacked game is deleted from storage: it is downloaded into its archive and unpacked again
        FileManager.deleteDir(new File(DirConstant.PSP_DIR, "samurai-soul"));
        row(home, SAMURAI).findViewById(R.id.rlyt_down).performClick();
        // Status alone is not enough here, since it was already 11 before the deletion; the
        // existing file shows the new unpack finished.
        AppDriver.settle(() -> status("116") == 11 && new File(file("116")).exists());
        assertEquals(DirConstant.PSP_DIR + "/samurai-soul/samurai-soul.iso", file("116"));
    }

    @Test
    public void restartResumesCutDownloadsAndUnzips() throws Exception {
        Activity home = findTab();
        // The gate is fully open, so both downloads run to completion.
        row(home, PIXEL).findViewById(R.id.rlyt_down).performClick();
        row(home, SAMURAI).findViewById(R.id.rlyt_down).performClick();
        // the psp plug-in fetched alongside goes to the installer
        AppDriver.settle(() -> status("101") == 4 && status("116") == 11
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The plug-in's intent is cleared so it does not remain queued for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the app ended while 101 was downloading (1000 bytes on disk) and 116 unzipping
        try (RandomAccessFile rom = new RandomAccessFile(file("101"), "rw")) {
            // Truncated to 1000 bytes to match the downloaded_size written into the record below.
            rom.setLength(1000);
        }
        // After unzipping the record still names the archive path, used here to put the zip back.
        String zip = FileDownloader.getDownloadFile("116").getZipPath();
        FileManager.deleteDir(new File(DirConstant.PSP_DIR, "samurai-soul"));
        // The unpacked folder is removed and the archive restored, recreating the disk state of an
        // unzip that never finished.
        Files.copy(new File(ContentServer.defaultDataDir(), "files/roms/samurai-soul.zip").toPath(), new File(zip).toPath());
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The records are rewritten to the states the cut app would have left: 101 as status 2
        // with 1000 bytes, 116 as status 4 with file_dir on its zip.
        db.execSQL("UPDATE kb_download_file SET status = 2, downloaded_size = 1000 WHERE app_id = '101'");
        db.execSQL("UPDATE kb_download_file SET status = 4, file_dir = zip_path WHERE app_id = '116'");
        db.close();
        // Re-running Application.onCreate and opening home again acts as the restart.
        RuntimeEnvironment.getApplication().onCreate();
        AppDriver.launchHome();
        AppDriver.settle(() -> status("101") == 4 && status("116") == 11);
        // The only ranged request must be the resume from byte 1000, and the unzip reruns and
        // deletes the archive.
        assertEquals(Collections.singletonList("bytes=1000-"), server.ranges());
        assertEquals(served("pixel-quest.nes"), FileManager.checkSum(file("101")));
        assertEquals(DirConstant.PSP_DIR + "/samurai-soul/samurai-soul.iso", file("116"));
        assertFalse(new File(zip).exists());
    }

    @Test
    public void adAppOfBannerAndHotWordGoesToTheInstaller() throws Exception {
        Activity home = AppDriver.launchHome();
        // Waits for the text ●○○, then advances the main looper 6 seconds until ○○● is shown; the
        // click goes to that view's parent.
        AppDriver.settle(() -> AppDriver.shows(home, "●○○"));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ((View) AppDriver.find(home.getWindow().getDecorView(), "○○●").getParent()).performClick();
        // The apk is expected in AD_APP_DIR, byte-identical to files/apps/partner.apk in the
        // default data.
        File apk = new File(DirConstant.AD_APP_DIR, "partner.apk");
        assertInstalls(apk);
        assertEquals(FileManager.checkSum(new File(ContentServer.defaultDataDir(), "files/apps/partner.apk").getPath()),
                FileManager.checkSum(apk.getPath()));
        // The search screen's 合作应用 entry must lead to the same install intent for the same file.
        home.findViewById(R.id.search_re).performClick();
        Activity search = AppDriver.follow(home);
        AppDriver.settle(() -> AppDriver.shows(search, "合作应用"));
        AppDriver.find(search.getWindow().getDecorView(), "合作应用").performClick();
        assertInstalls(apk);
    }

    /**
     * Waits for any started activity, then checks it is an ACTION_VIEW intent on the file's Uri
     * with the apk MIME type.
     */
    private static void assertInstalls(File apk) {
        AppDriver.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The home screen on its find tab, rows loaded. */
    private static Activity findTab() throws Exception {
        Activity home = AppDriver.launchHome();
        AppDriver.find(home.getWindow().getDecorView(), "发现").performClick();
        // A non-null label shows the Pixel row is bound.
        AppDriver.settle(() -> label(home, PIXEL) != null);
        return home;
    }

    /** The list row showing name, or null. */
    private static View row(Activity activity, String name) {
        View view = AppDriver.find(activity.getWindow().getDecorView(), name);
        // Climbs from the view carrying the text up to the RecyclerView's direct child, the item
        // view that holds game_down.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Returns the row's game_down text, or null while the row is absent; settle conditions call
     * equals on the constant, so null just reads as false.
     */
    private static String label(Activity activity, String name) {
        View row = row(activity, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.game_down)).getText().toString();
    }

    /**
     * -1 stands for no record, so polls such as status(id) == 2 never dereference null.
     */
    private static int status(String id) {
        DownloadFileInfo info = FileDownloader.getDownloadFile(id);
        return info == null ? -1 : info.getmStatus();
    }

    /**
     * Needs an existing record; the path it returns changes from the archive to the unpacked file
     * in the PSP tests.
     */
    private static String file(String id) {
        return FileDownloader.getDownloadFile(id).getmFileDir();
    }

    /**
     * Checksum of the file in the default data dir, even when the running server serves a copied
     * folder.
     */
    private static String served(String rom) {
        return FileManager.checkSum(new File(ContentServer.defaultDataDir(), "files/roms/" + rom).getPath());
    }

    /**
     * Files.walk lists each directory before its contents, so folders exist before their files are
     * copied; the root is skipped because newFolder already made it.
     */
    private File copyData() throws Exception {
        Path from = ContentServer.defaultDataDir().toPath();
        Path to = tmp.newFolder().toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (!p.equals(from)) {
                    Files.copy(p, to.resolve(from.relativize(p)));
                }
            }
        }
        return to.toFile();
    }

    /** Replaces the server by one on this catalogue folder. */
    private void serve(File data) {
        // The new server starts and the gate switches to its port before the old one stops, so
        // connections accepted from then on reach the new folder, while pipes already running keep
        // their old sockets.
        ContentServer next = new ContentServer(data);
        gate.port = next.start();
        server.stop();
        server = next;
    }

    /**
     * The app's HTTP proxy in front of the server: a ROM transfer waits once open bytes of it passed (and
     * breaks when cut).
     */
    static class Gate {
        /**
         * Bound to an ephemeral loopback port (0) with a backlog of 50.
         */
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Byte limit on a ROM response passed to the app; Long.MAX_VALUE means no limit.
         */
        volatile long open = Long.MAX_VALUE;
        /**
         * Read only while a response is waiting on open.
         */
        volatile boolean cut;
        /**
         * Read for each accepted connection, which lets serve redirect new ones.
         */
        volatile int port;

        /**
         * Publishes the socket's port as http.proxyPort, then accepts on a daemon thread; each
         * connection gets its own upstream socket and two pipe threads that share one rom flag.
         */
        Gate(int port) throws Exception {
            this.port = port;
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
            run(() -> {
                while (true) {
                    Socket app = socket.accept();
                    Socket up = new Socket(InetAddress.getLoopbackAddress(), this.port);
                    AtomicBoolean rom = new AtomicBoolean();
                    run(() -> pipe(app, up, rom, false));
                    run(() -> pipe(up, app, rom, true));
                }
            });
        }

        private interface Job {
            void run() throws Exception;
        }

        /**
         * Daemon threads do not keep the JVM alive on stuck pipes; any exception, such as one from
         * a closed socket, ends the job silently.
         */
        private static void run(Job job) {
            Thread thread = new Thread(() -> {
                try {
                    job.run();
                } catch (Exception ignored) {
                    // a socket closed
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        /**
         * Copies in 512-byte reads. Going up (down false) it sets rom once a request chunk
         * contains /roms/; going down it then counts bytes and, if passed + n would exceed open,
         * polls every 5 ms. Returning on cut runs finally, which closes both sockets and breaks
         * the app's transfer.
         */
        private void pipe(Socket from, Socket to, AtomicBoolean rom, boolean down) throws Exception {
            byte[] buffer = new byte[512];
            long passed = 0;
            try (InputStream in = from.getInputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (!down && new String(buffer, 0, n, StandardCharsets.ISO_8859_1).contains("/roms/")) {
                        rom.set(true);
                    }
                    // The isClosed check ends the wait once the request-side pipe has closed this
                    // socket, e.g. after the app drops the connection on pause.
                    while (down && rom.get() && passed + n > open && !to.isClosed()) {
                        if (cut) {
                            return;
                        }
                        Thread.sleep(5);
                    }
                    if (rom.get()) {
                        passed += n;
                    }
                    to.getOutputStream().write(buffer, 0, n);
                }
            } finally {
                from.close();
                to.close();
            }
        }
    }
}
