/*
 * Draws a gauge with three layers. A pale arc covers the top half of a circle plus a few degrees
 * below each end, a darker arc covers the fraction set by setPercent, and a bitmap marks the point
 * that fraction reaches. All geometry comes from the view's width, inset by half the marker's
 * width so the marker stays inside the view.
 */
package com.elvelin.framework.main2.view_holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elvelin.framework.util.AppUtils;
import com.selberix.b2bapp.R;

public class PercentView2 extends View {
    int strokeWidth;
    private Paint paint;
    float percent;
    private Bitmap indicator;
    /**
     * Degrees the arc extends below horizontal at each end; the total sweep is 180 + 2 × 5 = 190.
     */
    float expandDegree = 5f;
    RectF drawRect;

    public PercentView2(Context context) {
        super(context);
        init(context);
    }

    public PercentView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PercentView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    void init(Context ctx) {
        strokeWidth = AppUtils.dpToPx(ctx, 8);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        drawRect=new RectF();
        indicator = BitmapFactory.decodeResource(getResources(), R.drawable.yuan);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(0xffded7c3);
        int paddingSpace = indicator.getWidth() / 2;
        // Uses the width for both axes, so the circle's centre sits at (width/2, width/2) whatever
        // the view's height.
        drawRect.set(paddingSpace, paddingSpace, getWidth() - paddingSpace, getWidth() - paddingSpace);
        float angle = 180 + 2 * expandDegree;
        // Starting at -185° and sweeping 190° clockwise runs from 5° below the left side, over the
        // top, to 5° below the right side.
        canvas.drawArc(drawRect, -(180 + expandDegree), angle, false, paint);


        if (percent > 0) {
            paint.setColor(0xffe2c799);
            canvas.drawArc(drawRect, -(180 + expandDegree), angle * percent, false, paint);
        }

        // place the indicator on the arc at the current percent position
        int radius = getWidth() / 2 - paddingSpace;
        // θ = 190 × percent − 5 degrees. At 0.5, θ = 90 gives (cx, cx − radius), the top of the
        // arc, and subtracting paddingSpace centres the bitmap on that point.
        canvas.drawBitmap(indicator, (float) (getWidth() / 2 - radius * Math.cos(Math.PI * (angle * percent - expandDegree) / 180)) - paddingSpace, (float) (getWidth() / 2 - radius * Math.sin(Math.PI * (angle * percent - expandDegree) / 180)) - paddingSpace, paint);
    }


    public void setPercent(float percent) {
        // Clamps to the range 0..1, so 1.5 draws a full arc and -0.2 an empty one.
        if (percent > 1) {
            percent = 1;
        } else if (percent < 0) {
            percent = 0;
        }
        this.percent = percent;
        invalidate();
    }
}
