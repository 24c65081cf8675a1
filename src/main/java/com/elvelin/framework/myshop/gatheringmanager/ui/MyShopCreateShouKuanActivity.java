/*
 * Shows a screen with a toolbar whose action bar holds a custom title view, and sends every click
 * to one onClick: the back view finishes the activity and the btncreate_quickmoney button opens
 * MyShopShouKuanSucessActivity. initView must run before initEvent, because initEvent attaches the
 * listener to the button field that initView fills in.
 */
package com.elvelin.framework.myshop.gatheringmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

public class MyShopCreateShouKuanActivity extends SuperActivity implements View.OnClickListener{
	private Button mBtncreate_quickmoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_createshoukuan);
		// 设置actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// The custom view fills the action bar and is centered; setDisplayOptions with only
		// DISPLAY_SHOW_CUSTOM turns every other display option off, so the default title is hidden
		// and only this view shows.
		ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(v, layoutparams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.main_found);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		initView();	
		initEvent();
	}
	private void initEvent() {
		mBtncreate_quickmoney.setOnClickListener(this);
	}
	private void initView() {
		mBtncreate_quickmoney = (Button) findViewById(R.id.btncreate_quickmoney);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any view id not listed here are ignored.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.btncreate_quickmoney:
			Intent intent = new Intent(getApplicationContext(),
					MyShopShouKuanSucessActivity.class);
			startActivity(intent);
			break;
		}
	}
		
}
