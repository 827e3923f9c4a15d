// Stand-in for the app's content server (hosts service., stat., update.retro-games.example and the
// file hosts): answers the JSON endpoints of net/EmulatorApi from a catalogue folder (catalogue.json
// plus files/) and serves those files with Range support. The app reaches it as its HTTP proxy, so
// requests are routed by path only.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Loads catalogue.json once in start(), which must run before port(), stop() or any request: it
 * computes an MD5 for every file under files/, keyed by its forward-slash relative path; rewrites
 * slide, hot-word and game paths into full file_host URLs; and enriches each game in place with
 * its platform code, category, size and file URL. These same objects back every endpoint. Each
 * request merges query and form-body pairs into one map, with body values winning on duplicate
 * keys. answer() then maps the path to a {code, msg, data} reply. A path with no endpoint falls
 * back to a file under files/, served whole or as one byte range, and otherwise gets a 404 JSON
 * reply. Feedback entries and Range headers are appended to copy-on-write lists, which the test
 * side reads through feedback() and ranges().
 */
public class ContentServer {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dataDir;
    private final File filesDir;
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final Map<String, String> md5s = new HashMap<>();
    private final Map<String, JsonObject> games = new LinkedHashMap<>();
    private JsonObject cat;
    private JsonArray floors;
    private HttpServer server;
    private ExecutorService pool;

    public ContentServer(File dataDir) {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
    }

    /** The folder named by the system property contentserver.data, else stubs/data of the working directory. */
    public static File defaultDataDir() {
        return new File(System.getProperty("contentserver.data", "stubs/data")).getAbsoluteFile();
    }

