/*
 * Base LinearLayout for pull-to-reveal. A gesture detector steals a vertical drag from the
 * children only when the content view cannot scroll further that way and the subclass's canPull
 * accepts the direction. onTouchEvent then moves the hidden view's margin by half the finger
 * travel. On release, the hidden view animates back to fully hidden, and OnAction fires after the
 * animation if the drag ended past a third of the hidden height. Subclasses choose the margin and
 * the child order. The children are read in onFinishInflate.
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

public abstract class PullView extends LinearLayout implements IPullView {
    protected View hideView;
    protected View contentView;

    /**
     * Fraction of the hidden height that counts as pulled far enough. For 120px, the margin must
     * rise above -40.
     */
    float threshold = 0.33333334f;

    private GestureDetector gestureDetector;

    public PullView(Context context) {
        super(context);
        init();
    }

    public PullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    boolean isHeader;

    public void setHeader(boolean header) {
        isHeader = header;
    }

    protected void init() {
        setOrientation(VERTICAL);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning true makes gestureDetector.onTouchEvent report handled, so
                // onInterceptTouchEvent takes the gesture. While the content can still scroll in
                // the drag's direction, the child keeps the events.
                if(contentView!=null) {
                    if(contentView.canScrollVertically((int) distanceY))
                        return false;
                    return canPull(distanceY) || super.onScroll(e1, e2, distanceX, distanceY);
                }
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hideView = getHideView();
        contentView = getContentView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    /**
     * -1 means no previous y. The first MOVE after interception only records its position, and
     * every other action resets it.
     */
    float oldY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (oldY == -1) {
                oldY = event.getY();
            } else {
                float newY = event.getY();
                float dY = newY - oldY;
                MarginLayoutParams lp = (MarginLayoutParams) hideView.getLayoutParams();
                // Halving gives drag resistance: 60px of finger travel moves the margin 30px.
                onChangingMargin(lp, dY / 2);
                hideView.setLayoutParams(lp);
                updateHideView(isCallbackOnEnd(lp));
                oldY = newY;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            oldY = -1;
            // The callback decision uses the margin at the moment of release.
            resume(isCallbackOnEnd((MarginLayoutParams) hideView.getLayoutParams()));
        } else {
            // Any other action, such as CANCEL, slides back without the callback.
            resume(false);
            oldY = -1;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 是否应该执行回调了
     */
    private boolean isCallbackOnEnd(MarginLayoutParams lp) {
        // The margin grows as the view is revealed. For a 120px hidden view, -30 is past -40 and
        // returns true, while -60 returns false.
        return getMargin(lp) > -hideView.getLayoutParams().height * threshold;
    }

    /**
     * 还原到原位
     */
    private void resume(boolean isEnd) {
        MarginLayoutParams lp = (MarginLayoutParams) hideView.getLayoutParams();
        // The slide always ends at fully hidden, whether or not the pull succeeded. Only the
        // callback depends on isEnd.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getMargin(lp), -hideView.getLayoutParams().height);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                onSettingMargin(lp, margin);
                hideView.setLayoutParams(lp);
            }
        });
        // onAction is read when the finger lifts. The callback runs after the 100ms slide-back
        // finishes.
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
     * Applies a drag delta to the subclass's chosen margin, including any clamping.
     */
    abstract void onChangingMargin(MarginLayoutParams lp, float dY);

    /**
     * Sets that margin directly to an animated value.
     */
    abstract void onSettingMargin(MarginLayoutParams lp, int margin);

    abstract int getMargin(MarginLayoutParams lp);

    /**
     * Lets the subclass update the hidden view whenever crossing the threshold may have changed.
     */
    protected abstract void updateHideView(boolean isEnd);

    public interface OnAction {
        void onAction();
    }
}
