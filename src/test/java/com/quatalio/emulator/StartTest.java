/*
 * Robolectric tests of the app's start and of the ContentServer answers as EmulatorApi receives
 * them through the HTTP proxy. A test that needs the server starts it through AppDriver and keeps
 * it in a field, so the @After method stops it even when an assertion fails. The down-server test
 * instead points the proxy at a port whose socket it has just closed. Start checks read the
 * category config stored in SPUtils under INDEX_CONFIT, and API checks block on the first item of
 * each EmulatorApi observable.
 */
package com.quatalio.emulator;

import android.app.Activity;

import com.quatalio.emulator.bean.FilterParcel;
import com.quatalio.emulator.bean.GameInfoParcel;
import com.quatalio.emulator.bean.SearchResults;
import com.quatalio.emulator.net.EmulatorApi;
import com.quatalio.emulator.ui.HomeActivity;
import com.quatalio.emulator.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's start, and the stand-in server's answers reached through the proxy. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Null in tests that never start a server, which is why stopServer checks it first.
     */
    private ContentServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static String cachedConfig() {
        return SPUtils.get(RuntimeEnvironment.getApplication(), SPUtils.DataKey.INDEX_CONFIT, "");
    }

    @Test
    public void splashCachesTheCategoriesAndGoesHome() throws Exception {
        server = AppDriver.startServer();
        Activity home = AppDriver.launchHome();
        assertTrue(home instanceof HomeActivity);
        assertTrue(cachedConfig(), cachedConfig().contains("角色扮演"));
        AppDriver.settle(() -> AppDriver.shows(home, "精品推荐"));
    }

    @Test
    public void splashGoesHomeWithTheServerDownAndKeepsTheCache() throws Exception {
        // Seeds the cache first, so the test can tell a kept cache from one that was overwritten
        // or cleared.
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.DataKey.INDEX_CONFIT, "{\"cat_list\":[]}");
        // Binding port 0 takes a free port, and the try block closes it again, so the proxy is
        // left pointing at a port with no listener and every request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        assertTrue(AppDriver.launchHome() instanceof HomeActivity);
        // The failed config fetch must leave the seeded value exactly as it was.
        assertEquals("{\"cat_list\":[]}", cachedConfig());
    }

    @Test
    public void serverComputesSearchFilterAndPluginAnswers() {
        server = AppDriver.startServer();
        EmulatorApi api = EmulatorApi.getInstance();

        SearchResults found = api.getSearchResultUrl("冒险").toBlocking().first();
        assertEquals(200, found.getCode());
        for (GameInfoParcel game : found.getData().getGame_list()) {
            assertTrue(game.getName().contains("冒险"));
        }
        SearchResults none = api.getSearchResultUrl("nothing-like-this").toBlocking().first();
        assertTrue(none.getData().getGame_list().isEmpty());
        assertFalse(none.getData().getRecommend_list().isEmpty());
        // A key with no letter or digit gets code 503 instead of an empty result list.
        assertEquals(503, api.getSearchResultUrl("@!$*").toBlocking().first().getCode());

        // Platform 0 and cat_id 0 mean all games; sort 1 orders by score, highest first. Page 1
        // with limit 20 must be full and not the last page.
        FilterParcel.Data first = filter("0", "1", "1").getData();
        assertEquals(20, first.getData().size());
        assertFalse(first.isLast());
        for (int i = 1; i < first.getData().size(); i++) {
            assertTrue(Double.parseDouble(first.getData().get(i - 1).getScore())
                    >= Double.parseDouble(first.getData().get(i).getScore()));
        }
        // Page 2 holds only 2 games, so the whole set is 22: from = 20, to = min(40, 22) = 22, and
        // last is true.
        FilterParcel.Data second = filter("0", "1", "2").getData();
        assertEquals(2, second.getData().size());
        assertTrue(second.isLast());
        // Platform code 4 with sort 2 (newest first) must return only games whose platform name is
        // psp.
        List<GameInfoParcel> psp = filter("4", "2", "1").getData().getData();
        assertFalse(psp.isEmpty());
        for (GameInfoParcel game : psp) {
            assertEquals("psp", game.getPlatform_info().getName().toLowerCase());
        }

        // The first argument decides the answer: at 3 it reports 201 (already newest), and at 0 it
        // returns a download whose new_version_code is 3.
        assertEquals(201, api.getPlatformUpdate(3, 4).toBlocking().first().getCode());
        assertEquals(3, api.getPlatformUpdate(0, 4).toBlocking().first().getData().getPlatform().getNew_version_code());
    }

    /**
     * Sends cat_id 0 (all categories) and limit 20; the LinkedHashMap keeps the parameters in the
     * order they are put.
     */
    private static FilterParcel filter(String platform, String sort, String page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform", platform);
        params.put("cat_id", "0");
        params.put("sort", sort);
        params.put("page", page);
        params.put("limit", "20");
        return EmulatorApi.getInstance().getGameFilterUrl(params).toBlocking().first();
    }
}
