// Stand-in for the game's account server (not rebuilt): answers the SDK's form-encoded POSTs at the
// paths of protocols 1, 2, 3, 4 and 21 (SdkConfig.Urls.PROTOCOL_URLS) and at
// /api/sdk/account/reset_quick, and the region lookup.
// Players are kept in memory: each gets an app uid and a fresh app token per login, a lilith
// password login gets a platform uid and access token, a wrong password or token is refused.
// Errors come as {"error":{"code":N,"message":"..."}} with HTTP 200, as HttpsEngine.ApiResponse reads.
package com.galnotra.stub.server;

import com.galnotra.sdk.SdkConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

final class AccountServer implements HttpHandler {

    static final String RESET_QUICK_PATH = "/api/sdk/account/reset_quick";
    static final String OUTBOX_PATH = "/stub/outbox";

    /** Error codes of this stand-in. */
    static final int ERR_MISSING = 1001;
    static final int ERR_PASSWORD = 1002;
    static final int ERR_NO_PLAYER = 1003;
    static final int ERR_TOKEN = 1004;
    static final int ERR_BOUND = 1005;
    static final int ERR_CODE = 1006;

    /** Login type numbers of LoginType: 0 quick, 1 lilith and mobile (password). */
    private static final int TYPE_QUICK = 0;
    private static final int TYPE_PASSWORD = 1;

    private static final class Player {
        final long appUid;
        String appToken;
        final TreeSet<Integer> bindings = new TreeSet<>();
        long uid;
        String accessToken;

        Player(long appUid) {
            this.appUid = appUid;
        }
    }

    private final Map<String, Integer> protocols = new HashMap<>();
    private final Map<Long, Player> players = new HashMap<>();
    /** "type:player_id" to app uid */
    private final Map<String, Long> logins = new HashMap<>();
    /** "type:player_id" to the encoded password */
    private final Map<String, String> passwords = new HashMap<>();
    /** player id to the last code sent there */
    private final Map<String, String> outbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextAppUid = 100001;
    private long nextUid = 900001;

