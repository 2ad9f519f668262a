/*
 * Stand-in for the SDK's own server (not the real one), JDK only: user/verify and pay/data on
 * 127.0.0.1. Run: java stubs/server/SdkServer.java
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkServer {

    /** As in the shipped server_url. */
    public static final int DEFAULT_PORT = 18960;

    /** As in the wancms stand-in. */
    public static final String SIGN_KEY = "wancms-stand-in-key";

    private static final String[] VERIFY_FIELDS = {"app_id", "user_id", "username", "logintime", "sign"};

    private static final String[] PAY_FIELDS = {"user_id", "app_id", "price", "order_id", "server_id", "role_id",
            "ext1", "ext2", "sdk_version", "first_app", "second_app", "money_enough"};

    private final Set<String> verifiedUsers = ConcurrentHashMap.newKeySet();

    private final String signKey;

    private final HttpServer server;

    public SdkServer(int port, String signKey) throws IOException {
        this.signKey = signKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new SdkServer(DEFAULT_PORT, SIGN_KEY);
        System.out.println("SDK server stand-in on http://127.0.0.1:" + DEFAULT_PORT + "/");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String reply = path.equals("/user/verify") ? verify(form) : path.equals("/pay/data") ? payData(form) : error(404, "未知接口 " + path);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String verify(Map<String, String> form) {
        if (!form.keySet().containsAll(Arrays.asList(VERIFY_FIELDS))) {
            return error(1, "缺少参数");
        }
        if (!Integer.toHexString((form.get("username") + form.get("logintime") + signKey).hashCode()).equals(form.get("sign"))) {
            return error(2, "签名错误");
        }
        verifiedUsers.add(form.get("user_id"));
        return "{\"code\":0,\"msg\":\"ok\",\"token\":" + quote(UUID.randomUUID().toString()) + ",\"unique_key\":\"\"}";
    }

    private String payData(Map<String, String> form) {
        if (!form.keySet().containsAll(Arrays.asList(PAY_FIELDS))) {
            return error(1, "缺少参数");
        }
        if (!verifiedUsers.contains(form.get("user_id"))) {
            return error(3, "用户未登录");
        }
        int price = Integer.parseInt(form.get("price"));
        if (price <= 0) {
            return error(4, "价格错误");
        }
        String payData = "{\"money\":" + quote(BigDecimal.valueOf(price, 2).stripTrailingZeros().toPlainString())
                + ",\"productname\":\"\",\"productdesc\":\"\",\"attach\":" + quote(form.get("order_id")) + "}";
        String flagMsg = "first_app=" + form.get("first_app") + ",second_app=" + form.get("second_app")
                + ",money_enough=" + form.get("money_enough");
        return "{\"code\":0,\"msg\":\"ok\",\"pay_data\":" + quote(payData) + ",\"flag_msg\":" + quote(flagMsg) + "}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
