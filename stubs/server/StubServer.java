// Stand-in for the app's backend, which can't be had: a plain HTTP and WebSocket server on 127.0.0.1 answering from in-memory state.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import appconfig.AppConstants;

/**
 * Serves POST /api/{Interface}/{method} with a JSON array of arguments (the app's HttpApi) and
 * form or query requests to /api/{path} (HTTPCaller). Each endpoint is one entry of a map from
 * "Interface/method" (or the path after /api/) to a handler that reads the call and answers a
 * JSON object built from {@link ServerState}. The caller is known by the "sid" query parameter.
 * GET /ws?sid=... opens the user's event channel (a WebSocket), through which push() sends events.
 * The JDK's com.sun.net.httpserver can't switch a connection to WebSocket, so this serves
 * HTTP/1.1 itself over a ServerSocket.
 */
public final class StubServer {
    public interface Handler {
        JsonObject answer(Call call);
    }

    /** One request: its arguments (JSON array), its query and form parameters, and the caller. */
    public static final class Call {
        public final String endpoint;
        public final JsonArray args;
        public final Map<String, String> params;
        /** The logged-in caller, or null. */
        public final JsonObject user;

        Call(String endpoint, JsonArray args, Map<String, String> params, JsonObject user) {
            this.endpoint = endpoint;
            this.args = args;
            this.params = params;
            this.user = user;
        }

        public JsonElement argJson(int i) {
            return i < args.size() && !args.get(i).isJsonNull() ? args.get(i) : null;
        }

