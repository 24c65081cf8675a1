/*
 * Shows four record lists as swipeable pages under a row of text tabs. The inner adapter drives
 * both widgets. Its constructor makes itself the pager's adapter and a listener on the tabs and on
 * the pager. A tap on a tab moves the pager, and a swipe moves the tab highlight. Tabs must be
 * added in the same order as their pages, because the tab index and the page position are used as
 * the same number. TabHost.setup() must run before any tab is added.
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

public class BountyLaunchFragment extends SuperFragment {

    private View view;

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapterRight mTabsAdapter;

    private View tab1;
    private View tab2;
    private View tab3;
    private View tab4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must hold a TabHost with the platform id android.R.id.tabhost and a ViewPager
        // with id pager, because initEvent looks both up and calls into them at once.
        view = inflater.inflate(R.layout.bounty_tab_pager, container, false);
        initEvent(view);
        return view;
    }

    private void initEvent(View view) {

        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(null);

        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // A limit of 4 on each side with only four pages keeps every page's fragment alive, so
        // switching tabs does not destroy and recreate a page's view.
        mViewPager.setOffscreenPageLimit(4);

        // Built before any addTab, because its constructor registers the tab-change listener and
        // sets itself as the pager's adapter.
        mTabsAdapter = new TabsAdapterRight(getActivity(), mTabHost, mViewPager);

        tab1 = getIndicatorView(getString(R.string.bountytask_all));
        tab2 = getIndicatorView(getString(R.string.bountytask_new_notline));
        tab3 = getIndicatorView(getString(R.string.bountytask_new_working));
        tab4 = getIndicatorView(getString(R.string.bountytask_new_over));

        // Each tab is tagged with its fragment's simple class name. The order of these four calls
        // fixes both the tab index and the page position, so reorder or insert tabs only here.
        mTabsAdapter.addTab(mTabHost.newTabSpec(LaunchAllFragment.class.getSimpleName()).setIndicator(tab1),
                LaunchAllFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(LaunchNotOnLineFragment.class.getSimpleName()).setIndicator(tab2),
                LaunchNotOnLineFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(LaunchWorkingFragment.class.getSimpleName()).setIndicator(tab3),
                LaunchWorkingFragment.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec(LaunchOverFragment.class.getSimpleName()).setIndicator(tab4),
                LaunchOverFragment.class, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private View getIndicatorView(String str) {
        View tab_item = LayoutInflater.from(getActivity()).inflate(R.layout.tabwidget_text, null);

        TextView textView = (TextView) tab_item.findViewById(R.id.tab_text);
        textView.setText(str);

        return tab_item;
    }

    /**
     * Pager adapter that also listens to both widgets and keeps the TabHost and the ViewPager on
     * the same index.
     */
    public class TabsAdapterRight extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;

        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        public TabsAdapterRight(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            // Uses the child fragment manager because the pages are nested inside this fragment.
            super(BountyLaunchFragment.this.getChildFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.addOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            // TabHost needs content for every tab; an empty view is supplied because the visible
            // content comes from the pager.
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);

            mTabHost.addTab(tabSpec);
            // Lets the pager pick up the new page count at once, since the adapter was already set
            // on it in the constructor.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // FragmentPagerAdapter calls this only when its child manager holds no fragment for
            // the position. A new instance is built from the class name and stored args, which are
            // null for all four tabs here.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        @Override
        public void onTabChanged(String tabId) {
            // The tab index is used directly as the page position. When a swipe triggers this
            // through onPageSelected, the pager is already on that page.
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Block focus on the tab widget while switching tabs so the ViewPager keeps focus.
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Changing the tab calls back into onTabChanged, which asks the pager for the page it
            // already shows.
            mTabHost.setCurrentTab(position);
            // Puts back the saved focus setting, so the block lasts only for the tab switch.
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                // A plain view with zero minimum size, so the placeholder adds no content of its
                // own.
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Holds what getItem needs to build a page: the fragment class and its argument bundle,
         * kept in tab order.
         */
        final class TabInfo {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(String _tag, Class<?> _class, Bundle _args) {
                tag = _tag;
                clss = _class;
                args = _args;
            }
        }
    }
}
