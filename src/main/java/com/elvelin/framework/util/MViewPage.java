/*
 * ViewPager whose swiping is off by default: while disabled, it neither intercepts nor handles
 * touches, so children still get them and the page stays put.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 功能: 自定义ViewPager控件，使其能设置可否滚动
 *  
 */
public class MViewPage extends ViewPager {

    // 是否禁止滚动
    private boolean mDisableSroll = true;

    public MViewPage(Context context) {
        super(context);
    }

    public MViewPage(Context context, AttributeSet attr) {
        super(context, attr);
    }


    /**
     * Pass false to allow finger swipes again; setCurrentItem works either way because it does not
     * depend on touches.
     */
    public void setDisableScroll(boolean disable) {
        mDisableSroll = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mDisableSroll) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisableSroll) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
