/*
 * A FrameLayout whose height can follow its width by a set ratio: after the normal measure pass,
 * onMeasure replaces the height with width divided by ratio when ratio is positive. setRatio does
 * not request a new layout, so a change applies at the next measure.
 */
package com.elvelin.framework.index.ui.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioFrameLayout extends FrameLayout {
    /**
     * A ratio of 0 disables the rule, so by default this measures like a plain FrameLayout.
     */
    public static final float DEFAULT_RATIO = 0;
    private float ratio = DEFAULT_RATIO;
    public RatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio){
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first with the original specs, and the height set afterwards is
        // not passed to them. For example, width 300 with ratio 1.5 gives height 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ratio is width / height; a non-positive ratio keeps the measured height
        if(ratio > 0)
            setMeasuredDimension(getMeasuredWidth(),(int)(getMeasuredWidth() / ratio));
    }
}
