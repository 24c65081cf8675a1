/*
 * Shows the user's coupons in three swipeable tabs and keeps each tab label showing a count taken
 * from the globally observed user. onCreate builds a custom action bar, binds views, gets one
 * GetCouponsModel scoped to this activity and hands it to all three fragments. It then links the
 * pager and the tab strip and observes the user. Each user change rewrites the three tab titles by
 * reaching into the tab strip's child views. The option text opens MyDuanHuanActivity.
 */
package com.elvelin.framework.mycoupon;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.adapter.TabFragmentPagerAdapter;
import com.elvelin.framework.base.BaseMVVMActivity;
import com.elvelin.framework.mycoupon.activity.MyDuanHuanActivity;
import com.elvelin.framework.mycoupon.factory.GetCouponsModelFactory;
import com.elvelin.framework.mycoupon.fragment.MyCouponV2Fragment;
import com.elvelin.framework.mycoupon.model.GetCouponsModel;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MyCouponV2Activity extends BaseMVVMActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    /**
     * Order matters: index i names pager page i and the i-th tab view that the title methods
     * rewrite. Each entry is also the base text the count is appended to.
     */
    private String[] titles = new String[]{"可使用", "已失效", "已使用"};

    @BindView(R.id.actionbar_title)
    TextView actionbar_title;
    @BindView(R.id.option_text)
    TextView option_text;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private GetCouponsModel getCouponsModel;
    TabFragmentPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, params);
        // Binding runs after the custom action bar view is attached, so bound ids inside that
        // inflated view can be found. The generated binder throws if a required view is missing.
        ButterKnife.bind(this);
        // The provider scopes the model to this activity, so all three fragments get the same
        // instance and it survives configuration changes.
        getCouponsModel = ViewModelProviders.of(this, new GetCouponsModelFactory(getApplication()))
                .get(GetCouponsModel.class);
        actionbar_title.setText(R.string.myself_coupon);
        option_text.setVisibility(View.VISIBLE);
        option_text.setText(R.string.dd_coupon);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // With three pages, a limit of 2 keeps every fragment alive, so switching tabs does not
        // recreate a list.
        viewPager.setOffscreenPageLimit(2);
        // The strings passed in tab order are "0", "2", "1", so the second tab ("已失效") gets "2"
        // and the third gets "1".
        fragments.add(MyCouponV2Fragment.newInstance(getCouponsModel, "0"));
        fragments.add(MyCouponV2Fragment.newInstance(getCouponsModel, "2"));
        fragments.add(MyCouponV2Fragment.newInstance(getCouponsModel, "1"));
        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // Creates the tab views from the pager adapter. The title methods later find these views
        // by child index, so they only work after this call. It also moves the tab selection when
        // pages are swiped, which is why onPageSelected can stay empty.
        tabLayout.setupWithViewPager(viewPager);
        // The observer is tied to this activity's lifecycle. It gets the current user once started
        // and again on each change. A null user leaves the titles as they are.
        MaisidiApplication.getGlobalData().getUser().observe(MyCouponV2Activity.this, new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity userEntity) {
                updateTitles(userEntity);
            }

            public void updateTitles(@Nullable UserEntity userEntity) {
                if (userEntity != null) {
                    initTitle(userEntity);
                }
            }
        });
    }

    /**
     * Rewrites all three labels as title plus count in brackets. For example, coupons_count 3
     * gives titles[0] followed by "(3)".
     */
    private void initTitle(UserEntity user) {
        usableTitle(user);
        unusableTitle(user);
        usedTitle(user);
    }

    // The tab strip is the first child of the TabLayout; each tab view holds its title TextView at index 1.
    private void usableTitle(UserEntity user) {
        LinearLayout tab_usable = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(0);
        TextView textView = (TextView) tab_usable.getChildAt(1);
        textView.setText(titles[0] + "(" + user.getCoupons_count() + ")");
    }

    /**
     * The second tab shows the failure count, the third the used count.
     */
    private void unusableTitle(UserEntity user) {
        LinearLayout tab_unusable = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(1);
        TextView textView = (TextView) tab_unusable.getChildAt(1);
        textView.setText(titles[1] + "(" + user.getCoupons_failure_count() + ")");
    }

    private void usedTitle(UserEntity user) {
        LinearLayout tab_used = (LinearLayout) ((LinearLayout) tabLayout.getChildAt(0)).getChildAt(2);
        TextView textView = (TextView) tab_used.getChildAt(1);
        textView.setText(titles[2] + "(" + user.getCoupons_used_count() + ")");
    }

    @OnClick(R.id.actionbar_back)
    public void actionbar_back() {
        onBackPressed();
    }

    @OnClick(R.id.option_text)
    public void option_text() {
        Intent intent = new Intent(getApplicationContext(), MyDuanHuanActivity.class);
        // Request code 1016 comes back through onActivityResult, which only hands it to super.
        startActivityForResult(intent, 1016);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
