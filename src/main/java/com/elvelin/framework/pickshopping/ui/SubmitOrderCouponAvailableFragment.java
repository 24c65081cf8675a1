/*
 * Shows the coupons that can be applied to the order being submitted, in a pull-to-refresh list,
 * and returns the one the user picks to the host activity. Every load goes through loadListData,
 * which cancels any pending AvailableCouponLoadTask and starts a new one. The task builds a JSON
 * response off the main thread and hands it to getData, which parses it and fills the adapter and
 * the parallel coupons list, then resetListView sets the footer and empty state. All paths share
 * three load modes: 0 initial, 1 pull refresh, 2 append. A choice ends the activity with
 * RESULT_OK, through the adapter's use listener or through a broadcast.
 */
package com.elvelin.framework.pickshopping.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.RecyclerAdapterListViewAdapterWrapper;
import com.elvelin.framework.couponcenter.CouponAdapter;
import com.elvelin.framework.couponcenter.CouponVH;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyCouponEntityResponse;
import com.elvelin.framework.pickshopping.dao.ICoupon;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.LongParser;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitOrderCouponAvailableFragment extends SuperFragment implements
        AbsListView.OnScrollListener {
	private String tag = getClass().getSimpleName();

	IUserData iUserData;
	ICoupon iCoupon;

	private ListView mListView;
	private PtrFrameLayout mPtrFrame;

	UserEntity userEntity;
	String totalPrice;
	/**
	 * Id of the coupon the host already applied, read in onCreate and used to mark that coupon in
	 * the adapter and in getData.
	 */
	long coupon_id;
	/**
	 * Entities in the same order as the adapter's NormalCoupon rows; useCoupon maps a row back to
	 * its entity by index, so both must be replaced or appended together.
	 */
	List<MyCouponEntity> coupons;
	/**
	 * Position one past the last visible list item, written by onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int lastVisibleItem;
	Button sureBtn;
	private int pageSize = 10;
	/**
	 * Most recent load task; loadListData cancels it before starting another, so an older result
	 * is never delivered.
	 */
	private AvailableCouponLoadTask task;
	Drawable topDrawable;
	String lastcouponid = "0";
	RecyclerAdapterListViewAdapterWrapper<CouponAdapter> adapter;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onAttach has already run, so the host interfaces are set here; price and coupon id are
		// read once per fragment creation.
		userEntity=iUserData.getUserData();
		totalPrice=iCoupon.getPrice();
		coupon_id=iCoupon.getCoupon_id();
	}

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.submit_oreder_coupon_fragment, null);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		topDrawable = getResources().getDrawable(R.drawable.ico_coupon_none);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
				topDrawable.getMinimumHeight());
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selberix.b2bapp.ACTION_COUPON_SUBMIT");
		// From API 33 a runtime-registered receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		// The first load runs here rather than in onCreateView because loadListData and resetView
		// find views through getView(), which is only set after onCreateView returns.
		loadListData(0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement both IUserData and ICoupon, otherwise these casts throw
		// ClassCastException when the fragment attaches.
		iUserData=(IUserData) activity;
		iCoupon=(ICoupon) activity;
	}

	@SuppressLint("InflateParams") private void initView(View view) {
		mPtrFrame = (PtrFrameLayout)view.findViewById(R.id.swipe_refresh_widget);
		// Pull-to-refresh runs mode 1; checkCanDoRefresh lets the pull start only when the content
		// cannot scroll further up.
		mPtrFrame.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(
					PtrFrameLayout ptrFrameLayout,
					View view,
					View view2
			) {
				return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(
						ptrFrameLayout,
						view,
						view2
				);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		mListView = (ListView)view.findViewById(android.R.id.list);
		sureBtn = (Button)view.findViewById(R.id.submit_order_coupon_fragment_surebtn);
		// The confirm button stays hidden in every state; deliverResult enables it but
		// resetListView keeps it GONE.
		sureBtn.setEnabled(false);
		sureBtn.setVisibility(View.GONE);
		mListView.setDivider(null);
		mListView.setSelector(R.drawable.transparent);
		mListView.setOnScrollListener(this);

		View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadListData(2);
					}
				}
		);
		mListView.setFooterDividersEnabled(false);
		// The footer holds the load-more progress bar and text; isSelectable false keeps it from
		// being picked as a row, and tapping the text loads the next batch in mode 2.
		mListView.addFooterView(footerView,null,false);
		adapter = new RecyclerAdapterListViewAdapterWrapper<>(new CouponAdapter(getActivity(), this, true,true,null,new CouponVH.UseListener() {
			@Override
			public void useCoupon(CouponItemData data) {
				// Maps the tapped row back to its MyCouponEntity by index, which holds only while
				// coupons and the adapter data keep the same items in the same order, then returns
				// it under the CouponEntity extra.
				getActivity().setResult(Activity.RESULT_OK,new Intent().putExtra("CouponEntity",coupons.get(adapter.getAdapter().getData().indexOf(data))));
				getActivity().finish();
			}
		}));
		// Marks the already applied coupon so the adapter can show it as selected.
		adapter.getAdapter().setSelectedId(coupon_id);
		mListView.setAdapter(adapter);
	}

	private void resetView() {
		getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Mode 0 shows the centred progress bar, mode 1 is a pull refresh whose indicator getData
	 * closes, mode 2 shows the footer progress bar and appends. lastcouponid is reset to 0 for
	 * every mode and set from the last entity only in mode 2; the task itself reads only the mode.
	 */
	private void loadListData(int mode) {
		if (task != null) {
			// A cancelled AsyncTask never reaches onPostExecute, so the refresh indicator it would
			// have closed is closed here, unless the new load is itself a refresh whose getData
			// will close it.
			if (mode != 1) mPtrFrame.refreshComplete();
			task.cancel(true);
		}
		resetView();
		lastcouponid = "0";
		if (mode == 0) {
			lastcouponid = "0";
			getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}
		if (mode == 1) {
			lastcouponid = "0";
		}
		if (mode == 2) {
			getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int a = adapter.getCount();
			// Mode 2 needs coupons filled by an earlier load; with 7 rows a is 7 and the id comes
			// from coupons index 6.
			lastcouponid = coupons.get(a - 1).Id;
		}
		task = new AvailableCouponLoadTask();
		task.execute(mode);
	}

	/**
	 * Parses the response on the main thread and updates the list. Only a Message equal to the
	 * success text that buildResponseJson writes yields rows; any other Message is shown as a
	 * toast and leaves the batch empty. Parse errors are printed and keep whatever entries were
	 * added before the failure.
	 */
	@SuppressLint("InflateParams") private void getData(int mode,String json1) {

		resetView();
		if (mode == 1) mPtrFrame.refreshComplete();

		ArrayList<MyCouponEntity> list = new ArrayList<>();
		try {
			JSONObject json = new JSONObject(json1);

			if (json.has("Message") && json.getString("Message").equals("成功")) {
				String datajson = json.getString("Data");
				JSONArray array = new JSONArray(datajson);
				MyCouponEntity couponEntity ;
				for (int i = 0; i < array.length(); i++) {
					JSONObject ai = array.getJSONObject(i);

					couponEntity = GsonUtils.fromJson3(ai.toString(),
							MyCouponEntity.class);
					// The entity matching the applied coupon gets checked set to false; with
					// coupon_id 3, the entity whose Id parses to 3 is cleared and the rest keep
					// the value Gson gave them.
					if (LongParser.parse(couponEntity.Id) ==coupon_id) {
						couponEntity.checked = false;
					}
					list.add(couponEntity);
					
				}
			} else if (json.has("Message")
					&& json.getString("Message").equals("数据错误")) {
				showToast(json.getString("Message"));
			} else {
				showToast(json.getString("Message"));
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		List<NormalCoupon> normalCoupons = null;
		// An empty batch switches the footer text to the no-more message and leaves normalCoupons
		// null, which is then passed to setData or addData as it is.
		if(list.size() == 0) {
			((TextView)getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		} else {
			normalCoupons = new ArrayList<>(list.size());
			for (MyCouponEntity entity:list) {
				normalCoupons.add(new NormalCoupon(entity));
			}
		}
		
		// Modes 0 and 1 replace both lists, mode 2 appends to both, so indices stay aligned for
		// useCoupon.
		if (mode == 0 || mode == 1) {
			coupons = list;
			adapter.getAdapter().setData(normalCoupons);
		}else{
			coupons.addAll(list);
			adapter.getAdapter().addData(normalCoupons);
		}
		resetListView();
	}

	/**
	 * Chooses between the empty layout and the footer text by the adapter's row count; the confirm
	 * button is hidden either way.
	 */
	private void resetListView() {
		if (adapter.getCount() == 0) {
			getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
			getView().findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
			((ImageView)getView().findViewById(R.id.empty_ico)).setImageResource(R.drawable.yng_default_ico_youhuiquan);
			((TextView)getView().findViewById(R.id.empty_txt)).setText(R.string.no_coupon);
			sureBtn.setVisibility(View.GONE);
		} else{
			getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.empty_layout).setVisibility(View.GONE);
			sureBtn.setVisibility(View.GONE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate(String time1) {
		long c = Long.valueOf(time1.substring(time1.indexOf("(") + 1,
				time1.indexOf(")")));
		Date d1 = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		d1.setTime(c);
		return sdf.format(d1);
	}

	/**
	 * Handles the submit-coupon broadcast: the CouponEntity extra is set back on the same intent,
	 * which becomes the activity result with RESULT_OK before the activity finishes. Registered in
	 * onViewCreated and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents and other actions are ignored.
			if (intent == null)
				return;
			if (intent.getAction().equals("com.selberix.b2bapp.ACTION_COUPON_SUBMIT")) {
				intent.putExtra("CouponEntity",
						intent.getSerializableExtra("CouponEntity"));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the registration in onViewCreated so the activity no longer delivers to this
		// fragment.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Matches when the list rests with the footer in view: with 7 adapter rows the ListView
		// holds 8 items including the footer, so first plus visible count reaches 8, equal to
		// getCount() + 1, and mode 2 loads.
		int itemsLastIndex = adapter.getCount();
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem == lastIndex) {
			loadListData(2);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Runs one load for the mode passed to execute; the response is built on a background thread
	 * and applied on the main thread in onPostExecute.
	 */
	public class AvailableCouponLoadTask extends AsyncTask<Integer, Void, String> {

		private int loadMode;

		@Override
		protected String doInBackground(Integer... pageIndex) {
			// Saved for onPostExecute, which runs on the main thread after this method returns.
			loadMode = pageIndex[0];
			// 返回本地构造的优惠券数据
			return buildResponseJson(pageIndex);
		}
		
		@Override
		protected void onPostExecute(String s) {
			deliverResult(s);
		}
		protected void deliverResult(String json) {
			try {
				// Enables the confirm button on each delivered result, though resetListView still
				// keeps it GONE; any exception from getData is printed and dropped.
				sureBtn.setEnabled(true);
				getData(loadMode, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Builds a success response of seven coupons and serializes it with GsonUtils, so getData
		 * parses the same shape whatever the mode; pageIndex is not read.
		 */
		protected String buildResponseJson(Integer... pageIndex) {
			MyCouponEntityResponse response = new MyCouponEntityResponse();
			response.Code = "0000";
			response.Message = "成功";
			response.Data = new ArrayList<>();
			
			response.Data.add(createCoupon(0));
			response.Data.add(createCoupon(1));
			response.Data.add(createCoupon(2));
			response.Data.add(createCoupon(3));
			response.Data.add(createCoupon(4));
			response.Data.add(createCoupon(5));
			response.Data.add(createCoupon(6));
			
			String json = GsonUtils.toJson2(response);
			
			return json;
		}
		
		/**
		 * Each coupon needs a spend of 1000 for an amount of 100, starts 10 s and ends 120 s from
		 * now, and takes Id and scope from i, so every load returns ids 0 through 6.
		 */
		private MyCouponEntity createCoupon(int i) {
			MyCouponEntity entity = new MyCouponEntity();
			entity.meet_amount = "1000";
			entity.amount = "100";
			entity.begin_date = jsonDate(10);
			entity.end_date = jsonDate(120);
			entity.instructions = "1.使用规则使用规则使用规则使用规则\n2.使用规则使用规则使用规则使用规则使用规则使用规则";
			new Random();
			entity.Id = "" + i;
			entity.scope = i;
			entity.goods_scope = "黄埃散漫风萧索，云栈萦纡登剑阁，峨嵋山下少人行，旌旗无光日色薄";
			return entity;
		}
		
		/**
		 * Wraps now plus sec seconds in parentheses, the form getDate reads; jsonDate(10) gives
		 * now + 10000 ms. sec * 1000 is int arithmetic, so sec must stay below 2147484 to avoid
		 * wrapping.
		 */
		private String jsonDate(int sec) {
			return "(" + (System.currentTimeMillis() + sec * 1000)
					+ ")";
		}
	}

}