    /** Reads the catalogue, computes every file's MD5, binds 127.0.0.1 on a free port and returns it. */
    public int start() {
        try {
            cat = gson.fromJson(Files.readString(new File(dataDir, "catalogue.json").toPath()), JsonObject.class);
            MessageDigest md = MessageDigest.getInstance("MD5");
            try (Stream<Path> files = Files.walk(filesDir.toPath())) {
                for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    md5s.put(filesDir.toPath().relativize(p).toString().replace(File.separatorChar, '/'),
                            HexFormat.of().formatHex(md.digest(Files.readAllBytes(p))));
                }
            }
            for (JsonElement s : cat.getAsJsonArray("slides")) {
                s.getAsJsonObject().addProperty("img", url(s.getAsJsonObject().get("img").getAsString()));
                jump(s.getAsJsonObject().getAsJsonObject("jump"));
            }
            cat.getAsJsonArray("hot_words").forEach(h -> jump(h.getAsJsonObject().getAsJsonObject("jump")));
            for (JsonElement g : cat.getAsJsonArray("games")) {
                games.put(g.getAsJsonObject().get("id").getAsString(), game(g.getAsJsonObject()));
            }
            floors = new JsonArray();
            for (JsonElement f : cat.getAsJsonArray("floors")) {
                JsonObject o = f.getAsJsonObject();
                floors.add(floor(o.get("id").getAsString(), o.get("title").getAsString(), o.get("show_type").getAsInt(),
                        games(o.getAsJsonArray("games"))));
            }
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            });
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::handle);
            server.setExecutor(pool);
            server.start();
            return port();
        } catch (Exception e) {
            throw new IllegalStateException("content server failed to start from " + dataDir, e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The feedback kept by /user/feedback, one "message | contact" entry each. */
    public List<String> feedback() {
        return Collections.unmodifiableList(feedback);
    }

    /** The Range headers of the file requests seen so far. */
    public List<String> ranges() {
        return Collections.unmodifiableList(ranges);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            params(ex.getRequestURI().getRawQuery(), q);
            params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
            JsonObject answer = answer(path, q);
            File f = new File(filesDir, path);
            if (answer == null && !path.contains("..") && f.isFile()) {
                file(ex, f);
                return;
            }
            int status = answer == null ? 404 : 200;
            byte[] body = gson.toJson(answer == null ? reply(404, "not found: " + path, null) : answer)
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> q) {
        String key = q.getOrDefault("key", "").trim();
        switch (path) {
            case "/index/config":
                return ok(obj("cat_list", cat.get("categories")));
            case "/index/home":
                return ok(obj("slide_list", cat.get("slides"), "recommend_list", floors, "search_default", cat.get("search_default")));
            case "/index/hot":
                return ok(obj("hot_list", cat.get("hot_words")));
            case "/game/search":
                if (key.codePoints().noneMatch(Character::isLetterOrDigit)) {
                    return reply(503, "search word made of special characters only", null);
                }
                List<JsonObject> found = match(key);
                return ok(obj("game_list", found, "recommend_list", found.isEmpty() ? floors : null));
            case "/game/keymatch":
                return ok(obj("game_list", key.isEmpty() ? List.of() : match(key)));
            case "/game/filter":
                return filter(num(q, "platform"), num(q, "cat_id"), num(q, "sort"), Math.max(1, num(q, "page")),
                        num(q, "limit") > 0 ? num(q, "limit") : 20);
            case "/game/info":
            case "/game/down":
                JsonObject g = games.get(q.getOrDefault("id", ""));
                if (g == null) {
                    return reply(404, "no game with id " + q.get("id"), null);
                }
                if (path.equals("/game/down")) {
                    return ok(obj("info", g));
                }
                int catId = g.getAsJsonObject("cat").get("id").getAsInt();
                List<JsonObject> more = games.values().stream().filter(o -> o != g
                        && o.getAsJsonObject("cat").get("id").getAsInt() == catId).collect(Collectors.toList());
                return ok(obj("info", g, "recommend_list", List.of(floor("more", "更多游戏", 1, more))));
            case "/system/softupdate":
                JsonObject app = cat.getAsJsonObject("app");
                String apk = app.get("file").getAsString();
                return ok(obj("id", app.get("id"), "new_version_code", app.get("new_version_code"), "update_log",
                        app.get("update_log"), "download_url", url(apk), "md5", md5s.get(apk)));
            case "/system/platformupdate":
                JsonObject p = platform(String.valueOf(num(q, "platform")));
                if (p == null || !p.has("plugin")) {
                    return reply(404, "no plug-in for platform " + q.get("platform"), null);
                }
                int version = p.get("plugin_version").getAsInt();
                if (num(q, "platform_version_code") >= version) {
                    return reply(201, "already the newest plug-in", null);
                }
                String plugin = p.get("plugin").getAsString();
                return ok(obj("platform", obj("download_url", url(plugin), "md5", md5s.get(plugin), "new_version_code", version)));
            case "/user/feedback":
                String message = q.getOrDefault("message", "").trim();
                String contact = q.getOrDefault("contact", "").trim();
                if (message.isEmpty() || contact.isEmpty()) {
                    return reply(400, "message and contact are required", null);
                }
                feedback.add(message + " | " + contact);
                return ok(null);
            default:
                return null;
        }
    }

    /** Turns a catalogue game into the game as the app reads it: platform code and info, category, size, file URL and MD5, full URLs. */
    private JsonObject game(JsonObject g) {
        JsonObject p = platform(g.get("platform").getAsString());
        g.addProperty("platform", p.get("id").getAsInt());
        g.add("platform_info", obj("id", p.get("id"), "name", p.get("name")));
        for (JsonElement k : cat.getAsJsonArray("categories")) {
            if (k.getAsJsonObject().get("id").equals(g.get("cat_id"))) {
                g.add("cat", k);
            }
        }
        String rom = g.get("rom").getAsString();
        g.addProperty("size", new File(filesDir, rom).length());
        g.add("file", obj("master", obj("url", url(rom), "md5", md5s.get(rom))));
        g.addProperty("m_logo", url(g.get("m_logo").getAsString()));
        g.addProperty("m_cover", url(g.get("m_cover").getAsString()));
        JsonArray imgs = new JsonArray();
        g.getAsJsonArray("m_imgs").forEach(i -> imgs.add(url(i.getAsString())));
        g.add("m_imgs", imgs);
        return g;
    }

    /** A platform by its name (any case) or its code. */
    private JsonObject platform(String nameOrCode) {
        for (JsonElement p : cat.getAsJsonArray("platforms")) {
            JsonObject o = p.getAsJsonObject();
            if (o.get("name").getAsString().equalsIgnoreCase(nameOrCode) || o.get("id").getAsString().equals(nameOrCode)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject floor(String id, String title, int showType, List<JsonObject> list) {
        return obj("id", id, "title", title, "show_type", showType, "list", list);
    }

    private List<JsonObject> games(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        ids.forEach(id -> list.add(games.get(id.getAsString())));
        return list;
    }

    private List<JsonObject> match(String key) {
        return games.values().stream().filter(g -> g.get("name").getAsString().toLowerCase().contains(key.toLowerCase()))
                .collect(Collectors.toList());
    }

    /** 0 means all; sort 1 best score, 2 newest, 3 most downloaded; pages count from 1. */
    private JsonObject filter(int platform, int catId, int sort, int page, int limit) {
        Comparator<JsonObject> order = sort == 1 ? Comparator.comparingDouble(g -> -score(g))
                : sort == 2 ? Comparator.comparing((JsonObject g) -> g.get("date").getAsString()).reversed()
                : sort == 3 ? Comparator.comparingInt(g -> -g.get("down_all").getAsInt()) : (a, b) -> 0;
        List<JsonObject> all = games.values().stream()
                .filter(g -> platform == 0 || g.get("platform").getAsInt() == platform)
                .filter(g -> catId == 0 || g.getAsJsonObject("cat").get("id").getAsInt() == catId)
                .sorted(order).collect(Collectors.toList());
        int from = Math.min((page - 1) * limit, all.size());
        int to = Math.min(from + limit, all.size());
        return ok(obj("platform", platform, "cat_id", catId, "sort", sort, "last", to >= all.size(),
                "data", all.subList(from, to)));
    }

    private static double score(JsonObject g) {
        String s = g.get("score").getAsString();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private void jump(JsonObject jump) {
        if (jump.has("url")) {
            jump.addProperty("url", url(jump.get("url").getAsString()));
        }
    }

    /** A catalogue path as a URL on the file host; empty values and full URLs stay as they are. */
    private String url(String path) {
        return path.isEmpty() || path.contains("://") ? path : cat.get("file_host").getAsString() + "/" + path;
    }

    private void file(HttpExchange ex, File f) throws IOException {
        long len = f.length();
        long from = 0;
        long to = len - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".png") ? "image/png"
                : f.getName().endsWith(".html") ? "text/html; charset=utf-8"
                : f.getName().endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
        if (range != null) {
            ranges.add(range);
            Matcher m = RANGE.matcher(range.trim());
            if (m.matches() && !m.group(1).isEmpty()) {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? len - 1 : Math.min(Long.parseLong(m.group(2)), len - 1);
                if (from >= len || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            }
        }
        long n = to - from + 1;
        ex.sendResponseHeaders(status, n > 0 ? n : -1);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) {
                out.write(buf, 0, r);
            }
        }
    }

    private JsonObject ok(JsonObject data) {
        return reply(200, "success", data);
    }

    private JsonObject reply(int code, String msg, JsonObject data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    /** A JSON object from key, value pairs; null values are left out. */
    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    private static int num(Map<String, String> q, String name) {
        try {
            return Integer.parseInt(q.getOrDefault(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Adds the pairs of a query string or form body; a bad escape stays raw. */
    private static void params(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
