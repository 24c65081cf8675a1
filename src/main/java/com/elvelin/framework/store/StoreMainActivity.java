/*
 * Shows the store home screen with two tabs: an expandable list of store groups for the user's
 * city, and a "nearby" panel of favourite and nearby stores that is rebuilt from scratch on each
 * load. The radio group decides which view is visible and which request to send; both requests
 * post JSON built from the logged-in seller's id. The list view's tag records whether the main
 * page is already loaded, so the list is fetched only once. A keyword returned by
 * SwitchCityActivity replaces the located city for later nearby searches.
 */
package com.elvelin.framework.store;

import android.graphics.drawable.Animatable;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.group.entity.GroupShareEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.share2.ShareItem;
import com.elvelin.framework.store.adapter.StoreMainAdapter;
import com.elvelin.framework.store.response.StoreMainResponse;
import com.elvelin.framework.store.response.StoreNearResponse;
import com.elvelin.framework.store.response.entity.StoreEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.AsyncHttpUtils.OnResponseListener;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click handler for the back button and the city switcher, and routes the clear
 * and location-error cases through the same switch.
 */
public class StoreMainActivity extends SuperActivity implements OnClickListener
{

	/**
	 * Its tag is null before the first load, true while a main-page request is running or after
	 * one succeeds, and false after a request ends without success.
	 */
	ExpandableListView   mListView;
	StoreMainAdapter     adapter;
	SimpleDraweeView     map;
	/**
	 * Its tag holds the share info from the last successful main-page response and stays null
	 * until then.
	 */
	ImageView     share;
	
	private RadioGroup   rg_nearby;
	private NestedScrollView scrollView_nearby;
	private ImageView    clear;
	private EditText     et_keyword;

	private TextView     collection_store_title,near_store_title;	
	private LinearLayout collection_store_layout,near_store_layout,near_store_error_layout,near_store_empty_layout;	
	
