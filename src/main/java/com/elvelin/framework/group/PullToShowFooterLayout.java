/*
 * Wraps a scrolling area so that, once it is scrolled to the bottom, an upward drag pulls the
 * whole layout up to reveal a footer, and releasing far enough fires a callback. Child 0 must be a
 * NestedScrollView and child 1 the footer, which must contain the R.id.tv label.
 * dispatchTouchEvent does the work by calling scrollBy on this layout itself at a damped rate,
 * snapping back on release and updating the footer label. The listener's on() runs only when the
 * pull passed the footer's full measured height and pullToShow is set.
 */
package com.elvelin.framework.group;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.b2bapp.R;

public class PullToShowFooterLayout extends LinearLayout {

    View footer;
    NestedScrollView scrollView;
    final float scrollRatio = 0.35f;
    float lastY;

    public PullToShowFooterLayout(Context context) {
        super(context);
    }

    public PullToShowFooterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToShowFooterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The footer is measured with an unbounded height so its measured height is its natural
        // size, whatever space is left. That height serves as the release threshold.
        getChildAt(1).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, MeasureSpec.UNSPECIFIED));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollView = (NestedScrollView) getChildAt(0);
        footer = getChildAt(1);
        footerTv = (TextView) footer.findViewById(R.id.tv);
    }

    boolean pullToShow;

    public void setPullToShow(boolean pullToShow) {
        this.pullToShow = pullToShow;
    }

    TextView footerTv;
    boolean canHandle;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e(getClass().getName(), "" + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // canHandle is decided only at ACTION_DOWN: true when the scroll view is within 20 px
            // of its bottom. For example, content 1000 tall, view 400 tall and scrollY 590 gives
            // 990 ≥ 980, so the gesture can pull.
            canHandle = scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight() - 20;
        }
        if (canHandle && pullToShow) {
            // The event is taken when the finger moves up with the scroll view exactly at its
            // bottom, or whenever the layout is already pulled up.
            boolean consume = (ev.getY() - lastY < 0 && (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight())) || (getScrollY() > 0);
            if (consume) {
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    int scrollY;
                    // Moving down while pulled undoes the pull one to one, clamped so scrollY
                    // never drops below 0. For example, a 50 px move with getScrollY() at 30
                    // scrolls back only 30.
                    if (ev.getY() - lastY > 0) {
                        scrollY = -(int) (ev.getY() - lastY);
                        if (getScrollY() + scrollY < 0) {
                            scrollY = -getScrollY();
                        }
                    } else {
                        // An upward move is damped by scrollRatio, so a 100 px finger move scrolls
                        // the layout 35 px.
                        scrollY = -(int) ((ev.getY() - lastY) * scrollRatio);
                    }
                    scrollBy(0, scrollY);
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The pull distance is read before scrollTo resets it, so the threshold check
                    // below still sees how far the user pulled.
                    int action = getScrollY();
                    if (action > 0) {
                        scrollTo(0, 0);
                    }
                    if (action > footer.getMeasuredHeight()) {
                        if (listner != null)
                            listner.on();
                    }
                }
                // The label shows one prompt below the footer height and a different one beyond
                // it, matching whether releasing would trigger the listener.
                if (getScrollY() <= footer.getMeasuredHeight()) {
                    footerTv.setText("上拉查看下一拼团页");
                } else {
                    footerTv.setText("松开查看下一拼团页");
                }
            }

        }
        // Updated on every event, so each move delta is measured from the previous event.
        lastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While pulled up, this layout takes the touch stream from its children and consumes it.
        return getScrollY() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return getScrollY() > 0;
    }

    Listner listner;

    public void setListner(Listner listner) {
        this.listner = listner;
    }

    public interface Listner {
        void on();
    }
}
