/*
 * Checks the game detail screen as reached from the home list, from search results and from
 * another detail. The tests cover fields bound from the served game data, the video header on and
 * off Wi-Fi, how the header and title bar react to scrolling, the screenshot strip's player and
 * gallery, hidden empty rows and the load-failure retry. Each test gets a fresh ContentServer from
 * startServer, which down stops. The helpers open a screen and treat it as loaded once it shows
 * both the game name and 下载.
 */
package com.quatalio.emulator;

import android.app.Activity;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quatalio.emulator.ui.GameDetailActivity;
import com.quatalio.emulator.utils.FileSizeUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import contentserver.ContentServer;

import static com.quatalio.emulator.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Game detail and the screens its strips open, from the recommend tab. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {
    /**
     * Media URLs in the served data start with this prefix, and the video path is compared against
     * it.
     */
    private static final String FILES = "http://files.retro-games.example/";
    private ContentServer server;

    @Before
    public void up() {
        server = startServer();
    }

    @After
    public void down() {
        server.stop();
    }

    /**
     * Launches home, taps the named game and follows the started intent into a loaded detail.
     */
    private static Activity openFromHome(String name) throws Exception {
        Activity home = launchHome();
        settle(() -> shows(home, name));
        tap(home, name);
        return loaded(follow(home), name);
    }

    private static Activity loaded(Activity d, String name) {
        settle(() -> shows(d, name) && shows(d, "下载"));
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /**
     * Alpha of the nav bar's background, 0 to 255, which the scroll handling drives.
     */
    private static int navAlpha(Activity d) {
        return d.findViewById(R.id.nav_layout).getBackground().getAlpha();
    }

    @Test
    public void detailFromHome() throws Exception {
        Activity d = openFromHome("像素冒险 Pixel Quest");
        // Platform, type and rating sit in separate views and are joined here into one string.
        assertEquals("FC 动作 8.6", text(d, R.id.tv_game_platform) + " " + text(d, R.id.tv_game_type) + " " + text(d, R.id.tv_game_rating));
        long size = new File(ContentServer.defaultDataDir(), "files/roms/pixel-quest.nes").length();
        // The size label must equal the app's own formatting of the ROM file's length.
        assertEquals(FileSizeUtil.FormatFileSize(size), text(d, R.id.tv_game_size));
        assertEquals(4.3f, ((RatingBar) d.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        assertEquals("下载", text(d, R.id.tv_game_dowm));
        for (String row : new String[]{"15230", "1.2", "像素工坊", "中文", "官方授权", "可玩"}) {
            assertTrue(row, shows(d, row));
        }
        assertEquals("横版闯关的像素冒险。\n\n收集宝石，打败魔王。", text(d, R.id.expand_text_view).trim());

        // Video header, not on Wi-Fi: the play button and the preview until tapped.
        VideoView video = d.findViewById(R.id.videoView);
        assertEquals(FILES + "video/pixel-quest.mp4", shadowOf(video).getVideoPath());
        assertTrue(shown(d, R.id.rlyt_video) && !shown(d, R.id.iv_top_img));
        assertTrue(!video.isPlaying() && shown(d, R.id.iv_video_play) && shown(d, R.id.iv_default_video_pic));
        d.findViewById(R.id.iv_video_play).performClick();
        assertTrue(video.isPlaying() && !shown(d, R.id.iv_video_play));

        // The header follows the scroll; the bar turns opaque and shows the name past the picture.
        Resources res = d.getResources();
        // Scroll distance over which the bar fades in: top image height plus 20 minus the toolbar
        // height, e.g. 200 + 20 - 56 = 164.
        int navh = (int) res.getDimension(R.dimen.game_detail_top_img_height) + 20 - (int) res.getDimension(R.dimen.tool_bar_height);
        ScrollView scroll = d.findViewById(R.id.game_scrollview);
        View header = d.findViewById(R.id.llyt_top_total_info);
        assertEquals(0, navAlpha(d));
        scroll.scrollTo(0, navh / 2);
        assertEquals(-navh / 2, header.getTranslationY(), 0);
        // Halfway, the alpha is proportional: with navh 164, 82 * 255 / 164 = 127.
        assertEquals(navh / 2 * 255 / navh, navAlpha(d), 1); // ColorDrawable rounds the alpha
        assertEquals("详情", text(d, R.id.title_type));
        // Past navh the alpha stays at 255, the title switches to the game name and the video is
        // paused and hidden.
        scroll.scrollTo(0, navh + 10);
        assertEquals(-navh - 10, header.getTranslationY(), 0);
        assertEquals(255, navAlpha(d));
        assertEquals("像素冒险 Pixel Quest", text(d, R.id.title_type));
        assertTrue(!video.isPlaying() && !video.isShown());
        // Back at the top the alpha is 0 again and the play button returns.
        scroll.scrollTo(0, 0);
        assertEquals(0, navAlpha(d));
        assertTrue(video.isShown() && shown(d, R.id.iv_video_play));

        // The screenshot strip: the video opens the player, a picture the gallery at its place.
        RecyclerView pics = d.findViewById(R.id.game_pic_list);
        pics.getChildAt(0).performClick();
        Activity player = follow(d);
        assertEquals(FILES + "video/pixel-quest.mp4", shadowOf((VideoView) player.findViewById(R.id.video)).getVideoPath());
        pics.scrollToPosition(2);
        // Idling lets the list lay out after the scroll, so getChildAt sees the scrolled-in
        // children.
        idleFor(0);
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        ViewPager gallery = follow(d).findViewById(R.id.vp_pics);
        // The gallery holds 3 pictures and opens on index 2.
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(2, gallery.getCurrentItem());

        // A related game opens another detail that has its own language and company rows.
        tap(d, "忍者龙 Ninja Dragon");
        Activity other = loaded(follow(d), "忍者龙 Ninja Dragon");
        assertTrue(shows(other, "日文") && shows(other, "红白工作室"));

        // An empty query on the search screen only toasts; back on the detail then finishes it.
        d.findViewById(R.id.search).performClick();
        Activity search = follow(d);
        tap(search, "搜索");
        assertTrue(ShadowToast.showedToast("搜索词不能为空"));
        d.findViewById(R.id.back).performClick();
        idleFor(0);
        assertTrue(d.isFinishing());
    }

    @Test
    public void onWifiTheVideoPlaysAndAPictureCoverShows() throws Exception {
        // Reporting a connected Wi-Fi network makes the header video start on its own.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity home = launchHome();
        settle(() -> shows(home, "像素冒险 Pixel Quest"));
        tap(home, "像素冒险 Pixel Quest");
        // Built through a controller instead of follow so the test can pause and resume the
        // screen.
        ActivityController<GameDetailActivity> screen = Robolectric.buildActivity(GameDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Activity d = loaded(screen.get(), "像素冒险 Pixel Quest");
        VideoView video = d.findViewById(R.id.videoView);
        assertTrue(video.isPlaying());
        assertFalse(shown(d, R.id.iv_video_play) || shown(d, R.id.iv_default_video_pic));
        // Scrolled past the header, the video stays paused when the screen comes back.
        Resources res = d.getResources();
        int navh = (int) res.getDimension(R.dimen.game_detail_top_img_height) + 20 - (int) res.getDimension(R.dimen.tool_bar_height);
        ((ScrollView) d.findViewById(R.id.game_scrollview)).scrollTo(0, navh + 10);
        assertFalse(video.isPlaying());
        screen.pause().resume();
        assertFalse(video.isPlaying());

        // A game without a video shows the picture header instead, and its bar starts transparent.
        Activity p = openFromHome("龙之传说 Dragon Legend");
        assertTrue(shown(p, R.id.iv_top_img) && !shown(p, R.id.rlyt_video));
        assertEquals(0, navAlpha(p));
    }

    @Test
    public void emptyRowsHiddenAndFailureRetries() throws Exception {
        Activity home = launchHome();
        settle(() -> shows(home, "像素冒险 Pixel Quest"));
        tap(home, "像素冒险");
        Activity search = follow(home);
        ((TextView) search.findViewById(R.id.search_edit)).setText("方块迷宫");
        tap(search, "搜索");
        settle(() -> shows(search, "方块迷宫 Block Maze"));
        tap(search, "方块迷宫 Block Maze");
        Activity d = loaded(follow(search), "方块迷宫 Block Maze");
        // For a game whose optional fields are empty, each of these rows is hidden, along with the
        // screenshot strip and its divider line.
        for (int id : new int[]{R.id.llyt_game_down_count, R.id.llyt_game_version, R.id.llyt_game_company,
                R.id.llyt_game_language, R.id.llyt_game_from, R.id.llyt_game_test, R.id.game_pic_list, R.id.view_pic_line}) {
            assertEquals(View.GONE, d.findViewById(id).getVisibility());
        }
        assertEquals("0", text(d, R.id.tv_game_rating));
        // Without a header picture the bar is opaque from the start and the top area shrinks to
        // the toolbar height.
        assertEquals(255, navAlpha(d));
        assertEquals(d.getResources().getDimensionPixelSize(R.dimen.tool_bar_height),
                d.findViewById(R.id.rlyt_top_img).getLayoutParams().height);

        // With the server down the next detail shows the failure text and hides the download bar;
        // after a restart, retrying loads it and hides the failure layout.
        server.stop();
        tap(d, "砖块消消乐 Brick Pop");
        Activity other = follow(d);
        settle(() -> shows(other, "啊呀，加载失败了～"));
        assertFalse(shown(other, R.id.rlyt_bottom_down));
        server = startServer();
        tap(other, "点击重新加载");
        loaded(other, "砖块消消乐 Brick Pop");
        assertFalse(shown(other, R.id.falure_or_loading));

        // A detail with no recommend group hides the row (a new server: the app keeps no connection).
        server.stop();
        server = startServer();
        // The lambda takes the /game/info reply and empties data.recommend_list before it reaches
        // the app.
        HttpServer front = front(server, "/game/info", body -> {
            JsonObject reply = new Gson().fromJson(body, JsonObject.class);
            reply.getAsJsonObject("data").add("recommend_list", new JsonArray());
            return reply.toString();
        });
        try {
            tap(other, "方块迷宫 Block Maze");
            Activity bare = loaded(follow(other), "方块迷宫 Block Maze");
            assertFalse(shown(bare, R.id.ll_game_more));
        } finally {
            // Stopped in finally so it is stopped even when the assertion fails.
            front.stop(0);
        }
    }
}
