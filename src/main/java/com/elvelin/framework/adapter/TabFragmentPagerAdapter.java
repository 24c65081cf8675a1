/*
 * The page count follows the fragments list. Titles are matched by position and may be shorter
 * than the fragments list or null.
 */
package com.elvelin.framework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 标题与 Fragment 一一对应的分页适配器。
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private final List<Fragment> fragments;

    public TabFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    public TabFragmentPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        // Arrays.asList wraps the array without copying it, so later writes to the array show up
        // as titles.
        this(fm, Arrays.asList(titles), fragments);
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
        // With 3 fragments and 2 titles, page 2 gets a null title instead of an exception.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
