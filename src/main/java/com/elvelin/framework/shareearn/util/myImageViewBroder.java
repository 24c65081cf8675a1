/*
 * An ImageView that paints a rectangular outline over its image. The colour and stroke width come
 * from setColour and setBorderWidth. Both stay 0 until they are set, so a fresh view draws a
 * transparent hairline stroke. Neither setter calls invalidate, so a change shows only at the next
 * redraw.
 */
package com.elvelin.framework.shareearn.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class myImageViewBroder extends ImageView {
    Paint paint=new Paint();
    Rect rec=new Rect();
    private int colour;
    private int borderwidth;



    public myImageViewBroder(Context context) {
        super(context);
    }

    public myImageViewBroder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myImageViewBroder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColour(int colour) {
        this.colour = colour;
    }

    public void setBorderWidth(int borderwidth) {
        this.borderwidth = borderwidth;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(rec);
        // Clip bounds are exclusive on the right and bottom, so each edge is pulled in by one
        // pixel to keep the outline's last row and column visible. For a 100×100 clip, the rect
        // spans 0 to 99.
        rec.bottom--;
        rec.right--;
        paint.setColor(colour);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderwidth);
        canvas.drawRect(rec,paint);
    }
}
