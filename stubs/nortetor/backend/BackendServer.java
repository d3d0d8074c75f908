/*
 * Stands in for the app's backend API server: every endpoint of nortetor.app.model.api.ApiInterface
 * (registration-flow settings, country list, OTP login, sessions, auto-login, deep links, logout,
 * one-tap sign-in, partial registration, language change, payment orders). Binds to 127.0.0.1 only.
 */
package nortetor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend: members keyed by country code and number, OTPs, sessions (RTN/ATN), one-tap codes and
 * orders, all in memory. Each answer carries RESPONSECODE 1 with ERRCODE 0 on success; refusals
 * carry RESPONSECODE 2, an ERRCODE and MESSAGE. Issued OTPs are printed to standard output.
 */
public final class BackendServer {
    /** How often an OTP may be sent again after the first one. */
    static final int OTP_LIMIT = 2;
    /** Price of each package a member can buy, in rupees. */
    static final Map<String, String> PACKAGES = Map.of("1", "1500", "2", "2500", "3", "4000");
    /** The countries offered at login, dialling code to name; the first is the suggested one. */
    static final Map<Integer, String> COUNTRIES = new LinkedHashMap<>();

    static {
        COUNTRIES.put(91, "India");
        COUNTRIES.put(1, "USA");
        COUNTRIES.put(44, "UK");
        COUNTRIES.put(971, "UAE");
        COUNTRIES.put(65, "Singapore");
    }

    /** A member of the service. */
    public static final class Member {
        final String id;
        final int mcode;
        final String mobile;
        final long since = System.currentTimeMillis();
        boolean deactivated;
        String language = "en";
        String membership = "Free";
        String otp;
        int resends;

        Member(String id, int mcode, String mobile) {
            this.id = id;
            this.mcode = mcode;
            this.mobile = mobile;
        }
    }

    /** A payment order; paid is set once the payment service confirms it. */
    public static final class Order {
        public final String memberId;
        public final String amount;
        public boolean paid;

        Order(String memberId, String amount) {
            this.memberId = memberId;
            this.amount = amount;
        }
    }

    /** Orders by order id (the PayU transaction id names the same order). */
    public final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Member> members = new HashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Map<String, String[]> oneTapCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final HttpServer server;
    private boolean oneTapEnabled = true;
    /** The service's settings WEBLOGIN (sign-in on the web page) and GLASSBOXENABLE (session recording): "1" or "0". */
    private String webLogin = "0";
    private String recording = "0";

    /** Starts the server on 127.0.0.1 at port, or at a free port when port is 0. */
    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app (the setting nortetor.api.url). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a member with the mobile number under the country code and returns the member id. */
    public synchronized String addMember(int mcode, String mobile, boolean deactivated) {
        Member member = new Member("M" + (1000001 + members.size()), mcode, mobile);
        member.deactivated = deactivated;
        members.put(mcode + "-" + mobile, member);
        return member.id;
    }

    public synchronized void setOneTapEnabled(boolean enabled) {
        oneTapEnabled = enabled;
    }

    public synchronized void setWebLogin(boolean on) {
        webLogin = on ? "1" : "0";
    }

    public synchronized void setRecordingEnabled(boolean on) {
        recording = on ? "1" : "0";
    }

    /** Deactivates the member's profile (or activates it again), as the service's staff do. */
    public synchronized void setDeactivated(String id, boolean deactivated) {
        byId(id).deactivated = deactivated;
    }

