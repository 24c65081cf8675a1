package com.elvelin.framework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

/**
 * Keeps a TabHost and a ViewPager inside a fragment in step. The pages are child fragments of
 * that fragment, one per tab, in the order the tabs are added.
 */
public class TabsChildAdapter extends TabsAdapter {

    public TabsChildAdapter(FragmentActivity activity, Fragment fragment, TabHost tabHost, ViewPager pager) {
        super(activity, fragment.getChildFragmentManager(), tabHost, pager);
    }
}
