/*
 * Answers a few ThingSpeak HTTP calls from one in-memory list of entries shared by every channel
 * ID in the path. It checks no read key and no update rate limit, while ThingSpeak needs a read
 * key for private channels and limits how often a channel may be updated.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for a ThingSpeak channel server (ClassServerThingspeak) on localhost, over HTTP:
 * GET /update?api_key=WRITE_KEY&field1=..&field8=.. adds a channel entry and answers its ID (0 for a
 * wrong key); GET /channels/ID/feeds/last.json answers the last entry as JSON (created_at, entry_id,
 * field1..field8); GET /channels/ID/fields/N.json?start=..&end=..&results=.. answers the entries that
 * have field N, in that period (UTC), as {"channel":..,"feeds":[..]}; POST /talkbacks/ID/commands.json
 * (api_key, command_string, position) queues a TalkBack command and answers it as JSON.
 * Start: mvn -q compile exec:java -Dexec.mainClass=standins.ThingspeakStandIn -Dexec.args="PORT WRITE_KEY"
 */
public class ThingspeakStandIn {
    public final List<Map<String, String>> entries = new ArrayList<>();
    public final List<String> talkbackCommands = new ArrayList<>();
    private final HttpServer server;
    private final String writeKey;

    public ThingspeakStandIn(int port, String writeKey) throws Exception {
        this.writeKey = writeKey;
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

    static Map<String, String> parse(String query) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** Adds an entry as an update does; returns its ID. */
    public synchronized int addEntry(Map<String, String> fields) {
        Map<String, String> entry = new LinkedHashMap<>();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        entry.put("created_at", utc.format(new Date()));
        // entry_id is kept as a string, so last.json quotes it, while ThingSpeak answers entry_id
        // as a JSON number.
        entry.put("entry_id", "" + (entries.size() + 1));
        for (int i = 1; i <= 8; i++) if (fields.containsKey("field" + i)) entry.put("field" + i, fields.get("field" + i));
        entries.add(entry);
        return entries.size();
    }

    private synchronized void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String reply;
            if (path.equals("/update")) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                reply = writeKey.equals(query.get("api_key")) ? "" + addEntry(query) : "0";
            } else if (path.startsWith("/channels/") && path.endsWith("/feeds/last.json")) {
                StringBuilder json = new StringBuilder("{");
                if (!entries.isEmpty()) {
                    for (Map.Entry<String, String> e : entries.get(entries.size() - 1).entrySet())
                        json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"").append(e.getValue().replace("\"", "\\\"")).append('"');
                }
                reply = json.append('}').toString();
                if (entries.isEmpty()) reply = "-1";
            } else if (path.matches("/channels/[^/]+/fields/[1-8]\\.json")) {
                // The entries that have the field, from start to end (UTC, "yyyy-MM-dd HH:mm:ss"), the last `results` (100) of them.
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                String field = "field" + path.charAt(path.length() - 6);
                List<String> feeds = new ArrayList<>();
                for (Map<String, String> e : entries) {
                    String date = e.get("created_at");
                    if (!e.containsKey(field) || (query.containsKey("start") && date.compareTo(query.get("start").replace(' ', 'T') + "Z") < 0)
                            || (query.containsKey("end") && date.compareTo(query.get("end").replace(' ', 'T') + "Z") > 0)) continue;
                    feeds.add("{\"created_at\":\"" + date + "\",\"entry_id\":" + e.get("entry_id") + ",\"" + field + "\":\"" + e.get(field).replace("\"", "\\\"") + "\"}");
                }
                int results = Integer.parseInt(query.getOrDefault("results", "100"));
                reply = "{\"channel\":{\"id\":\"" + path.split("/")[2] + "\"},\"feeds\":[" + String.join(",", feeds.subList(Math.max(0, feeds.size() - results), feeds.size())) + "]}";
            } else if (path.startsWith("/talkbacks/") && path.endsWith("/commands.json") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                talkbackCommands.add(body.get("command_string"));
                // The api_key and position are ignored, and the reply carries only id and
                // command_string, while ThingSpeak checks the TalkBack API key and also answers
                // the position and dates.
                reply = "{\"id\":" + talkbackCommands.size() + ",\"command_string\":\"" + body.get("command_string") + "\"}";
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        ThingspeakStandIn s = new ThingspeakStandIn(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "KEY");
        System.out.println("ThingSpeak stand-in on 127.0.0.1:" + s.getPort());
    }
}
