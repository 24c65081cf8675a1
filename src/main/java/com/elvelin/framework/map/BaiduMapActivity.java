/*
 * Shows shop locations on a Baidu map with one marker per shop and an info window for the selected
 * one. The shop list arrives as a serialized Intent extra, and each marker keeps its shop entity
 * in an extra Bundle so a tap can recover it. Marker taps, the search box and the location button
 * all go through showInfoWindow and setCenter. The user's position is read from preferences
 * ("latitude", "lontitude", "direction") and redrawn on each ACTION_LOCATION broadcast, which is
 * listened for only between onResume and onPause. An info window's route button passes the stored
 * position and the shop to the installed Baidu Map app for driving directions, or offers to
 * install that app.
 */
package com.elvelin.framework.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtil;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.PrefsManager;
import com.elvelin.framework.util.CommonUtils;
import com.elvelin.framework.service.LocationService;
import com.elvelin.framework.shanghurez.entry.ShopAddressEntity;
import com.elvelin.framework.shanghurez.entry.ShopAddressJsonEntity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: 百度地图
 */
public class BaiduMapActivity extends MapActivity implements OnClickListener {

	/**
	 * Button that recenters the map on the stored user position.
	 */
	private ImageView mylocation;
	/**
	 * Current driving route overlay, if any; each new route result replaces it, and tapping a
	 * marker removes it.
	 */
	private MapRouteOverlay overlay;
	/**
	 * Shops from the launching Intent, kept in Intent order; searchKeyword scans them in that
	 * order.
	 */
	private List<ShopAddressEntity> list = new ArrayList<ShopAddressEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		// 设置ToolBar
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		// The custom action bar view fills the whole bar, and DISPLAY_SHOW_CUSTOM shows only that
		// view, so the title and back button come from actionbar_view.
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText("商户分布");

