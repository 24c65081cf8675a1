/*
 * Turns CIMManager's broadcasts into calls on the OnCIMMessageListener methods that a subclass
 * implements. It matches the intent action to a callback and reads that callback's payload from
 * the extras. The receiver must be registered for the PushAction actions before it gets anything.
 */
package com.galvanix.cim.client.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.cim.nio.mutual.ReplyBody;

/**
 * Receives the broadcasts of CIMManager and hands them to the listener methods.
 */
public abstract class CIMEnventListenerReceiver extends BroadcastReceiver implements OnCIMMessageListener {

    protected Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved on every broadcast for subclass callbacks, so it holds the context that delivered
        // the most recent one.
        this.context = context;
        String action = intent.getAction();

        if (PushAction.ACTION_MESSAGE_RECEIVED.equals(action)) {
            onMessageReceived((Message) intent.getSerializableExtra(PushAction.KEY_MESSAGE));
        }

        if (PushAction.ACTION_REPLY_RECEIVED.equals(action)) {
            onReplyReceived((ReplyBody) intent.getSerializableExtra(PushAction.KEY_REPLY_BODY));
        }

        if (PushAction.ACTION_CONNECTION_SUCCESSED.equals(action)) {
            onConnectionStatus(true);
        }

        // A failed connect and a closed connection both report false, so the listener cannot tell
        // them apart.
        if (PushAction.ACTION_CONNECTION_FAILED.equals(action) || PushAction.ACTION_CONNECTION_CLOSED.equals(action)) {
            onConnectionStatus(false);
        }

        if (PushAction.ACTION_NETWORK_CHANGED.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Reads the currently active network, or null when none is active or the service is
            // unavailable; nothing is taken from the intent.
            onNetworkChanged(connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo());
        }
    }
}
