/*
 * Draws the whole bar in onDraw from the view's current size. A light track fills the full width,
 * and when percent is above zero a darker bar is drawn from the left edge to width × percent. Both
 * use half the height as corner radius, so the ends are fully rounded. setPercent stores the
 * clamped value and invalidates the view to trigger a redraw.
 */
package com.elvelin.framework.main2.view_holder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar: a rounded track with the filled part drawn over it by percent.
 */
public class PercentView extends View {
    private Paint paint;
    /**
     * A fraction from 0 to 1, kept in range by setPercent; the default 0 draws only the track.
     */
    float percent;
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    RectF drawRect;

    public PercentView(Context context) {
        super(context);
        init();
    }

    public PercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        drawRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        paint.setColor(0xffded7c3);
        drawRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(drawRect, radius, radius, paint);
        // At zero no fill is drawn; for example, width 200 with percent 0.3 fills x from 0 to 60.
        if (percent > 0) {
            paint.setColor(0xffe2c799);
            drawRect.set(0, 0, getWidth() * percent, getHeight());
            canvas.drawRoundRect(drawRect, radius, radius, paint);
        }
    }

    /**
     * Clamps to [0, 1] and redraws.
     */
    public void setPercent(float percent) {
        // For example, 1.4 is stored as 1 and -0.2 as 0.
        if (percent > 1) {
            percent = 1;
        } else if (percent < 0) {
            percent = 0;
        }
        this.percent = percent;
        invalidate();
    }
}
