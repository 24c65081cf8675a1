/*
 * Shows the conversation list stored in the local database and keeps it current while the screen
 * is open. onCreate registers a receiver for chat, system and refresh broadcasts, then initView
 * builds the adapter and loads the list once. Each matching broadcast repeats the full reload.
 * When the database holds no conversations, four default ones are created, saved and shown. The
 * receiver is unregistered in onDestroy.
 */
package com.elvelin.framework.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.message.adapter.ConversationAdapter;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends SuperActivity implements View.OnClickListener {

    UserEntity userEntity;
    IUserData iUserData;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    private ConversationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_message);
        // Read before initView because the adapter is constructed with this user.
        userEntity = UserSessionHelper.getUser();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ACTION_CHAT_MESSAGE");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH");
        // Receivers registered this way run on the main thread, so no broadcast can reach
        // refreshList until onCreate, and with it initView, has created the adapter.
        registerReceiver(receiver, intentFilter);
        this.initView();
    }

    /**
     * As a field initializer this runs before onCreate, so the receiver is already set when it is
     * registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // All three actions trigger the same full reload; none carries data that is read here.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_CHAT_MESSAGE")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH")) {
                refreshList();
            }
        }
    };

    /**
     * Clears and refills the adapter's own list instead of swapping it, so the adapter keeps one
     * list object; notifyDataSetChanged then redraws every row.
     */
    private void refreshList() {
        List<ConversationEntity> list = DbManager.getInstanceUnsync().findConversations();
        if (list == null || list.size() == 0) {
            // An empty or null query result is replaced by the seeded defaults, which getInitList
            // also saves to the database.
            list = getInitList();
        }
        adapter.getList().clear();
        if (list != null && list.size() > 0) {
            adapter.getList().addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds four placeholders: account (type 5), order (type 4), system (type 2) and a custom
     * chat (type 0, chatId "7"), each with zero unread.
     */
    private List<ConversationEntity> getInitList() {
        List<ConversationEntity> list = new ArrayList<>();

        ConversationEntity accountEntity = new ConversationEntity();
        accountEntity.title = "账户消息";
        accountEntity.desc = "暂无消息";
        accountEntity.type = 5;
        accountEntity.unread = 0;

        ConversationEntity orderEntity = new ConversationEntity();
        orderEntity.title = "订单消息";
        orderEntity.desc = "暂无消息";
        orderEntity.type = 4;
        orderEntity.unread = 0;

        ConversationEntity systemEntity = new ConversationEntity();
        systemEntity.title = "系统消息";
        systemEntity.desc = "暂无消息";
        systemEntity.type = 2;
        systemEntity.unread = 0;

        ConversationEntity customEntity = new ConversationEntity();
        customEntity.title = getString(R.string.custom_OpenIM);
        customEntity.desc = "";
        customEntity.type = 0;
        customEntity.unread = 0;
        customEntity.chatId = "7";
        // Only the custom chat gets a timestamp; the other three keep their default.
        customEntity.timeMillis = System.currentTimeMillis();

        // Each placeholder is saved before the list is returned, so the database holds them as
        // well as the screen.
        DbManager.getInstance().saveConversation(accountEntity);
        DbManager.getInstance().saveConversation(orderEntity);
        DbManager.getInstance().saveConversation(systemEntity);
        DbManager.getInstance().saveConversation(customEntity);

        // Insertion order is display order: custom chat first and account last, the reverse of the
        // order they are built in.
        list.add(customEntity);
        list.add(systemEntity);
        list.add(orderEntity);
        list.add(accountEntity);
        return list;
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom bar view fills the whole bar, and DISPLAY_SHOW_CUSTOM makes it the only
        // content shown there.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(com.selberix.b2bapp.R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_message);

        mRecyclerView = (RecyclerView) findViewById(android.R.id.list);
        // The RecyclerView's size does not depend on its contents, so changes to the list do not
        // force a new layout pass of the view itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        this.adapter = new ConversationAdapter(this, userEntity);
        mRecyclerView.setAdapter(this.adapter);
        // This first load happens only once the adapter is attached; broadcasts repeat it later.
        refreshList();
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.selberix.b2bapp.R.id.actionbar_back:
                finish();
                break;
        }
    }
}
