// Stand-in for AChartEngine (org.achartengine, not served): the shape drawn at each point of a line.
package org.achartengine.chart;

public enum PointStyle {
    X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
