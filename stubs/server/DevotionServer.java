// Stand-in for the devotion server (dailydevotion/api.php and its upload/ images), which can't be
// had here: a small working replacement with a seed of categories and devotions that keeps posted
// comments while it runs. Run: java stubs/server/DevotionServer.java [port] (default 8765, loopback).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class DevotionServer {
    static final String[][] CATEGORIES = {{"1", "Faith"}, {"2", "Hope"}, {"3", "Love"}};
    /** nid, cat_id, heading, description (HTML), days ago. */
    static final String[][] DEVOTIONS = {
            {"1", "1", "Walking by Faith", "<p>For we walk by faith, not by sight. Trust the One who sees the road ahead.</p>", "0"},
            {"2", "1", "Faith in the Storm", "<p>When the waves rise, remember who is in the boat with you.</p>", "2"},
            {"3", "2", "A Living Hope", "<p>Hope does not put us to shame. Each morning His mercies are new.</p>", "1"},
            {"4", "3", "Love Your Neighbour", "<p>Love is patient, love is kind. Show it today in one small deed.</p>", "3"},
            {"5", "3", "The Greatest of These", "<p>Faith, hope and love abide, these three; but the greatest of these is love.</p>", "5"},
    };
    static final Map<String, String> USERNAMES = Map.of("1", "Grace", "2", "John");
    static final long START = System.currentTimeMillis() / 1000;
    /** id, nid, uid, message, date; kept while the server runs. */
    static final List<String[]> comments = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        comments.add(new String[]{"1", "1", "2", "Amen, this spoke to me today.", now()});
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dailydevotion/api.php", DevotionServer::api);
        server.createContext("/dailydevotion/upload/", DevotionServer::image);
        server.start();
        System.out.println("Devotion server on http://127.0.0.1:" + port);
    }

    static synchronized void api(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String body;
        if (q.containsKey("latest_news")) {
            body = "{\"RecipesApp\":" + devotions(d -> true) + "}";
        } else if (q.containsKey("cat_id")) {
            body = "{\"NewsApp\":" + devotions(d -> d[1].equals(q.get("cat_id"))) + "}";
        } else if (q.containsKey("cat_list")) {
            StringJoiner list = new StringJoiner(",", "[", "]");
            for (String[] c : CATEGORIES) list.add(json("cid", c[0], "category_name", c[1], "category_image", "category" + c[0] + ".png"));
            body = "{\"NewsApp\":" + list + "}";
        } else if ("comment".equals(q.get("act")) && "get".equals(q.get("type"))) {
            StringJoiner list = new StringJoiner(",", "[", "]");
            for (String[] c : comments) {
                if (c[1].equals(q.get("nid"))) list.add(json("id", c[0], "uid", c[2], "message", c[3], "date", c[4],
                        "username", USERNAMES.getOrDefault(c[2], "User " + c[2]), "avatar", "default_avatar.jpg"));
            }
            body = "{\"NewsApp\":" + list + "}";
        } else if ("comment".equals(q.get("act")) && "add".equals(q.get("type"))) {
            boolean ok = !q.getOrDefault("mess", "").isEmpty() && q.get("nid") != null && q.get("uid") != null;
            if (ok) comments.add(new String[]{String.valueOf(comments.size() + 1), q.get("nid"), q.get("uid"), q.get("mess"), now()});
            body = ok ? json("result", "1", "mess", "Comment posted.") : json("result", "0", "mess", "Comment could not be posted.");
        } else if ("comment".equals(q.get("act")) && "edit".equals(q.get("type"))) {
            String[] own = null;
            for (String[] c : comments) {
                if (c[0].equals(q.get("id")) && c[1].equals(q.get("nid")) && c[2].equals(q.get("uid"))) own = c;
            }
            if (own != null && !q.getOrDefault("mess", "").isEmpty()) own[3] = q.get("mess");
            body = own != null ? json("result", "1", "mess", "Comment updated.") : json("result", "0", "mess", "You can edit only your own comments.");
        } else {
            body = json("result", "0", "mess", "Unknown request.");
        }
        send(ex, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static String devotions(Predicate<String[]> filter) {
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String[] d : DEVOTIONS) {
            if (filter.test(d)) list.add(json("nid", d[0], "cid", d[1], "cat_id", d[1], "category_name", CATEGORIES[Integer.parseInt(d[1]) - 1][1],
                    "news_heading", d[2], "news_description", d[3], "news_image", "devotion" + d[0] + ".png",
                    "news_date", String.valueOf(START - Long.parseLong(d[4]) * 86400)));
        }
        return list.toString();
    }

    /** A plain placeholder picture for every upload/ path. */
    static void image(HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x7986CB));
        g.fillRect(0, 0, 160, 100);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, "image/png", png.toByteArray());
    }

    static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static Map<String, String> params(String s) {
        Map<String, String> res = new HashMap<>();
        if (s == null) return res;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            res.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return res;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String json(String... keyValues) {
        StringJoiner obj = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keyValues.length; i += 2) obj.add(quote(keyValues[i]) + ":" + quote(keyValues[i + 1]));
        return obj.toString();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\' || c == '/') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
