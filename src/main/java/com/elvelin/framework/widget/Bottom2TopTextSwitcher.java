/*
 * Cycles through textList on a main-thread handler. scrollTask moves currentIndex forward modulo
 * the list size, sets the matching data item as the view's tag, shows the text and reposts itself
 * after textStillTime. startAutoScroll and stopAutoScroll flip the scrolling flag that scrollTask
 * checks, and the attach and detach callbacks pause and resume the posts. Style setters store the
 * value and restyle the two TextViews the factory has already built.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 从下往上轮播一组文字的 TextSwitcher：每条停留 textStillTime 毫秒后切到下一条，点击回调当前条目位置。
 */
public class Bottom2TopTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * setTextList clears and refills this copy, so later changes to the caller's list have no
     * effect here.
     */
    private final List<String> textList = new ArrayList<>();
    /**
     * Held by reference and read by position. If it is shorter than textList, the tag becomes null
     * for the extra texts.
     */
    private List<?> data;
    /**
     * -1 means nothing has been shown yet, so the first run of scrollTask lands on index 0.
     */
    private int currentIndex = -1;
    /**
     * Milliseconds between switches. The 500 ms slide plays within this time.
     */
    private long textStillTime = 3000;
    /**
     * In sp.
     */
    private float textSize = 14;
    private int textColor = 0xff333333;
    private int gravity = android.view.Gravity.CENTER_VERTICAL;
    private int lines = 1;
    /**
     * Set only by startAutoScroll and stopAutoScroll. Attaching to a window resumes the posts only
     * when this is true.
     */
    private boolean scrolling;
    private OnItemClickListener onItemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain until startAutoScroll is called again.
            if (!scrolling || textList.isEmpty()) {
                return;
            }
            // Example: with three texts and index 2, the next index is (2+1)%3 = 0, which wraps to
            // the first text.
            currentIndex = (currentIndex + 1) % textList.size();
            // the shown text's data item is the tag, which a parent's click reads
            setTag(data != null && currentIndex < data.size() ? data.get(currentIndex) : null);
            // setText on a TextSwitcher moves to the other child and plays the in and out slides.
            setText(textList.get(currentIndex));
            handler.postDelayed(this, textStillTime);
        }
    };

    public Bottom2TopTextSwitcher(Context context) {
        this(context, null);
    }

    public Bottom2TopTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The new text moves in from one full height below. The out animation moves the old text
        // from its place to one height above, so the text rises.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyStyle(textView);
        return textView;
    }

    private void applyStyle(TextView textView) {
        textView.setGravity(gravity);
        textView.setLines(lines);
        // Longer texts are cut with an ellipsis at the end of the last allowed line.
        textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Only existing children are restyled. makeView reads the same fields for any view it builds
     * later.
     */
    private void applyStyleToChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                applyStyle((TextView) child);
            }
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyStyleToChildren();
    }

    public void setLines(int lines) {
        this.lines = lines;
        applyStyleToChildren();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        applyStyleToChildren();
    }

    public void setTextSize(float size) {
        this.textSize = size;
        applyStyleToChildren();
    }

    /**
     * Takes effect from the next repost; a delay already posted keeps its old length.
     */
    public void setTextStillTime(long time) {
        this.textStillTime = time;
    }

    /**
     * Resets the index so the next tick shows the first text. It does not repost, so a running
     * scroll picks up the new list on its next tick.
     */
    public void setTextList(List<String> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        currentIndex = -1;
    }

    /**
     * 与文字一一对应的数据，供点击时按位置取用。
     */
    public void setData(List<?> data) {
        this.data = data;
    }

    public List<?> getData() {
        return data;
    }

    /** Without one, a tap on the text goes to the parent. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // Replaces any earlier click listener. It reads onItemClickListener at tap time, so after
        // a later call with null, taps do nothing here but the view still consumes them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentIndex is -1 before the first switch and after setTextList, so taps in
                // those moments are ignored.
                if (onItemClickListener != null && currentIndex >= 0 && currentIndex < textList.size()) {
                    onItemClickListener.onItemClick(v, currentIndex);
                }
            }
        });
    }

    public void startAutoScroll() {
        scrolling = true;
        // Removing the pending post first keeps a second start from running two chains that would
        // switch twice as fast.
        handler.removeCallbacks(scrollTask);
        // post rather than postDelayed, so the first text appears at once.
        handler.post(scrollTask);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the posts but leaves scrolling true, so attaching again resumes.
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            handler.removeCallbacks(scrollTask);
            // Delayed by textStillTime, so the text showing when the view was detached stays a
            // full period before it switches.
            handler.postDelayed(scrollTask, textStillTime);
        }
    }
}
