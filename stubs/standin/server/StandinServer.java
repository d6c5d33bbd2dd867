// Stand-in for the app's server (sign-in and REST service): an in-memory HTTP server on this machine. Login does not check the password against the original server's RSA key (none exists): passwords arrive as typed.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One endpoint, POST /api, form fields (url-encoded or multipart), the form field "method" telling
 * the calls apart; every answer is {"error_no":0,"error_msg":"","data":...}. Also serves the pages
 * named in the app config (/page/...) and uploaded avatars (/avatar/...).
 * <p>
 * It is a sign-in service stand-in: login does NOT check the password against the original
 * server's RSA key (no private key exists); the app sends the password as typed and this server
 * compares it with the one set through the SMS reset. SMS codes go to standard output and to
 * {@link #lastSmsCode(String)}, since no phone receives them; so do the invitation SMS that a friend request to a
 * number with no account sends ({@link #invitations(String)}).
 * <p>
 * Run: {@code java standin.server.StandinServer 8080}, then point the app at it with the system
 * property {@code xiaoyue.api.url} or the environment variable {@code XIAOYUE_API_URL}
 * (for example http://127.0.0.1:8080/). Listens on the loopback address only.
 */
public final class StandinServer {

    /** Answers keep their null fields ("data":null), as the app's server writes them. */
    private static final Gson JSON = new GsonBuilder().serializeNulls().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;

    private StandinServer() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("[standin] server at " + baseUrl());
        Thread.currentThread().join();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one); returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) return server.getAddress().getPort();
        store = new Store();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StandinServer::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            store = null;
        }
    }

    public static synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The last SMS code sent to this number, or null.
     */
    public static synchronized String lastSmsCode(String mobile) {
        return store == null ? null : store.lastSmsCode(mobile);
    }

    /**
     * The mobiles that invited this number (one with no account), in order; empty when none did.
     */
    public static synchronized List<String> invitations(String mobile) {
        return store == null ? Collections.emptyList() : store.invitations(mobile);
    }

    /**
     * Answers one form request without HTTP (for tests): the JSON envelope.
     */
    public static String call(Map<String, String> form) {
        Store s;
        synchronized (StandinServer.class) {
            s = store;
        }
        if (s == null) throw new IllegalStateException("server not started");
        return JSON.toJson(s.handle(form.get("method"), form, new HashMap<>(), String.valueOf(baseUrl())));
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Store s;
            synchronized (StandinServer.class) {
                s = store;
            }
            if (s == null) {
                send(ex, 503, "text/plain; charset=utf-8", "stopped".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/page/")) {
                page(ex, path.substring("/page/".length()));
            } else if (path.startsWith("/avatar/")) {
                Store.Upload f;
                synchronized (s) {
                    f = s.files.get(path.substring(1));
                }
                if (f == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, f.contentType == null ? "image/jpeg" : f.contentType, f.bytes);
            } else if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                api(ex, s);
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void api(HttpExchange ex, Store s) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, Store.Upload> uploads = new HashMap<>();
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, boundary(type), form, uploads);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? baseUrl() : "http://" + host + "/";
        Map<String, Object> answer = s.handle(form.get("method"), form, uploads, base);
        System.out.println("[standin] " + form.get("method") + " -> " + answer.get("error_no") + " " + answer.get("error_msg"));
        send(ex, 200, "application/json; charset=utf-8", JSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void page(HttpExchange ex, String name) throws IOException {
        String title;
        switch (name) {
            case "terms": title = "用户协议"; break;
            case "privacy": title = "隐私政策"; break;
            case "help": title = "使用帮助"; break;
            case "share": title = "分享"; break;
            case "find": title = "发现"; break;
            default: send(ex, 404, "text/plain", new byte[0]); return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + title + "（本机服务提供的页面）</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes.length > 0) out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new IllegalArgumentException("no multipart boundary");
    }

    /**
     * multipart/form-data: text parts become form fields, parts with a filename become uploads.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, Store.Upload> uploads) {
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersStart = text.indexOf("\r\n", start) + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (headersEnd < 0) break;
            int next = text.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0) break;
            String headers = text.substring(headersStart, headersEnd);
            String name = null, filename = null, type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            byte[] content = new byte[next - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            if (name != null) {
                if (filename != null) {
                    uploads.put(name, new Store.Upload(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), type, content));
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String header, String key) {
        String marker = key + "=\"";
        int i = header.indexOf("; " + marker);
        if (i < 0) return null;
        int start = i + 2 + marker.length();
        int end = header.indexOf('"', start);
        return end < 0 ? null : header.substring(start, end);
    }
}