    void register(HttpServer server) {
        for (Map.Entry<Integer, String> url : SdkConfig.Urls.PROTOCOL_URLS.entrySet()) {
            protocols.put(url.getValue(), url.getKey());
            server.createContext(url.getValue(), this);
        }
        server.createContext(RESET_QUICK_PATH, this);
        server.createContext(OUTBOX_PATH, this);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (exchange.getRequestURI().getRawQuery() != null) {
            form = exchange.getRequestURI().getRawQuery() + "&" + form;
        }
        JSONObject reply;
        try {
            reply = answer(path, parseForm(form));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    /**
     * @return the reply for a path, or null for a path this server does not serve
     */
    synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (RESET_QUICK_PATH.equals(path)) {
            return resetQuick(form);
        }
        if (OUTBOX_PATH.equals(path)) {
            String code = outbox.get(form.get("to"));
            return code == null ? error(ERR_NO_PLAYER, "nothing sent to " + form.get("to"))
                    : new JSONObject().put("code", code);
        }
        if (StubServer.LOOKUP_PATH.equals(path)) {
            return lookUp(form);
        }
        Integer protocol = protocols.get(path);
        if (protocol == null) {
            return null;
        }
        switch (protocol) {
            case 1:
                return login(form);
            case 2:
                return passwordLogin(form);
            case 3:
                return lilithLogin(form);
            case 4:
                return submitCode(form);
            case 21:
                return sendCode(form.get("player_id"));
            default:
                return null;
        }
    }

    /**
     * Protocol 1: logs in by type and player_id (a quick login may send only android_id),
     * registering an unknown player. A password login (type 1) must bring the stored password and
     * gets a platform uid and access token; the other types need a non-empty pass (the third
     * party's token).
     */
    private JSONObject login(Map<String, String> form) throws JSONException {
        int type = intParam(form, "type");
        String playerId = form.get("player_id");
        if (type == TYPE_QUICK && empty(playerId)) {
            playerId = form.get("android_id");
        }
        String pass = form.get("pass");
        if (type < 0 || empty(playerId) || (type != TYPE_QUICK && empty(pass))) {
            return error(ERR_MISSING, "type, player_id and pass are required");
        }
        String key = type + ":" + playerId;
        Long appUid = logins.get(key);
        Player player;
        if (appUid == null) {
            player = newPlayer();
            bind(player, key, type, pass);
        } else {
            player = players.get(appUid);
            if (type == TYPE_PASSWORD && !pass.equals(passwords.get(key))) {
                return error(ERR_PASSWORD, "wrong password");
            }
        }
        JSONObject reply = session(player).put("is_reg", appUid == null)
                .put("bindings", new JSONArray(player.bindings));
        return platform(player, reply);
    }

    /**
     * Protocol 2: player_id and pass of a password account.
     */
    private JSONObject passwordLogin(Map<String, String> form) throws JSONException {
        if (empty(form.get("player_id")) || empty(form.get("pass"))) {
            return error(ERR_MISSING, "player_id and pass are required");
        }
        String key = TYPE_PASSWORD + ":" + form.get("player_id");
        Long appUid = logins.get(key);
        if (appUid == null) {
            return error(ERR_NO_PLAYER, "no such player");
        }
        if (!form.get("pass").equals(passwords.get(key))) {
            return error(ERR_PASSWORD, "wrong password");
        }
        Player player = players.get(appUid);
        return platform(player, session(player));
    }

    /**
     * Protocol 3: with is_reg=1 binds player_id and pass (of the given type) to the account of
     * app_uid and app_token; otherwise a password login of that type.
     */
    private JSONObject lilithLogin(Map<String, String> form) throws JSONException {
        int type = intParam(form, "type");
        String playerId = form.get("player_id");
        String pass = form.get("pass");
        if (type < 0 || empty(playerId) || empty(pass)) {
            return error(ERR_MISSING, "type, player_id and pass are required");
        }
        String key = type + ":" + playerId;
        Long owner = logins.get(key);
        Player player;
        if ("1".equals(form.get("is_reg"))) {
            player = sessionPlayer(form);
            if (player == null) {
                return error(ERR_TOKEN, "invalid app_uid or app_token");
            }
            if (owner != null && owner != player.appUid) {
                return error(ERR_BOUND, "player_id already bound to another account");
            }
            bind(player, key, type, pass);
        } else {
            if (owner == null) {
                return error(ERR_NO_PLAYER, "no such player");
            }
            if (!pass.equals(passwords.get(key))) {
                return error(ERR_PASSWORD, "wrong password");
            }
            player = players.get(owner);
        }
        return platform(player, session(player));
    }

    /**
     * Protocol 4: the code sent to player_id (protocol 21) sets a new password.
     */
    private JSONObject submitCode(Map<String, String> form) throws JSONException {
        String playerId = form.get("player_id");
        if (empty(playerId) || empty(form.get("pass")) || empty(form.get("code"))) {
            return error(ERR_MISSING, "player_id, pass and code are required");
        }
        String key = TYPE_PASSWORD + ":" + playerId;
        if (!logins.containsKey(key)) {
            return error(ERR_NO_PLAYER, "no such player");
        }
        if (!form.get("code").equals(outbox.get(playerId))) {
            return error(ERR_CODE, "wrong code");
        }
        outbox.remove(playerId);
        passwords.put(key, form.get("pass"));
        return new JSONObject().put("player_id", playerId);
    }

    /**
     * Protocol 21: sends a fresh six-digit code to a known password player.
     */
    private JSONObject sendCode(String playerId) throws JSONException {
        if (empty(playerId)) {
            return error(ERR_MISSING, "player_id is required");
        }
        if (!logins.containsKey(TYPE_PASSWORD + ":" + playerId)) {
            return error(ERR_NO_PLAYER, "no such player");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(playerId, code);
        return new JSONObject().put("sent_to", playerId);
    }

    /**
     * reset_quick: unbinds the account's quick logins, so the device's next quick login makes a
     * new account.
     */
    private JSONObject resetQuick(Map<String, String> form) throws JSONException {
        Player player = sessionPlayer(form);
        if (player == null) {
            return error(ERR_TOKEN, "invalid app_uid or app_token");
        }
        int removed = 0;
        for (Iterator<Map.Entry<String, Long>> it = logins.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> login = it.next();
            if (login.getKey().startsWith(TYPE_QUICK + ":") && login.getValue() == player.appUid) {
                it.remove();
                removed++;
            }
        }
        player.bindings.remove(TYPE_QUICK);
        return new JSONObject().put("app_uid", player.appUid).put("removed", removed);
    }

    /**
     * Region lookup: the region of a known login (this stand-in serves region 0 only).
     */
    private JSONObject lookUp(Map<String, String> form) throws JSONException {
        Long appUid = logins.get(form.get("type") + ":" + form.get("player_id"));
        if (appUid == null) {
            return error(ERR_NO_PLAYER, "no such player");
        }
        return new JSONObject().put("app_uid", appUid).put("region", 0);
    }

    private Player newPlayer() {
        Player player = new Player(nextAppUid++);
        players.put(player.appUid, player);
        return player;
    }

    private void bind(Player player, String key, int type, String pass) {
        logins.put(key, player.appUid);
        player.bindings.add(type);
        if (type == TYPE_PASSWORD) {
            passwords.put(key, pass);
        }
    }

    /**
     * A fresh app token for the player, in a reply carrying app_uid and app_token.
     */
    private JSONObject session(Player player) throws JSONException {
        player.appToken = token();
        return new JSONObject().put("app_uid", player.appUid).put("app_token", player.appToken);
    }

    /**
     * Adds uid and a fresh access_token when the player has a password login.
     */
    private JSONObject platform(Player player, JSONObject reply) throws JSONException {
        if (player.bindings.contains(TYPE_PASSWORD)) {
            if (player.uid == 0) {
                player.uid = nextUid++;
            }
            player.accessToken = token();
            reply.put("uid", player.uid).put("access_token", player.accessToken);
        }
        return reply;
    }

    private Player sessionPlayer(Map<String, String> form) {
        Player player = null;
        try {
            player = players.get(Long.parseLong(form.get("app_uid")));
        } catch (RuntimeException e) {
            // no or no numeric app_uid
        }
        return player != null && player.appToken != null && player.appToken.equals(form.get("app_token"))
                ? player : null;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static int intParam(Map<String, String> form, String name) {
        try {
            return Integer.parseInt(form.get(name).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
