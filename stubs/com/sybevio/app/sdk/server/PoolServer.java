// Small replacement of the Pool SDK server, on localhost at the port and paths of the settings'
// logincheckurl and createorderurl: a login check and an order call, answering JSON.
package com.sybevio.app.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sybevio.app.sdk.framework.PoolSdkConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class PoolServer {

    private static HttpServer server;
    private static final Set<String> knownOpenIds = new HashSet<>();

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URL login = new URL(PoolSdkConfig.getConfigByKey("logincheckurl"));
        URL order = new URL(PoolSdkConfig.getConfigByKey("createorderurl"));
        server = HttpServer.create(new InetSocketAddress(login.getHost(), login.getPort()), 0);
        server.createContext(login.getPath(), exchange -> {
            Map<String, String> form = readForm(exchange);
            String openId = form.get("open_id");
            if (form.get("token") == null || openId == null) {
                answer(exchange, Map.of("code", 1, "msg", "token and open_id are needed"));
            } else {
                answer(exchange, Map.of("code", 0, "other", String.valueOf(knownOpenIds.add(openId))));
            }
        });
        server.createContext(order.getPath(), exchange -> {
            Map<String, String> form = readForm(exchange);
            String amount = form.get("amount");
            if (form.get("user_id") == null) {
                answer(exchange, Map.of("code", 1, "msg", "not logged in"));
            } else if (amount == null || !amount.matches("0*[1-9][0-9]{0,8}")) {
                answer(exchange, Map.of("code", 2, "msg", "bad amount " + amount));
            } else {
                answer(exchange, Map.of("code", 0, "queryId", UUID.randomUUID().toString(),
                        "productId", "pool." + Integer.parseInt(amount), "currency", "CNY"));
            }
        });
        server.start();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, Map<String, ?> json) throws IOException {
        byte[] bytes = new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
