/*
 * Shows the coupon center: a tab strip and a pager that cannot be swiped, with one
 * CouponSubFragment per coupon catalog, plus a drop-down popup for jumping to a catalog. The
 * activity observes the seller id from global data, and each value sends a catalog request. On a
 * non-empty response the handler rebuilds the fragments, adapter, tabs and tab listener from
 * scratch and throws away any cached popup. The selected tab is saved as a 1-based page id under
 * COUPON_PAGEID, which the popup reads to highlight the current catalog, while popStyle and the
 * arrow image track whether the popup is open.
 */
package com.elvelin.framework.couponcenter.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.couponcenter.entity.CouponCenterEntity;
import com.elvelin.framework.couponcenter.response.CouponCenterResponse;
import com.elvelin.framework.mycoupon.MyCouponV2Activity2;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.widget.UnScrollableViewPager;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponCenterActivity extends SuperActivity implements View.OnClickListener {

	private ImageView imgStyle;
	private RelativeLayout relat_dialog;
	private UnScrollableViewPager unScrollableViewPager;
	private TabLayout tabLayout;
	private MyFragmentPagerAdapter adapter;
	private List<Fragment> fragments = new ArrayList<>();
	/**
	 * Catalog list from the latest non-empty response; the popup is built from it when first
	 * opened after a reload.
	 */
	private List<CouponCenterEntity> entity;
	private CouponCenterPopWindow centerPopWindow;
	/**
	 * True while the popup is closed, so the next tap on relat_dialog opens it; false means the
	 * next tap closes it.
	 */
	private boolean popStyle = true;
	private TabLayout.OnTabSelectedListener listener;
	/**
	 * Incremented by each new pager adapter to give it its own item id block; see
	 * MyFragmentPagerAdapter.
	 */
	private long adapterGeneration;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponcenter_main);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		// The custom action bar view fills the whole bar, and its back button and option icon both
		// route to onClick.
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		title.setText(R.string.couponcenter);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.mycoupon);
		findViewById(R.id.option_icon).setOnClickListener(this);
		initView();
	}

	private void initView() {
		imgStyle = (ImageView) findViewById(R.id.imgStyle);
		relat_dialog = (RelativeLayout) findViewById(R.id.relat_dialog);
		relat_dialog.setOnClickListener(this);
		unScrollableViewPager = (UnScrollableViewPager) findViewById(R.id.pager);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		showProgressDialog(R.string.loading);
		// The observer is bound to this activity's lifecycle, and every seller id value reloads
		// the catalog; the progress dialog shown above is hidden in the response handler.
		MaisidiApplication.getGlobalData().getSellerId()
				.observe(this, new Observer() {

					@Override
					public void onChanged(@Nullable Object o) {
						loadCouponCenter((String) o);
					}

					public void loadCouponCenter(@Nullable String s) {
						getUpdateTaskInfo(s);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.actionbar_back:
				// Back returns result code 1 to the caller before closing.
				setResult(1);
				finish();
				break;
			case R.id.option_icon:
				// Requires login first; when the intent extra tab equals 1 this opens the
				// my-coupon screen, and otherwise (including a missing extra, which reads as 0)
				// the activity just finishes.
				if(!AppUtils2.checkLogin(this))
					return;
				if(getIntent().getIntExtra("tab", 0) == 1){
					startActivity(new Intent(CouponCenterActivity.this, MyCouponV2Activity2.class));
				}else {
					finish();
				}

				break;
			case R.id.relat_dialog:
				if(popStyle){
					// The popup is built from the entity list at that moment; each catalog
					// reload drops it so it is rebuilt here.
					if(centerPopWindow==null){
						// The popup height is the tab strip's parent height minus the strip
						// itself, e.g. 900 px minus 120 px gives 780 px for the panel dropped
						// below the tabs.
						int height = ((View)tabLayout.getParent()).getHeight() - tabLayout.getHeight();
						centerPopWindow = new CouponCenterPopWindow(this,entity,height);
						centerPopWindow.setOnShowPopupListener(new CouponCenterPopWindow.OnShowPopupListener() {
							@Override
							public void onShow(int position) {
								// Picking a catalog selects the matching tab, closes the popup and
								// saves the 1-based page id, so position 0 stores "1".
								tabLayout.getTabAt(position).select();
								centerPopWindow.dismiss();
								AppPreferences appPreferences = AppPreferences.getInstance();
								appPreferences.putString("COUPON_PAGEID",String.valueOf(position+1));
							}
						});
						centerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// Runs on every dismissal, including ones from the tab listener or
								// the else branch below, so the flag and arrow always return to
								// the closed state.
								popStyle = true;
								imgStyle.setBackgroundResource(R.drawable.arrow_coupon);
							}
						});
					}
					popStyle = false;
					imgStyle.setBackgroundResource(R.drawable.coupon_up);
					centerPopWindow.showAsDropDown(tabLayout);
				}else{
					// A second tap closes the popup, and the dismiss listener resets popStyle and
					// the arrow.
					centerPopWindow.dismiss();
				}
				break;
		}
	}

	/**
	 * 获取列表
	 */
	private void getUpdateTaskInfo(String seller)
	{
		try
		{
			// The request body is JSON naming the catalog action and the seller id, posted through
			// postXml to the coupons service.
			JSONObject data = new JSONObject();
			data.put("CouponsAction", "get_couponcenter_catalog");
			data.put("seller_id", seller);
			AsyncHttpUtils.postXml(data.toString(),
					ApiConstants.couponsMainMethod,
					ApiConstants.couponsServiceUrl,
					new AsyncHttpUtils.OnResponseListener()
					{
						@Override
						public void onResponse(int statusCode, String content, Throwable error)
						{
							try {
								// Any exception while parsing or rebuilding views is printed and
								// not rethrown.
								populateTabs(content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						private void populateTabs(String content)
						{
							// The dialog is hidden first so it closes on every response, including
							// the null-content error; a response with no catalogs leaves the
							// current tabs as they are.
							hideProgressDialog();
							if (content == null)
							{
								showToast(R.string.dataerr);
								return;
							}
							CouponCenterResponse response = GsonUtils.fromJson3(content, CouponCenterResponse.class);
							if (response != null && response.Data.size() != 0)
							{
								entity = response.Data;
								// The fragments list is the same object the adapter holds, so it
								// is cleared and refilled in place, and the cached popup is
								// dropped because it lists the old catalogs.
								fragments.clear();
								if (centerPopWindow != null)
								{
									centerPopWindow.dismiss();
									centerPopWindow = null;
								}

								tabLayout.removeAllTabs();
								// The previous listener is detached so only the one built below
								// reacts to the rebuilt tabs.
								if (listener != null)
								{tabLayout.removeOnTabSelectedListener(listener);}

								for (int i = 0; i < response.Data.size(); i++)
								{
									// Each fragment receives the tab layout, its index as a string
									// and that catalog's id.
									fragments.add(CouponSubFragment.newInstance(tabLayout, i + "", response.Data.get(i).catalog_Id));
									tabLayout.addTab(tabLayout.newTab());
								}

								// A fresh adapter takes a new id block, so the fragment manager
								// creates new fragments instead of reusing ones cached under the
								// previous load's ids.
								adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, response.Data);
								unScrollableViewPager.setAdapter(adapter);
								// setupWithViewPager repopulates the tabs from the adapter's page
								// titles, so the custom tab views are attached only after it.
								tabLayout.setupWithViewPager(unScrollableViewPager);
								tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
								for (int i = 0; i < response.Data.size(); i++) {
									TabLayout.Tab tab = tabLayout.getTabAt(i);
									if (tab != null) tab.setCustomView(getTabView(i,response.Data));
								}
								listener = new TabLayout.OnTabSelectedListener()
								{
									@Override
									public void onTabSelected(TabLayout.Tab tab)
									{
										// The selected state on the title view drives its styling;
										// the pager then follows the tab, the 1-based id is saved,
										// and an existing popup is closed with the arrow reset.
										tab.getCustomView().findViewById(R.id.top_title).setSelected(true);
										unScrollableViewPager.setCurrentItem(tab.getPosition());
										int position = tab.getPosition();
										AppPreferences appPreferences = AppPreferences.getInstance();
										appPreferences.putString("COUPON_PAGEID",String.valueOf(position+1));
										if(centerPopWindow!=null){
											centerPopWindow.dismiss();
											popStyle = true;
											imgStyle.setBackgroundResource(R.drawable.arrow_coupon);
										}
									}

									@Override
									public void onTabUnselected(TabLayout.Tab tab)
									{
										tab.getCustomView().findViewById(R.id.top_title).setSelected(false);
										unScrollableViewPager.setCurrentItem(tab.getPosition());
									}

									@Override
									public void onTabReselected(TabLayout.Tab tab)
									{
									}
								};
								tabLayout.setOnTabSelectedListener(listener);
							}
						}

					});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	private class MyFragmentPagerAdapter extends FragmentPagerAdapter
	{
		private List<CouponCenterEntity>entities;
		/**
		 * Shifting the generation into the upper 32 bits gives each adapter a separate id block:
		 * generation 1 yields 4294967296 + position, generation 2 yields 8589934592 + position.
		 */
		private final long idBase = (++adapterGeneration) << 32;
		private List<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm ,List<Fragment> fragments,List<CouponCenterEntity>entities) {
			super(fm);
			this.entities = entities;
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public long getItemId(int position) {
			return idBase + position;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the catalog names, so entities must line up index for index with
			// fragments.
			return entities.get(position).name;
		}
	}

	/**
	 * 自定义tab view
	 */
	public View getTabView(int position, List<CouponCenterEntity>entity) {
		// Inflates one tab with the catalog name; the badge image is shown only when the name
		// equals the fixed label compared below, otherwise it is set to GONE and takes no space.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_couponcenter_top, null);
		TextView tv = (TextView) view.findViewById(R.id.top_title);
		ImageView imageView = (ImageView) view.findViewById(R.id.top_img);
		tv.setText(entity.get(position).name);
		if(entity.get(position).name.equals("热门")){
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.coupon_hot);
		}else{
			imageView.setVisibility(View.GONE);
		}
		return view;
	}

}
