/*
 * Hosts the order lists as five tabs, each an OrderSampleFragment variant in a ViewPager linked to
 * the TabHost by TabsAdapter. The tabs share one bundle carrying the intent's order type. The
 * title and the menu bar open an OrderPopupWindow. Its items either start other activities, or
 * change the title and broadcast ACTION_ORDER_ORDER_TYPE with an order_type filter. A receiver
 * lets senders of the loading broadcasts show or hide this activity's progress dialog. The session
 * user is exposed through IUserData and passed to search.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.customer.management.ui.OrderPopupWindow;
import com.elvelin.framework.recharge.activity.RechargeRecordActivity;
import com.elvelin.framework.util.UserSessionHelper;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.R;

public class OrderManagementFragmentActivity extends SuperActivity implements OnClickListener, IUserData {

	/**
	 * Read as an intent extra in initView and reused as the bundle key handed to every tab.
	 */
	public static final String ORDER_TYPE = "orderType";

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	/**
	 * A new popup is built on each open, and itemsOnClick dismisses whichever was built last.
	 */
	private OrderPopupWindow orderPopupWindow;
	UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_pager);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view_order, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		findViewById(R.id.actionbar_back).setOnClickListener(this);

		findViewById(R.id.option_icon_left).setOnClickListener(this);
		findViewById(R.id.option_icon).setOnClickListener(this);
		// The left icon, which opens chat, is shown. The search icon starts hidden, though its
		// click case stays wired.
		findViewById(R.id.option_icon_left).setVisibility(View.VISIBLE);
		findViewById(R.id.option_icon).setVisibility(View.GONE);
		findViewById(R.id.actionbar_title).setOnClickListener(this);

		((ImageView) findViewById(R.id.option_icon_left)).setImageResource(R.drawable.order_manager_title_customer);
		((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_search);
		findViewById(R.id.linear_ordermenu).setVisibility(View.VISIBLE);
		findViewById(R.id.linear_ordermenu).setOnClickListener(this);

		// Paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_SHOW_LOADING");
		filter.addAction("com.selberix.b2bapp.ACTION_HIDE_LOADING");
		registerReceiver(receiver, filter);

		getData();
		initView();
	}

	private void getData() {
		userEntity = UserSessionHelper.getUser();
	}

	private void initView() {
		int orderType = getIntent().getIntExtra(ORDER_TYPE, 0);
		// The order type defaults to 0 when absent; 12 is the same value the rebate menu item
		// broadcasts, and it picks the rebate title.
		if (orderType == 12) {
			((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_rebate);
		} else {
			((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_manage);
		}
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.getTabWidget().setDividerDrawable(null);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 4 keeps the current page plus up to four others, so all five tabs stay alive
		// from any position.
		mViewPager.setOffscreenPageLimit(4);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		// One bundle instance is passed to all five tabs.
		Bundle bundle = new Bundle();
		bundle.putInt(ORDER_TYPE, orderType);
		mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment.class.getSimpleName()).setIndicator(
				getIndicatorView(R.string.order_manager_allOrder)), OrderSampleFragment.class, bundle);
		mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment2.class.getSimpleName()).setIndicator(
				getIndicatorView(R.string.order_manager_readyPayment)), OrderSampleFragment2.class, bundle);
		mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment3.class.getSimpleName()).setIndicator(
				getIndicatorView(R.string.order_manager_readySendgoods)), OrderSampleFragment3.class, bundle);
		mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment4.class.getSimpleName()).setIndicator(
				getIndicatorView(R.string.order_manager_completeSendGoods)), OrderSampleFragment4.class, bundle);
		mTabsAdapter.addTab(mTabHost.newTabSpec(OrderSampleFragment5.class.getSimpleName()).setIndicator(
				getIndicatorView(R.string.order_manager_finishGoods)), OrderSampleFragment5.class, bundle);

		// Each branch passes the extra's own value back, so orderNum 0 to 3 selects that tab; for
		// example, 3 selects the fourth tab. Any other value leaves the pager on its first page.
		int num = getIntent().getIntExtra("orderNum", 0);
		if (num == 1) {
			mViewPager.setCurrentItem(getIntent().getIntExtra("orderNum", 1));
		} else if (num == 3) {
			mViewPager.setCurrentItem(getIntent().getIntExtra("orderNum", 3));
		} else if (num == 2) {
			mViewPager.setCurrentItem(getIntent().getIntExtra("orderNum", 2));
		} else if (num == 0) {
			mViewPager.setCurrentItem(getIntent().getIntExtra("orderNum", 0));
		}
	}

	/**
	 * A fresh indicator view is inflated for each tab.
	 */
	private View getIndicatorView(int resId) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
		TextView textView = (TextView) view.findViewById(R.id.tab_text);
		textView.setText(resId);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.actionbar_title:
				// The popup gets the current title text.
				orderPopupWindow = new OrderPopupWindow(this, itemsOnClick, ((TextView) findViewById(R.id.actionbar_title)).getText().toString());

				// 显示窗口
				orderPopupWindow.showAsDropDown(findViewById(R.id.toolbar)); // 设置layout在PopupWindow中显示的位置
				break;
			case R.id.option_icon_left:
				// The chat flow is handed to LoginSampleHelper's shared instance.
				LoginSampleHelper.getInstance().chat(this);
				break;
			case R.id.linear_ordermenu:
				orderPopupWindow = new OrderPopupWindow(this, itemsOnClick, ((TextView) findViewById(R.id.actionbar_title)).getText().toString());
				orderPopupWindow.showAsDropDown(findViewById(R.id.toolbar));
				break;
			case R.id.option_icon:
				Intent searchIntent = new Intent(this, OrderSearchActivity.class);
				// The session user is passed under the extra key "UserEntity".
				searchIntent.putExtra("UserEntity", userEntity);
				startActivity(searchIntent);
				break;

			default:
				break;
		}
	}

	/**
	 * The popup is dismissed before any action. The all, group and rebate items keep this screen
	 * and broadcast order_type values "", "6" and "12". The other items open a separate activity.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			orderPopupWindow.dismiss();
			switch (v.getId()) {
				case R.id.linear_order_hf:
					Intent rechargeRecordActivityIntent = new Intent(OrderManagementFragmentActivity.this, RechargeRecordActivity.class);
					startActivity(rechargeRecordActivityIntent);
					break;
				case R.id.linear_order_all:
					((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_manage);
					sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_ORDER_TYPE").putExtra("order_type", ""));
					break;
				case R.id.linear_shop_order:
					// OrderActivity is told which view to show through a "type" extra, "0" or "1".
					startActivity(new Intent(OrderManagementFragmentActivity.this, OrderActivity.class).putExtra("type", "0"));
					break;
				case R.id.linear_orderc:
					startActivity(new Intent(OrderManagementFragmentActivity.this, OrderActivity.class).putExtra("type", "1"));
					break;
				case R.id.linear_order_group:
					((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_group);
					sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_ORDER_TYPE").putExtra("order_type", String.valueOf(6)));
					break;
				case R.id.linear_order_cancel:
					startActivity(new Intent(OrderManagementFragmentActivity.this, OrderClosedActivity.class));
					break;
				case R.id.linear_order_rebate:
					((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_rebate);
					sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_ORDER_TYPE").putExtra("order_type", String.valueOf(12)));
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Both actions only toggle the shared progress dialog from SuperActivity, and any other action
	 * is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOW_LOADING")) {
				showProgressDialog(R.string.loading);
			} else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_HIDE_LOADING")) {
				hideProgressDialog();
			}
		}
	};

	@Override
	public UserEntity getUserData() {
		return userEntity;
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
