/*
 * Runs a three-tab screen in which a TabHost strip and a ViewPager stay in step: tapping a tab
 * moves the pager, and swiping the pager selects the tab. initEvent builds both views and an inner
 * adapter that registers itself as listener on each of them. Every addTab call stores a fragment
 * class, adds a tab with an empty view as its content and refreshes the pager count, so tab index
 * and page index match. The pages are child fragments of this fragment, built from their class
 * names when the pager first needs them.
 */
package com.elvelin.framework.bountytask.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elvelin.framework.base.SuperFragment;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class BountyTaskFragment extends SuperFragment {

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapterLeft mTabsAdapter;

    private View view;
    private View tab1, tab2, tab3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bounty_tab_pager, container, false);
        initEvent(view);
        return view;
    }

    private void initEvent(View view) {

        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup() has to run before any tab is added, because TabHost must first find its tab
        // widget and content frame.
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(null);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // Keeping 2 pages on each side of the current one keeps all three pages alive once built.
        mViewPager.setOffscreenPageLimit(2);

        mTabsAdapter = new TabsAdapterLeft(getActivity(), mTabHost, mViewPager);

        tab1 = getIndicatorView(getString(R.string.bountytask_hot));
        tab2 = getIndicatorView(getString(R.string.bountytask_new));
        tab3 = getIndicatorView(getString(R.string.bountytask_bounty));

        // The order of these calls fixes the page order, with HotFragment at page 0. Each tag is
        // the fragment's simple class name.
        mTabsAdapter.addTab(mTabHost.newTabSpec(HotFragment.class.getSimpleName()).setIndicator(tab1), HotFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(NewFragment.class.getSimpleName()).setIndicator(tab2), NewFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(BountyFragment.class.getSimpleName()).setIndicator(tab3), BountyFragment.class, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private View getIndicatorView(String title) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tabwidget_text, null);
        TextView tv = (TextView) view.findViewById(R.id.tab_text);
        tv.setText(title);
        return view;
    }

    /**
     * This is an inner class because its constructor needs the enclosing fragment's child fragment
     * manager.
     */
    public class TabsAdapterLeft extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        /**
         * TabHost needs content for every tab, but the pages live in the ViewPager, so each tab
         * gets a zero-size view.
         */
        class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        final class TabInfo {
            private final String tag;
            private final Class<?> fragmentClass;
            private final Bundle args;

            TabInfo(String _tag, Class<?> _fragmentClass, Bundle _args) {
                tag = _tag;
                fragmentClass = _fragmentClass;
                args = _args;
            }
        }

        public TabsAdapterLeft(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(getChildFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.addOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            // The content must be set before mTabHost.addTab, which rejects a spec that has none.
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // FragmentPagerAdapter calls this only when no fragment for the position exists yet.
            // Here args is null for every tab.
            return Fragment.instantiate(mContext, info.fragmentClass.getName(), info.args);
        }

        @Override
        public void onTabChanged(String tabId) {
            // The loop with onPageSelected ends because setting the position that is already
            // current does nothing further.
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            // Blocking focus on the tab children while the tab changes keeps a swipe from moving
            // focus onto a tab. The old setting is restored afterwards.
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
