// Stand-in for XCL-Charts (org.xclcharts, not served): one slice of a pie: its legend key, its label, its share in percent of the whole pie, its colour and whether
// it is pulled out as selected.
package org.xclcharts.chart;

public class PieData {

    private String key;
    private String label;
    private double percentage;
    private int color;
    private boolean selected;

    public PieData(String key, String label, double percentage, int color) {
        this.key = key;
        this.label = label;
        this.percentage = percentage;
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getSliceColor() {
        return color;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
