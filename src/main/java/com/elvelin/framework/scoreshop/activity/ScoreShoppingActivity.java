/*
 * Shows the points-shop catalogue as one swipeable page per category, with a shared sort bar and a
 * list/grid toggle. onCreate shows a progress dialog and starts CategoryLoadTask, which posts a
 * JSON request through SoapClient off the main thread. getData parses the reply into the static
 * category list, saves it to AppPreferences and only then calls initView, which builds the tabs
 * and listeners from that list. The static list, pager and currentID are shared with the static
 * currentId(), so other classes can read the selected category id. Sort and view-mode changes
 * leave the activity only as broadcasts.
 */
package com.elvelin.framework.scoreshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.activity.ScoreShopAllFragment;
import com.elvelin.framework.activity.ScoreShopSingleFragment;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.entity.ShoppingClassifyEntity;
import com.elvelin.framework.pickshopping.util.ListEncoder;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.util.SoapClient;
import com.example.android.common.view.SlidingTabLayout;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分分类商品列表
 */
public class ScoreShoppingActivity extends SuperActivity implements View.OnClickListener {
	private UserEntity userEntity;
	private TabsAdapter mTabsAdapter;
	/**
	 * Filled by getData before initView runs; after initView its indices match the tab positions,
	 * which onPageSelected and currentId() rely on.
	 */
	private static List<ShoppingClassifyEntity> list;
	private static ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	/**
	 * Id of the category whose page was last selected; onPageSelected sends it the reset to list
	 * mode before replacing it.
	 */
	private static String currentID;

	private ImageView sliding_tabs_imgBtn;
	private LinearLayout price_name_ll;
	private LinearLayout comprehensive_name_ll;
	private TextView comprehensive_name_tv;
	private TextView price_nameTv;
	private LinearLayout price_profit_ll;
	private TextView price_profitTv;
	private LinearLayout price_sales_ll;
	private TextView price_salesTv;
	private LinearLayout comprehensive_main_ll;
	
