/*
 * Draws the span's drawable centred vertically on the text line, then draws the spanned characters
 * over it in a fixed colour at 10dp, which forms a badge. The constructor keeps the Context only
 * so that draw can convert dp values to pixels.
 */
package com.elvelin.framework.trolley.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.style.ImageSpan;

import com.elvelin.framework.util.AppUtils;

public class BadgeImageSpan extends ImageSpan {

    Context context;

    public BadgeImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);

        this.context = context;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // The baseline y plus the average of ascent and descent gives the line's vertical middle,
        // and half the drawable height is taken off to centre it. For example, y=100, ascent=-30,
        // descent=10 and a bounds bottom of 40 give (10+200-30)/2-20 = 70.
        int fontSize = (metrics.descent + y + y + metrics.ascent) / 2 - drawable.getBounds().bottom / 2;
        // Save and restore so the translate does not shift the drawText call below, which adds the
        // same offset itself.
        canvas.save();
        canvas.translate(x, fontSize);
        drawable.draw(canvas);
        canvas.restore();

        // Subtracting half of 20dp and adding half of 14dp roughly centres the text inside the
        // drawable's bounds.
        float textX = drawable.getBounds().right / 2 - AppUtils.dip2px(context, 20) / 2;
        float textY = drawable.getBounds().bottom / 2 + AppUtils.dip2px(context, 14) / 2;

        paint.setColor(0xFFFF3C00);
        paint.setTextSize(AppUtils.dip2px(context, 10));
        canvas.drawText(text, start, end, x + textX, fontSize + textY, paint);
    }
}
