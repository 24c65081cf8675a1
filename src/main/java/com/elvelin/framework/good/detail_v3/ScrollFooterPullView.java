/*
 * Footer pull-to-reveal built on the same scheme as PullView. Child 0 is the scrolling content and
 * child 1 is the hidden view below it. Dragging up past the content's end raises the hidden view's
 * bottom margin and scrolls the content by the same amount. Each move reports through
 * OnAction.onUpdateHideView whether the threshold is passed. On release, the hidden view animates
 * back, and onAction fires if the drag ended past a third of its height. onAction must be set
 * before touches arrive.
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
import android.widget.LinearLayout;
import android.widget.Space;

import com.elvelin.framework.util.AppUtils2;

public class ScrollFooterPullView extends LinearLayout implements IPullView {
    protected View hideView;
    private View scrollView;

    /**
     * For a hidden view 120px tall, the bottom margin must rise above -40 for the pull to count.
     */
    float threshold = 0.33333334f;

    private GestureDetector gestureDetector;

    public ScrollFooterPullView(Context context) {
        super(context);
        init();
    }

    public ScrollFooterPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollFooterPullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setOrientation(VERTICAL);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // As in PullView, the drag is intercepted only when the content cannot scroll
                // further and canPull accepts the direction.
                if(scrollView!=null) {
                    if(scrollView.canScrollVertically((int) distanceY))
                        return false;
                    return canPull(distanceY) || super.onScroll(e1, e2, distanceX, distanceY);
                }
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        // A 1px-wide Space whose bottom margin is minus its height takes no net vertical room. It
        // is added before the children are read. If the XML declares only the content, this Space
        // becomes child 1 and so the hidden view.
        Space space = new Space(getContext());
        int h = AppUtils2.dpToPx(getContext(), 40);
        MarginLayoutParams lp = new MarginLayoutParams(1, h);
        lp.bottomMargin = -h;
        addView(space, lp);
        super.onFinishInflate();
        hideView = getHideView();
        scrollView = getContentView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    float oldY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (oldY == -1) {
                oldY = event.getY();
            } else {
                float newY = event.getY();
                // The delta is half the finger travel, truncated toward zero. A 30px upward move
                // gives -15, and a 1px move changes nothing.
                int dY = (int) ((newY - oldY) / 2);
                MarginLayoutParams lp = (MarginLayoutParams) hideView.getLayoutParams();
                // Subtracting the negative delta raises the bottom margin: -15 takes -120 to -105.
                onChangingMargin(lp, dY);
                hideView.setLayoutParams(lp);
                // The content scrolls down by the same amount, so its end stays next to the
                // revealed view.
                scrollView.scrollBy(0, -dY);
                onAction.onUpdateHideView(isCallbackOnEnd(lp));
                oldY = newY;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            oldY = -1;
            resume(isCallbackOnEnd((MarginLayoutParams) hideView.getLayoutParams()));
            // After release the listener is told the threshold no longer holds, so any prompt
            // resets.
            onAction.onUpdateHideView(false);
        } else {
            resume(false);
            onAction.onUpdateHideView(false);
            oldY = -1;
        }
        return true;
    }

    /**
     * 是否应该执行回调了
     */
    private boolean isCallbackOnEnd(MarginLayoutParams lp) {
        return getMargin(lp) > -hideView.getLayoutParams().height * threshold;
    }

    /**
     * Clamps at fully hidden. A downward drag can never push the margin below minus the hidden
     * view's height.
     */
    void onChangingMargin(MarginLayoutParams lp, int dY) {
        lp.bottomMargin -= dY;
        lp.bottomMargin = Math.max(lp.bottomMargin, -hideView.getLayoutParams().height);
    }

    /**
     * @return dy
     */
    int onSettingMargin(MarginLayoutParams lp, int bottomMargin) {
        int ret = bottomMargin - lp.bottomMargin;
        lp.bottomMargin = bottomMargin;
        return ret;
    }

    int getMargin(MarginLayoutParams lp) {
        return lp.bottomMargin;
    }

    /**
     * Extends PullView.OnAction, so one listener gets both the final action and the per-move
     * threshold updates.
     */
    public interface OnAction extends PullView.OnAction {
        void onUpdateHideView(boolean isEnd);
    }

    /**
     * 还原到原位
     */
    private void resume(boolean isEnd) {
        MarginLayoutParams lp = (MarginLayoutParams) hideView.getLayoutParams();
        // Animates the bottom margin back to fully hidden over 100ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getMargin(lp), -hideView.getLayoutParams().height);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                onSettingMargin(lp, margin);
                hideView.setLayoutParams(lp);
            }
        });
        // The callback is attached only for a pull that ended past the threshold, and runs once
        // the slide-back ends.
        if (isEnd && onAction != null) {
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

    OnAction onAction;

    /**
     * Child 1 is the second XML child when there is one, otherwise the Space added in
     * onFinishInflate.
     */
    @Override
    public View getHideView() {
        return getChildAt(1);
    }

    @Override
    public View getContentView() {
        return getChildAt(0);
    }

    @Override
    public boolean canPull(float dy) {
        // A positive distanceY means the finger moves up, so only an upward drag at the content's
        // end pulls the footer.
        return dy > 0;
    }


}
