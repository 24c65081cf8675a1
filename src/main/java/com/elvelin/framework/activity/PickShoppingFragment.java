/*
 * Shows the seller a paged list of goods loaded from a SOAP web service, with server-side sorting
 * and filtering, and lets them put goods on sale one at a time or in bulk. Pages come from
 * PageLoadTask, which sends the request on a background thread; getData(int,String) then turns the
 * JSON rows into GlobalEnty items and either replaces the adapter list or adds to it. Most UI
 * actions don't change state directly: they send app broadcasts, and the single receiver
 * registered in onCreateView handles them, so the same path runs whether the fragment or another
 * screen sent the action. Bulk putaway either opens a markup dialog first or calls
 * OneKeySubmitTask straight away, depending on the cached shop settings. A success broadcast then
 * marks the submitted rows as on sale. Once the fragment becomes visible, a delayed handler
 * message may show a first-run guide popup over the first row's putaway button.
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
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.db.DbManager;
import com.elvelin.framework.entry.GoodIdComparator;
import com.elvelin.framework.entry.ProfitComparator;
import com.elvelin.framework.entry.SellPersonComparator;
import com.elvelin.framework.entry.SellingPriceComparator;
import com.elvelin.framework.guide.NewTaskGuide;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.MyShopEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pickshopping.adapter.PickShoppingAdapter;
import com.elvelin.framework.pickshopping.response.ClassifyResponse;
import com.elvelin.framework.pickshopping.ui.NewPutawayFirstActivity;
import com.elvelin.framework.pickshopping.ui.NewPutawayMoreActivity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.pickshopping.ui.CopyOfPickshoppingSearchActivity;
import com.elvelin.framework.pickshopping.util.PriceDialog;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.R;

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
 * Acts as the listener for pull-to-refresh, clicks, list scrolling and row taps, so its callbacks
 * are wired to views in initView and addListener.
 */
public class PickShoppingFragment extends SuperFragment implements OnRefreshListener,OnClickListener,OnScrollListener,OnItemClickListener{	
	private String tag=getClass().getSimpleName();
	/**
	 * Set from the session in onCreate; its seller id goes into every page request and every bulk
	 * submission, and the object is passed to each detail screen.
	 */
	UserEntity userEntity;
	
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private ListView mListView;
	PickShoppingAdapter adapter;
	
	/**
	 * Index just past the last visible row, updated by onScroll; onScrollStateChanged compares it
	 * with the list size plus the footer row to decide when to load the next page.
	 */
	private int lastVisibleItem;	
	/**
	 * The page load that is currently running, if any; loadListData cancels it before starting
	 * another, so an older response can't clear or extend the list after a newer request.
	 */
	private PageLoadTask task;
	/**
	 * Rows per page, sent as "rows". loadListData also uses it to work out which page number comes
	 * next.
	 */
	private int pageSize=10;//一页10条
	/**
	 * The price and profit filters come from the filter broadcast. A filter missing from that
	 * broadcast is set to null, and fetchGoods only sends filters that are non-empty.
	 */
	private String price_min;
	private String price_max;
	private String price_profit;
	/**
	 * Classify selections from the filter broadcast; they are handed back to the search screen so
	 * it opens with the current filter.
	 */
	private List<ClassifyResponse.ClassifyEntity> list;
	/**
	 * Sent to the server as the "comid" JSON array; when null, an empty array is sent.
	 */
	public int[] comid;
	
