/*
 * Stand-in for the app's servers, which can't be had: a small HTTP server on this machine that
 * keeps what the app sends and answers from what it holds. Each part of the app adds its calls in
 * a module of its own (a class in this package that implements Module, listed in MODULES).
 * Run alone: java standin.server.StandInServer [port] [data.json]
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The system property that points the app's hosts at a server; the code's own hosts otherwise. */
    public static final String URL_PROPERTY = "app.server.url";
    /** The modules that add calls, loaded when they are on the class path. */
    static final String[] MODULES = {
            "standin.server.YxzApi", "standin.server.CkApi", "standin.server.YsfApi",
            "standin.server.YsfDrillApi", "standin.server.YsfGameApi", "standin.server.YsfRecordApi",
            "standin.server.YsfMeApi", "standin.server.KfqApi", "standin.server.ObjectStore",
            "standin.server.WebPages"};

    public interface Module {
        void register(StandInServer server);
    }

    public interface Handler {
        /** Returns what to answer: a String or byte[] as is, anything else as JSON. */
        Object handle(Request request) throws Exception;
    }

    /** One call as it reached the server. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Form fields and multipart text parts. */
        public final Map<String, String> form = new LinkedHashMap<>();
        /** Multipart file parts by field name. */
        public final Map<String, Part> files = new LinkedHashMap<>();
        public final byte[] body;
        public int status = 200;
        public String contentType;

        Request(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; empty when the body is not one. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(text());
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A parameter from the query, the form or a JSON body, in that order. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }

        public String header(String name) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey().equalsIgnoreCase(name)) return h.getValue();
            }
            return null;
        }
    }

    public static class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A call as the server saw it, for those who check what the app sent. */
    public static class Call {
        public final String method;
        public final String path;
        public final Request request;

        Call(Request request) {
            this.method = request.method;
            this.path = request.path;
            this.request = request;
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    /** What the server holds: named tables of JSON rows. */
    public final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> exact = new ConcurrentHashMap<>();
    private final List<Map.Entry<String, Handler>> prefixes = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private long nextId = 1000;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
    }

    /** Starts a server on the port (0: any free one) with every module that is present. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        for (String name : MODULES) {
            try {
                ((Module) Class.forName(name).getDeclaredConstructor().newInstance()).register(server);
            } catch (ClassNotFoundException absent) {
                // that part of the app has no calls here yet
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        server.http.start();
        return server;
    }

    /** Starts a server and points the app at it through the setting. */
    public static StandInServer startForApp() throws IOException {
        StandInServer server = start(0);
        System.setProperty(URL_PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers calls to this exact path (any method). */
    public void on(String path, Handler handler) {
        exact.put(path, handler);
    }

    /** Answers calls to every path under this prefix that has no exact handler. */
    public void onPrefix(String prefix, Handler handler) {
        prefixes.add(Map.entry(prefix, handler));
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    public synchronized long nextId() {
        return ++nextId;
    }

    /** Adds rows from a JSON file: {"table": [{...}, ...], ...}. */
    public void load(File file) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : root.entrySet()) {
            for (JsonElement row : t.getValue().getAsJsonArray()) {
                table(t.getKey()).add(row.getAsJsonObject());
            }
        }
    }

    /** Adds a module's own seed rows, when the file is there. */
    public void loadSeed(File file) {
        if (file.isFile()) {
            try {
                load(file);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request;
        try (InputStream in = exchange.getRequestBody()) {
            request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), in.readAllBytes());
        }
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k, String.join(",", v)));
        parseForm(exchange.getRequestURI().getRawQuery(), request.query);
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.text(), request.form);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type, request);
        }
        calls.add(new Call(request));
        Handler handler = exact.get(request.path);
        if (handler == null) {
            String best = null;
            for (Map.Entry<String, Handler> p : prefixes) {
                if (request.path.startsWith(p.getKey()) && (best == null || p.getKey().length() > best.length())) {
                    best = p.getKey();
                    handler = p.getValue();
                }
            }
        }
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        int status;
        try {
            if (handler == null) {
                request.status = 404;
                out = ("{\"code\":404,\"msg\":\"no such call: " + request.path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = handler.handle(request);
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    contentType = "application/octet-stream";
                } else if (answer instanceof String) {
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    if (!((String) answer).startsWith("{") && !((String) answer).startsWith("[")) {
                        contentType = "text/html; charset=utf-8";
                    }
                } else {
                    out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
            status = request.status;
        } catch (Exception e) {
            status = 500;
            out = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        if (request.contentType != null) contentType = request.contentType;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(String type, Request request) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + boundary.length <= body.length; i++) {
            if (startsWith(body, i, boundary)) marks.add(i);
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + boundary.length + 2;
            int end = marks.get(m + 1) - 2;
            int headerEnd = indexOf(body, start, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            if (headerEnd < 0 || headerEnd > end) continue;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name == null) continue;
            if (fileName != null) {
                String ct = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
                }
                request.files.put(name, new Part(fileName, ct, data));
            } else {
                request.form.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static boolean startsWith(byte[] data, int at, byte[] prefix) {
        for (int j = 0; j < prefix.length; j++) {
            if (data[at + j] != prefix[j]) return false;
        }
        return true;
    }

    private static int indexOf(byte[] data, int from, byte[] what) {
        for (int i = from; i + what.length <= data.length; i++) {
            if (startsWith(data, i, what)) return i;
        }
        return -1;
    }

    /** Runs the server alone: port (default 8080) and a data file to load. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) server.load(new File(args[1]));
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
