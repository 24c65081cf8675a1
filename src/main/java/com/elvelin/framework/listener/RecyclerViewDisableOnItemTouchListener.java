/*
 * Blocks touch on a RecyclerView's items. onInterceptTouchEvent claims every event and
 * onTouchEvent ignores it, so taps and scrolls do nothing once this listener is added.
 */
package com.elvelin.framework.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class RecyclerViewDisableOnItemTouchListener implements RecyclerView.OnItemTouchListener {

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
