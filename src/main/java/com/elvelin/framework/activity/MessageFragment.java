/*
 * Lists conversations for the message tab in a RecyclerView and reloads them from DbManager
 * whenever a chat, system or refresh broadcast arrives. The host activity supplies the user
 * through IUserData in onAttach, and onCreateView reads it before initView builds the adapter with
 * it. The receiver is registered in onCreate and unregistered in onDestroy, so it outlives any
 * single view. When the database returns no conversations, default conversations are written to it
 * and shown instead.
 */
package com.elvelin.framework.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.message.adapter.ConversationAdapter;
import com.elvelin.framework.message.entity.ConversationEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab. Lists conversations from DbManager and seeds default conversations when
 * the database has none.
 */
public class MessageFragment extends SuperFragment {
	
	UserEntity userEntity;
	IUserData iUserData;
	
	private RecyclerView mRecyclerView;
	
	private LinearLayoutManager mLinearLayoutManager;
	
	private ConversationAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement IUserData, so
		// this fragment can only be attached to such an activity.
		iUserData = (IUserData) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before initView, because the adapter is constructed with this user.
		userEntity = iUserData.getUserData();
		
		View view = inflater.inflate(R.layout.tabmessage, container, false);
		
		initView(view);
		
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These three actions match exactly the ones tested in the receiver, so every intent that
		// passes this filter leads to a refresh.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_CHAT_MESSAGE");
		filter.addAction("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE");
		filter.addAction("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH");
		getActivity().registerReceiver(receiver, filter);
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		// Runs on the main thread and reloads the whole list from the database; it does not apply
		// the contents of the intent.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;
				
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_CHAT_MESSAGE")
					|| intent.getAction().equals("com.selberix.b2bapp.ACTION_SYSTEM_MESSAGE")
					|| intent.getAction().equals("com.selberix.b2bapp.ACTION_MESSAGE_REFRESH")
					){
				refreshList();
			}
		}
	};
	
	private void initView(View view)
	{
		view.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
		
		//actionbar
		view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.actionbar_title)).setText(R.string.myself_message);
		
		mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
		// Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
		// relayout of itself on updates.
		mRecyclerView.setHasFixedSize(true);
		
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		
		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		
		adapter = new ConversationAdapter(getActivity(), userEntity);
		mRecyclerView.setAdapter(adapter);
		
		// The first load runs as soon as the adapter is attached, so the list is filled before the
		// view is returned.
		refreshList();
	}

	/**
	 * Replaces the adapter's contents and calls notifyDataSetChanged, so DefaultItemAnimator plays
	 * no per-item animations here.
	 */
	private void refreshList()
	{
		List<ConversationEntity> list = DbManager.getInstance().findConversations();
		
		// A null result and an empty result both fall back to the defaults. For example, zero
		// stored conversations yields the four seeded entries.
		if (list == null || list.size() == 0){
			//没有任何消息，系统会话出现
			list = getInitList();
		}

		// Clearing first makes the adapter show only the latest query result, with nothing
		// duplicated from the previous refresh.
		adapter.getList().clear();
		if (list != null && list.size() > 0)
			adapter.getList().addAll(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Builds the default conversations and also writes each one through
	 * DbManager.saveConversation. Type codes used: 5 account, 4 order, 2 system, 0 chat.
	 */
	private List<ConversationEntity> getInitList() {
		List<ConversationEntity> list = new ArrayList<>();
		
		ConversationEntity systemEntity_account;
		systemEntity_account = new ConversationEntity();
		systemEntity_account.title		= "账户消息";
		systemEntity_account.desc		= "暂无消息";
		systemEntity_account.type		= 5;
		systemEntity_account.unread		= 0;

		ConversationEntity systemEntity_order;
		systemEntity_order = new ConversationEntity();
		systemEntity_order.title		= "订单消息";
		systemEntity_order.desc			= "暂无消息";
		systemEntity_order.type			= 4;
		systemEntity_order.unread		= 0;
		
		ConversationEntity systemEntity;
		systemEntity = new ConversationEntity();
		systemEntity.title				= "系统消息";
		systemEntity.desc				= "暂无消息";
		systemEntity.type				= 2;
		systemEntity.unread				= 0;
		
		ConversationEntity chatEntity;
		chatEntity = new ConversationEntity();
		chatEntity.title				= getString(R.string.custom_OpenIM);
		chatEntity.desc					= "";
		chatEntity.type					= 0;
		chatEntity.unread				= 0;
		// Of the four defaults, only the chat entry gets a chatId and a timestamp.
		chatEntity.chatId				= "7";
		chatEntity.timeMillis = System.currentTimeMillis();
		
		//如果没有任何消息，那么初始化这些对话
		
		DbManager.getInstance().saveConversation(systemEntity_account);
		DbManager.getInstance().saveConversation(systemEntity_order);
		DbManager.getInstance().saveConversation(systemEntity);
		DbManager.getInstance().saveConversation(chatEntity);
		
		// The display order (chat, system, order, account) is the reverse of the order in which
		// the entries were saved.
		list.add(chatEntity);
		list.add(systemEntity);
		list.add(systemEntity_order);
		list.add(systemEntity_account);
		
		return list;
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException. Here
		// any such exception is printed, and destruction continues.
		try { getActivity().unregisterReceiver(receiver); } catch (Exception e) { e.printStackTrace(); }
		super.onDestroy();
	}
}
