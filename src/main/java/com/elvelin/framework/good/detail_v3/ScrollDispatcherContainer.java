/*
 * FrameLayout wrapping exactly one child. It takes a MOVE away from its descendants whenever that
 * child can scroll in the drag's direction. Every event it then handles is passed straight to the
 * child's onTouchEvent.
 */
package com.elvelin.framework.good.detail_v3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ScrollDispatcherContainer extends FrameLayout {
    public ScrollDispatcherContainer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ScrollDispatcherContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollDispatcherContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {

    }

    public View view;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation fails unless exactly one child is declared. That child becomes the forwarding
        // target.
        if (getChildCount() != 1) throw new RuntimeException("ScrollDispatcherContainer should have exactly one child View");
        view = getChildAt(0);
    }

    float lastY;
    float dy;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        // lastY updates on every intercepted event, including DOWN, so the first MOVE measures
        // from the touch-down point.
        dy = y - lastY;
        lastY = y;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // dy is positive when the finger moves down, which scrolls content up, so the
            // direction is negated. For example, a 10px downward move checks
            // canScrollVertically(-10).
            if (view.canScrollVertically((int) -dy))
                return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The child's result is ignored. Returning true keeps the gesture here.
        view.onTouchEvent(event);
        return true;
    }
}
