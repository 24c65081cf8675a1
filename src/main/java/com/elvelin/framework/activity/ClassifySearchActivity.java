/*
 * Shows a two-pane category browser: a left list of top-level categories loaded from the goods
 * SOAP service and, for the selected category, a rotating banner pager and a grid of child
 * categories. onCreate reads the user and product URL extras, then CategoryMenuTask loads the
 * menu. Once the menu is parsed, the first entry becomes the selected category and
 * AdvertisementTask and ClassifyContentTask start together, both reading the shared field mInt as
 * their parent id. Tapping a menu row changes mInt and reruns the same two tasks. A banner tap
 * opens a web page or a goods detail screen, a grid tap opens the goods list, and a Timer turns
 * the pager every three seconds while more than one banner is shown.
 */
package com.elvelin.framework.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.adapter.ClassifyContentAdapter;
import com.elvelin.framework.adapter.ClassifyMenuAdapter;
import com.elvelin.framework.adapter.LooperIconAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.http.task.HomepageLogger;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.ClassifyContentEntity;
import com.elvelin.framework.myshop.entity.ClassifyImageEntiy;
import com.elvelin.framework.pickshopping.response.CategoryEntity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.MyGridView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the search bar and back icon, and as the LooperIconAdapter
 * callback for banner taps.
 */
public class ClassifySearchActivity extends SuperActivity implements View.OnClickListener, LooperIconAdapter.ClickOnImageViewItem {

	private LinearLayout mSkipSearch;
	private TextView mCancel;
	private ListView mMenuList;
	private MyGridView mContentGV;
	/**
	 * Only read by parseClassifyMenu, where the value 0 makes the first menu entry the initial
	 * category.
	 */
	private int mCurrentId = 0;
	private ClassifyMenuAdapter adapter;

	private UserEntity userEntity;
	private String producturl;
	/**
	 * Top-level categories in server order; menu row positions index straight into this list, so
	 * it must stay in step with the adapter built from it.
	 */
	private List<CategoryEntity> mList;

	private ViewPager mViewPager;
	private Timer timer;
	private TimerTask timerTask;
	private LooperIconAdapter IconAdapter;
	/**
	 * Child categories from the latest content response; grid positions index into it, and it is
	 * replaced as a whole on each successful load.
	 */
	private List<ClassifyContentEntity> classifyContentEntities;
	private ClassifyContentAdapter mContentAdapter;

