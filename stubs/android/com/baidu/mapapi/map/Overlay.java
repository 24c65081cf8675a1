// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): something added to the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    BaiduMap map;
    private Bundle extraInfo;
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
