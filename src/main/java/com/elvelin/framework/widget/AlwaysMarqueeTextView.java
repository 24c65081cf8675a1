/*
 * Every constructor calls init, so views built in code and views inflated from XML get the same
 * single-line marquee that repeats without end.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不需要获得焦点也一直滚动显示（跑马灯）的单行 TextView。
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 is the platform value for repeating the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs the marquee only while it reports focus, so returning true keeps the text
     * scrolling without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
