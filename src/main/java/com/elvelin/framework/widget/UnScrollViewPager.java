/*
 * Works in dispatchTouchEvent, ahead of the pager's own handling, so it sees every event of a
 * gesture. On down and on every move it asks the parent chain not to intercept and reports false
 * to the listener. On up or cancel it reports true. The event then always goes to ViewPager
 * unchanged.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 手指按在页面上时不让外层容器滚动的 ViewPager（如轮播图）。
 * 触摸开始时以 false、结束时以 true 通知 OnViewPagerTouchListener（例如用于在拖动时停用下拉刷新）。
 */
public class UnScrollViewPager extends ViewPager {

    /**
     * Receives false on each down and each move, so it may fire many times during one drag, and
     * true when the gesture ends.
     */
    public interface OnViewPagerTouchListener {
        void onTouch(boolean enable);
    }

    private OnViewPagerTouchListener onViewPagerTouchListener;

    public UnScrollViewPager(Context context) {
        super(context);
    }

    public UnScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchListener(OnViewPagerTouchListener listener) {
        this.onViewPagerTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // ViewGroup passes this request up through every ancestor, so no enclosing
                    // scroller or refresh layout takes the drag over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (onViewPagerTouchListener != null) {
                    onViewPagerTouchListener.onTouch(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onViewPagerTouchListener != null) {
                    onViewPagerTouchListener.onTouch(true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
