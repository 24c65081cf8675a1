/*
 * Handles messages pushed from the CIM server: each typed message is logged, acknowledged with a
 * receipt and converted into the app's own Message entity. Chat messages (type "0") are saved as a
 * conversation plus a message row, broadcast, and notified unless that sender's chat is open.
 * Other messages carry a JSON ConversationEntity in their content and pass preference gates
 * (global switch, time window, per-type switch) before being stored, broadcast, notified and
 * handed to each registered listener.
 */
package com.galvanix.ichat.receiver;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.message.MessageListActivity;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.service.AlarmNotificationService;
import com.elvelin.framework.service.ChatNotificationService;
import com.elvelin.framework.service.NotificationService;
import com.elvelin.framework.util.CommonUtils;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.LogUtil;
import com.elvelin.framework.util.PrefsManager;
import com.elvelin.framework.util.TimeUtil;
import com.galvanix.cim.client.android.CIMEnventListenerReceiver;
import com.galvanix.cim.client.android.ListenerRegistry;
import com.galvanix.cim.nio.mutual.Message;
import com.galvanix.cim.nio.mutual.ReplyBody;
import com.selberix.b2bapp.ActivityTracker;
import com.selberix.b2bapp.MaisidiApplication;

public class CustomCIMMessageReceiver extends CIMEnventListenerReceiver {
    private String tag = this.getClass().getSimpleName();

