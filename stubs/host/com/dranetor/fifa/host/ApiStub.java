// Stand-in for the app's API server (which can't be had): serves the API list and every endpoint the app calls, on 127.0.0.1.
package com.dranetor.fifa.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiStub {
    private static final String BASE_PATH = "/biz/android/eth_api.php";
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static final class Account {
        public String password;
        public long expireAt; // epoch millis
        public boolean loggedIn;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** {"global":[...],"choose":[...]} as read from /lines.json; tests may change or replace it. */
    public volatile JsonObject lines;
    public volatile String mainlandRange = System.getProperty("fifa.stub.mainlandRange", "127.0.0.0/8");
    public volatile boolean fullscreenAd = true;
    public volatile String adText = "FIFA加速器 新用户注册即享专属加速线路";
    public volatile int adTime = 3;
    public volatile String appRecord = "ICP备案号：京ICP备00000000号-1";
    public volatile int networkCheckFrequency = 5;
    public volatile String logPassword = System.getProperty("fifa.stub.logPassword", "fifa2023");

    private HttpServer server;
    private ExecutorService executor;
    private final List<ServerSocket> lineSockets = new ArrayList<>();

    private ApiStub() {}

    public static ApiStub start() throws IOException {
        ApiStub stub = new ApiStub();
        try (Reader in = new InputStreamReader(ApiStub.class.getResourceAsStream("/lines.json"), StandardCharsets.UTF_8)) {
            stub.lines = JsonParser.parseReader(in).getAsJsonObject();
        }
        stub.openLineListeners();
        stub.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiStub");
            t.setDaemon(true);
            return t;
        });
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return root() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        for (ServerSocket s : lineSockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** One plain listener per line (accepts and closes connections), except lines marked "down". */
    private void openLineListeners() {
        List<JsonElement> all = new ArrayList<>();
        lines.getAsJsonArray("global").forEach(all::add);
        lines.getAsJsonArray("choose").forEach(all::add);
        for (JsonElement e : all) {
            JsonObject line = e.getAsJsonObject();
            if (line.has("down") && line.get("down").getAsBoolean()) {
                continue;
            }
            ServerSocket socket;
            try {
                socket = new ServerSocket(line.get("server_port").getAsInt(), 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException inUse) {
                continue;
            }
            lineSockets.add(socket);
            Thread t = new Thread(() -> {
                while (!socket.isClosed()) {
                    try {
                        socket.accept().close(); // the line only has to answer
                    } catch (IOException ignored) {
                    }
                }
            }, "ApiStub-line-" + socket.getLocalPort());
            t.setDaemon(true);
            t.start();
        }
    }

    private JsonObject apiEntry() {
        String r = root();
        JsonObject api = new JsonObject();
        api.addProperty("ACCOUNT", r + "/page/account?username=");
        api.addProperty("AGGREMENT", r + "/page/agreement?package=");
        api.addProperty("FORGET", r + "/api/forget");
        api.addProperty("HELP", r + "/page/help");
        api.addProperty("INVITATION_REWARD", r + "/page/invitation_reward");
        api.addProperty("ISLOGIN", r + "/api/islogin");
        api.addProperty("LOGIN", r + "/api/login");
        api.addProperty("LOGOUT", r + "/api/logout");
        api.addProperty("PAY", r + "/page/pay?username=");
        api.addProperty("PAY_HISTORY", r + "/page/pay_history?username=");
        api.addProperty("PRIVACY", r + "/page/privacy?package=");
        api.addProperty("PROXY", r + "/");
        api.addProperty("REGIEST", r + "/api/register");
        api.addProperty("SHADOWSOCKS_CHOOSE", r + "/api/lines/choose");
        api.addProperty("SHADOWSOCKS_GLOBAL", r + "/api/lines/global");
        api.addProperty("URL", r + "/");
        api.addProperty("ISFROMMAINLAND", r + "/api/mainland");
        api.addProperty("PUSH", r + "/api/push");
        api.addProperty("MAIN_DEFAULT_VALUE", r + "/api/main_default_value");
        api.addProperty("CHECK_LOG", r + "/api/check_log");
        return api;
    }

    private void handle(HttpExchange ex) throws IOException {
        requests.add(ex.getRequestURI().toString());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String username = q.getOrDefault("username", "");
        Account account = accounts.get(username);
        JsonObject o = new JsonObject();
        switch (ex.getRequestURI().getPath()) {
            case BASE_PATH: {
                JsonArray list = new JsonArray();
                list.add(apiEntry());
                o.add("api", list);
                break;
            }
            case "/api/login":
                if (account == null || !account.password.equals(q.get("pwd"))) {
                    o.addProperty("code", 400);
                    o.addProperty("msg", "用户名或密码错误");
                    break;
                }
                account.loggedIn = true;
                o.addProperty("code", 200);
                o.addProperty("msg", "登录成功");
                o.addProperty("username", username);
                o.addProperty("expire", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(account.expireAt)));
                o.addProperty("days", Math.max(0, Math.floorDiv(account.expireAt - System.currentTimeMillis(), DAY)));
                break;
            case "/api/register": {
                Account fresh = new Account();
                fresh.password = q.getOrDefault("pwd", "");
                fresh.expireAt = System.currentTimeMillis();
                boolean isNew = accounts.putIfAbsent(username, fresh) == null;
                JsonObject data = new JsonObject();
                data.addProperty("error", isNew ? "" : "用户已存在");
                o.addProperty("code", isNew ? "200" : "400");
                o.add("data", data);
                break;
            }
            case "/api/logout":
                if (account == null) {
                    o.addProperty("code", 400);
                    o.addProperty("msg", "用户不存在");
                    break;
                }
                account.loggedIn = false;
                o.addProperty("code", 200);
                o.addProperty("msg", "退出成功");
                break;
            case "/api/islogin": {
                boolean in = account != null && account.loggedIn;
                o.addProperty("code", 200);
                o.addProperty("msg", in ? "已登录" : "未登录");
                o.addProperty("data", String.valueOf(in));
                break;
            }
            case "/api/forget":
                o.addProperty("code", account == null ? 400 : 200);
                o.addProperty("msg", account == null ? "用户不存在" : "重置密码的方式已发送到您的账号");
                break;
            case "/api/lines/global":
                json(ex, lines.get("global").toString());
                return;
            case "/api/lines/choose":
                json(ex, lines.get("choose").toString());
                return;
            case "/api/mainland":
                json(ex, String.valueOf(inRange(ex.getRemoteAddress().getAddress(), mainlandRange)));
                return;
            case "/api/push":
                o.addProperty("code", 200);
                o.addProperty("msg", "ok");
                o.addProperty("fullscreen_ad", fullscreenAd);
                o.addProperty("ad_text", adText);
                o.addProperty("ad_time", adTime);
                break;
            case "/api/main_default_value":
                o.addProperty("app_record", appRecord);
                o.addProperty("network_check_frequency", networkCheckFrequency);
                o.add("acc_vpn_main_value", new JsonObject());
                break;
            case "/api/check_log":
                if (!logPassword.equals(q.get("pwd"))) {
                    o.addProperty("code", 400);
                    o.addProperty("msg", "密码错误");
                    break;
                }
                o.addProperty("code", 200);
                o.addProperty("msg", "验证成功");
                o.addProperty("data", lines.get("global").toString());
                break;
            case "/":
                page(ex, "home", null);
                return;
            case "/page/account":
            case "/page/pay":
            case "/page/pay_history":
                page(ex, ex.getRequestURI().getPath().substring(6), "username: " + username);
                return;
            case "/page/privacy":
            case "/page/agreement":
                page(ex, ex.getRequestURI().getPath().substring(6), "package: " + q.getOrDefault("package", ""));
                return;
            case "/page/help":
            case "/page/invitation_reward":
                page(ex, ex.getRequestURI().getPath().substring(6), null);
                return;
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
        }
        json(ex, o.toString());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Whether the address lies in a CIDR range such as 127.0.0.0/8. */
    static boolean inRange(InetAddress address, String cidr) throws IOException {
        int slash = cidr.indexOf('/');
        byte[] net = InetAddress.getByName(cidr.substring(0, slash)).getAddress();
        int bits = Integer.parseInt(cidr.substring(slash + 1));
        byte[] a = address.getAddress();
        if (a.length != net.length) {
            return false;
        }
        for (int i = 0; i < bits; i++) {
            int mask = 0x80 >> (i % 8);
            if ((a[i / 8] & mask) != (net[i / 8] & mask)) {
                return false;
            }
        }
        return true;
    }

    private static void page(HttpExchange ex, String name, String detail) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                + name + "</h1>" + (detail == null ? "" : "<p>" + escape(detail) + "</p>") + "</body></html>";
        send(ex, "text/html; charset=utf-8", html);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
