/*
 * Lets the user pick an address on a Baidu map. The map opens centred on the location saved in
 * preferences, with a pin held at the map centre, and each time a pan or zoom ends the centre is
 * reverse-geocoded and its nearby places fill the list. Typing in the toolbar field instead runs a
 * 1000 m keyword search around the saved location into the same list. Tapping a list row
 * reverse-geocodes that place, saves its details as JSON in preferences and returns them to the
 * caller with result code 11. While the screen is resumed, a location service runs and its
 * broadcasts redraw the my-location dot from preferences.
 */
package com.elvelin.framework.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.PrefsManager;
import com.elvelin.framework.map.adapter.PoiAdapter;
import com.elvelin.framework.service.LocationService;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selberix.b2bapp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assigns the mMapView and mBaiduMap fields inherited from MapActivity and uses its
 * progress-dialog helpers.
 */
public class BaiduMapGeoActivity extends MapActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Both the reverse-geocode path and the keyword-search path clear and refill this adapter's
	 * list, so the rows shown are those of whichever callback arrived last.
	 */
	private PoiAdapter adapter;
	private EditText keywordText;
	private ListView mListView;
	/**
	 * Centre pin, created once in onCreate and moved on every map-status change so it stays at the
	 * map centre.
	 */
	private Marker marker;
	private ImageView mylocation;
	
	/**
	 * On the location action it redraws the dot from preferences; nothing is read from the
	 * intent's extras.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction().equals("com.selberix.b2bapp.ACTION_LOCATION")){
				refreshMyLocation();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumapgeo);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// The toolbar shows this inflated custom view instead of a title, so the back, clear and
		// search views looked up below come from that layout.
		View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(mActionBarView, lp);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_del).setOnClickListener(this);
		findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_option).setVisibility(View.GONE);
		findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);
		findViewById(R.id.option_search_icon).setVisibility(View.INVISIBLE);
		
		Drawable drawable= getResources().getDrawable(R.drawable.ico_address_grey_1);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		((EditText) findViewById(R.id.option_search)).setCompoundDrawables(drawable, null, null, null);
		((EditText) findViewById(R.id.option_search)).setHint("请输入您的联系（店铺）地址");
		keywordText = (EditText) findViewById(R.id.option_search);
		mylocation = (ImageView) findViewById(R.id.mylocation);
		
		
		// These inherited fields must be set before any helper below touches the map.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		adapter = new PoiAdapter(this);
		mListView.setAdapter(adapter);
		
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		
		// With overlook and rotation off, the map stays flat and north-up, so the user can only
		// pan and zoom the centre target.
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
		
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		
		// Needed so setMyLocationData in refreshMyLocation draws the dot.
		mBaiduMap.setMyLocationEnabled(true);
		
		// Startup order: centre the map, drop the pin there, fill the list for that point, then
		// draw the dot.
		LatLng center = getCenterLatLng();
		setCenter(center);
		
		addCenterMarker(center);
		reverseGeoCode(center);
		refreshMyLocation();
		
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
		{

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus)
			{
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus)
			{
				// Runs after each pan or zoom ends, starting a fresh lookup with a new GeoCoder
				// every time.
				reverseGeoCode(mapStatus.target);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus)
			{
				// Keep the center marker on the map center while dragging
				if(marker != null && marker.isVisible()){
					marker.setPosition(mapStatus.target);
				}

			}
		});

		keywordText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text is ignored and the list keeps its rows. Any other
				// edit searches with the trimmed text, so " cafe " searches for "cafe".
				String key = s.toString();
				if(TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())){
					return;
				}
				searchNearby(key.trim());
			}
		});
		
		mylocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-reads the saved location on each tap, so it reflects the latest stored value,
				// then recentres at zoom 18 and refreshes the list.
				LatLng llNow = getCenterLatLng();
				setCenter(llNow);
				reverseGeoCode(llNow);
			}
		});
	};
	
	/**
	 * Reads the preference keys "latitude" and "lontitude" as strings. An unset key falls back to
	 * "0" before DoubleParser.parseDoubleSafe converts it.
	 */
	private LatLng getCenterLatLng(){
		double lat = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPreferences().getString("latitude", "0"));
		double lon = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPreferences().getString("lontitude", "0"));
		LatLng llA = new LatLng(lat, lon);
		return llA;
	}
	
	private void setCenter(LatLng llA){
		// Sets the status directly at a fixed zoom of 18, so any zoom the user had chosen is
		// reset.
		MapStatusUpdate msUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(llA).zoom(18).build());
		mBaiduMap.setMapStatus(msUpdate);
	}
	
	private void addCenterMarker(LatLng ll){
		marker = addMarker(ll);
	}
	
	private Marker addMarker(LatLng ll){
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		MarkerOptions option = new MarkerOptions().position(ll).icon(bitmap);
		// Adds a pin overlay with the gcoding icon. The cast holds because MarkerOptions produce a
		// Marker overlay.
		return (Marker) mBaiduMap.addOverlay(option);
	}
	
	private void refreshMyLocation(){
		double lat = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPreferences().getString("latitude", "0"));
		double lon = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPreferences().getString("lontitude", "0"));
		// The bearing comes from the "direction" float, or 0 when unset. The dot therefore shows
		// the saved point, not a live fix.
		float bearing = PrefsManager.getInstance().getPreferences().getFloat("direction", 0);
		MyLocationData data = new MyLocationData.Builder().direction(bearing).latitude(lat).longitude(lon).build();
		mBaiduMap.setMyLocationData(data);
	}
	
	/**
	 * Clears the list and shows the spinner at once. The callback then hides the spinner and fills
	 * the list with the point's nearby places, or leaves it empty when the result is null or has
	 * an error.
	 */
	private void reverseGeoCode(LatLng ll){
		adapter.getList().clear();
		adapter.notifyDataSetChanged();
		findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		// Each call makes a new GeoCoder with its own listener, and earlier lookups are not
		// cancelled.
		GeoCoder mReverseGeo = GeoCoder.newInstance();
		mReverseGeo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoResult)
			{
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
				// Exceptions raised while filling the list are printed and dropped inside the
				// callback.
				try{
					applyResult(result);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			private void applyResult(ReverseGeoCodeResult result){
				findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
				adapter.getList().clear();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					
				} else {
					List<PoiInfo> pois = result.getPoiList();
					if (pois != null) {
						// The address detail is handed to the adapter only when a POI list is
						// present. On an error the adapter keeps whatever detail it had before.
						adapter.setAddressDetail(result.getAddressDetail());
						adapter.getList().addAll(pois);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		mReverseGeo.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}
	
	private void searchNearby(String key){
		// With no saved "city", the method returns before touching the list, so typing does
		// nothing.
		if(TextUtils.isEmpty(PrefsManager.getInstance().getPreferences().getString("city", null))){
			return;
		}
		
		adapter.getList().clear();
		adapter.notifyDataSetChanged();
		findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		
		PoiSearch mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener()
		{
			@Override
			public void onGetPoiResult(PoiResult result)
			{
				findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
				adapter.getList().clear();
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					
				} else {
					// Holds only the first page of matches, because pageNum(0) is requested below.
					List<PoiInfo> pois = result.getAllPoi();
					if (pois != null) {
						adapter.getList().addAll(pois);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result)
			{
			}
		});
		// The search is centred on the saved location, not the map centre, so panning does not
		// change where keyword results come from.
		double lat = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPreferences().getString("latitude", "0"));
		double lon = DoubleParser.parseDoubleSafe(PrefsManager.getInstance().getPreferences().getString("lontitude", "0"));
		LatLng llA = new LatLng(lat, lon);
		// The radius is in metres, so only places within 1000 m that match the keyword are
		// returned.
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption().location(llA)
		.keyword(key).radius(1000).pageNum(0);
		
		mPoiSearch.searchNearby(nearbySearchOption);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_LOCATION");
		// Receiver registration and the service start are paired with the unregister and stop in
		// onPause, so location updates run only while this screen is in front.
		registerReceiver(receiver, filter);
		
		startService(new Intent(this, LocationService.class).putExtra("keep", true));
	}

	@Override
	public void onPause() {
		stopService(new Intent(this, LocationService.class));
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// Back also returns code 11, with no data intent. The caller can tell it apart from a
			// pick only by the missing data.
			setResult(11);
			finish();
			break;
		case R.id.option_del:
			// Clearing the field fires afterTextChanged with empty text, which returns early, so
			// the list stays as it was.
			keywordText.getText().clear();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's current list, which either lookup path may have
		// refilled since it was last drawn.
		PoiInfo info = adapter.getList().get(position);
		reverseGeoCode(info.name, info.location.latitude, info.location.longitude);
	}
	
	// Resolves the chosen place, stores it and returns it to the caller
	private void reverseGeoCode(final String name, double lat, double lon){
		// Unlike the one-argument overload, this shows a modal dialog instead of the list spinner.
		// The name comes from the tapped place, not from the geocoder.
		showProgressDialog(R.string.loading);
		GeoCoder mReverseGeo = GeoCoder.newInstance();
		mReverseGeo.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoResult)
			{
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
			{
				try{
					applyResult(result);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			private void applyResult(ReverseGeoCodeResult result){
				hideProgressDialog();
				// The coordinates returned below come from the geocode result, not from the lat
				// and lon passed in.
				ReverseGeoCodeResult.AddressComponent comp = result.getAddressDetail();
				Intent dataIntent = new Intent();
				// Null or empty strings become "", so the caller never receives null for these
				// extras.
				dataIntent.putExtra("province", TextUtils.isEmpty(comp.province) ? "" : comp.province);
				dataIntent.putExtra("city", TextUtils.isEmpty(comp.city) ? "" : comp.city);
				dataIntent.putExtra("district", TextUtils.isEmpty(comp.district) ? "" : comp.district);
				dataIntent.putExtra("name", TextUtils.isEmpty(name) ? "" : name);
				dataIntent.putExtra("address", TextUtils.isEmpty(result.getAddress()) ? "" : result.getAddress());
				dataIntent.putExtra("latitude", result.getLocation().latitude);
				dataIntent.putExtra("longitude", result.getLocation().longitude);
				try {
					// The same fields are saved as JSON under a preferences key. The name goes
					// under "titile", and the street name and number are added here but not to the
					// intent.
					JSONObject json = new JSONObject();
					json.put("province", TextUtils.isEmpty(comp.province) ? "" : comp.province);
					json.put("city", TextUtils.isEmpty(comp.city) ? "" : comp.city);
					json.put("district", TextUtils.isEmpty(comp.district) ? "" : comp.district);
					json.put("titile", TextUtils.isEmpty(name) ? "" : name);
					json.put("address", TextUtils.isEmpty(result.getAddress()) ? "" : result.getAddress());
					json.put("latitude", result.getLocation().latitude);
					json.put("longitude", result.getLocation().longitude);
					json.put("streetName", comp.street);
					json.put("streetNumber", comp.streetNumber);
					PrefsManager.getInstance().putString("dt_shanghu_lxrdd", json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setResult(11, dataIntent);
				finish();
			}
		});
		LatLng ll = new LatLng(lat, lon);
		mReverseGeo.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}
}