    @Override
    public void onMessageReceived(Message messageBody) {


        //1、接收服务器下发的消息
        if (null != messageBody && !TextUtils.isEmpty(messageBody.getType())) {
            LogUtil.log(tag, "onMessageReceived()>>" + GsonUtil.toJson(messageBody));

            //2、判断消息体中的type 来确定响应的操作
            //2.1 当type为111时，只发送回执
            if (messageBody.getType().equals("111")) {
                // Type "111" gets only a receipt, and type "999" below gets neither a receipt nor
                // any handling.
                MessageReceipt.send(messageBody.getMid(), messageBody.getType());
                return;
            }

            //2.2 当type为999时，不做处理
            if (messageBody.getType().equals("999")) {
                return;
            }

            //客户端返回接收确认消息给服务端
            MessageReceipt.send(messageBody.getMid(), messageBody.getType());

            // Round-trips the library Message through JSON so Gson fills the app-side entity from
            // fields with matching names; fromJson can yield null, which is checked next.
            com.galvanix.ichat.receiver.entity.Message message = GsonUtil.fromJson(GsonUtil.toJson(messageBody),
                    com.galvanix.ichat.receiver.entity.Message.class);

            // Drops null, empty or whitespace-only content; the receipt was already sent, so such
            // messages are acknowledged yet never stored.
            if (message == null || TextUtils.isEmpty(message.content) || TextUtils.isEmpty(message.content.trim())) {
                return;
            }
            //聊天消息
            if (message.type.equals("0")) {
                // Chat branch: a type-0 conversation keyed by the sender as chatId, with the
                // latest content as its description. None of the push switches below apply to
                // chat.
                ConversationEntity conversationEntity = new ConversationEntity();
                conversationEntity.type = 0;
                conversationEntity.title = message.sender;
                conversationEntity.desc = message.content;
                conversationEntity.timeMillis = message.timestamp;
                conversationEntity.chatId = message.sender;

                // Everything after this depends on the call returning true; if the conversation
                // insert or update reports failure, the message is neither stored, broadcast nor
                // notified.
                boolean insertOrUpdate = DbManager.getInstance().insertOrUpdateConversation(conversationEntity, true);
                if (insertOrUpdate) {
                    MessageEntity messageEntity = new MessageEntity();
                    messageEntity.type = conversationEntity.type;
                    messageEntity.title = message.sender;
                    messageEntity.content = message.content;
                    messageEntity.receiver = message.receiver;
                    messageEntity.sender = message.sender;
                    messageEntity.timeMillis = message.timestamp;

                    DbManager.getInstance().insertMessage(messageEntity,messageEntity.type);

                    //发送聊天消息广播
                    MaisidiApplication.getInstance().sendBroadcast(new Intent(ActionConstants.ACTION_CHAT_MESSAGE_RECEIVED).putExtra("message", messageEntity));


                    // The open chat id defaults to empty, so when no chat is open every sender
                    // differs and a notification is posted; a message from the sender being viewed
                    // gets none.
                    String currentChat = PrefsManager.getInstance().getPreferences().getString("message_current_chat", "");
                    if(!currentChat.equals(message.sender)){
                        sendChatNotification(messageEntity);
                    }
                }
            }

            //系统消息
            else {
                // Non-chat branch: the content field is itself JSON for a ConversationEntity;
                // unparseable content yields null and the message is dropped after its receipt.
                ConversationEntity conversationEntity = GsonUtil.fromJson(message.content, ConversationEntity.class);
                if (conversationEntity == null)
                  return;
                //所有推送消息
                boolean pushAll = PrefsManager.getInstance().getPreferences().getBoolean("push_switch", false);
                // Every push preference defaults to false, so until push_switch is turned on all
                // non-chat messages are discarded here.
                if (!pushAll) {
                    LogUtil.log(tag, "所有推送消息已屏蔽");
                    return;
                }

                //只在指定时间段内接收推送消息
                if (PrefsManager.getInstance().getPreferences().getBoolean("push_time", false)) {
                    // The start and end values are offsets added to TimeUtil.getDayStart(now).
                    // With 8 h (28,800,000 ms) and 22 h (79,200,000 ms), a message 23 h after that
                    // day start exceeds the end bound and is dropped, while one at 12 h passes. An
                    // end offset below the start offset rejects every time.
                    long currentTime = System.currentTimeMillis();
                    long startTime = PrefsManager.getInstance().getPreferences().getLong("push_start_time", 0);
                    long endTime = PrefsManager.getInstance().getPreferences().getLong("push_end_time", 0);
                    if (currentTime < (startTime + TimeUtil.getDayStart(currentTime)) || currentTime > (TimeUtil.getDayStart(currentTime) + endTime)) {
                        LogUtil.log(tag, "当前时间段不允许接收推送消息");
                        return;
                    }
                }

                //根据消息的type判断是否允许接收推送消息
                switch (conversationEntity.type) {
                    // Types 1 to 5 each have their own switch; any other type, including 6, skips
                    // this check and relies only on the global switch and time window.
                    case 1: //营销学院
                        boolean pushSchool = PrefsManager.getInstance().getPreferences().getBoolean("push_school", false);
                        if (!pushSchool) {
                            LogUtil.log(tag, "营销学院消息已屏蔽");
                            return;
                        }
                        break;

                    case 2: //平台消息
                        boolean pushSystem = PrefsManager.getInstance().getPreferences().getBoolean("push_system", false);
                        if (!pushSystem) {
                            LogUtil.log(tag, "平台消息已屏蔽");
                            return;
                        }
                        break;

                    case 3: //新品上市
                        boolean pushNewProduct = PrefsManager.getInstance().getPreferences().getBoolean("push_newproduct", false);
                        if (!pushNewProduct) {
                            LogUtil.log(tag, "新品上市消息已屏蔽");
                            return;
                        }
                        break;

                    case 4: //订单消息
                        boolean pushOrder = PrefsManager.getInstance().getPreferences().getBoolean("push_order", false);
                        if (!pushOrder) {
                            LogUtil.log(tag, "订单消息已屏蔽");
                            return;
                        }
                        break;

                    case 5: //账户消息
                        boolean pushAccount = PrefsManager.getInstance().getPreferences().getBoolean("push_account", false);
                        if (!pushAccount) {
                            LogUtil.log(tag, "账户消息已屏蔽");
                            return;
                        }
                        break;
                }

                // Type 6 only triggers a refresh broadcast and a status-bar notice via
                // AlarmNotificationService; it is not saved and listeners are not called.
                if (conversationEntity.type == 6) {
                    MaisidiApplication.getInstance().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_DISCOVERY_AUTO_REFRESH"));

                    //发送状态栏通知
                    context.startService(new Intent(context, AlarmNotificationService.class)
                            .putExtra("title", "发现更新")
                            .putExtra("text", "发现有更新哦~")
                            .putExtra("tabNum", 2));

                } else {
                    // The conversation's message field holds a further JSON MessageEntity, whose
                    // timestamp and type are overwritten from the conversation before saving.
                    MessageEntity messageEntity = GsonUtil.fromJson(conversationEntity.message, MessageEntity.class);
                    if (messageEntity != null) {
                        messageEntity.timestamp = conversationEntity.timestamp;
                        messageEntity.type = conversationEntity.type;

                        //存入消息对话列表表
                        DbManager.getInstance().saveConversation(conversationEntity);

                        //存入消息列表表
                        DbManager.getInstance().insertMessage(messageEntity,conversationEntity.type);

                        // The broadcast carries only the message type; the saves come first so the
                        // rows already exist when it is sent.
                        MaisidiApplication.getInstance().sendBroadcast(new Intent(ActionConstants.ACTION_PUSH_MESSAGE_RECEIVED).putExtra("type", messageEntity.type));


                        // In the background always notify; in the foreground notify unless the
                        // tracked activity is a MessageListActivity showing this same type. With
                        // no tracked activity in the foreground, nothing is posted.
                        if(!CommonUtils.isAppForeground()){
                            sendNotification(conversationEntity, messageEntity);
                        }else {
                            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                            if (activity != null) {
                                if(!activity.getClass().getName().equals(MessageListActivity.class.getName())){
                                    sendNotification(conversationEntity, messageEntity);
                                }else {
                                    MessageListActivity listActivity = (MessageListActivity) activity;
                                    if(messageEntity.type!=listActivity.type)
                                        sendNotification(conversationEntity, messageEntity);
                                }
                            }

                        }

                        //自定义监听回调
                        for (int i = 0; i < ListenerRegistry.getListeners().size(); i++) {
                            // Listeners receive the original library Message, not the parsed
                            // entities.
                            LogUtil.logDetail(tag, "CIMListener: " + ListenerRegistry.getListeners().get(i).getClass().getName());
                            ListenerRegistry.getListeners().get(i).onMessageReceived(messageBody);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts through NotificationService, titled and described from the conversation, with the
     * message entity attached.
     */
    private void sendNotification(ConversationEntity conversationEntity, MessageEntity messageEntity) {
        MaisidiApplication.getInstance().startService(new Intent(MaisidiApplication.getInstance(),
                NotificationService.class).putExtra("title", conversationEntity.title)
                .putExtra("text", conversationEntity.desc).putExtra("message", messageEntity));
    }

    private void sendChatNotification(MessageEntity messageEntity){
        MaisidiApplication.getInstance().startService(new Intent(MaisidiApplication.getInstance(),
                ChatNotificationService.class).putExtra("title", messageEntity.sender)
                .putExtra("text", messageEntity.content).putExtra("message", messageEntity));
    }

    /**
     * Network changes, connection status and server replies are not acted on by this receiver.
     */
    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {

    }

    @Override
    public void onConnectionStatus(boolean isConnected) {

    }
    @Override
	public void onReplyReceived(ReplyBody reply) 
	{
		
	}
}
