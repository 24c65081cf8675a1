// Stand-in for XCL-Charts (org.xclcharts, not served): the option values of its charts.
package org.xclcharts.renderer;

public class XEnum {

    private XEnum() {
    }

    public enum Location {
        TOP, BOTTOM, LEFT, RIGHT
    }

    public enum SliceLabelStyle {
        INSIDE, OUTSIDE, HIDE
    }

    public enum LegendType {
        ROW, COLUMN
    }

    public enum HorizontalAlign {
        LEFT, CENTER, RIGHT
    }

    public enum VerticalAlign {
        TOP, MIDDLE, BOTTOM
    }

    public enum RectType {
        RECT, ROUNDRECT
    }
}
