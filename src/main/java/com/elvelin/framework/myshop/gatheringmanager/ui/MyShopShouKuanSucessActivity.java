/*
 * Shows the last screen of the chain reached from MyShopCreateShouKuanActivity: it sets up the
 * toolbar with the custom title view and only listens for the back view, which finishes the
 * activity. No other view on this screen gets a click listener here.
 */
package com.elvelin.framework.myshop.gatheringmanager.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

public class MyShopShouKuanSucessActivity extends SuperActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_successshoukuan);
		// 设置actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, layoutparams);
		// Only DISPLAY_SHOW_CUSTOM stays on, so the custom view replaces the default title.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.main_found);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		
				
	}

	@Override
	public void onClick(View v) {
		// The back view is the only id registered with this listener.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}
	
}
