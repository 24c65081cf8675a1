/*
 * Gives the same damped sideways drag and bounce-back as BoundContainer, but takes the gesture
 * from its children by intercepting. DOWN records the origin during interception. A
 * GestureDetector turns interception on at the first scroll step that is more horizontal than
 * vertical, and from then on onTouchEvent scrolls by the damped offset. UP or CANCEL animates back
 * to zero through the Scroller and computeScroll.
 */
package com.elvelin.framework.main2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class BoundContainer2 extends FrameLayout
{


    float downX;
    /**
     * Sees every event passed through interception, so it tracks from DOWN onward.
     */
    GestureDetector gestureDetector;
    float downY;

    public BoundContainer2(@NonNull Context context)
    {
        super(context);
        init(context);
    }

    public BoundContainer2(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BoundContainer2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    Scroller scroller;

    void init(@NonNull Context context)
    {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                // distanceX and distanceY are the change since the previous scroll callback, so
                // one horizontal step is enough to intercept.
                return Math.abs(distanceX)>Math.abs(distanceY);
            }
        });
        scroller = new Scroller(context, new BounceInterpolator());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downX = ev.getX();
            downY = ev.getY();
        }
        // Once this returns true, the later events come to onTouchEvent and the child that held
        // the touch gets a CANCEL.
        return super.onInterceptTouchEvent(ev)||gestureDetector.onTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            float eventX = event.getX();
            // There is no direction check here: every MOVE that arrives scrolls, whether
            // interception judged it horizontal or no child took the DOWN.
            requestDisallowInterceptTouchEvent(true);

            // 按对数衰减拖动距离
            float delaX = eventX - downX;
            // Example: d = -200 gives delaX ≈ -200 + 52.98 = -147.02, so the scroll below is
            // scrollTo(52) and the content shifts left by about 10 ln 200.
            if (delaX > 0) delaX = Math.min(delaX, Math.max(0, (float) (delaX - 10 * Math.log(delaX))));
            else delaX = Math.max(delaX, Math.min(0, (float) (delaX + 10 * Math.log(Math.abs(delaX)))));
            scrollTo(-(int)(eventX - downX - delaX),0);
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
        {
            requestDisallowInterceptTouchEvent(false);
            // Animates from the current offset back to 0,0 with a bounce; invalidate then starts
            // the computeScroll frames.
            scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), -getScrollY());
            invalidate();
        }
        return true;
    }

    @Override
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