	TextView comprehensive_rankingTv,recommendTv;
	private AlertDialog rankDialog;
	GoodIdComparator comprehensiveComparator;//综合排序
	SellPersonComparator salesHightToLowComparator;//销量从高到低
	SellingPriceComparator priceHighToLowComparator;//价格从高到低
	ProfitComparator profitHightToLowComparator;//利润从高到低
	/**
	 * Sort code sent with each page request: 0 for the default order, 1 to 6 for the options set
	 * in onClick.
	 */
	private int sort = 0;//排序
	/**
	 * Checks each action in turn in a series of separate ifs; the early returns inside a branch
	 * end the whole callback, not just that branch.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(arg1==null) return;
			
			// A broadcast carrying "comid" reloads the list from page 1. Each of the other extras
			// replaces the stored filter, and a missing extra clears it.
			if(arg1.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_FILTER")){
				if(arg1.hasExtra("comid")){
					comid = arg1.getIntArrayExtra("comid");
					loadListData(STATE_DEFAULT);
				}
				if(arg1.hasExtra("list")){
					list = (List<ClassifyResponse.ClassifyEntity>) arg1.getSerializableExtra("list");
				}else{
					list = null;
				}
				if(arg1.hasExtra("price_min")){
					price_min = arg1.getStringExtra("price_min");
				}else{
					price_min = null;
				}
				if(arg1.hasExtra("price_max")){
					price_max = arg1.getStringExtra("price_max");
				}else{
					price_max = null;
				}
				if(arg1.hasExtra("price_profit")){
					price_profit = arg1.getStringExtra("price_profit");
				}else{
					price_profit = null;
				}
			}
			
			// Switches between browse mode and selection mode: the action bar layout changes and
			// the adapter shows or hides its row checkboxes.
			if(arg1.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE")){
				showAdd(arg1.getBooleanExtra("selectable", false));
				
				adapter.setSelectable(arg1.getBooleanExtra("selectable", false));
				adapter.notifyDataSetChanged();
			}
			
			// The adapter flag is set as well as each loaded item's checked state, because getData
			// copies adapter.selectAll into every row it loads later, so pages loaded afterwards
			// arrive with the same selection.
			if(arg1.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ALL")){
				boolean selectAll = arg1.getBooleanExtra("selectAll", false);
				adapter.setSelectAll(selectAll);
				for(int i =0;i<adapter.getList().size();i++){
					adapter.getList().get(i).checked = selectAll;
				}
				adapter.notifyDataSetChanged();
			}
			
			// Copies the stored product base URL into the adapter. If nothing is stored, the
			// adapter keeps the URL it already has.
			if(arg1.getAction().equals("com.selberix.b2bapp.ACTION_GET_PRODUCTBASEURL")){
				if(adapter==null) return;
				
				String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
				if(TextUtils.isEmpty(producturl)) return;
				
				adapter.producturl = producturl;
			}
			
			// "goodsIds" is a JSON object whose keys are list positions, as built in
			// OneKeySubmitTask; only the keys matter. An empty object means the all-goods
			// submission, so every row is marked on sale. For example, {"0":true,"3":true} marks
			// only the rows at positions 0 and 3.
			if(arg1.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS")){
				try {
					Map<String, Boolean> map = new HashMap<String, Boolean>();
					String flags = arg1.getStringExtra("goodsIds");
					JSONObject jo = new JSONObject(flags);
					Iterator<String> it = jo.keys();
					while (it.hasNext()) {
						String string = it.next();
						map.put(string, jo.getBoolean(string));
					}

					if (map.size() == 0) {
						for (int i = 0; i < adapter.getList().size(); i++) {
							adapter.getList().get(i).setOnseller("true");
						}
					} else {
						for (int i = 0; i < adapter.getList().size(); i++) {
							if (map.containsKey(String.valueOf(i))) {
								adapter.getList().get(i).setOnseller("true");
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}

			// The literal 1 equals REFRESH, so bulk delete or removal reloads page 1 with the
			// swipe spinner.
			if (arg1.getAction().equals(
					"com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI") || arg1.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
				loadListData(1);
			}

			// Single putaway: the copy id is used when it is non-empty, otherwise the goods id.
			// OnsellerUpdateTask then marks every row with that id as on sale.
			if (arg1.getAction().equals(
					"com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")) {
				if (!arg1.hasExtra("entity"))
					return;

				GlobalEnty entity = (GlobalEnty) arg1
						.getSerializableExtra("entity");

				String copy_good_id = entity.getCopy_good_id();
				new OnsellerUpdateTask().execute(
						TextUtils.isEmpty(copy_good_id) ? entity.getGoods_id()
								: copy_good_id, "true");
			}
			
			// Taking one item off sale or deleting it follows the same id choice as putaway, but
			// sets the on-sale flag to "false".
			if (arg1.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE") || arg1.getAction().equals(
					"com.selberix.b2bapp.ACTION_SHOPPING_DELETE")) {
				if (!arg1.hasExtra("entity"))
					return;

				GlobalEnty entity = (GlobalEnty) arg1
						.getSerializableExtra("entity");
				String copy_good_id = entity.getCopy_good_id();
				new OnsellerUpdateTask().execute(
						TextUtils.isEmpty(copy_good_id) ? entity.getGoods_id()
								: copy_good_id, "false");
			}
			
			// When no shop info is cached, is_default counts as "0", so the dialog is skipped. A
			// non-empty value other than "0" opens the markup dialog first. Otherwise the
			// submission starts at once, and the add button stays disabled until
			// handleSubmitResult enables it again.
			if (arg1.getAction().equals(
					"com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS")) {
				String is_default;
				if(myShopEntity==null){
					is_default="0";
				}else{
					is_default=myShopEntity.getIs_default();
				}
				
				if (!TextUtils.isEmpty(is_default) && !is_default.equals("0")) {// 先弹出加价设置对话框，确定后再批量上架
					showDialog(arg1.getBooleanExtra("isChecked", arg1.getBooleanExtra("isChecked", false)));
				} else {
					new OneKeySubmitTask().execute(new Boolean[]{arg1.getBooleanExtra("isChecked", arg1.getBooleanExtra("isChecked", false))});
					
					mView.findViewById(R.id.option_text).setEnabled(
							false);
					LoadingDialogUtil.show(getActivity(),
							"正在加载，请稍候...");
				}
			}
			
			// After a pricing change, asks for fresh shop info; the reply comes back as
			// ACTION_GET_MY_SHOP_INFO_SUCCESS and replaces myShopEntity.
			if (arg1.getAction().equals("com.selberix.b2bapp.ACTION_PRICING_STRATEGY_SUCCESS") || arg1.getAction().equals("com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS")) {
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO"));
			}
			
			if (arg1.getAction().equals("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS")) {
				myShopEntity = (MyShopEntity) arg1
						.getSerializableExtra("entity");
			}
		}
	};
	
	/**
	 * Root view inflated in onCreateView. The submit paths use it to disable and re-enable the add
	 * button.
	 */
	View mView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userEntity = UserSessionHelper.getUser();
	}
	
	/**
	 * True hides the back icon and search icon and shows the select-all checkbox and the add and
	 * cancel labels, filling in their text. False reverses this and clears the labels.
	 */
	private void showAdd(boolean isAdd){
		getView().findViewById(R.id.actionbar_back).setVisibility(isAdd?View.GONE:View.VISIBLE);
		getView().findViewById(R.id.option_icon).setVisibility(isAdd?View.GONE:View.VISIBLE);
		
		getView().findViewById(R.id.actionbar_check).setVisibility(isAdd?View.VISIBLE:View.GONE);
		getView().findViewById(R.id.actionbar_check_text).setVisibility(isAdd?View.VISIBLE:View.GONE);
		getView().findViewById(R.id.option_text).setVisibility(isAdd?View.VISIBLE:View.GONE);
		getView().findViewById(R.id.option_text_left).setVisibility(isAdd?View.VISIBLE:View.GONE);
		
		((TextView)getView().findViewById(R.id.actionbar_check_text)).setText(isAdd?getString(R.string.selectall):"");
		((TextView)getView().findViewById(R.id.option_text)).setText(isAdd?getString(R.string.pickshopping_addshop):"");
		((TextView)getView().findViewById(R.id.option_text_left)).setText(isAdd?getString(R.string.cancel):"");
	}
	
	/**
	 * Handles the bulk putaway response. The fragment leaves selection mode and hides progress
	 * before parsing, so a failed or empty response also ends the selection. Only code "0000" goes
	 * further: it clears the remembered markup inputs, marks the submitted rows through the
	 * ADDALLGOODS broadcast, and triggers a shop info refresh.
	 */
	private void getData(String s,final JSONObject js){
		getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE").putExtra("selectable", false));
		hideProgressDialog();
		
		BaseResponse baseResponse = GsonUtils.fromJson3(s, BaseResponse.class);
		if(baseResponse == null || TextUtils.isEmpty(baseResponse.Code)) return;
		
		if(baseResponse.Code.equals("0000")){
			showToast("上架成功");
			
			// Cleared so the next markup dialog prefills from the shop's stored settings instead
			// of the last entry.
			percentageStr = null;
			moneyStr = null;
			
			getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS").putExtra("goodsIds", js.toString()));
			getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS"));
		}else{
			return;
		}
		
	}
	
	/**
	 * View setup runs inside the try, but the receiver is registered after it, so the receiver is
	 * registered even when setup throws; onDestroy unregisters it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			
			mView =  inflater.inflate(R.layout.tab02, container,false);
			initView(mView);
			addListener();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This list has to cover every action the receiver checks; an action left out here is
		// never delivered to it.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_GET_PRODUCTBASEURL");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_FILTER");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ALL");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDALLGOODS");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_PRICING_STRATEGY_SUCCESS");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_PICKSHOP_PRICING_STRATEGY_SUCCESS");
		myIntentFilter.addAction("com.selberix.b2bapp.ACTION_GET_MY_SHOP_INFO_SUCCESS");
		// Registered with the app's broadcast permission, so only senders holding that permission
		// reach this receiver.
		getActivity().registerReceiver(receiver, myIntentFilter, BroadcastActions.appBroadcastPermission, null);
		
		return mView;
	}
	
	/**
	 * Called when the fragment becomes the visible page. The one-second delay lets list rows lay
	 * out, because showPopupGuide reads the first visible row's views.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(menuVisible==true){
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	/**
	 * Created on the main thread, so both the message and the runnable it posts run on the UI
	 * thread. The guide appears only while the new-task guide is unfinished and step (1,2) still
	 * has state 0. Errors while showing it, such as a missing row, are caught here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!NewTaskGuide.isNewTaskFinished()) {
						if(DbManager.getInstance().findGuideState(1, 2)==0){
							try {
								showPopupGuide(getView());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	};
	/**
	 * Shows a full-screen popup whose "press" square sits over the putaway button of the first
	 * visible row.
	 */
	private void showPopupGuide(View view){
		final View v = getActivity().getLayoutInflater().inflate(R.layout.popup_guide, null);
		final PopupWindow popupWindow = new PopupWindow(v,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		
		// The row's ViewHolder tag gives the putaway button to anchor to; with no visible row this
		// throws, and the handler catches it.
		View anchor = mListView.getChildAt(mListView.getFirstVisiblePosition());
		PickShoppingAdapter.ViewHolder holder = (PickShoppingAdapter.ViewHolder) anchor.getTag();
				
		View bt = holder.putawayView;
		int[] location = new int[2];
		bt.getLocationOnScreen(location);
		int anchorWidth = bt.getWidth();
		int anchorHeight = bt.getHeight();
		// On API 22 and above, the top of the visible frame is subtracted so that screen
		// coordinates become popup coordinates below the status bar. On older APIs no offset is
		// applied.
		int statusMenu = 0;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
			Rect rect = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			statusMenu = rect.top;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The tip text is pinned to the bottom of the overlay, 100dp above the edge.
		lparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lparam.setMargins(0, 0, 0, (int)(dm.density*100f));
		v.findViewById(R.id.tip).setLayoutParams(lparam);
		
		// The square is the button's shorter side plus 10dp, centred on the button. For example,
		// an 80x40 button at screen (600,900) with density 2 and a 50px frame top gives length
		// 40+20=60, a left margin of 600+(80-60)/2=610 and a top margin of 900-50+(40-60)/2=840.
		int length = Math.min(anchorWidth, anchorHeight)+(int)(dm.density*10f);
		lparam = new RelativeLayout.LayoutParams(length,length);
		lparam.setMargins(location[0]+(anchorWidth-length)/2, location[1]-statusMenu+(anchorHeight-length)/2, 0, 0);
		v.findViewById(R.id.press).setLayoutParams(lparam);
		
		((TextView)v.findViewById(R.id.guide_text)).setText(R.string.guide_1_2_text);
		
		// Skipping asks for confirmation first. Confirming stores -1 for step (1,2), so the
		// state-0 check in the handler never shows the guide again.
		v.findViewById(R.id.btn_break).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setMessage(R.string.guide_dialog_msg)
				.setPositiveButton(R.string.guide_btn1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						popupWindow.dismiss();
						DbManager.getInstance().updateGuideByStep(1, 2, -1);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
			}
		});
		
		// Tapping the square completes step (1,2), opens step (2,1), then acts like a putaway tap
		// on the first visible item. An item whose stock text contains "无" or that is already on
		// sale only shows a toast. A goods id with sku_nums above 1 opens the multi-spec screen
		// and exactly 1 opens the single-spec screen. Any other count leaves the intent without a
		// component, so nothing starts.
		v.findViewById(R.id.press).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				DbManager.getInstance().updateGuideByStep(1, 2, 1);
				DbManager.getInstance().updateGuideByStep(2, 1, 0);
				
				GlobalEnty entity = adapter.getList().get(mListView.getFirstVisiblePosition());
				String sku_nums = entity.getSku_nums();
				Intent intent = new Intent();
				intent.putExtra("MerchandiseEntity", entity);
				intent.putExtra("UserEntity", userEntity);
				String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
				// The guide steps are already saved when this returns, so a missing base URL still
				// finishes the guide without opening a screen.
				if(TextUtils.isEmpty(producturl)) return;
				intent.putExtra("producturl", producturl);
				if(entity.getStore().contains("无")){
					ToastUtil.showToast("亲，该商品没有库存，换一个试试呗");
				}else if("true".equals(entity.getOnseller())){
					ToastUtil.showToast("该商品已上架，换一个试试呗");
				}else if("false".equals(entity.getOnseller())){
					//是否有多个规格
					if(Integer.parseInt(sku_nums) > 1){
						intent.setClass(getActivity(), NewPutawayMoreActivity.class);
					}else if(Integer.parseInt(sku_nums) == 1){
						intent.setClass(getActivity(), NewPutawayFirstActivity.class);
					}
					if(intent.getComponent() != null){
						getActivity().startActivity(intent);
					}
				}
			}
		});
		
		// The popup is centred over the "parent" view of the fragment layout, and because it is
		// match-parent in both directions it covers the whole window.
		popupWindow.showAtLocation((View) view.findViewById(R.id.parent), Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * The first load waits for onViewCreated because loadListData reads its indicator views
	 * through getView().
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadListData(0);
	}
	
	/**
	 * Unregistering errors are printed and ignored, so teardown continues even if registration
	 * never happened.
	 */
	@Override
	public void onDestroy() {
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Puts the action bar into browse mode and wires its buttons. Most buttons only send
	 * broadcasts, so the receiver applies the mode and selection changes in one place.
	 */
	@SuppressLint("InflateParams") private void initView(final View v) {
		v.findViewById(R.id.actionbar_view).setBackgroundColor(getResources().getColor(R.color.material_deep_orange_A400));
		v.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
		((ImageView)v.findViewById(R.id.actionbar_back)).setImageResource(R.drawable.multi_select20150714);
		((TextView)v.findViewById(R.id.actionbar_title)).setText(R.string.main_info);
		v.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		v.findViewById(R.id.option_text).setVisibility(View.GONE);
		((TextView)v.findViewById(R.id.option_text)).setText("");
		((ImageView)v.findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_search);
		
		v.findViewById(R.id.actionbar_check).setVisibility(View.GONE);
		v.findViewById(R.id.actionbar_check_text).setVisibility(View.GONE);
		v.findViewById(R.id.option_text).setVisibility(View.GONE);
		v.findViewById(R.id.option_text_left).setVisibility(View.GONE);
		v.findViewById(R.id.actionbar_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
		((TextView)v.findViewById(R.id.option_text)).setText("");
		((TextView)v.findViewById(R.id.option_text_left)).setText("");
		
		v.findViewById(R.id.actionbar_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE").putExtra("selectable", true));
			}
		});
		
		v.findViewById(R.id.actionbar_check).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isSelected = ((CheckBox)v.findViewById(R.id.actionbar_check)).isChecked();
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ALL").putExtra("selectAll", isSelected));
			}
		});
		
		v.findViewById(R.id.option_icon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
				if(TextUtils.isEmpty(producturl)) return;
				
				// Search needs the product base URL. It is given the current classify and price
				// filters so results match what the list shows.
				getActivity().startActivity(new Intent(getActivity(), CopyOfPickshoppingSearchActivity.class).putExtra("UserEntity", userEntity).putExtra("producturl", producturl)
						.putExtra("list", (Serializable) list).putExtra("price_min", price_min).putExtra("price_max", price_max).putExtra("price_profit", price_profit));
			}
		});
		
		v.findViewById(R.id.option_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isSelected = ((CheckBox)v.findViewById(R.id.actionbar_check)).isChecked();
				// The checkbox state decides what is submitted: true sends an empty goods array
				// and flags for all goods, false sends only the rows that are checked.
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECT_ADDGOODS").putExtra("isChecked", isSelected));
			}
		});
		
		v.findViewById(R.id.option_text_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_PICKSHOPPING_SELECTABLE").putExtra("selectable", false));
			}
		});
		
		comprehensive_rankingTv = (TextView) v.findViewById(R.id.fragment_pickshopping_comprehensive_ranking);
		recommendTv = (TextView) v.findViewById(R.id.fragment_pickshopping_comprehensive_shopping_recommend);
		mSwipeRefreshWidget = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorScheme(getResources().getColor(R.color.color1),
				getResources().getColor(R.color.color2),
				getResources().getColor(R.color.color3),
				getResources().getColor(R.color.color4));
		mSwipeRefreshWidget.setOnRefreshListener(this);
		
		mListView = (ListView) v.findViewById(android.R.id.list);
		mListView .setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		
		// The footer's "more" text loads the next page. It is added as a non-selectable row, so
		// onItemClick never receives its position, but it still counts as one extra row in the
		// list.
		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadListData(LOADMORE);
			}
		});
		mListView.setFooterDividersEnabled(false);
		mListView.addFooterView(footerView, null, false);
	}
	
	/**
	 * Only the ranking label is wired here; the sort options get the same listener each time
	 * onClick builds the ranking dialog.
	 */
	private void addListener() {
		comprehensive_rankingTv.setOnClickListener(this);
	}
	
	/**
	 * If no base URL is stored yet, the adapter gets it later from the ACTION_GET_PRODUCTBASEURL
	 * broadcast.
	 */
	private void initData() {
		adapter = new PickShoppingAdapter(userEntity,getActivity());
		
		String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
		if(!TextUtils.isEmpty(producturl)){
			adapter.producturl = producturl;
		}
		
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Hides all three loading indicators; callers then show the one that fits the current load
	 * type.
	 */
	private void resetView(){
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Load types passed through PageLoadTask into getData. STATE_DEFAULT and REFRESH replace the
	 * list, LOADMORE adds to it.
	 */
	private final int STATE_DEFAULT = 0;
	private final int REFRESH = 1;
	private final int LOADMORE = 2;
	
	/**
	 * Cancelling the old task stops its onPostExecute from running, so only the newest response
	 * reaches getData. Only REFRESH keeps the swipe spinner running. The page number is 1 unless
	 * more rows are being loaded.
	 */
	public void loadListData(int type){
		if(task != null){
			if(type != REFRESH)
				mSwipeRefreshWidget.setRefreshing(false);
			task.cancel(true);
		}
		
		resetView();
		
		if(type == STATE_DEFAULT)
		getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		
		if(type == REFRESH)
			mSwipeRefreshWidget.setRefreshing(true);
		
		int page = 1;
		if(type == LOADMORE){
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int size = adapter.getList().size();
			// The next page follows the pages already held, counting a partial page as a full one.
			// With 20 rows (pages 1-2) the next page is 3; with 25 rows (pages 1-3, the last
			// partial) it is 25/10+2=4; with 0 rows it is 1.
			if(size % pageSize > 0){
				page = (size/pageSize) +2;
			}else{
				page = (size/pageSize) +1;
			}
		}
		
		task = new PageLoadTask();
		// The argument order (type, page, comid) must match the indexes fetchGoods reads.
		task.execute(type, page,comid);
	}
	
	/**
	 * The request is built and sent in doInBackground; the raw response string then goes to
	 * getData on the UI thread, together with the load type saved while fetching.
	 */
	public class PageLoadTask extends AsyncTask<Object, Void, Object>{
		private int loadType;
		
		@Override
		protected Object doInBackground(Object... params) {
			return fetchGoods(params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}
		
		protected String fetchGoods(Object... requestParams){
			// Saved on the task so handleResult can tell getData whether to replace the list or
			// add to it.
			loadType = (Integer) requestParams[0];
			String result = null;
			try {
				if(AppUtils.isNetworkConnected()){
					JSONObject js=new JSONObject();
					js.put("goodAction", "get_classgoods");
					js.put("seller_id",userEntity.getSeller_id());			
					// The "offset" key carries the page number computed in loadListData, not a row
					// offset.
					js.put("offset", requestParams[1]);
					js.put("rows",String.valueOf(pageSize));
					js.put("sort", sort);
					
					int[] tempcomid = (int[]) requestParams[2];
					if(tempcomid==null) tempcomid = new int[0];
					JSONArray comIDs = new JSONArray();
					for (int i = 0; i < tempcomid.length; i++) {
						comIDs.put(tempcomid[i]);
					}
					js.put("comid", comIDs);
					
					if(!TextUtils.isEmpty(price_profit))
					js.put("profits", price_profit);
					
					if(!TextUtils.isEmpty(price_min))
					js.put("minprice", price_min);
					if(!TextUtils.isEmpty(price_max))
					js.put("maxprice", price_max);
					
					// The result stays null when there is no network or the request throws.
					// getData then fails to parse it and ends with an empty batch of rows.
					result = SoapClient.requestSoap(js.toString(),ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
				}else{
					ToastUtil.showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void handleResult(String s){		
			try{
				getData(loadType, s);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses one page and applies it to the adapter. If Data is empty or "null", a toast is shown
	 * and the method returns early, leaving the list and its empty view unchanged. A parse error
	 * stops the loop, but rows already parsed are still applied. Default and refresh loads clear
	 * the list first; an empty batch sets the footer to its "no more" text.
	 */
	private void getData(int type,String s){
		resetView();
		if(type == REFRESH)
		mSwipeRefreshWidget.setRefreshing(false);
		
		List<GlobalEnty> list = new ArrayList<GlobalEnty>();
		
		try {
			JSONObject js=new JSONObject(s);
			if(js.has("Message")&&js.getString("Message").equals("成功")){
				String data=js.getString("Data");
				if(data==null||"".equals(data)||"null".equals(data)){
					ToastUtil.showToast(js.getString("Message"));
					return;
				}
				JSONArray ja=new JSONArray(data);
				for(int i=0;i<ja.length();i++){
					// getString throws when a key is missing, which stops the page at that row.
					JSONObject j=ja.getJSONObject(i);
					
					GlobalEnty merchandiseEntity=new GlobalEnty();
					merchandiseEntity.setSeller_id(userEntity.getSeller_id());
					merchandiseEntity.setGoods_id(j.getString("good_id"));
					merchandiseEntity.setCommodity_code(j.getString("good_no"));
					merchandiseEntity.setPath(j.getString("img_url"));
					merchandiseEntity.setProfitMoney(j.getString("avg_profits"));
					merchandiseEntity.setMarketPrice(j.getString("market_price"));
					merchandiseEntity.setIs_gold(j.getString("is_gold"));
					merchandiseEntity.setSellingPrice(j.getString("sell_price"));
					merchandiseEntity.setShopTitle(j.getString("good_name"));
					merchandiseEntity.setStore(j.getString("good_store"));
					merchandiseEntity.setSku_nums(j.getString("sku_nums"));
					merchandiseEntity.setSell_person(j.getString("sell_num"));
					merchandiseEntity.setOnseller(j.getString("onseller"));
					merchandiseEntity.setBGooods_id(j.getString("goods_bid"));
					//是否显示零售价 
					merchandiseEntity.setIsShowPrice(j.getInt("is_show_price"));
					//是否专享价 
					merchandiseEntity.setZis_special_price(j.getString("zis_special_price"));
					// The special-price dates are read only when the flag is "1", so other rows
					// don't need those keys.
					if(j.getString("zis_special_price").equals("1")){
						merchandiseEntity.setZbegin_date(j.getString("zbegin_date"));//专享开始时间
						merchandiseEntity.setZend_date(j.getString("zend_date"));//专享结束时间
					}
					if(j.has("is_virtual")){
						merchandiseEntity.setIs_virtual(j.getString("is_virtual"));
					}else{
						merchandiseEntity.setIs_virtual("");
					}
					// New rows start with the adapter's select-all state, so select-all also
					// covers pages loaded after it was turned on.
					merchandiseEntity.checked=adapter.selectAll;
					list.add(merchandiseEntity);
				}
			}else if(js.has("Message")&&js.getString("Message").equals("数据错误")){
				showToast(js.getString("Message"));
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A null response reaches this point with an empty batch, so a failed refresh leaves an
		// empty list showing the empty view.
		if(type == STATE_DEFAULT || type == REFRESH){
			adapter.getList().clear();
		}

		if(list==null||list.size()==0){
			((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
		
		adapter.getList().addAll(list);
		adapter.notifyDataSetChanged();
		
		resetListView();
	}
	
	/**
	 * Shows the empty view and hides the footer text when no rows are loaded, otherwise the
	 * reverse.
	 */
	private void resetListView(){
		if(adapter.getList().size() == 0){
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
		}else{
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Handles the ranking label and the ranking dialog's entries. The label builds a new dialog
	 * each time, with this fragment as the listener for each entry. Each entry dismisses the
	 * dialog, renames the label, sets the server sort code (title 0, sales 1 and 2, price 3 and 4,
	 * profit 5 and 6, high-to-low first) and reloads page 1.
	 */
	@SuppressLint({ "InflateParams", "ResourceAsColor" }) @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_pickshopping_comprehensive_ranking://综合排序
			comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
			
			AlertDialog.Builder builder = null;
			View view = null;
			builder = new AlertDialog.Builder(getActivity());
			view = getActivity().getLayoutInflater().inflate(
					R.layout.dialog_pickshopping, null);
			View textView;
			textView = view.findViewById(R.id.fragment_pickshopping_title);
			textView.setOnClickListener(this);
			textView = view.findViewById(R.id.pickshopping_sales_from_high_to_low);
			textView.setOnClickListener(this);
			textView = view.findViewById(R.id.pickshopping_sales_from_low_to_high);
			textView.setOnClickListener(this);
			textView = view.findViewById(R.id.pickshopping_price_from_high_to_low);
			textView.setOnClickListener(this);
			textView = view.findViewById(R.id.pickshopping_price_from_low_to_high);
			textView.setOnClickListener(this);
			textView = view.findViewById(R.id.pickshopping_profit_from_high_to_low);
			textView.setOnClickListener(this);
			textView = view.findViewById(R.id.pickshopping_profit_from_low_to_high);
			textView.setOnClickListener(this);
			builder.setView(view);//设置弹框显示的内容
			rankDialog = builder.create();
			rankDialog.show();
			break;
		case R.id.fragment_pickshopping_title://标题
			rankDialog.dismiss();
			comprehensive_rankingTv.setText(getResources().getString(R.string.pickshopping_comprehensive_ranking));
			comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_item_textSize));
			
			sort = 0;
			loadListData(REFRESH);
			break;
		case R.id.more_text:
			loadListData(LOADMORE);
			break;
		case R.id.pickshopping_price_from_high_to_low://价格从高到低
			rankDialog.dismiss();
			comprehensive_rankingTv.setText(getResources().getString(R.string.pickshopping_price_from_high_to_low));
			comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
			
			sort = 3;
			loadListData(REFRESH);
			break;
		case R.id.pickshopping_price_from_low_to_high://价格从低到高
			rankDialog.dismiss();
			comprehensive_rankingTv.setText(getResources().getString(R.string.pickshopping_price_from_low_to_high));
			comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
			
			sort = 4;
			loadListData(REFRESH);
			break;
		case R.id.pickshopping_profit_from_high_to_low://利润从高到低
			rankDialog.dismiss();
			comprehensive_rankingTv.setText(getResources().getString(R.string.pickshopping_profit_from_high_to_low));
			comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
			
			sort = 5;
			loadListData(REFRESH);
			break;
		case R.id.pickshopping_profit_from_low_to_high://利润从低到高
			rankDialog.dismiss();
			comprehensive_rankingTv.setText(getResources().getString(R.string.pickshopping_profit_from_low_to_high));
			comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
			
			sort = 6;
			loadListData(REFRESH);
			break;
		case R.id.pickshopping_sales_from_high_to_low://销量从高到低
			rankDialog.dismiss();
			comprehensive_rankingTv.setText(getResources().getString(R.string.pickshopping_sales_from_high_to_low));
			comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
			
			sort = 1;
			loadListData(REFRESH);
			break;
		case R.id.pickshopping_sales_from_low_to_high://销量从低到高
			rankDialog.dismiss();
			comprehensive_rankingTv.setText(getResources().getString(R.string.pickshopping_sales_from_low_to_high));
			comprehensive_rankingTv.setTextColor(getResources().getColor(R.color.order_label));
			
			sort = 2;
			loadListData(REFRESH);
			break;
		default:
			break;
		}
	}

	/**
	 * Requires the product base URL; the tapped item and the user are passed to the putaway detail
	 * screen, and an analytics event records the goods id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
		if(TextUtils.isEmpty(producturl)) return;
		
		GlobalEnty me = adapter.getList().get(position);
		Intent intent = new Intent(getActivity(), PickShoppingPutawayDetailActivity.class);
		intent.putExtra("UserEntity", userEntity);
		intent.putExtra("producturl", producturl);
		intent.putExtra("MerchandiseEntity", me);
		
		MobclickAgent.onEvent(getActivity(), "GoodsDetail-PickShopping", me.getGoods_id());
		
		startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		loadListData(REFRESH);
	}
	
	/**
	 * Loads the next page once scrolling stops with the footer as the last visible row. For
	 * example, 10 rows plus the footer is 11; with first=5 and visible=6, lastVisibleItem is 11,
	 * so the next page loads.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState ==  OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1){
			loadListData(LOADMORE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * The markup dialog currently open; the confirm and cancel buttons in its input views dismiss
	 * it.
	 */
	PriceDialog aBuilder;
	/**
	 * profit_type is "1" for a fixed amount or "2" for a percentage; profit_value is set when the
	 * dialog is confirmed. OneKeySubmitTask sends both only when profit_value is non-empty.
	 */
	String profit_type,profit_value;
	/**
	 * Requires cached shop info, which the receiver guarantees because a null entity skips the
	 * dialog. The mode and prefill come from the shop's profit settings; an empty or unknown type
	 * falls back to amount mode with an empty field. Switching the radio group replaces the input
	 * view, prefilled from moneyStr or percentageStr. isChecked is passed through to the
	 * submission.
	 */
	@SuppressLint({ "ResourceAsColor", "InflateParams" }) public void showDialog(final boolean isChecked) {
		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View view = factory.inflate(R.layout.new_pickshopping_dialog_modify_price, null);
		RadioGroup percentageRadioGroup = (RadioGroup) view.findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioGroup);
		final RadioButton percentageRadioButton = (RadioButton) view.findViewById(R.id.new_pickshopping_dialog_modify_price_percentage_RadioButton);
		final RadioButton moneyRadioButton = (RadioButton) view.findViewById(R.id.new_pickshopping_dialog_modify_price_money_RadioButton);
		final LinearLayout add_ll = (LinearLayout) view.findViewById(R.id.new_pickshopping_dialog_modify_price_opinion_addll);
		String profitType = myShopEntity.getProfit_type();
		String profitValue = myShopEntity.getProfit_value();
		if(!TextUtils.isEmpty(profitType)){
			if(profitType.equals("1")){//如果是金额
				profit_type = profitType;
				moneyStr = profitValue;
				moneyRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
				moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				percentageRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
				add_ll.removeAllViews();
				View addMoneyView = addMoneyView(isChecked, moneyStr);
				add_ll.addView(addMoneyView);
			}else if(profitType.equals("2")){//如果是百分比
				profit_type = profitType;
				percentageStr = profitValue;
				percentageRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
				percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				moneyRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
				moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				add_ll.removeAllViews();
				View addpercentageView = addpercentageView(isChecked, percentageStr);
				add_ll.addView(addpercentageView);
			}else{
				profit_type = "1";
				moneyStr="";
				moneyRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
				moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
				percentageRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
				percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
				add_ll.removeAllViews();
				View addMoneyView = addMoneyView(isChecked, moneyStr);
				add_ll.addView(addMoneyView);
			}
		}else{
			profit_type = "1";
			moneyStr="";
			moneyRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
			moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
			percentageRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
			percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
			add_ll.removeAllViews();
			View addMoneyView = addMoneyView(isChecked, moneyStr);
			add_ll.addView(addMoneyView);
		}
		
		
		percentageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == percentageRadioButton.getId()){
						profit_type = "2";
						percentageRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
						percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
						moneyRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
						moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
						
						add_ll.removeAllViews();
						View addpercentageView = addpercentageView(isChecked, percentageStr);
						add_ll.addView(addpercentageView);
					}else{
						profit_type = "1";
						moneyRadioButton.setTextColor(getResources().getColor(R.color.orange_red));
						moneyRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg_red);
						percentageRadioButton.setTextColor(getResources().getColor(R.color.order_item_textSize));
						percentageRadioButton.setBackgroundResource(R.drawable.pickshopping_detail_popupwindow_bg);
						
						add_ll.removeAllViews();
						View addMoneyView = addMoneyView(isChecked, moneyStr);
						add_ll.addView(addMoneyView);
					}
				}
			});
		
		aBuilder = new PriceDialog(getActivity(), R.style.dialog);
		aBuilder.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		aBuilder.setCanceledOnTouchOutside(true);
		
		aBuilder.show();
	}
	/**
	 * Prefill values for the two input views; getData resets both to null after a successful
	 * putaway.
	 */
	String percentageStr=null;
	String moneyStr=null;
	/**
	 * Confirm rejects empty input, "null" and a lone "."; otherwise it stores the text as
	 * profit_value, starts the submission with the select-all choice and disables the add button
	 * until the result arrives.
	 */
	@SuppressLint("InflateParams") private View addpercentageView(final boolean isChecked,String addpercentageStr){
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View addpercentageView = factory.inflate(R.layout.pickshopping_dialog_modify_price_percentage, null);
		final EditText percentageEv = (EditText) addpercentageView.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentageEv);
		Button percentage_sureBtn = (Button)addpercentageView.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_sureBtn);
		Button percentage_cancelBtn = (Button)addpercentageView.findViewById(R.id.pickshopping_dialog_modify_price_opinion_percentage_cancelBtn);
		percentageEv.setText(addpercentageStr);
		percentage_sureBtn.setOnClickListener(new OnClickListener() {//确定
			@Override
			public void onClick(View v) {
				String percentageStr = percentageEv.getText().toString();
				if(TextUtils.isEmpty(percentageStr)||("".equals(percentageStr))||"null".equals(percentageStr)||".".equals(percentageStr)){//输入无效时提示
					ToastUtil.showToast("请输入一个大于或等于零的数");
					return;
				}
				profit_value = percentageStr;
				showProgressDialog(R.string.loading);
				new OneKeySubmitTask().execute(new Boolean[]{isChecked});
				mView.findViewById(R.id.option_text).setEnabled(false);
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
				}
		});
		percentage_cancelBtn.setOnClickListener(new OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
			}
		});
		return addpercentageView;
	}
	
	/**
	 * Same flow as the percentage view, using the amount layout and the amount prefill.
	 */
	@SuppressLint("InflateParams") private View addMoneyView(final boolean isChecked,String addmoneyStr){
		LayoutInflater factory = LayoutInflater.from(getActivity());
		View addmoneyView = factory.inflate(R.layout.pickshopping_dialog_modify_price_money, null);
		final EditText moneyEv = (EditText) addmoneyView.findViewById(R.id.pickshopping_dialog_modify_price_opinion_moneyEv);
		Button money_sureBtn = (Button)addmoneyView.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_sureBtn);
		Button money_cancelBtn = (Button)addmoneyView.findViewById(R.id.pickshopping_dialog_modify_price_opinion_money_cancelBtn);
		moneyEv.setText(addmoneyStr);
		money_sureBtn.setOnClickListener(new OnClickListener() {//确定
			@Override
			public void onClick(View v) {
				String moneyStr = moneyEv.getText().toString();
				if(TextUtils.isEmpty(moneyStr)||("".equals(moneyStr))||"null".equals(moneyStr)||".".equals(moneyStr)){//输入无效时提示
					ToastUtil.showToast("请输入一个大于或等于零的数");
					return;
				}
				profit_value = moneyStr;
				showProgressDialog(R.string.loading);
				new OneKeySubmitTask().execute(new Boolean[]{isChecked});
				mView.findViewById(R.id.option_text).setEnabled(false);
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
				}
		});
		money_cancelBtn.setOnClickListener(new OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				aBuilder.dismiss();
				aBuilder.setCanceledOnTouchOutside(true);
			}
		});
		return addmoneyView;
	}
	
	/**
	 * Shop settings from the shop-info broadcast. They decide whether the markup dialog appears
	 * and what it prefills.
	 */
	MyShopEntity myShopEntity;
	/**
	 * selectedFlags is filled in the background and read in onPostExecute; its keys are adapter
	 * positions as strings, and the receiver later uses them to mark the submitted rows.
	 */
	public class OneKeySubmitTask extends AsyncTask<Object, Void, Object> {
		private String tag = this.getClass().getSimpleName();
		JSONObject selectedFlags = new JSONObject();
		@Override
		protected Object doInBackground(Object... params) {
			return submitOneKey((Boolean[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSubmitResult((String) result);
		}

		protected String submitOneKey(Boolean... params) {
			String responseString = null;
			try {
				if (AppUtils.isNetworkConnected()) {
					JSONArray goods = new JSONArray();
					// Only a submission from checked rows lists goods ids. The all-goods case
					// sends an empty array and leaves the flags empty, which the ADDALLGOODS
					// branch takes to mean every row.
					if (!params[0]) {
						for (int i = 0; i < adapter.getList().size(); i++) {
							if (adapter.getList().get(i).checked) {
								selectedFlags.put(String.valueOf(i), true);
								goods.put(Long.parseLong(adapter.getList()
										.get(i).getGoods_id()));
							}
						}

						// With nothing checked, the method returns null without a request;
						// handleSubmitResult still runs and getData leaves selection mode.
						if (goods.length() == 0) {
							ToastUtil.showToastRes(R.string.select_none);
							return null;
						}
					}

					JSONObject jo = new JSONObject();
					jo.put("goodAction", "one_key");
					jo.put("seller_id", userEntity.getSeller_id());
					jo.put("goods", goods);
					jo.put("state", 0);
					if(!TextUtils.isEmpty(profit_value)){
						jo.put("profit_type",profit_type);
						jo.put("profit_value",profit_value);
					}

					responseString = SoapClient.requestSoap(jo.toString(),
							ApiConstants.getMainShowGoodsMethod,
							ApiConstants.goodsWebServiceUrl);
				} else {
					ToastUtil.showToast("亲，没网络哦");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		/**
		 * Closes the loading dialog from the direct path and re-enables the add button, which both
		 * submit paths disable.
		 */
		protected void handleSubmitResult(String s) {
			LoadingDialogUtil.dismiss();
			mView.findViewById(R.id.option_text).setEnabled(true);
			getData(s,selectedFlags);
		}
	}
	
	private void getShopData(String s){
		try{
			LoadingDialogUtil.dismiss();
			JSONObject jo = new JSONObject(s);
			if(jo.has("Message")&&jo.getString("Message").equals("成功")){
				String data = jo.getString("Data");
				JSONArray ja = new JSONArray(data);
				JSONObject j=ja.getJSONObject(0);
				myShopEntity = new MyShopEntity();
				myShopEntity.setSeller_id(userEntity.getSeller_id());
				myShopEntity.setShopImgUrl(j.getString("zshoplogo"));
				myShopEntity.setShopName(j.getString("zshop_name"));
				myShopEntity.setSignboardUrl(j.getString("paper_img"));//招牌图片
				myShopEntity.setAnnouncement(j.getString("zannouncement"));//公告
				myShopEntity.setVisitorNum(j.getString("visitors"));//浏览量 
				myShopEntity.setTotalSalesNum(j.getString("salenum"));//总销量
				myShopEntity.setAddSellingNum(j.getString("goodsnum"));//加卖商品数
				myShopEntity.setCustome_num(j.getString("clientnum"));//客户数量
				//各种类型订单总数
				myShopEntity.setAccomplishorder(j.getString("accomplishorder"));//已经完成的订单总数
				myShopEntity.setAllorder(j.getString("allorder"));//所有订单的总数
				myShopEntity.setCloseOrder(j.getString("closeOrder"));//交易关闭的订单总数
				myShopEntity.setConsignmentOrder(j.getString("consignmentOrder"));//已付款待发货订单总数
				myShopEntity.setObligationOrder(j.getString("obligationOrder"));//待付款的订单总数
				myShopEntity.setSendgoodsOrder(j.getString("SendgoodsOrder"));//已发货的订单总数
				
				if(j.has("is_default")){
				myShopEntity.setIs_default(j.getString("is_default"));
				myShopEntity.setProfit_type(j.getString("profit_type"));
				myShopEntity.setProfit_value(j.getString("profit_value"));
				myShopEntity.setPricing_strategy(j.getString("pricing_strategy"));
				}
			}else if(jo.has("Message")&&jo.getString("Message").equals("数据错误")){
				showToast(jo.getString("Message"));
			}else{
				showToast(jo.getString("Message"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * params[0] is the goods id to match and params[1] the new on-sale value ("true" or "false");
	 * every row with that goods id is updated, including duplicates. onPostExecute then redraws
	 * the list and updates the empty view.
	 */
	class OnsellerUpdateTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return updateOnsellerState(params);
		}

		@Override
		protected void onPostExecute(String result) {
			refreshList(result);
		}

		protected String updateOnsellerState(String... params) {
			for (int i = 0; i < adapter.getList().size(); i++) {
				if (params[0].equals(adapter.getList().get(i).getGoods_id())) {
					adapter.getList().get(i).setOnseller(params[1]);
				}
			}

			return null;
		}

		protected void refreshList(String result) {
			adapter.notifyDataSetChanged();
			resetListView();
		}
	}
}
