/*
 * Each addTab appends a TabInfo and a tab with empty content, so tab index i and page i describe
 * the same entry, and tabs must be added in page order. A tab click reaches onTabChanged, which
 * moves the ViewPager. A swipe reaches onPageSelected, which selects the tab. Pages are built on
 * demand from the stored class name and arguments.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 TabHost 的标签与 ViewPager 的页面联动：点标签切页，滑页时选中对应标签。
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final Context mContext;
    private final TabHost mTabHost;
    private final ViewPager mViewPager;
    private final List<TabInfo> mTabs = new ArrayList<>();

    static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(String _tag, Class<?> _class, Bundle _args) {
            tag = _tag;
            clss = _class;
            args = _args;
        }
    }

    /**
     * 标签内容为空视图，页面由 ViewPager 显示。
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        this(activity, activity.getSupportFragmentManager(), tabHost, pager);
    }

    /** The pages are fragments of the given manager (e.g. a fragment's child fragments). */
    protected TabsAdapter(FragmentActivity activity, FragmentManager fm, TabHost tabHost, ViewPager pager) {
        // Installs itself on both widgets here, so the TabHost must already be set up and tabs are
        // added only after construction.
        super(fm);
        mContext = activity;
        mTabHost = tabHost;
        mViewPager = pager;
        mTabHost.setOnTabChangedListener(this);
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The TabHost gets an empty view per tab and draws no content of its own; the ViewPager
        // shows the pages.
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, clss, args);
        mTabs.add(info);
        mTabHost.addTab(tabSpec);
        // Tells the ViewPager the count grew, so the new page can be reached.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        // Creates a new fragment from the stored class name and arguments. FragmentPagerAdapter
        // calls this only when its manager has no fragment for that position.
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tab id is not used; the current tab's index is taken as the page index.
        int position = mTabHost.getCurrentTab();
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 切换标签时保持焦点不被标签抢走
        TabWidget widget = mTabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // When a swipe selects a page, this fires onTabChanged, whose setCurrentItem targets the
        // page already shown and so triggers no second selection.
        mTabHost.setCurrentTab(position);
        // Puts back the saved setting, so focus is blocked only during this one setCurrentTab
        // call.
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
