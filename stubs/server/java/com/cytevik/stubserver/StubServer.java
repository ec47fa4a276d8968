package com.cytevik.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the booking server the app talks to through com.cytevik.customer.network.ApiClient
 * (a salon/spa/fitness booking backend that cannot be had here). A small working replacement:
 * JDK HttpServer + Gson on 127.0.0.1, in-memory state seeded from stubs/server/seed.json, answering
 * the REST paths declared in com.cytevik.customer.network.ApiService and the raw form URLs of
 * HtmlFormsWebView, doing the real work (passwords and tokens checked, slots computed from
 * therapist hours less bookings, bookings stored, cancelled, rescheduled, checked in, invoices with
 * tips and tax, gift cards, queue positions, class capacity and waitlists).
 * Card payments are a stand-in too: they stay unpaid unless a test calls setCardPaymentsApproved(true).
 *
 * Start: java com.cytevik.stubserver.StubServer [port]   (default 8089; -Dstub.seed=path/to/seed.json)
 * In tests: StubServer s = StubServer.start(0); s.baseUrl(); ... s.stop();
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A request as the handlers see it. */
    static class Req {
        String method;
        String path;
        Map<String, String> params = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        JsonElement body;
        String authorization;
        /** "http://host:port/" as the client addressed this server. */
        String baseUrl;
        /** The guest the bearer token belongs to, or null for an api-key call. */
        String guestId;

        String p(String name) {
            return params.get(name);
        }

        String q(String name) {
            return query.get(name);
        }

        JsonObject json() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    /** A response: status, content type and text. */
    static class Res {
        final int status;
        final String contentType;
        final String text;

        Res(int status, String contentType, String text) {
            this.status = status;
            this.contentType = contentType;
            this.text = text;
        }

        static Res json(Object o) {
            return new Res(200, "application/json; charset=utf-8", GSON.toJson(o));
        }

        static Res html(String html) {
            return new Res(200, "text/html; charset=utf-8", html);
        }

        static Res error(int httpStatus, int statusCode, String message) {
            return new Res(httpStatus, "application/json; charset=utf-8", GSON.toJson(Backend.errorBody(statusCode, message)));
        }
    }

    /** Thrown by handlers to end a call with an HTTP error carrying {error:{statusCode,message}}. */
    static class ApiError extends RuntimeException {
        final int httpStatus;
        final int statusCode;

        ApiError(int httpStatus, int statusCode, String message) {
            super(message);
            this.httpStatus = httpStatus;
            this.statusCode = statusCode;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean needsGuest;
        boolean noAuth;
        final Function<Req, Res> handler;

        Route(String method, String template, boolean needsGuest, Function<Req, Res> handler) {
            this.method = method;
            this.needsGuest = needsGuest;
            this.handler = handler;
            this.names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            this.pattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
        }
    }

    private final HttpServer server;
    private final Backend backend;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port, Backend backend) throws IOException {
        this.backend = backend;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.routes(this);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) seeded from the seed file. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port, new Backend(loadSeed()));
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Test-only switch: whether card payments (hosted page, saved card, Google Pay) are approved. */
    public void setCardPaymentsApproved(boolean approved) {
        backend.cardPaymentsApproved = approved;
    }

    /** The centre closes a visit at its desk (checked out): the appointment group becomes a past one and its auto-pay hold is captured. */
    public void closeVisit(String appointmentGroupId) {
        synchronized (backend) {
            backend.groups.get(appointmentGroupId).addProperty("status", Backend.ST_CLOSED);
            backend.captureAutoPay(backend.groups.get(appointmentGroupId));
        }
    }

    /** The centre hands a visit to the guest to pay in the app (self pay): the appointment group's status becomes SELF_PAY. */
    public void makeVisitPayable(String appointmentGroupId) {
        synchronized (backend) {
            backend.groups.get(appointmentGroupId).addProperty("status", Backend.ST_SELF_PAY);
        }
    }

    /** The push tokens registered for a guest (what the server would send pushes to). */
    public java.util.List<String> pushTokensOf(String guestId) {
        java.util.List<String> out = new ArrayList<>();
        synchronized (backend) {
            for (JsonObject reg : backend.pushRegistrations) {
                if (guestId.equals(Json.s(reg, "guestId"))) {
                    out.add(Json.s(reg, "notificationId"));
                }
            }
        }
        return out;
    }

    /** The events the app posted to its event tracker (api/events/saveEvents), oldest first. */
    public java.util.List<com.google.gson.JsonElement> trackedEvents() {
        synchronized (backend) {
            return new ArrayList<>(backend.trackedEvents);
        }
    }

    /** The OTP most recently issued for an email address or phone number (what a test reads off the "message"). */
    public String lastOtpFor(String emailOrPhone) {
        return backend.lastOtpFor(emailOrPhone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", DEFAULT_PORT);
        StubServer s = start(port);
        System.out.println("Stub booking server listening on " + s.baseUrl());
    }

    static JsonObject loadSeed() throws IOException {
        String configured = System.getProperty("stub.seed");
        Path path = configured != null ? Paths.get(configured) : null;
        if (path == null) {
            for (String candidate : new String[]{"stubs/server/seed.json", "../stubs/server/seed.json", "seed.json"}) {
                if (Files.exists(Paths.get(candidate))) {
                    path = Paths.get(candidate);
                    break;
                }
            }
        }
        if (path == null) {
            throw new IOException("seed.json not found (set -Dstub.seed)");
        }
        return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    void get(String template, boolean needsGuest, Function<Req, Res> handler) {
        routes.add(new Route("GET", template, needsGuest, handler));
    }

    /** A page a browser (WebView) opens by itself, without the app's Authorization header. */
    void page(String template, Function<Req, Res> handler) {
        Route r = new Route("GET", template, false, handler);
        r.noAuth = true;
        routes.add(r);
    }

    void post(String template, boolean needsGuest, Function<Req, Res> handler) {
        routes.add(new Route("POST", template, needsGuest, handler));
    }

    void put(String template, boolean needsGuest, Function<Req, Res> handler) {
        routes.add(new Route("PUT", template, needsGuest, handler));
    }

    void delete(String template, boolean needsGuest, Function<Req, Res> handler) {
        routes.add(new Route("DELETE", template, needsGuest, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            res = dispatch(ex);
        } catch (ApiError e) {
            res = Res.error(e.httpStatus, e.statusCode, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Res.error(500, 500, "Server error: " + e);
        }
        byte[] out = res.text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private Res dispatch(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod().toUpperCase();
        // The forms screen joins "{baseUrl}/api/..", so a base URL ending in '/' gives '//'.
        req.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceAll("^/|/$", "");
        parseQuery(ex.getRequestURI().getRawQuery(), req.query);
        byte[] raw = readAll(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (raw.length > 0) {
            String text = new String(raw, StandardCharsets.UTF_8);
            if (contentType.contains("application/x-www-form-urlencoded")) {
                parseQuery(text, req.form);
            } else {
                req.body = JsonParser.parseString(text);
            }
        }
        req.authorization = ex.getRequestHeaders().getFirst("Authorization");
        String host = ex.getRequestHeaders().getFirst("Host");
        req.baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";

        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(req.method)) {
                continue;
            }
            for (int i = 0; i < r.names.size(); i++) {
                req.params.put(r.names.get(i), decode(m.group(i + 1)));
            }
            if (!r.noAuth) {
                backend.authenticate(req, r.needsGuest);
            }
            synchronized (backend) {
                return r.handler.apply(req);
            }
        }
        return pathKnown ? Res.error(405, 405, "Method not allowed") : Res.error(404, 404, "No such endpoint: " + req.path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
