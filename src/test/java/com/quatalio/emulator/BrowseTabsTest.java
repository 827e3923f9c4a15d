package com.quatalio.emulator;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brarano.FileDownloader;
import com.quatalio.emulator.ui.GameDetailActivity;
import com.quatalio.emulator.ui.SearchActivity;
import com.quatalio.emulator.ui.WebviewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import contentserver.ContentServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static com.quatalio.emulator.AppDriver.settle;
import static com.quatalio.emulator.AppDriver.shows;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recommend and find tabs, run from the app's start against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTabsTest {
    /**
     * The text the app shows when a load fails; tapping it reloads, as failureViewsRetry relies
     * on.
     */
    private static final String FAILED = "啊呀，加载失败了～点击重新加载";
    /**
     * The footer text shown once the last page of the find list has loaded.
     */
    private static final String END = "这已经是我的底线啦~ >ω<";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        // Undoes the immediate IO scheduler that findPagingFooterEmptyAndStaleReplies sets, even
        // when that test fails before its own reset.
        RxJavaHooks.reset();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A 2000 dp tall screen lets the recommend list lay out its rows down to the new-games section
     * without scrolling.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void recommendTab() throws Exception {
        server = AppDriver.startServer();
        Activity home = AppDriver.launchHome();
        settle(() -> shows(home, "新游上架"));
        String screen = AppDriver.screen(home);
        // Row numbers are list positions as dumped by AppDriver.screen, and each row's texts
        // follow indented by four spaces.
        assertTrue(screen, screen.contains("精品推荐\n- row 2\n    像素冒险 Pixel Quest\n    龙之传说 Dragon Legend\n"
                + "    口袋骑士 Pocket Knight\n    魔法学院 Magic Academy\n    武士之魂 Samurai Soul\n- row 3\n    热门游戏\n"
                + "- row 4\n    下载\n    街机格斗 Arcade Fighter\n    MAME\n    格斗\n"));
        assertTrue(screen, screen.contains("新游上架\n- row 9\n    下载\n    深海救援 Deep Rescue\n"));
        tap(home, "龙之传说 Dragon Legend");
        assertEquals("104", started(home, GameDetailActivity.class).getStringExtra("game_id"));
        tap(home, "坦克对决 Tank Duel");
        assertEquals("102", started(home, GameDetailActivity.class).getStringExtra("game_id"));
        // The bare title text opens SearchActivity with that text as the query, not the detail
        // page.
        tap(home, "像素冒险");
        assertEquals("像素冒险", started(home, SearchActivity.class).getStringExtra("search_value"));

        View banner = home.findViewById(R.id.banner);
        // Each banner click opens the target of the page in view; idling the looper 3 s moves the
        // banner on: first a game, then a web page, then an app.
        banner.performClick();
        assertEquals("116", started(home, GameDetailActivity.class).getStringExtra("game_id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.performClick();
        Activity web = AppDriver.follow(home);
        assertEquals(WebviewActivity.class, web.getClass());
        assertEquals("http://www.retro-games.example/pages/event.html", web.getIntent().getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.performClick();
        String app = "http://files.retro-games.example/apps/partner.apk";
        // The app banner opens no screen; it queues the file in FileDownloader with resource type
        // ad_app.
        settle(() -> FileDownloader.getDownloadFile(app) != null);
        assertEquals("ad_app", FileDownloader.getDownloadFile(app).getResourceType());
    }

    @Test
    public void findTab() throws Exception {
        server = AppDriver.startServer();
        Activity home = AppDriver.launchHome();
        tap(home, "发现");
        RecyclerView list = findList(home);
        // The first page of the find list has loaded once the adapter holds 21 items.
        settle(() -> list.getAdapter().getItemCount() == 21);
        assertTrue(shows(home, "武士之魂 Samurai Soul"));
        View rows = home.findViewById(R.id.llyt_rv_category);
        // Scrolling down hides the filter rows and shows the one-line summary of the choices; a
        // small scroll back up shows the rows again.
        list.scrollBy(0, 600);
        settle(() -> rows.getVisibility() == View.GONE && shows(home, "最新 · 全部 · 全部"));
        list.scrollBy(0, -100);
        settle(() -> rows.getVisibility() == View.VISIBLE);

        filter(home, "FC");
        settle(() -> list.getAdapter().getItemCount() == 5 && shows(home, "忍者龙 Ninja Dragon"));
        filter(home, "最热");
        filter(home, "射击");
        settle(() -> list.getAdapter().getItemCount() == 2 && shows(home, "坦克对决 Tank Duel"));
        // The summary lists sort, platform and genre in that order, whatever the order of the
        // taps.
        assertEquals("最热 · FC · 射击", ((TextView) home.findViewById(R.id.tv_category)).getText().toString());

        home.findViewById(R.id.search).performClick();
        AppDriver.idleFor(0); // lets ButterKnife's debounced clicks (a static flag) be enabled again
        // Search opened from the find tab carries an empty query.
        assertEquals("", started(home, SearchActivity.class).getStringExtra("search_value"));
    }

    @Test
    public void findPagingFooterEmptyAndStaleReplies() throws Exception {
        server = AppDriver.startServer();
        Activity home = AppDriver.launchHome();
        tap(home, "发现");
        RecyclerView list = findList(home);
        settle(() -> list.getAdapter().getItemCount() == 21);
        // Requests run at once, so both replies are queued before the looper runs: the FC one is stale.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Clicked without running the looper, so the MD request goes out before the FC reply is
        // delivered.
        AppDriver.find(home.findViewById(R.id.llyt_rv_category), "FC").performClick();
        filter(home, "MD");
        settle(() -> list.getAdapter().getItemCount() == 4 && shows(home, "疾风忍者 Wind Ninja"));
        // No item of the stale FC reply may be left in the list.
        assertFalse(shows(home, "像素冒险 Pixel Quest"));
        // Paging below runs on the real IO scheduler again.
        RxJavaHooks.reset();

        filter(home, "全部");
        settle(() -> list.getAdapter().getItemCount() == 21);
        // Each scroll to the end asks for the next page: 21 items, then 24, then the end footer; a
        // further scroll leaves the count at 24.
        list.scrollBy(0, 10000);
        settle(() -> list.getAdapter().getItemCount() == 24);
        list.scrollBy(0, 10000);
        settle(() -> shows(home, END) && shows(home, "打砖块 Block Breaker"));
        list.scrollBy(0, 10000);
        assertEquals(24, list.getAdapter().getItemCount());

        // Back to the top first, so that the filter rows are shown for the next tap.
        list.scrollBy(0, -20000);
        filter(home, "射击");
        settle(() -> list.getAdapter().getItemCount() == 7);
        list.scrollBy(0, 10000);
        settle(() -> shows(home, END));
        list.scrollBy(0, -20000);
        filter(home, "MAME");
        settle(() -> list.getAdapter().getItemCount() == 2 && shows(home, "合金小队 Metal Squad"));
        filter(home, "角色扮演");
        // An empty result shows the two empty-state texts, no refresh button, and an empty view
        // that does not react to clicks, unlike the error view.
        settle(() -> shows(home, "没有符合条件的游戏呢~"));
        assertTrue(shows(home, "选择其他分类或搜索游戏试试吧~"));
        assertFalse(shows(home, "刷新") || home.findViewById(R.id.llyt_error_empty).isClickable());
    }

    @Test
    public void failureViewsRetry() throws Exception {
        // The first load runs with no server at all, so both tabs show their error views.
        serverDown();
        Activity home = AppDriver.launchHome();
        settle(() -> shows(home, FAILED));
        tap(home, "发现");
        settle(() -> shows(home, "啊呀，加载不出来啦～"));
        server = AppDriver.startServer();
        // Refresh on the find tab's error view reloads the list once the server is back.
        tap(home, "刷新");
        RecyclerView list = findList(home);
        settle(() -> list.getAdapter().getItemCount() == 21 && !shows(home, "刷新"));
        // A failed next page keeps the list, says so, and is asked again on the next scroll.
        serverDown();
        list.scrollBy(0, 10000);
        settle(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        server = AppDriver.startServer();
        // A scroll back up first, so that the next scroll down is a new move to the end and asks
        // for the page again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        settle(() -> list.getAdapter().getItemCount() == 24);

        tap(home, "推荐");
        // The recommend tab reloads through a tap on its failure text.
        tap(home, FAILED);
        settle(() -> shows(home, "热门游戏") && shows(home, "像素冒险") && !shows(home, FAILED));

        serverDown();
        pull(home);
        settle(() -> shows(home, FAILED));
        // A catalogue without search_default: the reload shows the fallback text.
        File data = tmp.newFolder();
        assertTrue(new File(data, "files").mkdir());
        // A copy of the default catalogue with the search_default key renamed, so the rest of the
        // data stays the same.
        Files.write(new File(data, "catalogue.json").toPath(), new String(Files.readAllBytes(new File(
                ContentServer.defaultDataDir(), "catalogue.json").toPath()), UTF_8).replace("\"search_default\"", "\"x\"").getBytes(UTF_8));
        server = AppDriver.startServer(data);
        pull(home);
        settle(() -> !shows(home, FAILED) && shows(home, "点击这里搜索"));
        assertTrue(shows(home, "热门游戏"));
    }

    private void serverDown() {
        stop();
        server = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    /**
     * Sends down, move and up at x 100 with y at 50, 200 and 400, a downward drag on the home list
     * that the tests use to reload it.
     */
    private static void pull(Activity home) {
        View list = home.findViewById(R.id.homepage_rv);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
    }

    private static RecyclerView findList(Activity home) {
        // The find tab's fragment is tagged with the rb_find id written as a string.
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("" + R.id.rb_find)
                .getView().findViewById(R.id.homepage_rv);
    }

    /** Taps a value of the find tab's filter rows. */
    private static void filter(Activity home, String text) {
        tap(home.findViewById(R.id.llyt_rv_category), text);
    }

    private static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /**
     * Unlike AppDriver.tap, it searches under the given root, fails with the text as the message
     * when nothing matches, and idles through idleFor(0), which runs the main looper once.
     */
    private static void tap(View root, String text) {
        View v = AppDriver.find(root, text);
        assertNotNull(text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppDriver.idleFor(0);
    }

    /**
     * Takes the next started intent off the activity and asserts that it targets cls.
     */
    private static Intent started(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }
}
