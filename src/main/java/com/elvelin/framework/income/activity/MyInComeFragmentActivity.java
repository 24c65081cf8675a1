/*
 * Hosts the income screen: a custom action bar with back, customer-service and search buttons
 * above three swipeable tabs backed by MyIncomeAllFragment, MyIncomeYingShouFragment and
 * MyIncomeWealthFragment. The user comes from the "UserEntity" extra, or from the session user
 * when that extra is null. getUserData exposes that user through IUserData. The "intent" string
 * extra picks which tab shows first.
 */
package com.elvelin.framework.income.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MyInComeFragmentActivity extends SuperActivity implements View.OnClickListener,IUserData{
    UserEntity userEntity;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private String intent_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout and tabs are built, so userEntity is set before anything can ask
        // for it through getUserData.
        getData();
        setContentView(R.layout.tab_pager);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().show();
        // The custom title view fills the whole action bar, and DISPLAY_SHOW_CUSTOM shows only
        // that view instead of the default title.
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mTopView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mTopView, p);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);
        // Both option icons get listeners and images but start hidden, so their onClick cases run
        // only if something makes them visible.
        findViewById(R.id.option_icon_left).setVisibility(View.GONE);
        findViewById(R.id.option_icon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.myself_revenue);
        ((ImageView) findViewById(R.id.option_icon_left)).setImageResource(R.drawable.order_manager_title_customer);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_search);
        initView();

    }
    private void getData() {
        // The launching Intent must carry extras, since getExtras() is dereferenced directly.
        userEntity = (UserEntity) getIntent().getExtras().getSerializable("UserEntity");
        if (userEntity == null) {
            userEntity = UserSessionHelper.getUser();
        }
    }
    private void initView() {
        // "intent" must be present, since equals is called on it. "0", "1" and "2" select tabs;
        // any other value leaves the pager on its first page.
        intent_type = getIntent().getStringExtra("intent");
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(null);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 5 covers all three tabs, so swiping between them keeps each fragment's pages
        // alive instead of rebuilding them.
        mViewPager.setOffscreenPageLimit(5);
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        // The tabs are added in the order that the "intent" values 0, 1 and 2 select below.
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyIncomeAllFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.order_manager_allOrder)),
                MyIncomeAllFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyIncomeYingShouFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.myself_yingshou)),
                MyIncomeYingShouFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(MyIncomeWealthFragment.class.getSimpleName()).setIndicator(getIndicatorView(R.string.myself_butie)),
                MyIncomeWealthFragment.class , null);
        if (intent_type.equals("0")) {
            mViewPager.setCurrentItem(0);
        } else if (intent_type.equals("1")) {
            mViewPager.setCurrentItem(1);
        } else if (intent_type.equals("2")) {
            mViewPager.setCurrentItem(2);
        }
    }
    /**
     * Inflates a fresh indicator for each tab, because a View can have only one parent.
     */
    private View getIndicatorView(int labelRes) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabwidget_text, null);
        TextView textView = (TextView) view.findViewById(R.id.tab_text);
        textView.setText(labelRes);
        return view;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                MyInComeFragmentActivity.this.finish();
                break;
            case R.id.option_icon_left: //客服
                // Opens a fixed contact page in WebViewActivity with no title extra.
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url","https://store.example/functions/qrcode/contact.html"));
                break;
            case R.id.option_icon: //搜索
                Intent intent = new Intent(this, OrderSearchActivity.class);
		        // Passes the resolved user, which may come from the extra or the session.
		        intent.putExtra("UserEntity", userEntity);
		        startActivity(intent);
                break;
        }
    }

    @Override
    public UserEntity getUserData() {
        return userEntity;
    }
}
