/*
 * Lets a horizontally scrolling RecyclerView keep sideways drags inside a vertically scrolling
 * parent. On the down event it stores the start point and stops the parent from intercepting. On
 * each move it hands the gesture back to the parent once vertical travel from that point exceeds
 * horizontal travel.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Horizontally scrolled list inside a vertical scroll view: while the finger moves more sideways
 * than up or down, the parent is kept from taking the gesture.
 */
public class HorizontalRecyclerView extends RecyclerView {
    private float downX;
    private float downY;

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Blocking at once keeps the parent from taking the gesture before its direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at (100, 100) followed by a move to (110, 130) gives 30 > 10, so
                // the parent may intercept and scroll vertically.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    // Nothing sets the block again during this gesture, so it returns only with
                    // the next down event.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
