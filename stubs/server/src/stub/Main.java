package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in for the app: an HTTP server on 127.0.0.1 that answers the SOAP (.asmx) calls,
 * the login2 calls, the few outside web APIs and a test-only admin URL, from state held in memory
 * and seeded from one data file. Beside it starts the push server stand-in (PushServer, port 28888).
 * <p>
 * Usage: java -cp target/server stub.Main [data.json] [port]
 */
public class Main {

    private static final Pattern BODY_ELEMENT = Pattern.compile(
            "<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?([A-Za-z_][\\w.-]*)[^>]*?(/?)>", Pattern.DOTALL);
    private static final Pattern JSON_ELEMENT = Pattern.compile(
            "<(?:\\w+:)?json[^>]*>(.*?)</(?:\\w+:)?json>", Pattern.DOTALL);

    static Data data;
    /** The data file the state was seeded from (read again by /admin/reset). */
    static String file;
    static Dispatcher dispatcher;
    static String root;
    /** Pictures the app uploaded (avatars, feedback images), by file name. */
    static final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    /** Set by /admin/offline: the app's calls end without an answer, as with the network down. */
    static volatile boolean offline;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        file = args.length > 0 ? args[0] : "stubs/server/data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        root = "http://127.0.0.1:" + port;
        data = Data.load(file, root);
        dispatcher = new Dispatcher(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Throwable t) {
                    t.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", ("error: " + t).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        log("backend stand-in listening on " + root + "/ with data " + file);
        PushServer.start(PushServer.PORT);
    }

    static synchronized void log(String line) {
        System.out.println("[stub] " + line);
        System.out.flush();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = readAll(exchange.getRequestBody());
        String method = exchange.getRequestMethod();
        Map<String, String> params = parseQuery(query);
        if ("POST".equals(method) && (params.isEmpty() || body.contains("Envelope"))) {
            params.putAll(parseQuery(body.contains("=") && !body.trim().startsWith("<") && !body.trim().startsWith("{") ? body : null));
        }

        if (offline && !path.startsWith("/admin/")) {
            exchange.close();
            return;
        }
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", Images.png(path.substring(5)));
            return;
        }
        if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
            send(exchange, 200, "image/png", uploads.get(path.substring(8)));
            return;
        }
        if (path.startsWith("/admin/")) {
            Object answer = Admin.handle(data, path.substring(7), params);
            sendJson(exchange, answer);
            return;
        }
        String lower = path.toLowerCase();
        int asmx = lower.indexOf(".asmx");
        int ashx = lower.indexOf(".ashx");
        if (asmx >= 0 || ashx >= 0) {
            int end = asmx >= 0 ? asmx : ashx;
            String service = path.substring(path.lastIndexOf('/', end) + 1, end + 5);
            String soapMethod = null;
            String json = null;
            Matcher m = BODY_ELEMENT.matcher(body);
            if (m.find()) {
                soapMethod = m.group(1);
                Matcher j = JSON_ELEMENT.matcher(body);
                json = j.find() ? unescapeXml(j.group(1)) : "{}";
            } else {
                // a form or query style call: /X.asmx/Method?json=...
                String rest = path.substring(end + 5);
                soapMethod = rest.startsWith("/") ? rest.substring(1) : params.get("method");
                json = params.containsKey("json") ? params.get("json") : (body.trim().startsWith("{") ? body : "{}");
            }
            String result = dispatcher.dispatch(service, soapMethod, json);
            if (m.find(0)) {
                String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                        + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                        + "<" + soapMethod + "Response xmlns=\"http://tempuri.org/\">"
                        + "<" + soapMethod + "Result>" + escapeXml(result) + "</" + soapMethod + "Result>"
                        + "</" + soapMethod + "Response></soap:Body></soap:Envelope>";
                send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", result.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Object outside = Outside.handle(path, params);
        if (outside != null) {
            sendJson(exchange, outside);
            return;
        }
        if (path.equals("/annual/index.html")) {
            send(exchange, 200, "text/html; charset=utf-8", Annual.page(data).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/text/time.txt")) {
            // the server time, read by the app from the Date header
            exchange.getResponseHeaders().set("Date", new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'",
                    java.util.Locale.US) {{ setTimeZone(java.util.TimeZone.getTimeZone("GMT")); }}.format(new java.util.Date()));
            send(exchange, 200, "text/plain; charset=utf-8", Data.now().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/vip/entry_no_vip.html") || path.equals("/vip/shop_vip.html")) {
            send(exchange, 200, "text/html; charset=utf-8", Vip.page(data, path, params).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/messages.html")) {
            send(exchange, 200, "text/html; charset=utf-8", Messages.page(data, params.get("gid"), params.get("uid")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith(".html") || path.endsWith("/")) {
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + escapeXml(path) + "</h3></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        log("404 " + method + " " + path);
        send(exchange, 404, "text/plain; charset=utf-8", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) {
                    map.put(URLDecoder.decode(pair, "UTF-8"), "");
                } else {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (Exception e) {
                // a badly encoded pair is skipped
            }
        }
        return map;
    }

    static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String unescapeXml(String s) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi > i) {
                String e = s.substring(i + 1, semi);
                String r = null;
                if (e.equals("lt")) {
                    r = "<";
                } else if (e.equals("gt")) {
                    r = ">";
                } else if (e.equals("amp")) {
                    r = "&";
                } else if (e.equals("quot")) {
                    r = "\"";
                } else if (e.equals("apos")) {
                    r = "'";
                } else if (e.startsWith("#x") || e.startsWith("#X")) {
                    r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
                } else if (e.startsWith("#")) {
                    r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
                }
                if (r != null) {
                    sb.append(r);
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
