/*
 * Shows group-buy categories as tabs, each backed by its own list fragment in a ViewPager.
 * onCreate sets up a custom action bar and then requests the category list for the logged-in
 * user's seller id; onNewIntent repeats that request. A successful reply replaces every fragment,
 * tab and the pager adapter in one pass. Tab clicks move the pager, and each page selection asks
 * that page's fragment to load its first page. The back view finishes the activity; the option
 * text opens MyGroupActivity.
 */
package com.elvelin.framework.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.group.entity.F1Entity;
import com.elvelin.framework.group.response.GroupResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupActivity extends SuperActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * The adapter receives this same list instance, so clearing or filling it here changes what
     * the adapter reports.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter adapter;
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The cast throws ClassCastException unless the toolbar's params are
        // AppBarLayout.LayoutParams.
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);

        // With only DISPLAY_SHOW_CUSTOM set, the title and home views are hidden and just the
        // inflated custom view is shown.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mCustomView.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ImageView center = (ImageView) findViewById(R.id.actionbar_center);
        center.setImageResource(R.drawable.top_younipintuan_48_196);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.option_text)).setText(R.string.group_my_title);
        findViewById(R.id.option_text).setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);

        // getGrouponList reads the seller id from this user. If the user is null, that read throws
        // inside its try, which only prints the error.
        userEntity = UserSessionHelper.getUser();
        getGrouponList();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads categories when an existing instance receives a new intent, rebuilding all tabs.
        getGrouponList();
    }

    /**
     * Posts one request asking for page 1 with an empty type_id. Only the F1 category list of the
     * parsed reply is used.
     */
    private void getGrouponList() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject par = new JSONObject();
            par.put("action", "get_groupon_list");
            par.put("curpage", 1);
            par.put("type_id", "");
            par.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.post(par.toString(), ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // The dialog is hidden before parsing, so it closes even when parsing throws.
                    // statusCode and error are not checked; content is parsed in every case.
                    hideProgressDialog();
                    try {
                        handleResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String content) {
                    GroupResponse response = GsonUtils.fromJson3(content, GroupResponse.class);
                    // Only Code "0000" counts as success. Any other reply falls through to the
                    // server Message toast, or to the generic error text if there is no Message.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        // An empty category list returns without clearing, so the previously shown
                        // tabs stay.
                        if (response.Data.F1 == null || response.Data.F1.size() == 0) {
                            return;
                        }
                        // n-1 keeps every page alive; for 5 categories the limit is 4. ViewPager
                        // raises values below 1 to its default of 1.
                        viewPager.setOffscreenPageLimit(response.Data.F1.size() - 1);
                        // FragmentPagerAdapter reuses any fragment whose tag matches the pager id
                        // and position. The old fragments are therefore removed and the removal
                        // executed at once, before the new adapter is set. Otherwise the new
                        // adapter would reattach stale fragments instead of calling getItem.
                        viewPager.setAdapter(null);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        for (Fragment fragment : fragments) {
                            transaction.remove(fragment);
                        }
                        // Allowing state loss lets this run even if the reply arrives after the
                        // state was saved.
                        transaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                        fragments.clear();
                        tabLayout.removeAllTabs();
                        viewPager.removeAllViews();

                        // More than 4 categories scroll; 4 or fewer share the full width.
                        tabLayout.setTabMode(response.Data.F1.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
                        for (int i = 0; i < response.Data.F1.size(); i ++) {
                            F1Entity entity = response.Data.F1.get(i);
                            // The loop index is the same position the fragment gets in the pager
                            // and tab list.
                            fragments.add(GroupSubFragment.newInstance(userEntity, entity.type_id, i));
                            tabLayout.addTab(tabLayout.newTab().setText(entity.type_name));
                        }

                        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), response.Data.F1, fragments);
                        viewPager.setAdapter(adapter);
                        // This rebuilds the tabs from the adapter's page titles, which are the
                        // same type_name values added above.
                        tabLayout.setupWithViewPager(viewPager);
                        return;
                    }
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                        return;
                    }
                    showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                startActivity(new Intent(this, MyGroupActivity.class));
                break;
        }
    }

    /**
     * Moving the pager fires onPageSelected, which loads the chosen fragment's data.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onPageSelected(int position) {
        ((GroupSubFragment)fragments.get(position)).loadListData(0);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves pages from the shared fragment list and titles from the F1 list by the same index.
     * Both lists must keep equal length.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<F1Entity> entities;
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<F1Entity> entities, List<Fragment> fragments) {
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
        public CharSequence getPageTitle(int position) {
            return entities.get(position).type_name;
        }
    }
}
