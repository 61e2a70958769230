// Stand-in for the fund portal's web services: answers each method from data/<Method>.json, serves data/files/.
// A case is {"when": {...}, "body": ...}; entries without a body (the files' notes) are skipped.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalServer {
    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 ? args[0] : "stubs/portal/data"), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 picks a free port: see getAddress()). */
    public static HttpServer start(Path data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", x -> {
            try {
                handle(data, x);
            } catch (Exception e) {
                e.printStackTrace();
                send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                x.close();
            }
        });
        server.start();
        System.out.println("Portal stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + " (data " + data + ")");
        return server;
    }

    static void handle(Path data, HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        Path file = data.resolve("files").resolve(method);
        if (x.getRequestMethod().equals("GET") && !method.isEmpty() && Files.isRegularFile(file)) {
            System.out.println("GET file " + method);
            String type = Files.probeContentType(file);
            send(x, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        form(x.getRequestURI().getRawQuery(), params);
        byte[] bytes = x.getRequestBody().readAllBytes();
        String body = new String(bytes, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(new String(bytes, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), params);
        } else if (body.startsWith("{")) {
            ((Map<?, ?>) new Json(body).value()).forEach((k, v) -> params.put((String) k, text(v)));
        } else {
            form(body, params);
        }
        System.out.println(method + " " + json(params));
        Path cases = data.resolve(method + ".json");
        if (Files.isRegularFile(cases)) {
            for (Object c : (List<?>) new Json(Files.readString(cases)).value()) {
                Map<?, ?> kase = (Map<?, ?>) c;
                Map<?, ?> when = kase.containsKey("when") ? (Map<?, ?>) kase.get("when") : Map.of();
                if (kase.containsKey("body") && when.entrySet().stream().allMatch(e -> text(e.getValue()).equals(params.get(e.getKey())))) {
                    Object reply = kase.get("body");
                    send(x, 200, reply instanceof String ? "text/plain" : "application/json", text(reply).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(x, 404, "text/plain", ("No case for " + method + " " + params).getBytes(StandardCharsets.UTF_8));
    }

    static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A multipart form's fields go to params; a file part is saved under uploads/ in the temp dir and its name goes to params. */
    static void multipart(String body, String boundary, Map<String, String> params) throws IOException {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find()) continue;
            String value = part.substring(split + 4, part.length() - 2);
            if (name.group(3) == null) {
                params.put(name.group(1), value);
                continue;
            }
            Path saved = Files.createDirectories(Path.of(System.getProperty("java.io.tmpdir"), "uploads")).resolve(Path.of(name.group(3)).getFileName());
            Files.write(saved, value.getBytes(StandardCharsets.ISO_8859_1));
            System.out.println("Saved upload " + saved + " (" + Files.size(saved) + " bytes)");
            params.put(name.group(1), name.group(3));
        }
    }

    static void send(HttpExchange x, int status, String type, byte[] bytes) throws IOException {
        x.getResponseHeaders().set("Content-Type", type.startsWith("text/") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        x.getResponseBody().write(bytes);
    }

    /** A string as it is, anything else as JSON text. */
    static String text(Object v) {
        return v instanceof String ? (String) v : json(v);
    }

    static String json(Object v) {
        if (v instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) v).toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return b.append('"').toString();
        }
        List<String> parts = new ArrayList<>();
        if (v instanceof Map) {
            ((Map<?, ?>) v).forEach((k, e) -> parts.add(json(k) + ":" + json(e)));
            return "{" + String.join(",", parts) + "}";
        }
        if (v instanceof List) {
            ((List<?>) v).forEach(e -> parts.add(json(e)));
            return "[" + String.join(",", parts) + "]";
        }
        return String.valueOf(v);
    }

    /** A small JSON parser: objects to LinkedHashMap, arrays to ArrayList, numbers to BigDecimal. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (!end('{', '}')) do {
                    skip();
                    String k = string();
                    skip();
                    expect(':');
                    m.put(k, value());
                } while (more('}'));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                if (!end('[', ']')) do l.add(value()); while (more(']'));
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("Bad JSON at " + i);
            return new BigDecimal(s.substring(start, i));
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                int k = "bfnrt".indexOf(c);
                if (c == 'u') {
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else b.append(k >= 0 ? "\b\f\n\r\t".charAt(k) : c);
            }
            return b.toString();
        }

        boolean end(char open, char close) {
            expect(open);
            skip();
            if (s.charAt(i) != close) return false;
            i++;
            return true;
        }

        boolean more(char close) {
            skip();
            if (s.charAt(i) == ',') {
                i++;
                return true;
            }
            expect(close);
            return false;
        }

        void expect(char c) {
            skip();
            if (s.charAt(i++) != c) throw new IllegalArgumentException("Expected " + c + " at " + (i - 1));
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
