// Stand-in for XCL-Charts (org.xclcharts, not served): a pie chart. Each PieData is a slice of percentage/100 of the circle, drawn clockwise from the top in list
// order; a selected slice is pulled out a little. The pie is centred in the chart range above the legend, with
// the attribute texts around its middle; slice labels are written inside the slices unless the label style is
// HIDE. The data list is kept by reference, so later additions to it show on the next render.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotAttrInfo;
import org.xclcharts.renderer.plot.PlotLegend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieChart {

    private static final float SELECTED_OFFSET = 10f;

    private float width;
    private float height;
    private List<PieData> dataSource = Collections.emptyList();
    private XEnum.SliceLabelStyle labelStyle = XEnum.SliceLabelStyle.INSIDE;
    private boolean listenItemClick;
    private final PlotAttrInfo attrInfo = new PlotAttrInfo();
    private final PlotLegend legend = new PlotLegend();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected float centerX;
    protected float centerY;
    protected float radius;

    public PieChart() {
        backgroundPaint.setColor(Color.TRANSPARENT);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(18);
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setDataSource(List<PieData> dataSource) {
        this.dataSource = dataSource == null ? Collections.<PieData>emptyList() : dataSource;
    }

    public List<PieData> getDataSource() {
        return dataSource;
    }

    public void setLabelStyle(XEnum.SliceLabelStyle style) {
        this.labelStyle = style;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    public PlotAttrInfo getPlotAttrInfo() {
        return attrInfo;
    }

    public PlotLegend getPlotLegend() {
        return legend;
    }

    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    public boolean getListenItemClickStatus() {
        return listenItemClick;
    }

    /** The slice under the point, or null. */
    public ArcPosition getPositionRecord(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        if (radius <= 0 || dx * dx + dy * dy > radius * radius) {
            return null;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        double start = 0;
        for (int i = 0; i < dataSource.size(); i++) {
            double sweep = dataSource.get(i).getPercentage() * 3.6;
            if (angle >= start && angle < start + sweep) {
                return new ArcPosition(i);
            }
            start += sweep;
        }
        return null;
    }

    public boolean render(Canvas canvas) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        float legendHeight = legend.measureHeight(dataSource.size());
        centerX = width / 2;
        centerY = (height - legendHeight) / 2;
        radius = Math.min(width, height - legendHeight) / 2 - SELECTED_OFFSET * 2;
        if (radius <= 0) {
            return false;
        }
        float start = -90;
        List<String> keys = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (PieData data : dataSource) {
            float sweep = (float) (data.getPercentage() * 3.6);
            float mid = (float) Math.toRadians(start + sweep / 2);
            float shift = data.getSelected() ? SELECTED_OFFSET : 0;
            float cx = centerX + (float) Math.cos(mid) * shift;
            float cy = centerY + (float) Math.sin(mid) * shift;
            arcPaint.setColor(data.getSliceColor());
            canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), start, sweep, true, arcPaint);
            if (labelStyle != XEnum.SliceLabelStyle.HIDE && data.getLabel() != null) {
                float labelRadius = labelStyle == XEnum.SliceLabelStyle.OUTSIDE ? radius * 1.1f : labelRadius();
                canvas.drawText(data.getLabel(), cx + (float) Math.cos(mid) * labelRadius,
                        cy + (float) Math.sin(mid) * labelRadius, labelPaint);
            }
            keys.add(data.getKey() == null ? "" : data.getKey());
            colors.add(data.getSliceColor());
            start += sweep;
        }
        renderCenter(canvas);
        attrInfo.render(canvas, centerX, centerY, radius);
        legend.render(canvas, new RectF(0, 0, width, height), keys, colors);
        return true;
    }

    /** Where the inside labels go, as a distance from the centre. */
    protected float labelRadius() {
        return radius * 0.6f;
    }

    /** Drawn over the slices, before the attribute texts and the legend. */
    protected void renderCenter(Canvas canvas) {
    }
}
