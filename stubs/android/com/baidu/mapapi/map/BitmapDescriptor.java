// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): an image for a marker (a drawable resource).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
