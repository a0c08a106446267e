// Stand-in for the app's HTTP server: a small local server that computes its answers
// from the resource /server/data.json (emos, tags, hot lists) and serves placeholder images.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
    private final HttpServer server;
    private final ExecutorService pool;
    private final JSONObject data;

    private AppServer(HttpServer server, ExecutorService pool, JSONObject data) {
        this.server = server;
        this.pool = pool;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static AppServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        JSONObject data;
        try (InputStream in = AppServer.class.getResourceAsStream("/server/data.json")) {
            if (in == null) throw new IOException("resource /server/data.json not found");
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad /server/data.json", e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        AppServer app = new AppServer(http, pool, data);
        http.createContext("/", app::handle);
        http.setExecutor(pool);
        // The dispatcher thread inherits daemon status from the thread that starts it,
        // so start it from a daemon thread: a forgotten server never keeps the JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return app;
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        AppServer app = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(app.url());
        Thread.currentThread().join(); // all server threads are daemons; keep running
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject json = null;
            if (path.startsWith("/app/updateetmap/cursor=")) {
                Long cursor = parseCursor(path.substring("/app/updateetmap/cursor=".length()));
                if (cursor != null) json = emoTagMap(cursor);
            } else if (path.startsWith("/app/updatetemap/cursor=")) {
                Long cursor = parseCursor(path.substring("/app/updatetemap/cursor=".length()));
                if (cursor != null) json = tagEmoMap(cursor);
            } else if (path.equals("/app/gethottags")) {
                json = categories("hot_tags", "tags", "taglist");
            } else if (path.equals("/app/gethotemos")) {
                json = categories("hot_emos", "emos", "emos");
            } else {
                JSONObject emo = emoByContent(path);
                if (emo != null) {
                    String format = path.endsWith(".png") ? "png" : "gif";
                    send(ex, 200, "image/" + format, image(emo.getInt("id"), format));
                    return;
                }
            }
            if (json == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (accept != null && accept.toLowerCase().contains("gzip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                    gz.write(body);
                }
                body = bytes.toByteArray();
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            send(ex, 200, "application/json; charset=utf-8", body);
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) { // a HEAD answer has no body
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Long parseCursor(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** /app/updateetmap: emos updated at or after the cursor, each with its tags. */
    private JSONObject emoTagMap(long cursor) throws JSONException {
        JSONArray emos = data.getJSONArray("emos");
        JSONArray out = new JSONArray();
        long next = cursor;
        for (int i = 0; i < emos.length(); i++) {
            JSONObject e = emos.getJSONObject(i);
            long updated = e.getLong("updated");
            if (updated < cursor) continue;
            next = Math.max(next, updated);
            JSONArray tags = new JSONArray();
            JSONArray tagIds = e.getJSONArray("tags");
            for (int j = 0; j < tagIds.length(); j++) {
                int tagId = tagIds.getInt(j);
                JSONObject tag = find("tags", tagId);
                tags.put(new JSONObject().put("id", tagId).put("name", tag == null ? "" : tag.getString("name")));
            }
            out.put(new JSONObject()
                    .put("emo_id", e.getInt("id"))
                    .put("emo_type", e.getInt("type"))
                    .put("is_deleted", e.getBoolean("deleted"))
                    .put("emo_detail", e.getString("content"))
                    .put("tags", tags));
        }
        return new JSONObject().put("status", "200").put("next_cusor", next).put("emos", out);
    }

    /** /app/updatetemap: tags updated at or after the cursor, each with the ids of its emos. */
    private JSONObject tagEmoMap(long cursor) throws JSONException {
        JSONArray tags = data.getJSONArray("tags");
        JSONArray emos = data.getJSONArray("emos");
        JSONArray out = new JSONArray();
        long next = cursor;
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.getJSONObject(i);
            long updated = t.getLong("updated");
            if (updated < cursor) continue;
            next = Math.max(next, updated);
            int tagId = t.getInt("id");
            JSONArray emoIds = new JSONArray();
            for (int j = 0; j < emos.length(); j++) {
                JSONObject e = emos.getJSONObject(j);
                JSONArray tagIds = e.getJSONArray("tags");
                for (int k = 0; k < tagIds.length(); k++) {
                    if (tagIds.getInt(k) == tagId) {
                        emoIds.put(e.getInt("id"));
                        break;
                    }
                }
            }
            out.put(new JSONObject()
                    .put("tag_id", tagId)
                    .put("tag_name", t.getString("name"))
                    .put("cover", t.getString("cover"))
                    .put("is_deleted", t.getBoolean("deleted"))
                    .put("emos", emoIds));
        }
        return new JSONObject().put("status", "200").put("next_cusor", next).put("tags", out);
    }

    /** /app/gethottags and /app/gethotemos: named groups of ids. */
    private JSONObject categories(String key, String idsKey, String outKey) throws JSONException {
        JSONArray groups = data.getJSONArray(key);
        JSONArray out = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            JSONArray src = g.getJSONArray(idsKey);
            JSONArray ids = new JSONArray();
            for (int j = 0; j < src.length(); j++) ids.put(src.getInt(j));
            out.put(new JSONObject().put("name", g.getString("name")).put(outKey, ids));
        }
        return new JSONObject().put("status", "200").put("categories", out);
    }

    private JSONObject find(String key, int id) throws JSONException {
        JSONArray arr = data.getJSONArray(key);
        for (int i = 0; i < arr.length(); i++) {
            if (arr.getJSONObject(i).getInt("id") == id) return arr.getJSONObject(i);
        }
        return null;
    }

    private JSONObject emoByContent(String path) throws JSONException {
        JSONArray emos = data.getJSONArray("emos");
        for (int i = 0; i < emos.length(); i++) {
            if (path.equals(emos.getJSONObject(i).getString("content"))) return emos.getJSONObject(i);
        }
        return null;
    }

    /** A 64x64 solid-colour placeholder; the hue comes from the emo id. */
    private static byte[] image(int id, String format) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.13f) % 1f, 0.7f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(img, format, out)) throw new IOException("no ImageIO writer for " + format);
        return out.toByteArray();
    }
}
