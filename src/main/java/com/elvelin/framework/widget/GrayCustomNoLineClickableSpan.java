/*
 * Styles clickable text in the gray_custom colour with no underline and leaves onClick to
 * subclasses.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.selberix.b2bapp.R;

/**
 * 可点击文字：颜色为 R.color.gray_custom，不带下划线；点击由子类处理
 */
public abstract class GrayCustomNoLineClickableSpan extends ClickableSpan {

    /**
     * The colour is resolved once, when the span is built.
     */
    private final int color;

    public GrayCustomNoLineClickableSpan(Context context) {
        this.color = ContextCompat.getColor(context, R.color.gray_custom);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // ClickableSpan underlines its text by default, and this turns that off.
        ds.setUnderlineText(false);
    }
}
