// Stand-in for the app's backend (test code only): listens on loopback alone, keeps its state in memory, seeded from /backend-data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the app's api.php requests on 127.0.0.1. Requests are dispatched on their c and a
 * parameters (case-insensitive); every reply is {"status":"1","data":{"status","info","msgData"}}.
 * Requests are handled one at a time on the server's thread.
 */
public class BackendServer {
    /** An endpoint open to anyone. */
    interface Handler {
        String handle(Params p) throws Exception;
    }

    /** A doctor endpoint; called only after the request's id/user_token matched this doctor. */
    interface DocHandler {
        String handle(Params p, JsonObject doctor) throws Exception;
    }

    /** The keys of a doctor sent as UserBean (never the password; chat credentials go in hxoject). */
    static final String[] USER_KEYS = {"id", "user_token", "mobile", "nickname", "img", "position", "address",
            "addpluse", "eage", "people", "desc", "age", "sex", "city", "num", "price1", "price2", "phone", "linkaddr",
            "idcard", "cardimg1", "cardimg2", "cert", "certimg", "cred", "credimg", "state", "status", "major", "hxoject"};

    static final int APK_SIZE = 4096;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;
    /** The whole state, as seeded from backend-data.json and changed by requests. */
    final JsonObject data;

    private BackendServer(HttpServer http) throws IOException {
        this.http = http;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            if (in == null) throw new IOException("backend-data.json is not on the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        on("index/upapp", this::upapp);
        on("doc/login", this::login);
        AccountApi.register(this);
        HomeApi.register(this);
        ChatApi.register(this);
        ProfileApi.register(this);
        MoneyApi.register(this);
        ForumApi.register(this);
    }

    /** Starts a server on 127.0.0.1 at the port (0 picks a free one), with fresh seed data. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http);
        http.createContext("/", server::exchange);
        http.start();
        return server;
    }

    /** The value for CommunUtils.connectUrl, e.g. "http://127.0.0.1:8080/api.php?". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api.php?";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to the mobile, as its phone received it (for tests; the app never sees it). */
    public synchronized String smsCode(String mobile) {
        return str(AccountApi.codes(this), mobile);
    }

    /** Replaces the app version the server holds (the one upapp compares against). */
    public synchronized void setAppVersion(int num, String name, String isforce) {
        JsonObject v = data.getAsJsonObject("version");
        v.addProperty("num", num);
        v.addProperty("name", name);
        v.addProperty("isforce", isforce);
        v.addProperty("file", "DoctorYS-" + name + ".apk");
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    // ---- dispatch ----

    /** Registers an open endpoint under "c/a" (lower case). */
    void on(String route, Handler h) {
        routes.put(route, h);
    }

    /** Registers a doctor endpoint c=doc&a=action whose doctor id comes in "id". */
    void doc(String action, DocHandler h) {
        doc(action, "id", h);
    }

    /** Registers a doctor endpoint whose doctor id comes in idKey (e.g. "uid" for sureorder). */
    void doc(String action, String idKey, DocHandler h) {
        on("doc/" + action, p -> {
            JsonObject doctor = auth(p, idKey);
            return doctor == null ? reply(false, "token failed", null) : h.handle(p, doctor);
        });
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
                return;
            }
            if (path.startsWith("/upload/")) {
                upload(ex, path.substring(1));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Params p = new Params(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
            String route = (p.get("c") + "/" + p.get("a")).toLowerCase();
            Handler h = routes.get(route);
            String json = h == null ? reply(false, "no such api: " + route, null) : h.handle(p);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void download(HttpExchange ex, String file) throws IOException {
        if (file.equals(data.getAsJsonObject("version").get("file").getAsString())) {
            // The body is APK_SIZE zero bytes, enough for a download to complete but not an
            // installable package as a real update would be.
            send(ex, 200, "application/vnd.android.package-archive", new byte[APK_SIZE]);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** A file a doctor uploaded, as AccountApi.keep stored it. */
    private void upload(HttpExchange ex, String name) throws IOException {
        JsonElement file = data.has("uploads") ? data.getAsJsonObject("uploads").get(name) : null;
        if (file != null) {
            send(ex, 200, "application/octet-stream", Base64.getDecoder().decode(file.getAsString()));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- shared helpers ----

    /** The reply envelope; msgData may be null. */
    String reply(boolean ok, String info, JsonObject msgData) {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", ok ? "1" : "0");
        inner.addProperty("info", info);
        if (msgData != null) inner.add("msgData", msgData);
        JsonObject outer = new JsonObject();
        outer.addProperty("status", "1");
        outer.add("data", inner);
        return gson.toJson(outer);
    }

    /** A JsonObject of alternating keys and values (String, Number, Boolean or JsonElement). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    /** The first element of the named top-level array whose key equals value, or null. */
    JsonObject find(String array, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A string member of o, or "" when absent. */
    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The doctor whose id (in idKey) and user_token both match the request, or null. */
    JsonObject auth(Params p, String idKey) {
        JsonObject doctor = find("doctors", "id", p.get(idKey));
        if (doctor == null || p.get("user_token").isEmpty() || !p.get("user_token").equals(str(doctor, "user_token"))) {
            return null;
        }
        return doctor;
    }

    /** A doctor as UserBean. */
    static JsonObject userInfo(JsonObject doctor) {
        JsonObject u = new JsonObject();
        for (String k : USER_KEYS) if (doctor.has(k)) u.add(k, doctor.get(k).deepCopy());
        return u;
    }

    // ---- endpoints ----

    /** index/upapp: name, num, type, for (doctor only). update "1" with app_url and isforce when num is older. */
    String upapp(Params p) {
        JsonObject v = data.getAsJsonObject("version");
        if (!p.get("for").equals("doctor")) return reply(false, "没有此应用", null);
        int asked;
        try {
            asked = Integer.parseInt(p.get("num").trim());
        } catch (NumberFormatException e) {
            return reply(false, "版本号错误", null);
        }
        if (asked < v.get("num").getAsInt()) {
            return reply(true, "有新版本", obj("update", "1",
                    "app_url", "http://127.0.0.1:" + port() + "/download/" + str(v, "file"),
                    "isforce", str(v, "isforce")));
        }
        return reply(true, "已是最新版本", obj("update", "0"));
    }

    /** doc/login: mobile, password. A fresh user_token is stored on the doctor and returned in userinfo. */
    String login(Params p) {
        JsonObject doctor = find("doctors", "mobile", p.get("mobile"));
        if (doctor == null) return reply(false, "该手机号未注册", null);
        if (!str(doctor, "password").equals(p.get("password"))) return reply(false, "用户名或密码错误", null);
        doctor.addProperty("user_token", UUID.randomUUID().toString().replace("-", ""));
        return reply(true, "登录成功", obj("userinfo", userInfo(doctor)));
    }
}
