/*
 * Shows the user's groups in four fixed tabs, each a MyGroupSubFragment built with the logged-in
 * user and its tab position. Tab taps move the pager, and each page change calls loadListData(0)
 * on the newly shown fragment, so the pages a user moves to are loaded when selected.
 */
package com.elvelin.framework.group;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.adapter.TabFragmentPagerAdapter;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends SuperActivity implements TabLayout.OnTabSelectedListener,ViewPager.OnPageChangeListener,View.OnClickListener {
    /**
     * Tab labels; each position is also the index passed to its fragment, so the order matters.
     */
    private String[] titles = new String[]{"全部","拼团中","已成团","拼团失败"};
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private UserEntity userEntity;
    private TabFragmentPagerAdapter adapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params2 = (AppBarLayout.LayoutParams)toolbar.getLayoutParams();
        toolbar.setLayoutParams(params2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View actionbar_view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        actionbar_view.setBackgroundResource(R.drawable.dot_line_bottom);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(actionbar_view, params);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.group_my_title);

        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager)findViewById(R.id.pager);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        userEntity = UserSessionHelper.getUser();
        // With four pages, a limit of 3 keeps every fragment alive, so a loaded list survives
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        // Fragments and tabs are filled in the same order, so position i in the pager, the tab row
        // and the fragment list refer to one status.
        for(int i = 0;i<titles.length;i++){
            fragments.add(MyGroupSubFragment.newInstance(userEntity,i));
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }
        adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),titles,fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    @Override public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every entry is a MyGroupSubFragment because onCreate adds only those, so the cast holds.
     * Mode 0 is sent on every selection, not just the first.
     */
    @Override public void onPageSelected(int position) {
        ((MyGroupSubFragment)fragments.get(position)).loadListData(0);
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

}
