/*
 * Imitates a few Twitter v1.1 endpoints for one signed-in account and gives users IDs from 1000
 * up, in the order they are added. Each path answers any HTTP method, while Twitter expects GET
 * for the reads and POST for a new direct message.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Twitter REST API (v1.1) on localhost: the endpoints that the app's ClassTwiter
 * calls through twitter4j (account/settings.json, account/verify_credentials.json, users/show.json,
 * direct_messages/events/new.json). It holds one account (the app's consumer key and access token)
 * and a set of users; it checks the OAuth 1.0a HMAC-SHA1 signature of each request, answers 401
 * to a wrong one, looks users up by screen name, and keeps every direct message it is sent.
 * twitter4j is pointed at it through its own setting, twitter4j.restBaseURL = baseUrl().
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=standins.TwitterApi
 *        -Dexec.args="PORT CONSUMER_KEY CONSUMER_SECRET ACCESS_TOKEN TOKEN_SECRET SCREEN_NAME [USER...]"
 */
public class TwitterApi {

    /** A direct message as the stand-in received it. */
    public static class Message {
        public final String sender;
        public final String recipient;
        public final String text;

        Message(String sender, String recipient, String text) {
            this.sender = sender;
            this.recipient = recipient;
            this.text = text;
        }
    }

    private final HttpServer server;
    private final String consumerKey, consumerSecret, accessToken, tokenSecret, screenName;
    private final Map<String, Long> users = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();

    public TwitterApi(int port, String consumerKey, String consumerSecret, String accessToken, String tokenSecret, String screenName) throws IOException {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
        this.screenName = screenName;
        addUser(screenName);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/1.1/", this::handle);
        server.start();
    }

    public synchronized void addUser(String name) {
        if (!users.containsKey(name.toLowerCase())) users.put(name.toLowerCase(), 1000L + users.size());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/1.1/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/1.1/".length());
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(new String(body, StandardCharsets.UTF_8)) : new TreeMap<String, String>();
            if (!signatureIsValid(ex, query, form)) {
                reply(ex, 401, error(32, "Could not authenticate you."));
                return;
            }
            switch (path) {
                case "account/settings.json":
                    reply(ex, 200, "{\"sleep_time\":{\"enabled\":false,\"start_time\":null,\"end_time\":null},\"trend_location\":null,"
                            + "\"geo_enabled\":false,\"language\":\"en\",\"always_use_https\":true,\"discoverable_by_email\":false,"
                            + "\"time_zone\":null,\"screen_name\":\"" + screenName + "\",\"allow_dms_from\":\"following\"}");
                    return;
                case "account/verify_credentials.json":
                    reply(ex, 200, userJson(screenName));
                    return;
                case "users/show.json": {
                    // Only screen_name is read, so a lookup by user_id gets 404 here, while
                    // Twitter also finds users by user_id.
                    String name = query.get("screen_name");
                    if (name == null || !users.containsKey(name.toLowerCase())) reply(ex, 404, error(50, "User not found."));
                    else reply(ex, 200, userJson(name));
                    return;
                }
                case "direct_messages/events/new.json": {
                    String json = new String(body, StandardCharsets.UTF_8);
                    String recipientId = find(json, "\"recipient_id\"\\s*:\\s*\"?(\\d+)");
                    String text = unescape(find(json, "\"text\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\""));
                    String recipient = null;
                    synchronized (this) {
                        for (Map.Entry<String, Long> e : users.entrySet())
                            if (String.valueOf(e.getValue()).equals(recipientId)) recipient = e.getKey();
                    }
                    // Any known user can be messaged here, while Twitter refuses with this error
                    // when the recipient does not accept messages from the sender.
                    if (recipient == null || text == null) {
                        reply(ex, 403, error(150, "You cannot send messages to this user."));
                        return;
                    }
                    long id;
                    synchronized (messages) {
                        messages.add(new Message(screenName, recipient, text));
                        id = messages.size();
                    }
                    reply(ex, 200, "{\"event\":{\"type\":\"message_create\",\"id\":\"" + id + "\",\"created_timestamp\":\""
                            + System.currentTimeMillis() + "\",\"message_create\":{\"target\":{\"recipient_id\":\"" + recipientId
                            + "\"},\"sender_id\":\"" + users.get(screenName.toLowerCase()) + "\",\"message_data\":{\"text\":\""
                            + escape(text) + "\",\"entities\":{\"hashtags\":[],\"symbols\":[],\"user_mentions\":[],\"urls\":[]}}}}}");
                    return;
                }
                default:
                    reply(ex, 404, error(34, "Sorry, that page does not exist."));
            }
        } catch (Exception e) {
            reply(ex, 500, error(131, "Internal error"));
        }
    }

    /** OAuth 1.0a: the request's HMAC-SHA1 signature, made with this account's secrets. */
    private boolean signatureIsValid(HttpExchange ex, Map<String, String> query, Map<String, String> form) throws Exception {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) return false;
        Map<String, String> oauth = new TreeMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        if (!consumerKey.equals(oauth.get("oauth_consumer_key")) || !accessToken.equals(oauth.get("oauth_token"))) return false;
        // Only the keys and the HMAC-SHA1 signature are checked; oauth_timestamp and oauth_nonce
        // are signed but not judged, while Twitter rejects stale timestamps and reused nonces.
        String signature = oauth.remove("oauth_signature");
        if (signature == null) return false;
        oauth.remove("realm");
        List<String> pairs = new ArrayList<>();
        for (Map<String, String> map : List.of(oauth, query, form))
            for (Map.Entry<String, String> e : map.entrySet()) pairs.add(encode(e.getKey()) + "=" + encode(e.getValue()));
        pairs.sort(null);
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
        String base = ex.getRequestMethod().toUpperCase() + "&" + encode(url) + "&" + encode(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(signature);
    }

    private synchronized String userJson(String name) {
        long id = users.get(name.toLowerCase());
        // The user object has only id, id_str, screen_name, name and a fixed created_at, far fewer
        // fields than Twitter's user object.
        return "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"screen_name\":\"" + name + "\",\"name\":\"" + name
                + "\",\"created_at\":\"Mon Jan 01 00:00:00 +0000 2024\"}";
    }

    private static String error(int code, String message) {
        return "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}";
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new TreeMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) map.put(URLDecoder.decode(pair, "UTF-8"), "");
            else map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    private static String unescape(String s) {
        if (s == null) return null;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                b.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: b.append(n);
            }
        }
        return b.toString();
    }

    public static void main(String[] args) throws Exception {
        TwitterApi api = new TwitterApi(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4], args[5]);
        for (int i = 6; i < args.length; i++) api.addUser(args[i]);
        System.out.println("Twitter API stand-in: " + api.baseUrl() + " (set twitter4j.restBaseURL to it)");
        Thread.currentThread().join();
    }
}
