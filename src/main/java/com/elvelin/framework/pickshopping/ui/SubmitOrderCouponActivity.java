/*
 * Screen that picks a coupon for an order being submitted, split into available and unavailable
 * tabs. getData reads the order context from the intent before the layout is set. initView then
 * builds a TabHost paired with a ViewPager through TabsAdapter, each tab showing one fragment
 * class, and labels each tab with its coupon count. The user, total price, selected coupon id and
 * the public order fields are exposed through the IUserData and ICoupon getters and public
 * members.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pickshopping.dao.ICoupon;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单优惠券
 */
public class SubmitOrderCouponActivity extends SuperActivity implements View.OnClickListener,IUserData,ICoupon{
	private View  tab1,tab2;
	private TabHost mTabHost;
	public TabsAdapter mTabsAdapter;
	private ViewPager mViewPager;
	String totalPrice ;
	/**
	 * Coupon currently chosen for the order; 0 when the intent does not carry one.
	 */
	long coupon_id ;
	public List<TrolleyV2Entity> payList;
	UserEntity userEntity;
	public List<Long> product_list;// 产品集合
	boolean isGrouponBuy;
	public ArrayList<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount> vendors_amount;// 子订单详情
	/**
	 * Counts shown in the tab labels, each defaulting to 0 when the extra is absent.
	 */
	private int coupons_count,coupons_no_count;
	public StageAmountEntity stageAmountEntity;
	public StageEntity stageEntity;
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Runs before setContentView, so every order field is set before the tabs and their
		// fragments are created.
		getData();
		setContentView(R.layout.tab_pager);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View actionbarView =  getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(actionbarView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_icon).setVisibility(View.GONE);
		TextView actionbar_title = ((TextView) findViewById(R.id.actionbar_title));
		actionbar_title.setText(R.string.order_submit_coupon);
		initView();
	}
	private void getData(){
		Intent intent=getIntent();
		userEntity = UserSessionHelper.getUser();
		totalPrice = intent.getStringExtra("totalPrice");                                                          
		coupon_id = intent.getLongExtra("coupon_id", 0);
		product_list = (List<Long>)intent.getSerializableExtra("product_list");
		coupons_count = intent.getIntExtra("coupons_count", 0);
		coupons_no_count = intent.getIntExtra("coupons_no_count", 0);
		isGrouponBuy = intent.getBooleanExtra("isGrouponBuy", false);
		payList = (List<TrolleyV2Entity>)intent.getSerializableExtra("payList");
		vendors_amount = (ArrayList<OrderConfirmV5ViewModel.OrderConfirmInfo.VendorAmount>)intent.getSerializableExtra("vendors_amount");
		if(userEntity == null){
			userEntity = UserSessionHelper.getUser();
		}
		stageAmountEntity = (StageAmountEntity) getIntent().getSerializableExtra("StageAmountEntity");
		stageEntity = (StageEntity) getIntent().getSerializableExtra(
				"StageEntity");
	}
	private void initView()
	{
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.getTabWidget().setDividerDrawable(null);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		tab1 = getIndicatorView(R.string.order_submit_coupon_available);
		tab2 = getIndicatorView(R.string.order_submit_coupon_unavailable);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(
						SubmitOrderCouponAvailableFragment.class.getSimpleName())
						.setIndicator(tab1),
				SubmitOrderCouponAvailableFragment.class, null);
		mTabsAdapter.addTab(
				mTabHost.newTabSpec(
						SubmitOrderCouponUnAvailableFragment.class.getSimpleName())
						.setIndicator(tab2),
				SubmitOrderCouponUnAvailableFragment.class, null);
		// These must follow getIndicatorView, since they write into the tab1 and tab2 views it
		// inflated.
		CouPonUsable();
		CouPonUnuse();

	}
	private void CouPonUsable(){
		String tab1String = getString(R.string.order_submit_coupon_available);
		// Counts above 99 are capped in the label, e.g. 150 shows as "(99+)" and 7 as "(7)".
		int couponCount = coupons_count;
		String actionbarCarts = tab1String
				+ "("
				+ (couponCount > 99 ? "99+" : couponCount + "")
				+ ")";
		((TextView) tab1.findViewById(R.id.tab_text)).setText(actionbarCarts);
	}

	private void CouPonUnuse(){
		String tab2String = getString(R.string.order_submit_coupon_unavailable);
		int couponCount = coupons_no_count;
		String actionbarCarts = tab2String
				+ "("
				+ (couponCount > 99 ? "99+" : couponCount + "")
				+ ")";
		((TextView) tab2.findViewById(R.id.tab_text)).setText(actionbarCarts);
	}


	@SuppressLint("InflateParams")
	private View getIndicatorView(int resId)
	{
		// Inflated without a parent; the TabHost attaches it when it is set as a tab indicator.
		View indicator = LayoutInflater.from(this).inflate(
				R.layout.tabwidget_text, null);
		((TextView) indicator.findViewById(R.id.tab_text)).setText(resId);
		return indicator;
	}
	@Override
	public UserEntity getUserData() {
		return userEntity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}
	/**
	 * ICoupon getter returning the totalPrice extra unchanged, or null if none was passed.
	 */
	@Override
	public String getPrice() {
		return totalPrice;
	}
	@Override
	public long getCoupon_id() {
		return coupon_id;
	}
}
