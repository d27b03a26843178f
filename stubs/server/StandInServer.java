package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's two back ends, the SDK server and the channel server: one small HTTP server on
 * loopback (127.0.0.1:18765, where the config assets point every host). Each endpoint answers from state that
 * its family keeps (ChannelEndpoints, SdkEndpoints); nothing is canned.
 * An endpoint is found by the request's {@code method} query parameter (the {@code ?method=} URLs), else by the
 * path with its {@code ct}/{@code ac} parameters (e.g. "/game/?ct=Games&ac=getPartnerPayStatus"), else by the path.
 * The PNG icons beside content.json (the ways to pay's pictures) are served as files.
 */
public final class StandInServer {

    public static final int PORT = 18765;

    /** One request: the query and the form or JSON body merged into params; the raw body and headers kept. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;

        Request(String path) {
            this.path = path;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** Returns the response body (JSON or HTML); a null answer is a 404. */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StandInServer() {
    }

    public static void register(String key, Endpoint endpoint) {
        ENDPOINTS.put(key, endpoint);
    }

    static Endpoint endpoint(String key) {
        return ENDPOINTS.get(key);
    }

    /** Starts the server once; later calls return at once. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        ChannelEndpoints.register();
        SdkEndpoints.register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StandInServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        request.body = readAll(exchange.getRequestBody());
        java.nio.file.Path icon = request.path.matches("/\\w+\\.png") ? java.nio.file.Paths.get("stubs/server" + request.path) : null;
        if (icon != null && java.nio.file.Files.isRegularFile(icon)) {
            send(exchange, 200, "image/png", java.nio.file.Files.readAllBytes(icon));
            return;
        }
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        String answer;
        int status = 200;
        try {
            Endpoint endpoint = ENDPOINTS.get(keyOf(request));
            answer = endpoint == null ? null : endpoint.handle(request);
            if (answer == null) {
                status = 404;
                answer = "{\"code\":404,\"msg\":\"not found\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        send(exchange, status, answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String keyOf(Request request) {
        if (request.params.containsKey("method")) return request.params.get("method");
        if (request.params.containsKey("ct")) {
            String key = request.path + "?ct=" + request.params.get("ct");
            return request.params.containsKey("ac") ? key + "&ac=" + request.params.get("ac") : key;
        }
        return request.path;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
