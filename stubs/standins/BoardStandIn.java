package standins;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the board over Wi-Fi (ClassServerVirtuino, server type 3) on localhost: a TCP
 * server that takes one request per connection, written as the app writes it (the key, then
 * commands "!V03=12.5$", "!V03=?$", with V, T, A, O or Q before the two-digit index), stores each
 * written value in its memory, answers every command with "!V03=value$" (the stored value for a
 * "?"), and closes. A request whose key differs gets no answer. Types 1 and 2 too: the same
 * commands as the path of an HTTP GET ("GET /KEY!V03=1$ HTTP/1.1", answered as HTTP), and JSON
 * ({"key":"KEY","V3_":{"value":"1"},"V5_":{"value":"?"}}, answered {"V3_":{"value":"1"},...}).
 * Start: mvn -q compile exec:java -Dexec.mainClass=standins.BoardStandIn -Dexec.args="PORT KEY"
 */
public class BoardStandIn implements Runnable {
    public final Map<String, String> memory = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;
    private final String key;

    public BoardStandIn(int port, String key) throws Exception {
        this.key = key;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "board-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws Exception {
        serverSocket.close();
    }

    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                String reply = answer(readRequest(socket));
                OutputStream out = socket.getOutputStream();
                out.write(reply.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (Exception e) {
                // the next connection is served
            }
        }
    }

    /** The app does not close its side: a request ends with "$" and a short pause. */
    private static String readRequest(Socket socket) throws Exception {
        socket.setSoTimeout(200);
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        while (true) {
            try {
                int size = in.read(chunk);
                if (size < 0) break;
                buffer.write(chunk, 0, size);
            } catch (SocketTimeoutException e) {
                String text = buffer.toString("UTF-8");
                if (text.endsWith("$") || text.endsWith("}") || text.endsWith("\r\n\r\n")) break;
            }
        }
        return buffer.toString("UTF-8");
    }

    String answer(String request) throws Exception {
        if (request.startsWith("GET /"))
            return "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n" + answer(request.substring(5, request.indexOf(" HTTP/")));
        if (request.startsWith("{")) {
            if (!request.contains("\"key\":\"" + key + "\"") || !isOneObject(request)) return "";
            StringBuilder json = new StringBuilder("{");
            Matcher m = Pattern.compile("\"([A-Z])(\\d+)_\":\\{\"value\":\"([^\"]*)\"\\}").matcher(request);
            while (m.find()) {
                String reply = answer(key + String.format("!%s%02d=%s$", m.group(1), Integer.parseInt(m.group(2)), m.group(3)));
                json.append(json.length() > 1 ? "," : "").append('"').append(m.group(1)).append(m.group(2))
                        .append("_\":{\"value\":\"").append(reply.substring(reply.indexOf('=') + 1, reply.length() - 1)).append("\"}");
            }
            return json.append('}').toString();
        }
        if (!request.startsWith(key)) return "";
        StringBuilder reply = new StringBuilder();
        for (String command : request.substring(key.length()).split("\\$")) {
            int equal = command.indexOf('=');
            if (!command.startsWith("!") || equal < 3) continue;
            String name = command.substring(1, equal);
            String value = command.substring(equal + 1);
            if (value.equals("?")) value = memory.getOrDefault(name, "0");
            else memory.put(name, URLDecoder.decode(value, "UTF-8"));
            reply.append('!').append(name).append('=').append(value).append('$');
        }
        return reply.toString();
    }

    /** True when the text is one JSON object: its first brace closes at its end. */
    static boolean isOneObject(String text) {
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && text.charAt(i - 1) != '\\') inString = !inString;
            else if (!inString && c == '{') depth++;
            else if (!inString && c == '}' && --depth == 0 && i < text.length() - 1) return false;
        }
        return depth == 0;
    }

    public static void main(String[] args) throws Exception {
        BoardStandIn board = new BoardStandIn(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1234");
        System.out.println("Board stand-in on 127.0.0.1:" + board.getPort());
        Thread.currentThread().join();
    }
}