	/**
	 * Covers the first load and is hidden by the banner or content callbacks; the bar below covers
	 * only the grid while a newly chosen category loads.
	 */
	private ContentLoadingProgressBar progressBar;
	private ContentLoadingProgressBar progress;
	/**
	 * Category id of the selected menu row; both per-category tasks read it as pid on their
	 * background threads, and it goes to the detail screen as parentid.
	 */
	private int mInt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_activity_search_tab);
		// Views must be bound before initData starts the menu task, whose callbacks use them.
		initView();
		initData();
		addListener();
	}

	private void initView() {
		mSkipSearch = findViewById(R.id.ll_classify_search);
		mCancel = findViewById(R.id.option_icon_back);
		mMenuList = findViewById(R.id.lv_list_menu);
		mContentGV = findViewById(R.id.classify_content_gv);
		mViewPager = findViewById(R.id.advertisement_vp);
		progressBar = findViewById(R.id.progressbar);
		progress = findViewById(R.id.progressbar_content);
		mList = new ArrayList<>(3);

		progressBar.setVisibility(View.VISIBLE);

	}

	private void initData() {
		Intent intent = getIntent();
		// Both extras are needed; getExtras returns null for an intent without extras, and
		// userEntity is used by every request.
		userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
		producturl = intent.getExtras().getString("producturl");


		showProgressDialog(R.string.loading);
		// The request runs off the main thread, and its result is handled in onMenuLoaded on the
		// UI thread.
		new CategoryMenuTask().execute(new Void[0]);

	}

	private void addListener() {
		mSkipSearch.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mContentGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassifyContentEntity entity = classifyContentEntities.get(position);
				ClassifySearchActivity.this.startActivity(new Intent(ClassifySearchActivity.this, GoodsListNewActivity.class)
						.putExtra("brand_id", entity.getId()).putExtra("name", entity.getName()));
				// Logged after the goods list is started; the codes are passed through as given.
				new HomepageLogger(ClassifySearchActivity.this).addHomepageLog("-21", entity.getId(), "", "-99");

			}
		});
		// 菜单点击事件
		mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped row before its content reloads.
				adapter.setCurrentPosition(position);
				adapter.notifyDataSetChanged();
				CategoryEntity categoryEntity = mList.get(position);
				// Set before the tasks start because both read mInt when their background step
				// runs.
				mInt = categoryEntity.getCategoryId();
				progress.setVisibility(View.VISIBLE);
				// Hiding the pager and grid while loading keeps the previous category's banners
				// and children from being tapped.
				mViewPager.setVisibility(View.GONE);
				mContentGV.setVisibility(View.GONE);
				new AdvertisementTask().execute(new Void[0]);
				new ClassifyContentTask().execute(new Void[0]);
				// Brings the tapped row near the middle: with a 600 px list and 60 dp equal to 180
				// px on a 3x screen, the row is placed (600 - 180) / 2 = 210 px from the top.
				mMenuList.smoothScrollToPositionFromTop(position, (mMenuList.getHeight() - AppUtils.dpToPx(mMenuList.getContext(), 60)) / 2);
			}
		});
	}


	@Override
	public void clickOnImageView(ClassifyImageEntiy entiy) {
		// Types 1 and 2, and any other value not listed, do nothing on tap.
		switch (entiy.getType()) {
			/**
			 * type = 0 banner点击跳转 webview activity
			 */
			case 0:
				String url = entiy.getUrl_address();
				if (url != null) {
					startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url));
				}
				break;
			case 1:
				break;
			case 2:
				break;
			/**
			 * type = 3 点击跳转到商品详情
			 */
			case 3:
				ClassifyImageEntiy.Model model = entiy.getModel();
				if (model != null) {
					// Passes the selected menu category so the detail screen receives its parent
					// id.
					spikGoodsDetail(model, mInt);
				}
				break;
		}
	}

	private void spikGoodsDetail(ClassifyImageEntiy.Model model, int parentid) {
		Intent intent = new Intent(this, PickShoppingPutawayDetailActivity.class);
		intent.putExtra("UserEntity", userEntity);
		intent.putExtra("producturl", producturl);
		intent.putExtra("MerchandiseEntity", classTransform(model));
		intent.putExtra("parentid", parentid);// 用于商品详情传分类详情id
		MobclickAgent.onEvent(this, "GoodsDetail-PickShopping", model.getGood_id());
		startActivity(intent);
		// This screen closes once the detail screen is started, so going back from there does not
		// return here.
		finish();
	}

	/**
	 * 类型转换器, 新分类对象直接转为 之前对象
	 */
	private GlobalEnty classTransform(ClassifyImageEntiy.Model model) {
		// Numeric and boolean model fields become strings by String.valueOf or "" concatenation,
		// e.g. avg_profits 12 gives "12" and onseller true gives "true"; fields with no source in
		// the model are set to empty strings below.
		GlobalEnty entiy = new GlobalEnty();
		entiy.setGoods_id(model.getGood_id());
		entiy.setCommodity_code(model.getGood_no());
		entiy.setPath(model.getImg_url());
		entiy.setShopTitle(model.getGood_name());
		entiy.setStore(model.getGood_store());
		entiy.setMarketPrice(model.getMarket_price());
		entiy.setIs_gold(String.valueOf(model.getIs_gold()));
		entiy.setSellingPrice(model.getSell_price());
		entiy.setProfitMoney("" + model.getAvg_profits());
		entiy.setSku_nums(model.getSku_nums());
		entiy.setSell_person(model.getSell_num());
		entiy.setOnseller("" + model.isOnseller());
		entiy.setBGooods_id(model.getGoods_bid());
		entiy.setZis_special_price("" + model.getZis_special_price());
		entiy.setZbegin_date(model.getZbegin_date());
		entiy.setZend_date(model.getZend_date());
		entiy.setIs_xg("" + model.getIs_xg());
		entiy.setXg_begindate(model.getXg_begindate());
		entiy.setXg_enddate(model.getXg_enddate());
		entiy.setIs_virtual(model.getIs_virtual());
		entiy.setShops_price(model.getShops_price());
		entiy.setCash_back(model.getCash_back());
		entiy.setIsShowPrice(model.getIs_show_price());

		entiy.setGoodsUrl("");
		entiy.setMin_sell("");
		entiy.setMin_profit("");
		entiy.setCopy_good_id("");
		entiy.setPrice_type("");
		entiy.setXg_num("");
		// The goods is put in the signed-in user's shop, as the pick-shopping lists hand it on.
		entiy.setSeller_id(userEntity.getSeller_id());
		entiy.setCommend_id("");
		entiy.setShareGoodsUrl("");
		return entiy;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_classify_search:
				// Search uses the stored base product URL rather than the producturl extra; when
				// that preference is missing or empty the tap does nothing.
				String produbasecturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
				if (!TextUtils.isEmpty(produbasecturl)) {
					startActivity(new Intent(this, SearchActivity.class)
							.putExtra("UserEntity", userEntity).putExtra("producturl", produbasecturl));
				}
				break;
			case R.id.option_icon_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Raw AsyncTask, so parameters and results arrive as Object and are cast; the result is the
	 * raw response string, or null when building the request fails.
	 */
	class CategoryMenuTask extends AsyncTask {
		String response = null;

		@Override
		protected Object doInBackground(Object[] o) {
			return requestMenu((Void[]) o);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onMenuLoaded((String) obj);
		}

		protected String requestMenu(Void... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("goodAction", "get_category_all");
				json.put("seller_id", userEntity.getSeller_id());
				response = SoapClient.requestSoap(json.toString(), ApiConstants.getMainShowGoodsMethod,
						ApiConstants.goodsWebServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onMenuLoaded(String result) {
			try {
				// parseClassifyMenu catches only JSONException, so a null response or an empty
				// category array throws out of it and is caught here, falling into the empty check
				// below.
				parseClassifyMenu(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On success the dialog and the first progress bar stay up until the per-category
			// tasks started by parseClassifyMenu report back; only a failed or empty menu hides
			// them here.
			if (adapter == null || mList.isEmpty()) {
				hideProgressDialog();
				progressBar.setVisibility(View.INVISIBLE);
				ToastUtil.showToast("没有数据!!!");
			}

		}
	}

	public class AdvertisementTask extends AsyncTask {

		String response = null;

		@Override
		protected Object doInBackground(Object[] params) {

			return requestAdvertisement((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onAdvertisementLoaded((String) obj);
		}

		protected String requestAdvertisement(Void... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("goodAction", "get_category_advertisement");
				json.put("pid", mInt);
				json.put("seller_id", userEntity.getSeller_id());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The request is sent even if a put failed, carrying whichever fields were added.
			return response = SoapClient.requestSoap(json.toString(), ApiConstants.getMainShowGoodsMethod,
					ApiConstants.goodsWebServiceUrl);
		}

		protected void onAdvertisementLoaded(String result) {
			// Runs on every banner response, including those after a menu tap, so the loading
			// dialog opened in initData is dismissed by the first one.
			hideProgressDialog();
			progressBar.setVisibility(View.INVISIBLE);
			setAdvertisementImage(result);
		}
	}

	/**
	 * Message must equal the expected success text, and Data must be a JSON array string of
	 * objects with category_id and name. Rows are appended to mList, so parsing twice would
	 * duplicate them.
	 */
	public void parseClassifyMenu(String result) {
		JSONObject object = null;
		try {
			object = new JSONObject(result);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String dataString = object.getString("Data");
				JSONArray dataArray = new JSONArray(dataString);
				if (dataString != null && dataString.length() > 0) {
					for (int i = 0; i < dataArray.length(); i++) {

						CategoryEntity menu = new CategoryEntity();
						JSONObject jobj = dataArray.getJSONObject(i);
						menu.setCategoryId(jobj.getInt("category_id"));
						menu.setName(jobj.getString("name"));

						mList.add(menu);
					}
					mList.toString();
					adapter = new ClassifyMenuAdapter(mList, this);
					mMenuList.setAdapter(adapter);
					// Selects the first entry and starts both loads; an empty Data array makes
					// mList.get(0) throw IndexOutOfBoundsException, which is caught in
					// onMenuLoaded and then reported through the empty-list toast.
					if (mCurrentId == 0) {
						mInt = mList.get(mCurrentId).getCategoryId();
						new AdvertisementTask().execute(new Void[0]);
						new ClassifyContentTask().execute(new Void[0]);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one ClassifyImageEntiy per element of Data; all listed keys are required, and a
	 * missing key or an unparsable model string throws JSONException and hides the whole pager.
	 */
	private void setAdvertisementImage(String reponse) {
		JSONObject object = null;
		try {
			object = new JSONObject(reponse);
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String dataString = object.getString("Data");
				List<ClassifyImageEntiy> iconLists = new ArrayList<>();
				if (dataString != null && dataString.length() > 0) {
					JSONArray dataArray = new JSONArray(dataString);
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject jsonObject = dataArray.getJSONObject(i);
						ClassifyImageEntiy iconEntity = new ClassifyImageEntiy();
						iconEntity.setId(jsonObject.getInt("id"));
						iconEntity.setGoods_id(jsonObject.getInt("goods_id"));
						iconEntity.setUrl_address(jsonObject.getString("url_address"));
						iconEntity.setImg_url(jsonObject.getString("img_url"));
						iconEntity.setType(jsonObject.getInt("type"));

						String jsonmodel = jsonObject.getString("model");
						// An empty model string leaves the banner without a Model, so a type 3 tap
						// on it does nothing.
						if (jsonmodel.length() > 0 && !TextUtils.isEmpty(jsonmodel)) {
							JSONObject object1 = new JSONObject(jsonmodel);
							ClassifyImageEntiy entiy = new ClassifyImageEntiy();
							// Model is an inner class and needs an enclosing instance; a spare
							// ClassifyImageEntiy provides it.
							ClassifyImageEntiy.Model model = entiy.new Model();

							model.setGood_id(object1.getString("good_id"));
							model.setGood_no(object1.getString("good_no"));
							model.setGood_store(object1.getString("good_store"));
							model.setSell_num(object1.getString("sell_num"));
							model.setSell_price(object1.getString("sell_price"));
							model.setCash_back(object1.getString("cash_back"));
							model.setMarket_price(object1.getString("market_price"));
							model.setIs_gold(object1.getInt("is_gold"));
							model.setAvg_profits(object1.getInt("avg_profits"));
							model.setSku_nums(object1.getString("sku_nums"));
							model.setOnseller(object1.getBoolean("onseller"));
							model.setGoods_bid(object1.getString("goods_bid"));
							model.setZis_special_price(object1.getInt("zis_special_price"));
							model.setZbegin_date(object1.getString("zbegin_date"));
							model.setZend_date(object1.getString("zend_date"));
							model.setIs_xg(object1.getInt("is_xg"));
							model.setIs_show_price(object1.getInt("is_show_price"));
							model.setXg_begindate(object1.getString("xg_begindate"));
							model.setXg_enddate(object1.getString("xg_enddate"));
							model.setIs_virtual(object1.getString("is_virtual"));

							model.setGood_name(object1.getString("good_name"));
							model.setImg_url(object1.getString("img_url"));
							// The only optional model key, defaulting to 0 when absent.
							model.is_addcart = object1.has("is_addcart") ? object1.getInt("is_addcart") : 0;

							iconEntity.setModel(model);
						}
						iconLists.add(iconEntity);
					}

				} else {

					ToastUtil.showToast("没有数据!!!");
				}
				// The pager is shown only when at least one banner was parsed.
				if (iconLists != null && iconLists.size() > 0) {
					mViewPager.setVisibility(View.VISIBLE);
					IconAdapter = new LooperIconAdapter(this, iconLists, this);
					mViewPager.setAdapter(IconAdapter);
					// Rotation runs only with two or more banners; with one, the call still
					// cancels the previous category's timer.
					autoChangeImageShow(iconLists.size() > 1 ? true : false);
				} else {
					mViewPager.setVisibility(View.GONE);
				}
			}
		} catch (JSONException | NullPointerException e) {
			mViewPager.setVisibility(View.GONE);
			e.printStackTrace();
		}


	}

	/**
	 * Any earlier timer is cancelled first, so switching categories never leaves two timers
	 * turning the same pager.
	 */
	private void autoChangeImageShow(boolean isShowPoints) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (!isShowPoints) {
			return;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The Timer calls run on its own thread, while ViewPager must be changed on the UI
				// thread.
				ClassifySearchActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
					}
				});
			}
		};
		// First turn after 3000 ms, then every 3000 ms.
		timer.schedule(timerTask, 3000, 3000);
	}

	class ClassifyContentTask extends AsyncTask {
		String response = null;

		@Override
		protected Object doInBackground(Object[] o) {
			return requestContent((Void[]) o);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onContentLoaded((String) obj);
		}

		protected String requestContent(Void... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("goodAction", "get_category_children_all");
				json.put("pid", mInt);
				json.put("seller_id", userEntity.getSeller_id());
				response = SoapClient.requestSoap(json.toString(), ApiConstants.getMainShowGoodsMethod,
						ApiConstants.goodsWebServiceUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onContentLoaded(String result) {
			// Also hides the first-load bar, so whichever of the two tasks finishes first clears
			// it.
			progressBar.setVisibility(View.INVISIBLE);
			parceContentData(result);
		}
	}

	/**
	 * Success here is a Code of "0000", unlike the Message check used for the menu and banners;
	 * Data is turned by Gson into the child list that backs the grid.
	 */
	public void parceContentData(String result) {
		// Hidden before parsing so the grid indicator clears even when the response is null or
		// fails.
		progress.setVisibility(View.GONE);
		JSONObject object = null;
		try {
			object = new JSONObject(result);
			if (object.has("Code") && object.getString("Code").equals("0000")) {
				String dataString = object.getString("Data");
				if (dataString != null && dataString.length() > 0) {
					classifyContentEntities = GsonUtils.fromJson3(dataString, new TypeToken<List<ClassifyContentEntity>>() {
					}.getType());
					mContentAdapter = new ClassifyContentAdapter(classifyContentEntities, this);
					mContentGV.setAdapter(mContentAdapter);
					// The grid is shown only on success; otherwise it stays hidden from the menu
					// tap.
					mContentGV.setVisibility(View.VISIBLE);

				} else {
					ToastUtil.showToast("没有数据!!!");
				}
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so its task no longer posts page changes to a destroyed activity.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

	}
}
