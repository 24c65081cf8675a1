/*
 * Bottom sheet that hands a driving route to an outside map app. newInstance packs origin and
 * destination coordinates and the destination name into arguments. onViewCreated reads them back
 * and wires four rows: AMap and Baidu launch their apps' own URI schemes, Tencent opens a web
 * route page through ACTION_VIEW, and cancel only closes. onViewCreated uses getArguments without
 * a null check, so instances must come from newInstance.
 */
package com.elvelin.framework.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.base.SuperBottomSheetDialogFragment;
import com.selberix.b2bapp.R;

public class NaviDialogFragment extends SuperBottomSheetDialogFragment {

    /**
     * Argument order is origin latitude, origin longitude, destination latitude, destination
     * longitude, name; MapDetailActivity passes 0, 0 as the origin when no location is known.
     */
    public static NaviDialogFragment newInstance(double lat, double lng, double latS, double lngS, String name) {
        NaviDialogFragment f = new NaviDialogFragment();
        Bundle args = new Bundle();
        args.putDouble("origin_lat", lat);
        args.putDouble("origin_lon", lng);
        args.putDouble("destination_lat", latS);
        args.putDouble("destination_lon", lngS);
        args.putString("destination_name", name);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent does not attach the view, and the root's layout params from
        // XML are not applied.
        return inflater.inflate(R.layout.fragment_dialog_navi, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView_amap = (TextView) view.findViewById(R.id.amap);
        TextView textView_baidumap = (TextView) view.findViewById(R.id.baidumap);
        TextView textView_tencentmap = (TextView) view.findViewById(R.id.tencentmap);
        TextView textView_cancel = (TextView) view.findViewById(R.id.cancel);


        // Each value is read once here and captured as a final local by the click listeners below.
        final double origin_lat = getArguments().getDouble("origin_lat");
        final double origin_lon = getArguments().getDouble("origin_lon");
        final double destination_lat = getArguments().getDouble("destination_lat");
        final double destination_lon = getArguments().getDouble("destination_lon");
        final String destination_name = getArguments().getString("destination_name");
        textView_amap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The doubles are joined through their default string form, e.g. origin 31.2,
                // 121.5 gives "&slat=31.2&slon=121.5".
                intent.setData(Uri.parse("androidamap://route?sourceApplication=selberix" +
                        "&slat=" + origin_lat +
                        "&slon=" + origin_lon +
                        "&dlat=" + destination_lat +
                        "&dlon=" + destination_lon +
                        "&dev=0&m=0&t=2"));
                startActivity(intent);
                // The sheet closes only after startActivity returns.
                dismiss();
            }
        });
        textView_baidumap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the sheet closes even if startActivity throws, e.g. when
                // no app handles the baidumap scheme; that exception is only printed.
                dismiss();
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("baidumap://map/direction?" +
                            "origin=" + origin_lat + "," + origin_lon +
                            "&destination=" + destination_lat + "," + destination_lon +
                            "&mode=driving"));
                    startActivity(intent);
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        textView_tencentmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tencent map takes x as longitude and y as latitude
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://map.qq.com/m/walk/routeplan/type=drive" +
                                "&sword=我的位置" +
                                "&eword=" + destination_name +
                                "&spointx=" + origin_lon +
                                "&spointy=" + origin_lat +
                                "&epointx=" + destination_lon +
                                "&epointy=" + destination_lat));
                // ACTION_VIEW on an https link opens any app that handles web links, so this row
                // does not need a map app installed.
                startActivity(intent);
                dismiss();
            }
        });
        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the sheet and launches nothing.
                dismiss();
            }
        });
    }
}
