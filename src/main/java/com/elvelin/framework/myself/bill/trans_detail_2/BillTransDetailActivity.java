/*
 * Hosts three transaction-detail list pages in a ViewPager, with a row of three tabs above it.
 * Each tab has a selected state and an indicator view that mark the current page. Tab clicks go
 * through changeToPage, and swipes reach updateIndicator through the page-change listener, so both
 * routes keep the tab row in step with the pager.
 */
package com.elvelin.framework.myself.bill.trans_detail_2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.b2bapp.R;

public class BillTransDetailActivity extends SuperOldActivity {
    @BindView(R.id.tabLayout)
    ViewGroup tabLayout;
    @BindView(R.id.tab1)
    View tab1;
    @BindView(R.id.tab2)
    View tab2;
    @BindView(R.id.tab3)
    View tab3;
    @BindView(R.id.indicator1)
    View indicator1;
    @BindView(R.id.indicator2)
    View indicator2;
    @BindView(R.id.indicator3)
    View indicator3;
    @BindView(R.id.vp)
    ViewPager vp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_2);
        ButterKnife.bind(this);

        // Only the first tab starts selected; the indicators keep their layout visibility until a
        // page is chosen.
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);

        // With only three pages, a limit of 3 keeps every page alive once created, so each list
        // keeps its loaded pages and scroll position across tab switches.
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // The page index i (0, 1 or 2) becomes the fragment's time filter, the same value
                // it later sends as transTimeType.
                return BillTransDetailListFragment.newInstance(i);
            }

            @Override
            public int getCount() {
                return 3;
            }
        });

        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                updateIndicator(i);
            }
        });
    }

    /**
     * The tabs are updated first, then the pager moves. If the page actually changes,
     * onPageSelected repeats the same update with the same result.
     */
    public void changeToPage(int pos) {
        updateIndicator(pos);
        vp.setCurrentItem(pos);
    }

    /**
     * Any pos outside 0..2 deselects every tab and hides every indicator.
     */
    private void updateIndicator(int pos) {
        tab1.setSelected(pos == 0);
        tab2.setSelected(pos == 1);
        tab3.setSelected(pos == 2);
        indicator1.setVisibility(pos == 0 ? View.VISIBLE : View.INVISIBLE);
        indicator2.setVisibility(pos == 1 ? View.VISIBLE : View.INVISIBLE);
        indicator3.setVisibility(pos == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.tab1)
    public void tab1() {
        changeToPage(0);
    }

    @OnClick(R.id.tab2)
    public void tab2() {
        changeToPage(1);
    }

    @OnClick(R.id.tab3)
    public void tab3() {
        changeToPage(2);
    }

    @OnClick(R.id.close)
    public void onFinish() {
        finish();
    }
}
