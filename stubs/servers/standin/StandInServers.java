/*
 * Stand-in servers on 127.0.0.1 for the three servers the app talks to (not to be had here): the
 * mini-game server, the login-verify server and the account login server. Each computes its answer
 * from the request. start() points the app's settings in Constants at them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import sdk.tfun.com.shwebview.utils.Constants;

/**
 * Runs one loopback HTTP server, created on the first start() on a free port, and on every start()
 * points the Constants URLs at it. Handler merges query and form fields, body last so its
 * duplicates win, and sends answer's JSON with status 200. The mini-game path records the
 * device-info header and checks an MD5 sign over signSalt, game and package; login-verify needs
 * five fields, an MD5 sign and a device_id outside blockedDevices; password login checks accounts;
 * quick login, after its own sign check, adds an unknown name to accounts and refuses another
 * password for a known one.
 */
public class StandInServers {
    /** The mini-game server's sign salt: the app's placeholder. */
    public static String signSalt = "YOUR_SIGN_SALT";
    /** Devices the login-verify server refuses. */
    public static final Set<String> blockedDevices = ConcurrentHashMap.newKeySet();
    /** The account login server's accounts: name to password. */
    public static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The device-info header of the last mini-game request. */
    public static volatile String lastDeviceInfo;
    private static HttpServer server;
    private static String base;

    /** Starts the servers once and points the app's settings at them. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/api/mini_games.php", new Handler() {
                JSONObject answer(HttpExchange exchange, Map<String, String> q) throws Exception {
                    lastDeviceInfo = exchange.getRequestHeaders().getFirst("device-info");
                    String game = q.get("game_code");
                    String pkg = q.get("package_name");
                    if (!md5(signSalt + game + pkg).equals(q.get("sign"))) {
                        return new JSONObject().put("ret", "1").put("msg", "sign error");
                    }
                    JSONObject msg = new JSONObject()
                            .put("game_url", gameUrl(game, pkg))
                            .put("collection", "SUCCESS");
                    return new JSONObject().put("ret", "0").put("msg", msg.toString());
                }
            });
            server.createContext("/api/v2/7477/login", new Handler() {
                JSONObject answer(HttpExchange exchange, Map<String, String> q) throws Exception {
                    for (String field : new String[]{"user_id", "userName", "token", "time", "sign"}) {
                        if (q.get(field) == null) {
                            return new JSONObject().put("code", "1").put("msg", "missing " + field);
                        }
                    }
                    if (!md5(q.get("user_id") + q.get("userName") + q.get("token") + q.get("time")).equals(q.get("sign"))) {
                        return new JSONObject().put("code", "1").put("msg", "sign error");
                    }
                    if (blockedDevices.contains(q.get("device_id"))) {
                        return new JSONObject().put("code", "2").put("msg", "device blocked");
                    }
                    JSONObject data = new JSONObject().put("uid", q.get("user_id")).put("uname", q.get("userName"))
                            .put("tokenid", md5(q.get("token") + q.get("time"))).put("timestamp", q.get("time"));
                    return new JSONObject().put("code", "0").put("data", data);
                }
            });
            server.createContext("/api/login.php", new Handler() {
                JSONObject answer(HttpExchange exchange, Map<String, String> q) throws Exception {
                    String uname = q.get("uname");
                    if (uname == null || !accounts.containsKey(uname) || !accounts.get(uname).equals(q.get("pwd"))) {
                        return new JSONObject().put("ret", 1).put("msg", "wrong account or password");
                    }
                    return loggedIn(uname);
                }
            });
            server.createContext("/api/quick_login.php", new Handler() {
                JSONObject answer(HttpExchange exchange, Map<String, String> q) throws Exception {
                    String uname = q.get("uname");
                    String pwd = q.get("pwd");
                    if (!md5(uname + "C0000016P0000246" + pwd + uname).equals(q.get("sign"))) {
                        return new JSONObject().put("ret", 2).put("msg", "sign error");
                    }
                    if (!pwd.equals(accounts.computeIfAbsent(uname, name -> pwd))) {
                        return new JSONObject().put("ret", 3).put("msg", "account exists");
                    }
                    return loggedIn(uname);
                }
            });
            server.start();
        }
        Constants.MINI_GAME_URL = base + "/api/mini_games.php";
        Constants.LOGIN_VERIFY_URL = base + "/api/v2/7477/login";
        Constants.LOGIN_URL = base + "/api/login.php";
        Constants.QUICK_LOGIN_URL = base + "/api/quick_login.php";
    }

    /** The page address the mini-game server gives for a game and package. */
    public static String gameUrl(String game, String pkg) {
        return base + "/game/" + game + "/index.html?package_name=" + pkg;
    }

    private static JSONObject loggedIn(String uname) throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject msg = new JSONObject().put("uid", String.valueOf(Math.abs(uname.hashCode())))
                .put("timestamp", timestamp).put("tokenid", md5(uname + timestamp)).put("uname", uname)
                .put("bind_mail", "0");
        return new JSONObject().put("ret", 0).put("msg", msg);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Reads the query and a form body, answers JSON. */
    abstract static class Handler implements HttpHandler {
        abstract JSONObject answer(HttpExchange exchange, Map<String, String> fields) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> fields = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] out;
            try {
                out = answer(exchange, fields).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }
}
