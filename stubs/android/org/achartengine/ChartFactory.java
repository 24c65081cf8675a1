// Stand-in for AChartEngine (org.achartengine, not served): makes the chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    private ChartFactory() {
    }

    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        // This stub checks nothing; AChartEngine throws IllegalArgumentException when the dataset
        // or renderer is null or their series counts differ.
        return new GraphicalView(context, dataset, renderer);
    }
}
