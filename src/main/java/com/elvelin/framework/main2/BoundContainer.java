/*
 * Lets the user drag its content sideways with growing resistance, then bounces the content back
 * on release. DOWN records the origin. The first MOVE that is mostly horizontal claims the gesture
 * from the parent, and later moves scroll by a damped distance. UP or CANCEL releases the claim
 * and starts a Scroller animation back to zero, which computeScroll drives frame by frame.
 */
package com.elvelin.framework.main2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class BoundContainer extends FrameLayout
{
    Scroller scroller;
    float downX,downY;
    /**
     * Stays true from the first horizontal-dominant MOVE until UP or CANCEL, so a gesture that
     * turns vertical later keeps dragging.
     */
    boolean cosumingTouchEvent;
    public BoundContainer(@NonNull Context context)
    {
        super(context);
        init(context);
    }
    void init(@NonNull Context context){
        scroller=new Scroller(context,new BounceInterpolator());
    }

    public BoundContainer(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BoundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downX=event.getX();
            downY=event.getY();
        }else if (event.getActionMasked() == MotionEvent.ACTION_MOVE){
            float eventX=event.getX();
            if(!cosumingTouchEvent){
                float eventY=event.getY();
                // Direction is judged by the total offset from the down point, not by the latest
                // step.
                if(Math.abs(eventX-downX)>Math.abs(eventY-downY)){
                    cosumingTouchEvent=true;
                    // Stops ancestors such as a scrolling list from intercepting the rest of this
                    // gesture.
                    requestDisallowInterceptTouchEvent(true);
                }
            }
            if(cosumingTouchEvent){
                // 按对数衰减拖动距离
                float delaX = eventX - downX;
                // The displayed offset is d - delaX. Up to about 35 px (where d - 10 ln d stays at
                // or below 0), delaX is 0 and the content follows the finger fully. Beyond that
                // the offset is 10 ln d, so 100 px shows about 46 and 1000 px about 69. A d of
                // exactly 0 yields 0.
                if (delaX > 0) delaX = Math.min(delaX, Math.max(0, (float) (delaX - 10 * Math.log(delaX))));
                else delaX = Math.max(delaX, Math.min(0, (float) (delaX + 10 * Math.log(Math.abs(delaX)))));
                // The negative scroll moves the content in the drag direction.
                scrollTo(-(int)(eventX - downX - delaX),0);
            }
        }else if (event.getActionMasked() == MotionEvent.ACTION_UP||event.getActionMasked() == MotionEvent.ACTION_CANCEL){
            cosumingTouchEvent=false;
            requestDisallowInterceptTouchEvent(false);
            // Animates from the current offset back to 0,0 with a bounce at the default duration.
            scroller.startScroll(getScrollX(),getScrollY(),-getScrollX(),-getScrollY());
            invalidate();
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll()
    {
        if(scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            // Keeps requesting frames until the Scroller reports it has finished.
            postInvalidate();
        }
    }
}
