/*
 * Loads a paged list of goods for one category id (parentid) from the goods service, shows an
 * advert carousel above it, and lets the user put goods onto their shop, optionally with a pricing
 * rule. Much of the coordination runs through broadcasts whose action names end in parentid,
 * handled by one receiver that is registered again each time the fragment becomes visible. List
 * requests go through ClassifyGoodsTask into getData(int,String), which turns each JSON row into a
 * GlobalEnty in the adapter. A one-key put-on goes through OneKeyTask and then
 * getData(String,JSONObject), which rebroadcasts the selected row indexes so the receiver can mark
 * those rows as on sale. Filter fields, pricing fields and myShopEntity are shared between the
 * receiver, the pricing dialog and the background tasks.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.adapter.AdsenseAdapter;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.common.ActionConstants;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.config.ApiConfig;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.adapter.PickShoppingAdapter;
import com.elvelin.framework.pickshopping.adapter.ShopsPickShoppingAdapter;
import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.CopyOfPickshoppingSearchActivity;
import com.elvelin.framework.pickshopping.util.PriceDialog;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself listens to the ad pager's page changes and touches, to list scrolling for
 * automatic paging, and to list item clicks.
 */
public class SubPickshoppingFragment extends SuperFragment implements
		ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		UnScrollViewPager.OnViewPagerTouchListener {

	private String tag = getClass().getSimpleName();

	private View headerView;

	/**
	 * Rows asked for per request, and the divisor that loadListData uses to work out the next page
	 * index.
	 */
	private int pageSize = 10;
	/**
	 * Set by the CURRENT_SORT broadcast before a reload; the request body takes its sort value
	 * from preferences instead.
	 */
	private int sort = 0;

	private ListView mListView;
	private PtrFrameLayout mPtrFrame;
	/*
	 * header
	 */
	private UnScrollViewPager mViewPager;
	private RelativeLayout mPager_parent;
	private LinearLayout llyt_dots;
	private AdsenseAdapter adsenseAdapter;
	/**
	 * Equals firstVisibleItem + visibleItemCount from onScroll, so it counts the header and footer
	 * positions as well as data rows.
	 */
	private int lastVisibleItem;

	/**
	 * The latest list request; loadListData cancels it before starting another, so at most one
	 * list load is in flight.
	 */
	private ClassifyGoodsTask task;
	/**
	 * Category filter ids from the FILTER broadcast; ClassifyGoodsTask sends null as an empty JSON
	 * array.
	 */
	public int[] comid;
	// 利润
	private String price_profit;
	UserEntity userEntity;
	// 价格
	private String price_min;
	private String price_max;
	/**
	 * Category id taken from NewPickshoppingFragment.currentId() when the tab becomes visible; it
	 * is the suffix of most broadcast actions, so each tab only reacts to broadcasts meant for its
	 * own category. It stays null until the first visible call.
	 */
	String parentid;

	/**
	 * Either a ShopsPickShoppingAdapter or a PickShoppingAdapter, depending on seller_type. Its
	 * list is the data source every task and receiver branch reads and changes.
	 */
	PickShoppingAdapter adapter;
	TextView comprehensive_rankingTv;
	TextView recommendTv;

	/**
	 * Read from preferences in onCreateView with default "0". The value "3" selects the shops
	 * adapter, and "1" makes rows show shops_price as the selling price.
	 */
	String seller_type;

	NewPickshoppingFragment newPickshoppingFragment;
	com.elvelin.framework.entry.ProfitComparator profitHightToLowComparator;
	com.elvelin.framework.entry.SellPersonComparator salesHightToLowComparator;
	com.elvelin.framework.entry.GoodIdComparator comprehensiveComparator;
	com.elvelin.framework.entry.SellingPriceComparator priceHighToLowComparator;

	@SuppressLint("InflateParams")
	PriceDialog aBuilder;
	/**
	 * Filled by the GET_MY_SHOP_INFO_SUCCESS broadcast. Its is_default value decides whether a
	 * one-key put-on opens the pricing dialog or submits at once.
	 */
	MyShopEntity myShopEntity;

	/**
	 * Classify entities from the last FILTER broadcast, forwarded unchanged to the search screen.
	 */
	private List<ClassifyResponse.ClassifyEntity> list;

	View mView = null;

	/**
	 * Moves the ad pager forward every five seconds; it is cancelled in onDestroyView.
	 */
	private CountDownTimer adTimer;

	/** 广播监听 **/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Every branch tests its own action string. Branches that exit early (a missing adapter,
		// url or entity extra) end the whole method, not just that branch.
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null)
				return;

			if (intent.getAction().equals(
					ActionConstants.ACTION_USER_UPDATE)) {
				userEntity = UserManager.getUser();
				adapter.setUserEntity(userEntity);
			}
			// Only a FILTER broadcast with a comid extra triggers a reload. A missing list or
			// price extra resets the stored value to null, so each filter broadcast replaces the
			// whole filter.
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_PICKSHOPPING_FILTER"
							+ parentid)) {
				if (intent.hasExtra("comid")) {
					comid = intent.getIntArrayExtra("comid");
					loadListData(0, parentid);
				}
				list = intent.hasExtra("list") ? (List<ClassifyResponse.ClassifyEntity>) intent
						.getSerializableExtra("list") : null;
				price_min = intent.hasExtra("price_min") ? intent
						.getStringExtra("price_min") : null;
				price_max = intent.hasExtra("price_max") ? intent
						.getStringExtra("price_max") : null;
				price_profit = intent.hasExtra("price_profit") ? intent
						.getStringExtra("price_profit") : null;
			}
			// Switches the adapter in or out of checkbox mode.
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE"
							+ parentid)) {
				intent.getStringExtra("parentid");
				adapter.setSelectable(intent
						.getBooleanExtra("selectable", false));
				adapter.notifyDataSetChanged();
			}
			// 全部选中
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ALL"
							+ parentid)) {
				// Sets the adapter flag and every loaded row's checked state, so a later one-key
				// submit sends every row.
				boolean selectAll = intent.getBooleanExtra("selectAll",
						false);
				adapter.setSelectAll(selectAll);
				for (int i = 0; i < adapter.getList().size(); i++) {
					adapter.getList().get(i).checked = selectAll;
				}
				adapter.notifyDataSetChanged();
			}
			// 从设置中获取商品基础链接
			if (intent.getAction()
					.equals("com.selberix.b2bapp.ACTION_GET_PRODUCTBASEURL")) {
				if (adapter == null)
					return;
				// The product base url comes from preferences. If it is empty, the previous
				// adapter value is kept.
				String url = AppConfig.getInstance().getPreferences()
						.getString("produbasecturl", null);
				if (TextUtils.isEmpty(url))
					return;
				adapter.producturl = url;
			}
			// 全部加大店铺
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS"
							+ parentid)) {
				// goodsIds is the JSON object built by OneKeyTask, whose keys are row positions as
				// strings, not goods ids. For example, {"0":true,"3":true} marks rows 0 and 3 as
				// onseller "true".
				try {

					Map<String, Boolean> selected = new HashMap<String, Boolean>();
					String seleted = intent.getStringExtra("goodsIds");
					
					JSONObject jobj = new JSONObject(seleted);
					Iterator<String> iterator = jobj.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						boolean check = jobj.getBoolean(key);
						selected.put(key, check);
					}
					
					// An empty object comes from a submit without a per-row selection (isChecked
					// true), so every loaded row is marked.
					if(selected.size() == 0){
						for (int i = 0; i < adapter.getList().size(); i++) {
							adapter.getList().get(i).setOnseller("true");
						}
					}else{
						for (int i = 0; i < adapter.getList().size(); i++) {
							if(selected.containsKey(String.valueOf(i))){
								adapter.getList().get(i).setOnseller("true");
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when the JSON could not be parsed, so the list redraws either way.
				adapter.notifyDataSetChanged();

			}
			// 批量删除|下架
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI")
					|| intent.getAction().equals(
							"com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
				// Bulk delete and bulk take-down reload the first page as a refresh (type 1)
				// rather than editing rows in place.
				loadListData(1, parentid);
			}
			// 加大店铺
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")) {
				if (!intent.hasExtra("entity"))
					return;
				GlobalEnty entity = (GlobalEnty) intent
						.getSerializableExtra("entity");
				String gid = entity.getCopy_good_id();
				String bgoods_id = entity.getBGooods_id();
				// copy_good_id is used when it is not empty, otherwise goods_id.
				// UpdateGoodsStateTask compares this id with each row's goods_id.
				String goods_id = TextUtils.isEmpty(gid) ? entity
						.getGoods_id() : gid;
				// The arguments are the goods id, the new onseller value and the bid, in the order
				// UpdateGoodsStateTask reads them.
				new UpdateGoodsStateTask().execute(goods_id, "true", bgoods_id);
			}
			// 下架|删除
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE")
					|| intent.getAction().equals(
							"com.selberix.b2bapp.ACTION_SHOPPING_DELETE")) {
				if (!intent.hasExtra("entity"))
					return;
				GlobalEnty entity = (GlobalEnty) intent
						.getSerializableExtra("entity");
				String gid = entity.getCopy_good_id();
				String goods_id = TextUtils.isEmpty(gid) ? entity
						.getGoods_id() : gid;
				// Take-down and delete pass only the id and "false".
				new UpdateGoodsStateTask().execute(goods_id, "false");
			}
			// 获取复选框状态
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS"
							+ parentid)) {

				// With no shop info, or is_default empty or "0", goods are submitted at once
				// without pricing. Any other value opens the pricing dialog first.
				String pricing = "0";
				if (myShopEntity == null) {
					pricing = "0";
				} else {
					pricing = myShopEntity.getIs_default();
				}

				if (TextUtils.isEmpty(pricing) || pricing.equals("0")) {
					// isChecked true makes OneKeyTask send an empty goods array. False sends only
					// the checked rows.
					new OneKeyTask()
							.execute(intent
									.getBooleanExtra(
											"isChecked",
											intent.getBooleanExtra("isChecked",
													false)));
					// The option text broadcast and the recovery broadcast go out immediately. The
					// loading dialog stays up until onOneKeyDone dismisses it.
					getActivity()
							.sendBroadcast(
									new Intent(
											"com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE"
													+ parentid));
					LoadingDialogUtil.show(getActivity(), "正在加载，请稍候...");
					getActivity().sendBroadcast(
							new Intent(
									"com.selberix.b2bapp.ACTION_PICKSHOPPING_RECOVERY"));
				} else {
						showDialog(intent.getBooleanExtra("isChecked",
								intent.getBooleanExtra("isChecked", false)));
				}
			}

			// After a pricing change, a request for fresh shop info is broadcast. Its answer,
			// GET_MY_SHOP_INFO_SUCCESS, refreshes myShopEntity here.
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_PRICING_STRATEGY_SUCCESS")
					|| intent
							.getAction()
							.equals("com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS")) {
				getActivity().sendBroadcast(
						new Intent("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO"));
			}

			// Relayed as SELECTABLE with true, which this same receiver handles by putting the
			// adapter into checkbox mode.
			if (intent
					.getAction()
					.equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN"
							+ parentid)) {
				getActivity()
						.sendBroadcast(
								new Intent(
										"com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE"
												+ parentid)
										.putExtra("selectable", true));
			}
			// 在顶部跳转到搜索页
			if (intent
					.getAction()
					.equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SEARCH_MAIN"
							+ parentid)) {

				// Search needs the product base url. Without it nothing opens; with it, the user
				// and the current filters are handed to the search screen.
				String url = AppConfig.getInstance().getPreferences()
						.getString("produbasecturl", null);
				if (TextUtils.isEmpty(url))
					return;
				getActivity().startActivity(
						new Intent(getActivity(), CopyOfPickshoppingSearchActivity.class)
								.putExtra("UserEntity", userEntity)
								.putExtra("producturl", url)
								.putExtra("list", (Serializable) list)
								.putExtra("price_min", price_min)
								.putExtra("price_max", price_max)
								.putExtra("price_profit", price_profit));
			}
			// 全选
			if (intent
					.getAction()
					.equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_ACTIONBAR_CHECK"
							+ parentid)) {
				// The action bar check is relayed as SELECT_ALL for this category.
				boolean selectAll = intent.getBooleanExtra("selectAll", false);
				getActivity().sendBroadcast(
						new Intent(
								"com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ALL"
										+ parentid).putExtra("selectAll",
								selectAll));
			}
			// textview文字
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT"
							+ parentid)) {
				// The option text action is relayed as SELECT_ADDGOODS, which starts the put-on
				// flow above.
				boolean isChecked = intent
						.getBooleanExtra("isChecked", false);
				getActivity()
						.sendBroadcast(
								new Intent(
										"com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS"
												+ parentid).putExtra(
										"isChecked", isChecked));
			}
			// Leaves checkbox mode by relaying SELECTABLE with false.
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT"
							+ parentid)) {
				getActivity()
						.sendBroadcast(
								new Intent(
										"com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE"
												+ parentid).putExtra(
										"selectable", false));
			}
			// A sort change reloads the first page as a refresh.
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT")) {
				sort = intent.getIntExtra("sort", 0);
				loadListData(1, parentid);
			}
			
			if (intent.getAction().equals(
					"com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS")) {

				// Replaces the shop info that showDialog and the SELECT_ADDGOODS branch read.
				myShopEntity = (MyShopEntity) intent
						.getSerializableExtra("entity");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The user is loaded before any view exists because initData passes it to the adapter, and
		// every request reads its seller id.
		super.onCreate(savedInstanceState);
		userEntity = UserManager.getUser();
		newPickshoppingFragment=new NewPickshoppingFragment();
	}
	/**
	 * Handles the one-key response on the UI thread. It always leaves checkbox mode and hides the
	 * progress dialog first, then acts only on Code "0000". On success, the broadcasts carry the
	 * selected row map so rows flip to on sale and shop info is fetched again.
	 */
	private void getData(String result,JSONObject seleted) {
		getActivity().sendBroadcast(
				new Intent(
						"com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE"
								+ parentid).putExtra(
						"selectable", false));
		hideProgressDialog();
		BaseResponse response = JsonUtil.fromJson(
				result, BaseResponse.class);
		if (response == null)
			return;

		if (TextUtils.isEmpty(response.Code)
				|| !response.Code.equals("0000"))
			return;
		showToast("上架成功");
		// Clearing the remembered dialog inputs makes the next dialog start from the shop's stored
		// pricing values.
		percentageStr = null;
		moneyStr = null;
		getActivity().sendBroadcast(
				new Intent(
						"com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS"
								+ parentid).putExtra("goodsIds", seleted.toString())
										  .putExtra("selectable", false));
		getActivity().sendBroadcast(
				new Intent(
						"com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS").putExtra("selectable", false));

		getActivity().sendBroadcast(
				new Intent(
						"com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS_OTHER").putExtra("goodsIds", seleted.toString())
										  .putExtra("selectable", false));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// seller_type must be read before initData, because it picks the adapter class. Any
			// exception during setup is only printed.
			mView = inflater.inflate(R.layout.new_tab02, container, false);
			seller_type = AppConfig.getInstance().getPreferences()
					.getString("dt_seller_type", "0");
			initView(mView);
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mView;
	}

	/**
	 * With a ViewPager, this runs for each tab change and can run before onCreateView, so the
	 * mView check skips tabs whose views are not built yet.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser && mView != null) {
			parentid = NewPickshoppingFragment.currentId();
			// Stores the category id in app config under itself as key.
			AppConfig.getInstance().putString(parentid, parentid);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ActionConstants.ACTION_USER_UPDATE);
			filter.addAction("com.selberix.b2bapp.ACTION_GET_PRODUCTBASEURL");
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_FILTER"
					+ parentid);
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE"
					+ parentid);
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ALL"
					+ parentid);
			// 上架删除
			filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS"
					+ parentid);
			filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
			filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
			filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE");
			// 加大店铺
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS"
					+ parentid);
			filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI");
			filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
			filter.addAction("com.selberix.b2bapp.ACTION_PRICING_STRATEGY_SUCCESS");
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS");
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN"
					+ parentid);
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SEARCH_MAIN"
					+ parentid);
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_ACTIONBAR_CHECK"
					+ parentid);
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT"
					+ parentid);
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT"
					+ parentid);
			filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT");
			filter.addAction("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS");
			// The receiver is removed first so that repeated visibility does not register it
			// twice. IllegalArgumentException means it was not registered yet.
			try {
				getActivity().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
			}
			// Broadcasts are delivered only from senders holding
			// BroadcastActions.appBroadcastPermission. The filter is rebuilt because the action
			// names depend on the current parentid.
			getActivity().registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);
			// Each time the tab becomes visible, the first page is loaded with the centre progress
			// bar and the adverts are fetched again.
			loadListData(0, parentid);
			new AdvertLoadTask().execute();
		}
	}

	@Override
	public void onDestroyView() {
		// The timer would otherwise keep paging a pager whose view is gone.
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		try {
			// Fails if the tab was never shown visible, because the receiver was then never
			// registered. The exception is printed and ignored.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	private void initView(View v) {
		comprehensive_rankingTv = (TextView) v
				.findViewById(R.id.fragment_pickshopping_comprehensive_ranking);
		recommendTv = (TextView) v.findViewById(R.id.fragment_pickshopping_comprehensive_shopping_recommend);

		mPtrFrame = (PtrFrameLayout) v.findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				// A pull-to-refresh reloads the first page as type 1, so refreshComplete is called
				// when the response arrives, and reloads the adverts.
				loadListData(1, parentid);
				new AdvertLoadTask().execute();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
 
		mListView = (ListView) v.findViewById(R.id.gobal_list);
	
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_scoreshop_header, null);
		mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
		llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
		mPager_parent = (RelativeLayout) headerView
				.findViewById(R.id.score_pager_parent);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setOnViewPagerTouchListener(this);
		
		
		
		// The list found by android.R.id.list is the one that gets the listeners, header, footer
		// and adapter.
		mListView = (ListView) v.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_scoreshop_header, null);
		// This pager and these dots are the ones the advert task, the timer and onPageSelected
		// update.
		mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
		llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
		mPager_parent = (RelativeLayout) headerView
				.findViewById(R.id.score_pager_parent);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setOnViewPagerTouchListener(this);
		// The carousel height keeps a 720:290 ratio to the screen width. For a width of 1080, the
		// height is 1080*290/720 = 435 px.
		int screen_with = CheckUtil.getScreenSize()[0];
		mPager_parent.setLayoutParams(new LinearLayout.LayoutParams(
				screen_with, (screen_with * 290) / 720));//720:290
		adsenseAdapter = new AdsenseAdapter(getActivity());
		mViewPager.setAdapter(adsenseAdapter);
		// With Long.MAX_VALUE as the duration the timer never finishes in practice. Each tick
		// moves one page forward with animation.
		adTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {
			public void onTick(long millisUntilFinished) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}

			public void onFinish() {
			}
		}.start();
		View footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footerview_new, null);
		// Tapping the footer text loads the next page (type 2).
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadListData(2, parentid);
					}
				});
		mListView.setFooterDividersEnabled(false);
		// Header and footer are added as not selectable. The header takes list position 0, which
		// is why onItemClick subtracts 1.
		mListView.addHeaderView(headerView, null, false);
		mListView.addFooterView(footerView, null, false);
	}
	
	private void initData(){
		// seller_type "3" gets the shops adapter. The base url, if stored, is passed on so rows
		// can build product links.
		if (seller_type.equals("3")) {
			adapter = new ShopsPickShoppingAdapter(userEntity,getActivity());
		}else{
			adapter = new PickShoppingAdapter(userEntity,getActivity());			
		}
		String url = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
		if (!TextUtils.isEmpty(url)) {
			adapter.producturl = url;
		}
		mListView.setAdapter(adapter);
	}

	/**
	 * Hides the footer text and both progress bars. resetListView shows the right one again once
	 * data arrives.
	 */
	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar)
				.setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * requestType 0 is the initial load with the centre progress bar, 1 is a pull refresh, and 2
	 * is the next page with the footer progress bar. For types 0 and 2 the pull animation is also
	 * ended, since the request being cancelled may have been a refresh.
	 */
	public void loadListData(int requestType,String parentid) {
		if (task != null) {
			if (requestType != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (requestType == 0) {
			getView().findViewById(R.id.progressbar).setVisibility(
					View.VISIBLE);
		}
		int index = 1;
		// The value sent as offset is a 1-based page index. With 20 rows: 20%10 = 0, so 20/10+1 =
		// 3. With 25 rows: 25%10 = 5, so 25/10+2 = 4. With 0 rows it is 1.
		if (requestType == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(
					View.VISIBLE);
			int dataCount = adapter.getList().size();
			index = dataCount % pageSize > 0 ? dataCount / pageSize + 2
					: dataCount / pageSize + 1;
		}
		task = new ClassifyGoodsTask();
		task.execute(requestType, index, comid,parentid);
	}

	/**
	 * Parses a list response into GlobalEnty rows. The Message field must equal the success text.
	 * Types 0 and 1 replace the list and type 2 appends to it.
	 */
	private void getData(int requestType, String result) {
		resetView();
		if (requestType == 1) {
			mPtrFrame.refreshComplete();
		}
		List<GlobalEnty> dataList = new ArrayList<GlobalEnty>();
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("Message") && json.getString("Message").equals("成功")) {
				String datas = json.getString("Data");

				// An empty or "null" Data field shows the message and returns before the list is
				// cleared or the views are updated.
				if (TextUtils.isEmpty(datas) || "".equals(datas)
						|| "null".equals(datas)) {

					ToastUtil.show(json.getString("Message"));

					return;
				}
				JSONArray array = new JSONArray(datas);
				for (int index = 0; index < array.length(); index++) {
					JSONObject jobj = array.getJSONObject(index);
					GlobalEnty enty = new GlobalEnty();
					// The seller id comes from the logged-in user, not from the response.
					enty.setSeller_id(userEntity.getSeller_id());
					enty.setGoods_id(jobj.getString("good_id"));
					enty.setCommodity_code(jobj.getString("good_no"));
					enty.setPath(jobj.getString("img_url"));
					enty.setProfitMoney(jobj.getString("avg_profits"));
					enty.setMarketPrice(jobj.getString("market_price"));
					enty.setIs_gold(jobj.getString("is_gold"));
					enty.setIsShowPrice(jobj.getInt("is_show_price"));

					// Sellers of type "1" see shops_price as the selling price; all others see
					// sell_price.
					if (seller_type.equals("1")) {
						enty.setSellingPrice(jobj.getString("shops_price"));
					} else {
						enty.setSellingPrice(jobj.getString("sell_price"));
					}
					enty.setShops_price(jobj.getString("shops_price"));

					if (jobj.has("cash_back")) {
						enty.setCash_back(jobj.getString("cash_back"));
					}
					enty.setShopTitle(jobj.getString("good_name"));

					enty.setStore(jobj.getString("good_store"));
					enty.setSku_nums(jobj.getString("sku_nums"));
					enty.setSell_person(jobj.getString("sell_num"));
					enty.setOnseller(jobj.getString("onseller"));// 获取是否加大，这里会变

					enty.setBGooods_id((jobj.getString("goods_bid")));
					enty.setZis_special_price(jobj
							.getString("zis_special_price"));
					
					// Special price dates are read only for zis_special_price "1" or "2".
					if(enty.getZis_special_price().equals("1") || enty.getZis_special_price().equals("2")){

						enty.setZbegin_date(jobj.getString("zbegin_date"));
						enty.setZend_date(jobj.getString("zend_date"));
						
					}
				
					// If is_xg is absent it defaults to "0". Its dates are read only when it is
					// "1".
					if(jobj.has("is_xg")){
						String is_xg = jobj.getString("is_xg");
						enty.setIs_xg(is_xg);
						if(is_xg.equals("1")){
							enty.setXg_begindate(jobj.getString("xg_begindate"));
							enty.setXg_enddate(jobj.getString("xg_enddate"));
						}
					}else{
						enty.setIs_xg("0");
					}
					enty.setIs_virtual(jobj.has("is_virtual") ? jobj
							.getString("is_virtual") : "");
					// New rows take the adapter's select-all flag, so pages loaded during
					// select-all arrive already checked.
					enty.checked = adapter.selectAll;
					dataList.add(enty);
				}
			}else if(json.has("Message") && json.getString("Message").equals("数据错误")){
				showToast(json.getString("Message"));
			}
		} catch (Exception e) {
			// A row that fails to parse stops the loop, but rows parsed before it are still added
			// below.
			e.printStackTrace();
		}
		// This runs after the parse whatever its outcome, so a failed or null response still
		// empties the list for types 0 and 1.
		if (requestType == 0 || requestType == 1) {
			adapter.getList().clear();
		}
		// A page with no rows switches the footer text to the no-more message.
		if (dataList == null || dataList.size() == 0) {
			((TextView) getView().findViewById(R.id.more_text))
					.setText(R.string.footerview_nomore);
		}
		adapter.getList().addAll(dataList);
		adapter.notifyDataSetChanged();
		resetListView();
	}

	/** 刷新列表 **/
	private void resetListView() {
		// With no rows the empty view is shown and the footer text hidden; otherwise the reverse.
		if (adapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(
					View.INVISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.more_text)
					.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(
					View.INVISIBLE);
		}
	}

	/** 列表单击事件 **/
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Opening details needs the stored product base url. Without it a click does nothing.
		String url = AppConfig.getInstance().getPreferences().getString("produbasecturl",
				null);
		if (TextUtils.isEmpty(url))
			return;
		Intent it = null;
		// Subtracting 1 maps the list position past the header to the data row.
		GlobalEnty merchandiseEntity = adapter.getList().get(
				arg2 - 1);
		// Rows whose isShowPrice is false only show a toast, and nothing is logged.
		if(!merchandiseEntity.isShowPrice()){
			showToast("完成商户认证后可查看更多信息！");
		}else{
			it = new Intent(getActivity(), PickShoppingPutawayDetailActivity.class);
			it.putExtra("UserEntity", userEntity);
			it.putExtra("producturl", url);
			it.putExtra("MerchandiseEntity", merchandiseEntity);
			// Both analytics calls record the click under the same event name with the goods id.
			MobclickAgent.onEvent(getActivity(), "GoodsDetail-PickShopping", merchandiseEntity.getGoods_id()); 
			//统计货源页面单个商品点击次数
			Map<String, String> map = new HashMap<String, String>();
			map.put("good_id", merchandiseEntity.getGoods_id());
			com.tendcloud.tenddata.TCAgent.onEvent(getActivity(), "GoodsDetail-PickShopping", "PickShopping", map); 

			startActivity(it);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = lastVisibleItem;
		int lastIndex = adapter.getList().size();
		// 判断是否滚动到底部
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem == adapter.getList().size()+2) {
			loadListData(2,parentid);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored here because onScrollStateChanged does not receive the visible range.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * 一键上架单击事件
	 * 
	 * @param isChecked
	 */
	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	public void showDialog(final boolean isChecked) {

		// Builds the pricing dialog and preselects a tab from the shop's profit type. "1" opens
		// the money view with the shop's value, "2" opens the percentage view, and anything else,
		// including empty, falls back to the money view with empty input. It reads myShopEntity
		// unguarded; the receiver calls it only when that field is set.
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.new_pickshopping_dialog_modify_price, null);
		RadioGroup radioGroup = (RadioGroup) v
				.findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioGroup);
		final RadioButton percentageButton = ((RadioButton) v
				.findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioButton));

		final RadioButton moneyButton = ((RadioButton) v
				.findViewById(R.id.new_pickshopping_dialog_modify_price_money_RadioButton));
		final LinearLayout add_ll = ((LinearLayout) v
				.findViewById(R.id.new_pickshopping_dialog_modify_price_opinion_addll));

		String pricing_strategy = myShopEntity.getProfit_type();
		String profit_value = myShopEntity.getProfit_value();

		if (!TextUtils.isEmpty(pricing_strategy)) {
			if (pricing_strategy.equals("1")) {
				// profit_type is set here so a submit without touching the radio group still sends
				// the shop's type.
				profit_type = pricing_strategy;
				moneyStr = profit_value;
				moneyButton.setTextColor(getResources().getColor(
						R.color.orange_red));
				moneyButton
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				percentageButton
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				percentageButton.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				add_ll.removeAllViews();
				add_ll.addView(addMoneyView(isChecked, moneyStr));
			} else if (pricing_strategy.equals("2")) {
				profit_type = pricing_strategy;
				percentageStr = profit_value;
				percentageButton.setTextColor(getResources().getColor(
						R.color.orange_red));
				percentageButton
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				moneyButton.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				moneyButton
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				add_ll.removeAllViews();
				add_ll.addView(addpercentageView(isChecked, percentageStr));
			} else {
				// An unknown profit type is treated as type "1" with no prefilled value.
				profit_type = "1";
				moneyStr = "";
				moneyButton.setTextColor(getResources().getColor(
						R.color.orange_red));
				moneyButton
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				percentageButton.setTextColor(getResources().getColor(
						R.color.order_item_textSize));
				percentageButton
						.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				add_ll.removeAllViews();
				add_ll.addView(addMoneyView(isChecked, moneyStr));
			}
		} else {
			profit_type = "1";
			moneyStr = "";
			moneyButton
					.setTextColor(getResources().getColor(R.color.orange_red));
			moneyButton
					.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
			percentageButton.setTextColor(getResources().getColor(
					R.color.order_item_textSize));
			percentageButton
					.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
			add_ll.removeAllViews();
			add_ll.addView(addMoneyView(isChecked, moneyStr));
		}

		// Switching tabs sets profit_type and inflates a fresh input view, prefilled from the
		// percentageStr or moneyStr field. Text typed but not submitted is not carried over.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == percentageButton.getId()) {
							profit_type = "2";
							percentageButton.setTextColor(getResources()
									.getColor(R.color.orange_red));
							percentageButton
									.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
							moneyButton.setTextColor(getResources().getColor(
									R.color.order_item_textSize));
							moneyButton
									.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
							add_ll.removeAllViews();
							add_ll.addView(addpercentageView(isChecked,
									percentageStr));
						} else {
							profit_type = "1";
							moneyButton.setTextColor(getResources().getColor(
									R.color.orange_red));
							moneyButton
									.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
							percentageButton.setTextColor(getResources()
									.getColor(R.color.order_item_textSize));
							percentageButton
									.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
							add_ll.removeAllViews();
							add_ll.addView(addMoneyView(isChecked, moneyStr));
						}
					}
				});

		// Kept in a field so the OK and cancel buttons of whichever input view is shown can
		// dismiss it.
		aBuilder = new PriceDialog(getActivity(), R.style.dialog);
		aBuilder.addContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		aBuilder.setCanceledOnTouchOutside(true);
		aBuilder.show();

	}

	/**
	 * Prefill values for the two input views. getData(String,JSONObject) clears them after a
	 * successful put-on.
	 */
	String percentageStr = null;
	String moneyStr = null;

	/**
	 * The percentageStr parameter hides the field of the same name and is only used to prefill the
	 * input.
	 */
	@SuppressLint("InflateParams")
	private View addpercentageView(final boolean isChecked,String percentageStr) {

		View addView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pickshopping_dialog_modify_price_percentage, null);

		final EditText percentageEv = (EditText) addView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentageEv);

		Button percentageOkBtn = (Button) addView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_sureBtn);
		Button percentageCancelBtn = (Button) addView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_cancelBtn);
 
		percentageEv.setText(percentageStr);
 
		percentageOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String proportion = percentageEv.getText().toString();

				// Only empty, "null" and "." are rejected; other text is passed on unchanged.
				if (TextUtils.isEmpty(proportion) || "".equals(proportion) || "null".equals(proportion) || ".".equals(proportion)) {

					ToastUtil.show("请输入一个大于或等于零的数");

					return;

				} else {
					// profit_value must be set before the task starts, because OneKeyTask reads it
					// in the background.
					profit_value = proportion;

					// The progress dialog is hidden in getData(String,JSONObject) once the
					// response arrives.
					showProgressDialog(R.string.loading);
					new OneKeyTask().execute(isChecked);
					getActivity().sendBroadcast(
							new Intent(
									"com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE"
											+ parentid).putExtra(
									"selectable", false));

					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true);

					getActivity().sendBroadcast(
							new Intent(
									"com.selberix.b2bapp.ACTION_PICKSHOPPING_RECOVERY"));
				}

			}
		});

		percentageCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
			}
		});
		return addView;
	}

	@SuppressLint("InflateParams")
	private View addMoneyView(final boolean isChecked,String moneyStr) {

		// Same flow as the percentage view. This OK button also shows the loading dialog, which
		// onOneKeyDone dismisses.
		View addView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pickshopping_dialog_modify_price_money, null);

		final EditText moneyEv = (EditText) addView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv);

		Button moneyOkBtn = (Button) addView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn);
		Button moneyCancelBtn = (Button) addView
				.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_cancelBtn);
	 
		moneyEv.setText(moneyStr);

		moneyOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String proportion = moneyEv.getText().toString();

				if (TextUtils.isEmpty(proportion) || "".equals(proportion) || "null".equals(proportion) || ".".equals(proportion)) {

					ToastUtil.show("请输入一个大于或等于零的数");

					return;

				} else {
					// Shared with the percentage view and read by OneKeyTask in the background.
					profit_value = proportion;

					showProgressDialog(R.string.loading);
					new OneKeyTask().execute(isChecked);
					getActivity().sendBroadcast(
							new Intent(
									"com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE"
											+ parentid).putExtra(
									"selectable", false));
					aBuilder.dismiss();
					aBuilder.setCanceledOnTouchOutside(true);
					LoadingDialogUtil.show(getActivity(), "正在加载，请稍候...");
					getActivity().sendBroadcast(
							new Intent(
									"com.selberix.b2bapp.ACTION_PICKSHOPPING_RECOVERY"));
				}
			}
		});

		moneyCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
			}
		});
		return addView;
	}

	/**
	 * Sent with one_key only when profit_value is not empty. Once a dialog submit sets it, nothing
	 * shown here clears it, so later direct submits send it too.
	 */
	String profit_type;
 	String profit_value;

	/** 商店信息 **/
	private void getShopData(String result) {

		// Parses shop info from the first element of Data. The pricing fields are filled only when
		// is_default is present.
		try {

			// The loading dialog is dismissed before parsing, so a bad response cannot leave it on
			// screen.
			LoadingDialogUtil.dismiss();

			JSONObject json = new JSONObject(result);
			if (json.has("Message") && json.getString("Message").equals("成功")) {
				String datas = json.getString("Data");
				JSONArray array = new JSONArray(datas);
				JSONObject data = array.getJSONObject(0);
				myShopEntity = new MyShopEntity();
				myShopEntity.setSeller_id(userEntity.getSeller_id());
				myShopEntity.setShopImgUrl(data.getString("zshoplogo"));
				myShopEntity.setShopName(data.getString("zshop_name"));
				myShopEntity.setSignboardUrl(data.getString("paper_img"));
				myShopEntity.setAnnouncement(data.getString("zannouncement"));
				myShopEntity.setVisitorNum(data.getString("visitors"));
				myShopEntity.setTotalSalesNum(data.getString("salenum"));
				myShopEntity.setAddSellingNum(data.getString("goodsnum"));
				myShopEntity.setCustome_num(data.getString("clientnum"));
				myShopEntity.setAccomplishorder(data
						.getString("accomplishorder"));

				myShopEntity.setAllorder(data.getString("allorder"));
				myShopEntity.setCloseOrder(data.getString("closeOrder"));
				myShopEntity.setConsignmentOrder(data
						.getString("consignmentOrder"));

				myShopEntity.setObligationOrder(data
						.getString("obligationOrder"));
				myShopEntity.setSendgoodsOrder(data.getString("SendgoodsOrder"));
				if (data.has("is_default")) {
					myShopEntity.setIs_default(data.getString("is_default"));
					myShopEntity.setProfit_type(data.getString("profit_type"));
					myShopEntity.setProfit_value(data.getString("profit_value"));
					myShopEntity.setPricing_strategy(data
							.getString("pricing_strategy"));
				}

			} else if (json.has("Message")
					&& json.getString("Message").equals("数据错误")) {

				showToast(json.getString("Message"));

				return;
			} else {
				showToast(json.getString("Message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载广告位 **/

	public class AdvertLoadTask extends
			AsyncTask<String, Integer, String> {
		/**
		 * Holds the advert response. It stays null if the request body cannot be built.
		 */
		private String responseText = null;

		/**
		 * Runs off the UI thread; showAdvert runs afterwards on the UI thread.
		 */
		@Override
		protected String doInBackground(String... params) {
			return fetchAdvert(params);
		}

		protected void onPostExecute(String response) {
			showAdvert(response);
		}

		protected String fetchAdvert(String... params) {
			try {
				JSONObject postJson = new JSONObject();
				postJson.put("addressAction", "get_advertising");
				// The request needs the user loaded in onCreate; otherwise the exception is not a
				// JSONException and is not caught here.
				postJson.put("seller_id", userEntity.getSeller_id());
				postJson.put("position_id", "3");
				responseText = HttpUtil
						.post(postJson.toString(),
								ApiConfig.ADDRESS_URL,
								ApiConfig.ADDRESS_PATH);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return responseText;
		}

		protected void showAdvert(String result) {
			try {
				// Any parse failure is printed and leaves the carousel as it was.
				parseAdvert(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A null response, a Code other than "0000", or an empty Data list leaves the carousel
		 * unchanged. Only a success makes the pager parent visible and replaces the ads.
		 */
		private void parseAdvert(String result) {
			MyAdvertEntityResponse myAdvertEntityResponse = JsonUtil
					.fromJson(result,
							MyAdvertEntityResponse.class);

			if (myAdvertEntityResponse == null) {
				return;
			}
			if (!myAdvertEntityResponse.Code.equals("0000")) {
				return;
			}
			if (myAdvertEntityResponse.Data.size() == 0) {
				return;
			}
			mPager_parent.setVisibility(View.VISIBLE);
			adsenseAdapter.getList().clear();
			adsenseAdapter.getList().addAll(myAdvertEntityResponse.Data);
			adsenseAdapter.notifyDataSetChanged();
			// One dot per advert, rebuilt on each successful load.
			addDotsView(myAdvertEntityResponse.Data);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * The timer keeps increasing the position, so the dot is chosen by modulo. For example, with 3
	 * ads, position 7 gives 7 % 3 = 1, so the second dot is disabled as the current one.
	 */
	@Override
	public void onPageSelected(int position) {
		try {
			if (adsenseAdapter.getList().size() == 0) {
				return;
			}
			int num = position % adsenseAdapter.getList().size();
			for (int i = 0; i < llyt_dots.getChildCount(); i++) {
				llyt_dots.getChildAt(i).setEnabled(true);
			}
			llyt_dots.getChildAt(num).setEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onTouch(boolean bool) {
		enableSwipeRefresh(bool);
	}

	private void enableSwipeRefresh(boolean bool) {
	}

	/**
	 * Every dot starts enabled, and the first is disabled to mark the current page. With an empty
	 * list, getChildAt(0) is null and the exception is printed.
	 */
	private void addDotsView(List<AdvertEntity> list) {
		try {
			llyt_dots.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				ImageView mImageView = (ImageView) getActivity()
						.getLayoutInflater().inflate(R.layout.adsense_dot_item,
								null);
				mImageView.setEnabled(true);
				llyt_dots.addView(mImageView);
			}
			llyt_dots.getChildAt(0).setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 商品列表任务执行 **/
	public class ClassifyGoodsTask extends
			AsyncTask<Object, Integer, String> {
		/**
		 * Captured in the background call so onPostExecute can pass it to getData.
		 */
		private int requestType;

		@Override
		protected String doInBackground(Object... params) {
			return requestClassGoods(params);
		}

		protected void onPostExecute(String response) {
			onGoodsLoaded(response);
		}

		protected String requestClassGoods(Object... params) {
			// params are ordered: request type, page index, comid int array, parentid.
			requestType = (Integer) params[0];
			String response = null;
			try {

				// Without network no request is made, and the null response reaches getData as a
				// failed load.
				if (CheckUtil.isNetworkAvailable()) {
					JSONObject postJson = new JSONObject();
					postJson.put("goodAction", "get_classgoods");
					postJson.put("seller_id", userEntity.getSeller_id());
				 
					postJson.put("offset", params[1]);
					postJson.put("rows", String.valueOf(pageSize));
					// The sort value comes from preferences under "sort", defaulting to 0.
					postJson.put("sort",
							AppConfig.getInstance().getPreferences()
									.getInt("sort", 0));
					postJson.put("parentid", params[3]);
					int[] id = (int[]) params[2];
					id = id == null ? new int[0] : id;

					JSONArray comids = new JSONArray();
					for (int i = 0; i < id.length; i++) {
						int it = id[i];
						comids.put(it);
					}
					postJson.put("comid", comids);
					// 利润
					if (!TextUtils.isEmpty(price_profit)) {
						postJson.put("profits", price_profit);
					}

					if (!TextUtils.isEmpty(price_min)) {
						postJson.put("minprice", price_min);
					}
					if (!TextUtils.isEmpty(price_max)) {
						postJson.put("maxprice", price_max);
					}
                
					response = HttpUtil
							.post(postJson.toString(),
									ApiConfig.GOODS_URL,
									ApiConfig.GOODS_PATH); 
					
				} else {
					ToastUtil.show("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onGoodsLoaded(String result) {
			try {
				getData(requestType, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Submits a one-key put-on. params[0] true sends an empty goods array, and false sends the
	 * goods ids of checked rows. The selection map built in the background is handed to
	 * getData(String,JSONObject) on the UI thread.
	 */
	public class OneKeyTask extends
			AsyncTask<Boolean, Integer, String> {
		private String tag = getClass().getSimpleName();
		/**
		 * Keys are row positions as strings, which the ADDALLGOODS branch of the receiver uses to
		 * mark rows.
		 */
		JSONObject seleted = new JSONObject();
		@Override
		protected String doInBackground(Boolean... params) {
			return submitOneKey(params);
		}

		protected void onPostExecute(String response) {
			onOneKeyDone(response);
		}

		@SuppressWarnings("unchecked")
		protected String submitOneKey(Boolean... params) {
			String response = null;
			try {
				if (CheckUtil.isNetworkAvailable()) {
					JSONArray condition = new JSONArray();
					// Only without isChecked are individual rows collected.
					if (!params[0]) {
						for (int i = 0; i < adapter.getList().size(); i++) {

							if (adapter.getList().get(i).checked) {
								//存放被选中的item
								seleted.put(String.valueOf(i), true);

								// Goods ids are sent as numbers. A non-numeric id throws, is
								// printed, and leaves the response null.
								condition.put(Long.parseLong(adapter.getList()
										.get(i).getGoods_id()));
								 
							}
						}
						// When no row is checked, nothing is posted and the result is null.
						if (condition.length() == 0) {
							ToastUtil.show(R.string.select_none);
							return null;
						}
					}
					JSONObject postJson = new JSONObject();
					postJson.put("goodAction", "one_key");
					postJson.put("seller_id", userEntity.getSeller_id());
					postJson.put("goods", condition);
					postJson.put("state", 0);
					postJson.put("parentid", parentid);
					// The pricing pair is sent only when a dialog has set profit_value.
					if (!TextUtils.isEmpty(profit_value)) {
						// 定价
						postJson.put("profit_type", profit_type);
						// 定价
						postJson.put("profit_value", profit_value);
					}
					
					
					response = HttpUtil
							.post(postJson.toString(),
									ApiConfig.GOODS_URL,
									ApiConfig.GOODS_PATH);
				} else {
					ToastUtil.show("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Dismisses the loading dialog and restores the option text before the response is
		 * handled.
		 */
		protected void onOneKeyDone(String result) {
			LoadingDialogUtil.dismiss();
			getActivity().sendBroadcast(
					new Intent(
							"com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE"
									+ parentid).putExtra("selectable",
							false));

			getData(result,seleted);
		}
	}

	/**
	 * Marks matching rows with a new onseller value and bid. The list change happens in
	 * doInBackground and the redraw in onPostExecute.
	 */
	class UpdateGoodsStateTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return updateGoodsState(params);
		}

		protected void onPostExecute(String response) {
			onGoodsStateUpdated(response);
		}

		protected String updateGoodsState(String... params) {
			try {
				for (int i = 0; i < adapter.getList().size(); i++) {
					// Every row whose goods_id equals params[0] is updated, so duplicate ids are
					// all changed.
					if (params[0]
							.equals(adapter.getList().get(i).getGoods_id())) {
						adapter.getList().get(i).setOnseller(params[1]);
						adapter.getList().get(i).setBGooods_id(params[2]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Redraws the rows and toggles the empty view to match the updated list.
		 */
		protected void onGoodsStateUpdated(String result) {
			adapter.notifyDataSetChanged();
			resetListView();
		}

	}

}
