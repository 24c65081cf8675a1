/*
 * Builds a screen with a custom action bar, holding a title and a back control that closes the
 * activity, over a TabHost linked to a ViewPager. initView creates four text-only tab indicators
 * and registers them with TabsAdapter in a fixed order. Each indicator is tied to its own fragment
 * class: TradeRecordFragment first, then TradeRecordFragment1 to TradeRecordFragment3. The layout
 * and toolbar must be set before initView runs, because the tab host and the pager are looked up
 * in the inflated content.
 */
package com.elvelin.framework.goldticket.activity;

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
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class TradeRecordActivity extends SuperActivity implements View.OnClickListener {
    private UserEntity userEntity;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private View tab;
    private View tab1;
    private View tab2;
    private View tab3;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();

        // The custom view is laid out to fill the whole bar, centred. Calling setDisplayOptions
        // with only DISPLAY_SHOW_CUSTOM clears every other display option, so the default title
        // and home areas are not shown.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.FILL_PARENT,
                ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The title and back views belong to the custom view set just above; once it is attached,
        // the activity's own findViewById can reach them.
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.goldticket_traderecord);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
    }
    private void initView(){
        userEntity = UserSessionHelper.getUser();

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added when the TabHost is obtained through
        // findViewById.
        mTabHost.setup();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With four pages, a limit of 3 keeps all of them attached whichever page is current, so
        // switching tabs does not tear down the other fragments' views.
        mViewPager.setOffscreenPageLimit(3);
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
        tab = getIndicatorView(getString(R.string.goldticket_traderecord_all));
        tab1 = getIndicatorView(getString(R.string.goldticket_traderecord_finish));
        tab2 = getIndicatorView(getString(R.string.goldticket_traderecord_wait));
        tab3 = getIndicatorView(getString(R.string.goldticket_traderecord_close));
        // Each tab's tag is the simple name of its fragment class, and no arguments bundle is
        // passed. The order of these calls sets the tab order.
        mTabsAdapter.addTab(mTabHost.newTabSpec(TradeRecordFragment.class.getSimpleName()).setIndicator(tab),
                TradeRecordFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(TradeRecordFragment1.class.getSimpleName()).setIndicator(tab1),
                TradeRecordFragment1.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(TradeRecordFragment2.class.getSimpleName()).setIndicator(tab2),
                TradeRecordFragment2.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(TradeRecordFragment3.class.getSimpleName()).setIndicator(tab3),
                TradeRecordFragment3.class, null);
    }
    /**
     * Inflates a new indicator on each call, so no two tabs share one view.
     */
    private View getIndicatorView(String strTitle) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.tabwidget_text, null);
        TextView mTitle = (TextView) view.findViewById(R.id.tab_text);
        mTitle.setText(strTitle);
        return view;
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.actionbar_back)
            finish();
    }
}
