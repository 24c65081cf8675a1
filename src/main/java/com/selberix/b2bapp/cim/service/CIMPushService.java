/*
 * Android service that turns start intents into calls on the shared CIMManager, with the intent's
 * action extra selecting connect, send, disconnect, destroy or connection check. Components in the
 * same process can also bind and reach the service instance through LocalBinder.
 */
package com.selberix.b2bapp.cim.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.galvanix.cim.client.android.CIMManager;
import com.galvanix.cim.client.android.CIMPushKeys;
import com.galvanix.cim.client.android.PushAction;
import com.galvanix.cim.nio.util.CIMLog;
import com.galvanix.cim.nio.mutual.SentBody;

public class CIMPushService extends Service {
    

    CIMManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Android runs onCreate before any onStartCommand on this instance, so manager is set
        // whenever a command arrives.
        manager = CIMManager.getInstance(getApplicationContext());
        CIMLog.log(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getStringExtra(PushAction.KEY_ACTION);

        if (PushAction.ACTION_CONNECT.equals(action)) {

            String host = intent.getStringExtra(CIMPushKeys.KEY_HOST);
            // A missing port extra falls back to 28888; the host has no default.
            int port = intent.getIntExtra(CIMPushKeys.KEY_PORT, 28888);
            manager.connect(host,port);
        }

        if (PushAction.ACTION_SEND_REQUEST_BODY.equals(action)) {
            manager.send((SentBody) intent.getSerializableExtra(PushAction.KEY_SENT_BODY));
        }

        if (PushAction.ACTION_DISCONNECT.equals(action)) {
            manager.disconnect();
        }

        if (PushAction.ACTION_DESTROY.equals(action)) {
            manager.destroy();
            // After destroying the manager the service stops itself; the other actions leave it
            // running.
            stopSelf();
        }

        if (PushAction.ACTION_CHECK_CONNECTION.equals(action)) {
           manager.checkConnection();
        }

        // START_REDELIVER_INTENT
        return 3;
    }


    public class LocalBinder extends Binder {
        public CIMPushService getService() {
            return CIMPushService.this;
        }
    }

    private IBinder binder = new LocalBinder();

}