    /**
     * The one-tap provider's authorization step: records that the owner of the number consented,
     * bound to the PKCE challenge, and returns the authorization code for the app.
     */
    public synchronized String issueOneTapCode(String codeChallenge, int mcode, String mobile) {
        String code = token(16);
        oneTapCodes.put(code, new String[]{codeChallenge, String.valueOf(mcode), mobile});
        return code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        JsonObject answer;
        synchronized (this) {
            if (exchange.getRequestMethod().equals("GET")) {
                answer = deepLink(uri.getPath());
            } else {
                String path = uri.getPath();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = answer(path.substring(path.lastIndexOf('/') + 1), form(body));
            }
        }
        byte[] bytes = (answer == null ? "{}" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "registrationflow": {
                JsonObject r = new JsonObject();
                r.addProperty("WEBVIEWURL", webUrl("register", "LANG=" + p.get("LANG")));
                r.addProperty("WEBLOGIN", webLogin);
                r.addProperty("MAXPHOTOADD", "10");
                return ok(r);
            }
            case "countrylist": {
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, String> c : COUNTRIES.entrySet()) {
                    JsonObject country = new JsonObject();
                    country.addProperty("VALUE", c.getValue() + " (+" + c.getKey() + ")");
                    country.addProperty("CCODE", c.getKey());
                    country.addProperty("COUNTRYKEY", c.getValue());
                    list.add(country);
                }
                JsonObject r = new JsonObject();
                r.add("TOPCOUNTRYLIST", list);
                r.addProperty("CCODE", COUNTRIES.keySet().iterator().next());
                return ok(r);
            }
            case "truecallerflag": {
                JsonObject r = new JsonObject();
                r.addProperty("TRUECALLENABLE", oneTapEnabled ? "1" : "0");
                return ok(r);
            }
            case "loginotp":
                return loginOtp(p);
            case "verifyotp":
                return verifyOtp(p);
            case "resendotp":
                return resendOtp(p);
            case "autologin":
                return autoLogin(p);
            case "truecallerlogin":
                return oneTapLogin(p);
            case "logout": {
                Member member = session(p);
                if (member == null) return refused(2, "Invalid session");
                sessions.remove(p.get("RTN"));
                return ok(null);
            }
            case "changelanguage": {
                Member member = session(p);
                if (member == null) return refused(2, "Invalid session");
                member.language = p.get("LANG");
                return ok(null);
            }
            case "partialregistration": {
                Member member = session(p);
                if (member == null) return refused(2, "Invalid session");
                JsonObject r = new JsonObject();
                r.addProperty("WEBVIEWURL", webUrl("register", "ID=" + member.id + "&MSGTYPE=" + p.get("MSGTYPE")));
                return ok(r);
            }
            case "createorder":
                return createOrder(p);
            case "verifyorder":
                return verifyOrder(p);
            default:
                return null;
        }
    }

    private JsonObject loginOtp(Map<String, String> p) {
        String mobile = p.getOrDefault("MOBILENO", "");
        if (!mobile.matches("[0-9]{5,15}")) {
            JsonObject r = new JsonObject();
            r.addProperty("MSG", "Please enter a valid mobile number");
            return refused(3, r);
        }
        Member member = members.get(p.get("MCODE") + "-" + mobile);
        if (member == null) {
            // A number without a member goes on to registration on the web page.
            JsonObject r = new JsonObject();
            r.addProperty("LOGINFLAG", "0");
            r.addProperty("WEBVIEWURL", webUrl("register", "MOBILENO=" + mobile + "&MCODE=" + p.get("MCODE")));
            r.addProperty("MAXPHOTOADD", "10");
            return refused(4, r);
        }
        if (member.deactivated) return deactivated(member);
        member.otp = otp();
        member.resends = 0;
        System.out.println("OTP for +" + member.mcode + " " + member.mobile + ": " + member.otp);
        JsonObject r = new JsonObject();
        r.addProperty("MATRIID", member.id);
        r.addProperty("GLASSBOXENABLE", recording);
        r.addProperty("OTPLIMIT", String.valueOf(OTP_LIMIT));
        r.addProperty("LOGINFLAG", "1");
        return ok(r);
    }

    private JsonObject verifyOtp(Map<String, String> p) {
        Member member = byId(p.get("ID"));
        if (member == null || member.otp == null || !member.otp.equals(p.get("OTP"))) {
            return refused(1, "The OTP you entered is incorrect");
        }
        member.otp = null;
        JsonObject r = memberDetails(member);
        r.addProperty("MSG", "success");
        return withSession(ok(r), member);
    }

    private JsonObject resendOtp(Map<String, String> p) {
        Member member = byId(p.get("ID"));
        if (member == null || member.otp == null) return refused(2, "Please request a new OTP");
        if (member.resends >= OTP_LIMIT) return refused(1, "You have reached the OTP resend limit");
        member.resends++;
        member.otp = otp();
        System.out.println("OTP for +" + member.mcode + " " + member.mobile + ": " + member.otp);
        return ok(null);
    }

    private JsonObject autoLogin(Map<String, String> p) {
        Member member = session(p);
        if (member == null || !member.id.equals(p.get("ID"))) return refused(2, "Invalid session");
        if (member.deactivated) return deactivated(member);
        String rtn = p.get("RTN");
        String atn = token(16);
        sessions.put(rtn, new String[]{member.id, atn});
        JsonObject r = memberDetails(member);
        String msgType = p.getOrDefault("MSGTYPE", "");
        r.addProperty("WEBVIEWNOTIFICATION", msgType.isEmpty() || msgType.equals("0") ? "1" : "0");
        r.addProperty("PROFILEDEACTIVATESTATUS", "0");
        JsonObject answer = ok(r);
        answer.addProperty("RTN", rtn);
        answer.addProperty("ATN", atn);
        return answer;
    }

    /** Exchanges a one-tap authorization code: the verifier must hash to the code's challenge. */
    private JsonObject oneTapLogin(Map<String, String> p) {
        String[] grant = oneTapCodes.remove(p.getOrDefault("TCODE", ""));
        String verifier = p.getOrDefault("CODEVERIFIER", "");
        if (grant == null || !grant[0].equals(challenge(verifier))) {
            JsonObject r = new JsonObject();
            r.addProperty("MSG", "One-tap sign-in could not be verified");
            return refused(1, r);
        }
        Member member = members.get(grant[1] + "-" + grant[2]);
        if (member == null) {
            JsonObject r = new JsonObject();
            r.addProperty("LOGINFLAG", "0");
            r.addProperty("MOBILENO", grant[2]);
            r.addProperty("MCODE", Integer.parseInt(grant[1]));
            r.addProperty("WEBVIEWURL", webUrl("register", "MOBILENO=" + grant[2] + "&MCODE=" + grant[1]));
            r.addProperty("MAXPHOTOADD", "10");
            return refused(4, r);
        }
        if (member.deactivated) return deactivated(member);
        JsonObject r = memberDetails(member);
        r.addProperty("MATRIID", member.id);
        r.addProperty("MOBILENO", member.mobile);
        r.addProperty("MCODE", member.mcode);
        r.addProperty("GLASSBOXENABLE", recording);
        r.addProperty("LOGINFLAG", "1");
        return withSession(ok(r), member);
    }

    private JsonObject createOrder(Map<String, String> p) {
        Member member = session(p);
        if (member == null) return orderRefused(2, "Invalid session");
        String amount = PACKAGES.get(p.get("productId"));
        if (amount == null) return orderRefused(1, "This package is not available");
        String orderId = "order_" + token(8);
        orders.put(orderId, new Order(member.id, amount));
        JsonObject answer = ok(null);
        answer.addProperty("orderId", orderId);
        answer.addProperty("txnid", orderId);
        answer.addProperty("amount", amount);
        answer.addProperty("currency", "INR");
        answer.addProperty("productinfo", p.get("name"));
        answer.addProperty("firstname", member.id);
        answer.addProperty("email", member.id.toLowerCase() + "@mail.example");
        answer.addProperty("phone", member.mobile);
        answer.addProperty("surl", webUrl("payment/success", "ID=" + member.id));
        answer.addProperty("furl", webUrl("payment/failure", "ID=" + member.id));
        answer.addProperty("hash", hex(digest("SHA-512", orderId + "|" + amount + "|" + p.get("name") + "|" + member.id)));
        answer.addProperty("customerId", member.id);
        answer.addProperty("MOBILENO", member.mobile);
        answer.addProperty("RESPONSE", "Order created");
        // The payment goes to the UPI app the page chose; a recurring plan renews monthly by a
        // standing instruction for a year.
        answer.addProperty("bankcode", "INTENT");
        if (!"0".equals(p.getOrDefault("RENEWALFLAG", "0"))) {
            JsonObject si = new JsonObject();
            si.addProperty("billingCycle", "monthly");
            si.addProperty("billingInterval", 1);
            si.addProperty("billingAmount", amount);
            si.addProperty("billingCurrency", "INR");
            si.addProperty("paymentStartDate", java.time.LocalDate.now().toString());
            si.addProperty("paymentEndDate", java.time.LocalDate.now().plusYears(1).toString());
            answer.addProperty("si", 1);
            answer.add("si_details", si);
        }
        return answer;
    }

    private JsonObject verifyOrder(Map<String, String> p) {
        Member member = session(p);
        if (member == null) return refused(2, "Invalid session");
        Order order = orders.get(p.getOrDefault("razorpay_order_id", ""));
        if (order == null || !order.memberId.equals(member.id)) return refused(3, "Unknown order");
        JsonObject detail = new JsonObject();
        if (!order.paid) {
            detail.addProperty("MESSAGE", "Payment not received");
            JsonObject answer = refused(1, detail);
            answer.addProperty("MESSAGE", "Payment not received");
            answer.addProperty("MSG", "failure");
            return answer;
        }
        member.membership = "Paid";
        detail.addProperty("MESSAGE", "Payment of Rs." + order.amount + " received");
        JsonObject answer = ok(detail);
        answer.addProperty("MESSAGE", "Payment of Rs." + order.amount + " received");
        answer.addProperty("MSG", "success");
        return answer;
    }

    /** Resolves a link of the form link/MSGTYPE/ID[/COMMONDATA] to the member and message it names. */
    private JsonObject deepLink(String path) {
        String[] parts = path.replaceFirst("^/+", "").split("/", 4);
        JsonObject r = new JsonObject();
        boolean known = parts.length >= 3 && parts[0].equals("link") && byId(parts[2]) != null;
        r.addProperty("ID", known ? parts[2] : "");
        r.addProperty("MSGTYPE", known ? parts[1] : "");
        r.addProperty("COMMONDATA", known && parts.length == 4 ? parts[3] : "");
        return known ? ok(r) : refused(1, r);
    }

    private JsonObject memberDetails(Member member) {
        JsonObject info = new JsonObject();
        info.addProperty("AGE", "");
        info.addProperty("RESIDENTIAL", COUNTRIES.getOrDefault(member.mcode, ""));
        info.addProperty("PROFILECREATEDBY", "Self");
        info.addProperty("MEMBERSINCEDAY", String.valueOf((System.currentTimeMillis() - member.since) / 86400000L));
        info.addProperty("PROFILEFROM", "App");
        info.addProperty("MEMBERSHIPTYPE", member.membership);
        info.addProperty("GENDER", "");
        JsonObject r = new JsonObject();
        r.addProperty("WEBVIEWURL", webUrl("home", "ID=" + member.id + "&LANG=" + member.language));
        r.addProperty("GLASSBOXENABLE", recording);
        r.addProperty("MAXPHOTOADD", "10");
        r.addProperty("COOKIERESET", "0");
        r.add("GLASSBOXEMEMBERINFO", info);
        return r;
    }

    private JsonObject deactivated(Member member) {
        JsonObject error = new JsonObject();
        error.addProperty("TITLE", "Profile deactivated");
        error.addProperty("BODY", "Profile " + member.id + " is deactivated. Contact us to activate it again.");
        error.addProperty("CTA", "Call us");
        error.addProperty("WCTA", "WhatsApp us");
        JsonObject r = new JsonObject();
        r.addProperty("PROFILEDEACTIVATESTATUS", "1");
        r.add("MSGERR", error);
        r.addProperty("CALLINGNUMBER", "1800000000");
        r.addProperty("CONTACTWTNUMBER", "1800000000");
        return refused(1, r);
    }

    /** Opens a session for member and puts its tokens into answer. */
    private JsonObject withSession(JsonObject answer, Member member) {
        String rtn = token(16);
        String atn = token(16);
        sessions.put(rtn, new String[]{member.id, atn});
        answer.addProperty("RTN", rtn);
        answer.addProperty("ATN", atn);
        return answer;
    }

    /** The member whose session the request's RTN and ATN name, or null. */
    private Member session(Map<String, String> p) {
        String[] session = sessions.get(p.getOrDefault("RTN", ""));
        return session != null && session[1].equals(p.get("ATN")) ? byId(session[0]) : null;
    }

    private Member byId(String id) {
        for (Member member : members.values()) if (member.id.equals(id)) return member;
        return null;
    }

    private String webUrl(String page, String query) {
        return url() + "web/" + page + "?" + query;
    }

    private static JsonObject ok(JsonObject response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("RESPONSECODE", 1);
        answer.addProperty("ERRCODE", 0);
        answer.addProperty("MESSAGE", "");
        if (response != null) answer.add("RESPONSE", response);
        return answer;
    }

    private static JsonObject refused(int errCode, String message) {
        JsonObject answer = refused(errCode, (JsonObject) null);
        answer.addProperty("MESSAGE", message);
        return answer;
    }

    private static JsonObject refused(int errCode, JsonObject response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("RESPONSECODE", 2);
        answer.addProperty("ERRCODE", errCode);
        if (response != null) answer.add("RESPONSE", response);
        return answer;
    }

    private static JsonObject orderRefused(int errCode, String message) {
        JsonObject answer = refused(errCode, message);
        answer.addProperty("ERRMESSAGE", message);
        return answer;
    }

    private String otp() {
        return String.format("%04d", random.nextInt(10000));
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    /** The PKCE S256 challenge of a verifier (RFC 7636). */
    static String challenge(String verifier) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(digest("SHA-256", verifier));
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.US_ASCII));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return fields;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /**
     * Runs the backend alone: arguments are the port (default 8080), members as CODE:NUMBER, or
     * CODE:NUMBER:deactivated, and the settings "weblogin" and "recording" to switch on.
     */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("weblogin")) {
                backend.setWebLogin(true);
                continue;
            }
            if (args[i].equals("recording")) {
                backend.setRecordingEnabled(true);
                continue;
            }
            String[] m = args[i].split(":");
            String id = backend.addMember(Integer.parseInt(m[0]), m[1], m.length > 2 && m[2].equals("deactivated"));
            System.out.println("Member " + id + ": +" + m[0] + " " + m[1] + (m.length > 2 ? " (" + m[2] + ")" : ""));
        }
        System.out.println("Backend listening at " + backend.url() + " (run the app with -Dnortetor.api.url=" + backend.url() + ")");
    }
}
