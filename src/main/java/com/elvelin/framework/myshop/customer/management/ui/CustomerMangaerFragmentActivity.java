/*
 * Sets up a two-tab pager, transaction amount and transaction count, driven by TabsAdapter over
 * the TabHost and ViewPager, under a custom action bar whose back arrow finishes the activity. The
 * session user is read once in onCreate before the tabs are built, and the tab fragments get it
 * back through getUserData.
 */
package com.elvelin.framework.myshop.customer.management.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

/**
 * Customer management: the shop's customers ranked by transaction amount and by transaction
 * count, one tab each. getUserData hands the session user to both tabs.
 */
public class CustomerMangaerFragmentActivity extends SuperActivity implements OnClickListener, IUserData {

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	/**
	 * Read from UserSessionHelper once in onCreate and not read again while the activity stays
	 * open.
	 */
	UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_pager);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText("客户管理");

		// Read before initView, so the user is set before the tabs are added.
		userEntity = UserSessionHelper.getUser();
		initView();
	}

	private void initView() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup must be called before tabs can be added to a TabHost that was found by id.
		mTabHost.setup();
		// Removes the dividers between the tab indicators.
		mTabHost.getTabWidget().setDividerDrawable(null);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		// Tab tags are the fragment class simple names. Both tabs get null arguments, so any data
		// they need has to come from the host.
		mTabsAdapter.addTab(mTabHost.newTabSpec(CustomerManagerTransactionMoneyFragment.class.getSimpleName()).setIndicator(
				getIndicatorView("交易金额")), CustomerManagerTransactionMoneyFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(CustomerManagerTransactionNumFragment.class.getSimpleName()).setIndicator(
				getIndicatorView("交易次数")), CustomerManagerTransactionNumFragment.class, null);
	}

	private View getIndicatorView(String text) {
		// Each call inflates a new indicator view, because one view cannot serve two tabs.
		View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_text);
		textView.setText(text);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
	}

	@Override
	public UserEntity getUserData() {
		return userEntity;
	}
}