	/**
	 * Set only by onActivityResult; when non-empty it is used for nearby searches instead of the
	 * located city.
	 */
	private String       keyword;
	/**
	 * Read once in onCreate; every request sends its seller id.
	 */
	private UserEntity userEntity;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_store_main);
        Toolbar toolbar=(Toolbar)this.findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams mToolbarParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar.setLayoutParams(mToolbarParams);
		this.setSupportActionBar(toolbar);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionbar = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
		customActionbar.setBackgroundResource(R.drawable.dot_line_bottom);
		this.getSupportActionBar().setCustomView(customActionbar, params);
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView)this.findViewById(R.id.actionbar_title)).setText(R.string.store_nearby);
		
		et_keyword = (EditText) findViewById(R.id.keyword);
		clear = (ImageView) findViewById(R.id.clear);
		rg_nearby = (RadioGroup) findViewById(R.id.rg_nearby);
		mListView = (ExpandableListView)findViewById(android.R.id.list);
		scrollView_nearby=(NestedScrollView)findViewById(R.id.scrollView_nearby);
		
		collection_store_title=(TextView)findViewById(R.id.collection_store_title);
		near_store_title=(TextView)findViewById(R.id.near_store_title);
		
		collection_store_layout=(LinearLayout)findViewById(R.id.collection_store_layout);
		near_store_layout=(LinearLayout)findViewById(R.id.near_store_layout);
		near_store_error_layout=(LinearLayout)findViewById(R.id.near_store_error_layout);
		near_store_empty_layout=(LinearLayout)findViewById(R.id.near_store_empty_layout);
		
		
		// The watcher only toggles the clear icon; searching happens on the keyboard's search
		// action.
		et_keyword.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
				
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
				
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Whitespace counts as empty, so typing "   " keeps the clear icon hidden.
				if(s == null || TextUtils.isEmpty(s.toString().trim()))
				{
					clear.setVisibility(View.GONE);
				}
				else
				{
					clear.setVisibility(View.VISIBLE);
				}
			}
			
		});
		et_keyword.setOnEditorActionListener(new OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Other editor actions pass through untouched. An empty keyword only hides the
				// keyboard. Otherwise the search screen opens, and the field is cleared, which
				// also hides the clear icon through the watcher.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					
					String keyword = et_keyword.getText().toString().trim();
					if(TextUtils.isEmpty(keyword)){
						AppUtils.hideKeyboard(StoreMainActivity.this);
					}else{
						startActivity(new Intent(StoreMainActivity.this,StoreSearchActivity.class).putExtra("keyword", keyword));
						et_keyword.setText("");
						AppUtils.hideKeyboard(StoreMainActivity.this);
					}
				}
				// Returning false leaves the event unconsumed, so the editor's default action
				// handling still runs.
				return false;
			}
			
		});
		mListView.setGroupIndicator(null);
		// Returning true consumes every group click, so groups cannot be collapsed by tapping; the
		// success handler expands them all instead.
		mListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return true;
			}
		});
		mListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Looks up the tapped store as the child list of the group at groupPosition, then
				// passes it to the detail screen.
				StoreEntity entity = adapter.getList().get(groupPosition).store.get(childPosition);
				startActivity(new Intent(StoreMainActivity.this,StoreDetailActivity.class).putExtra("entity", entity));
				return false;
			}
		});
		
		View mHeaderView = this.getLayoutInflater().inflate(R.layout.activity_store_main_header, null);
		
		map = (SimpleDraweeView)mHeaderView.findViewById(R.id.map);
		share = (ImageView)mHeaderView.findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The click does nothing until a successful load has stored a GroupShareEntity in
				// the tag.
				if(share.getTag() == null)
					return;
				
				if(!(share.getTag() instanceof GroupShareEntity))
					return;
				
				GroupShareEntity entity = (GroupShareEntity)share.getTag();
				if(entity == null)
					return;
				
				ShareItem shareItem = new ShareItem(entity.share_content, entity.share_title, entity.share_url, entity.user_name, entity.password_path, entity.share_img, 0);					

				ShareHelper.showShareDialog(shareItem, getSupportFragmentManager());
			}
		});
		
		// The header holds the map image and share button, so they scroll with the list.
		mListView.addHeaderView(mHeaderView);
		adapter = new StoreMainAdapter(this);
		mListView.setAdapter(adapter);
		userEntity = UserSessionHelper.getUser();
		findViewById(R.id.option_text).setVisibility(View.VISIBLE);
		findViewById(R.id.option_text).setOnClickListener(this);
		Drawable drawable = getResources().getDrawable(R.drawable.ico_nearby_address_red);//定位icon
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		Drawable arrow = getResources().getDrawable(R.drawable.ico_nearby_address_arrow);//箭头 icon
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		((TextView)findViewById(R.id.option_text)).setCompoundDrawables(drawable, null, arrow, null);
		// The city is read once here and captured by the radio listener, so every main-page
		// request from this screen sends this value.
		CityLocation cityLocation = MaisidiApplication.getGlobalData().getCityLocation().getValue();
		String city = cityLocation == null?null:cityLocation.name;
		((TextView)findViewById(R.id.option_text)).setText(TextUtils.isEmpty(city)?getString(R.string.store_nearby_switch):city);
		
		rg_nearby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.rbtn_all){
					mListView.setVisibility(View.VISIBLE);
					scrollView_nearby.setVisibility(View.GONE);
					if(mListView.getTag()!=null){
						// A true tag means a load is running or has succeeded, so selecting this
						// tab again sends no new request.
						boolean mTag=(boolean) mListView.getTag();
						if(mTag){
							return;
						}
					}
					// Set before sending so a repeated selection during the request is ignored.
					mListView.setTag(true);
					getMainPage(TextUtils.isEmpty(city)?"":city);
				}else{
					refreshNearBy();
				}
			}
		});
		
		// Callers can open the screen on the nearby tab with the boolean extra "nearby".
		boolean nearby = this.getIntent().getBooleanExtra("nearby", false);
		// Runs after the listener is registered, so a change of selection here triggers the
		// matching load.
		rg_nearby.check(nearby?R.id.rbtn_nearby:R.id.rbtn_all);
	}
	/**
	 * Shows the nearby panel and searches by keyword first, then by the located city. With no
	 * location at all, for example a null CityLocation giving three empty strings, the error title
	 * and layout are shown and no request is made.
	 */
	private void refreshNearBy() {
		scrollView_nearby.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);

		if(!TextUtils.isEmpty(keyword)){					
			near_store_title.setVisibility(View.GONE);
			near_store_error_layout.setVisibility(View.GONE);
			getNearStore(keyword);
		}else{
			CityLocation cityLocation = MaisidiApplication.getGlobalData().getCityLocation().getValue();

			String province=cityLocation != null ?cityLocation.province:"";//省
			String city=cityLocation != null ?cityLocation.name:"";//市
			String area=cityLocation != null ?cityLocation.city:"";//区

			if(TextUtils.isEmpty(province)&&TextUtils.isEmpty(city)&&TextUtils.isEmpty(area)){//定位失败
				near_store_title.setVisibility(View.VISIBLE);
				near_store_error_layout.setVisibility(View.VISIBLE);
			}else{//定位成功
				near_store_title.setVisibility(View.GONE);
				near_store_error_layout.setVisibility(View.GONE);
				// Only the city name is sent, although province and area are read for the failure
				// check.
				getNearStore(city);//市级搜索
			} 
		} 
	}
	/**
	 * Posts a get_main_page request for the given city (empty string when unknown). On code "0000"
	 * it fills the share tag, header map and grouped store list; otherwise it toasts the server
	 * message or a generic error.
	 */
	private void getMainPage(String city){
		try {
			
			showProgressDialog(R.string.loading);
			JSONObject req_json = new JSONObject();
			req_json.put("YngStoreAction", "get_main_page");
			req_json.put("city", city);
			req_json.put("seller_id", userEntity.getSeller_id());
			
			AsyncHttpUtils.postXml(req_json.toString(), ApiConstants.storeMainMethod, ApiConstants.yngStoreServiceUrl, new OnResponseListener(){

				@Override
				public void onResponse(int statusCode, String response, Throwable error)
				{
					// Cleared before parsing, so a failed or unparsable response lets the next
					// selection of the tab retry.
					mListView.setTag(false);
					hideProgressDialog();
					try
					{
						handleResponse(response);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				private void handleResponse(String response)
				{
					
					// The parse runs inside onResponse's try, so a malformed body is printed and
					// the screen stays as it is.
					StoreMainResponse resp = GsonUtils.fromJson3(response,StoreMainResponse.class);
					if(resp!=null&&!TextUtils.isEmpty(resp.Code)&&resp.Code.equals("0000")){
						mListView.setTag(true);
						share.setTag(resp.Data.share_info);
						// The map's height is set only once the image's real size is known.
						ImageLoader2.loadImage(map, resp.Data.share_info.img, new BaseControllerListener()
						{
							@Override
							public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable)
							{
								// onImageInfoSet is not a library override; it is called here
								// after casting the untyped image info.
								onImageInfoSet(id,(ImageInfo)imageInfo,animatable);
							}
							public void onImageInfoSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable)
							{
								super.onFinalImageSet(id, imageInfo, animatable);

								if(imageInfo == null)
									return;

								int width = imageInfo.getWidth();
								int height = imageInfo.getHeight();

								resizeMap(map, width, height);
							}

						});
						// Responses are appended to the adapter's list; the list is never cleared
						// here.
						adapter.getList().addAll(resp.Data.store);
						adapter.notifyDataSetChanged();
						// Expands every group because group clicks are consumed and could not open
						// them.
						for(int i=0;i<adapter.getList().size();i++){
							mListView.expandGroup(i);
						}
					}else{
						if(resp!=null&&!TextUtils.isEmpty(resp.Message)){
							showToast(resp.Message);
						}else{
							showToast(R.string.requesterror);
						}					
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The parameter is sent as the request's "keyword" and may be either a switched keyword or a
	 * city name. Each section is hidden first and shown again only if the response has rows for
	 * it; an empty nearby list shows the empty layout.
	 */
	private void getNearStore(String city){
		try {
			
			showProgressDialog(R.string.loading);
			JSONObject req_json = new JSONObject();
			req_json.put("YngStoreAction", "get_near_store");
			req_json.put("keyword", city);
			req_json.put("seller_id", userEntity.getSeller_id());
			
			AsyncHttpUtils.postXml(req_json.toString(), ApiConstants.storeMainMethod, ApiConstants.yngStoreServiceUrl, new OnResponseListener(){

				@Override
				public void onResponse(int statusCode, String response, Throwable error)
				{
					hideProgressDialog();
					try
					{
						handleResponse(response);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				private void handleResponse(String response)
				{
					
					StoreNearResponse resp = GsonUtils.fromJson3(response,StoreNearResponse.class);
					if(resp!=null&&!TextUtils.isEmpty(resp.Code)&&resp.Code.equals("0000")){

						//初始化控件
						collection_store_title.setVisibility(View.GONE);
						collection_store_layout.setVisibility(View.GONE);
						near_store_title.setVisibility(View.GONE);
						near_store_layout.setVisibility(View.GONE);
						near_store_empty_layout.setVisibility(View.GONE);
						
						if(resp.Data.collection_store!=null&&resp.Data.collection_store.size()>0){
							collection_store_title.setVisibility(View.VISIBLE);
							collection_store_layout.setVisibility(View.VISIBLE);
							fillStoreLayout(collection_store_layout, resp.Data.collection_store);
						}else{
							collection_store_title.setVisibility(View.GONE);
							collection_store_layout.setVisibility(View.GONE);
						}
						if(resp.Data.near_store!=null&&resp.Data.near_store.size()>0){
							near_store_title.setVisibility(View.VISIBLE);
							near_store_layout.setVisibility(View.VISIBLE);
							fillStoreLayout(near_store_layout, resp.Data.near_store);
						}else{
							near_store_title.setVisibility(View.GONE);
							near_store_layout.setVisibility(View.GONE);
							near_store_empty_layout.setVisibility(View.VISIBLE);
						}
					}else{
						if(resp!=null&&!TextUtils.isEmpty(resp.Message)){
							showToast(resp.Message);
						}else{
							showToast(R.string.requesterror);
						}					
					}
				}
				// Clears the target layout first so repeated loads replace rows instead of
				// stacking them. Each row gets its own click listener carrying that row's store.
				private void fillStoreLayout(LinearLayout linearLayout,List<StoreEntity> list){

					//填充门店
					linearLayout.removeAllViews();
					for(int i=0;i<list.size();i++){
						
						final StoreEntity store=list.get(i);
						View nearby_child_view=StoreMainActivity.this.getLayoutInflater().inflate(R.layout.activity_store_main_child, null);
						
						TextView empty=(TextView)nearby_child_view.findViewById(R.id.empty);
						SimpleDraweeView store_logo=(SimpleDraweeView)nearby_child_view.findViewById(R.id.store_logo);
						TextView store_name=(TextView)nearby_child_view.findViewById(R.id.store_name);
						TextView address=(TextView)nearby_child_view.findViewById(R.id.address);
						TextView tel=(TextView)nearby_child_view.findViewById(R.id.tel);
						
						//初始化数据
						empty.setVisibility(i==0?View.GONE:View.VISIBLE);
						ImageLoader2.loadImage(store_logo,store.store_logo,77,58,true);
						store_name.setText(store.store_name);
						address.setText(StoreMainActivity.this.getString(R.string.address)+store.address);
						tel.setText(StoreMainActivity.this.getString(R.string.telephone)+store.tel+" ("+store.open_time+")");

						nearby_child_view.setOnClickListener(new OnClickListener(){
							
							@Override
							public void onClick(View v){
								StoreMainActivity.this.startActivity(new Intent(StoreMainActivity.this,StoreDetailActivity.class).putExtra("entity", store));	
							}
						});
						linearLayout.addView(nearby_child_view);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the image's aspect ratio at full screen width. For example, with a first screen size
	 * entry of 1080 and a 720x360 image, the height is 1080 / 720 * 360 = 540. The division is
	 * done in float before the int cast.
	 */
	final void resizeMap(SimpleDraweeView view, int imageW, int imageH)
	{
		LayoutParams l = view.getLayoutParams();
		l.width = LayoutParams.MATCH_PARENT;
		int s[] = AppUtils.getScreenSize();
		float hs = s[0];

		l.height = (int) (hs / imageW * imageH);
		view.setLayoutParams(l);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK)
			return;
		// A result without the "keyword" extra clears the keyword, so nearby searches fall back to
		// the located city.
		keyword=data.hasExtra("keyword")?data.getStringExtra("keyword"):null;
		((TextView)findViewById(R.id.option_text)).setText(keyword);
		
		// On the "all" tab only the label changes; the new keyword is applied when the nearby tab
		// is next selected.
		if(rg_nearby.getCheckedRadioButtonId()==R.id.rbtn_nearby){
			
			refreshNearBy();
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.clear:
			et_keyword.setText("");
			break;
		case R.id.near_store_error_layout://访问权限
			// Opens this app's system details page so the user can grant the location permission.
			startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).addCategory(Intent.CATEGORY_DEFAULT).setData(Uri.parse("package:"+getPackageName())));
			break;
		case R.id.option_text:
			// Its result arrives in onActivityResult, which acts only on RESULT_OK and does not
			// check the request code.
			startActivityForResult(new Intent(this, SwitchCityActivity.class), 1);
			break;
		}
	}


}
