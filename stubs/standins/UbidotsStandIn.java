/*
 * Keeps variable values in memory and answers the values list and collections/values calls under
 * any base path. The token is read only from the query string, while Ubidots also accepts it in an
 * X-Auth-Token header.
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
 * Stand-in for the Ubidots API (ClassServerUbidots) on localhost, under any base path (e.g.
 * http://127.0.0.1:PORT/api/v1.6). Its variables are the IDs it is started with; each keeps its
 * values with their dates.
 * GET .../variables/ID/values/?token=TOKEN[&page_size=N][&start=MILLIS] answers
 * {"count":n,"results":[{"value":v,"timestamp":t,"created_at":t},...]}, newest first;
 * POST .../collections/values/?token=TOKEN with [{"variable":ID,"value":number},...] stores each
 * value and answers one {"status_code":201} per item, or {"status_code":400,"errors":{...}} for an
 * unknown variable or a value that is not a number. A wrong token gets 401, an unknown variable
 * 404.
 * Start: mvn -q compile exec:java -Dexec.mainClass=standins.UbidotsStandIn -Dexec.args="PORT TOKEN VARIABLE_ID..."
 */
public class UbidotsStandIn {
    /** Variable ID to its values, oldest first; each value is {date, value}. */
    public final Map<String, List<double[]>> variables = new LinkedHashMap<>();
    private final HttpServer server;
    private final String token;

    public UbidotsStandIn(int port, String token, String... variableIDs) throws Exception {
        this.token = token;
        for (String id : variableIDs) variables.put(id, new ArrayList<>());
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

    /** Adds a value as a device would. */
    public synchronized void addValue(String variableID, double value) {
        variables.get(variableID).add(new double[]{System.currentTimeMillis(), value});
    }

    private static String number(double value) {
        return value == Math.rint(value) ? "" + (long) value : "" + value;
    }

    private synchronized void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = ThingspeakStandIn.parse(exchange.getRequestURI().getRawQuery());
            int code = 200;
            String reply;
            Matcher valuesPath = Pattern.compile(".*/variables/([^/]+)/values/?").matcher(path);
            if (!token.equals(query.get("token"))) {
                code = 401;
                reply = "{\"detail\":\"Authentication credentials were not provided.\"}";
            } else if (exchange.getRequestMethod().equals("GET") && valuesPath.matches()) {
                List<double[]> values = variables.get(valuesPath.group(1));
                if (values == null) {
                    code = 404;
                    reply = "{\"detail\":\"Not found.\"}";
                } else {
                    int size = query.containsKey("page_size") ? Integer.parseInt(query.get("page_size")) : 50;
                    long start = query.containsKey("start") ? Long.parseLong(query.get("start")) : 0;
                    StringBuilder results = new StringBuilder();
                    int count = 0;
                    for (int i = values.size() - 1; i >= 0 && count < size; i--) {
                        double[] v = values.get(i);
                        if (v[0] < start) continue;
                        results.append(count++ > 0 ? "," : "").append("{\"value\":").append(number(v[1]))
                                .append(",\"timestamp\":").append((long) v[0]).append(",\"created_at\":").append((long) v[0]).append('}');
                    }
                    // count is the number of values on this page, limited by page_size and start,
                    // while Ubidots gives the total number of matching values and next and
                    // previous page links.
                    reply = "{\"count\":" + count + ",\"results\":[" + results + "]}";
                }
            } else if (exchange.getRequestMethod().equals("POST") && path.matches(".*/collections/values/?")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                StringBuilder json = new StringBuilder("[");
                Matcher item = Pattern.compile("\\{[^}]*\\}").matcher(body);
                while (item.find()) {
                    Matcher id = Pattern.compile("\"variable\"\\s*:\\s*\"([^\"]*)\"").matcher(item.group());
                    Matcher value = Pattern.compile("\"value\"\\s*:\\s*(-?[0-9.]+(?:[eE][-+]?[0-9]+)?)\\s*[,}]").matcher(item.group());
                    if (json.length() > 1) json.append(',');
                    if (id.find() && variables.containsKey(id.group(1)) && value.find()) {
                        addValue(id.group(1), Double.parseDouble(value.group(1)));
                        json.append("{\"status_code\":201}");
                    } else {
                        json.append("{\"status_code\":400,\"errors\":{\"detail\":\"unknown variable or value not a number\"}}");
                    }
                }
                reply = json.append(']').toString();
            } else {
                code = 404;
                reply = "{\"detail\":\"Not found.\"}";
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
        String[] ids = java.util.Arrays.copyOfRange(args, 2, args.length);
        UbidotsStandIn s = new UbidotsStandIn(Integer.parseInt(args[0]), args[1], ids);
        System.out.println("Ubidots stand-in on 127.0.0.1:" + s.getPort());
    }
}
