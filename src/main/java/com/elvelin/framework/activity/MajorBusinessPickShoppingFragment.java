/*
 * Shows a paged, pull-to-refresh list of catalog goods for one category (parentid), with an
 * auto-scrolling advert banner in the list header, and lets the seller select goods and put them
 * on sale in bulk. Every load goes through loadListData, which cancels any running GoodsListTask
 * and starts a new one; getData then parses the result into the adapter, replacing the rows for
 * modes 0 and 1 and appending for mode 2. The host screen talks to this fragment through app
 * broadcasts, many suffixed with parentid so only the matching category reacts; the receiver
 * toggles selection, relays action-bar events as further broadcasts, opens search screens and
 * updates the onseller flags of rows. A bulk put-away either runs OneKeyPutawayTask at once or
 * first asks for a price rule in a dialog, and on success it broadcasts ADDALLGOODS back to this
 * receiver to mark the rows. The receiver lives from onCreate to onDestroy and the banner timer
 * from initView to onDestroyView.
 */
package com.elvelin.framework.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.entry.AdvertEntity;
import com.elvelin.framework.entry.GoodIdComparator;
import com.elvelin.framework.entry.SellingPriceComparator;
import com.elvelin.framework.entry.ProfitComparator;
import com.elvelin.framework.entry.SellPersonComparator;
import com.elvelin.framework.guide.NewTaskGuide;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyAdvertEntityResponse;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.pickshopping.adapter.PickShoppingAdapter;
import com.elvelin.framework.pickshopping.adapter.ShopsPickShoppingAdapter;
import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.elvelin.framework.pickshopping.ui.NewPutawayFirstActivity;
import com.elvelin.framework.pickshopping.ui.NewPutawayMoreActivity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.CopyOfPickshoppingSearchActivity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.util.PriceDialog;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.HttpUtil;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.elvelin.framework.widget.UnScrollViewPager.OnViewPagerTouchListener;
import com.tendcloud.tenddata.TCAgent;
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
 * 添加商品库的商品列表
 */

public class MajorBusinessPickShoppingFragment extends SuperFragment implements OnPageChangeListener, OnScrollListener, OnItemClickListener, OnViewPagerTouchListener {

	private String tag = getClass().getSimpleName();
	private UnScrollViewPager mViewPager;
	private PtrFrameLayout mPtrFrame;
	private ListView mListView;
	private View headerView;
	private LinearLayout llyt_dots;
	/**
	 * Rows per page, sent as "rows" in every goods request and used by loadListData to work out
	 * the next page number.
	 */
	private int pageSize = 10;
	PickShoppingAdapter adapter;
	UserEntity userEntity;
	/**
	 * Index one past the last visible row (header and footer included), updated on every scroll so
	 * onScrollStateChanged can tell when the footer has come into view.
	 */
	private int lastVisibleItem;
	/**
	 * Category list from the last filter broadcast, kept only to pass on to the search and
	 * classify screens.
	 */
	private List<ClassifyResponse.ClassifyEntity> list;

	/**
	 * Price and profit filters from the last filter broadcast; requestGoods adds each one to the
	 * request only when it is non-empty.
	 */
	private String price_max;
	private String price_min;
	private String price_profit;
	MyShopEntity myShopEntity;

	/**
	 * Category ids from the filter broadcast, sent as the "comid" array; null is sent as an empty
	 * array.
	 */
	public int[] comid;
	// 排序
	private int sort = 0;
	/**
	 * Banner container in the list header; parseAdverts makes it visible once at least one advert
	 * has arrived.
	 */
	private RelativeLayout mPager_parent;
	private AdsenseAdapter adsenseAdapter;
	/**
	 * Ticks every 5 s to advance the banner; it is cancelled and cleared in onDestroyView so it
	 * does not keep moving a destroyed pager.
	 */
	private CountDownTimer bannerTimer;

	TextView comprehensive_rankingTv;
	TextView recommendTv;

	GoodIdComparator comprehensiveComparator;
	SellingPriceComparator priceHighToLowComparator;
	ProfitComparator profitHightToLowComparator;
	SellPersonComparator salesHightToLowComparator;

	boolean is_all_select = true;

    NewPickshoppingFragment newPickshoppingFragment;
    /**
     * Category id that scopes this fragment's broadcasts and requests; it is static, so all
     * instances of this class share one value.
     */
    static String parentid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached user, whose seller id goes into every request; it is refreshed when
		// ACTION_USER_CHANGED arrives.
		userEntity = UserManager.getUserEntity();

		// parentid is read from a newly created NewPickshoppingFragment, with an empty value
		// replaced by "0", so every suffixed action below ends in a known id.
		newPickshoppingFragment = new NewPickshoppingFragment();
		parentid = newPickshoppingFragment.currentId();
		if (TextUtils.isEmpty(parentid)) {
			parentid = "0";
		}
		AppConfig.getInstance().saveString(parentid, parentid);

