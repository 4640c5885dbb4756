/*
 * Serves canned JSON to SDK code under test over real HTTP on the loopback interface. Tests
 * register a reply function per method and path with on; the single handler records every request
 * and looks its reply up. idleUntil lets the Robolectric main looper run SDK callbacks while the
 * server thread answers. The route map and request list are concurrent collections because the
 * handler thread and the test thread both use them.
 */
package com.telvetec.ralbetia.sdk;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * A local HTTP server for the SDK tests: each "VERB path" answers with a status and a body, and
 * every request is recorded.
 */
public class TestHttpServer {

    public static class Request {
        public String method;
        public String path;
        public String query;
        public String authorization;
        public String body;
    }

    public static class Reply {
        final int status;
        final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Function<Request, Reply>> routes = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public TestHttpServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            // The raw query keeps its percent-encoding, so tests compare against the encoded text.
            request.query = exchange.getRequestURI().getRawQuery();
            request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Recorded before routing, so requests without a route also appear in the list.
            requests.add(request);
            Function<Request, Reply> route = routes.get(request.method + " " + request.path);
            // Unregistered routes get a 404 whose body has the same detail shape as the error
            // bodies the tests register.
            Reply reply = route != null ? route.apply(request) : new Reply(404, "{\"detail\":{\"code\":401,\"message\":\"no route\"}}");
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply.status, bytes.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void on(String method, String apiPath, Function<Request, Reply> route) {
        // Every route lives under the /api/v1.7/ prefix. Registering the same verb and path again
        // replaces the earlier reply.
        routes.put(method + " /api/v1.7/" + apiPath, route);
    }

    public void on(String method, String apiPath, int status, String body) {
        on(method, apiPath, request -> new Reply(status, body));
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs the tasks posted to the main looper, then sleeps 10 ms so the server
            // thread can answer. The condition is checked before each pass.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once, without the final idle.
                return;
            }
        }
        // A last idle runs anything posted just before the condition held or the time ran out. The
        // method never fails on its own, so callers assert afterwards.
        shadowOf(getMainLooper()).idle();
    }
}
