/*
 * Serves every request through one synchronized handler, so the values map, the requests log and
 * the change date are updated one request at a time. Authorization is checked after the request is
 * logged, so refused requests are still recorded. POST and PUT bodies are read with a pattern
 * rather than a JSON parser: quoted values lose their quotes, numbers and booleans are kept as
 * their text, and every store resets the date even when nothing matched. An exception ends the
 * exchange by closing it.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an HTTP/JSON web API (the device or platform that ClassServerHttp's requests call)
 * on localhost: a store of named values.
 * GET /values answers {"values":{"name":"value",...},"date":millis} (date of the last change);
 * GET /values/NAME answers {"name":"NAME","value":"value","date":millis};
 * GET /set?NAME=VALUE&... and POST or PUT /values with a flat JSON object body {"NAME":VALUE,...}
 * store the values and answer {"stored":count}. Every request (method, path and query, body) is
 * kept in the requests list. With a user and password, a request without that basic
 * authorization gets 401.
 * Start: mvn -q compile exec:java -Dexec.mainClass=standins.HttpApiStandIn -Dexec.args="PORT [USER PASSWORD]"
 */
public class HttpApiStandIn {
    public final Map<String, String> values = new LinkedHashMap<>();
    public final List<String> requests = new ArrayList<>();
    private long date = System.currentTimeMillis();
    private final HttpServer server;
    private final String authorization;

    public HttpApiStandIn(int port, String user, String password) throws Exception {
        authorization = user == null ? null : "Basic " + java.util.Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void close() {
        server.stop(0);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private synchronized void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(method + " " + exchange.getRequestURI() + (body.length() > 0 ? " " + body : ""));
            int code = 200;
            String reply;
            if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                code = 401;
                reply = "{\"error\":\"unauthorized\"}";
            } else if (method.equals("GET") && path.equals("/values")) {
                StringBuilder json = new StringBuilder();
                for (Map.Entry<String, String> e : values.entrySet())
                    json.append(json.length() > 0 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                reply = "{\"values\":{" + json + "},\"date\":" + date + "}";
            } else if (method.equals("GET") && path.startsWith("/values/") && values.containsKey(path.substring(8))) {
                String name = path.substring(8);
                reply = "{\"name\":" + quote(name) + ",\"value\":" + quote(values.get(name)) + ",\"date\":" + date + "}";
            } else if (method.equals("GET") && path.equals("/set")) {
                Map<String, String> query = ThingspeakStandIn.parse(exchange.getRequestURI().getRawQuery());
                values.putAll(query);
                date = System.currentTimeMillis();
                reply = "{\"stored\":" + query.size() + "}";
            } else if ((method.equals("POST") || method.equals("PUT")) && path.equals("/values")) {
                Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"([^\"]*)\"|[-0-9.eE+]+|true|false)").matcher(body);
                int count = 0;
                while (m.find()) {
                    values.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
                    count++;
                }
                date = System.currentTimeMillis();
                reply = "{\"stored\":" + count + "}";
            } else {
                code = 404;
                reply = "{\"error\":\"not found\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        HttpApiStandIn s = new HttpApiStandIn(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
        System.out.println("HTTP web API stand-in on 127.0.0.1:" + s.getPort());
    }
}
