/*
 * Draws a fixed grid of light gray lines sized from the constructor's width and height rather than
 * from the measured bounds. The caller must therefore pass the same size the view is laid out at.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 安全键盘的格子边框：按列数、行数在给定宽高内画出分隔线
 */
public class BorderView extends View {

    private final int width;
    private final int height;
    private final int columns;
    private final int rows;
    private final Paint paint = new Paint();

    /**
     * @param density 屏幕密度，线宽为1dp
     * @param size    格子数
     */
    public BorderView(Context context, float density, int width, int height, int size, int columns, int rows) {
        super(context);
        this.width = width;
        this.height = height;
        this.columns = columns;
        this.rows = rows;
        paint.setColor(Color.parseColor("#DDDDDD"));
        // The density value in pixels equals 1dp. Math.max keeps the stroke at least 1 pixel on
        // screens with a density below 1.
        paint.setStrokeWidth(Math.max(1, density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 横线：每行顶部一条
        for (int r = 0; r < rows; r++) {
            // Example: height 300 and rows 4 give lines at y 0, 75, 150 and 225, with no line on
            // the bottom edge.
            float y = height * r / (float) rows;
            canvas.drawLine(0, y, width, y, paint);
        }
        // 竖线：列与列之间
        for (int c = 1; c < columns; c++) {
            // The loop starts at 1, so the left edge gets no line. With columns 3 and width 300,
            // lines fall at x 100 and 200.
            float x = width * c / (float) columns;
            canvas.drawLine(x, 0, x, height, paint);
        }
    }
}
