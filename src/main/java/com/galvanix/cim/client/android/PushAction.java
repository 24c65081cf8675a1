package com.galvanix.cim.client.android;

/**
 * Actions of the push client: the commands CIMPushService takes (extra KEY_ACTION) and the
 * broadcasts CIMManager sends to CIMEnventListenerReceiver.
 */
public interface PushAction {

    String KEY_ACTION = "KEY_ACTION";

    String KEY_SENT_BODY = "KEY_SENT_BODY";

    // 给 CIMPushService 的指令
    String ACTION_CONNECT = "ACTION_CREATE_CIM_CONNECTION";

    String ACTION_SEND_REQUEST_BODY = "ACTION_SEND_REQUEST_BODY";

    String ACTION_DISCONNECT = "ACTION_CLOSE_CIM_CONNECTION";

    String ACTION_DESTROY = "ACTION_DESTROY";

    String ACTION_CHECK_CONNECTION = "ACTION_CHECK_CIM_CONNECTION";

    // CIMManager 发出的广播
    String ACTION_MESSAGE_RECEIVED = "com.galvanix.cim.MESSAGE_RECEIVED";

    String ACTION_REPLY_RECEIVED = "com.galvanix.cim.REPLY_RECEIVED";

    String ACTION_CONNECTION_SUCCESSED = "com.galvanix.cim.CONNECTION_SUCCESSED";

    String ACTION_CONNECTION_FAILED = "com.galvanix.cim.CONNECTION_FAILED";

    String ACTION_CONNECTION_CLOSED = "com.galvanix.cim.CONNECTION_CLOSED";

    String ACTION_NETWORK_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";

    String KEY_MESSAGE = "message";

    String KEY_REPLY_BODY = "replyBody";
}
