// Stand-in for the app's backend server (not available here): a small working server written from
// the app's calls in util/RestUtil. It keeps what the app submits in memory (Store) and computes
// every list, count and report from that and from the seed (seed.json). JDK HttpServer + Gson.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Serves JSON endpoints on the loopback address through the JDK HttpServer. Each request path has
 * its leading slashes stripped and is then looked up in the route table that the Api classes fill
 * during construction. A path with no route falls back to a file from the Store, and only for GET.
 * A route runs under the instance lock, after the pantauSession header has been resolved to a
 * user, so reset() cannot swap the Store in the middle of a request. Only unknown paths (404) and
 * non-public paths without a live session (403) get error statuses; an exception from a handler is
 * sent as a 200 response carrying a fail map.
 */
public final class StandInServer {

    /** One endpoint: returns the object to send back as JSON. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** Paths reachable without a session (static files are public too). */
    private static final Set<String> PUBLIC = Set.of("loginMobile", "forgotPasswordMobile", "rest/AndroidVersion");

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (d, t, c) -> new JsonPrimitive(d.getTime()))
            .create();

    private static StandInServer running;

    /** While true, every request is dropped unanswered, as on a failed network (the app then meets an IOException). */
    public static volatile boolean offline;

    private final HttpServer http;
    private final Path seedFile;
    private final Map<String, Route> routes = new HashMap<>();
    private Store store;

    private StandInServer(int port, Path seedFile) throws IOException {
        this.seedFile = seedFile;
        this.store = new Store(seedFile);
        AccountApi.register(routes);
        NewsApi.register(routes);
        SurveyApi.register(routes);
        CoachingApi.register(routes);
        ReferenceApi.register(routes);
        ReportApi.register(routes);
        KnowledgeApi.register(routes);
        GesitApi.register(routes);
        WorkplanApi.register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once (port 8080 or -Dstandin.port) and returns the running instance. */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                int port = Integer.getInteger("standin.port", 8080);
                Path seed = Paths.get(System.getProperty("standin.seed", "stubs/standin/seed.json"));
                running = bind(port, seed);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-in server could not start", e);
            }
        }
        return running;
    }

    /** Another run on this machine may hold the port: wait until it is free (at most ten minutes). */
    private static StandInServer bind(int port, Path seed) throws IOException, InterruptedException {
        for (int i = 0; ; i++) {
            try {
                return new StandInServer(port, seed);
            } catch (java.net.BindException e) {
                if (i == 1200) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Drops every submission and session and reloads the seed. */
    public static synchronized void reset() {
        StandInServer s = start();
        synchronized (s) {
            s.store = new Store(s.seedFile);
        }
    }

    /** The current state, for tests that set what the server reports. */
    public synchronized Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start();
        System.out.println("stand-in server on port " + s.port());
        Thread.currentThread().join();
    }

    private void exchange(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            Route route = routes.get(path);
            if (route == null) {
                byte[] file;
                synchronized (this) {
                    file = store.file(path);
                }
                if (file == null || !"GET".equals(ex.getRequestMethod())) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                }
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Object result;
            synchronized (this) {
                String session = ex.getRequestHeaders().getFirst("pantauSession");
                Store.User user = store.userForSession(session);
                if (user == null && !PUBLIC.contains(path)) {
                    send(ex, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Call call = new Call(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body, session, user, store);
                result = route.handle(call);
            }
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8",
                    GSON.toJson(fail("Terjadi kesalahan: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** CommandResponse {success:true,message}. */
    static Map<String, Object> ok(Object message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("message", String.valueOf(message));
        m.put("errorCode", 0);
        return m;
    }

    /** CommandResponse {success:false,message}. */
    static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("message", message);
        m.put("errorCode", 1);
        return m;
    }

    /** A request as the handlers see it. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String session;
        public final Store.User user;
        public final Store store;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        private final String body;
        private final boolean jsonBody;

        Call(String method, String path, String rawQuery, String contentType, byte[] body, String session, Store.User user, Store store) {
            this.method = method;
            this.session = session;
            this.path = path;
            this.user = user;
            this.store = store;
            parseForm(rawQuery);
            String ct = contentType == null ? "" : contentType.toLowerCase();
            jsonBody = ct.startsWith("application/json");
            if (ct.startsWith("multipart/")) {
                parseMultipart(contentType, body);
                this.body = "";
            } else {
                this.body = new String(body, StandardCharsets.UTF_8);
                if (ct.startsWith("application/x-www-form-urlencoded")) parseForm(this.body);
            }
        }

        /** A query, form or multipart text parameter, or null. */
        public String param(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        public Long longParam(String name) {
            String v = param(name);
            try {
                return v == null ? null : Long.valueOf(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** The JSON body, or the multipart/form part named "json". */
        public JsonElement json() {
            String s = jsonBody || !params.containsKey("json") ? body : params.get("json");
            return JsonParser.parseString(s.isEmpty() ? "null" : s);
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String contentType, byte[] data) {
            String boundary = "__END_OF_PART__";
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(data, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
                int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) break;
                int next = indexOf(data, delim, headEnd + 4);
                if (next < 0) break;
                int end = next;
                if (end >= 2 && data[end - 2] == '\r' && data[end - 1] == '\n') end -= 2;
                String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(data, headEnd + 4, Math.max(headEnd + 4, end));
                String name = null, fileName = null;
                for (String line : head.split("\r\n")) {
                    if (!line.toLowerCase().startsWith("content-disposition")) continue;
                    name = attr(line, "name");
                    fileName = attr(line, "filename");
                }
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, content);
                        fileNames.put(name, fileName);
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String line, String key) {
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] pat, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) {
                    if (data[i + j] != pat[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
