/*
 * Stands in for the PayU servers the SDK talks to: the payment endpoint (intent initiate reply and
 * collect page), the verify endpoint (returnUrl), the command API, the analytics endpoint and the
 * crash store. It binds to 127.0.0.1 and keeps every transaction it was sent. As a payment service
 * it answers unpaid: a transaction counts as paid only once its txnid is in {@link #paid}.
 */
package com.payu.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayUServer {

    /**
     * One payment the server was sent.
     */
    public static final class Transaction {
        public String txnid;
        public String amount;
        public String referenceId;
        public String token;
        /**
         * "pending" until the SDK finishes, cancels or fails it.
         */
        public String status = "pending";
        public String failureReason;
    }

    public final HttpServer server;
    public final String baseUrl;
    /**
     * Socket.IO push service base URL given to intent payments; null disables push.
     */
    public String pushServiceUrl;
    /**
     * Txnids that the payer's bank confirmed.
     */
    public final Set<String> paid = Collections.synchronizedSet(new HashSet<>());
    public final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    public final List<JSONObject> analyticsEvents = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> crashEvents = Collections.synchronizedList(new ArrayList<>());
    public final List<String> crashAuthHeaders = Collections.synchronizedList(new ArrayList<>());

    /** Starts the server on 127.0.0.1 at port, or at a free port when port is 0. */
    public PayUServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/_payment", exchange -> reply(exchange, payment(form(exchange)), "text/html"));
        server.createContext("/verify", exchange -> reply(exchange, verify(form(exchange)).toString(), "application/json"));
        server.createContext("/merchant/postservice", exchange -> reply(exchange, command(form(exchange)).toString(), "application/json"));
        server.createContext("/analytics", exchange -> reply(exchange, analytics(form(exchange)).toString(), "application/json"));
        server.createContext("/crash/store", exchange -> {
            crashAuthHeaders.add(exchange.getRequestHeaders().getFirst("X-Sentry-Auth"));
            reply(exchange, crash(body(exchange)).toString(), "application/json");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs the PayU stand-ins alone at the ports the app's manifest names: this server at the port
     * given (default 8091) and the push service at the next one.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        PayUServer payments = new PayUServer(port);
        payments.pushServiceUrl = new PushServer(payments, port + 1).baseUrl;
        System.out.println("PayU listening at " + payments.baseUrl + ", push service at " + payments.pushServiceUrl
                + " (run the app with -Dnortetor.payu.url=" + payments.baseUrl + "/_payment)");
    }

    /**
     * With txn_s2s_flow=2 the intent initiate reply, else the collect page whose script reports the
     * transaction's state through the PayU JavaScript bridge.
     */
    private String payment(Map<String, String> form) {
        Transaction transaction = new Transaction();
        transaction.txnid = form.get("txnid");
        transaction.amount = form.get("amount");
        transaction.referenceId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        transaction.token = UUID.randomUUID().toString();
        transactions.put(transaction.referenceId, transaction);
        if (!"2".equals(form.get("txn_s2s_flow"))) {
            String response = JSONObject.quote(verifyReply(transaction).toString());
            String result = paid.contains(transaction.txnid) ? "onPayuSuccess" : "onPayuFailure";
            return "<html><body><script>PayU." + result + "(" + response + ");</script></body></html>";
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("merchantName", "Merchant " + form.get("key"));
            reply.put("merchantVpa", "merchant@payu");
            reply.put("referenceId", transaction.referenceId);
            reply.put("amount", transaction.amount);
            reply.put("txnId", transaction.txnid);
            reply.put("token", transaction.token);
            reply.put("returnUrl", baseUrl + "/verify");
            reply.put("upiPushDisabled", pushServiceUrl == null ? "1" : "0");
            reply.put("pushServiceUrl", pushServiceUrl == null ? "" : pushServiceUrl);
            reply.put("upiServicePollInterval", "1");
            reply.put("sdkUpiPushExpiry", "30");
            reply.put("sdkUpiVerificationInterval", "1");
            reply.put("apps", new JSONArray());
            reply.put("vpaRegex", "^[\\w.-]+@[\\w]+$");
            reply.put("status", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply.toString();
    }

    /**
     * Applies the SDK's verify call (intent: token and action, else txnStatus) and answers the
     * transaction's resulting state.
     */
    private JSONObject verify(Map<String, String> form) {
        Transaction transaction = null;
        for (Transaction candidate : transactions.values()) {
            if (candidate.token.equals(form.get("token")) || candidate.txnid.equals(form.get("txnid"))) {
                transaction = candidate;
            }
        }
        if (transaction == null) {
            return new JSONObject(Map.of("status", 0, "msg", "unknown transaction"));
        }
        String action = form.containsKey("action") ? form.get("action") : form.get("txnStatus");
        transaction.failureReason = form.get("failureReason");
        if ("cancelTxn".equals(action) || "cancel".equalsIgnoreCase(action)) {
            transaction.status = "cancelled";
        } else if ("failTxn".equals(action) || "failure".equalsIgnoreCase(action)) {
            transaction.status = "failure";
        } else {
            finish(transaction);
        }
        return verifyReply(transaction);
    }

    /**
     * Settles a pending transaction by the bank's answer.
     */
    public void finish(Transaction transaction) {
        if ("pending".equals(transaction.status)) {
            transaction.status = paid.contains(transaction.txnid) ? "success" : "failure";
        }
    }

    /**
     * The verify reply: {"status":1,"result":{...}} with the transaction's state.
     */
    public JSONObject verifyReply(Transaction transaction) {
        try {
            JSONObject result = new JSONObject();
            result.put("status", "pending".equals(transaction.status) && paid.contains(transaction.txnid) ? "success" : transaction.status);
            result.put("txnid", transaction.txnid);
            result.put("mihpayid", transaction.referenceId);
            result.put("amount", transaction.amount);
            if (!"success".equals(result.getString("status"))) {
                result.put("error_Message", transaction.failureReason == null ? "Payment not received" : transaction.failureReason);
            }
            return new JSONObject().put("status", 1).put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject command(Map<String, String> form) {
        try {
            if ("validateVPA".equals(form.get("command"))) {
                String vpa = form.get("var1");
                return new JSONObject().put("status", "SUCCESS").put("vpa", vpa)
                        .put("isVPAValid", vpa != null && vpa.matches("^[\\w.-]+@[\\w]+$") ? 1 : 0);
            }
            return new JSONObject().put("status", 0).put("msg", "unknown command " + form.get("command"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject analytics(Map<String, String> form) {
        try {
            JSONArray events = new JSONArray(form.get("data"));
            for (int i = 0; i < events.length(); i++) {
                analyticsEvents.add(events.getJSONObject(i));
            }
            return new JSONObject().put("status", 1).put("command", form.get("command"));
        } catch (JSONException e) {
            return new JSONObject(Map.of("error", "data is not a JSON array"));
        }
    }

    private JSONObject crash(String body) {
        try {
            JSONObject event = new JSONObject(body);
            crashEvents.add(event);
            return new JSONObject().put("id", event.getString("event_id"));
        } catch (JSONException e) {
            return new JSONObject(Map.of("error", "invalid event"));
        }
    }


    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The form-encoded request body as a map.
     */
    public static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body(exchange).split("&")) {
            int separator = pair.indexOf('=');
            if (separator > 0) {
                form.put(URLDecoder.decode(pair.substring(0, separator), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(separator + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void reply(HttpExchange exchange, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
