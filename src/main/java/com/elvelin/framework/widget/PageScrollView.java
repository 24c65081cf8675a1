package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page-long ScrollView holding scrollable children (such as a list pinned at its bottom). Once
 * the page is scrolled to its end, a drag that starts on a registered child is left to that child,
 * so the child scrolls instead of the page.
 */
public class PageScrollView extends ScrollView {

    private final List<View> nestedViews = new ArrayList<>();
    private final Rect rect = new Rect();

    public PageScrollView(Context context) {
        super(context);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerNestedScrollableView(View view) {
        if (view != null && !nestedViews.contains(view)) {
            nestedViews.add(view);
        }
    }

    private boolean isOnNestedView(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        for (View view : nestedViews) {
            if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At the page end (no more downward scrolling) a drag on a nested view belongs to it.
        if (!canScrollVertically(1) && isOnNestedView(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
