// Stand-in for the backend server and the SIS API: one HTTP server on 127.0.0.1:18080 answering from stubs/host/backend.json.
package com.renbera.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes are keyed "METHOD /path" (no query) and answer {"status", "body"}; GET /photos/NAME
 * answers the image stubs/host/photos/NAME. Dynamic work:
 * GET /api/auth/token issues tokens, GET /api/notifications/* requires an issued Bearer token,
 * and every POST is recorded (POST /api/checkin/* answers 200 {} unless a route is set).
 */
public final class BackendStub {
    public static final int PORT = 18080;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    public static final String DATA_FILE = "stubs/host/backend.json";

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final List<Post> posts = new CopyOnWriteArrayList<>();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static HttpServer server;
    private static ExecutorService executor;

    private BackendStub() {}

    /** Loads the data file afresh, forgets posts and tokens, and (re)starts the server. */
    public static synchronized void start() {
        stop();
        routes.clear();
        posts.clear();
        tokens.clear();
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                JsonObject entry = e.getValue().getAsJsonObject();
                routes.put(e.getKey(), new Route(entry.get("status").getAsInt(), entry.has("body") ? entry.get("body").toString() : ""));
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("BackendStub could not start", e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "BackendStub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", BackendStub::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
    }

    /** Replaces or adds the route "METHOD /path" with a status and a JSON body. */
    public static void set(String route, int status, String bodyJson) {
        routes.put(route, new Route(status, bodyJson == null ? "" : bodyJson));
    }

    public static void remove(String route) {
        routes.remove(route);
    }

    /** Every POST received since start(), oldest first. */
    public static List<Post> posted() {
        return new ArrayList<>(posts);
    }

    /** The token GET /api/auth/token issues for these three values. */
    public static String tokenFor(String endUserId, String appId, String identifier) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((endUserId + "|" + appId + "|" + identifier).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = parseQuery(query);
            String key = method + " " + path;
            Route route = routes.get(key);

            if (method.equals("POST")) {
                Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                headers.putAll(ex.getRequestHeaders());
                posts.add(new Post(method, path, query, headers, body));
                if (route == null && path.startsWith("/api/checkin/")) route = new Route(200, "{}");
            } else if (key.equals("GET /api/auth/token") && route == null) {
                String user = params.get("end_user_id"), app = params.get("app_id"), id = params.get("identifier");
                if (isEmpty(user) || isEmpty(app) || isEmpty(id)) {
                    route = new Route(400, "{\"error\":\"end_user_id, app_id and identifier are required\"}");
                } else {
                    String token = tokenFor(user, app, id);
                    tokens.add(token);
                    JsonObject json = new JsonObject();
                    json.addProperty("token", token);
                    route = new Route(200, json.toString());
                }
            } else if (method.equals("GET") && path.startsWith("/api/notifications/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7).trim())) {
                    route = new Route(401, "{\"error\":\"unauthorized\"}");
                }
            }
            java.nio.file.Path photo = Paths.get("stubs/host", path);
            if (route == null && path.startsWith("/photos/") && Files.isRegularFile(photo)) {
                byte[] png = Files.readAllBytes(photo);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                return;
            }
            if (route == null) route = new Route(404, "{\"error\":\"not found\"}");

            byte[] out = route.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(route.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static final class Route {
        final int status;
        final String body;

        Route(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One recorded POST: method, path, raw query, headers (case-insensitive names) and body. */
    public static final class Post {
        private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Post(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = Collections.unmodifiableMap(headers);
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The query, decoded. */
        public Map<String, String> queryParams() {
            return parseQuery(query);
        }

        /** The multipart/form-data parts by name (empty when the body is not multipart). */
        public Map<String, String> form() {
            Map<String, String> parts = new LinkedHashMap<>();
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) return parts;
            String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                Matcher name = PART_NAME.matcher(part.substring(0, split));
                if (!name.find()) continue;
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                parts.put(name.group(1), value);
            }
            return parts;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }
}
