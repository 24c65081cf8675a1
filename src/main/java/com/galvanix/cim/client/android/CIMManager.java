/*
 * Keeps one process-wide connection to the push server. connect, send and disconnect only queue
 * work on a single-thread executor, so socket setup, writes and the pending queue are handled in
 * call order on one thread. Each connection gets a daemon thread that reads lines and turns them
 * into broadcasts; when the stream ends or fails, it closes the socket and broadcasts
 * CONNECTION_CLOSED. Requests sent while disconnected wait in pending and go out right after the
 * next successful connect.
 */
package com.galvanix.cim.client.android;

import android.content.Context;
import android.content.Intent;

import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.cim.nio.mutual.ReplyBody;
import com.galvanix.cim.nio.mutual.SentBody;
import com.galvanix.cim.nio.util.CIMLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The connection to the push server: one TCP socket carrying one JSON object a line, UTF-8.
 * The client writes {"sent":{SentBody}}; the server writes {"message":{Message}} or
 * {"reply":{ReplyBody}}. What arrives is handed on as a broadcast (PushAction) to
 * CIMEnventListenerReceiver.
 */
public class CIMManager {

    private static final String TAG = "CIMManager";

    /**
     * In milliseconds: a connect attempt gives up after 10 seconds and is reported as failed.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    /**
     * The single instance, guarded by the class lock that getInstance and destroy share.
     */
    private static CIMManager manager;

    /**
     * The context from the first getInstance call is kept for the instance's lifetime; contexts
     * passed to later calls are ignored.
     */
    private final Context context;

    private final Gson gson = new Gson();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Volatile because the executor and the read thread write it while isConnected reads it from
     * any thread.
     */
    private volatile Socket socket;

    private BufferedWriter writer;

    /**
     * Stored on the caller's thread, together with port, for checkConnection to reuse.
     */
    private String host;

    private int port;

    /**
     * Requests sent while there is no connection (such as the account bind, which the app sends
     * before it connects); they go out once the connection stands. Used on the executor only.
     */
    private final List<SentBody> pending = new ArrayList<>();

    private CIMManager(Context context) {
        this.context = context;
    }

    public static synchronized CIMManager getInstance(Context context) {
        if (manager == null) {
            manager = new CIMManager(context);
        }
        return manager;
    }

    public void connect(final String host, final int port) {
        this.host = host;
        this.port = port;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doConnect(host, port);
            }
        });
    }

    private void doConnect(String host, int port) {
        // An open socket turns any further connect into a no-op, even one to a different host.
        if (isConnected()) {
            return;
        }
        // Nothing is opened without a host, and pending requests stay queued.
        if (host == null || host.length() == 0) {
            CIMLog.log(TAG, "connect: no host");
            sendBroadcast(new Intent(PushAction.ACTION_CONNECTION_FAILED));
            return;
        }
        CIMLog.log(TAG, "connect " + host + ":" + port);
        try {
            final Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // The writer is created before socket is published, so once isConnected reports true a
            // writer is ready.
            writer = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
            socket = s;
            Thread readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(s);
                }
            }, "cim-read");
            readThread.setDaemon(true);
            readThread.start();
            // Success is broadcast before the queued requests are written, so listeners learn of
            // the connection first.
            sendBroadcast(new Intent(PushAction.ACTION_CONNECTION_SUCCESSED));
            for (SentBody body : pending) {
                write(body);
            }
            pending.clear();
        } catch (IOException e) {
            CIMLog.log(TAG, "connect failed: " + e.getMessage());
            // The socket field stays null, and pending keeps its entries for a later connect.
            sendBroadcast(new Intent(PushAction.ACTION_CONNECTION_FAILED));
        }
    }

    private void read(Socket s) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String line;
            // One frame per line. readLine returns null when the server closes the stream, and a
            // local close makes it throw, so both paths reach the cleanup below.
            while ((line = reader.readLine()) != null) {
                handleFrame(line);
            }
        } catch (IOException e) {
            CIMLog.log(TAG, "read: " + e.getMessage());
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        // Cleared only if no newer connection has taken the field, so an old reader that exits
        // late does not mark a live connection as down.
        if (socket == s) {
            socket = null;
        }
        CIMLog.log(TAG, "connection closed");
        // Sent on every reader exit, including after disconnect or a failed write.
        sendBroadcast(new Intent(PushAction.ACTION_CONNECTION_CLOSED));
    }

    private void handleFrame(String line) {
        if (line.trim().length() == 0) {
            return;
        }
        try {
            JsonObject frame = new JsonParser().parse(line).getAsJsonObject();
            // A frame with both keys counts as a message; a frame with neither is dropped without
            // a log entry.
            if (frame.has("message")) {
                Message message = gson.fromJson(frame.get("message"), Message.class);
                sendBroadcast(new Intent(PushAction.ACTION_MESSAGE_RECEIVED).putExtra(PushAction.KEY_MESSAGE, message));
            } else if (frame.has("reply")) {
                ReplyBody reply = gson.fromJson(frame.get("reply"), ReplyBody.class);
                sendBroadcast(new Intent(PushAction.ACTION_REPLY_RECEIVED).putExtra(PushAction.KEY_REPLY_BODY, reply));
            }
        } catch (JsonParseException | IllegalStateException e) {
            // getAsJsonObject throws IllegalStateException for a line that is valid JSON but not
            // an object. In either case the line is skipped and the connection stays open.
            CIMLog.log(TAG, "bad frame: " + line);
        }
    }

    public void send(final SentBody body) {
        // The connected check and the write run on the executor, the same thread that connects, so
        // they cannot interleave with a connect in progress.
        if (body == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    CIMLog.log(TAG, "send " + body.getKey() + ": not connected, kept");
                    // Kept with no size limit until a connect succeeds.
                    pending.add(body);
                    return;
                }
                write(body);
            }
        });
    }

    private void write(SentBody body) {
        JsonObject frame = new JsonObject();
        // A body goes out as {"sent":{...}}. The newline written after it ends the frame, which
        // matches the line-by-line reading done on this side.
        frame.add("sent", gson.toJsonTree(body));
        try {
            writer.write(frame.toString());
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
            CIMLog.log(TAG, "send failed: " + e.getMessage());
            // Closing the socket ends the reader, which then broadcasts CONNECTION_CLOSED. The
            // body that failed is not queued again.
            closeSocket();
        }
    }

    public void disconnect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                closeSocket();
            }
        });
    }

    /**
     * Closes the connection and drops this instance; the next getInstance makes a new one.
     */
    public void destroy() {
        // shutdown still runs tasks already queued, so the close queued by disconnect happens. Any
        // later connect, send or disconnect on this instance is rejected by the executor.
        disconnect();
        executor.shutdown();
        synchronized (CIMManager.class) {
            if (manager == this) {
                manager = null;
            }
        }
    }

    /**
     * Connects again to the last address when the connection is down.
     */
    public void checkConnection() {
        // host is null until the first connect, so this does nothing before then.
        if (!isConnected() && host != null) {
            connect(host, port);
        }
    }

    public boolean isConnected() {
        // Read once into a local so that all three checks see the same socket even if another
        // thread swaps the field.
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    private void closeSocket() {
        Socket s = socket;
        // The field is cleared before closing, so isConnected turns false at once. The reader then
        // sees a different value in the field and leaves it alone.
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void sendBroadcast(Intent intent) {
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
