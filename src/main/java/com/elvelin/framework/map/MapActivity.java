package com.elvelin.framework.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.elvelin.framework.base.SuperActivity;

/**
 * Base of the map screens. A subclass that shows a map sets mMapView and mBaiduMap; the map view
 * then follows this activity's resume, pause and destroy.
 */
public class MapActivity extends SuperActivity {

	protected MapView mMapView;
	protected BaiduMap mBaiduMap;

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
}
