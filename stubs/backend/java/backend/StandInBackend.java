/*
 * Stand-in for the app's backend server, for tests and local runs (not part of the app).
 * A small HTTP server on loopback that answers the 53 endpoints of the app's Retrofit services
 * (WsUser, WsBooking, WsCard, WsAddresses) in the JSON shape of the app's request and response
 * classes, inside the app's WsResponse envelope {successful, message, codes, data, warning}.
 * Every answer is computed from the request and from what earlier requests stored (State).
 *
 * Start: StandInBackend.start(port) (default 18080), or `java backend.StandInBackend [port]`.
 * Sessions: auth/login (and everything/get carrying valid authInfo) set the cookie JSESSIONID;
 * endpoints that need a session answer HTTP 401 without it. Errors are HTTP 4xx with the body
 * {successful:false, message, errorType, codes} that the app's BErrorParser reads.
 * Seed data: stubs/backend/seed.json (found from the working directory upwards).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInBackend {

    public static final int DEFAULT_PORT = 18080;

    /** A failed request: HTTP status, the errorType the app reads, a message and optional code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String type;
        final Integer code;

        Fail(int status, String type, String message, Integer code) {
            super(message);
            this.status = status;
            this.type = type;
            this.code = code;
        }
    }

    static Fail fail(int status, String type, String message) {
        return new Fail(status, type, message, null);
    }

    static Fail fail(int status, String type, String message, int code) {
        return new Fail(status, type, message, code);
    }

    /** One request: its body, the signed-in account (or null), and what the answer adds. */
    final class Call {
        final String path;
        final String arg;          // the {id} of booking/longRecord/{id}
        final JsonObject body;
        final Headers in;
        final Headers out;
        State.Account account;
        JsonObject warning;

        Call(String path, String arg, JsonObject body, Headers in, Headers out) {
            this.path = path;
            this.arg = arg;
            this.body = body;
            this.in = in;
            this.out = out;
        }

        /** Opens a session for the account (keeping the current one when it is the same account). */
        void signIn(State.Account a) {
            String current = cookie(in);
            if (current != null && Long.valueOf(a.id).equals(state.sessions.get(current))) {
                account = a;
                return;
            }
            String sid = state.token(32, false);
            state.sessions.put(sid, a.id);
            out.add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/; HttpOnly");
            account = a;
        }

        void signOut() {
            String current = cookie(in);
            if (current != null) state.sessions.remove(current);
            out.add("Set-Cookie", "JSESSIONID=; Path=/; Max-Age=0");
            account = null;
        }

        State.Account need() {
            if (account == null) throw fail(401, "SESSION_EXPIRED", "Not signed in");
            return account;
        }
    }

    interface Handler {
        /** The data list of the answer (null for an empty one). */
        JsonArray handle(Call c);
    }

    private static final class Route {
        final String method;
        final boolean session;
        final Handler handler;

        Route(String method, boolean session, Handler handler) {
            this.method = method;
            this.session = session;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();
    private static volatile boolean quiet = Boolean.getBoolean("standin.quiet");

    final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StandInBackend() throws IOException {
        this(findSeed());
    }

    public StandInBackend(Path seedFile) throws IOException {
        state = new State(seedFile);
        new Accounts(this).register();
        new Bookings(this).register();
    }

    void route(String path, boolean session, Handler h) {
        routes.put(path, new Route("POST", session, h));
    }

    void routeGet(String path, boolean session, Handler h) {
        routes.put(path, new Route("GET", session, h));
    }

    /** Starts a stand-in with the seed data on 127.0.0.1 at the port (0 picks a free one). */
    public static StandInBackend start(int port) throws IOException {
        StandInBackend b = new StandInBackend();
        b.listen(port);
        return b;
    }

    public static StandInBackend start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public synchronized StandInBackend listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        synchronized (state) {
            state.baseUrl = baseUrl();
        }
        log("listening on " + baseUrl());
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The app's server link for this instance, e.g. http://127.0.0.1:18080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---- controls for tests (outbox and booking status also under /_standin/ for standalone runs)

    /** Stops printing each request (SMS and e-mails are still kept in the outbox); -Dstandin.quiet=true too. */
    public static void setQuiet(boolean q) {
        quiet = q;
    }

    /** Forgets every session, as a server restart would: the next call needing one gets HTTP 401. */
    public void dropSessions() {
        synchronized (state) {
            state.sessions.clear();
        }
    }

    /** Every SMS and e-mail sent so far, oldest first ("SMS to +44...: text"). */
    public List<String> outbox() {
        synchronized (state) {
            return new ArrayList<>(state.outbox);
        }
    }

    /** The newest SMS or e-mail to this phone number or address, or null. */
    public String lastMessageTo(String recipient) {
        synchronized (state) {
            for (int i = state.outbox.size() - 1; i >= 0; i--) {
                String line = state.outbox.get(i);
                int colon = line.indexOf(": ");
                if (line.substring(0, colon).endsWith(" to " + recipient)) return line.substring(colon + 2);
            }
            return null;
        }
    }

    /** Activates a business user as its e-mail link would; false when none waits for it. */
    public boolean activate(String login) {
        synchronized (state) {
            for (State.Account a : state.accounts.values()) {
                if (!a.activated && a.login.equalsIgnoreCase(login)) {
                    a.activated = true;
                    a.activationToken = null;
                    return true;
                }
            }
            return false;
        }
    }

    /** Gives the user with this login a password again (a test undoing its reset); false when none has it. */
    public boolean setPassword(String login, String password) {
        synchronized (state) {
            for (State.Account a : state.accounts.values()) {
                if (login.equalsIgnoreCase(a.login)) a.password = password;
            }
            return state.accounts.values().stream().anyMatch(a -> login.equalsIgnoreCase(a.login));
        }
    }

    /** Sets one seed setting (bookingSettings of every account), as the operator would; returns the old value. */
    public String setSetting(String key, String value) {
        synchronized (state) {
            JsonObject settings = J.obj(state.seed, "settings");
            String old = J.str(settings, key);
            settings.addProperty(key, value);
            return old;
        }
    }

    /** What the backend holds for the user with this login: the Customer the app reads, plus its password and favourites. */
    public JsonObject account(String login) {
        synchronized (state) {
            for (State.Account a : state.accounts.values()) {
                if (login.equalsIgnoreCase(a.login)) {
                    JsonObject o = state.customer(a);
                    o.addProperty("password", a.password);
                    JsonArray favourites = new JsonArray();
                    a.favourites.values().forEach(f -> favourites.add(f.deepCopy()));
                    o.add("favourites", favourites);
                    return o;
                }
            }
            return null;
        }
    }

    /** Moves a booking on as its driver would (ALLOCATED, ON_ROUTE, ARRIVED, IN_PROGRESS, COMPLETED...). */
    public JsonObject setBookingStatus(long bookingId, String status) {
        synchronized (state) {
            return Bookings.setStatus(state, bookingId, status).deepCopy();
        }
    }

    /** The passenger of an airport arrival passes the e-gate, as the airport reports it; the app offers Ready from then on. */
    public JsonObject passEgate(long bookingId) {
        synchronized (state) {
            State.BookingRec rec = state.bookings.get(bookingId);
            rec.json.addProperty("egatePassed", true);
            Bookings.touch(state, rec);
            return Bookings.forApp(state, rec).deepCopy();
        }
    }

    // ---- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try (InputStream is = ex.getRequestBody()) {
            byte[] raw = is.readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            if (path.startsWith("_standin/") || path.equals("activate") || path.equals("reset") || path.startsWith("track/")) {
                String[] reply = control(method, path, ex.getRequestURI().getRawQuery(), text);
                status = Integer.parseInt(reply[0]);
                type = reply[1];
                out = reply[2].getBytes(StandardCharsets.UTF_8);
                if (reply.length > 3) ex.getResponseHeaders().set("Location", reply[3]);
            } else {
                JsonObject reply;
                try {
                    reply = api(method, path, text, ex.getRequestHeaders(), ex.getResponseHeaders());
                } catch (Fail f) {
                    status = f.status;
                    reply = f.status == 304 ? null : J.o("successful", false, "message", f.getMessage(),
                            "errorType", f.type, "codes", f.code == null ? new JsonArray() : J.a(f.code));
                } catch (RuntimeException e) {
                    status = 500;
                    reply = J.o("successful", false, "message", "Stand-in backend error: " + e,
                            "errorType", "INTERNAL", "codes", J.a(500));
                    e.printStackTrace();
                }
                out = reply == null ? null : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = ("{\"successful\":false,\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        log(method + " /" + path + " -> " + status);
        if (out == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private JsonObject api(String method, String path, String text, Headers in, Headers out) {
        String arg = null;
        String key = path;
        if (path.startsWith("booking/longRecord/")) {
            key = "booking/longRecord";
            arg = path.substring(key.length() + 1);
        }
        Route route = routes.get(key);
        if (route == null) throw fail(404, "NOT_FOUND", "No endpoint /" + path);
        if (!route.method.equals(method)) throw fail(405, "METHOD_NOT_ALLOWED", method + " is not served on /" + path);
        JsonObject body = new JsonObject();
        if (!text.trim().isEmpty()) {
            JsonElement e;
            try {
                e = JsonParser.parseString(text);
            } catch (RuntimeException bad) {
                throw fail(400, "BAD_REQUEST", "Body is not JSON");
            }
            if (!e.isJsonObject()) throw fail(400, "BAD_REQUEST", "Body is not a JSON object");
            body = e.getAsJsonObject();
        }
        synchronized (state) {
            Call c = new Call(key, arg, body, in, out);
            String sid = cookie(in);
            Long accountId = sid == null ? null : state.sessions.get(sid);
            c.account = accountId == null ? null : state.accounts.get(accountId);
            if (route.session) c.need();
            JsonArray data = route.handler.handle(c);
            return J.o("successful", true, "message", null, "codes", new JsonArray(),
                    "data", data == null ? new JsonArray() : data, "warning", c.warning);
        }
    }

    /**
     * Paths outside the app's API: the e-mailed activation and reset links (which send the
     * browser on to the app's deep links "register" and "resetPassword"), tracking links, and the
     * test controls under /_standin/.
     */
    private String[] control(String method, String path, String query, String body) {
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        synchronized (state) {
            String deepLink = J.str(state.seed, "deepLinkBase");
            if (path.equals("activate")) {
                for (State.Account a : state.accounts.values()) {
                    if (a.activationToken != null && a.activationToken.equals(q.get("token"))) {
                        a.activated = true;
                        a.activationToken = null;
                        String link = deepLink + "register?success=true&accountNumber=" + enc(a.accountNumber) + "&login=" + enc(a.login);
                        return new String[]{"302", "text/plain; charset=utf-8", "Account " + a.login + " activated: " + link + "\n", link};
                    }
                }
                String link = deepLink + "register?success=false";
                return new String[]{"302", "text/plain; charset=utf-8", "Unknown or used activation link: " + link + "\n", link};
            }
            if (path.equals("reset")) {
                Long id = q.get("token") == null ? null : state.resetTokens.get(q.get("token"));
                State.Account a = id == null ? null : state.accounts.get(id);
                String link = a == null ? deepLink + "resetPassword?success=false"
                        : deepLink + "resetPassword?success=true&confirmationCode=" + enc(q.get("token"))
                        + "&accountNumber=" + enc(a.accountNumber == null ? "" : a.accountNumber) + "&login=" + enc(a.login);
                return new String[]{"302", "text/plain; charset=utf-8", link + "\n", link};
            }
            if (path.startsWith("track/")) {
                State.BookingRec rec = state.bookings.get(parseId(path.substring(6)));
                if (rec == null || !path.substring(6).equals(J.lng(rec.json, "id") + "") || !rec.json.has("trackingLink")
                        || !J.str(rec.json, "trackingLink").endsWith("?t=" + q.get("t"))) {
                    return new String[]{"404", "text/plain; charset=utf-8", "Unknown tracking link\n"};
                }
                JsonObject info = Bookings.vehicleInfo(state, rec);
                return new String[]{"200", "application/json; charset=utf-8", PRETTY.toJson(info)};
            }
            if (path.equals("_standin/outbox")) {
                return new String[]{"200", "application/json; charset=utf-8", PRETTY.toJson(J.a(state.outbox))};
            }
            if (path.equals("_standin/bookingStatus") && method.equals("POST")) {
                JsonObject b = JsonParser.parseString(body).getAsJsonObject();
                try {
                    JsonObject booking = Bookings.setStatus(state, J.lng(b, "id"), J.str(b, "status"));
                    return new String[]{"200", "application/json; charset=utf-8", PRETTY.toJson(booking)};
                } catch (Fail f) {
                    return new String[]{"" + f.status, "text/plain; charset=utf-8", f.getMessage() + "\n"};
                }
            }
        }
        return new String[]{"404", "text/plain; charset=utf-8", "Unknown control path\n"};
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String cookie(Headers in) {
        List<String> values = in.get("Cookie");
        if (values == null) return null;
        for (String v : values) {
            for (String part : v.split(";")) {
                String p = part.trim();
                if (p.startsWith("JSESSIONID=") && p.length() > 11) return p.substring(11);
            }
        }
        return null;
    }

    static void log(String line) {
        if (!quiet) System.out.println("[stand-in backend] " + line);
    }

    /** stubs/backend/seed.json, looked for from the working directory upwards. */
    static Path findSeed() throws IOException {
        String override = System.getProperty("standin.seed");
        if (override != null) return Paths.get(override);
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path p = d.resolve("stubs/backend/seed.json");
            if (Files.isRegularFile(p)) return p;
        }
        throw new IOException("stubs/backend/seed.json not found from " + dir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInBackend b = start(port);
        System.out.println("Stand-in backend: server link " + b.baseUrl() + " (Ctrl-C stops it); seeded users:");
        for (JsonObject u : J.objs(J.arr(b.state.seed, "users"))) {
            System.out.println("  " + J.str(u, "profile") + " " + J.str(u, "login") + " / " + J.str(u, "password")
                    + (J.has(u, "accountNumber") ? " / account " + J.str(u, "accountNumber") : ""));
        }
    }
}
