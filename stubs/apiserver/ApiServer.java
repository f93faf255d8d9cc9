// Stand-in for the app's API server (api.example) and the YouTube video host (youtube.com): a proxy
// on 127.0.0.1 that answers the absolute-URI requests of the app from data.json. Counters, reports
// and ad events live in memory. Plain Java (JDK HTTP server), usable with or without Robolectric.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class ApiServer {
    public static final int LIMIT = 12;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<Map<String, String>> categories, promos, videos = new ArrayList<>();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>(), events = new CopyOnWriteArrayList<>();
    private final List<String> hits = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private ApiServer(int port) throws IOException {
        Parser p = new Parser(read(ApiServer.class.getResourceAsStream("/apiserver/data.json")));
        Map<String, Object> data = (Map<String, Object>) p.value();
        categories = (List<Map<String, String>>) data.get("categories");
        promos = (List<Map<String, String>>) data.get("promos");
        List<String> fields = (List<String>) data.get("video_fields");
        for (Object row : (List<Object>) data.get("videos")) {
            Map<String, String> v = new LinkedHashMap<>((Map<String, String>) data.get("video_defaults"));
            for (int i = 0; i < fields.size(); i++)
                v.put(fields.get(i), ((List<String>) row).get(i));
            v.put("cid", v.get("cat_id"));
            v.put("video_id", v.get("video_url"));
            v.put("category_name", find(categories, "cid", v.get("cat_id")).get("category_name"));
            videos.add(v);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts on the port (0 = a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Report forms received (subject, message, email). */
    public List<Map<String, String>> reports() {
        return reports;
    }

    /** Ad events received (kind gid/appids, ad_id, ad_unit). */
    public List<Map<String, String>> events() {
        return events;
    }

    /** Every request URI, in order. */
    public List<String> hits() {
        return hits;
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        hits.add(uri.toString());
        Map<String, String> q = parse(uri.getRawQuery());
        String path = uri.getPath(), v = q.get("v");
        byte[] body;
        if (path.endsWith("/videoplayback") && v != null && !v.isEmpty()) {
            // The body is made from the id and is not a real video, unlike YouTube's host. Its
            // size is 400 KB plus (hash & 0xffff) bytes for itag 22 and 200 KB plus that
            // otherwise. For example, itag 22 with id abc gives 409,600 + 30,818 = 440,418 bytes.
            body = new byte[("22".equals(q.get("itag")) ? 400 : 200) * 1024 + (v.hashCode() & 0xffff)];
            for (int i = 0; i < body.length; i++)
                body[i] = (byte) (v.charAt(i % v.length()) + i / v.length());
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
        } else {
            String json = null;
            try {
                if (path.endsWith("api.php") && !q.isEmpty())
                    json = answer(q.keySet().iterator().next(), q, read(ex.getRequestBody()));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            body = (json == null ? "{\"status\":\"not found\"}" : json).getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if (json == null) {
                send(ex, 404, body);
                return;
            }
        }
        // Every found answer is the whole body with status 200, and Range headers are ignored,
        // whereas YouTube's host answers byte ranges.
        send(ex, 200, body);
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        if (!"HEAD".equals(ex.getRequestMethod()))
            ex.getResponseBody().write(body);
        ex.close();
    }

    private synchronized String answer(String verb, Map<String, String> q, String body) throws IOException {
        Map<String, String> video = find(videos, "id", q.get("id"));
        switch (verb) {
            case "mainslider":
                List<Map<String, String>> top = new ArrayList<>(videos);
                top.sort(Comparator.comparingInt(m -> -Integer.parseInt(m.get("total_views"))));
                return data(top.subList(0, Math.min(5, top.size())), "");
            case "getcategories":
                return data(categories, "");
            case "getcategorieswithid":
                String cat = q.getOrDefault("category_id", "");
                List<Map<String, String>> all = videos.stream().filter(m -> cat.isEmpty() || cat.equals(m.get("cat_id"))).collect(Collectors.toList());
                int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
                return data(all.subList(Math.min(all.size(), (page - 1) * LIMIT), Math.min(all.size(), page * LIMIT)),
                        "\"page\":\"" + page + "\",\"limit\":\"" + LIMIT + "\",\"total_rec\":\"" + all.size() + "\",");
            case "getrelatedvideos":
                Map<String, String> of = video != null ? video : find(videos, "video_title", q.get("title"));
                return data(of == null ? Collections.emptyList() : videos.stream().filter(m -> m.get("cat_id").equals(of.get("cat_id")) && m != of).collect(Collectors.toList()), "");
            case "getvideobyid":
                return data(video == null ? Collections.emptyList() : Collections.singletonList(video), "");
            case "getpromoapps":
                return data(promos, "");
            case "views":
            case "updateviddownload":
                if (video == null)
                    return "{\"status\":\"no such video\"}";
                String key = verb.equals("views") ? "total_views" : "downloads";
                video.put(key, String.valueOf(Integer.parseInt(video.get(key)) + 1));
                break;
            case "gid":
            case "appids":
                Map<String, String> event = new LinkedHashMap<>();
                event.put("kind", verb);
                event.put("ad_id", q.get(verb));
                event.put("ad_unit", q.get("ad_unit"));
                events.add(event);
                break;
            case "report":
                reports.add(parse(body));
                break;
            default:
                return null;
        }
        return "{\"status\":\"ok\"}";
    }

    private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
        for (Map<String, String> m : list)
            if (m.get(key).equals(value))
                return m;
        return null;
    }

    private static String data(List<Map<String, String>> list, String head) {
        return list.stream().map(m -> m.entrySet().stream().map(e -> quote(e.getKey()) + ":" + quote(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"))).collect(Collectors.joining(",", "{" + head + "\"data\":[", "]}"));
    }

    private static String quote(String s) {
        return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null && !query.isEmpty())
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** Reads the data file's JSON: objects, arrays and strings without escapes. */
    private static class Parser {
        private final String s;
        private int p;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            while (Character.isWhitespace(s.charAt(p)))
                p++;
            char c = s.charAt(p++);
            if (c == '"') {
                int end = s.indexOf('"', p);
                String r = s.substring(p, end);
                p = end + 1;
                return r;
            }
            boolean object = c == '{';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            while (true) {
                while (Character.isWhitespace(s.charAt(p)))
                    p++;
                c = s.charAt(p);
                if (c == '}' || c == ']' || c == ',') {
                    p++;
                    if (c != ',')
                        return object ? m : l;
                } else if (object) {
                    String k = (String) value();
                    p = s.indexOf(':', p) + 1;
                    m.put(k, value());
                } else {
                    l.add(value());
                }
            }
        }
    }
}
