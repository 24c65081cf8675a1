/*
 * Shows the seller's e-coupons in up to three swipeable tabs, one for each section of the coupon
 * list response. onCreate sets up the custom action bar and binds the views, then asks
 * ECouponHomeModel to load coupons for the session user's seller id and observes the model's list
 * response. Each successful response clears the shared title and fragment lists and refills them,
 * one ECouponFragment per non-null section. A fresh TabFragmentPagerAdapter then goes on the
 * ViewPager, and TabLayout is linked to it. The pagerGeneration counter gives each new adapter its
 * own block of item ids.
 */
package com.elvelin.framework.ecoupon;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ecoupon.entity.ECouponEntity;
import com.elvelin.framework.ecoupon.model.ECouponHomeModel;
import com.elvelin.framework.ecoupon.req.ECouponReq;
import com.elvelin.framework.ecoupon.response.ECouponListResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷
 */

public class ECouponTabActivity extends SuperActivity {

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;

    /**
     * Kept in fields so initListener can reuse the same instances and remove them before adding
     * them again.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener;
    ViewPager.OnPageChangeListener pageChangeListener;
    private UserEntity userEntity;

    /**
     * These two lists are passed by reference to the adapter, so titles.get(i) must always label
     * fragments.get(i); handleResponse clears and refills both together.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TabFragmentPagerAdapter adapter;
    /**
     * Next free item id for pager adapters; each adapter takes a block of ids as large as its
     * fragment count, so ids are not reused within this activity instance.
     */
    private long pagerGeneration;

    ECouponHomeModel eCouponHomeModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        {
            // setup actionbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            toolbar.setLayoutParams(toolbarParams);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_view, null);
            viewActionBar.setBackgroundResource(R.drawable.dot_line_bottom);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            getSupportActionBar().setCustomView(viewActionBar, params);
        }
        // Must run after setCustomView, because actionbar_title and actionbar_back are looked up
        // from the window and live in the custom action bar view.
        ButterKnife.bind(this);
        userEntity = UserSessionHelper.getUser();
        eCouponHomeModel = ViewModelProviders.of(this, new ECouponHomeModel.CouponViewModelFactory(getApplication())).get(ECouponHomeModel.class);

        actionbar_title.setText(R.string.ecoupon_home_title);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With at most three tabs, a limit of 2 keeps every page alive from any selected page, so
        // swiping does not recreate fragments.
        viewPager.setOffscreenPageLimit(2);
        initListener();

        showProgressDialog();
        ECouponReq req = new ECouponReq();
        req.seller_id = userEntity.getSeller_id();
        eCouponHomeModel.loadCoupons(req);
        // The observer is attached after loadCoupons starts, but LiveData still delivers the
        // latest value once the activity is active, so a fast response is not lost.
        eCouponHomeModel.getListResponse().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResponse((ECouponListResponse) o);
            }

            // A response counts as success only if it is non-null, has a non-empty Code and
            // isSuccess() is true; otherwise the server Message is shown, or the generic request
            // error if there is no message.
            public void handleResponse(@Nullable final ECouponListResponse response) {
                // Hidden first so the dialog closes on success, server error and null response
                // alike.
                hideProgressDialog();
                if (response != null && !TextUtils.isEmpty(response.Code) && response.isSuccess()) {
                    // Both lists and the old tabs are cleared before rebuilding, so a repeated
                    // response does not append duplicate tabs.
                    titles.clear();
                    fragments.clear();
                    tabLayout.removeAllTabs();
                    viewPager.removeAllViews();
                    if (response.Data != null && response.Data.avail != null) {
                        // A null section list becomes an empty list, so the fragment always gets a
                        // non-null list and shows the tab even when there are no coupons.
                        response.Data.avail.list = response.Data.avail.list == null ? new ArrayList<ECouponEntity>() : response.Data.avail.list;
                        // The third argument is fixed per section (0, 1, 2), not the tab position;
                        // if avail is null, the closed fragment gets 1 but sits at position 0.
                        fragments.add(ECouponFragment.newInstance(userEntity, response.Data.avail.list, 0));
                        // The count in the title comes from the server's num field, not
                        // list.size(); e.g. num 3 fills the format placeholder with "3".
                        String tabTitle = String.format(getString(R.string.ecoupon_home_sub_title), String.valueOf(response.Data.avail.num));
                        titles.add(tabTitle);
                        tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
                    }
                    if (response.Data != null && response.Data.closed != null) {
                        response.Data.closed.list = response.Data.closed.list == null ? new ArrayList<ECouponEntity>() : response.Data.closed.list;
                        fragments.add(ECouponFragment.newInstance(userEntity, response.Data.closed.list, 1));
                        String tabTitle = String.format(getString(R.string.ecoupon_home_sub_title2), String.valueOf(response.Data.closed.num));
                        titles.add(tabTitle);
                        tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
                    }
                    if (response.Data != null && response.Data.inavil != null) {
                        response.Data.inavil.list = response.Data.inavil.list == null ? new ArrayList<ECouponEntity>() : response.Data.inavil.list;
                        fragments.add(ECouponFragment.newInstance(userEntity, response.Data.inavil.list, 2));
                        String tabTitle = String.format(getString(R.string.ecoupon_home_sub_title3), String.valueOf(response.Data.inavil.num));
                        titles.add(tabTitle);
                        tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
                    }
                    // A new adapter is built for each response, so it takes a fresh id block
                    // through pagerGeneration.
                    adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), titles, fragments);
                    viewPager.setAdapter(adapter);
                    // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle and
                    // keeps tab taps and page swipes in step.
                    tabLayout.setupWithViewPager(viewPager);
                } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                    showToast(response.Message);
                } else {
                    showToast(R.string.requesterror);
                }
            }
        });
    }


    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    /**
     * Creates each listener only once, then removes it before adding it, so calling this again
     * never registers the same listener twice.
     */
    private void initListener() {
        tabSelectedListener = tabSelectedListener == null ? new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        } : tabSelectedListener;
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        pageChangeListener = pageChangeListener == null ? new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        } : pageChangeListener;
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Pages over the shared fragment list; the item ids it reports make each rebuild use new
     * fragment tags.
     */
    private class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private List<Fragment> fragments;
        private final long baseId;

        public TabFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
            // FragmentPagerAdapter looks up an existing fragment by a tag built from getItemId;
            // fresh ids stop it from reattaching a fragment from an earlier adapter instead of
            // calling getItem. Example: the first adapter with 3 fragments uses ids 0 to 2, and
            // the next one starts at 3.
            this.baseId = pagerGeneration;
            pagerGeneration += fragments.size();
        }

        @Override
        public long getItemId(int position) {
            return baseId + position;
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
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