		mylocation = (ImageView) findViewById(R.id.mylocation);
		// mMapView and mBaiduMap are not declared here, so they come from MapActivity; every later
		// map call depends on them being set at this point.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.getUiSettings().setCompassEnabled(false);// 指南针
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);// 3D手势
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
		mMapView.showScaleControl(false);// 隐藏比例尺
		mMapView.showZoomControls(false);// 隐藏缩放控件
		// The location layer must be on for the data passed in refreshMyLocation to be drawn.
		mBaiduMap.setMyLocationEnabled(true);

		// The "list" extra must be present, because ArrayList.addAll throws NullPointerException
		// on null.
		list.addAll((List<ShopAddressEntity>) this.getIntent().getSerializableExtra("list"));
		for (int i = 0; i < list.size(); i++) {
			ShopAddressEntity address = list.get(i);
			// Latitude and longitude are strings on the entity, so each one is parsed before the
			// LatLng is built.
			Marker marker = addMarker(new LatLng(DoubleParser.parseDoubleSafe(address.latitude), DoubleParser.parseDoubleSafe(address.longitude)));
			Bundle bundle = new Bundle();
			// The entity rides on the marker so the click listener can show its info window
			// without searching the list.
			bundle.putSerializable("entity", address);
			marker.setExtraInfo(bundle);
		}
		// When there are shops, the first one is opened and centered; with none, the map centers
		// on the stored user position instead.
		if (list.size() > 0) {
			showInfoWindow(list.get(0));
			setCenter(new LatLng(DoubleParser.parseDoubleSafe(list.get(0).latitude), DoubleParser.parseDoubleSafe(list.get(0).longitude)));
		} else {
			setCenter(getCenterLatLng());
		}
		// Draws the last saved position right away instead of waiting for the first broadcast.
		refreshMyLocation();

		/**
		 * 标记点击事件
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// 点击事件处理
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Tapping any marker clears a displayed route.
				if (overlay != null) {
					overlay.removeFromMap();
				}
				Bundle infoBundle = marker.getExtraInfo();
				// Markers without an "entity" entry are ignored.
				if (infoBundle != null && infoBundle.containsKey("entity")) {
					ShopAddressEntity entity = (ShopAddressEntity) infoBundle.getSerializable("entity");
					showInfoWindow(entity);
				}
				// False reports the tap as not consumed.
				return false;
			}
		});

		((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				// The search runs on every edit with the trimmed text; empty or whitespace-only
				// input leaves the map as it is.
				if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
					searchKeyword(keyword.trim());
				}
			}
		});

		mylocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCenter(getCenterLatLng());
			}
		});
	}

	/**
	 * Linear scan that stops at the first shop whose name, or else raw shops_address text,
	 * contains the keyword as a case-sensitive substring. shops_address is the JSON string that
	 * showInfoWindow parses, so its key names can match too. Example: with shops named "Tea House"
	 * then "Coffee", typing "Co" selects Coffee, while "o" selects Tea House because it comes
	 * first.
	 */
	private void searchKeyword(String keyword) {
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				ShopAddressEntity address = list.get(i);
				if (address != null && !TextUtils.isEmpty(address.shops_name) && address.shops_name.contains(keyword)) {
					showInfoWindow(address);
					setCenter(new LatLng(DoubleParser.parseDoubleSafe(address.latitude), DoubleParser.parseDoubleSafe(address.longitude)));
					return;
				}
				if (address != null && !TextUtils.isEmpty(address.shops_address) && address.shops_address.contains(keyword)) {
					showInfoWindow(address);
					setCenter(new LatLng(DoubleParser.parseDoubleSafe(address.latitude), DoubleParser.parseDoubleSafe(address.longitude)));
					return;
				}
			}
		}
	}

	/**
	 * Keys are read exactly as stored, including "lontitude"; missing keys default to "0", giving
	 * LatLng(0, 0).
	 */
	private LatLng getCenterLatLng() {
		double latitude = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPrefs().getString("latitude", "0"));
		double longitude = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPrefs().getString("lontitude", "0"));
		LatLng latlng = new LatLng(latitude, longitude);
		return latlng;
	}

	/**
	 * 对地图状态的操作
	 */
	private void setCenter(LatLng latlng) {
		// Every call resets the zoom to 18, so recentering also undoes any zoom the user has made.
		MapStatusUpdate statuUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latlng).zoom(18).build());
		mBaiduMap.setMapStatus(statuUpdate);
	}

	/**
	 * 添加点标识
	 */
	private Marker addMarker(LatLng latlng) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		MarkerOptions options = new MarkerOptions().position(latlng).icon(bitmap);
		// addOverlay returns an Overlay, and marker options produce a Marker, so the cast holds.
		return (Marker) mBaiduMap.addOverlay(options);
	}

	/**
	 * 显示InfoWindow
	 */
	private void showInfoWindow(final ShopAddressEntity entity) {
		// A fresh popup view is built for each call.
		View layout = LayoutInflater.from(this).inflate(R.layout.popup_baidumap, null);
		((TextView) layout.findViewById(R.id.name)).setText(entity.shops_name);
		// shops_address holds JSON; when parsing yields null, the address line shows only its
		// label.
		ShopAddressJsonEntity addressEntity = GsonUtil.fromJson(entity.shops_address, ShopAddressJsonEntity.class);
		((TextView) layout.findViewById(R.id.address)).setText("地址：" + (addressEntity != null ? addressEntity.address : ""));
		((TextView) layout.findViewById(R.id.mobile)).setText("电话：" + (!TextUtils.isEmpty(entity.contact_phone) ? entity.contact_phone : ""));
		layout.findViewById(R.id.route).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is read at click time, so the route starts from the newest saved
				// location rather than where the user was when the window opened.
				double latitude = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPrefs().getString("latitude", "0"));
				double longitude = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPrefs().getString("lontitude", "0"));
				LatLng mylatlng = new LatLng(latitude, longitude);
				LatLng shoplatlng = new LatLng(DoubleParser.parseDoubleSafe(entity.latitude), DoubleParser.parseDoubleSafe(entity.longitude));
				openNativeBaiduMap(mylatlng, shoplatlng);
			}
		});
		// 定义用于显示该InfoWindow的坐标点
		LatLng latlng = new LatLng(DoubleParser.parseDoubleSafe(entity.latitude), DoubleParser.parseDoubleSafe(entity.longitude));
		// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
		InfoWindow mInfoWindow = new InfoWindow(layout, latlng, (int) (-30 * (CommonUtils.getDensity())));
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * 调用本地地图导航
	 * 
	 * @param mylatlng
	 * @param shoplatlng
	 */
	private void openNativeBaiduMap(LatLng mylatlng, LatLng shoplatlng) {
		// The package check catches a missing app, and the exception catches an app too old to
		// plan routes; both lead to the same install prompt.
		if (!AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
			showDialog();
		} else {
			try {
				BaiduMapRoutePlan.openBaiduMapDrivingRoute(new RouteParaOption().startPoint(mylatlng).endPoint(shoplatlng), this);
			} catch (BaiduMapAppNotSupportNaviException e) {
				showDialog();
				e.printStackTrace();
			}
		}
	}

	private void showDialog() {
		// The dialog cannot be cancelled, so it closes only through one of its two buttons;
		// confirming opens the Baidu Map download.
		new AlertDialog.Builder(this).setCancelable(false).setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(BaiduMapActivity.this);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 驾车线路搜索
	 * 
	 * @param mylatlng
	 * @param shoplatlng
	 */
	private void drivingSearch(LatLng mylatlng, LatLng shoplatlng) {
		// Dismissed first thing in handleRouteResult, whatever the result.
		showProgressDialog(R.string.loading);
		PlanNode mStartNode = PlanNode.withLocation(mylatlng);
		PlanNode mEndNode = PlanNode.withLocation(shoplatlng);
		// Each search creates its own RoutePlanSearch with its own listener.
		RoutePlanSearch mRoutePlanSearch = RoutePlanSearch.newInstance();
		mRoutePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult arg0) {
			}

			private void handleRouteResult(DrivingRouteResult arg0) {
				hideProgressDialog();
				// A null result or any error code other than NO_ERROR ends with a toast.
				if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
					showToast("抱歉，未找到结果");
					return;
				}

				if (arg0.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)
					return;
				// Only one route overlay is kept on the map at a time.
				if (overlay != null) {
					overlay.removeFromMap();
				}

				overlay = new MapRouteOverlay(mBaiduMap);
				// Only the first route line of the result is drawn, and the map then zooms to fit
				// it.
				overlay.setData(arg0.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
				// Exceptions while drawing the route are printed and swallowed, so a bad result
				// cannot crash the callback.
				try {
					handleRouteResult(arg0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(mStartNode).to(mEndNode));
	}

	/**
	 * 更新当前位置图标
	 */
	private void refreshMyLocation() {
		double latitude = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPrefs().getString("latitude", "0"));
		double longitude = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPrefs().getString("lontitude", "0"));
		// Direction defaults to 0 when no heading has been saved.
		float direction = PrefsManager.getInstance().getPrefs().getFloat("direction", 0.0f);
		MyLocationData locData = new MyLocationData.Builder().direction(direction).latitude(latitude).longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver and LocationService run only while the activity is in the foreground;
		// onPause undoes both in reverse order.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_LOCATION");
		registerReceiver(receiver, filter);
		startService(new Intent(this, LocationService.class).putExtra("keep", true));
	}

	@Override
	public void onPause() {
		// Stopping the service before unregistering means no new location broadcasts are sent for
		// a receiver that is going away.
		stopService(new Intent(this, LocationService.class));
		unregisterReceiver(receiver);
		super.onPause();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter already limits the action; the check repeats it before redrawing from
			// preferences.
			if (intent != null && intent.getAction().equals("com.selberix.b2bapp.ACTION_LOCATION")) {
				refreshMyLocation();
			}
		}
	};

	/**
	 * Driving route overlay with the app's own start and end icons.
	 */
	class MapRouteOverlay extends DrivingRouteOverlay {
		public MapRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the action bar back button is handled, and it closes the activity.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		}
	}

}
