/*
 * Lists the stored messages of one type given by the launching intent and marks that type as read.
 * parseIntent runs on create and on every new intent: it reads user, type and title, then reloads.
 * refreshList loads the current type's messages, resets that conversation's unread count and
 * broadcasts the refresh action that MessageActivity listens for. A receiver reloads on
 * system-message broadcasts carrying the same type. On create, NotificationService is stopped when
 * the type matches the stored message_type preference.
 */
package com.elvelin.framework.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.message.adapter.MessageListAdapter;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.message.entity.MessageEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.service.NotificationService;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.selberix.b2bapp.R;

import java.util.List;

public class MessageListActivity extends SuperActivity implements View.OnClickListener {

    public UserEntity userEntity;
    /**
     * Defaults to 0 when the intent has no "type"; it selects both the messages loaded and the
     * conversation whose unread count is reset.
     */
    public int type;
    public String title;

    private ListView mListView;

    private MessageListAdapter adapter;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance switches to the new intent's type and title and reloads, instead of a
        // second screen being opened.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        this.userEntity = (UserEntity) intent.getSerializableExtra("UserEntity");
        this.type = intent.getIntExtra("type", 0);
        this.title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.actionbar_title)).setText(this.title);
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(com.selberix.b2bapp.R.id.actionbar_back).setOnClickListener(this);
        int[] screenwh = AppUtils.getScreenSize();

        this.mListView = (ListView) findViewById(android.R.id.list);
        this.adapter = new MessageListAdapter(this, screenwh[0]);
        this.mListView.setAdapter(this.adapter);
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE");
            // Registered before parseIntent; as a main-thread receiver it cannot call refreshList
            // before onCreate finishes.
            registerReceiver(receiver, intentFilter);
        }
        // Must follow adapter creation, because parseIntent calls refreshList, which fills
        // this.adapter.
        parseIntent(this.getIntent());
        // Example: preference 2 and extra 2 stop the service; with neither set, both default to 0
        // and the service is also stopped.
        if (this.type == AppPreferences.getInstance().getPreferences().getInt("message_type", 0)) {
            Intent intent = new Intent(this, NotificationService.class);
            stopService(intent);
        }
        // Sample entities; built here but never used
        MessageEntity messageEntity = new MessageEntity();
        messageEntity.id = "1234567890";
        messageEntity.title = "营销学院消息标题";
        messageEntity.content = "描述性内容";
        messageEntity.imgurl = "http://www.baidu.com";
        messageEntity.link = "http://www.baidu.com";
        messageEntity.action = "阅读全文";
        messageEntity.type = 1;
        String message = GsonUtils.toJson2(messageEntity);

        ConversationEntity conversationEntity = new ConversationEntity();
        conversationEntity.type = 1;
        conversationEntity.title = "营销学院";
        conversationEntity.message = message;
        conversationEntity.desc = "营销学院描述";
        conversationEntity.icon = "";
        conversationEntity.timestamp = "2015/04/13 15:27:00";
    }

    /**
     * Runs on create, on each new intent and on each matching broadcast, so every visible reload
     * also marks the type read.
     */
    private void refreshList() {
        List<MessageEntity> list = DbManager.getInstanceUnsync().findMessages(this.type);
        this.adapter.getList().clear();
        if (list != null && list.size() > 0) {
            this.adapter.getList().addAll(list);
        }
        this.adapter.notifyDataSetChanged();
        // Called with 0, the column name "type" and the current type as text, e.g. "4".
        DbManager.getInstance().updateConversationUnread(0, "type", String.valueOf(type));
        Intent intent = new Intent("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH");
        // This refresh action is not in this activity's own filter, so it reloads MessageActivity
        // without triggering this receiver.
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.selberix.b2bapp.R.id.actionbar_back:
                finish();
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE")) {
                // Broadcasts without a type extra are ignored, and so is another list's type, e.g.
                // an extra of 2 while type 4 is shown.
                if (!intent.hasExtra("type")) return;
                if (MessageListActivity.this.type != intent.getIntExtra("type", 0)) return;
                refreshList();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, done before super.onDestroy.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
