/*
 * Shows a discovery tab with a left and a right pane, switched by a radio group. The
 * "dt_seller_type" preference is read once when the view is built. For seller type "1" or "3" the
 * radio group is hidden and a fixed title shows instead, so only the left pane can be reached.
 * Choosing the right button also broadcasts the switch to the app.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppConfig;
import com.selberix.b2bapp.R;

public class DiscoveryFragment extends SuperFragment implements IUserData{

	/**
	 * Created empty with the fragment and handed out by getUserData; nothing in this class fills
	 * it or replaces it.
	 */
	UserEntity userEntity		= new UserEntity();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.tabfind, container, false);
		
		initView(view);
		
		return view;
	}
	
	/**
	 * The left button is checked before the listener is attached, so the initial selection neither
	 * runs the listener nor sends the right-pane broadcast.
	 */
	private void initView(final View view)
	{
		((RadioGroup)view.findViewById(R.id.radiogroup)).check(android.support.v4.R.id.left);
		
		// A missing preference falls back to "0", which takes the branch that shows the radio
		// group.
		String seller_type = AppConfig.getInstance().getSharedPreferences().getString("dt_seller_type", "0");
		if (seller_type.equals("1") || seller_type.equals("3")){
			view.findViewById(R.id.radiogroup).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.actionbar_title).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.actionbar_title)).setText(R.string.main_bounty_price);
		} else {
			view.findViewById(R.id.radiogroup).setVisibility(View.VISIBLE);
			view.findViewById(R.id.actionbar_title).setVisibility(View.INVISIBLE);
		}
		
		view.findViewById(R.id.discovery_left).setVisibility(View.VISIBLE);
		view.findViewById(R.id.discovery_right).setVisibility(View.GONE);
		
		((RadioGroup)view.findViewById(R.id.radiogroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == android.support.v4.R.id.left)
				{
					view.findViewById(R.id.discovery_left).setVisibility(View.VISIBLE);
			    	view.findViewById(R.id.discovery_right).setVisibility(View.GONE);
				}
				else if (checkedId == android.support.v4.R.id.right)
				{
					view.findViewById(R.id.discovery_right).setVisibility(View.VISIBLE);
			    	view.findViewById(R.id.discovery_left).setVisibility(View.GONE);
			    	
			    	// Sent on every switch to the right pane, not only the first one.
			    	getActivity().sendBroadcast(new Intent(ActionConstants.ACTION_DISCOVERY_RIGHT));
				}
			}
		});
		
	}

	@Override
	public UserEntity getUserData() {
		return userEntity;
	}
}
