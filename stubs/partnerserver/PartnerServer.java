/*
 * Checks no token or signature: /sdk/login/verify signs in any non-empty authtoken, and a
 * /partner/pay/ check passes for any order id this server created, whatever else the request
 * holds.
 */
package partnerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the partner server, which can't be had here: a small HTTP server on this machine
 * (127.0.0.1) that keeps accounts and orders in memory and answers from what it was sent, in the
 * envelope {"code":0,"msg":"","data":{...}}; the partner pay check answers {"result":0} for an
 * order it created. Every request is kept in `requests`, with its path under "path".
 */
public class PartnerServer {
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final HttpServer server;

    public PartnerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests that reached a path starting with the given one. */
    public List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (request.get("path").startsWith(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        p.put("path", path);
        requests.add(p);
        String reply;
        try {
            reply = answer(path, p, "http://" + exchange.getRequestHeaders().getFirst("Host")).toString();
        } catch (JSONException e) {
            reply = "{\"code\":500,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> p, String host) throws JSONException {
        switch (path) {
            case "/sdk/login/verify":
                return login("vivo", p.get("cp_openId"), p.get("authtoken"));
            case "/sdk/login/third":
                return empty(p.get("app_id")) ? fail("缺少app_id") : login(p.get("type"), p.get("code"), p.get("code"));
            case "/sdk/order":
                if (empty(p.get("userID"))) {
                    return fail("缺少userID");
                }
                String orderId = "PO" + ids.incrementAndGet();
                orders.put(orderId, p);
                return ok(new JSONObject().put("orderId", orderId).put("payType", 1)
                        .put("callback_url", host + "/sdk/notify").put("accessKey", UUID.randomUUID().toString()));
            case "/sdk/pay":
                Map<String, String> order = orders.get(String.valueOf(p.get("order_id")));
                if (order == null || !order.get("userID").equals(p.get("user_id"))) {
                    return fail("订单不存在");
                }
                return ok(new JSONObject().put("order_id", p.get("order_id")).put("money", order.get("money")));
            case "/sdk/event":
                return ok(new JSONObject());
            default:
                if (path.startsWith("/partner/pay/")) {
                    return new JSONObject().put("result", orders.containsKey(String.valueOf(p.get("bdCpOrderNumber"))) ? 0 : 1);
                }
                return fail("unknown path " + path);
        }
    }

    /** Signs in the account `type:name`, made on its first login; an empty token is refused. */
    private JSONObject login(String type, String name, String token) throws JSONException {
        if (empty(name) || empty(token)) {
            return fail("登录验证失败");
        }
        String userId = accounts.computeIfAbsent(type + ":" + name, key -> String.valueOf(ids.incrementAndGet()));
        return ok(new JSONObject().put("user_id", userId).put("token", UUID.randomUUID().toString())
                .put("username", type + "_" + name));
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg);
    }
}
