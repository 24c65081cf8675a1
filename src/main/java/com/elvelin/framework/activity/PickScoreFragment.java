/*
 * Hosts a picking tab whose action bar drives a multi-select "add" mode in child pages through
 * broadcasts suffixed with the current tab id. Toolbar clicks send select-all, confirm and cancel
 * broadcasts to whichever tab currentID names. A tab-change broadcast first resets the old tab and
 * then updates currentID. showAdd swaps the toolbar between its normal buttons and the selection
 * controls. The receiver lives from onCreateView to onDestroyView, and the first time the menu
 * becomes visible the pick and score data are requested.
 */
package com.elvelin.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pay.offline.CodeActivity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.UserManager;
import com.selberix.b2bapp.R;

public class PickScoreFragment extends SuperFragment implements IUserData{

	/**
	 * Replaced with UserManager's entity on each user-update broadcast, and returned by
	 * getUserData.
	 */
	UserEntity userEntity		= new UserEntity();
	
	/**
	 * Suffix for tab-specific actions. For example, with "0" the select-all action is
	 * "com.selberix.b2bapp.ACTION_PICKSHOPPING_ACTIONBAR_CHECK0".
	 */
	String currentID = "0";
	
	/**
	 * Set on the first visible call of setMenuVisibility, so the two data requests go out once per
	 * fragment instance.
	 */
	private boolean loaded_data;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Also kept in the view field; showAdd and the receiver read getView() instead.
		view = inflater.inflate(R.layout.pickfind, container, false);
		
