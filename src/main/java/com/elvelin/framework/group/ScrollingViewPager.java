/*
 * A ViewPager that declares NestedScrollingChild without overriding anything, so all behaviour
 * comes from ViewPager itself.
 */
package com.elvelin.framework.group;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ScrollingViewPager extends ViewPager implements NestedScrollingChild {
    public ScrollingViewPager(Context context) {
        super(context);
    }

    public ScrollingViewPager(Context context, AttributeSet attrs) {
       super(context,attrs);
    }
}
