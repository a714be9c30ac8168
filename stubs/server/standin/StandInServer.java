/*
 * Part of the stand-in for the app's backends (which can't be had): the core of one small server
 * that answers every host the app names. It keeps its state in memory, loaded from seed.json,
 * routes by method and path (the host is ignored), and parses the app's request bodies. Each area
 * of the backends is a file with `static void register(StandInServer s)`, named once in AREAS.
 * The network side (proxy port, TLS) is in StandInNet.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

public final class StandInServer {

    /** The areas; a new area is a new file plus one entry here. */
    private static final List<Consumer<StandInServer>> AREAS = Arrays.asList(
            UserApi::register,
            AppApi::register,
            AccountApi::register,
            CoalApi::register,
            CoalOrderApi::register,
            WaybillApi::register,
            SettlementApi::register,
            OrderApi::register);

    /** A route: answers a JsonElement (sent as JSON) or a Reply. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply that is not JSON (pictures, files) or has another status. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static StandInServer server;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Random random = new Random();
    private long counter = 1000;
    private JsonObject state;
    private StandInNet net;
    private final List<String> seen = new ArrayList<>();
    private final Map<String, Reply> next = new LinkedHashMap<>();

    // ---- public API for tests and the start ----

    /** Brings the server up once per class loader and points the JVM's proxy and trust store at it. */
    public static synchronized StandInServer start() {
        if (server == null) {
            StandInServer s = new StandInServer();
            s.load();
            for (Consumer<StandInServer> area : AREAS) {
                area.accept(s);
            }
            try {
                s.net = new StandInNet(s);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            server = s;
        }
        server.net.pointJvmHere();
        return server;
    }

    /** Reloads the state from the seed, so each test starts clean. */
    public static synchronized void reset() {
        start().load();
    }

    /** The live state (the seed's sections plus validateCodes and tokens); tests may read and change it. */
    public static JsonObject state() {
        return start().state;
    }

    /** The last validation code made for this mobile, or null. */
    public static String lastCode(String mobile) {
        StandInServer s = start();
        synchronized (s) {
            JsonArray codes = s.section("validateCodes");
            for (int i = codes.size() - 1; i >= 0; i--) {
                JsonObject c = codes.get(i).getAsJsonObject();
                if (str(c, "userMobile").equals(mobile)) {
                    return str(c, "validateCode");
                }
            }
            return null;
        }
    }

    /** The requests answered since the last reset, each as scheme://host/path. */
    public static List<String> requests() {
        StandInServer s = start();
        synchronized (s) {
            return new ArrayList<>(s.seen);
        }
    }

    /** Answers the next request to this path with this reply instead of its route (a broken reply). */
    public static void answerNext(String path, Reply reply) {
        StandInServer s = start();
        synchronized (s) {
            s.next.put(path, reply);
        }
    }

    /** The front port (an HTTP proxy on 127.0.0.1). */
    public static int port() {
        return start().net.port();
    }

    /** Starts it standalone and prints the port. */
    public static void main(String[] args) {
        System.out.println("stand-in server: proxy on 127.0.0.1:" + port() + ", trust store " + StandInNet.trustStore());
    }

    // ---- for the areas ----

    public void route(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    /** A route for paths that go on with an id, e.g. "/Api/KycAppApi/ShowSubTransfer/". */
    public void prefix(String method, String pathPrefix, Handler h) {
        prefixes.put(method + " " + pathPrefix, h);
    }

    /** A section of the state holding a list, made empty when missing. */
    public JsonArray section(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** A section of the state holding an object, made empty when missing. */
    public JsonObject object(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonObject());
        }
        return state.getAsJsonObject(name);
    }

    /** The first object in a section whose key has this value, or null. */
    public JsonObject find(String section, String key, String value) {
        for (JsonElement e : section(section)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** All objects in a section whose key has this value. */
    public List<JsonObject> findAll(String section, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : section(section)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A new id, unique in this JVM: prefix plus a number. */
    public String nextId(String prefix) {
        return prefix + (++counter);
    }

    public String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** A key's value as text; "" when missing or null. */
    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object from key, value pairs (values: String, Number, Boolean or JsonElement). */
    public static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    // ---- state ----

    private synchronized void load() {
        File seed = new File(System.getProperty("standin.seed", "stubs/server/seed.json"));
        try (InputStream in = new FileInputStream(seed)) {
            state = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed not readable: " + seed.getAbsolutePath(), e);
        }
        seen.clear();
        next.clear();
    }

    // ---- dispatch ----

    void dispatch(HttpExchange ex, boolean https) throws IOException {
        Req r = new Req(ex, https);
        String key = r.method + " " + r.path;
        Handler h = routes.get(key);
        String best = "";
        for (Map.Entry<String, Handler> p : prefixes.entrySet()) {
            if (h == null && key.startsWith(p.getKey()) && p.getKey().length() > best.length()) {
                best = p.getKey();
            }
        }
        if (h == null && !best.isEmpty()) {
            h = prefixes.get(best);
        }
        System.out.println("[stand-in] " + r.method + " " + (https ? "https://" : "http://") + r.host + r.path
                + (h == null ? "  -> 404, no route" : ""));
        Object out;
        synchronized (this) {
            seen.add((https ? "https://" : "http://") + r.host + r.path);
            out = next.remove(r.path);
        }
        if (out == null && h == null) {
            out = new Reply(404, "application/json;charset=UTF-8",
                    json("code", "404", "message", "stand-in: no route for " + r.path).toString().getBytes(StandardCharsets.UTF_8));
        } else if (out == null) {
            try {
                synchronized (this) {
                    out = h.handle(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
                out = new Reply(500, "application/json;charset=UTF-8",
                        json("code", "500", "message", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        Reply reply = out instanceof Reply ? (Reply) out
                : new Reply(200, "application/json;charset=UTF-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: method, host, path, query, headers and body, with parsing helpers. */
    public static final class Req {
        public final String method;
        public final String host;
        public final String path;
        public final boolean https;
        public final byte[] body;
        final HttpExchange ex;

        Req(HttpExchange ex, boolean https) throws IOException {
            this.ex = ex;
            this.https = https;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String h = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = h.replaceAll(":\\d+$", "");
            body = readAll(ex.getRequestBody());
        }

        public String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query's parameters, decoded. */
        public Map<String, String> query() {
            return decode(ex.getRequestURI().getRawQuery());
        }

        /** The url-encoded form's fields, decoded. */
        public Map<String, String> form() {
            return header("Content-Type").contains("x-www-form-urlencoded") ? decode(text()) : new LinkedHashMap<String, String>();
        }

        /**
         * Everything the app sent as one object: the query parameters, the form fields (the JSON
         * of a `paramMap` field spread out), and a JSON body's keys.
         */
        public JsonObject params() {
            JsonObject p = new JsonObject();
            for (Map.Entry<String, String> e : query().entrySet()) {
                p.addProperty(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : form().entrySet()) {
                if (e.getKey().equals("paramMap") && e.getValue().trim().startsWith("{")) {
                    spread(p, JsonParser.parseString(e.getValue()).getAsJsonObject());
                } else {
                    p.addProperty(e.getKey(), e.getValue());
                }
            }
            String t = text().trim();
            if (header("Content-Type").contains("json") && t.startsWith("{")) {
                spread(p, JsonParser.parseString(t).getAsJsonObject());
            }
            return p;
        }

        /** The bytes of the first part of a multipart body, or null. */
        public byte[] file() {
            String type = header("Content-Type");
            int b = type.indexOf("boundary=");
            if (!type.startsWith("multipart/") || b < 0) {
                return null;
            }
            byte[] close = ("\r\n--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            int end = start < 0 ? -1 : indexOf(body, close, start + 4);
            return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
        }

        private static void spread(JsonObject into, JsonObject from) {
            for (Map.Entry<String, JsonElement> e : from.entrySet()) {
                into.add(e.getKey(), e.getValue());
            }
        }

        private static Map<String, String> decode(String s) {
            Map<String, String> m = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) {
                return m;
            }
            try {
                for (String pair : s.split("&")) {
                    int i = pair.indexOf('=');
                    String k = i < 0 ? pair : pair.substring(0, i);
                    String v = i < 0 ? "" : pair.substring(i + 1);
                    m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return m;
        }

        private static int indexOf(byte[] in, byte[] what, int from) {
            outer:
            for (int i = from; i + what.length <= in.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (in[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
