/*
 * Shows the user's coupons as three swipeable tabs, built with a TabHost and a ViewPager joined by
 * TabsAdapter under a custom action bar. The action bar's option text opens the exchange screen.
 * Each tab label carries a count read from the session user. The counts are reread and relabelled
 * when the exchange screen returns result code 1, and whenever the seller-basic-info broadcast
 * arrives. The receiver for that broadcast is registered in onCreate and unregistered in
 * onDestroy, so it lives exactly as long as the activity.
 */
package com.elvelin.framework.mycoupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class MyCouPonActivity extends SuperActivity implements View.OnClickListener {
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private LinearLayout tab_linear;
    /**
     * Replaced by the session user in setUpView and after each refresh. Its three counts feed the
     * tab labels, and it is passed to the exchange screen as the "UserEntity" extra.
     */
    UserEntity userEntity = new UserEntity();
    private String Unuse = "0";
    private String Use = "0";

    private View tab1;
    private View tab2;
    private View tab3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);

        // With only DISPLAY_SHOW_CUSTOM set, the standard title and home items are hidden, so the
        // inflated actionbar_view supplies the title and the back button that onClick handles.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.dd_coupon);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_coupon);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.viewdivier).setVisibility(View.VISIBLE);

        // setUpView must run after setContentView, because every view it looks up comes from the
        // tab_pager layout.
        setUpView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO");
        // The receiver stays registered until onDestroy, so every matching broadcast in between
        // rewrites the tab counts.
        this.registerReceiver(receiver , filter);
        AppUtils.startBasicInfoService();
    }

    private void setUpView() {
        userEntity = UserSessionHelper.getUser();
        tab_linear = (LinearLayout) findViewById(R.id.tab_linear);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(R.color.gray_custom);
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabHost.getTabWidget().setDividerPadding(0);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 with three pages keeps all three fragments alive whichever tab is shown, so
        // switching tabs does not rebuild their lists.
        mViewPager.setOffscreenPageLimit(2);

        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        tab1 = getIndicatorView("可使用");
        tab2 = getIndicatorView("已失效");
        tab3 = getIndicatorView("已使用");

        // Each tab is keyed by its fragment class's simple name, and the order of these calls
        // fixes the page order.
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyCouPonUsableActivity.class.getSimpleName()).setIndicator(tab1), MyCouPonUsableActivity.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyCouPonUnusedActivity.class.getSimpleName()).setIndicator(tab2), MyCouPonUnusedActivity.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyCouPonUsedActivity.class.getSimpleName()).setIndicator(tab3), MyCouPonUsedActivity.class, null);
        // The indicators start with plain labels. These calls overwrite them with counts, so tab1
        // to tab3 must already exist.
        CouPonUsable();
        CouPonUnuse();
        CouPonUsed();
    }

    /**
     * Each call inflates a fresh tabwidget_text view. The caller keeps the returned view so its
     * text can be rewritten later.
     */
    private View getIndicatorView(String tabName) {
        View v = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
        TextView tv = (TextView) v.findViewById(R.id.tab_text);
        tv.setText(tabName);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:// 兑换券
                // Uses request code 1. Only a result code of 1 returned from this screen makes
                // onActivityResult refresh the counts.
                startActivityForResult(new Intent(getApplicationContext(), MyDuanHuanActivity.class).putExtra("UserEntity", userEntity), 1);
                break;
        }
    }

    /**
     * 可使用优惠券个数
     */
    private void CouPonUsable() {
        // For a count of 3 the label becomes 可使用(3). The count is concatenated exactly as the user
        // entity returns it.
        String strString = "可使用(" + userEntity.getCoupons_count() + ")";
        ((TextView) tab1.findViewById(R.id.tab_text)).setText(strString);
    }

    /**
     * 已失效优惠券个数
     */
    private void CouPonUnuse() {
        String strString = "已失效(" + userEntity.getCoupons_failure_count() + ")";
        ((TextView) tab2.findViewById(R.id.tab_text)).setText(strString);
    }

    /**
     * 已使用优惠券个数
     */
    private void CouPonUsed() {
        String strString = "已使用(" + userEntity.getCoupons_used_count() + ")";
        ((TextView) tab3.findViewById(R.id.tab_text)).setText(strString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is tested, not the request code, so any screen that returns 1 causes the
        // session user to be reread and all three tabs relabelled.
        if (resultCode == 1) {
            userEntity = UserSessionHelper.getUser();
            CouPonUsable();
            CouPonUnuse();
            CouPonUsed();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }

            // Only this action rereads the session user and rewrites the counts, and it is the
            // only action the filter registers.
            if(intent.getAction().equals("com.selberix.b2bapp.ACTION_SELLER_BASIC_INFO")){
                userEntity = UserSessionHelper.getUser();
                CouPonUsable();
                CouPonUnuse();
                CouPonUsed();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate. Without it the registered
        // receiver would keep a reference to this finished activity.
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
