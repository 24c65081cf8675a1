/*
 * Keeps action-bar tabs and ViewPager pages in step. Selecting a tab scrolls the pager to that
 * position, and settling on a page selects the matching navigation item. Each tab carries a
 * TabInfo in its tag with the fragment class and arguments, and the fragment is built on first
 * request and then cached there. The constructor installs the adapter on the pager, so tabs are
 * added afterwards through addTab.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ActionBarTabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

    /**
     * The fragment field starts null and is filled by getItem.
     */
    class TabInfo {
        private Class<?> clazz;
        private Bundle args;
        private Fragment fragment;

        TabInfo(Class<?> _class, Bundle _args) {
            clazz = _class;
            args = _args;
        }
    }

    private Context mContext;
    private ActionBar mActionBar;
    private ViewPager mViewPager;
    private List<TabInfo> mTabs = new ArrayList<>();

    public ActionBarTabsAdapter(AppCompatActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        mContext = activity;
        mActionBar = activity.getSupportActionBar();
        mViewPager = pager;
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
    }

    public void addTab(ActionBar.Tab tab, Class<?> clazz, Bundle args) {
        TabInfo info = new TabInfo(clazz, args);
        tab.setTag(info);
        tab.setTabListener(this);
        mTabs.add(info);
        mActionBar.addTab(tab);
        // Tells the pager that the page count has grown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        if (info.fragment == null) {
            // Created by class name with the tab's args, then reused for later requests at the
            // same position.
            info.fragment = Fragment.instantiate(mContext, info.clazz.getName(), info.args);
        }
        return info.fragment;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mViewPager.setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Drives the tab strip from swipes; tab clicks go the other way through onTabSelected.
        mActionBar.setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
