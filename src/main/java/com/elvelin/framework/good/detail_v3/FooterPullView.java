/*
 * Adds a pull-up footer to PullView. After inflation it appends a prompt view whose negative
 * bottom margin, equal to its height, keeps it hidden below the content. It maps the base class's
 * margin hooks onto that bottom margin. Only upward pulls, with a positive distance, are accepted.
 */
package com.elvelin.framework.good.detail_v3;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.b2bapp.R;

public class FooterPullView extends PullView {
    public FooterPullView(Context context) {
        super(context);
    }

    public FooterPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterPullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void onFinishInflate() {
        // Built before super.onFinishInflate so the base class already sees it as a child; the
        // gradient fades from light gray at the bottom to transparent at the top.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pullview, this, false);
        MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
        lp.bottomMargin = - lp.height;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(new int[]{0xffd0d0d0, 0});
        drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        view.setBackground(drawable);
        addView(view);
        super.onFinishInflate();
    }

    /**
     * b picks between two prompts: the short "view details" text when true, and the "keep pulling
     * up" text when false.
     */
    @Override
    protected void updateHideView(boolean b) {
        ((TextView)hideView).setText(b?"查看图文详情":"继续上拉查看图文详情");
    }

    @Override
    public View getHideView() {
        // Child 1 is the prompt view added in onFinishInflate, when the layout XML supplies one
        // child, the content at index 0.
        return getChildAt(1);
    }

    @Override
    public View getContentView() {
        return getChildAt(0);
    }

    @Override
    void onChangingMargin(MarginLayoutParams lp, float margin) {
        // Subtracts the pull distance, floored at minus the prompt's height: with a 100 px prompt
        // at -100, a step of 30 gives -130 and is held at -100, while a step of -30 gives -70.
        lp.bottomMargin = (int) (lp.bottomMargin - margin);
        lp.bottomMargin = Math.max(lp.bottomMargin, - hideView.getLayoutParams().height);
    }

    @Override
    void onSettingMargin(MarginLayoutParams lp, int margin) {
        lp.bottomMargin = margin;
    }

    @Override
    int getMargin(MarginLayoutParams lp) {
        return lp.bottomMargin;
    }

    @Override
    public boolean canPull(float distance) {
        return distance > 0;
    }
}
