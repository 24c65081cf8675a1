/*
 * Shows a screen with a toolbar whose action bar holds a custom title view, and sends every click
 * to one onClick: the back view finishes the activity and the btn_quickmoney button opens
 * MyShopCreateShouKuanActivity, which in turn leads to MyShopShouKuanSucessActivity. initView has
 * to run before initEvent, since initEvent registers the listener on the button field that
 * initView looks up.
 */
package com.elvelin.framework.myshop.gatheringmanager.ui;

import android.annotation.SuppressLint;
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

@SuppressLint("InflateParams")
public class MyShopGatheMangerActivity extends SuperActivity implements
		View.OnClickListener {
	private Button mBtn_quickmoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop_quickmoney);
		// 设置actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		// The layout params make the custom view fill the action bar, centered; setDisplayOptions
		// then leaves only DISPLAY_SHOW_CUSTOM on, so the default title is not drawn.
		ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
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
		mBtn_quickmoney.setOnClickListener(this);
	}

	private void initView() {
		mBtn_quickmoney = (Button) findViewById(R.id.btn_quickmoney);
	}

	@Override
	public void onClick(View v) {
		// Only the back view and the button are handled; clicks from other ids do nothing.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.btn_quickmoney:
			Intent intent = new Intent(getApplicationContext(),
					MyShopCreateShouKuanActivity.class);
			startActivity(intent);
			break;
		}
	}
}
