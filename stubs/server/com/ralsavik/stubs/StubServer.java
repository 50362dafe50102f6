package com.ralsavik.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the app and its libraries call, which can't be reached here (the app's
 * web service, the user service, the remote config, weather, video search, PDF uploads). One HTTP
 * server on 127.0.0.1; each route answers the requests whose path ends with its name, from the
 * request's own parameters and from the data in stubs/data. The system property "server.url"
 * (ServerSetting) points the app at it. Every request is kept in {@link #received} for tests.
 */
public class StubServer {

    /** One request as the server read it: GET query and url-encoded or multipart form fields in params. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status, String json) {
            return new Response(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }

        /** The web service's answer: success, message and, when there is one, response. */
        public static Response answer(boolean success, String message, JsonElement response) {
            JsonObject body = new JsonObject();
            body.addProperty("success", success);
            body.addProperty("message", message);
            if (response != null) {
                body.add("response", response);
            }
            return json(new Gson().toJson(body));
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    /** stubs/data, found from the working directory (the project's root under Maven). */
    public static final String DATA = System.getProperty("stubs.data", "stubs/data");

    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
    }

    /** Starts a server with every route in stubs/server and points ServerSetting at it. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        Routes.addAll(stub);
        stub.server.start();
        System.setProperty("server.url", stub.url());
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The text of a file in stubs/data. */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DATA, name)), StandardCharsets.UTF_8);
    }

    /** Routes a request whose path ends with the given name (for example "login.php"). */
    public void route(String pathEnding, Route route) {
        routes.put(pathEnding, route);
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("server.url");
    }

    /** The requests received so far whose path ends with the given name. */
    public List<Request> requests(String pathEnding) {
        List<Request> found = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.endsWith(pathEnding)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = read(exchange);
            received.add(request);
            Route route = null;
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (request.path.endsWith(entry.getKey())) {
                    route = entry.getValue();
                }
            }
            response = route == null ? Response.status(404, "{\"success\":false,\"message\":\"not found\"}")
                    : route.handle(request);
        } catch (Exception e) {
            response = Response.status(500, "{\"success\":false,\"message\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
        request.body = readAll(exchange.getRequestBody());
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            readMultipart(request, type.substring(type.indexOf("boundary=") + 9));
        } else if (!type.startsWith("application/json")) {
            decodeForm(request.bodyText(), request.params);
        }
        return request;
    }

    static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(name, value);
            }
        }
    }

    private static void readMultipart(Request request, String boundary) {
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