	/**
	 * Price header toggle: 0 means the next click sends sort 3, 1 means it sends sort 4. The other
	 * headers do not reset it.
	 */
	int priceSortState = 0;
	int itemCount = 0;
	/**
	 * Last sort code broadcast: 0 comprehensive, 1 sales, 3 or 4 price, 5 profit.
	 */
	int sort = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_shopping);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		// setDisplayOptions with a single flag clears every other display option, so only the
		// custom view is shown.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText("积分商城");

		userEntity = UserSessionHelper.getUser();

		// Dismissed at the start of getData, which runs after the task finishes whatever its
		// outcome.
		showProgressDialog(com.selberix.b2bapp.R.string.loading);
		new CategoryLoadTask().execute();

	}

	private void initView() {
		sliding_tabs_imgBtn = (ImageView) findViewById(R.id.sliding_tabs_imgBtn);
		sliding_tabs_imgBtn.setVisibility(View.VISIBLE);
		sliding_tabs_imgBtn.setImageResource(R.drawable.iconfont_liebiao);
		comprehensive_main_ll = (LinearLayout) findViewById(R.id.new_pickshopping_comprehensive_name_ll);
		comprehensive_name_ll = (LinearLayout) findViewById(R.id.pickshopping_rank_item_comprehensive_name_ll);
		price_name_ll = (LinearLayout) findViewById(R.id.pickshopping_rank_item_price_name_ll);
		price_profit_ll = (LinearLayout) findViewById(R.id.pickshopping_rank_item_profit_name_ll);
		price_sales_ll = (LinearLayout) findViewById(R.id.pickshopping_rank_item_sales_name_ll);
		comprehensive_name_tv = (TextView) findViewById(R.id.pickshopping_rank_item_comprehensive_name);
		price_nameTv = (TextView) findViewById(R.id.pickshopping_rank_item_price_name);
		price_profitTv = (TextView) findViewById(R.id.pickshopping_rank_item_profit_name);
		price_salesTv = (TextView) findViewById(R.id.pickshopping_rank_item_sales_name);
		
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setClipChildren(false);
		mSlidingTabLayout.setClipToPadding(false);
		float screenDensity = AppUtils.getScreenDensity();
		// Reserves a 48dp strip on the right of the tab row; at density 3.0 this is 144 px.
		mSlidingTabLayout.setPadding(0, 0, (int) (screenDensity * 48.0F), 0);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Lets the pager keep up to list.size() pages on each side, so every category page stays
		// alive while swiping.
		mViewPager.setOffscreenPageLimit(list.size());

		mTabsAdapter = new TabsAdapter(this, mViewPager);

		// If the first category has no name, no tabs, listeners or receiver are set up;
		// onDestroy's try/catch absorbs the failed unregister in that case.
		String mTabs = list.get(0).getName();
		if (TextUtils.isEmpty(mTabs)) {
			return;
		}

		Bundle args = new Bundle();
		currentID = list.get(0).getId();
		args.putString("parentid", currentID);
		// The first category gets the all-goods fragment; every later one uses the single-category
		// fragment. Each receives its id as "parentid".
		mTabsAdapter.addTab(mTabs, ScoreShopAllFragment.class, args, 0);

		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				String mTab = list.get(i).getName();
				if (TextUtils.isEmpty(mTab)) {
					// Removing nameless entries and stepping i back keeps list aligned with tab
					// positions. With names [All, "", Shoes], index 1 is removed, i returns to 0,
					// then Shoes is read at index 1 and becomes tab 1.
					list.remove(i--);
					continue;
				}
				Bundle arg = new Bundle();
				arg.putString("parentid", list.get(i).getId());
				// Passing the current count appends the tab at the end.
				mTabsAdapter.addTab(mTab, ScoreShopSingleFragment.class, arg, mTabsAdapter.getCount());
			}
		}

		IntentFilter intentFilter = new IntentFilter();
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getId();
			// Registers four actions for each remaining category, each name ending with that
			// category's id.
			intentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN" + id);
			intentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" + id);
			intentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" + id);
			intentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" + id);
		}
		registerReceiver(receiver, intentFilter);
		mSlidingTabLayout.setViewPager(mViewPager);
		mViewPager.setCurrentItem(0);
		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Sends list mode to the page being left, then records the newly selected
				// category.
				setGrid(false, currentID);
				currentID = list.get(position).getId();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return 0xffff0000;
			}

			@Override
			public int getDividerColor(int position) {
				return 0;
			}
		});

		sliding_tabs_imgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String currentid = currentId();
				// A null tag counts as list mode, so each click flips the mode. From null the
				// result is true and the grid icon is shown.
				boolean tagTrue = sliding_tabs_imgBtn.getTag() == null || !(Boolean) sliding_tabs_imgBtn.getTag();
				setGrid(tagTrue,currentid);
			}

		});
		
		//综合
		comprehensive_name_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comprehensive_name_tv.setTextColor(getResources().getColor(R.color.orange_red));
				price_nameTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_profitTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_salesTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				ImageView imageViewOne = (ImageView) findViewById(R.id.pickshopping_rank_item_price_name_img);
				imageViewOne.setImageResource(R.drawable.price1);
				// The comprehensive, profit and sales headers reset the price arrow icon but leave
				// priceSortState, so the next price click continues its cycle.
				sort = 0;
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
			}
		});
		
		//价格
		price_name_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comprehensive_name_tv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_nameTv.setTextColor(getResources().getColor(R.color.orange_red));
				price_profitTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_salesTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				// Alternates between ascending and descending price. The first click sends 3 with
				// price3, the next sends 4 with price2, then it repeats.
				switch (priceSortState) {  
				case 0:  
					priceSortState = 1;
					ImageView imageViewOne = (ImageView) findViewById(R.id.pickshopping_rank_item_price_name_img);
					imageViewOne.setImageResource(R.drawable.price3);
					sort = 3;
					sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
					break;  
				case 1:  
					priceSortState = 0;
					ImageView imageViewTwo = (ImageView) findViewById(R.id.pickshopping_rank_item_price_name_img);
					imageViewTwo.setImageResource(R.drawable.price2);
					sort = 4;
					sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
					break;  
				} 
			}
		});
		
		//利润
		price_profit_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comprehensive_name_tv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_nameTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_profitTv.setTextColor(getResources().getColor(R.color.orange_red));
				price_salesTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				ImageView imageViewOne = (ImageView) findViewById(R.id.pickshopping_rank_item_price_name_img);
				imageViewOne.setImageResource(R.drawable.price1);
				sort = 5;
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
			}
		});
		
		//销量
		price_sales_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comprehensive_name_tv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_nameTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_profitTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
				price_salesTv.setTextColor(getResources().getColor(R.color.orange_red));
				ImageView imageViewOne = (ImageView) findViewById(R.id.pickshopping_rank_item_price_name_img);
				imageViewOne.setImageResource(R.drawable.price1);
				sort = 1;
				sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT").putExtra("sort", sort));
			}
		});
	}

	/**
	 * The tag records the mode for the next toggle, and the icon shows the mode now active. The
	 * action name carries the category id so receivers can tell which category it targets.
	 */
	private void setGrid(boolean tagTrue,String id){
		sliding_tabs_imgBtn.setTag(tagTrue);
		sliding_tabs_imgBtn.setImageResource(tagTrue ? com.selberix.b2bapp.R.drawable.iconfont_qiehuan : com.selberix.b2bapp.R.drawable.iconfont_liebiao);
		sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SCORE_SWITCH" + id).putExtra("isGrid", tagTrue));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.selberix.b2bapp.R.id.actionbar_back:// 标题栏返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Pager adapter that creates each tab's fragment lazily from a class and an argument bundle.
	 */
	class TabsAdapter extends FragmentPagerAdapter {
		private Context mContext;
		private ViewPager mViewPager;
		private List<String> mTitles = new ArrayList<String>();
		private List<TabEntry> mTabs = new ArrayList<TabEntry>();

		public TabsAdapter(AppCompatActivity activity, ViewPager pager) {
			// Uses the activity's support fragment manager and attaches itself to the pager
			// straight away, so tabs added later appear after notifyDataSetChanged.
			super(getSupportFragmentManager());
			mContext = activity;
			mViewPager = pager;
			mViewPager.setAdapter(this);
		}

		/**
		 * Titles are always appended while entries go in at index. The callers here pass 0 on an
		 * empty adapter or the current count, so both lists stay in the same order.
		 */
		public void addTab(String title, Class<?> clss, Bundle args, int index) {
			TabEntry entry = new TabEntry(clss, args);
			mTitles.add(title);
			mTabs.add(index, entry);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			TabEntry tab = mTabs.get(position);
			// Caches the fragment in its entry, so repeated calls for a position return the same
			// instance.
			if (tab.fragment == null) {
				tab.fragment = Fragment.instantiate(mContext, tab.fragmentClass.getName(), tab.arguments);
			}
			return tab.fragment;
		}

		class TabEntry {
			private Class<?> fragmentClass;
			private Bundle arguments;
			private Fragment fragment;

			TabEntry(Class<?> fragClass, Bundle args) {
				fragmentClass = fragClass;
				arguments = args;
			}
		}

	}

	/**
	 * Static so it can be called without an instance. It reads the static list and pager, falls
	 * back to currentID while list or pager is null, and returns "0" for a null or empty id.
	 */
	public static String currentId() {
		String id = null;
		if (list == null || mViewPager == null) {
			id = currentID;
		} else {
			// Uses the pager's current position as an index into list, which matches only because
			// initView removed the nameless entries.
			id = list.get(mViewPager.getCurrentItem()).getId();
		}
		if (TextUtils.isEmpty(id)) {
			id = "0";
		}
		return id;
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onDestroy() {
		// unregisterReceiver throws if registration never happened, as when loading failed or
		// initView returned early, so the exception is caught.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears the static pager only when it still points at this activity's pager, so a pager
		// set by another instance is left alone.
		if (mViewPager != null && mViewPager == findViewById(R.id.pager)) {
			mViewPager = null;
		}
		super.onDestroy();
	}

	private class CategoryLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... objects) {
			return fetchCategoryJson(objects);
		}

		@Override
		protected void onPostExecute(String result) {
			onCategoriesLoaded(result);
		}

		/**
		 * Returns null when there is no Wi-Fi or other connection, or when the request throws;
		 * getData reports that as empty data.
		 */
		protected String fetchCategoryJson(String... objects) {
			String msg = null;
			try {
				boolean wifi = AppUtils.isWifiConnected();
				boolean net = AppUtils.isNetworkConnected();
				if (wifi || net) {
					JSONObject rjo = new JSONObject();
					rjo.put("goodAction", "get_category");
					// userEntity is read in onCreate before the task starts.
					rjo.put("seller_id", userEntity.getSeller_id());
					rjo.put("is_choose", 47);
					msg = SoapClient.requestSoap(rjo.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msg;
		}

		/**
		 * Runs on the main thread after doInBackground, so getData can build views.
		 */
		protected void onCategoriesLoaded(String msg) {
			try {
				getData(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getData(String msg) {
		// Runs before any check so the loading dialog is dismissed on every path.
		hideProgressDialog();
		try {
			if (msg == null) {
				showToast("数据为空");
				return;
			} else {
				// Replaced before parsing, so a reply that fails partway leaves a partial list and
				// initView is never called.
				list = new ArrayList<ShoppingClassifyEntity>();
				JSONObject jo = new JSONObject(msg);
				// Only the Message value 成功 counts as success. A reply without Message makes
				// getString throw, which the outer catch prints.
				if (jo.has("Message") && jo.getString("Message").equals("成功")) {
					String v = jo.getString("Data");
					// Treats an empty Data value and the literal text "null" as no categories.
					if (v.isEmpty() || "".equals(v) || "null".equals(v)) {
						ToastUtil.showToast("没有数据");
						return;
					}
					JSONArray ja = new JSONArray(v);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject go = ja.getJSONObject(i);
						ShoppingClassifyEntity c = new ShoppingClassifyEntity();
						c.setId(go.getString("id"));
						c.setName(go.getString("name"));
						list.add(c);
					}
					// Saves the parsed categories under the preference key "list" before the tabs
					// are built.
					String listJSON = ListEncoder.encodeList(list);
					AppPreferences.getInstance().putString("list", listJSON);
					initView();
				} else if (jo.has("Message") && jo.getString("Message").equals("数据错误")) {
					showToast(jo.getString("Message"));
				} else {
					showToast(jo.getString("Message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
