// Stand-in server for the servers this app talks to, none of which can be reached here: the hub's
// order server (create order), the MuMu API (account sign-in, pay order, channel order, pay
// records) and the game-event upload endpoint. It runs on the JDK's HttpServer on 127.0.0.1 and
// computes every answer from the request. startHere() points the app's settings at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInServer {

    /** Each request as "path body", in order of arrival. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port and points the app's settings at it.
     */
    public static StandInServer startHere() throws IOException {
        StandInServer standIn = new StandInServer(0);
        String base = standIn.baseUrl();
        System.setProperty("yofun.create.order.url", base + "/hub/create_order");
        System.setProperty("mumu.api.host", base + "/mumu");
        System.setProperty("mumu.event.upload.url", base + "/event/upload");
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + body);
        String answer;
        try {
            answer = answer(path, body.isEmpty() ? new JSONObject() : new JSONObject(body));
        } catch (JSONException e) {
            answer = refusal(400, "bad request: " + e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "/event/upload":
                return "OK";
            case "/hub/create_order": {
                int price = request.optInt("actual_price", 0);
                if (price <= 0) {
                    return refusal(9001, "invalid price");
                }
                JSONObject goods = request.optJSONObject("goods_info");
                JSONObject data = new JSONObject()
                        .put("appOrderId", "hub-" + request.optString("game_order_id"))
                        .put("productId", goods != null ? goods.optString("goods_id") : "")
                        .put("productName", goods != null ? goods.optString("goods_name") : "")
                        .put("actualPrice", price)
                        .put("callbackUrl", request.optString("notify_url"));
                return new JSONObject().put("code", 0).put("msg", "").put("data", data).toString();
            }
            case "/mumu/account/login": {
                long uid = Math.floorMod((request.optString("app_id") + ":" + request.optString("device_id")).hashCode(), 1000000000L) + 1;
                return success()
                        .put("uid", uid)
                        .put("game_uid", "g" + uid)
                        .put("token", digest("token:" + uid))
                        .put("game_token", digest("game:" + uid))
                        .put("nickname", "player" + uid)
                        .put("vip_level", uid % 10)
                        .put("source", 101)
                        .toString();
            }
            case "/mumu/pay/order": {
                JSONObject ext = new JSONObject(request.optString("ext_info", "{}"));
                if (ext.optDouble("pay_amount", 0) <= 0) {
                    return refusal(9001, "invalid price");
                }
                return success()
                        .put("order_id", "mumu-" + ext.optString("order_id"))
                        .put("pay_amount", ext.optString("pay_amount"))
                        .put("channel", "alipay")
                        .toString();
            }
            case "/mumu/pay/channel_order": {
                double amount = request.optDouble("amount", 0);
                if (amount <= 0) {
                    return refusal(9001, "invalid price");
                }
                String orderInfo = "out_trade_no=" + request.optString("goods_id")
                        + "&total_amount=" + amount
                        + "&subject=" + request.optString("order_desc");
                if ("ALISUPERQRPAY".equals(request.optString("pay_type"))) {
                    // a one-character placeholder, which the app replaces with the size it wants
                    orderInfo += "&picSize=X";
                }
                return success().put("order_info", orderInfo).toString();
            }
            case "/mumu/pay/records":
                return success().put("msg", "recorded " + request.optJSONArray("records").length()).toString();
            default:
                return refusal(404, "no such call: " + path);
        }
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok");
    }

    private static String refusal(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("msg", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
