/*
 * Header form of PullView. A gradient strip is placed above the content with a negative top margin
 * equal to its height. Dragging down past the content's top raises that margin and reveals the
 * strip. Its prompt text switches once the drag passes PullView's threshold, and PullView's
 * release animation slides it back out of sight.
 */
package com.elvelin.framework.good.detail_v3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.b2bapp.R;

public class HeaderPullView extends PullView {

    public HeaderPullView(Context context) {
        super(context);
    }

    public HeaderPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderPullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // init runs from the constructor before inflated XML children are attached. The strip
        // therefore becomes child 0 and the XML content child 1, which is what getHideView and
        // getContentView read.
        View hideView = LayoutInflater.from(getContext()).inflate(R.layout.pullview, this, false);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) hideView.getLayoutParams();
        // Needs a fixed pixel height in the strip layout. A negative margin of the same size hides
        // it fully above the top edge.
        layoutParams.topMargin = -layoutParams.height;
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Grey at the bottom edge fades to transparent at the top, next to the content.
        gradientDrawable.setColors(new int[]{0xffd0d0d0, Color.TRANSPARENT}); // Set gradient colors
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);

        // Apply the gradient to the view background
        hideView.setBackground(gradientDrawable);
        addView(hideView);
    }

    @Override
    public View getHideView() {
        return getChildAt(0);
    }

    @Override
    public View getContentView() {
        return getChildAt(1);
    }

    @Override
    void onChangingMargin(ViewGroup.MarginLayoutParams layoutParams, float dy) {
        layoutParams.topMargin += dy;
        // The margin is clamped below at fully hidden, with no upper bound. For a 120px strip at
        // -120, a dy of 30 gives -90, and a dy of -50 stays at -120.
        layoutParams.topMargin = Math.max(layoutParams.topMargin, -hideView.getLayoutParams().height);
    }

    @Override
    void onSettingMargin(ViewGroup.MarginLayoutParams layoutParams, int margin) {
        layoutParams.topMargin = margin;
    }

    @Override
    int getMargin(ViewGroup.MarginLayoutParams layoutParams) {
        return layoutParams.topMargin;
    }

    @Override
    protected void updateHideView(boolean isEnd) {
        ((TextView) hideView).setText(isEnd?"查看商品信息":"继续下拉查看商品信息");
    }

    @Override
    public boolean canPull(float dy) {
        // GestureDetector's distanceY is the previous y minus the current y, so a negative value
        // means the finger moves down. Only downward drags pull the header.
        return dy<0;
    }
}
