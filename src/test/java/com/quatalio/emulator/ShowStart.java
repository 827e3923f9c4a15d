package com.quatalio.emulator;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app from its launcher activity against the content server
 * stand-in and prints each screen. -Dserver=off leaves the server down; -Dtaps="发现,..." taps the
 * views with those texts one after another, following the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowStart {

    @Test
    public void show() throws Exception {
        ContentServer server = "off".equals(System.getProperty("server")) ? null : AppDriver.startServer();
        if (server == null) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "9");
        }
        try {
            Activity activity = AppDriver.launchHome();
            AppDriver.idleFor(3000);
            System.out.println(AppDriver.screen(activity));
            String taps = System.getProperty("taps", "");
            for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
                System.out.println("> tap \"" + text.trim() + "\"");
                AppDriver.tap(activity, text.trim());
                AppDriver.idleFor(2000);
                Intent sent = shadowOf(activity).peekNextStartedActivity();
                if (sent != null && sent.getComponent() == null) {
                    System.out.println("(sent " + shadowOf(activity).getNextStartedActivity() + ")");
                } else if (sent != null) {
                    activity = AppDriver.follow(activity);
                    AppDriver.idleFor(2000);
                }
                System.out.println(AppDriver.screen(activity));
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }
}
