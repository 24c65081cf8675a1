/*
 * Gates both touch entry points of ViewPager on one flag. While canScroll is false the pager
 * neither intercepts nor consumes touches, but setCurrentItem still changes pages from code.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可用 setCanScroll 关闭手势翻页的 ViewPager。
 */
public class UnScrollableViewPager extends ViewPager {

    private boolean canScroll = true;

    public UnScrollableViewPager(Context context) {
        super(context);
    }

    public UnScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canScroll false the superclass is never called, so ViewPager starts no drag.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
