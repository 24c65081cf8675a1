/*
 * Builds a chart line data set from the given entries and title with one shared look: a width-2
 * line in colour #ff3d00, solid radius-3 circles in the same colour, no value labels and no fill.
 */
package com.elvelin.framework.shareearn.util;

import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * LineDataSet樣式配置
 */

public class LineDataSetStyler {

	/**
	 * 創建LineDataSet線數據，并統一配置樣式
	 * @param yVals 具體的數據
	 * @param title 線數據的標題
	 * @return LineDataSet
	 */
	public static LineDataSet createLineDataSet(List<Entry> yVals, String title)
    {
        LineDataSet set1 = new LineDataSet(yVals, title);
        set1.setColor(Color.parseColor("#ff3d00"));
        set1.setCircleColor(Color.parseColor("#ff3d00"));
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        // Values are hidden, so the text size set next only takes effect if value drawing is
        // turned on later.
        set1.setDrawValues(false);
        set1.setValueTextSize(11f);
        set1.setDrawFilled(false);
        return set1;
    }
}
