/*
 * Makes a SimpleDraweeView's height follow its width. After normal measuring, the height is
 * replaced by width times ratio whenever ratio is positive.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 高度按宽度乘以 ratio 决定的 SimpleDraweeView；ratio 不大于 0 时按正常测量。
 */
public class RatioSimpleDrawee extends SimpleDraweeView {

    /**
     * Defaults to 0, so measuring stays normal until setRatio is called.
     */
    private float ratio;

    public RatioSimpleDrawee(Context context) {
        super(context);
    }

    public RatioSimpleDrawee(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioSimpleDrawee(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param ratio 高 / 宽
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            // Example: width 300 and ratio 0.75 give a height of 225, and the cast drops any
            // fraction. The height spec is not consulted here.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * ratio));
        }
    }
}