        public String arg(int i) {
            JsonElement e = argJson(i);
            return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int argInt(int i) {
            String s = arg(i);
            try {
                return s == null ? 0 : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public int userId() {
            return user == null ? 0 : user.get("id").getAsInt();
        }
    }

    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static StubServer shared;
    public final ServerState state = new ServerState();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, java.util.function.Function<String, byte[]>> files = new HashMap<>();
    private final Map<Integer, List<EventSocket>> eventSockets = new ConcurrentHashMap<>();
    private final ServerSocket listener;
    private final ExecutorService connections = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server-connection");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port) throws IOException {
        Endpoints.register(this);
        listener = new ServerSocket();
        listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(this::acceptLoop, "stub-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server on 127.0.0.1 at port (0: any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /**
     * The server that tests share: started on first use, its state reset to the seed on every
     * call, and its address set as the system property the app reads.
     */
    public static synchronized StubServer startForTests() {
        if (shared == null) {
            try {
                shared = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        shared.state.reset();
        System.setProperty(AppConstants.SERVER_URL_PROPERTY, shared.url());
        return shared;
    }

    public void route(String endpoint, Handler handler) {
        routes.put(endpoint, handler);
    }

    /** Serves GET requests for paths under prefix with the bytes that content gives for the path (404 for null). */
    public void files(String prefix, java.util.function.Function<String, byte[]> content) {
        files.put(prefix, content);
    }

    public Set<String> endpoints() {
        return new TreeSet<>(routes.keySet());
    }

    public int port() {
        return listener.getLocalPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        connections.shutdownNow();
    }

    /**
     * Sends the event {"action": action, "data": data} to every event channel (WebSocket on /ws)
     * that the user has open; answers how many got it.
     */
    public int push(int userId, String action, JsonArray data) {
        JsonObject event = new JsonObject();
        event.addProperty("action", action);
        event.add("data", data);
        byte[] text = event.toString().getBytes(StandardCharsets.UTF_8);
        int sent = 0;
        for (EventSocket socket : eventSockets.getOrDefault(userId, new ArrayList<>())) {
            if (socket.send(0x1, text)) {
                sent++;
            }
        }
        return sent;
    }

    /** True once the user has an event channel open. */
    public boolean hasEventChannel(int userId) {
        return !eventSockets.getOrDefault(userId, new ArrayList<>()).isEmpty();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                socket.setTcpNoDelay(true);
                connections.execute(() -> serveConnection(socket));
            } catch (IOException | RejectedExecutionException e) {
                return;
            }
        }
    }

    /** HTTP/1.1 with keep-alive; GET /ws with an Upgrade header turns the connection into an event channel. */
    private void serveConnection(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                URI target = URI.create(requestLine.split(" ")[1]);
                Map<String, String> params = decode(target.getRawQuery());
                if ("/ws".equals(target.getPath()) && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                    openEventChannel(in, out, headers, params);
                    return;
                }
                byte[] body = readBody(in, headers);
                if (requestLine.startsWith("GET ") && serveFile(target.getPath(), out)) {
                    continue;
                }
                int[] status = {200};
                JsonObject answer = answer(target.getPath(), params, headers.get("content-type"), body, status);
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                String head = "HTTP/1.1 " + status[0] + (status[0] == 200 ? " OK" : " Error") + "\r\n"
                        + "Content-Type: application/json; charset=utf-8\r\n"
                        + "Content-Length: " + bytes.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                out.write(bytes);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private boolean serveFile(String path, OutputStream out) throws IOException {
        for (Map.Entry<String, java.util.function.Function<String, byte[]>> e : files.entrySet()) {
            if (path.startsWith(e.getKey())) {
                byte[] bytes;
                synchronized (state) {
                    bytes = e.getValue().apply(path);
                }
                String type = java.net.URLConnection.guessContentTypeFromName(path);
                out.write(((bytes == null ? "HTTP/1.1 404 Not Found\r\n" : "HTTP/1.1 200 OK\r\n")
                        + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n"
                        + "Content-Length: " + (bytes == null ? 0 : bytes.length) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (bytes != null) {
                    out.write(bytes);
                }
                out.flush();
                return true;
            }
        }
        return false;
    }

    private JsonObject answer(String path, Map<String, String> params, String type, byte[] body, int[] status) {
        try {
            String endpoint = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            String text = new String(body, StandardCharsets.UTF_8);
            JsonArray args = new JsonArray();
            if (type != null && type.startsWith("application/json") && !text.isBlank()) {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonArray()) {
                    args = json.getAsJsonArray();
                } else {
                    args.add(json);
                }
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(decode(text));
            }
            Handler handler = routes.get(endpoint);
            if (handler == null) {
                status[0] = 404;
                System.out.println("[stub-server] no endpoint " + endpoint + " " + args);
                return ServerState.fail("no endpoint " + endpoint);
            }
            synchronized (state) {
                return handler.answer(new Call(endpoint, args, params, state.userBySid(params.get("sid"))));
            }
        } catch (RuntimeException e) {
            status[0] = 500;
            return ServerState.fail(e.toString());
        }
    }

    private void openEventChannel(InputStream in, OutputStream out, Map<String, String> headers, Map<String, String> params) throws IOException {
        JsonObject user;
        synchronized (state) {
            user = state.userBySid(params.get("sid"));
        }
        // Only a logged-in user and a Sec-WebSocket-Key are checked here; Sec-WebSocket-Version is
        // never read, unlike RFC 6455, under which a server refuses the handshake with an HTTP
        // error such as 426 and its own Sec-WebSocket-Version header when it does not understand
        // the version the client asks for.
        if (user == null || headers.get("sec-websocket-key") == null) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((headers.get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        int userId = user.get("id").getAsInt();
        EventSocket socket = new EventSocket(out);
        List<EventSocket> open = eventSockets.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
        open.add(socket);
        try {
            readFrames(in, socket);
        } finally {
            open.remove(socket);
        }
    }

    /** Answers pings and a close; the client sends nothing else that matters. */
    private static void readFrames(InputStream in, EventSocket socket) throws IOException {
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) {
                return;
            }
            long length = b1 & 0x7F;
            if (length == 126) {
                length = ((in.read() & 0xFF) << 8) | (in.read() & 0xFF);
            } else if (length == 127) {
                length = ByteBuffer.wrap(in.readNBytes(8)).getLong();
            }
            // Client frames are taken whether or not their mask bit is set, unlike RFC 6455, under
            // which a server closes the connection when a client frame is not masked.
            byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
            byte[] payload = in.readNBytes((int) length);
            for (int i = 0; mask != null && i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = b0 & 0x0F;
            if (opcode == 0x9) {
                socket.send(0xA, payload);
            } else if (opcode == 0x8) {
                socket.send(0x8, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                return;
            }
        }
    }

    private static final class EventSocket {
        private final OutputStream out;

        EventSocket(OutputStream out) {
            this.out = out;
        }

        synchronized boolean send(int opcode, byte[] payload) {
            try {
                out.write(0x80 | opcode);
                if (payload.length < 126) {
                    out.write(payload.length);
                } else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length & 0xFF);
                } else {
                    out.write(127);
                    out.write(ByteBuffer.allocate(8).putLong(payload.length).array());
                }
                out.write(payload);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            // Only one line is read after the last chunk, unlike HTTP/1.1, which lets trailer
            // fields follow the last chunk up to an empty line; those lines would stay in the
            // stream and be read as the next request.
            readLine(in);
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server listening on " + server.url());
        System.out.println("set -D" + AppConstants.SERVER_URL_PROPERTY + "=" + server.url() + " for the app");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }
}
