/*
 * NestedScrollView that stops intercepting a vertical drag while a designated inner child can
 * still scroll in that direction, so the inner child scrolls first. initConflictChild must be
 * called once the hierarchy is built. It searches depth-first for the first
 * ScrollViewConflictChildContainer and takes its single child. Until it has run, onScroll defers
 * to the default, and interception is the same as NestedScrollView's.
 */
package com.elvelin.framework.good.detail_v3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ScrollConflictView extends NestedScrollView{
    GestureDetector gestureDetector;

    private View conflictChild;

    public ScrollConflictView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        gestureDetector=new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if(conflictChild!=null){
                    // distanceY is positive when the finger moves up, which matches the positive
                    // direction of canScrollVertically (content moving down). Returning true makes
                    // onInterceptTouchEvent return false.
                    return conflictChild.canScrollVertically((int) distanceY);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    public ScrollConflictView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollConflictView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void initConflictChild(){
        ScrollViewConflictChildContainer scvc = findScrollViewConflictChildContainer(this);

        if(scvc==null) {
            // Both checks throw RuntimeException, so a wrong layout fails at setup instead of
            // scrolling wrongly.
            throw new RuntimeException("the conflict child should be directly contained by ScrollViewConflictChildContainer");
        }

        if(scvc.getChildCount()!=1) {
            throw new RuntimeException("ScrollViewConflictChildContainer should contain exactly one child");
        }

        conflictChild=scvc.getChildAt(0);
    }

    /**
     * Searches depth-first in child order and returns the first match. It does not look inside a
     * matched container. It returns null when there is no match.
     */
    private ScrollViewConflictChildContainer findScrollViewConflictChildContainer(ViewGroup viewGroup) {
        for(int i=0,n=viewGroup.getChildCount();i<n;i++){
            View v = viewGroup.getChildAt(i);
            if(v instanceof ScrollViewConflictChildContainer){
                return (ScrollViewConflictChildContainer) v;
            }else if(v instanceof ViewGroup) {
                ScrollViewConflictChildContainer ret = findScrollViewConflictChildContainer((ViewGroup) v);
                if(ret!=null)
                    return ret;
            }
        }
        return null;
    }

    boolean intercept;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The result is kept in intercept so onTouchEvent can follow the same decision.
        intercept=!gestureDetector.onTouchEvent(ev)&&super.onInterceptTouchEvent(ev);
        Log.e("ScrollConflict","onInterceptTouchEvent:"+intercept);
       return intercept;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A DOWN that reaches here was taken by no child, so this view takes the gesture.
        // Other events that arrive while intercept is false are declined.
        if(ev.getActionMasked()==MotionEvent.ACTION_DOWN) intercept=true;
        return intercept&&super.onTouchEvent(ev);
    }
}
