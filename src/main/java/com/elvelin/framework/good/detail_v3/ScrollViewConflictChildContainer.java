/*
 * FrameLayout subclass that only forwards its three constructors and adds no behaviour of its own,
 * so it lays out and handles touches exactly as FrameLayout does.
 */
package com.elvelin.framework.good.detail_v3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrollViewConflictChildContainer extends FrameLayout {

    public ScrollViewConflictChildContainer(Context context) {
        super(context);
    }

    public ScrollViewConflictChildContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewConflictChildContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
