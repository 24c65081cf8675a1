// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): opens a driving route in the Baidu Map app through its "baidumap://map/direction" link; throws when no app
// takes that link.
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;

public class BaiduMapRoutePlan {

    private BaiduMapRoutePlan() {
    }

    public static boolean openBaiduMapDrivingRoute(RouteParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        if (option == null || option.startPoint == null || option.endPoint == null) {
            throw new BaiduMapAppNotSupportNaviException("start and end point are required");
        }
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + option.startPoint.latitude + ","
                + option.startPoint.longitude + "&destination=" + option.endPoint.latitude + ","
                + option.endPoint.longitude + "&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Map app not available");
        }
        context.startActivity(intent);
        return true;
    }
}
