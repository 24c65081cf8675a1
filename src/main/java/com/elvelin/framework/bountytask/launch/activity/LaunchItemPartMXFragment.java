/*
 * Hosts the participation records as five swipeable pages kept in step with a row of tabs.
 * initEvent builds the TabHost, a ViewPager and a TabsAdapterlaunch that links them, then adds one
 * tab per record fragment class with a text indicator. The adapter keeps its own list of tab info,
 * which is the pager's page source. Its tab listener moves the pager and its page listener moves
 * the tab, so either control drives the other.
 */
package com.elvelin.framework.bountytask.launch.activity;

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

/**
 * 参与明细
 */
public class LaunchItemPartMXFragment extends SuperFragment {
    private View view;
    private TabHost mTabHost;
    private TabsAdapterlaunch mTabsAdapter;
    private ViewPager mViewPager;

    private View tab1;
    private View tab2;
    private View tab3;
    private View tab4;
    private View tab5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bounty_tab_pager, container, false);
        initEvent(view);
        return view;
    }

    private void initEvent(View view) {
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // A null divider drawable removes the lines between the tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // With five pages, a limit of 4 keeps every other page alive beside the current one, so
        // switching tabs does not recreate the list fragments or reload them.
        mViewPager.setOffscreenPageLimit(4);
        // The constructor attaches itself to the pager and to both listeners, so it must exist
        // before any addTab call.
        mTabsAdapter = new TabsAdapterlaunch(getActivity(), mTabHost, mViewPager);
        tab1 = getIndicatorView(getString(R.string.bountytask_all));
        tab2 = getIndicatorView(getString(R.string.bountytask_launch_partmx_dsh));
        tab3 = getIndicatorView(getString(R.string.bountytask_fail));
        tab4 = getIndicatorView(getString(R.string.bountytask_launch_partmx_yc));
        tab5 = getIndicatorView(getString(R.string.goldticket_traderecord_finish));
        // Each tag is the fragment's simple class name. Tab order here is page order in the pager,
        // because the pager index and the tab index are the same number.
        mTabsAdapter.addTab(mTabHost.newTabSpec(LaunchMXAllFragment.class.getSimpleName()).setIndicator(tab1), LaunchMXAllFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(LaunchMXDSHFragment.class.getSimpleName()).setIndicator(tab2), LaunchMXDSHFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(LaunchMXBHFragment.class.getSimpleName()).setIndicator(tab3), LaunchMXBHFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(LaunchMXYCFragment.class.getSimpleName()).setIndicator(tab4), LaunchMXYCFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(LaunchMXFinishFragment.class.getSimpleName()).setIndicator(tab5), LaunchMXFinishFragment.class, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Inflates the tab_text layout and sets its label. A null parent is passed, so the returned
     * view carries no layout parameters of its own.
     */
    private View getIndicatorView(String text) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.tabwidget_text, null);
        ((TextView) view.findViewById(R.id.tab_text)).setText(text);
        return view;
    }

    /**
     * Links one TabHost to one ViewPager, and mTabs is the only source of pages. It is an inner
     * class because it needs the outer fragment's child fragment manager, so pages are owned by
     * this fragment rather than the activity.
     */
    public class TabsAdapterlaunch extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        /**
         * Holds what getItem needs to build a page later: the fragment class and its optional
         * arguments. The tag is stored but not read here.
         */
        final class TabInfo {
            private final String tag;
            private final Class<?> clazz;
            private final Bundle args;

            TabInfo(String _tag, Class<?> _class, Bundle _args) {
                tag = _tag;
                clazz = _class;
                args = _args;
            }
        }

        /**
         * TabHost needs content for every tab, but the real content lives in the pager, so each
         * tab gets an empty zero-size view.
         */
        class DummyTabFactory implements TabHost.TabContentFactory {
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

        public TabsAdapterlaunch(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(getChildFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.addOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            // Content must be set before mTabHost.addTab, since TabHost needs content for each tab
            // it adds.
            tabSpec.setContent(new DummyTabFactory(mContext));

            String tag = tabSpec.getTag();
            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            // Tells the pager the count went up; the pager's count must track mTabs, or it reads
            // past the list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Builds a new fragment by class name with the stored arguments, which are null for
            // every tab added here. FragmentPagerAdapter calls this only when it has no fragment
            // for that position yet.
            return Fragment.instantiate(mContext, info.clazz.getName(), info.args);
        }

        @Override
        public void onTabChanged(String tabId) {
            // A tap on a tab selects the page with the same index.
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            // While the tab changes to follow a swipe, focus inside the tab widget is blocked, so
            // the tab does not take focus from the page. The old focusability is restored right
            // after.
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
