// Stand-in for AChartEngine (org.achartengine, not served): the view of a line chart. The plot area is the view less the margins and a legend row at the bottom; the x
// and y ranges span all points (and the text label positions); each series is a line through its points in its
// renderer's colour, with its point shape; the optional grid has a line at each x label and five y steps.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Touch pan and zoom, axis lines and a chart title are neither drawn nor handled here, unlike
 * AChartEngine.
 */
public class GraphicalView extends View {

    private static final int Y_STEPS = 5;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat format = new DecimalFormat("#.##");

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int[] margins = renderer.getMargins();
        float legendHeight = dataset.getSeriesCount() > 0 ? renderer.getLegendTextSize() * 1.5f : 0;
        float left = margins[1];
        float top = margins[0];
        float right = width - margins[3];
        float bottom = height - margins[2] - legendHeight;
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(0, 0, width, height, paint);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // The ranges always fit the points and text labels; AChartEngine uses the renderer's axis
        // minimum and maximum when they are set.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        for (Double x : renderer.getXTextLabels().keySet()) {
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
        }
        if (minY > maxY) {
            minY = 0;
            maxY = 1;
        }
        if (maxX == minX) {
            maxX = minX + 1;
        }
        if (maxY == minY) {
            maxY = minY + 1;
        }

        // x labels: the text labels, or evenly spaced numbers
        List<Double> xPositions = new ArrayList<>();
        List<String> xTexts = new ArrayList<>();
        if (renderer.getXLabels() > 0) {
            int n = renderer.getXLabels();
            for (int i = 0; i <= n; i++) {
                double x = minX + (maxX - minX) * i / n;
                xPositions.add(x);
                xTexts.add(format.format(x));
            }
        }
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            xPositions.add(label.getKey());
            xTexts.add(label.getValue());
        }

        paint.setTextSize(renderer.getLabelsTextSize());
        for (int i = 0; i < xPositions.size(); i++) {
            float x = toX(xPositions.get(i), minX, maxX, left, right);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(renderer.getXLabelsColor());
            paint.setTextAlign(renderer.getXLabelsAlign());
            canvas.drawText(xTexts.get(i), x, bottom + renderer.getLabelsTextSize() * 1.2f, paint);
        }
        // There are always six y labels (five steps); AChartEngine takes their count from the
        // renderer's y label setting.
        for (int i = 0; i <= Y_STEPS; i++) {
            double value = minY + (maxY - minY) * i / Y_STEPS;
            float y = toY(value, minY, maxY, top, bottom);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(renderer.getYLabelsColor(0));
            paint.setTextAlign(renderer.getYLabelsAlign());
            canvas.drawText(format.format(value), left - 4, y + renderer.getLabelsTextSize() / 3, paint);
        }

        // The legend is always drawn when there are series; AChartEngine leaves it out when the
        // renderer turns the legend off.
        float legendX = left;
        float legendY = height - margins[2] - legendHeight / 4;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = s < renderer.getSeriesRendererCount()
                    ? renderer.getSeriesRendererAt(s) : new XYSeriesRenderer();
            paint.setColor(seriesRenderer.getColor());
            // The line width is fixed at 2 here; AChartEngine takes it from each series renderer.
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            Path line = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = toX(series.getX(i), minX, maxX, left, right);
                float y = toY(series.getY(i), minY, maxY, top, bottom);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            canvas.drawPath(line, paint);
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < series.getItemCount(); i++) {
                drawPoint(canvas, seriesRenderer.getPointStyle(), toX(series.getX(i), minX, maxX, left, right),
                        toY(series.getY(i), minY, maxY, top, bottom), renderer.getPointSize());
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setTextSize(renderer.getLegendTextSize());
            paint.setTextAlign(Paint.Align.LEFT);
            float size = renderer.getLegendTextSize();
            canvas.drawRect(legendX, legendY - size / 2, legendX + size, legendY - size / 2 + 3, paint);
            String title = series.getTitle() == null ? "" : series.getTitle();
            canvas.drawText(title, legendX + size * 1.5f, legendY, paint);
            legendX += size * 3 + paint.measureText(title);
        }
    }

    private void drawPoint(Canvas canvas, PointStyle style, float x, float y, float size) {
        switch (style) {
            case CIRCLE:
                canvas.drawCircle(x, y, size, paint);
                break;
            case SQUARE:
                canvas.drawRect(x - size, y - size, x + size, y + size, paint);
                break;
            case TRIANGLE:
            case DIAMOND:
                Path path = new Path();
                path.moveTo(x, y - size);
                if (style == PointStyle.DIAMOND) {
                    path.lineTo(x + size, y);
                    path.lineTo(x, y + size);
                    path.lineTo(x - size, y);
                } else {
                    path.lineTo(x + size, y + size);
                    path.lineTo(x - size, y + size);
                }
                path.close();
                canvas.drawPath(path, paint);
                break;
            case X:
                canvas.drawLine(x - size, y - size, x + size, y + size, paint);
                canvas.drawLine(x - size, y + size, x + size, y - size, paint);
                break;
            default:
                canvas.drawPoint(x, y, paint);
                break;
        }
    }

    private static float toX(double x, double minX, double maxX, float left, float right) {
        return (float) (left + (x - minX) / (maxX - minX) * (right - left));
    }

    private static float toY(double y, double minY, double maxY, float top, float bottom) {
        return (float) (bottom - (y - minY) / (maxY - minY) * (bottom - top));
    }
}
