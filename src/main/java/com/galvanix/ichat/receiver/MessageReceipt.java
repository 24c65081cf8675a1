/*
 * Acknowledges a pushed message to the server: its id and type go into a SentBody keyed
 * client_message_receipt, which is handed to CIMPushService as a send-request command.
 */
package com.galvanix.ichat.receiver;

import android.content.Intent;

import com.galvanix.cim.client.android.PushAction;
import com.galvanix.cim.nio.mutual.SentBody;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.cim.service.CIMPushService;

/**
 * 消息回执: tells the push server that a message arrived.
 */
public class MessageReceipt {

    public static final String KEY_MESSAGE_RECEIPT = "client_message_receipt";

    public static void send(String mid, String type) {
        SentBody body = new SentBody();
        body.setKey(KEY_MESSAGE_RECEIPT);
        body.put("mid", mid);
        body.put("type", type);

        // The application singleton is the context here, and it is set only in
        // MaisidiApplication.onCreate, so calling send before that would start the service from
        // null.
        MaisidiApplication application = MaisidiApplication.getInstance();
        application.startService(new Intent(application, CIMPushService.class)
                .putExtra(PushAction.KEY_ACTION, PushAction.ACTION_SEND_REQUEST_BODY)
                .putExtra(PushAction.KEY_SENT_BODY, body));
    }
}
