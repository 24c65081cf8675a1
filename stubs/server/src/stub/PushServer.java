package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Push server stand-in for the app's push client (com.galvanix.cim.client.android.CIMManager):
 * a TCP server on 127.0.0.1 (port 28888, the client's default) speaking one UTF-8 JSON object a
 * line. The client writes {"sent":{"key":...,"timestamp":...,"data":{...}}}; this server answers
 * each request with {"reply":{"key":...,"code":"200","timestamp":...}} and writes pushes as
 * {"message":{"mid","type","title","content","sender","receiver","timestamp"}}.
 * A "client_bind" request ties the connection to data.account; "client_message_receipt" requests
 * are kept as receipts. Pushes are handed in by tests (push) for a bound account.
 */
public final class PushServer {

    public static final int PORT = 28888;

    private static PushServer running;

    private final ServerSocket serverSocket;
    private final Map<String, Socket> bound = new ConcurrentHashMap<String, Socket>();
    private final List<Map<String, Object>> requests = new ArrayList<Map<String, Object>>();
    private int nextMid = 1;

    private PushServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /**
     * Starts the stand-in once per process; later calls return the running one. While another
     * process holds the port (a parallel test run), binding is retried for up to 60 s.
     */
    public static synchronized PushServer start(int port) throws IOException, InterruptedException {
        if (running == null) {
            ServerSocket socket = null;
            long end = System.currentTimeMillis() + 60 * 1000;
            while (socket == null) {
                try {
                    socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
                } catch (java.net.BindException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                    Thread.sleep(500);
                }
            }
            running = new PushServer(socket);
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    running.acceptLoop();
                }
            }, "push-stub-accept");
            accept.setDaemon(true);
            accept.start();
            Main.log("push stand-in listening on 127.0.0.1:" + port);
        }
        return running;
    }

    /** Closes the port and every connection; the next start opens a new one. */
    public static synchronized void stop() {
        if (running != null) {
            try {
                running.serverSocket.close();
            } catch (IOException ignored) {
            }
            for (Socket client : running.bound.values()) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            running = null;
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }, "push-stub-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void serve(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                Object frame = Json.parse(line);
                if (!(frame instanceof Map) || !(((Map<String, Object>) frame).get("sent") instanceof Map)) {
                    continue;
                }
                Map<String, Object> sent = (Map<String, Object>) ((Map<String, Object>) frame).get("sent");
                String key = Data.str(sent.get("key"));
                Map<String, Object> data = sent.get("data") instanceof Map ? (Map<String, Object>) sent.get("data") : null;
                synchronized (this) {
                    requests.add(sent);
                    notifyAll();
                }
                Main.log("push request " + Json.write(sent));
                if ("client_bind".equals(key) && data != null && data.get("account") != null) {
                    bound.put(Data.str(data.get("account")), client);
                }
                write(client, Reply.map("reply", Reply.map("key", key, "code", "200", "timestamp", System.currentTimeMillis())));
            }
        } catch (IOException e) {
            Main.log("push connection: " + e.getMessage());
        } finally {
            bound.values().remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static synchronized void write(Socket client, Object frame) throws IOException {
        OutputStream out = client.getOutputStream();
        out.write((Json.write(frame) + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * Sends a message to the connection bound to the account and returns its mid, or null when
     * no connection is bound to it.
     */
    public String push(String account, String type, String title, String content, String sender) throws IOException {
        Socket client = bound.get(account);
        if (client == null) {
            return null;
        }
        String mid;
        synchronized (this) {
            mid = String.valueOf(nextMid++);
        }
        write(client, Reply.map("message", Reply.map("mid", mid, "type", type, "title", title, "content", content,
                "sender", sender, "receiver", account, "timestamp", System.currentTimeMillis())));
        Main.log("push to " + account + ": mid " + mid + " type " + type);
        return mid;
    }

    public boolean isBound(String account) {
        return bound.containsKey(account);
    }

    /** Waits up to the given time for a request with this key whose data holds the value; null if none came. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> awaitRequest(String key, String dataKey, String value, long millis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            for (Map<String, Object> sent : requests) {
                Object data = sent.get("data");
                if (key.equals(Data.str(sent.get("key"))) && data instanceof Map
                        && value.equals(Data.str(((Map<String, Object>) data).get(dataKey)))) {
                    return sent;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }
}
