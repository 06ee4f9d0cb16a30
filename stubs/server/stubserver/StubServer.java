/*
 * Stand-in server (not the real backend or AI cloud): one small JDK-only HTTP server on this machine
 * that answers the app's backend calls (BackendApi) and the AI cloud calls (AiCloudApi), keeping
 * everything in memory. The tests start it in-process; `java` can also run it on its own.
 */
package stubserver;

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
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** The port that the app's settings (res/values/settings.xml) point at. */
    public static final int PORT = 18080;

    private static HttpServer server;

    public static final BackendApi backend = new BackendApi();
    public static final AiCloudApi aiCloud = new AiCloudApi();

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void ensureStarted() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/v1/videoeditor/", aiCloud::handle);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("stub server listening on http://127.0.0.1:" + PORT + "/");
    }

    public static void main(String[] args) throws IOException {
        ensureStarted();
    }

    // ---- small helpers shared by the handlers ----

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Query string and form body (application/x-www-form-urlencoded) parameters together. */
    public static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> map = new HashMap<>();
        parseInto(map, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body != null && body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseInto(map, new String(body, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void parseInto(Map<String, String> map, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
