// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served) (this class is sample code of that SDK): shows a driving route on a map as a start marker and an end
// marker; subclasses choose the two images.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public final void addToMap() {
        removeFromMap();
        if (baiduMap == null || routeLine == null) {
            return;
        }
        if (routeLine.getStartingLocation() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getStartingLocation()).icon(getStartMarker())));
        }
        if (routeLine.getTerminalLocation() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getTerminalLocation()).icon(getTerminalMarker())));
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /** Centres the map between the route's start and end. */
    public void zoomToSpan() {
        if (baiduMap == null || routeLine == null || routeLine.getStartingLocation() == null
                || routeLine.getTerminalLocation() == null) {
            return;
        }
        LatLng a = routeLine.getStartingLocation();
        LatLng b = routeLine.getTerminalLocation();
        LatLng middle = new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder(baiduMap.getMapStatus()).target(middle).build()));
    }
}
