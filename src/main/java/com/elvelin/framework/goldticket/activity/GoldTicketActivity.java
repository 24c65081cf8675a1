/*
 * Hosts three gold stamp tabs (bind, freeze and invalid) in a TabHost kept in step with a
 * ViewPager by TabsAdapter. It also sets up a custom action bar with a back button and a link to
 * TradeRecordActivity. GoldInvalidFragment broadcasts goldTicketNumRefreshAction after each
 * successful list load. This activity's receiver stores the three counts from that broadcast's
 * entity and rewrites every tab label as "name(count)", with the count part colored. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabsAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.goldticket.activity.entity.GoldStampTypeNumEntity;
import com.selberix.b2bapp.R;

public class GoldTicketActivity extends SuperActivity implements View.OnClickListener {
    /**
     * These counts are written only by the receiver. Until the first broadcast they are 0, and the
     * tabs keep their plain labels.
     */
    private int bindCount;
    private int freezeCount;
    private int invalidCount;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;

    /**
     * The indicator views are kept so GoldBind, GoldFreeze and GoldInvaild can rewrite their
     * tab_text later.
     */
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
        // The custom view fills the whole action bar, centered.
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customActionBarView = getLayoutInflater()
                .inflate(R.layout.actionbar_view, null);

        getSupportActionBar().setCustomView(customActionBarView, param);

        // With only DISPLAY_SHOW_CUSTOM set, the default title and home button are hidden, so the
        // custom view's title and back button are the only ones shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView tv = (TextView) findViewById(R.id.actionbar_title);
        tv.setText(R.string.goldticket);
        // Both clickable views go to onClick, which switches on the view id.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text))
                .setText(R.string.goldticket_traderecord);
        findViewById(R.id.option_text).setOnClickListener(this);

        setUpView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.goldTicketNumRefreshAction);
        registerReceiver(receiver, filter);
    }

    private void setUpView() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // With three pages, a limit of 2 keeps every page within range of the current one.
        // Fragments stay alive while switching tabs and are not reloaded.
        mViewPager.setOffscreenPageLimit(2);
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

        tab1 = getIndicatorView(getString(R.string.goldbind));
        tab2 = getIndicatorView(getString(R.string.goldfreeze));
        tab3 = getIndicatorView(getString(R.string.goldinvalid));
        // The tab order fixes page indexes: 0 is bind, 1 is freeze and 2 is invalid. Each tab's
        // tag is its fragment's simple class name.
        mTabsAdapter.addTab(
                mTabHost.newTabSpec(GoldBindFragment.class.getSimpleName()).setIndicator(tab1),
                GoldBindFragment.class, null);
        mTabsAdapter.addTab(
                mTabHost.newTabSpec(GoldFreezeFragment.class.getSimpleName()).setIndicator(tab2),
                GoldFreezeFragment.class, null);
        mTabsAdapter.addTab(
                mTabHost.newTabSpec(GoldInvalidFragment.class.getSimpleName()).setIndicator(tab3),
                GoldInvalidFragment.class, null);
    }

    private View getIndicatorView(String text) {
        // The indicator is inflated with no parent; the TabHost attaches it when the tab is added.
        View tabIndicator = LayoutInflater.from(this).inflate(
                R.layout.tabwidget_text, null);
        ((TextView) tabIndicator.findViewById(R.id.tab_text)).setText(text);
        return tabIndicator;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                startActivity(new Intent(this, TradeRecordActivity.class));
                break;
        }
    }

    /**
     * Example: label "X" with bindCount 5 becomes "X(5)". The span runs from 1, the label's
     * length, to 4, so only "(5)" is colored.
     */
    private void GoldBind() {
        String bind = getString(R.string.goldbind);
        String bindTemp = bind + "(" + bindCount + ")";
        SpannableString spannable = new SpannableString(bindTemp);
        spannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.blue_custom3)),
                bind.length(), bindTemp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) tab1.findViewById(R.id.tab_text)).setText(spannable);
    }

    private void GoldFreeze() {
        String freeze = getString(R.string.goldfreeze);
        String freezeTemp = freeze + "(" + freezeCount + ")";
        SpannableString spannable = new SpannableString(freezeTemp);
        spannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.blue_custom3)),
                freeze.length(), freezeTemp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) tab2.findViewById(R.id.tab_text)).setText(spannable);
    }

    /**
     * The same layout as GoldBind, for the third tab with invalidCount.
     */
    private void GoldInvaild() {
        String invaild = getString(R.string.goldinvalid);
        String invaildTemp = invaild + "(" + invalidCount + ")";
        SpannableString spannable = new SpannableString(invaildTemp);
        spannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.blue_custom3)),
                invaild.length(), invaildTemp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) tab3.findViewById(R.id.tab_text)).setText(spannable);
    }

    /**
     * The broadcast must carry a Serializable GoldStampTypeNumEntity under "entity". If the extra
     * is missing or null, all three labels stay unchanged. Otherwise all three counts are replaced
     * and all three labels redrawn.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(BroadcastActions.goldTicketNumRefreshAction)) {
                if (!intent.hasExtra("entity")) {
                    return;
                }
                GoldStampTypeNumEntity entity = (GoldStampTypeNumEntity) intent
                        .getSerializableExtra("entity");
                if (entity == null) {
                    return;
                }
                bindCount = entity.BindGoldStamps;
                freezeCount = entity.FrozenGoldStamps;
                invalidCount = entity.InvaildGoldStamps;
                GoldBind();
                GoldFreeze();
                GoldInvaild();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration done in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
