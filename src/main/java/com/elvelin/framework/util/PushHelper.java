package com.elvelin.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvelin.framework.api.ApiConstants;
import com.galvanix.cim.client.android.CIMPushKeys;
import com.galvanix.cim.client.android.PushAction;
import com.galvanix.cim.nio.mutual.SentBody;
import com.selberix.b2bapp.cim.service.CIMPushService;

/**
 * Starts, binds and stops the push connection through CIMPushService. The push host is the host
 * of the server root; the port is the service's default.
 */
public class PushHelper {

    public static final String KEY_CLIENT_BIND = "client_bind";

    public static void startPush(Context context) {
        String host = Uri.parse(ApiConstants.getServerUrl()).getHost();
        context.startService(new Intent(context, CIMPushService.class)
                .putExtra(PushAction.KEY_ACTION, PushAction.ACTION_CONNECT)
                .putExtra(CIMPushKeys.KEY_HOST, host));
    }

    /**
     * Binds the connection to the seller, so that pushes for this account arrive.
     */
    public static void refreshPush(Context context, String sellerId) {
        SentBody body = new SentBody();
        body.setKey(KEY_CLIENT_BIND);
        body.put("account", sellerId);
        context.startService(new Intent(context, CIMPushService.class)
                .putExtra(PushAction.KEY_ACTION, PushAction.ACTION_SEND_REQUEST_BODY)
                .putExtra(PushAction.KEY_SENT_BODY, body));
    }

    public static void stopPush(Context context) {
        context.startService(new Intent(context, CIMPushService.class)
                .putExtra(PushAction.KEY_ACTION, PushAction.ACTION_DISCONNECT));
    }
}
