/*
 * Watches touches passing through the layout without consuming any, since every event still goes
 * to super. Once a downward drag starts while nothing can scroll up, it reports half the pull
 * beyond that point through Callback.onOverScroll. On release or cancel it calls onResume, but
 * only if an over-pull had begun.
 */
package com.elvelin.framework.shopping_new.good_detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 检测内容已在顶部时继续下拉的距离（过度下拉），松手时通知恢复。
 */
public class ScrollDetectLayout extends FrameLayout {

    public interface Callback {
        /**
         * 过度下拉的距离（像素，按手指移动距离减半）
         */
        void onOverScroll(float scrollDistance);

        /**
         * 松手或取消，应恢复原状
         */
        void onResume();
    }

    private Callback callback;
    private float startY;
    private boolean overScrolling;

    public ScrollDetectLayout(Context context) {
        super(context);
    }

    public ScrollDetectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDetectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the base point and the state.
                startY = ev.getY();
                overScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                // canScrollUp is checked only until over-pulling starts. A drag that begins while
                // content can still scroll moves the content first, and it starts over-pulling
                // once the content hits the top.
                if (!overScrolling && dy > 0 && !canScrollUp(this)) {
                    // 从内容到顶的位置开始计算下拉距离
                    overScrolling = true;
                    startY = ev.getY();
                    dy = 0;
                }
                if (overScrolling && callback != null) {
                    // Example: with the base at y 300, a finger at 400 gives dy 100 and a callback
                    // of 50. Moving back above 300 reports 0.
                    callback.onOverScroll(Math.max(0, dy) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overScrolling) {
                    overScrolling = false;
                    if (callback != null) {
                        callback.onResume();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 可见的子 View 中有任何一个还能向上滚动时返回 true
     */
    private static boolean canScrollUp(View view) {
        // Direction -1 asks about scrolling toward the top, and the layout itself is tested before
        // its children.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