		// Actions ending in parentid are category-scoped, so only the fragment for that category
		// receives them; the others are app-wide. The filter must be built after parentid is set,
		// because the suffix is fixed when the filter is built.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActionConstants.ACTION_USER_CHANGED);
		filter.addAction("com.selberix.b2bapp.ACTION_GET_PRODUCTBASEURL");
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_FILTER" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ALL" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
		filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
		filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE");
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI");
		filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
		filter.addAction("com.selberix.b2bapp.ACTION_PRICING_STRATEGY_SUCCESS");
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS");
		filter.addAction("com.selberix.b2bapp.SEARCH_ACTIVITY");
		filter.addAction("com.selberix.b2bapp.ACTION_skip_classify_MAIN");
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SEARCH_MAIN" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT" +parentid);
		filter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT");
		filter.addAction("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS");
		// From API 33 a runtime receiver must declare whether it is exported, so it is registered
		// as not exported; older versions instead restrict senders to the app broadcast
		// permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.getActivity().registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.getActivity().registerReceiver(this.receiver, filter, BroadcastActions.appBroadcastPermission, null);
		}
	}

	/**
	 * Dispatches on the action string. Each action matches at most one branch, so the early
	 * returns inside a branch only skip work for that action. Several branches just re-broadcast,
	 * turning host events into the actions this fragment and its siblings act on.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null){
				return;
			}
			// The adapter is given the new user too, so rows render for the current account.
			if (intent.getAction().equals(ActionConstants.ACTION_USER_CHANGED)) {
				userEntity = UserManager.getUserEntity();
				adapter.setUserEntity(userEntity);
			}
			// A filter change reloads from scratch (mode 0) only when category ids are supplied;
			// the list and price extras are replaced either way, and a missing extra clears the
			// stored value to null.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_FILTER" +parentid)) {
				if (intent.hasExtra("comid")) {
					comid = intent.getIntArrayExtra("comid");
					loadListData(0, parentid);
				}
				list = intent.hasExtra("list") ? (List<ClassifyResponse.ClassifyEntity>) intent.getSerializableExtra("list") : null;
				price_min = intent.hasExtra("price_min") ? intent.getStringExtra("price_min") : null;
				price_max = intent.hasExtra("price_max") ? intent.getStringExtra("price_max") : null;
				price_profit = intent.hasExtra("price_profit") ? intent.getStringExtra("price_profit") : null;
			}
			// Shows or hides the adapter's selection controls; without the extra, selection is
			// turned off.
			if(intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" +parentid)){
				adapter.setSelectable(intent.getBooleanExtra("selectable", false));
				adapter.notifyDataSetChanged();
			}
			// The flag is set on the adapter as well as on every loaded row, because getData
			// copies adapter.selectAll into each row of later pages so they stay consistent with
			// select-all.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ALL" +parentid)) {
				boolean isSelectAll =intent.getBooleanExtra("selectAll", false);
				adapter.setSelectAll(isSelectAll);
				for (int i = 0; i < adapter.getList().size(); i++) {
					adapter.getList().get(i).checked = isSelectAll;
				}
				adapter.notifyDataSetChanged();
			}
			// Copies the stored product base URL into the adapter. It is skipped before initData
			// has created the adapter, and when no URL is stored.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_PRODUCTBASEURL")) {
				if(adapter==null){
					return;
				}
				String produbasecturl = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
				if (TextUtils.isEmpty(produbasecturl)) {
					return;
				}
				adapter.producturl = produbasecturl;
			}
			
			// Sent by a successful bulk put-away. goodsIds is a JSON object whose keys are row
			// indexes (see OneKeyPutawayTask), not goods ids.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS" +parentid)) {
				
				try {

					Map<String, Boolean> goodsIds = new HashMap<String, Boolean>();

					// Extra missing or not valid JSON makes the JSONObject constructor throw; the
					// catch skips the marking, but the list is still redrawn below.
					String s = intent.getStringExtra("goodsIds");
					JSONObject jsonObject = new JSONObject(s);
					Iterator<String> it = jsonObject.keys();
					while (it.hasNext()) {
						String k = it.next();
						goodsIds.put(k, jsonObject.getBoolean(k));
					}

					// An empty map means the request covered the whole category, so every loaded
					// row is marked on sale. Otherwise only the listed indexes are marked, e.g.
					// keys "0" and "3" mark the first and fourth rows.
					if (goodsIds.size() == 0) {
						for (int i = 0; i < adapter.getList().size(); i++) {
							// 全部上架
							adapter.getList().get(i).setOnseller("true");
						}
					} else {
						for (int i = 0; i < adapter.getList().size(); i++) {
							// 选中上架
							if (goodsIds.containsKey(String.valueOf(i))) {
								adapter.getList().get(i).setOnseller("true");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
			
			// Multi-item delete or take-down elsewhere changes the server state, so the list is
			// reloaded as a refresh (mode 1).
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI")
				|| intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
				
				loadListData(1, parentid);
			}
			// A single item was put on sale elsewhere; the change is applied to the matching row
			// locally instead of reloading.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")) {
				if (!intent.hasExtra("entity")) {
					return;
				}
				GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
				// A copied good is matched by its copy id when it has one, otherwise by its own
				// goods id, because rows are matched on getGoods_id.
				String goodsId = entity.getCopy_good_id();
				String bGooods_id = entity.getBGooods_id();
				if (TextUtils.isEmpty(goodsId)) {
					goodsId = entity.getGoods_id();
				}
				// The task gets the goods id, the new onseller value "true" and the goods_bid to
				// store on the matching row.
				new GoodsStateUpdateTask().execute(new String[] {goodsId, "true",bGooods_id});
			}
			// Take-down and delete both just mark the matching row as not on sale.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE")
					|| intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE")) {
				if (!intent.hasExtra("entity")) {
					return;
				}
				GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
				String goodsId = entity.getCopy_good_id();
				if (TextUtils.isEmpty(goodsId)) {
					goodsId = entity.getGoods_id();
				}
				new GoodsStateUpdateTask().execute(new String[] {goodsId, "false" });
			}
			// Bulk put-away request for this category. Without shop info, or when the shop's
			// is_default is empty or "0", it submits at once with no price rule; otherwise the
			// price dialog runs first. isChecked true means all goods in the category, false means
			// only the checked rows.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS" +parentid)) {
				String IsDefault = null;
				IsDefault = myShopEntity == null ? "0" : myShopEntity.getIs_default();
				if (TextUtils.isEmpty(IsDefault) || IsDefault.equals("0")) {
					// The loading dialog shown here is closed in onSubmitResult when the task
					// finishes.
					new OneKeyPutawayTask().execute(intent.getBooleanExtra("isChecked", intent.getBooleanExtra("isChecked", false)));

					getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" +parentid));

					com.elvelin.framework.myshop.util.LoadingDialog.show(getActivity(), "正在加载，请稍候...");
					getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_RECOVERY"));
				} else {
					showDialog(intent.getBooleanExtra("isChecked", intent.getBooleanExtra("isChecked", false)));
				}
			}
			// After a pricing strategy is saved, the shop info is requested again, and its answer
			// (ACTION_GET_MY_SHOP_INFO_SUCCESS) refreshes myShopEntity, which decides whether the
			// price dialog is shown.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PRICING_STRATEGY_SUCCESS") || intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS")) {
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO"));
			}
			// Relays the main screen's request as the scoped SELECTABLE broadcast with selection
			// turned on.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE_MAIN" +parentid)) {
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" +parentid). putExtra("selectable", true));
			}
			// Opens the search screen with the current filters; nothing happens until a product
			// base URL is stored.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SEARCH_MAIN" +parentid)) {
				String produbasecturl = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
				if (TextUtils.isEmpty(produbasecturl)) {
					return;
				}
				getActivity().startActivity(new Intent(getActivity(), CopyOfPickshoppingSearchActivity.class). putExtra("UserEntity", userEntity). putExtra("producturl", produbasecturl). putExtra("list", (Serializable) list). putExtra("price_min", price_min). putExtra("price_max", price_max). putExtra("price_profit", price_profit));
			}
			// Same hand-off as above, but to SearchActivity.
			if (intent.getAction().equals("com.selberix.b2bapp.SEARCH_ACTIVITY")) {
				String produbasecturl = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
				if (TextUtils.isEmpty(produbasecturl)) {
					return;
				}
				getActivity().startActivity(new Intent(getActivity(), SearchActivity.class). putExtra("UserEntity", userEntity). putExtra("producturl", produbasecturl). putExtra("list", (Serializable) list). putExtra("price_min", price_min). putExtra("price_max", price_max). putExtra("price_profit", price_profit));
			}
			// Same hand-off to the classify search screen.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_skip_classify_MAIN")) {
				String produbasecturl = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
				if (TextUtils.isEmpty(produbasecturl)) {
					return;
				}
				getActivity().startActivity(new Intent(getActivity(), ClassifySearchActivity.class). putExtra("UserEntity", userEntity). putExtra("producturl", produbasecturl). putExtra("list", (Serializable) list). putExtra("price_min", price_min). putExtra("price_max", price_max). putExtra("price_profit", price_profit));
			}
			// Action-bar check box state is relayed as the scoped SELECT_ALL broadcast handled
			// above.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_ACTIONBAR_CHECK" +parentid)) {
				boolean isSelectAll = intent.getBooleanExtra("selectAll", false);
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ALL" +parentid).putExtra("selectAll", isSelectAll));
			}
			// The option button becomes the scoped put-away request handled in the SELECT_ADDGOODS
			// branch above.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT" +parentid)) {
				boolean isSelectAll = intent.getBooleanExtra("isChecked", false);
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS" +parentid).putExtra("isChecked", isSelectAll).putExtra("parentid", parentid));
			}
			// The left option button turns selection mode off.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_LEFT" +parentid)) {
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" +parentid).putExtra("selectable", false).putExtra("parentid", parentid));
			}
			// The new sort is stored and the list refreshed; requestGoods reads the sort value
			// from preferences, not from this field.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_CURRENT_SORT")) {
				sort = intent.getIntExtra("sort", 0);
				loadListData(1, parentid);
			}

			// Shop info cached for the is_default check and for the price dialog defaults.
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS")) {
				myShopEntity = (MyShopEntity) intent.getSerializableExtra("entity");
			}
		}
	};

	/**
	 * Root view inflated in onCreateView; it is returned even when setup throws, so it can be
	 * null.
	 */
	View mView = null;

	/**
	 * Receives the delayed message from setMenuVisibility and shows the first-use guide for step
	 * (1, 2) when the new-task guide is unfinished and that step's stored state is 0. Errors while
	 * placing the popup, such as no visible row yet, are caught and only logged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!NewTaskGuide.isNewTaskFinished() && DbManager.getInstance().findGuideState(1, 2) == 0) {
						try {
							showPopupGuide(getView());
						} catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
		}
	};

    /**
     * The layout, seller type, views and adapter are set up in this order because initData picks
     * the adapter class from seller_type. Any failure is caught and logged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.new_tab02, container, false);
            // Seller type decides the adapter class in initData and which price field getData
            // shows; it defaults to "0".
            seller_type = AppConfig.getInstance().getPreferences().getString("dt_seller_type", "0");
            initView(mView);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }
    /**
     * Each time the fragment becomes visible, the guide check is scheduled one second later,
     * giving the list time to lay out its rows.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }
    /**
     * Builds a full-screen guide popup with a tap target placed over the put-away button of the
     * first visible goods row, and a tip near the bottom of the screen.
     */
    private void showPopupGuide(View parent) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        int a[] = new int[2];
        // row is the first visible adapter position that is not a header; row - first turns it
        // into a child index of the ListView.
        final int first = mListView.getFirstVisiblePosition();
        final int row = Math.max(first, mListView.getHeaderViewsCount());
        View child = mListView.getChildAt(row - first);
        // The row's ViewHolder tag gives the put-away button, whose screen position and size place
        // the target.
        child = ((PickShoppingAdapter.ViewHolder) child.getTag()).putawayView;
        child.getLocationOnScreen(a);
        int va = child.getWidth(), vb = child.getHeight();
        int offset = 0;
        // On API 22 and later the top of the visible display frame (the status bar height) is
        // subtracted, because the popup is laid out below it while getLocationOnScreen counts from
        // the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            offset = rect.top;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The tip is anchored 100 dp above the bottom of the popup.
        layoutParams.setMargins(0, 0, 0, (int) (metrics.density * 100));
        view.findViewById(R.id.tip).setLayoutParams(layoutParams);
        // The target is a square of the button's shorter side plus 10 dp. For a 60 x 40 px button
        // at density 2 it is 60 px wide.
        layoutParams = new RelativeLayout.LayoutParams((int) (Math.min(va, vb) + (metrics.density * 10)), (int) (Math.min(va, vb) + (metrics.density * 10)));
        // The margins centre the square on the button. In the example, left is a[0] + (60 - 60) /
        // 2 = a[0] and top is a[1] - offset + (40 - 60) / 2 = a[1] - offset - 10.
        layoutParams.setMargins(a[0] + (va - layoutParams.width) / 2, a[1] - offset + (vb - layoutParams.height) / 2, 0, 0);
        view.findViewById(R.id.press).setLayoutParams(layoutParams);
        ((TextView) view.findViewById(R.id.guide_text)).setText(R.string.guide_1_2_text);
        view.findViewById(R.id.btn_break).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping asks for confirmation, then stores -1 for guide step (1, 2), which
                // stops the handler from showing it again.
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.guide_dialog_msg).setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pw.dismiss();
                        DbManager.getInstance().updateGuideByStep(1, 2, -1);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
        });
        // Tapping the target marks step (1, 2) done, opens step (2, 1) with state 0, and then acts
        // like tapping the row's put-away button.
        view.findViewById(R.id.press).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // Step state is stored before the checks below, so it advances even when the
                // chosen good cannot be put on sale.
                DbManager.getInstance().updateGuideByStep(1, 2, 1);
                DbManager.getInstance().updateGuideByStep(2, 1, 0);
                // Header rows are subtracted to turn the list position back into an adapter index.
                GlobalEnty entity = adapter.getList().get(row - mListView.getHeaderViewsCount());
                String sku_nums = entity.getSku_nums();
                Intent intent = new Intent();
                intent.putExtra("MerchandiseEntity", entity);
                intent.putExtra("UserEntity", userEntity);
                String produbasecturl = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
                if (TextUtils.isEmpty(produbasecturl)) {
                    return;
                }
                intent.putExtra("producturl", produbasecturl);
                // A good with no stock (store text containing "无") and one already on sale only
                // get a toast; only onseller "false" opens a put-away screen.
                if (entity.getStore().contains("无")) {
                    ToastUtil.show("亲，该商品没有库存，换一个试试呗");
                } else {
                    if ("true".equals(entity.getOnseller())) {
                        ToastUtil.show("该商品已上架，换一个试试呗");
                    } else if ("false".equals(entity.getOnseller())) {
                        // More than one SKU opens the multi-SKU screen and exactly one opens the
                        // single-SKU screen. Any other count leaves the intent without a
                        // component, so nothing is started. A non-numeric sku_nums makes parseInt
                        // throw.
                        if (Integer.parseInt(sku_nums) > 1) {
                            intent.setClass(getActivity(), NewPutawayMoreActivity.class);
                        } else if (Integer.parseInt(sku_nums) == 1) {
                            intent.setClass(getActivity(), NewPutawayFirstActivity.class);
                        }
                        if (intent.getComponent() != null) {
                            getActivity().startActivity(intent);
                        }
                    }
                }
			}
		});
		// The popup is shown centred over the view with id parent inside the fragment view.
		pw.showAtLocation((View) parent.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}

	/**
	 * The first page (mode 0, with the full-screen progress bar) and the banner adverts load once
	 * the view exists, because loadListData uses getView().
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadListData(0, parentid);
		new AdvertLoadTask().execute(new String[0]);
	}

	/**
	 * The timer is cancelled before the view goes away, since its ticks call setCurrentItem on the
	 * header pager.
	 */
	@Override
	public void onDestroyView() {
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		try {
			// Unregistering a receiver that is not registered throws, so the call is wrapped and
			// the error only logged.
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	//用于判断用户身份
	String seller_type;

    /**
     * Wires pull-to-refresh, the list listeners, the banner header and the load-more footer. The
     * header and footer are added here, before initData sets the adapter.
     */
    @SuppressLint("InflateParams")
    private void initView(View view) {

		comprehensive_rankingTv = (TextView) view.findViewById(R.id.fragment_pickshopping_comprehensive_ranking);
		recommendTv = (TextView) view.findViewById(R.id.fragment_pickshopping_comprehensive_shopping_recommend);

		mPtrFrame = (PtrFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
		// Pull-to-refresh reloads the first page in mode 1 and reloads the adverts; getData ends
		// the refresh animation.
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1, parentid);
				new AdvertLoadTask().execute(new String[0]);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		// The list uses the platform list id; the header makes adapter positions one more than
		// list indexes, which onItemClick allows for.
		mListView = (ListView) view.findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		// The header holds the advert pager, its dot row and the container whose height is set
		// below.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_scoreshop_header, null);
		mViewPager = (UnScrollViewPager) headerView.findViewById(R.id.pager);
		llyt_dots = (LinearLayout) headerView.findViewById(R.id.llyt_dots);
		mPager_parent = (RelativeLayout) headerView.findViewById(R.id.score_pager_parent);
		mViewPager.addOnPageChangeListener(this);
		mViewPager.setOnViewPagerTouchListener(this);
		// 根据手机屏幕宽度动态设置adsense的高度
		int[] widthheight = CheckUtil.getScreenSize();
		int adsenseWidth = widthheight[0];
		// Height keeps the banner's 720:290 ratio at full screen width; for a 1080 px wide screen
		// it is 290 * 1080 / 720 = 435 px.
		int adsenseHeight = 290 * widthheight[0] / 720; // banner 宽高比为 720:290
		LinearLayout.LayoutParams adsenseLayoutParams = new LinearLayout.LayoutParams(adsenseWidth, adsenseHeight);
		mPager_parent.setLayoutParams(adsenseLayoutParams);
		adsenseAdapter = new AdsenseAdapter(getActivity());
		mViewPager.setAdapter(adsenseAdapter);
		// With Long.MAX_VALUE as the length, this timer ticks every 5 s until the view is destroyed.
		// Positions keep increasing, and onPageSelected maps them back to a dot by modulo.
		bannerTimer = new CountDownTimer(Long.MAX_VALUE, 5000) {

			@Override
			public void onTick(long arg0) {
				// Moves one page forward with animation; the position only grows, and the adapter
				// and onPageSelected treat it modulo the advert count.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}

			@Override
			public void onFinish() {

			}
		}.start();
		// Tapping the footer text loads the next page (mode 2), the same as scrolling to the end.
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(2, parentid);
			}
		});
		mListView.setFooterDividersEnabled(false);
		// Header and footer are added as not selectable, so item clicks on them do not reach
		// onItemClick as goods.
		mListView.addHeaderView(headerView, null, false);
		mListView.addFooterView(footerView, null, false);
	}

	/**
	 * Sellers of type "3" get ShopsPickShoppingAdapter and all others PickShoppingAdapter; the
	 * stored product base URL is copied in when present.
	 */
	private void initData() {
		if (seller_type.equals("3")) {
			adapter = new ShopsPickShoppingAdapter(userEntity, getActivity());
		} else {
			adapter = new PickShoppingAdapter(userEntity, getActivity());
		}
		String produbasecturl = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
		if (!TextUtils.isEmpty(produbasecturl)) {
			adapter.producturl = produbasecturl;
		}
		mListView.setAdapter(adapter);
	}

	/**
	 * Hides the full-screen progress bar, the footer progress bar and the footer text; callers
	 * then show only what the current load needs.
	 */
	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * The goods request in flight, if any; loadListData cancels it before starting another so an
	 * older result cannot overwrite a newer one.
	 */
	private GoodsListTask task;

	/**
	 * mode 0 is a first load with the full-screen progress bar, mode 1 a refresh (pull-to-refresh,
	 * sort or reload after changes), and mode 2 the next page with the footer progress bar. The
	 * view must exist, because getView() is used here.
	 */
	public void loadListData(int mode, String parentid) {
		if (task != null) {
			// A cancelled AsyncTask does not run onPostExecute, so getData would never end a
			// running pull-to-refresh; it is ended here unless this is a refresh, whose own task
			// ends it.
			if (mode != 1) {
				mPtrFrame.refreshComplete();
			}
			task.cancel(true);
		}
		resetView();
		if (mode == 0) {
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		// Modes 0 and 1 always ask for page 1.
		int pageIndex = 1;
		if (mode == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int count = adapter.getList().size();
			// Next page from the rows loaded so far. 20 rows give 20 / 10 + 1 = 3. 25 rows (a part
			// page loaded) give 25 / 10 + 2 = 4.
			if (count % pageSize > 0) {
				pageIndex = count / pageSize + 2;
			} else {
				pageIndex = count / pageSize + 1;
			}
		}
		// Arguments are, in order, mode, page number, category ids and parentid, as requestGoods
		// reads them from params.
		task = new GoodsListTask();
		task.execute(mode, pageIndex, comid, parentid);
	}

	/**
	 * Parses a goods list response on the main thread. A response that is null or not JSON makes
	 * the parse throw, which is caught, leaves the list unchanged and updates the empty view.
	 */
	private void getData(int mode, String response) {
		resetView();
		// Only a refresh started the pull-to-refresh animation, so only mode 1 ends it here.
		if (mode == 1) {
			mPtrFrame.refreshComplete();
		}
		
		// New rows are built in a separate list and merged only after all of them parse, so a bad
		// field anywhere leaves the adapter untouched.
		List<GlobalEnty> list = new ArrayList<GlobalEnty>();

		try {
			JSONObject object = new JSONObject(response);
			// Only the "成功" message counts as success; an empty or "null" Data toasts the message
			// and returns without touching the list or the empty view.
			if (object.has("Message") && object.getString("Message").equals("成功")) {
				String dataStr = object.getString("Data");
				if (TextUtils.isEmpty(dataStr) || "".equals(dataStr) || "null".equals(dataStr)) {
					ToastUtil.show(object.getString("Message"));
					return;
				}

				JSONArray dataArray = new JSONArray(dataStr);
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataItemObject = dataArray.getJSONObject(i);
					GlobalEnty globalEnty = new GlobalEnty();
					// Each row carries the current seller id, because the response holds only
					// goods fields.
					globalEnty.setSeller_id(userEntity.getSeller_id());
					globalEnty.setGoods_id(dataItemObject.getString("good_id"));
					globalEnty.setCommodity_code(dataItemObject.getString("good_no"));
					globalEnty.setPath(dataItemObject.getString("img_url"));
					globalEnty.setProfitMoney(dataItemObject.getString("avg_profits"));
					globalEnty.setMarketPrice(dataItemObject.getString("market_price"));
					globalEnty.setIs_gold(dataItemObject.getString("is_gold"));
					// is_show_price is read as an int; onItemClick blocks rows whose isShowPrice()
					// is false.
					globalEnty.setIsShowPrice(dataItemObject.getInt("is_show_price"));
					//按卖家类型取售价
					if(seller_type.equals("1")) {
						globalEnty.setSellingPrice(dataItemObject.getString("shops_price"));
					}else {
						globalEnty.setSellingPrice(dataItemObject.getString("sell_price"));
					}
					globalEnty.setShops_price(dataItemObject.getString("shops_price"));
					if (dataItemObject.has("cash_back")) {
						globalEnty.setCash_back(dataItemObject.getString("cash_back"));
					}
					globalEnty.setShopTitle(dataItemObject.getString("good_name"));
					globalEnty.setStore(dataItemObject.getString("good_store"));
					globalEnty.setSku_nums(dataItemObject.getString("sku_nums"));
					globalEnty.setSell_person(dataItemObject.getString("sell_num"));
					globalEnty.setOnseller(dataItemObject.getString("onseller"));
					globalEnty.setBGooods_id(dataItemObject.getString("goods_bid"));
					globalEnty.setZis_special_price(dataItemObject.getString("zis_special_price"));
					// Special-price dates are read only when zis_special_price is "1" or "2";
					// other values leave them unset.
					if (globalEnty.getZis_special_price().equals("1") || globalEnty.getZis_special_price().equals("2")) {
						globalEnty.setZbegin_date(dataItemObject.getString("zbegin_date"));
						globalEnty.setZend_date(dataItemObject.getString("zend_date"));
					}
					// A missing is_xg flag is stored as "0", and the xg dates are read only when
					// it is "1".
					if (dataItemObject.has("is_xg")) {
						String is_xg = dataItemObject.getString("is_xg");
						globalEnty.setIs_xg(is_xg);
						if (is_xg.equals("1")) {
							globalEnty.setXg_begindate(dataItemObject.getString("xg_begindate"));
							globalEnty.setXg_enddate(dataItemObject.getString("xg_enddate"));
						}
					} else {
						globalEnty.setIs_xg("0");
					}
					// A missing is_virtual is stored as an empty string, not null.
					String is_virtual = dataItemObject.has("is_virtual") ? dataItemObject.getString("is_virtual") : "";
					globalEnty.setIs_virtual(is_virtual);
					// New rows take the current select-all state, so a page loaded while
					// everything is selected arrives selected.
					globalEnty.checked = adapter.selectAll;
					list.add(globalEnty);
				}
			} else {
				// On failure only the "数据错误" message is shown; any other failure message is
				// ignored and the empty row list falls through below.
				if (object.has("Message") && object.getString("Message").equals("数据错误")) {
					showToast(object.getString("Message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resetListView();
			return;
		}

		// Modes 0 and 1 replace the list, and mode 2 appends. If parsing fails, the list is left
		// as it was.
		if (mode == 0 || mode == 1) {
			adapter.getList().clear();
		}

		// An empty page, on success or failure, sets the footer text to the no-more string;
		// earlier rows are kept in mode 2 and cleared in modes 0 and 1.
		if (list == null || list.size() == 0) {
			TextView moreText = (TextView) getView().findViewById(R.id.more_text);
			moreText.setText(R.string.footerview_nomore);
		}
		adapter.getList().addAll(list);
		adapter.notifyDataSetChanged();
		resetListView();
	}

	/**
	 * With no rows the empty view replaces the footer text; otherwise the footer text is shown for
	 * loading more.
	 */
	private void resetListView() {
		if (adapter.getList().size() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Opens the detail screen for a tapped row once a product base URL is stored, and records the
	 * tap with both analytics services.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String produbasecturl = AppConfig.getInstance().getPreferences().getString("produbasecturl", null);
		if (TextUtils.isEmpty(produbasecturl)) {
			return;
		}
		// position - 1 skips the one header; the footer is not clickable because it was added as
		// not selectable.
		GlobalEnty entity = adapter.getList().get(position - 1);

		// Rows whose prices are hidden only show a toast asking the merchant to finish
		// verification.
		if(!entity.isShowPrice()){
			ToastUtil.show("完成商户认证后可查看更多信息！");
			return;
		}

		Intent intent = new Intent(getActivity(), PickShoppingPutawayDetailActivity.class);
		intent.putExtra("UserEntity", userEntity);
		intent.putExtra("producturl", produbasecturl);
		intent.putExtra("MerchandiseEntity", entity);
		 intent.putExtra("parentid", parentid);
		 // Both analytics calls are keyed by the same event name and the good id.
		 MobclickAgent.onEvent(getActivity(), "GoodsDetail-PickShopping", entity.getGoods_id());
		 Map<String, Object> params = new HashMap<String, Object>();
			params.put("good_id", entity.getGoods_id());
			
			 TCAgent.onEvent(getActivity(), "GoodsDetail-PickShopping", "PickShopping", params);

		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list holds the goods plus one header and one footer, so the footer is visible when
		// lastVisibleItem equals the row count + 2. With 10 rows that is 12, and when scrolling
		// stops the next page loads.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 2) {
			loadListData(2, parentid);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@SuppressLint("InflateParams")
	PriceDialog priceDialog;

	/**
	 * Price-rule dialog for bulk put-away. It is only reached when myShopEntity is set (see the
	 * SELECT_ADDGOODS branch), so its profit type and value are read directly. Type "1" means a
	 * money amount and "2" a percentage.
	 */
	@SuppressLint({"ResourceAsColor", "InflateParams"}) public void showDialog(final boolean isChecked) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.new_pickshopping_dialog_modify_price, null);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioGroup);
		final RadioButton percentageRadioButton = (RadioButton) view.findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioButton);
		final RadioButton moneyRadioButton = (RadioButton) view.findViewById(R.id.new_pickshopping_dialog_modify_price_money_RadioButton);

		final LinearLayout add_linearLayout = (LinearLayout) view.findViewById(R.id.new_pickshopping_dialog_modify_price_opinion_addll);

		// The shop's saved rule preselects the tab and fills the input; profit_type set here is
		// what OneKeyPutawayTask sends.
		String myProfitType = myShopEntity.getProfit_type();
		String myProfitNum = myShopEntity.getProfit_value();

		if (!TextUtils.isEmpty(myProfitType)) {
			if (myProfitType.equals("1")) {
				profit_type = myProfitType;
				moneyStr = myProfitNum;
				moneyRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
				moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				percentageRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
				add_linearLayout.removeAllViews();
				add_linearLayout.addView(addMoneyView(isChecked, moneyStr));
			} else if (myProfitType.equals("2")) {
				profit_type = myProfitType;
				percentageStr = myProfitNum;
				percentageRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
				percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				moneyRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
				moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				add_linearLayout.removeAllViews();
				add_linearLayout.addView(addpercentageView(isChecked, percentageStr));
			} else {
				// An unknown profit type falls back to the money tab with an empty value.
				profit_type = "1";
				moneyStr = "";
				moneyRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
				moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				percentageRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				add_linearLayout.removeAllViews();
				add_linearLayout.addView(addMoneyView(isChecked, moneyStr));
			}
		} else {
			// With no saved profit type the dialog also starts on the money tab, empty.
			profit_type = "1";
			moneyStr = "";
			moneyRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
			moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
			percentageRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
			percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
			add_linearLayout.removeAllViews();
			add_linearLayout.addView(addMoneyView(isChecked, moneyStr));
		}

		// Switching tabs sets profit_type and rebuilds the input view, refilled from percentageStr
		// or moneyStr.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == percentageRadioButton.getId()) {
					profit_type = "2";
					percentageRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
					percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
					moneyRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
					moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
					add_linearLayout.removeAllViews();
					add_linearLayout.addView(addpercentageView(isChecked, percentageStr));
				} else {
					profit_type = "1";
					moneyRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
					moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
					percentageRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
					percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
					add_linearLayout.removeAllViews();
					add_linearLayout.addView(addMoneyView(isChecked, moneyStr));
				}
			}
		});
		// A new dialog is created on every call and kept in priceDialog, because the confirm and
		// cancel handlers in the input views dismiss it through that field.
		priceDialog = new PriceDialog(getActivity(), R.style.dialog);
		priceDialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		priceDialog.setCanceledOnTouchOutside(true);
		priceDialog.show();

	}


	/**
	 * Prefill values for the two input views; getData(String, JSONObject) clears both after a
	 * successful put-away.
	 */
	String percentageStr = null;
	String moneyStr = null;

	/**
	 * Value entered in the dialog; OneKeyPutawayTask sends the profit fields only when this is
	 * non-empty.
	 */
	String profit_value;
	/**
	 * "1" for a money amount and "2" for a percentage, sent as profit_type.
	 */
	String profit_type;

	/**
	 * Builds the percentage input view; num prefills the field and isChecked is passed on to
	 * OneKeyPutawayTask.
	 */
	@SuppressLint("InflateParams") private View addpercentageView(final boolean isChecked, String num) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pickshopping_dialog_modify_price_percentage, null);
		final EditText editText = (EditText) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentageEv);
		Button sureBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_sureBtn);
		Button cancelBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_cancelBtn);
		editText.setText(num);
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String percentageValue = editText.getText().toString();
				// Empty, "null" or a lone "." is rejected with a toast; any other text is sent as
				// typed.
				if (TextUtils.isEmpty(percentageValue) || "".equals(percentageValue) || "null".equals(percentageValue) || ".".equals(percentageValue)) {
					ToastUtil.show("请输入一个大于或等于零的数");
				} else {
					// Stored before the task starts, because submitOneKey reads profit_value and
					// profit_type from the fragment.
					profit_value = percentageValue;
					showProgressDialog(R.string.loading);
					// The progress dialog shown here is hidden in getData(String, JSONObject) when
					// the result arrives.
					new OneKeyPutawayTask().execute(isChecked);

					// Selection mode is switched off in the host and the dialog closed as soon as
					// the request starts.
					getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" +parentid).putExtra("selectable", false));
					priceDialog.dismiss();
					priceDialog.setCanceledOnTouchOutside(true);

					getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_RECOVERY"));
				}
			}
		});

		// Cancel only closes the dialog; profit_type and the prefill values stay as they are.
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				priceDialog.dismiss();
				priceDialog.setCanceledOnTouchOutside(true);
			}
		});
		return view;
	}

	/**
	 * Money input view, with the same checks and the same submit steps as the percentage view;
	 * only the layout differs.
	 */
	@SuppressLint("InflateParams") private View addMoneyView(final boolean isChecked, String num) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.pickshopping_dialog_modify_price_money, null);
		final EditText editText = (EditText) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv);
		Button sureBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn);
		Button cancelBtn = (Button) view.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_cancelBtn);
		// num is the shop's saved money value, or empty when there is none.
		editText.setText(num);
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String percentageValue = editText.getText().toString();
				if (TextUtils.isEmpty(percentageValue) || "".equals(percentageValue) || "null".equals(percentageValue) || ".".equals(percentageValue)) {
					ToastUtil.show("请输入一个大于或等于零的数");
				} else {
					profit_value = percentageValue;
					showProgressDialog(R.string.loading);
					new OneKeyPutawayTask().execute(isChecked);

					getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_FALSE" +parentid).putExtra("selectable", false));
					priceDialog.dismiss();
					priceDialog.setCanceledOnTouchOutside(true);
					getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_RECOVERY"));
				}
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				priceDialog.dismiss();
				priceDialog.setCanceledOnTouchOutside(true);
			}
		});
		return view;
	}

	/**
	 * Loads one page of goods off the main thread and hands the raw response to getData on the
	 * main thread.
	 */
	public class GoodsListTask extends AsyncTask<Object, Void, String> {
		/**
		 * Mode of this load, kept from doInBackground so onPostExecute passes it to getData.
		 */
		private int loadMode;

		@Override
		protected String doInBackground(Object... params) {
			return requestGoods(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleGoodsResult(result);
		}

		/**
		 * Builds the "get_classgoods" request. When offline, or on any error, it returns null,
		 * which getData treats as a parse failure.
		 */
		protected String requestGoods(Object... params) {
			// params follow loadListData's order: mode, page number, category ids, parentid.
			loadMode = (Integer) params[0];
			String response = null;
			try {
				boolean isConnect = CheckUtil.isNetworkAvailable();
				if (isConnect) {
					JSONObject object = new JSONObject();
					object.put("goodAction", "get_classgoods");
					object.put("seller_id", userEntity.getSeller_id());
					// The page number from loadListData is sent as "offset".
					object.put("offset", params[1]);
					object.put("rows", String.valueOf(pageSize));
					// Sort order comes from the "sort" preference, defaulting to 0.
					object.put("sort", AppConfig.getInstance().getPreferences().getInt("sort", 0));
					object.put("parentid", params[3]);
					// Null category ids become an empty JSON array, so "comid" is always present.
					int[] intComid = (int[]) params[2];
					if (intComid == null) {
						intComid = new int[0];
					}
					JSONArray comidArray = new JSONArray();
					for (int i = 0; i < intComid.length; i++) {
						comidArray.put(intComid[i]);
					}
					object.put("comid", comidArray);
					// Price and profit filters are sent only when set, so a cleared filter drops
					// the key instead of sending an empty value.
					if (!TextUtils.isEmpty(price_profit)) {
						object.put("profits", price_profit);
					}
					if (!TextUtils.isEmpty(price_min)) {
						object.put("minprice", price_min);
					}
					if (!TextUtils.isEmpty(price_max)) {
						object.put("maxprice", price_max);
					}
					// Posts the JSON body to the goods service; the returned text is passed
					// through unparsed.
					response = HttpUtil.request(object.toString(), ApiConfig.GOODS_SERVICE, ApiConfig.GOODS_HOST);
				} else {
					// Offline: a toast, and the null response reaches getData.
					ToastUtil.show("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Any exception from getData, such as a missing view after the fragment is gone, is caught
		 * and logged.
		 */
		protected void handleGoodsResult(String result) {
			try {
				getData(loadMode, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the adverts for the banner and fills the pager and its dots.
	 */
	public class AdvertLoadTask extends AsyncTask<String, Void, String> {
		private String responseData = null;

		@Override
		protected String doInBackground(String... params) {
			return requestAdvert(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleAdvertResult(result);
		}

		/**
		 * Requests "get_advertising" for position "3" of this seller; on a JSON error the response
		 * stays null.
		 */
		protected String requestAdvert(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("addressAction", "get_advertising");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				jsonObject.put("position_id", "3");
				responseData = HttpUtil.request(jsonObject.toString(), ApiConfig.ADDRESS_SERVICE, ApiConfig.ADDRESS_HOST);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return responseData;
		}

		protected void handleAdvertResult(String result) {
			try {
				parseAdverts(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The banner is replaced only when the response parses, Code is "0000" and Data has at
		 * least one advert; otherwise the current banner stays as it is.
		 */
		private void parseAdverts(String result) {
			MyAdvertEntityResponse resultObj = JsonUtil.fromJson(result, MyAdvertEntityResponse.class);
			if (resultObj == null) {
				return;
			}
			if (!resultObj.Code.equals("0000")) {
				return;
			}
			if (resultObj.Data.size() == 0) {
				return;
			}
			// The container is shown before the data arrives, so an account with no adverts never
			// shows an empty banner.
			mPager_parent.setVisibility(View.VISIBLE);
			adsenseAdapter.getList().clear();
			adsenseAdapter.getList().addAll(resultObj.Data);
			adsenseAdapter.notifyDataSetChanged();
			addDotsView(resultObj.Data);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Marks the dot of the advert on screen by disabling it and enabling all others.
	 */
	@Override
	public void onPageSelected(int arg0) {
		try {
			if (adsenseAdapter.getList().size() == 0) {
				return;
			}
			// Pager positions keep growing, so they are reduced modulo the advert count. With 3
			// adverts, position 7 selects dot 1.
			int currentItem = arg0 % adsenseAdapter.getList().size();
			for (int i = 0; i < llyt_dots.getChildCount(); i++) {
				llyt_dots.getChildAt(i).setEnabled(true);
			}
			View currView = llyt_dots.getChildAt(currentItem);
			currView.setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouch(boolean isTouch) {
		enableSwipeRefresh(isTouch);
	}

	private void enableSwipeRefresh(boolean enable) {
	}

	/**
	 * One dot per advert, with the first one disabled to mark the first page; parseAdverts never
	 * calls it with an empty list.
	 */
	private void addDotsView(List<AdvertEntity> entities) {
		try {
			llyt_dots.removeAllViews();
			for (int i = 0; i < entities.size(); i++) {
				ImageView view = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
				view.setEnabled(true);
				llyt_dots.addView(view);
			}
			// An empty list would leave no child here; the null access would be caught below.
			llyt_dots.getChildAt(0).setEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a put-on or take-off change to the matching loaded rows, then redraws the list.
	 */
	class GoodsStateUpdateTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return updateGoodsState(params);
		}

		@Override
		protected void onPostExecute(String result) {
			refreshGoodsList(result);
		}

		/**
		 * params are the goods id, the new onseller value and, for ADDGOODS, the goods_bid. Every
		 * row with that goods id is updated, and the result is always null.
		 */
		protected String updateGoodsState(String... params) {
			try {
				for (int i = 0; i < adapter.getList().size(); i++) {
					if (params[0].equals(adapter.getList().get(i).getGoods_id())) {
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
		 * Redraws the rows and updates the empty view once the rows have been changed.
		 */
		protected void refreshGoodsList(String result) {
			adapter.notifyDataSetChanged();
			resetListView();
		}
	}

	/**
	 * Sends the "one_key" bulk put-away request. params[0] true covers the whole category with an
	 * empty goods list, and false covers only the checked rows.
	 */
	public class OneKeyPutawayTask extends AsyncTask<Boolean, Void, String> {
		private String taskTag = getClass().getSimpleName();

		/**
		 * Maps the index of each checked row to true; after success it is sent with ADDALLGOODS so
		 * the receiver marks those same rows, and when empty it marks every row.
		 */
		JSONObject goodsIds = new JSONObject();

		@Override
		protected String doInBackground(Boolean... params) {
			return submitOneKey(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onSubmitResult(result);
		}

		/**
		 * Returns the raw response, or null when offline, when nothing is checked or when an error
		 * is thrown; a non-numeric goods id makes parseLong throw.
		 */
		protected String submitOneKey(Boolean... params) {
			String response = null;
			try {
				boolean isConnect = CheckUtil.isNetworkAvailable();
				if (isConnect) {
					JSONArray goodsArray = new JSONArray();
					// Row indexes and goods ids are collected together, so goodsIds keys line up
					// with adapter positions at the time of the request.
					if (!params[0]) {
						for (int i = 0; i < adapter.getList().size(); i++) {
							if (adapter.getList().get(i).checked) {
								goodsIds.put(String.valueOf(i), true);
								goodsArray.put(Long.parseLong(adapter.getList().get(i).getGoods_id()));
							}
						}
						// No checked rows: a toast and no request.
						if (goodsArray.length() == 0) {
							showToast(R.string.select_none);
							return null;
						}
					}
					// parentid is the fragment's category id, the same for all goods sent.
					JSONObject object = new JSONObject();
					object.put("goodAction", "one_key");
					object.put("seller_id", userEntity.getSeller_id());
					object.put("goods", goodsArray);
					// state is always sent as 0.
					object.put("state", 0);
					object.put("parentid", parentid);
					// The profit fields are sent only after a price was entered in the dialog.
					if (!TextUtils.isEmpty(profit_value)) {
						object.put("profit_type", profit_type);
						object.put("profit_value", profit_value);
					}
					// Goes to the same goods service as the list request.
					response = HttpUtil.request(object.toString(), ApiConfig.GOODS_SERVICE, ApiConfig.GOODS_HOST);
				} else {
					showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Closes the loading dialog, turns the host option text back on, and hands the response
		 * and selected indexes to getData(String, JSONObject).
		 */
		protected void onSubmitResult(String result) {
			com.elvelin.framework.myshop.util.LoadingDialog.dismiss();
			getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_OPTION_TEXT_TRUE" + parentid). putExtra("selectable", false));
			getData(result, goodsIds);
		}
	}

	/**
	 * Handles the bulk put-away result: selection mode is turned off in every case, and on success
	 * the rows are marked and the shop info refreshed.
	 */
	private void getData(String response, JSONObject goodsIds) {
		getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE" +parentid)
				. putExtra("selectable", false));
		// Hides the progress dialog opened by the price dialog's confirm button.
		hideProgressDialog();

		BaseResponse baseResponse = JsonUtil.fromJson(response, BaseResponse.class);

		// Only Code "0000" counts as success; a null response or an empty or other code shows the
		// failure toast.
		if (baseResponse == null || TextUtils.isEmpty(baseResponse.Code) || !baseResponse.Code.equals("0000")) {
			showToast("上架失败");
			return;
		}
		showToast("上架成功");
		// Prefill values are cleared after success so the next dialog starts from the shop's saved
		// rule again.
		percentageStr = null;
		moneyStr = null;

		// Handled by this fragment's receiver, which marks the rows in goodsIds (or all rows) as
		// on sale without reloading.
		getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS"+parentid)
				. putExtra("goodsIds", goodsIds.toString()). putExtra("selectable", false));
		// Handled by this receiver, which then asks for the shop info again so the is_default
		// check uses fresh values.
		getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS")
				. putExtra("selectable", false));
		// Unscoped variant carrying the same goodsIds for receivers that do not use the parentid
		// suffix.
		getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS_OTHER")
				. putExtra("goodsIds", goodsIds.toString()). putExtra("selectable",false));
	}

	private void getShopData(String response) {
		try {
			com.elvelin.framework.myshop.util.LoadingDialog.dismiss();
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("Message") && jsonObject.getString("Message").equals("成功")) {
				String dataStr = jsonObject.getString("Data");
				JSONArray dataArray = new JSONArray(dataStr);
				JSONObject dataItemObject = dataArray.getJSONObject(0);
				myShopEntity = new MyShopEntity();
				myShopEntity.setSeller_id(userEntity.getSeller_id());
				myShopEntity.setShopImgUrl(dataItemObject.getString("zshoplogo"));
				myShopEntity.setShopName(dataItemObject.getString("zshop_name"));
				myShopEntity.setSignboardUrl(dataItemObject.getString("paper_img"));
				myShopEntity.setAnnouncement(dataItemObject.getString("zannouncement"));
				myShopEntity.setVisitorNum(dataItemObject.getString("visitors"));
				myShopEntity.setTotalSalesNum(dataItemObject.getString("salenum"));
				myShopEntity.setAddSellingNum(dataItemObject.getString("goodsnum"));
				myShopEntity.setCustome_num(dataItemObject.getString("clientnum"));

				myShopEntity.setAccomplishorder(dataItemObject.getString("accomplishorder"));
				myShopEntity.setAllorder(dataItemObject.getString("allorder"));
				myShopEntity.setCloseOrder(dataItemObject.getString("closeOrder"));
				myShopEntity.setConsignmentOrder(dataItemObject.getString("consignmentOrder"));
				myShopEntity.setObligationOrder(dataItemObject.getString("obligationOrder"));
				myShopEntity.setSendgoodsOrder(dataItemObject.getString("SendgoodsOrder"));
				if (dataItemObject.has("is_default")) {
					myShopEntity.setIs_default(dataItemObject.getString("is_default"));
					myShopEntity.setProfit_type(dataItemObject.getString("profit_type"));
					myShopEntity.setProfit_value(dataItemObject.getString("profit_value"));
					myShopEntity.setPricing_strategy(dataItemObject.getString("pricing_strategy"));
				}
			} else {
				if (jsonObject.has("Message") && jsonObject.getString("Message").equals("数据错误")) {
					showToast(jsonObject.getString("Message"));
				} else {
					showToast(jsonObject.getString("Message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
