// Stand-in for the dispatch API server (test support, not part of the app): the HTTP server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A JDK-only HTTP server standing in for the dispatch API the app talks to (see
 * stubs/server/README.md). It binds to the loopback address only. Each call: the framed body is
 * parsed, an AES body decrypted with the agreed key (unknown key: {"status":0,
 * "error":["cr_key_invalid"]}), nameTCP/passTCP checked (HTTP 403 when wrong), and the handler
 * the modules registered for the path computes the answer from the request and the state. Every
 * answer carries a Date header from the state's clock.
 */
public final class StubServer {

    public static final String NAME_TCP = "DRIVER_ANDROID";
    public static final String KEY_INVALID = "cr_key_invalid";

    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC);

    private final ServerState state;
    private final Router router;
    private HttpServer http;
    private ExecutorService executor;
    private int port = -1;

    /** A server with the seeded state and every module of {@link Modules#all()}. */
    public StubServer() {
        this(ServerState.seeded());
    }

    public StubServer(ServerState state) {
        this(state, Modules.all());
    }

    public StubServer(ServerState state, List<ApiModule> modules) {
        this.state = state;
        this.router = new Router(state);
        for (ApiModule module : modules) module.install(router, state);
    }

    public ServerState state() {
        return state;
    }

    public Router router() {
        return router;
    }

    /** Starts listening on the loopback address; port 0 takes a free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started on port " + this.port);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AtomicInteger threads = new AtomicInteger();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server-" + threads.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        http = server;
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
    }

    public synchronized int port() {
        return port;
    }

    /** "http://<loopback>:<port>/" — the value for ApiEndpoints.baseUrl / -Dpult.api.url. */
    public synchronized String baseUrl() {
        if (port < 0) throw new IllegalStateException("not started");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        return "http://" + host + ":" + port + "/";
    }

    // ------------------------------------------------------------------ one exchange

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) path = path.substring(1);
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = baseUrl().substring("http://".length(), baseUrl().length() - 1);
            Router.Route route = router.find(path);
            if (route == null) {
                JsonObject answer = Answers.failure(0, "Unknown method " + path, "unknown_method");
                state.record(path, Map.of(), false, 404, answer.toString());
                send(ex, 404, "application/json; charset=utf-8", answer.toString());
            } else if (route.page != null) {
                handlePage(ex, route, path, host, body);
            } else {
                handleApi(ex, route, path, host, new String(body, StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            System.err.println("stub server: " + path + " failed");
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "Internal error: " + t);
            } catch (IOException | RuntimeException ignored) {
                // the answer may already be under way
            }
        } finally {
            ex.close();
        }
    }

    private void handlePage(HttpExchange ex, Router.Route route, String path, String host, byte[] body) throws IOException {
        Map<String, String> params = formParams(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(formParams(new String(body, StandardCharsets.UTF_8)));
        }
        Page page;
        synchronized (state) {
            page = route.page.handle(new PageRequest(ex.getRequestMethod(), path, params, host, state));
        }
        ex.getResponseHeaders().set("Content-Type", page.contentType);
        state.record(path, params, false, page.status, page.contentType + ", " + page.body.length + " bytes");
        sendBytes(ex, page.status, page.body);
    }

    private void handleApi(HttpExchange ex, Router.Route route, String path, String host, String body) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            state.record(path, Map.of(), false, 405, "");
            send(ex, 405, "text/plain; charset=utf-8", "API calls are POSTed");
            return;
        }
        Frame frame;
        try {
            frame = Frame.parse(body);
        } catch (IllegalArgumentException e) {
            badRequest(ex, path, "Bad frame: " + e.getMessage());
            return;
        }
        boolean encrypted = false;
        ServerState.AesKey key = null;
        Map<String, String> params = new LinkedHashMap<>();
        if (frame.compact) {
            if (!route.compactFrame) {
                badRequest(ex, path, "This method takes no compact frame");
                return;
            }
            params.putAll(frame.params);
        } else {
            if (frame.isEncrypted()) {
                key = state.key(frame.params.get("cr_key"));
                String plain = key == null ? null : Crypto.decrypt(key.key, frame.params.get("cr_data"));
                if (plain == null) {
                    // unknown or expired key (or one this body was not made with): the client
                    // drops its key, agrees a new one and sends again
                    JsonObject answer = Answers.error(KEY_INVALID);
                    state.record(path, frame.params, true, 200, answer.toString());
                    send(ex, 200, "application/json; charset=utf-8", answer.toString());
                    return;
                }
                try {
                    frame = Frame.parse(plain);
                } catch (IllegalArgumentException e) {
                    badRequest(ex, path, "Bad encrypted frame: " + e.getMessage());
                    return;
                }
                if (frame.isEncrypted() || frame.compact) {
                    badRequest(ex, path, "Bad encrypted frame");
                    return;
                }
                encrypted = true;
            }
            String name = frame.params.get("nameTCP");
            String password = frame.params.get("passTCP");
            if (state.settings.checkPassword && (!NAME_TCP.equals(name) || !PassTcp.accepts(password, state.today()))) {
                state.record(path, frame.params, encrypted, 403, "wrong nameTCP/passTCP");
                send(ex, 403, "text/plain; charset=utf-8", "Forbidden: wrong nameTCP/passTCP");
                return;
            }
            for (Map.Entry<String, String> e : frame.params.entrySet()) {
                if (!e.getKey().equals("nameTCP") && !e.getKey().equals("passTCP")) params.put(e.getKey(), e.getValue());
            }
        }
        ApiRequest request = new ApiRequest(path, params, encrypted, frame.compact, host, state);
        JsonObject answer;
        synchronized (state) {
            try {
                answer = route.api.handle(request);
            } catch (ApiError e) {
                answer = e.toJson();
            }
        }
        if (answer == null) throw new IllegalStateException("handler of " + path + " gave no answer");
        String text = answer.toString();
        String wire = text;
        if (encrypted && state.settings.encryptAnswers) {
            wire = new JsonObject().put("cr_data", Crypto.encrypt(key.key, text)).toString();
        }
        state.record(path, params, encrypted, 200, text);
        send(ex, 200, "application/json; charset=utf-8", wire);
    }

    private void badRequest(HttpExchange ex, String path, String message) throws IOException {
        state.record(path, Map.of(), false, 400, message);
        send(ex, 400, "text/plain; charset=utf-8", message);
    }

    private void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        sendBytes(ex, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private void sendBytes(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Date", HTTP_DATE.format(Instant.ofEpochMilli(state.now())));
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Decodes "a=1&b=x+y" (url-encoded) into a map. */
    static Map<String, String> formParams(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(name, value);
        }
        return params;
    }

    // ------------------------------------------------------------------ by hand

    /**
     * Starts the server until the process is stopped: {@code java -cp <classes> stubserver.StubServer [port]}
     * (default 8080, the app's default base URL http://localhost:8080/). Calls and SMS codes are printed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServerState state = ServerState.seeded();
        state.setLog(line -> System.out.println("[server] " + line));
        StubServer server = new StubServer(state);
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in dispatch API server listening at " + server.baseUrl());
        System.out.println("Point the app at it: -D" + "pult.api.url=" + server.baseUrl());
        System.out.println("Paths: " + String.join(", ", server.router().paths()));
        for (Driver d : state.drivers()) System.out.println("  " + d);
        new CountDownLatch(1).await();
    }
}
