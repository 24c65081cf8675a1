/*
 * Runs a keyword search over score-shop goods, showing saved search records while the user types
 * and paged results once the search icon is tapped. Launch extras fill the user, product URL and
 * category fields. Text edits run LoadRecordsTask against RecordDao to fill the record list. A
 * search saves the keyword on a background thread and calls loadListData, whose SearchGoodsTask
 * sends a JSON request through SoapClient; getSearchData then fills the shared adapter list, and
 * that list's size sets the next page offset. A receiver registered in onCreate and unregistered
 * in onDestroy runs UpdateGoodsStatusTask, which redraws the list.
 */
package com.elvelin.framework.scoreshop.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.elvelin.framework.scoreshop.adapter.SubScoreShopAdapter;
import com.elvelin.framework.scoreshop.entry.ScoreShopGoodsEntry;
import com.elvelin.framework.scoreshop.response.ScoreShopGoodsEntityResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜索界面
 *
 */
public class ScoreShopSearchActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Keyword box; loadListData and onClick read it trimmed, and each edit switches the screen
     * back to the record list.
     */
    EditText keyEdt;
    private PtrFrameLayout mPtrFrame;
    SubScoreShopAdapter adapter;
    UserEntity userEntity;
    /**
     * One past the index of the last visible row, written by onScroll and compared in
     * onScrollStateChanged to detect that the footer is showing.
     */
    private int lastVisibleItem;
    String producturl;
    private ListView mListView;
    /**
     * Used both as the "rows" value of each request and as the divisor that turns the current item
     * count into the next page offset.
     */
    private int pageSize = 10; //每页10条
    /**
     * The latest search; loadListData cancels it before starting another, so only one search is
     * meant to be in flight.
     */
    SearchGoodsTask task;

    SellingPriceComparator priceHighToLowComparator;
    SellPersonComparator salesHightToLowComparator;
    ProfitComparator profitHightToLowComparator;

    private ListView recordListView;
    private RecordAdapter recordAdapter;

    private String parentid; // 顶级分类ID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_del).setOnClickListener(this);
        findViewById(R.id.option_search_icon).setOnClickListener(this);
        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_option).setVisibility(View.GONE);
        findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);
        // getData must run before initView, because initView builds the goods adapter from
        // userEntity and producturl.
        getData();
        initView();
        addlistener();
        // The receiver listens for three goods-status actions; it must stay registered only
        // between onCreate and onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Precondition: the launching intent must carry extras, since getExtras() returns null when
     * there are none and each line here would then throw.
     */
    private void getData() {
        Intent intent = getIntent();
        userEntity = (UserEntity) intent.getExtras().getSerializable("UserEntity");
        producturl = intent.getExtras().getString("producturl");
        parentid = intent.getExtras().getString("parentid"); // 顶级分类ID
    }

    private void initView() {

        keyEdt = (EditText) findViewById(R.id.option_search);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // A pull-down runs loadListData(1), which clears the list and requests the first page
        // again.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // The footer's "more" text loads the next page on tap; it is added as a non-selectable row
        // after the goods, so it takes the row index equal to the list size.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        mListView.addFooterView(footerView, null, false);

        /*搜索记录*/
        recordListView = (ListView) findViewById(R.id.record);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row after the last record, at position equal to the list size, is treated as
                // the clear-all entry: the screen list is emptied at once and ClearRecordsTask
                // deletes the stored rows in the background.
                if (position == recordAdapter.getList().size()) {
                    recordAdapter.getList().clear();
                    recordAdapter.notifyDataSetChanged();
                    new ClearRecordsTask().execute();
                } else {
                    String record = recordAdapter.getList().get(position).record;
                    if (TextUtils.isEmpty(record)) return;
                    // Setting the text fires afterTextChanged, which reloads the records filtered
                    // by this same text.
                    keyEdt.setText(record);
                    keyEdt.setSelection(record.length());
                }
            }
        });
        recordAdapter = new RecordAdapter(this);
        recordListView.setAdapter(recordAdapter);
        // An empty keyword loads the records shown before anything is typed.
        new LoadRecordsTask().execute("");

        adapter = new SubScoreShopAdapter(userEntity, this);
        adapter.producturl = producturl;
        mListView.setAdapter(adapter);
    }


    private void addlistener() {
        keyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Every edit empties the results, hides the result frame and shows records filtered by
            // the new text; a search request is sent only from the search icon or a pull or footer
            // load.
            @Override
            public void afterTextChanged(Editable s) {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                findViewById(R.id.record).setVisibility(View.VISIBLE);
                String keyword = s.toString();
                new LoadRecordsTask().execute(keyword);
            }
        });
    }

    /**
     * Hides both progress bars and the footer text; it runs before each load and after each
     * result, so only the indicator for the current load is visible.
     */
    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * 加载数据
     *
     * @param method 加载方式（0：首次，1：刷新，2：加载更多）
     */
    public void loadListData(int method) {
        // task is never set back to null, so after the first load this branch runs every time, and
        // cancelling a finished AsyncTask has no effect. Other methods end the pull indicator that
        // an earlier refresh may have left running, while a refresh leaves it for getSearchData to
        // end.
        if (task != null) {
            if (method != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (method == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (method == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        // The page number starts at 1. For a load-more, with 20 items it is 20/10 = 2 pages, so
        // offset 3; with 25 items the remainder 5 adds a page, 3 pages, so offset 4.
        int offset = 1;
        if (method == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            int pages = count / pageSize;
            if (count % pageSize > 0) pages++;
            offset = pages + 1;
        }
        task = new SearchGoodsTask();
        // SearchGoodsTask reads these arguments by position: the load method, the keyword, then
        // the offset.
        task.execute(method, keyEdt.getText().toString().trim(), offset);
    }


    public class SearchGoodsTask extends AsyncTask<Object, Void, String> {
        /**
         * Holds params[0], the load method 0, 1 or 2, not a page number; handleSearchResult passes
         * it on as getSearchData's method.
         */
        private int page;

        @Override
        protected String doInBackground(Object... params) {
            return requestSearchData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSearchResult(result);
        }

        /**
         * Runs on the background thread and returns null when neither Wi-Fi nor another network is
         * connected or when any exception is thrown; that null still reaches getSearchData.
         */
        protected String requestSearchData(Object... params) {
            page = (Integer) params[0];
            String jsonString = null;

            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isNetworkConnected = AppUtils.isNetworkConnected();

                if (!isWifiConnected && !isNetworkConnected) {
                    showToast("亲，没网络哦");
                    return null;
                }

                // The request carries the keyword, seller id, page offset, page size as a string
                // and the top-level category id.
                JSONObject json = new JSONObject();
                json.put("goodAction", "get_IntegralGoods");
                json.put("keyword", params[1]);
                json.put("seller_id", userEntity.getSeller_id());
                json.put("offset", params[2]);
                json.put("rows", pageSize + "");

                json.put("parent_id", parentid);

                jsonString = SoapClient.requestSoap(json.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonString;
        }

        /**
         * Runs on the UI thread; any exception from parsing or updating the list is printed and
         * otherwise ignored.
         */
        protected void handleSearchResult(String jsonString) {
            try {
                getSearchData(page, jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Methods 0 and 1 replace the list and method 2 appends to it. A missing response, or a code
     * other than "0000", shows the data-error toast, yet for 0 and 1 the list is still cleared, so
     * the screen then shows no goods.
     */
    private void getSearchData(int method, String result) {
        hideProgressDialog();
        resetView();
        // Only a refresh is started by the pull frame, so only a refresh ends its indicator here.
        if (method == 1) {
            mPtrFrame.refreshComplete();
        }

        ScoreShopGoodsEntityResponse resp = GsonUtils.fromJson3(result, ScoreShopGoodsEntityResponse.class);

        if (method == 0
                || method == 1) {
            adapter.getList().clear();
        }

        if (resp != null && !TextUtils.isEmpty(resp.Code)
                && resp.Code.equals("0000")) {
            if (resp.Data != null) {
                if (resp.Data != null)
                    adapter.getList().addAll(resp.Data);
            }
        } else {
            showToast(R.string.data_error);
        }

        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * An empty list shows the no-more text in the footer; otherwise the footer text stays as
     * resetView left it, hidden.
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

            // Hides the keyboard, empties the record list and swaps the record view for the result
            // frame before any request is sent.
            case R.id.option_search_icon:
                AppUtils.hideKeyboard(this);

                recordAdapter.getList().clear();
                recordAdapter.notifyDataSetChanged();
                findViewById(R.id.record).setVisibility(View.INVISIBLE);
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);

                String keyword = keyEdt.getText().toString().trim();
                // An empty or blank keyword shows the empty view with no request and no saved
                // record.
                if (TextUtils.isEmpty(keyword)) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                    findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                } else {
                    // The record is saved on its own thread, so it has no fixed order with the
                    // search that starts next.
                    saveRecord(keyword);
                    findViewById(R.id.emptyview).setVisibility(View.GONE);
                    loadListData(1);
                }
                break;

            case R.id.option_del:
                // Clearing the text fires afterTextChanged, which empties the results and shows
                // every record for an empty keyword.
                keyEdt.getText().clear();
                break;
        }
    }

    /**
     * Uses the same record table name as the find and delete calls, and is scoped to the current
     * seller.
     */
    private void saveRecord(final String keyword) {
        new Thread() {
            @Override
            public void run() {
                RecordDao.getInstance().saveRecord("record_pickshopping", userEntity.getSeller_id(), keyword);
            }
        }.start();
    }

    /**
     * The detail screen gets the base URL saved in preferences, not the producturl extra; nothing
     * opens while that preference is unset. The position indexes the goods list directly, since
     * the list has no header rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String produbasecturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
        if (TextUtils.isEmpty(produbasecturl)) return;
        ScoreShopGoodsEntry entity = adapter.getList().get(position);
        Intent intent = new Intent(this.getApplicationContext(), ScoreShoppingPutawayDetailActivity.class);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("producturl", produbasecturl);
        intent.putExtra("ScoreShopGoodsEntry", entity);
        intent.putExtra("parentid", parentid);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }


    /**
     * For each action the goods id comes from the copy id, falling back to the goods id when the
     * copy id is empty. The added action passes "true" and the removal or delete actions pass
     * "false"; an intent without the entity extra is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")) { // 已上架
                if (!intent.hasExtra("entity")) return;
                GlobalEnty update = (GlobalEnty) intent.getSerializableExtra("entity");
                String id = update.getCopy_good_id();
                if (TextUtils.isEmpty(id)) {
                    id = update.getGoods_id();
                }
                new UpdateGoodsStatusTask().execute(id, "true");
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE")) { // 未上架/删除
                if (!intent.hasExtra("entity")) return;
                GlobalEnty update = (GlobalEnty) intent.getSerializableExtra("entity");
                String id = update.getCopy_good_id();
                if (TextUtils.isEmpty(id)) {
                    id = update.getGoods_id();
                }
                new UpdateGoodsStatusTask().execute(id, "false");
            }
        }
    };

    /**
     * Its onPostExecute redraws the goods list and the footer on the UI thread after the
     * background pass.
     */
    class UpdateGoodsStatusTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return matchGoodsInList(params);
        }

        @Override
        protected void onPostExecute(String s) {
            refreshGoodsList(s);
        }

        /**
         * Compares the received id with each item's good_id on the background thread and always
         * returns null; refreshGoodsList does not read that value.
         */
        protected String matchGoodsInList(String... params) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                String id = params[0];
                String good_id = adapter.getList().get(i).good_id;
                id.equals(good_id);
            }
            return null;
        }

        protected void refreshGoodsList(String s) {
            adapter.notifyDataSetChanged();
            resetListView();
        }
    }

    /**
     * The keyword is stored in a field during the background query so showRecords can hand the
     * same keyword to the record adapter.
     */
    class LoadRecordsTask extends AsyncTask<String, Void, List<RecordEntity>> {
        private String keyword;

        @Override
        protected List<RecordEntity> doInBackground(String... params) {
            return queryRecords(params);
        }

        @Override
        protected void onPostExecute(List<RecordEntity> list) {
            showRecords(list);
        }

        protected List<RecordEntity> queryRecords(String... params) {
            List<RecordEntity> list = null;
            keyword = params[0];
            // Records are looked up by table name, the current seller and the keyword.
            list = RecordDao.getInstance().findRecords("record_pickshopping", userEntity.getSeller_id(), keyword);
            return list;
        }

        /**
         * Replaces the record list with the query result; a null or empty result leaves the list
         * empty, and the record view is then hidden.
         */
        protected void showRecords(List<RecordEntity> records) {
            recordAdapter.setKeyword(keyword);
            recordAdapter.getList().clear();
            if (records != null && records.size() > 0)
                recordAdapter.getList().addAll(records);
            recordAdapter.notifyDataSetChanged();
            if (recordAdapter.getList().size() == 0) {
                recordListView.setVisibility(View.INVISIBLE);
            } else {
                recordListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes every row of the record table by name alone, with no seller filter, unlike the save
     * and find calls; the caller has already emptied the screen list, so nothing runs afterwards.
     */
    class ClearRecordsTask extends AsyncTask<String, Void, String> {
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
