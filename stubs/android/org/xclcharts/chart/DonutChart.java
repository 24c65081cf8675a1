// Stand-in for XCL-Charts (org.xclcharts, not served): a pie chart with a hole in its middle (drawn with the inner paint) and a text in the hole.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DonutChart extends PieChart {

    private static final float INNER_RATIO = 0.6f;

    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String centerText = "";

    public DonutChart() {
        innerPaint.setColor(Color.WHITE);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(24);
    }

    public Paint getInnerPaint() {
        return innerPaint;
    }

    public Paint getCenterTextPaint() {
        return centerTextPaint;
    }

    public void setCenterText(String text) {
        this.centerText = text == null ? "" : text;
    }

    @Override
    protected float labelRadius() {
        return radius * (1 + INNER_RATIO) / 2;
    }

    @Override
    protected void renderCenter(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius * INNER_RATIO, innerPaint);
        float y = centerY - (centerTextPaint.descent() + centerTextPaint.ascent()) / 2;
        canvas.drawText(centerText, centerX, y, centerTextPaint);
    }
}
