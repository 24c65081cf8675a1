// Stand-in for XCL-Charts (org.xclcharts, not served): which slice of a pie a touch point is on.
package org.xclcharts.event.click;

public class ArcPosition {

    private final int dataID;

    public ArcPosition(int dataID) {
        this.dataID = dataID;
    }

    public int getDataID() {
        return dataID;
    }
}
