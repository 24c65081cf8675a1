/*
 * Builds view backgrounds in code: a stroked rounded rectangle and a two-state selector. The two
 * can be combined, for example by passing two rounded rectangles of different fill colors as the
 * pressed and normal layers.
 */
package com.elvelin.framework.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成背景图。
 */
public class DrawableUtils {

    /**
     * 圆角矩形：fillColor 填充，strokeColor 1px 描边，radius 圆角半径（px）。
     */
    public static GradientDrawable createRoundRect(int fillColor, int strokeColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // The stroke width is 1 raw pixel, not dp, and radius is also in raw pixels, so callers
        // convert dp values first.
        drawable.setStroke(1, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * 按下时显示 pressed，其余状态显示 normal。
     */
    public static Drawable createStateDrawable(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches every state, so it must come after the pressed entry.
        // StateListDrawable uses the first matching entry, and with the order reversed the pressed
        // image would never show.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
