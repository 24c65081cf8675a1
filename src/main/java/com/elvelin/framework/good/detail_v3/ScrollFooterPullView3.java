/*
 * Hosts one child that may be taller than this view and scrolls it by finger drag, letting the
 * user pull past the bottom with resistance and springing back on release. onInterceptTouchEvent
 * takes over a gesture once the GestureDetector sees upward movement. From then on, onTouchEvent
 * drives scrollTo from the offset and raw Y saved at ACTION_DOWN. While dragging, onUpdateHideView
 * tells the listener whether a release would trigger; on ACTION_UP beyond the threshold, resume
 * animates back and then calls onAction.
 */
package com.elvelin.framework.good.detail_v3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.util.AppUtils2;

public class ScrollFooterPullView3 extends ViewGroup {

    float downY;

    OnAction onAction;
    /**
     * Fraction of 40dp that the overshoot past the bottom must exceed; with 40dp at 120 px, a
     * release fires only beyond 40 px.
     */
    float threshold = 1 / 3f;
    private int pxOf40dp;

    public ScrollFooterPullView3(Context context) {
        super(context);
        init();
    }

    public ScrollFooterPullView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollFooterPullView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // onScroll reports distanceY as previous minus current Y, so a positive value means the
        // finger moved up; canPull turns that into a true return, which makes
        // onInterceptTouchEvent take the gesture.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (canPull(distanceY))
                    return true;

                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    private GestureDetector gestureDetector;
    private View subView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        subView = getChildAt(0);

        pxOf40dp = AppUtils2.dpToPx(getContext(), 40);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // UNSPECIFIED height lets the child grow taller than this view, which is what gives
        // getMaxScrollY a positive range.
        subView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        subView.layout(0, 0, getMeasuredWidth(), subView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The start state is recorded here as well, because once interception begins
            // onTouchEvent may never see the ACTION_DOWN.
            oldScrollY = getScrollY();
            downY = ev.getRawY();
        }
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    private int oldScrollY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            oldScrollY = getScrollY();
            downY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scrollY = event.getRawY();
            int diff = (int) (downY - scrollY);

            //计算阻尼
            int maxY = getMaxScrollY();
            // Past the bottom only half the excess is applied: oldScrollY 100, maxY 150 and diff
            // 80 give (80 - 100 + 150) / 2 = 65, so the scroll lands at 165, 15 px over for a 30
            // px overshoot. Dragging above the top is clamped at 0.
            if (oldScrollY + diff > maxY)
                diff = (diff - oldScrollY + maxY) / 2;
            else if (oldScrollY + diff < 0) {
                diff = -oldScrollY;
            }

            scrollTo(0, oldScrollY + diff);
            onAction.onUpdateHideView(isCallbackOnEnd());
        } else {
            // Any action other than down or move, including cancel, ends the drag; overshoot
            // springs back, but the action fires only on ACTION_UP when the pull went far enough.
            if (getScrollY() - getMaxScrollY() > 0)
                resume(event.getActionMasked() == MotionEvent.ACTION_UP && isCallbackOnEnd());
            onAction.onUpdateHideView(false);
        }
        return true;
    }

    public int getMaxScrollY() {
        // Zero when the child is no taller than this view, so then every upward drag is overshoot.
        return Math.max(0, subView.getMeasuredHeight() - getMeasuredHeight());
    }

    private boolean isCallbackOnEnd() {
        return getScrollY() - getMaxScrollY() > pxOf40dp * threshold;
    }

    private void resume(final boolean callbackOnEnd) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getScrollY(), getMaxScrollY());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int y = (int) animation.getAnimatedValue();
                scrollTo(0, y);
            }
        });

        if (callbackOnEnd && onAction != null) {
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onAction.onAction();
                }
            });
        }

        valueAnimator.setDuration(100);
        valueAnimator.start();
    }

    public void setOnAction(OnAction onAction) {
        this.onAction = onAction;
    }

    public View getContentView() {
        return getChildAt(0);
    }

    public boolean canPull(float distanceY) {
        return distanceY > 0f;
    }

    public interface OnAction {
        void onAction();

        void onUpdateHideView(boolean willAction);
    }
}
