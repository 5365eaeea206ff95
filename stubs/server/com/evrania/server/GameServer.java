// Stand-in for the game's server, for runs and tests only (the JDK's HTTP server, which Android lacks):
// on 127.0.0.1 with a free port, it answers GmConfig with the latest version and code that its caller gives
// and takes every event, unless its caller refuses them; it keeps each request's path, headers and body for
// its caller to read.
package com.evrania.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    public static class Request {
        public final String path;
        public final Headers headers;
        public final String body;

        Request(String path, Headers headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    private static GameServer running;
    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, int[]> refusals = new ConcurrentHashMap<>();
    private volatile int latestVersion = 1;
    private volatile int gmConfigCode = 0;

    /** The one server of this process, started on first use and kept answering while the app runs. */
    public static synchronized GameServer get() throws IOException {
        if (running == null) {
            running = new GameServer();
        }
        return running;
    }

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setLatestVersion(int version) {
        latestVersion = version;
    }

    public void setGmConfigCode(int code) {
        gmConfigCode = code;
    }

    /** The next request whose path is this text, or whose body holds it, is answered with this status. */
    public void refuseNext(String text, int status) {
        refuseNext(text, status, 1);
    }

    /** The next given number of such requests are answered with this status. */
    public void refuseNext(String text, int status, int times) {
        refusals.put(text, new int[] {status, times});
    }

    /** Every request so far, in the order they came. */
    public List<Request> requests() {
        return List.copyOf(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(path, exchange.getRequestHeaders(), body));
        String answer = null;
        if (path.equals("/p60/client/GmConfig")) {
            answer = "{\"code\":" + gmConfigCode + ",\"data\":\"{\\\"Version\\\":\\\"" + latestVersion + "\\\"}\"}";
        } else if (path.equals("/p60/client/event/customize")) {
            answer = "{\"code\":0}";
        }
        int status = answer == null ? 404 : 200;
        for (Map.Entry<String, int[]> refusal : refusals.entrySet()) {
            String text = refusal.getKey();
            if (path.equals(text) || body.contains(text)) {
                status = refusal.getValue()[0];
                answer = null;
                if (--refusal.getValue()[1] == 0) {
                    refusals.remove(text, refusal.getValue());
                }
                break;
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
