/*
 * Searches the same goods service as TeaActivity by keyword, within the parent id from the
 * "goods_id" extra, and keeps a per-seller history of past keywords in a local table. Typing in
 * the search box hides the results, and RecordLoadTask then looks up saved keywords that match the
 * text. Tapping a saved keyword fills the box, and tapping the row just past them clears the
 * history through RecordClearTask. Pressing the search icon saves the keyword on a background
 * thread and runs loadListData(1). Results and paging follow the same 0/1/2 mode scheme as
 * TeaActivity, with SearchGoodsTask handing its mode to getSearchData.
 */
package com.elvelin.framework.square.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.adapter.RecordAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.db.RecordDao;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.entry.ProfitComparator;
import com.elvelin.framework.entry.SellPersonComparator;
import com.elvelin.framework.entry.SellingPriceComparator;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
import com.elvelin.framework.square.adapter.TeaAdapter;
import com.elvelin.framework.square.response.TeaResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

public class TeaSearchActivity extends SuperActivity implements OnRefreshListener,
	OnClickListener, OnScrollListener, OnItemClickListener {

	EditText keyEdt;
	String producturl;
	UserEntity userEntity;
	TeaAdapter adapter;
	SearchGoodsTask task;
	private int lastVisibleItem;
	private ListView mListView;

	ProfitComparator profitHightToLowComparator;
	SellingPriceComparator priceHighToLowComparator;
	SellPersonComparator salesHightToLowComparator;
	String seller_type;
	private int pageSize = 10;
	private String goods_id;
	private PtrFrameLayout mPtrFrame;


	/**
	 * Keyword history list, shown in place of the results while the user types.
	 */
	private ListView recordListView;
	private RecordAdapter recordAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		seller_type = AppPreferences.getInstance().getPreferences()
			.getString("dt_seller_type", "0");
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
			ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
			Gravity.CENTER);
		View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customNav, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// 返回键 , 右键 , 删除
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		findViewById(R.id.option_del).setOnClickListener(this);
		findViewById(R.id.option_search_icon).setOnClickListener(this);

		findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		findViewById(R.id.actionbar_option).setVisibility(View.GONE);
		findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);
		// getData must run before initView, which builds the adapter with userEntity and
		// producturl.
		getData();
		initView();
		// The text watcher is attached only after initView has set keyEdt.
		addlistener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void addlistener() {
		keyEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
				findViewById(R.id.record).setVisibility(View.VISIBLE);
				String key = s.toString();
				new RecordLoadTask().execute(key);
			}
		});
	}

	private void getData() {
		getIntent();
		userEntity = UserSessionHelper.getUser();

		 // Defaults to an empty string; the value is copied to the adapter here and later to the
		 // detail screen.
		 producturl = AppPreferences.getInstance().getPreferences()
			.getString("produbasecturl", "");
	}

	private void initView() {

		keyEdt = (EditText) findViewById(R.id.option_search);

		mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadListData(1);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
		footerView.findViewById(R.id.more_text).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadListData(2);
			}
		});
		mListView.setFooterDividersEnabled(false);
		mListView.addFooterView(footerView, null, false);

		recordListView = (ListView) findViewById(R.id.record);
		recordListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The history adapter's row at the position equal to the list size acts as the
				// clear-all entry. The list is emptied on screen at once, and the table is wiped
				// in the background.
				if (position == recordAdapter.getList().size()) {
					recordAdapter.getList().clear();
					recordAdapter.notifyDataSetChanged();
					RecordClearTask task = new RecordClearTask();
					task.execute();
				} else {
					String record = recordAdapter.getList().get(position).record;
					if (TextUtils.isEmpty(record)) {
						return;
					}
					// Setting the text fires afterTextChanged, which reloads the matching history;
					// no search runs until the icon is tapped. The cursor is then moved to the end
					// of the keyword.
					keyEdt.setText(record);
					keyEdt.setSelection(record.length());
				}
			}
		});
		recordAdapter = new RecordAdapter(this);
		recordListView.setAdapter(recordAdapter);
		RecordLoadTask tasks = new RecordLoadTask();
		// Loads the history for an empty key when the screen opens.
		tasks.execute("");

		seller_type = AppPreferences.getInstance().getPreferences()
			.getString("dt_seller_type", "0");
		if ((seller_type).equals("3")) {
			adapter = new TeaAdapter(userEntity, this);
		} else {
			adapter = new TeaAdapter(userEntity, this);
		}
		adapter.producturl = producturl;
		mListView.setAdapter(adapter);

		goods_id = getIntent().getStringExtra("goods_id");

	}

	private void resetView() {
		findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
		findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
	}

	/**
	 * Same flow as in TeaActivity, except that mode 0 shows the inline progress bar and mode 1
	 * empties the shown results before the request, so old rows do not stay visible while it runs.
	 */
	public void loadListData(int mode) {
		if (this.task != null) {
			if (mode != 1) mPtrFrame.refreshComplete();
			this.task.cancel(true);
		}

		resetView();
		if (mode == 0) {
			findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		}

		if (mode == 1) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}
		int offset = 1;
		if (mode == 2) {
			findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
			int size = adapter.getList().size();
			// Next page from the loaded count: 30 items give 30 / 10 + 1 = 4, and a remainder adds
			// one more, so 35 items give 3 + 1 + 1 = 5.
			if (size % pageSize > 0) {
				offset = size / pageSize + 1 + 1;
			} else {
				offset = size / pageSize + 1;
			}
		}
		task = new SearchGoodsTask();
		// Arguments go by position as mode, trimmed keyword, page, parent id, and requestSearch
		// reads params[0] to params[3] in that order. The keyword is read from the box when the
		// request starts.
		task.execute(mode, keyEdt.getText().toString().trim(), offset, goods_id);

	}

	public class SearchGoodsTask extends AsyncTask<Object, Void, String> {
		/**
		 * Set from params[0] on the worker thread and read in onPostExecute so getSearchData knows
		 * whether to replace or append.
		 */
		private int mode;

		@Override
		protected String doInBackground(Object... params) {
			return requestSearch(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showSearchResult(result);
		}

		protected String requestSearch(Object... params) {
			mode = (int) params[0];
			JSONObject param = null;
			String resultStr = null;
			try {
				boolean isWifi = AppUtils.isWifiConnected();
				boolean isNetwork = AppUtils.isNetworkConnected();
				// Either check passing is enough to send the request; otherwise the result stays
				// null.
				if (isWifi || isNetwork) {
					param = new JSONObject();
					param.put("goodAction", "get_OverseasGoods");
					param.put("keyword", params[1]);
					param.put("seller_id", userEntity.getSeller_id());
					param.put("offset", params[2]);
					// Page size is sent from pageSize, the same value loadListData uses to derive
					// the page number.
					param.put("rows", String.valueOf(pageSize));
					param.put("parentid", params[3]);

					resultStr = SoapClient.requestSoap(param.toString(),
						ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);

				} else {
					showToast("亲，没网络哦");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultStr;
		}

		protected void showSearchResult(String result) {
			try {
				getSearchData(mode, result);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Hides the progress views, closes the pull header only for mode 1, replaces the list for
	 * modes 0 and 1 and appends for mode 2. A missing or empty Data array adds nothing.
	 */
	private void getSearchData(int mode, String result) {
		hideProgressDialog();
		resetView();

		if (mode == 1) {
			mPtrFrame.refreshComplete();
		}

		TeaResponse response = GsonUtils.fromJson(result, TeaResponse.class);

		if (mode == 0 || mode == 1) {
			adapter.getList().clear();
		}

		if (response != null && response.Data != null && response.Data.size() != 0) {
			adapter.getList().addAll(response.Data);
		}

		adapter.notifyDataSetChanged();

		resetListView();

	}

	/**
	 * Only an empty result brings back the footer text, showing the no-more text; otherwise it
	 * stays hidden by resetView.
	 */
	private void resetListView() {
		if (adapter.getList().size() == 0) {
			findViewById(R.id.more_text).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				finish();
				break;
			case R.id.option_search_icon:
				AppUtils.hideKeyboard(this);
				// Starting a search hides the history and shows the results area again.
				recordAdapter.getList().clear();
				recordAdapter.notifyDataSetChanged();
				findViewById(R.id.record).setVisibility(View.INVISIBLE);
				findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
				String key = keyEdt.getText().toString().trim();
				// An empty keyword clears the results and shows the empty view instead of sending
				// a request, and nothing is saved to the history.
				if (TextUtils.isEmpty(key)) {
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
					findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
					return;
				}
				// The keyword is saved first, then the first page is requested as a refresh.
				saveRecord(key);
				findViewById(R.id.emptyview).setVisibility(View.GONE);
				loadListData(1);
				break;
			case R.id.option_del:
				keyEdt.getText().clear();
				break;
		}
	}

	/**
	 * Writes on a plain thread to keep the database work off the main thread. Loading uses the
	 * same table name and seller id, while clearing passes only the table name.
	 */
	private void saveRecord(final String keyword) {
		new Thread() {
			@Override
			public void run() {
				RecordDao.getInstance().saveRecord("record_pickshopping",
					userEntity.getSeller_id(), keyword);
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight onto the adapter list because the footer is not clickable.
		GlobalEnty entity = adapter.getList().get(position);
		Intent it = new Intent(this, PickShoppingPutawayDetailActivity.class);
		it.putExtra("UserEntity", userEntity);
		it.putExtra("producturl", producturl);
		it.putExtra("MerchandiseEntity", entity);
		startActivity(it);
	}

	@Override
	public void onRefresh() {
		// Same as a pull refresh: the first page is reloaded for the current keyword.
		loadListData(1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// The footer is at index equal to the item count. For example, with 10 items it is at
			// index 10, so lastVisibleItem reaches 11 when it shows and the next page is loaded.
			if (lastVisibleItem == adapter.getList().size() + 1) {
				loadListData(2);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	class RecordLoadTask extends AsyncTask<String, Void, List<RecordEntity>> {

		/**
		 * The keyword the query ran with, kept so showRecords can pass it to the adapter.
		 */
		private String key;

		@Override
		protected List<RecordEntity> doInBackground(String... params) {
			return queryRecords(params);
		}

		@Override
		protected void onPostExecute(List<RecordEntity> result) {
			showRecords(result);
		}

		protected List<RecordEntity> queryRecords(String... params) {
			key = params[0];
			List<RecordEntity> list = RecordDao.getInstance().findRecords("record_pickshopping",
				userEntity.getSeller_id(), key);
			return list;
		}

		/**
		 * Runs on the main thread. It replaces the history rows with the query result and hides
		 * the history list when no keyword matches.
		 */
		protected void showRecords(List<RecordEntity> result) {
			recordAdapter.setKeyword(key);
			recordAdapter.getList().clear();
			if (result != null && result.size() > 0)
				recordAdapter.getList().addAll(result);
			recordAdapter.notifyDataSetChanged();
			if (recordAdapter.getList().size() == 0) {
				recordListView.setVisibility(View.INVISIBLE);
			} else {
				recordListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Deletes the history table by its name alone. It has no completion step, since the caller has
	 * already emptied the list on screen.
	 */
	class RecordClearTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return clearRecords(params);
		}

		protected String clearRecords(String... params) {
			RecordDao.getInstance().deleteRecords("record_pickshopping");
			return null;
		}
	}
}
