/*
 * Lets the user pick a city and hands it back to the caller as a "keyword" extra with RESULT_OK,
 * then finishes. onCreate builds a list header holding a search box, the located city and two city
 * grids, then requests the city page from the store service. The reply fills both grids, a flat
 * list of cities under their initials, and the side bar index. The located city is read from the
 * application's global location data at start, and again whenever the location broadcast arrives
 * while the screen is resumed.
 */
package com.elvelin.framework.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.adapter.SwitchListAdapter;
import com.elvelin.framework.store.response.SwitchCityResponse;
import com.elvelin.framework.store.response.entity.CityEntity;
import com.elvelin.framework.store.response.entity.CityListEntity;
import com.elvelin.framework.store.response.entity.CityNameEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.SideBar;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SwitchCityActivity extends SuperActivity implements View.OnClickListener {
	
	/**
	 * Refreshes the located-city row when the location action arrives. It is registered in
	 * onResume and unregistered in onPause, so it only reacts while the screen is in the
	 * foreground.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null) return;
			if(intent.getAction().equals("com.selberix.b2bapp.ACTION_LOCATION")){
				initCurrentCity();
			}
		}
	};
	
	private EditText et_keyword;
	private ImageView clear;
	private TextView loc_city;
	private GridLayout grid_browse_city;
	private GridLayout grid_hot_city;
	private ListView mListView;
	private SideBar sideBar;
	private TextView dialog;
	private SwitchListAdapter adapter;
	
	/**
	 * Session user whose seller id goes into the city-page request; it is read in onCreate before
	 * getCityPage runs.
	 */
	private UserEntity userEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_city);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		toolbar.setLayoutParams(params);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		view.setBackgroundResource(R.drawable.dot_line_bottom);
		ActionBar.LayoutParams params2 = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
		getSupportActionBar().setCustomView(view, params2);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.store_nearby_switch);
		
		// The header is inflated without a parent and attached to the list later, so its views are
		// looked up through header rather than through the activity.
		View header = getLayoutInflater().inflate(R.layout.activity_switch_city_header, null);
		et_keyword = (EditText)header.findViewById(R.id.keyword);
		clear = (ImageView)header.findViewById(R.id.clear);
		loc_city = (TextView)header.findViewById(R.id.loc_city);
		clear.setOnClickListener(this);
		header.findViewById(R.id.layout_loc).setOnClickListener(this);
		grid_browse_city = (GridLayout)header.findViewById(R.id.grid_browse_city);
		grid_hot_city = (GridLayout)header.findViewById(R.id.grid_hot_city);
		mListView = (ListView)findViewById(android.R.id.list);
		sideBar = (SideBar)findViewById(R.id.sideBar);
		dialog = (TextView)findViewById(R.id.dialog);
		
		// Passing false keeps the header from acting as a clickable item. The header also shifts
		// every list position by one, which the item click and side bar handlers correct for.
		mListView.addHeaderView(header, null, false);
		
		et_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear button is shown only while the trimmed text is non-empty; whitespace
				// alone counts as empty.
				if(arg0==null || TextUtils.isEmpty(arg0.toString().trim())){
					clear.setVisibility(View.GONE);
				}else{
					clear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. An empty query just hides the keyboard and
				// keeps the screen open, while a non-empty one is returned as the keyword.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = et_keyword.getText().toString().trim();
					if(TextUtils.isEmpty(keyword)){
						AppUtils.hideKeyboard(SwitchCityActivity.this);
					}else{
						et_keyword.setText("");
						AppUtils.hideKeyboard(SwitchCityActivity.this);
						Intent data = new Intent();
						data.putExtra("keyword", keyword);
						setResult(RESULT_OK, data);
						finish();
					}
				}
				// Returning false leaves the editor's own handling of the action in place.
				return false;
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent data = new Intent();
				// the click position counts the header view
				data.putExtra("keyword", adapter.getList().get(arg2 - mListView.getHeaderViewsCount()).city_name);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The first side bar entry is the fixed label added ahead of the initials, and it
				// scrolls back to position 0, the header with the grids.
				if(s.equals(sideBar.getA_Z().get(0))){
					mListView.setSelection(0);
					return;
				}
				// Otherwise the list jumps to the first city with that initial, with +1 skipping
				// the single header; for example, a first match at adapter index 5 becomes list
				// position 6. An initial with no city returns -1 and leaves the list where it is.
				int position = adapter.getPositionForSelection(s);
				if (position != -1) {
					mListView.setSelection(position + 1);
				}
			}
		});
		
		userEntity = UserSessionHelper.getUser();
		
		initCurrentCity();
		
		getCityPage();
	}
	
	/**
	 * Shows the located name, or an error text when the location or its name is missing or blank.
	 * The tag records which case applied, and onClick returns the located city only when the tag
	 * is true.
	 */
	private void initCurrentCity() {
		CityLocation location = MaisidiApplication.getGlobalData().getLocationData().getValue();
		String city = location != null ? location.name : null;
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(city.trim())) {
			loc_city.setTag(true);
			loc_city.setText(city);
			loc_city.setTextColor(getResources().getColor(R.color.orange_red));
		} else {
			loc_city.setTag(false);
			loc_city.setText(R.string.store_nearby_switch_loc_error);
			loc_city.setTextColor(getResources().getColor(R.color.black_custom4));
		}
	}

	/**
	 * Posts a get_city_page request for the session seller and fills the screen from the reply. A
	 * progress dialog stays up until the callback runs; a failure while building the request is
	 * only printed.
	 */
	private void getCityPage() {
		try {
			showProgressDialog(R.string.loading);

			JSONObject obj = new JSONObject();
			obj.put("YngStoreAction", "get_city_page");
			obj.put("seller_id", userEntity.getSeller_id());

			AsyncHttpUtils.postXml(obj.toString(), ApiConfig.storeMainMethod, ApiConfig.yngStoreServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int statusCode, String responseBody, Throwable error) {
					// The dialog is hidden before parsing, so a parse failure, which is caught and
					// printed below, still removes it.
					hideProgressDialog();

					try {
						parseCityResponse(responseBody);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// A reply counts as success only when Code equals "0000". Otherwise its Message is
				// toasted, or the generic request error if there is no message.
				private void parseCityResponse(String result) {
					SwitchCityResponse response = GsonUtils.fromJson3(result, SwitchCityResponse.class);
					if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
						if(response.Data.browse_city!=null){
							addCityGrid(grid_browse_city, response.Data.browse_city);
						}
						if(response.Data.hot_city!=null){
							addCityGrid(grid_hot_city, response.Data.hot_city);
						}
						// Flattens the grouped lists into one list, copying each city together
						// with its group's initials so the adapter can draw a heading wherever the
						// initials change. initialsList keeps the group order for the side bar.
						// For example, groups A:[x,y] and B:[z] give the rows (A,x), (A,y), (B,z)
						// and the initials A, B.
						List<CityEntity> list = new ArrayList<CityEntity>();
						List<String> initialsList = new ArrayList<String>();
						for (CityListEntity listEntity : response.Data.city) {
							initialsList.add(listEntity.initials);
							for(CityEntity entity : listEntity.city){
								CityEntity item = new CityEntity();
								item.initials = listEntity.initials;
								item.city_name = entity.city_name;
								item.city_code = entity.city_code;
								list.add(item);
							}
						}
						
						// The item click and side bar handlers read the list through this field,
						// so they rely on it being set here.
						adapter = new SwitchListAdapter(SwitchCityActivity.this, list);
						mListView.setAdapter(adapter);
						
						// The side bar entries are rebuilt as the fixed label followed by the
						// group initials. postInvalidate then requests a redraw.
						sideBar.getA_Z().clear();
						sideBar.getA_Z().add("热");
						sideBar.getA_Z().addAll(initialsList);
						sideBar.postInvalidate();
					} else if (response != null && !TextUtils.isEmpty(response.Message)) {
						showToast(response.Message);
					} else {
						showToast(R.string.requesterror);
					}
				}
				
				// Adds one cell per city, three to a row, each a third of the screen width and
				// 38dp high. Cell i goes to row i/3+1 and column i%3, which leaves row 0 free; for
				// example, i=4 lands in row 2, column 1.
				private void addCityGrid(GridLayout grid, List<CityNameEntity> list){
					int width = AppUtils.getScreenSize()[0];
					float density = AppUtils.getScreenDensity();
					for(int i=0; i<list.size(); i++){
						View view = getLayoutInflater().inflate(R.layout.activity_switch_city_grid_item, null);
						GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
						lp.width = width/3;
						lp.height = (int)(38*density);
						lp.setGravity(Gravity.CENTER);
						lp.rowSpec = GridLayout.spec(i/3+1);
						lp.columnSpec= GridLayout.spec(i%3);
						
						final CityNameEntity cityName = list.get(i);
						TextView name = (TextView)view.findViewById(R.id.name);
						name.setText(cityName.name);
						name.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A blank name does nothing; any other name is returned trimmed as
								// the keyword.
								if(TextUtils.isEmpty(cityName.name) || TextUtils.isEmpty(cityName.name.trim())) return;
								Intent data = new Intent();
								data.putExtra("keyword", cityName.name.trim());
								setResult(RESULT_OK, data);
								finish();
							}
						});
						grid.addView(view, lp);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering here, paired with unregistering in onPause, keeps the two calls balanced
		// across every pause and resume.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_LOCATION");
		registerReceiver(receiver, filter);
	}
	
	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.clear:
			et_keyword.setText("");
			break;
		case R.id.layout_loc:
			// Only a located city, marked by a true tag from initCurrentCity, is returned; the
			// error text cannot be picked. A null tag is treated as not located.
			if(loc_city.getTag()==null || !(Boolean)loc_city.getTag()) return;
			Intent data = new Intent();
			data.putExtra("keyword", loc_city.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

}