		initView(view);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionConstants.ACTION_USER_UPDATE);
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_TAB");
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_RECOVERY");
		filter.addAction("com.selberix.b2bapp.ACTION_EARBSCORE");
		filter.addAction("com.selberix.b2bapp.ACTION_PICKING_RIGHT");
		// Registered here and unregistered in onDestroyView, so broadcasts are handled only while
		// a view exists. The handlers that call getView() depend on this.
		getActivity().registerReceiver(receiver, filter);
		
		return view;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;

			if (intent.getAction().equals(ActionConstants.ACTION_USER_UPDATE)){
				userEntity = UserManager.getUserEntity();
			}
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_TAB")){
				showAdd(false);
				((CheckBox) getView().findViewById(R.id.actionbar_check)).setChecked(false);
				((TextView)getView().findViewById(R.id.actionbar_check_text)).setText("");
				
				// These two broadcasts go to the tab being left, because currentID still holds the
				// old id. For example, leaving tab "0" sends ACTION_PICKSHOPPING_ACTIONBAR_CHECK0
				// with selectAll false.
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + currentID).putExtra("selectAll", false));
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" + currentID).putExtra("selectable", false));
				
				// If the intent carries no "parentid" extra, currentID becomes null, and string
				// concatenation makes later actions end in "null".
				currentID = intent.getStringExtra("parentid");
			}
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_RECOVERY")){
				showAdd(false);
			}
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_EARBSCORE")){
			}
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKING_RIGHT")){
				String seller_type = AppConfig.getInstance().getSharedPreferences().getString("dt_seller_type", "0");
				
				if (seller_type.equals("1") || seller_type.equals("3")){//商家
				} else {//非商家
				}
			}
		}
	};
	
	private void initView(final View view)
	{
		// Defaults to "0" when unset, which takes the branch that shows ll_layout_edit.
		String seller_type = AppConfig.getInstance().getSharedPreferences().getString("dt_seller_type", "0");
		
		view.findViewById(R.id.pick_left).setVisibility(View.VISIBLE);

		if (seller_type.equals("1") || seller_type.equals("3")){
			view.findViewById(R.id.actionbar_title).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.actionbar_title).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.actionbar_title)).setText(R.string.main_info);
		} else {
			view.findViewById(R.id.actionbar_title).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.ll_layout_edit).setVisibility(View.VISIBLE);
		}
		// The tab starts on the left pane, with the right pane hidden.
		view.findViewById(R.id.pick_right).setVisibility(View.GONE);
		//搜索按钮 - 进入搜索编辑框
		view.findViewById(R.id.ed_search)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.SEARCH_ACTIVITY"));
					}
				});
		
		view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back slot opens CodeActivity instead of navigating back.
				startActivity(new Intent(getActivity(), CodeActivity.class));
				
			}
		});
		view.findViewById(R.id.actionbar_check).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// By the time onClick runs, the checkbox has already toggled, so this reads the
				// new state.
				boolean isChecked = ((CheckBox) view.findViewById(R.id.actionbar_check)).isChecked();
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" + currentID).putExtra("selectAll", isChecked));
			}
			
		});
		view.findViewById(R.id.option_icon).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_skip_classify_MAIN"));
			}
		});
		view.findViewById(R.id.option_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox) view.findViewById(R.id.actionbar_check)).isChecked();
				// Sends the checkbox state to the current tab along with the confirm action.
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT" + currentID).putExtra("isChecked", isChecked));
			}
		});
		view.findViewById(R.id.option_text_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel tells the current tab to stop selecting, then restores the normal
				// toolbar.
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT" + currentID).putExtra("selectable", false));
				showAdd(false);
			}
		});
		// The default "" means is_pass equals "0" only when that value was actually stored.
		String is_pass = AppConfig.getInstance().getSharedPreferences().getString("is_pass", "");
		if (seller_type.equals("1")){//商家
			if(is_pass.equals("0")){   //商家未审核
				view.findViewById(R.id.actionbar_back).setVisibility(View.GONE);
			}
		}
	}

	private View view;
	/**
	 * With isShow false, back and option_icon are visible, the checkbox and the three labels are
	 * hidden, and their texts are cleared. With isShow true, each of these is reversed and the
	 * labels get their texts.
	 */
	private void showAdd(boolean isShow){

		String seller_type = AppConfig.getInstance().getSharedPreferences().getString("dt_seller_type", "0");
		String is_pass = AppConfig.getInstance().getSharedPreferences().getString("is_pass", "");
		// For seller type "1" with is_pass "0", the back button stays hidden whatever isShow is.
		// Every other combination follows isShow.
		if (seller_type.equals("1")){//商家
			if(is_pass.equals("0")){   //商家未审核
				getView().findViewById(R.id.actionbar_back).setVisibility(View.GONE);
			}else{
				getView().findViewById(R.id.actionbar_back).setVisibility(isShow?View.GONE:View.VISIBLE);
			}
		}else{
			getView().findViewById(R.id.actionbar_back).setVisibility(isShow?View.GONE:View.VISIBLE);
		}
		getView().findViewById(R.id.option_icon).setVisibility(isShow?View.GONE:View.VISIBLE);
		getView().findViewById(R.id.actionbar_check).setVisibility(isShow?View.VISIBLE:View.GONE);
		getView().findViewById(R.id.actionbar_check_text).setVisibility(isShow?View.VISIBLE:View.GONE);
		getView().findViewById(R.id.option_text).setVisibility(isShow?View.VISIBLE:View.GONE);
		getView().findViewById(R.id.option_text_left).setVisibility(isShow?View.VISIBLE:View.GONE);
		((TextView)getView().findViewById(R.id.actionbar_check_text)).setText(isShow?getString(R.string.selectall):"");
		((TextView)getView().findViewById(R.id.option_text)).setText(isShow?getString(R.string.pickshopping_addshop):"");
		((TextView)getView().findViewById(R.id.option_text_left)).setText(isShow?getString(R.string.cancel):"");

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

		// Only the first call with menuVisible true sends the requests. Later visibility changes
		// find loaded_data already set.
		if (menuVisible&&!loaded_data){
			loaded_data=true;
			getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GET_PICK_DATA"));
			getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GET_SCORE_DATA"));
		}
	}

	@Override
	public UserEntity getUserData() {
		return userEntity;
	}
}
