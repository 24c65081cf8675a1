package com.galvanix.cim.client.android;

import android.net.NetworkInfo;

import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.cim.nio.mutual.ReplyBody;

/**
 * 推送事件监听
 */
public interface OnCIMMessageListener {

    /**
     * 收到服务器下发的消息
     */
    void onMessageReceived(Message message);

    /**
     * 收到服务器对客户端请求的回复
     */
    void onReplyReceived(ReplyBody replyBody);

    /**
     * 网络状态变化
     */
    void onNetworkChanged(NetworkInfo networkInfo);

    /**
     * 与服务器的连接建立或断开
     */
    void onConnectionStatus(boolean isConnected);
}
