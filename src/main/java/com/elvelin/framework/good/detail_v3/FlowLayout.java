/*
 * Lays out children left to right in rows. It wraps to a new row when the next child plus its
 * start and end margins would not fit between the paddings, and it stops after maxLine rows.
 * onMeasure and onLayout walk the children with the same wrap rule, so the row a child is measured
 * into is the row it is placed in. Children past the limit are measured but never laid out.
 * onMeasure also records how many children fit, which getVisibleChildrenCount reports.
 */
package com.elvelin.framework.good.detail_v3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    /**
     * Row limit read during measure and layout; the default leaves wrapping unbounded.
     */
    int maxLine = Integer.MAX_VALUE;
    private int visibleChildrenCount;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an exact height the super measured height stands, but the children are still
        // measured and counted below.
        visibleChildrenCount = 0;
        final int width = getMeasuredWidth();
        int currentLineWidth = getPaddingStart();
        int currentLineHeight = 0;
        int totalHeight = getPaddingTop();
        int currentLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Children are measured with no size limit, so each takes its natural size whatever
            // the row width.
            child.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                childWidth += marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
                childHeight += marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            }

            // Wraps when the space left in the row is smaller than the child. Example: width 300,
            // no padding, children 120 wide; the first two end at 240, and for the third 300 - 240
            // - 120 = -60, so it starts row 2.
            if (width - currentLineWidth - childWidth - getPaddingEnd() < 0) {
                currentLine++;
                // currentLine counts wraps from 0, so reaching maxLine means this child would open
                // row maxLine + 1; it and all later children are dropped. With maxLine 1 in the
                // example above, two children are counted.
                if (currentLine == maxLine)
                    break;
                currentLineWidth = getPaddingStart();
                // The finished row's height is its tallest child, including vertical margins.
                totalHeight += currentLineHeight;
                currentLineHeight = 0;
            }
            currentLineWidth += childWidth;
            if (currentLineHeight < childHeight)
                currentLineHeight = childHeight;
            visibleChildrenCount ++;
        }
        // Unless exact, height is all earlier lines plus the last line and both paddings, never
        // below the minimum height. Width is always the measured width.
        setMeasuredDimension(width, heightMode == MeasureSpec.EXACTLY ? getMeasuredHeight()
                : Math.max(getMinimumHeight(), totalHeight + currentLineHeight + getPaddingBottom()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        int currentLineWidth = getPaddingStart();
        int currentLineHeight = 0;
        int totalHeight = getPaddingTop();
        int currentLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Left and top are offset by the start and top margins, and the right and bottom edges
            // are those offsets plus the measured size, so margins only shift the child and widen
            // its slot in the row.
            int lp = 0, tp = 0, rp = childWidth, bp = childHeight;
            int w = childWidth, h = childHeight;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                w += marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
                h += marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

                rp += marginLayoutParams.getMarginStart();
                bp += marginLayoutParams.topMargin;

                lp += marginLayoutParams.getMarginStart();
                tp += marginLayoutParams.topMargin;
            }

            // Same wrap test and break as in onMeasure, using the sizes measured in that pass.
            if (width - currentLineWidth - w - getPaddingEnd() < 0) {
                currentLine++;
                if (currentLine == maxLine)
                    break;
                currentLineWidth = getPaddingStart();
                totalHeight += currentLineHeight;
                currentLineHeight = 0;
            }
            // Coordinates are relative to this view: x is the row's running width from the start
            // padding, and y is the sum of earlier row heights from the top padding.
            child.layout(currentLineWidth + lp, totalHeight + tp, currentLineWidth + rp, totalHeight + bp);
            currentLineWidth += w;
            if (currentLineHeight < h)
                currentLineHeight = h;
        }
    }

    /**
     * Only meaningful after a measure pass.
     */
    public int getVisibleChildrenCount() {
        return visibleChildrenCount;
    }
}
