/*
 * Hosts three tabs, MyGiftAllFragment, MyGiftfinishFragment and MyGiftunfinishFragment, in a
 * TabHost that TabsAdapter keeps in step with a ViewPager. The user is resolved once in getData,
 * before the layout is built, and shared with the tabs through getUserData from IUserData. The
 * action bar is a custom view whose back button closes the screen. Its two option icons are
 * hidden, though they keep their click handlers.
 */
package com.elvelin.framework.scoreshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.order.management.ui.OrderSearchActivity;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

public class MyGiftFragmentActivity extends SuperActivity implements View.OnClickListener,IUserData {
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	UserEntity userEntity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so userEntity is set before any tab fragment is created and can ask for it.
		getData();
		setContentView(R.layout.tab_pager);
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View mActionBarView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		this.getSupportActionBar().setCustomView(mActionBarView , lp);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		this.findViewById(R.id.option_icon_left).setOnClickListener(this);
		this.findViewById(R.id.option_icon).setOnClickListener(this);
		// Both option icons are hidden, so their branches in onClick run only if the icons are
		// shown again.
		this.findViewById(R.id.option_icon_left).setVisibility(View.GONE);
		this.findViewById(R.id.option_icon).setVisibility(View.GONE);
		((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.scoreshop_gift);
		((ImageView) this.findViewById(R.id.option_icon_left)).setImageResource(R.drawable.order_manager_title_customer);
		((ImageView) this.findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_search);
		initView();
	}

	private void getData() {
		// getExtras() must not be null, so the launching intent needs at least one extra; if
		// "UserEntity" is missing the session user is used.
		userEntity = (UserEntity)this.getIntent().getExtras().getSerializable("UserEntity");
		if(userEntity == null){
			userEntity = UserSessionHelper.getUser();
		}
	}
	
	private void initView() {
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // Removes the dividers between the tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        mViewPager = (ViewPager)findViewById(R.id.pager);
        // A limit of 5 covers both neighbours any of the three pages can have, so all three
        // fragments keep their views once created and are not rebuilt when swiping.
        mViewPager.setOffscreenPageLimit(5);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        // Each tab's tag is its fragment's simple class name, tabs appear in the order added, and
        // no arguments are passed.
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyGiftAllFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.order_manager_allOrder)),
        		MyGiftAllFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyGiftfinishFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.order_manager_finishGoods)),
        		MyGiftfinishFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyGiftunfinishFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.scoreshop_unfinish)),
        		MyGiftunfinishFragment.class, null);
	}

	/**
	 * @Description 返回indictor
	 * @param titleId
	 */
	private View getIndicatorView(int titleId) {
		// Inflated without a parent, so the root's layout params from the layout file are not
		// applied.
		View indicatorView = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
		TextView tabTextView = (TextView) indicatorView.findViewById(R.id.tab_text);
		tabTextView.setText(titleId);
		return indicatorView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			
			case R.id.option_icon:
				// Passes on the same user this screen resolved.
				Intent searchIntent = new Intent(this, OrderSearchActivity.class);
				searchIntent.putExtra("UserEntity", userEntity);
				startActivity(searchIntent);
				break;
			case R.id.option_icon_left:
				// Opens a fixed contact page in WebViewActivity through its "url" extra.
				this.startActivity(new Intent(this, WebViewActivity.class).putExtra("url","https://www.shop.example/functions/qrcode/contact.html"));
				break;

		}
	}
	
	/**
	 * Returns the user resolved in getData, either from the intent or from the session.
	 */
	@Override
	public UserEntity getUserData() {
		return userEntity;
	}
	
}
