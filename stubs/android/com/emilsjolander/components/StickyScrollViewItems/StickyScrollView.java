// Stand-in for StickyScrollView (com.emilsjolander.components.StickyScrollViewItems, not served): a ScrollView in
// which every descendant whose tag is "sticky" stays drawn at the top once it has been scrolled past, until the
// next sticky view pushes it out.
package com.emilsjolander.components.StickyScrollViewItems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class StickyScrollView extends ScrollView {

    public static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
    }

    private void findStickyViews(View view) {
        // Only a tag exactly equal to "sticky" counts in this stub; the library also takes tags
        // that contain it followed by its extra flags.
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    /** The top of a descendant in the coordinates of the scrolled content. */
    private int topOf(View view) {
        int top = 0;
        View current = view;
        while (current != null && current.getParent() != this) {
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return current == null ? top : top + current.getTop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invalidate();
    }

    /**
     * The sticky view is only drawn here, so touches on it still reach the content scrolled
     * beneath, unlike the library, which passes such touches to the sticky view.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int scrollY = getScrollY();
        View current = null;
        int currentTop = 0;
        int nextTop = Integer.MAX_VALUE;
        for (View sticky : stickyViews) {
            if (sticky.getVisibility() != VISIBLE) {
                continue;
            }
            int top = topOf(sticky);
            if (top <= scrollY) {
                if (current == null || top > currentTop) {
                    current = sticky;
                    currentTop = top;
                }
            } else if (top < nextTop) {
                nextTop = top;
            }
        }
        if (current == null) {
            return;
        }
        int pushUp = Math.min(0, nextTop - scrollY - current.getHeight());
        canvas.save();
        canvas.translate(getPaddingLeft() + current.getLeft(), scrollY + pushUp);
        canvas.clipRect(0, 0, current.getWidth(), current.getHeight());
        current.draw(canvas);
        canvas.restore();
    }
}
