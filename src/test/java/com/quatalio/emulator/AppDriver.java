package com.quatalio.emulator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import butterknife.internal.DebouncingOnClickListener;
import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android does under Robolectric: the manifest's launcher activity first, then each
 * activity the app starts; the content server stand-in answers the app's fixed hosts through the
 * JVM's proxy settings.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-in server on the default catalogue and points the JVM's HTTP proxy at it. */
    public static ContentServer startServer() {
        return startServer(ContentServer.defaultDataDir());
    }

    public static ContentServer startServer(File dataDir) {
        ContentServer server = new ContentServer(dataDir);
        int port = server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return server;
    }

    /**
     * Points the app's proxy at a server in front of the stand-in: it passes each request on, and
     * hands back the answers for this path changed by edit (which may also hold them back).
     */
    public static HttpServer front(ContentServer server, String path, UnaryOperator<String> edit) throws IOException {
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.setExecutor(Executors.newCachedThreadPool());
        front.createContext("/", ex -> {
            HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
            byte[] form = ex.getRequestBody().readAllBytes();
            if (form.length > 0) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                c.getOutputStream().write(form);
            }
            byte[] body = c.getInputStream().readAllBytes();
            if (ex.getRequestURI().getPath().equals(path)) {
                body = edit.apply(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(c.getResponseCode(), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        front.start();
        System.setProperty("http.proxyPort", String.valueOf(front.getAddress().getPort()));
        return front;
    }

    /** The launcher activity named by the manifest, started as the launcher starts it. */
    public static Activity launch() throws Exception {
        // Robolectric drops the messages left in the looper between tests, among them the one that
        // re-enables ButterKnife's click debounce (a static flag): a new run starts it enabled.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, main.setClassName(
                RuntimeEnvironment.getApplication(), launcher.getName())).setup().get();
    }

    /** Launches the app and follows the splash to the screen it opens. */
    public static Activity launchHome() throws Exception {
        Activity splash = launch();
        settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return follow(splash);
    }

    /** Creates and shows the activity that {@code from} started last. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Runs the main looper until the condition holds, at most 30 s. */
    public static void settle(BooleanSupplier until) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets background work and the main looper run for the given time. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        settle(() -> System.currentTimeMillis() >= end);
    }

    /** The visible texts of the screen, one a line, list rows marked. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
        dump(activity.getWindow().getDecorView(), out, "");
        return out.toString();
    }

    /** True when some shown view of the screen has exactly this text. */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The shown view whose text is exactly this, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown view with exactly this text, or its nearest clickable parent, as a finger does,
     * then runs the main looper once (ButterKnife's click debounce, a static, re-enables clicks there).
     */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(indent).append(text.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = view instanceof RecyclerView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (list) {
                    out.append(indent).append("- row ").append(i).append('\n');
                }
                dump(group.getChildAt(i), out, list ? indent + "    " : indent);
            }
        }
    }
}
