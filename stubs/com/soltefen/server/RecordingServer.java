/*
 * Stands in for the recording server of the session-recording SDK (com.soltefen.mobile): the
 * configuration endpoint GET [cuid/]thickclient/config/<appid> and the report endpoint
 * POST [cuid/]thickclient/report/<appid>/glassbox, bound to 127.0.0.1.
 */
package com.soltefen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Serves the configuration registered for each application id, numbered with a version
 * (_cls_cfgver) that grows with each change, and takes the reports of registered applications:
 * each event must name itself and its session. An answer carries the session id as "clse"; an
 * unknown application gets 404 and a malformed report 400.
 */
public class RecordingServer {

    public final HttpServer server;
    public final Map<String, JSONObject> configurations = new ConcurrentHashMap<>();
    public final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
    public int version;

    public RecordingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address the SDK's url setting points at.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void setConfiguration(String appId, JSONObject configuration) throws JSONException {
        configurations.put(appId, new JSONObject(configuration.toString()).put("_cls_cfgver", String.valueOf(++version)));
    }

    /**
     * The next event reported, with the application id added, or null after the timeout.
     */
    public JSONObject takeEvent(long timeoutMs) throws InterruptedException {
        return events.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    public final void handle(HttpExchange exchange) throws IOException {
        List<String> path = Arrays.asList(exchange.getRequestURI().getPath().split("/"));
        int at = path.indexOf("thickclient");
        String kind = at >= 0 && path.size() > at + 2 ? path.get(at + 1) : "";
        String appId = kind.isEmpty() ? "" : path.get(at + 2);
        JSONObject configuration = configurations.get(appId);
        try {
            if (configuration == null) {
                answer(exchange, 404, "{}");
            } else if (kind.equals("config") && exchange.getRequestMethod().equals("GET")) {
                answer(exchange, 200, configuration.toString());
            } else if (kind.equals("report") && exchange.getRequestMethod().equals("POST")) {
                JSONArray reported = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("events");
                String sessionId = null;
                for (int i = 0; i < reported.length(); i++) {
                    JSONObject event = reported.getJSONObject(i);
                    event.getString("name");
                    sessionId = event.getString("sessionId");
                    events.add(event.put("appId", appId));
                }
                answer(exchange, 200, new JSONObject().put("clse", sessionId).put("_cls_cfgver", configuration.getString("_cls_cfgver")).toString());
            } else {
                answer(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            answer(exchange, 400, "{}");
        }
    }

    public static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
