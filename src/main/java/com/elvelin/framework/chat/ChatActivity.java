/*
 * Shows one conversation between the logged-in seller (seller_id from preferences) and the contact
 * whose id arrives as the intent's chatId extra. Each incoming intent disables input and starts
 * SellerInfoTask, which posts both ids to the seller service. Only a "0000" reply fills
 * sellerInfos, enables sending and loads the stored messages through refreshList. Sent messages
 * are written through DbManager and appended to the adapter, and incoming ones arrive through the
 * registered receiver and are appended only when they come from the current contact. A
 * pull-to-refresh prepends older history, and each of these paths shares the adapter's list,
 * chatId and sellerInfos.
 */
package com.elvelin.framework.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.HttpRequest;
import com.elvelin.framework.util.PrefsManager;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.service.ChatNotificationService;
import com.elvelin.framework.widget.ChatInputView;
import com.elvelin.framework.widget.SimpleInputView;
import com.elvelin.push.http.entity.SellerInfoEntity;
import com.elvelin.push.http.response.SellerInfoResponse;
import com.selberix.b2bapp.R;
import com.selberix.framework.chat.adapter.ChatAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends SuperActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, SimpleInputView.OnOperationListener {
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private ChatAdapter adapter;
    /**
     * Updated on every scroll from the layout manager. After history is prepended it is used to
     * work out where to scroll.
     */
    private int lastVisibleItem;
    private String seller_id, chatId;
    /**
     * Nick name and logo for each seller id, keyed by the id as a string. It is filled only by a
     * successful SellerInfoTask, so until then titles fall back to the raw ids.
     */
    private Map<String, SellerInfoEntity> sellerInfos = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2,
                R.color.color3, R.color.color4);
        mSwipeRefreshWidget.setOnRefreshListener(this);

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLinearLayoutManager
                        .findLastVisibleItemPosition();
            }
        });

        chatInputView = (ChatInputView) findViewById(R.id.chatInputView);
        chatInputView.setOnOperationListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacks rows from the bottom so the newest messages sit next to the input.
        mLinearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // A missing preference yields "0".
        seller_id = String.valueOf(PrefsManager.getInstance().getPreferences().getInt("seller_id", 0));
        adapter = new ChatAdapter(this, seller_id);
        mRecyclerView.setAdapter(adapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConstants.ACTION_MESSAGE_RECEIVED);
        // Registered here and unregistered in onDestroy, so messages are handled for the
        // activity's whole life, not only while it is in front.
        registerReceiver(receiver, filter);

        parseIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes the open chat only while the activity is in front; onPause resets the value to
        // "".
        PrefsManager.getInstance().putString("message_current_chat", chatId);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        chatId = intent.getStringExtra("chatId");
        // Stops ChatNotificationService when the stored "message_chat" value matches this chat.
        // With no stored value, the "" default matches only an empty chatId.
        if(PrefsManager.getInstance().getPreferences().getString("message_chat", "").equals(chatId)){
            stopService(new Intent(this, ChatNotificationService.class));
        }
        // Input stays off until the seller info reply succeeds, and a failed reply leaves it off.
        chatInputView.setEnabled(false);
        showProgressDialog(R.string.loading);
        // The inner array becomes args[0] in requestSellerInfo, so both ids are sent as contacts.
        new SellerInfoTask().execute(new String[][]{{seller_id, chatId}});
    }

    private void refreshList() {
        // Replaces the whole adapter list with what the database returns. It then calls
        // updateUnread with 0 for this chatId and sends the change broadcast.
        List<MessageEntity> list = DbManager.getReader().queryMessages(chatId, 0L, 0L, 0);
        adapter.getList().clear();
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
        DbManager.getWriter().updateUnread(0, "chatId", chatId);
        sendBroadcast(new Intent(ActionConstants.ACTION_MESSAGE_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();
        PrefsManager.getInstance().putString("message_current_chat", "");
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Each pull starts a fresh task, so the task's time fields start at 0.
        new LoadHistoryTask().execute(new String[0]);
    }


    @Override
    public void onSendContent(String content) {
        long timeMillis = System.currentTimeMillis();
        ConversationEntity conv = new ConversationEntity();
        conv.type = 0;
        conv.title = chatId;
        conv.desc = content;
        conv.timeMillis = timeMillis;
        conv.chatId = chatId;
        conv.unread = 0;
        // The message is stored and shown only when the conversation save returns true. Otherwise
        // the typed content is dropped without feedback.
        if(DbManager.getWriter().saveConversation(conv, false)){
            MessageEntity msg = new MessageEntity();
            msg.type = conv.type;
            // Own messages take the seller's nick name and logo when they are known; otherwise the
            // title is the seller id and there is no image.
            msg.title = sellerInfos.containsKey(seller_id) ? String.valueOf(sellerInfos.get(seller_id).nick_name) : seller_id;
            msg.imgurl = sellerInfos.containsKey(seller_id) ? sellerInfos.get(seller_id).zlogo_url : null;
            msg.content = content;
            msg.receiver = chatId;
            msg.sender = seller_id;
            msg.timeMillis = timeMillis;
            msg.status = 0;
            DbManager.getWriter().saveMessage(msg, msg.type);
            adapter.getList().add(msg);
            adapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(adapter.getList().size() - 1);
            sendBroadcast(new Intent(ActionConstants.ACTION_MESSAGE_CHANGED));
        }
    }

    class LoadHistoryTask extends AsyncTask {
        long lastTimeMillis, firstTimeMillis;

        @Override
        protected Object doInBackground(Object[] params) {
            return queryMessages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            appendHistory((List<MessageEntity>) o);
        }

        protected List<MessageEntity> queryMessages(String... params) {
            // Reads the shown list to find the oldest message. With an empty list, firstTimeMillis
            // stays 0.
            int count = adapter.getList().size();
            if(count > 0){
                lastTimeMillis = adapter.getList().get(count - 1).timeMillis;
                firstTimeMillis = adapter.getList().get(0).timeMillis;
            }
            // Load messages older than the first one shown
            return DbManager.getReader().queryMessages(chatId, 0L, firstTimeMillis, 2);
        }

        protected void appendHistory(List<MessageEntity> list) {
            // The base onPostExecute does nothing here. The spinner is stopped before the older
            // rows are added at index 0.
            super.onPostExecute(list);
            mSwipeRefreshWidget.setRefreshing(false);
            adapter.getList().addAll(0, list);
            adapter.notifyDataSetChanged();
            // For example, with 20 older messages added and lastVisibleItem at 5, this scrolls to
            // position 24.
            mRecyclerView.scrollToPosition(list.size() + lastVisibleItem - 1);
        }
    }

    class SellerInfoTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestSellerInfo((String[][]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        protected String requestSellerInfo(String[]... args) {
            String[] users = args[0];
            // Stays null when building or posting the request throws, and that null is passed on
            // to handleResponse.
            String result = null;
            try {
                JSONObject json = new JSONObject();
                json.put("sellerAction", "get_seller_chatinfo");
                json.put("seller_id", seller_id);
                JSONArray contract_id = new JSONArray();
                // Every id in the passed group becomes one contact_id entry; with {seller_id,
                // chatId} that is two entries.
                for (int i = 0; i < users.length; i++) {
                    contract_id.put(users[i]);
                }
                json.put("contact_id", contract_id);
                HttpRequest httpRequest = new HttpRequest();
                result = httpRequest.post(json.toString(), ActionConstants.SELLER_SERVICE_URL,
                        ActionConstants.SELLER_SERVICE_METHOD);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResponse(String result) {
            super.onPostExecute(result);
            // Any exception while applying the reply is printed and swallowed, leaving the input
            // in whatever state it had reached.
            try {
                applySellerInfo(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void applySellerInfo(String json) {
            // Called first, so the loading dialog closes for both success and failure replies.
            ChatActivity.this.hideProgressDialog();
            SellerInfoResponse sellerInfoResponse = GsonUtil.fromJson(json, SellerInfoResponse.class);
            // Success requires a non-null parsed response whose trimmed Code is "0000"; anything
            // else shows the failure toast.
            if (sellerInfoResponse != null
                    && !TextUtils.isEmpty(sellerInfoResponse.Code)
                    && sellerInfoResponse.Code.trim().equals("0000")) {
                if (sellerInfoResponse.Data != null) {
                    // Replaced wholesale. Entries are keyed by String.valueOf(sellerid) to match
                    // the string ids used for lookups.
                    sellerInfos.clear();
                    for (int i = 0; i < sellerInfoResponse.Data.size(); i++) {
                        SellerInfoEntity entity = sellerInfoResponse.Data.get(i);
                        sellerInfos.put(String.valueOf(entity.sellerid), entity);
                    }
                    // The action bar title keeps its layout text when the contact is missing from
                    // the reply.
                    if(sellerInfos.containsKey(chatId)){
                        ((TextView) findViewById(R.id.actionbar_title)).setText(sellerInfos.get(chatId).nick_name);
                    }
                    DbManager.getWriter().saveSellerInfos(sellerInfoResponse.Data);
                }
                // refreshList runs only on success, so a failed reply leaves the message list as
                // it was.
                chatInputView.sendButton.setEnabled(true);
                chatInputView.messageEditText.setEnabled(true);
                refreshList();
            } else {
                ChatActivity.this.showToast(R.string.platform_customer_fail);
                chatInputView.sendButton.setEnabled(false);
                chatInputView.messageEditText.setEnabled(false);
            }
        }
    }

    /**
     * Assigned in onCreate before parseIntent runs; sending and the seller info reply both rely on
     * it.
     */
    private ChatInputView chatInputView;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only messages whose sender equals the open chatId are shown; messages from other
            // contacts are ignored here.
            if (intent != null && intent.getAction().equals(ActionConstants.ACTION_MESSAGE_RECEIVED) && intent.hasExtra("message")) {
                MessageEntity obj = (MessageEntity) intent.getSerializableExtra("message");
                if(obj != null && obj.sender.equals(chatId)) {
                    obj.title = sellerInfos.containsKey(chatId) ? String.valueOf(sellerInfos.get(chatId).nick_name) : chatId;
                    obj.imgurl = sellerInfos.containsKey(chatId) ? sellerInfos.get(chatId).zlogo_url : null;
                    adapter.getList().add(obj);
                    adapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(adapter.getList().size() - 1);
                    // Resets the unread count at once, since the message is already on screen.
                    DbManager.getWriter().updateUnread(0, "chatId", chatId);
                    sendBroadcast(new Intent(ActionConstants.ACTION_MESSAGE_CHANGED));
                }
            }
        }
    };
}
