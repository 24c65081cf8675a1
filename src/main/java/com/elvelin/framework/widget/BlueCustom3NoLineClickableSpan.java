/*
 * Resolves the color once in the constructor and applies it in updateDrawState, which the text
 * layout calls before it draws the span. Subclasses supply onClick.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.selberix.b2bapp.R;

/**
 * 可点击文字：颜色为 R.color.blue_custom3，不带下划线；点击由子类处理
 */
public abstract class BlueCustom3NoLineClickableSpan extends ClickableSpan {

    private final int color;

    public BlueCustom3NoLineClickableSpan(Context context) {
        this.color = ContextCompat.getColor(context, R.color.blue_custom3);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the link color and underline that the default ClickableSpan would apply.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
