/*
 * Shows one day's share profit details. onCreate reads the day from the intent and the user from
 * the session, sets up a custom action bar and a RecyclerView over the list field, then loadData
 * posts one request. The response callback replaces the list contents, refreshes the adapter and
 * shows the no-data view when nothing came back. The list is only changed inside that callback.
 */
package com.elvelin.framework.shareearn.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 分享赚_某一天的收益明细，日期由 "date" 传入
 * **/
public class ProfitRecordItemActivity extends SuperActivity implements View.OnClickListener {

	private String date;
	private UserEntity userEntity;
	private View nodataView;
	/**
	 * Shared by the adapter and the response callback; final so the adapter always reads the same
	 * instance the callback fills.
	 */
	private final List<ProfitItem> list = new ArrayList<>();
	private RecyclerView.Adapter<ItemHolder> adapter;

	public static class ProfitItem implements Serializable {
		public String goods_name;
		public String profit;
	}

	public static class ProfitItemResponse extends BaseResponse {
		/**
		 * Null when the server sends no list; the callback then shows Message instead, if there is
		 * one.
		 */
		public List<ProfitItem> Data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_record);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().show();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(view, layoutParams);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);

		// Null when the extra is missing; the title and the request then carry null.
		date = getIntent().getStringExtra("date");
		// A user must be in session here, because loadData reads its seller id.
		userEntity = UserSessionHelper.getUser();
		((TextView) findViewById(R.id.actionbar_title)).setText(date);
		nodataView = findViewById(R.id.linetar_nodata);
		// Pull to refresh is switched off, so the data is loaded once per screen.
		findViewById(R.id.swipe_refresh_widget).setEnabled(false);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.profit_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new RecyclerView.Adapter<ItemHolder>() {
			@Override
			public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return new ItemHolder(LayoutInflater.from(ProfitRecordItemActivity.this).inflate(R.layout.activity_profit_record_item, parent, false));
			}

			@Override
			public void onBindViewHolder(ItemHolder holder, int position) {
				ProfitItem item = list.get(position);
				holder.name.setText(item.goods_name);
				holder.money.setText(AppUtils.formatDecimal(item.profit, 2));
			}

			@Override
			public int getItemCount() {
				return list.size();
			}
		};
		recyclerView.setAdapter(adapter);
		loadData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
	}

	private void loadData() {
		try {
			showProgressDialog(R.string.loading);
			JSONObject jsonobj = new JSONObject();
			// goodAction selects the server operation, and dates is the one day whose details are
			// asked for.
			jsonobj.put("goodAction", "get_shareProfit_notes_detail");
			jsonobj.put("seller_id", userEntity.getSeller_id());
			jsonobj.put("dates", date);
			AsyncHttpUtils.postXml(jsonobj.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
				@Override
				public void onResponse(int responseCode, String content, Throwable tr) {
					hideProgressDialog();
					// If parsing gives null, the list ends up empty, no toast is shown and the
					// no-data view appears.
					ProfitItemResponse response = GsonUtils.fromJson3(content, ProfitItemResponse.class);
					// Cleared before adding, so a repeated response replaces the rows instead of
					// appending to them.
					list.clear();
					if (response != null && response.Data != null) {
						list.addAll(response.Data);
					} else if (response != null && !TextUtils.isEmpty(response.Message)) {
						showToast(response.Message);
					}
					adapter.notifyDataSetChanged();
					// The no-data view shows for a failed request as well as for a day without
					// profits.
					nodataView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class ItemHolder extends RecyclerView.ViewHolder {
		TextView name;
		TextView money;

		ItemHolder(View itemView) {
			super(itemView);
			// The ids come from the day list item layout; profit_date holds the goods name here.
			name = (TextView) itemView.findViewById(R.id.profit_date);
			money = (TextView) itemView.findViewById(R.id.profit_monery);
		}
	}
}
