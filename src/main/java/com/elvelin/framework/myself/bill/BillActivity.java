/*
 * Hosts two bill-list pages in a ViewPager with tab headers, and shows a summary header that the
 * page fragments fill in through onGotBillData. Tab clicks and swipes both go through
 * updateIndicator, so the selected tab and its underline stay matched to the visible page. A
 * refresh-bill broadcast only sets shouldRefresh. The actual reload waits for the next onResume,
 * which asks each page fragment that already exists to load its data again.
 */
package com.elvelin.framework.myself.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.bill.trans_detail_2.BillTransDetailActivity;
import com.elvelin.framework.repository.bean.response.BillRes;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BillActivity extends SuperOldActivity {

    @BindView(R.id.tabLayout)
    ViewGroup tabLayout;
    @BindView(R.id.tab1)
    View tab1;
    @BindView(R.id.tab2)
    View tab2;
    @BindView(R.id.toRepay)
    TextView toRepay;
    @BindView(R.id.totalQuota)
    TextView totalQuota;
    @BindView(R.id.dateLayout)
    View dateLayout;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.last)
    TextView last;
    @BindView(R.id.currentInterest)
    TextView currentInterest;
    @BindView(R.id.indicator1)
    View indicator1;
    @BindView(R.id.indicator2)
    View indicator2;
    @BindView(R.id.vp)
    ViewPager vp;

    /**
     * Groups thousands and always shows two decimals, e.g. 1234.5 becomes "1,234.50" and 0 becomes
     * "0.00".
     */
    DecimalFormat df = new DecimalFormat(",##0.00");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        ButterKnife.bind(this);
        // Matches page 0, which the ViewPager shows first. The indicators keep whatever state the
        // layout gives them until the first change.
        tab1.setSelected(true);
        tab2.setSelected(false);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each position gets its own fragment, and the position decides which list it
                // loads and which empty-state text it shows.
                return BillListFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe has already changed the page, so only the tab state needs updating here.
                updateIndicator(position == 0);
            }
        });
        // Registered for the whole life of the activity, so a refresh signal sent while another
        // screen is on top is still recorded. It is unregistered in onDestroy.
        registerReceiver(receiver,new IntentFilter(ActionConstants.ACTION_REFRESH_BILL));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after reloading, so one broadcast causes one reload.
        if(shouldRefresh){
            refresh();
            shouldRefresh = false;
        }
    }

    /**
     * Sets the tab state directly as well, so the tabs are correct even when the requested page is
     * already showing and no page change is reported.
     */
    public void changeToPage(boolean page1) {
        updateIndicator(page1);
        vp.setCurrentItem(page1 ? 0 : 1);
    }

    /**
     * When b is true, tab1 is selected and indicator1 is shown. INVISIBLE rather than GONE keeps
     * the hidden indicator's space, so the tab row does not shift.
     */
    private void updateIndicator(boolean b) {
        tab1.setSelected(b);
        tab2.setSelected(!b);
        indicator1.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        indicator2.setVisibility(!b ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.question)
    public void qustion(View v) {
        // Opens the help page in the in-app web view, passing its address under the "url" extra.
        v.getContext().startActivity(new Intent(v.getContext(), WebViewActivity.class).putExtra("url", ApiConfig.BILL_QUESTION_URL));
    }

    @OnClick(R.id.tab1)
    public void tab1() {
        changeToPage(true);
    }

    @OnClick(R.id.tab2)
    public void tab2() {
        changeToPage(false);
    }

    @OnClick(R.id.transDetail)
    public void transDetail() {
        startActivity(new Intent(this, BillTransDetailActivity.class));
    }

    @OnClick(R.id.close)
    public void onFinish() {
        finish();
    }

    /**
     * Each page fragment calls this whenever its list loads, so when both pages have loaded, the
     * header shows whichever page reported last.
     */
    public void onGotBillData(BillRes.Data billData) {
        // debtAmount is shown exactly as received. The other amounts are parsed with BigDecimal
        // and formatted with df, and a non-numeric value throws NumberFormatException here.
        toRepay.setText("¥" + billData.debtAmount);
        totalQuota.setText("总额度¥" + df.format(new BigDecimal(billData.creditQuota)));
        last.setText(df.format(new BigDecimal(billData.lastRemainAmt)));
        currentInterest.setText(df.format(new BigDecimal(billData.consumeAmt)));
        String t = null;
        try {
            // Takes the third dash-separated part of stmtDate and drops one leading zero, so "09"
            // becomes "9" while "15" stays "15". A null value, or one with fewer than three parts,
            // throws; the catch leaves t null.
            t = billData.stmtDate.split("-")[2];
            if (t.length() == 2 && '0' == t.charAt(0)) t = t.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty day hides the whole statement-day row.
        if (TextUtils.isEmpty(t)) dateLayout.setVisibility(View.GONE);
        else {
            dateLayout.setVisibility(View.VISIBLE);
            date.setText("账单日：每月" + t + "日");
        }
    }

    /**
     * Only records that a refresh is needed. The reload itself runs in onResume, once the activity
     * is visible again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            if(ActionConstants.ACTION_REFRESH_BILL.equals(intent.getAction())){
                shouldRefresh = true;
            }
        }
    };
    boolean shouldRefresh;

    public void refresh() {
        // FragmentPagerAdapter tags its fragments as "android:switcher:<viewId>:<position>"
        BillListFragment fragment0 = (BillListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" +vp.getId()+ ":" + 0);
        BillListFragment fragment1 = (BillListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" +vp.getId()+ ":" + 1);
        // A page the pager has not created yet returns null and is skipped, since it loads its
        // data when its view is created. Passing false reloads without starting a repayment.
        if (fragment0 != null) fragment0.initData(false);
        if (fragment1 != null) fragment1.initData(false);
    }
}
