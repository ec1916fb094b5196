// Stand-in for the SDK's servers, which can't be had here: role reports, the F1 channel's pay check and
// the Google pay notification, answered from what they are sent and what the server keeps. An order
// counts as paid only once markPaid (what the channel's server would tell it) has named it.
// Run: main [port], on 127.0.0.1, port 18090 (the settings file's) by default.
package com.sysaria.sdk.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {

    public static final int DEFAULT_PORT = 18090;

    /** Every request kept, in order, as its path, a space and its JSON body. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("SDK server stand-in at " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests alone: the channel's server has told this one that the order is paid. */
    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + body);
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/report/channel":
                answer.addProperty("code", 0);
                break;
            case "/payment/a_honghu/checkPay":
                JsonObject data = new JsonObject();
                data.addProperty("pay_result", paidOrders.contains(getString(request, "order_id")) ? 1 : 0);
                answer.addProperty("code", 0);
                answer.add("data", data);
                break;
            case "/payment/google/notify":
                answer.addProperty("code", getString(request, "token").isEmpty() ? 1 : 0);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String getString(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
