/*
 * Robolectric tests for the search screen reached from the home's search bar, run against a local
 * content server that up() starts and down() stops. Each test opens the screen with openSearch()
 * and drives it through typing, the search button, the IME action, the autocomplete popup, and the
 * history and hot-word views. The history helper returns null while the history section is hidden,
 * so one assertion covers both the visibility and the entries. codesBlankWordAndFailure swaps in
 * its own HTTP server by pointing http.proxyPort at it, and it starts a fresh content server in
 * the finally block so the next step and down() have a server to use.
 */
package com.quatalio.emulator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import contentserver.ContentServer;

import static com.quatalio.emulator.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search, opened from the recommend tab's search bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Stopped and restarted inside codesBlankWordAndFailure, so down() stops whichever server is
     * current.
     */
    private ContentServer server;

    @Before
    public void up() {
        server = startServer();
    }

    @After
    public void down() {
        server.stop();
    }

    /** Launches the app and taps the home's search bar, which shows search_default. */
    private static Activity openSearch() throws Exception {
        Activity home = launchHome();
        // The search bar's hint is the game name, so the tap finds the bar by that text once the
        // recommend list has loaded; the search screen counts as ready when its 合作应用 section
        // appears.
        settle(() -> shows(home, "像素冒险 Pixel Quest"));
        tap(home, "像素冒险");
        Activity search = follow(home);
        settle(() -> shows(search, "合作应用"));
        return search;
    }

    /** Types the word into the box and taps the search button. */
    private static void search(Activity a, String word) {
        ((EditText) a.findViewById(R.id.search_edit)).setText(word);
        tap(a, "搜索");
    }

    private static List<String> history(Activity a) {
        ViewGroup line = a.findViewById(R.id.autoline_history);
        List<String> texts = new ArrayList<>();
        // Child order is display order, newest first.
        for (int i = 0; i < line.getChildCount(); i++) {
            texts.add(((TextView) line.getChildAt(i)).getText().toString());
        }
        // Returns null when the recent-search block is not visible, even if it still has children.
        return a.findViewById(R.id.lately_search).getVisibility() == View.VISIBLE ? texts : null;
    }

    private static void dialogTap(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Joins the short class name and the game_id extra, for example ".ui.GameDetailActivity
        // 108"; it fails if no activity was started.
        return next.getComponent().getShortClassName() + " " + next.getStringExtra("game_id");
    }

    @Test
    public void searchFromHome() throws Exception {
        Activity s = openSearch();
        assertNull(history(s));
        EditText box = s.findViewById(R.id.search_edit);
        // An empty search uses the default word, writes it into the box and shows its results.
        search(s, "");
        settle(() -> shows(s, "像素冒险 Pixel Quest"));
        assertEquals("像素冒险", box.getText().toString());

        box.setText("星际");
        // The popup fills in once the keymatch answer arrives, so the wait is for exactly one
        // suggestion row.
        settle(() -> popup() != null && popup().isShowing() && ((ListView) popup().getContentView()).getChildCount() == 1);
        ListView list = (ListView) popup().getContentView();
        assertEquals("星际战机 Star Fighter", ((TextView) list.getChildAt(0).findViewById(R.id.tvAutoComplete_name)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(".ui.GameDetailActivity 108", started(s));
        assertFalse(popup().isShowing());

        // The & must not cut the word short in the query, so the server finds no match and the
        // screen falls back to recommended games.
        box.setText("pixel&zz"); // the whole word reaches the server: no match
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(() -> shows(s, "没有找到“pixel&zz”相关的游戏，为你推荐以下游戏"));
        assertTrue(shows(s, "龙之传说 Dragon Legend"));
        tap(s, "龙之传说 Dragon Legend");
        assertEquals(".ui.GameDetailActivity 104", started(s));

        box.setText("");
        // The popup pick was stored under its displayed name, which is cut to 12 characters plus
        // "...", and the newest entry comes first.
        assertEquals(Arrays.asList("pixel&zz", "星际战机 Star Fi...", "像素冒险"), history(s));
        tap(s, "像素冒险"); // the history entry, above the hot word
        settle(() -> shows(s, "像素冒险 Pixel Quest") && !shows(s, "龙之传说 Dragon Legend"));
        box.setText("");
        // Searching again with a stored word moves it to the front instead of adding a duplicate.
        assertEquals(Arrays.asList("像素冒险", "pixel&zz", "星际战机 Star Fi..."), history(s));

        tap(s, "星际战机");
        assertEquals(".ui.GameDetailActivity 108", started(s));
        tap(s, "怀旧游戏节");
        Activity web = follow(s);
        assertEquals("http://www.retro-games.example/pages/event.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void historyNewestFirstNoDuplicatesAtMostTenKeptAndCleared() throws Exception {
        Activity s = openSearch();
        // Eleven words w0 to w10, then w3 again: w3 moves to the front and the oldest entry, w0,
        // falls off, leaving ten.
        for (int i = 0; i <= 10; i++) {
            search(s, "w" + i);
        }
        search(s, "w3");
        ((EditText) s.findViewById(R.id.search_edit)).setText("");
        List<String> expected = Arrays.asList("w3", "w10", "w9", "w8", "w7", "w6", "w5", "w4", "w2", "w1");
        assertEquals(expected, history(s));

        // A new search screen shows the same list, so the history outlives the activity; canceling
        // the clear dialog keeps it, while confirming hides it here and in later screens.
        Activity again = openSearch();
        assertEquals(expected, history(again));
        tap(again, "清空");
        dialogTap("取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(expected, history(again));
        tap(again, "清空");
        dialogTap("确定");
        assertNull(history(again));
        assertNull(history(openSearch()));
    }

    @Test
    public void codesBlankWordAndFailure() throws Exception {
        Activity s = openSearch();
        search(s, "@!$*");
        settle(() -> ShadowToast.showedToast("搜索词不能为特殊字符"));
        // A word of only special characters is refused before any request is made, and the home
        // view stays shown.
        assertTrue(s.findViewById(R.id.search_homepage).isShown());

        server.stop();
        search(s, "坦克");
        settle(() -> shows(s, "啊呀，搜索失败了～"));
        server = startServer();
        tap(s, "点击重新加载");
        settle(() -> shows(s, "坦克对决 Tank Duel") && !shows(s, "啊呀，搜索失败了～"));

        // A server answering codes the stand-in never gives.
        server.stop();
        // Held in an array so the handler lambda can read a value the test changes between
        // searches.
        int[] code = {500};
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            byte[] body = ("{\"code\":" + code[0] + ",\"data\":{}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        fake.start();
        // The app sends its requests through the HTTP proxy at this port, so the fake server
        // answers every path.
        System.setProperty("http.proxyPort", String.valueOf(fake.getAddress().getPort()));
        try {
            search(s, "方块");
            settle(() -> ShadowToast.showedToast("搜索内容异常"));
            code[0] = 501;
            search(s, "方块");
            settle(() -> ShadowToast.showedToast("资源类型不存在"));
            // A failed code keeps the earlier results on screen, while code 200 with empty data
            // replaces them with the no-match message and no recommendations.
            assertTrue(shows(s, "坦克对决 Tank Duel"));
            code[0] = 200; // no games and nothing to recommend
            search(s, "方块");
            settle(() -> shows(s, "没有找到“方块”相关的游戏，为你推荐以下游戏") && !shows(s, "坦克对决 Tank Duel"));
        } finally {
            fake.stop(0);
            server = startServer();
        }

        // A suggestion that comes after the search opens no popup over the results.
        CountDownLatch late = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        HttpServer front = front(server, "/game/keymatch", body -> {
            try {
                // Blocks the keymatch answer on the server thread until the search results are
                // shown, so the suggestion arrives after the search.
                late.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            answered.set(true);
            return body;
        });
        try {
            search(s, "星际");
            settle(() -> shows(s, "星际战机 Star Fighter"));
            late.countDown();
            settle(answered::get);
            idleFor(1000);
            assertFalse(popup() != null && popup().isShowing());
        } finally {
            front.stop(0);
        }
    }
}
