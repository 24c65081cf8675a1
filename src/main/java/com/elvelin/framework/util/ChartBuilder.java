/*
 * Builds an AChartEngine line chart view from parallel arrays. titles[i] names the series drawn
 * from values[i], each point's x is its index, and labels[i] becomes the text under x = i. The
 * renderer sets density-scaled sizes, a light blue background with a white grid, no pan or zoom,
 * and series colours given by order: blue for the first, red for the second.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartBuilder {

    public static View buildChartView(Context context, String[] titles, double[][] values, String[] labels) {

        XYMultipleSeriesDataset dataset = buildDataset(titles, values);
        XYMultipleSeriesRenderer renderer = buildRenderer(labels);
        return org.achartengine.ChartFactory.getLineChartView(context, dataset, renderer);
    }

    private static XYMultipleSeriesDataset buildDataset(String[] titles, double[][] values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // values must have at least titles.length rows, otherwise values[i] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++) {
            XYSeries series = buildSeries(titles[i], values[i]);
            dataset.addSeries(series);
        }
        return dataset;
    }

    private static XYSeries buildSeries(String title, double[] values) {
        XYSeries series = new XYSeries(title);
        for (int i = 0; i < values.length; i++) {
            // Using the index as x puts point i under the text label added at x = i in
            // buildRenderer.
            series.add(i, values[i]);
        }
        return series;
    }

    private static XYMultipleSeriesRenderer buildRenderer(String[] labels) {
        XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
        // Text sizes, point size and margins are multiplied by screen density, so a density of 2
        // gives 16 px axis labels and 36 px margins.
        float density = AppUtils.getScreenDensity();
        multiRenderer.setInScroll(true);
        multiRenderer.setShowGrid(true);
        multiRenderer.setLabelsTextSize(8 * density); //坐标轴标签的字号
        multiRenderer.setLegendTextSize(12 * density);
        multiRenderer.setPointSize(3 * density);//设置点的大小
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setMargins(new int[]{(int) (18 * density), (int) (18 * density), (int) (18 * density), (int) (18 * density)});
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setMarginsColor(Color.parseColor("#D9F1FF"));
        multiRenderer.setBackgroundColor(Color.parseColor("#D9F1FF"));
        multiRenderer.setGridColor(Color.WHITE);
        multiRenderer.setXLabelsAlign(Paint.Align.RIGHT);
        multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multiRenderer.setXLabelsColor(Color.BLACK);
        multiRenderer.setYLabelsColor(0, Color.BLACK);
        if (labels != null && labels.length > 0) {
            // Setting the numeric x label count to 0 hides the default numbers, so only the text
            // labels show; for example, ["Mon","Tue"] puts "Mon" at x = 0.
            multiRenderer.setXLabels(0);
            for (int i = 0; i < labels.length; i++) {
                multiRenderer.addXTextLabel(i, labels[i]);
            }
        }
        // Renderers pair with series by position: the first series is drawn blue and the second
        // red.
        multiRenderer.addSeriesRenderer(buildSeriesRenderer(Color.BLUE));
        multiRenderer.addSeriesRenderer(buildSeriesRenderer(Color.RED));
        return multiRenderer;
    }

    private static XYSeriesRenderer buildSeriesRenderer(int color) {
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(color);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setFillPoints(true);
        return renderer;
    }
}
