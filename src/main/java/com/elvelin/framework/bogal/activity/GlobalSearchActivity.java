/*
 * Lets the user search goods by keyword, switching between a list of saved keywords and a paged
 * result list. Typing clears the results and reloads the keyword history filtered by the current
 * text through LoadRecordsTask. Pressing the search icon saves the keyword, hides the history and
 * calls loadListData(1), which starts a SearchGoodsTask whose reply getSearchData applies. Results
 * page like the overview list: pull-to-refresh and the search icon reload page 1, while the footer
 * and stopping at the end of the list fetch the next page. Tapping the row after the last keyword
 * deletes the saved keywords, and tapping a result opens one of two detail screens depending on
 * its parent_id.
 */
package com.elvelin.framework.bogal.activity;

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
import android.view.ViewGroup.LayoutParams;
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
import com.elvelin.framework.bogal.adapter.GobalAdapter;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.bogal.response.GlobalResponse;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.db.RecordDao;
import com.elvelin.framework.entry.ProfitComparator;
import com.elvelin.framework.entry.SellPersonComparator;
import com.elvelin.framework.entry.SellingPriceComparator;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.PickShoppingPutawayDetailActivity;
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

public class GlobalSearchActivity extends SuperActivity implements
        OnRefreshListener, OnClickListener, OnScrollListener, OnItemClickListener {
    private String tag = getClass().getSimpleName();
    private ListView mListView;
    GobalAdapter adapter;
    private PtrFrameLayout mPtrFrame;
    /**
     * Session user, read in getData before initView builds the adapter with it.
     */
    UserEntity userEntity;
    private int lastVisibleItem;
    EditText keyEdt;
    private ListView recordListView;
    private RecordAdapter recordAdapter;
    String seller_type;
    SellingPriceComparator priceHighToLowComparator;
    ProfitComparator profitHightToLowComparator;
    SellPersonComparator salesHightToLowComparator;
    /**
     * The latest search; cancelled before each new one.
     */
    SearchGoodsTask task;
    /**
     * Base product URL from preferences, empty when none is stored; given to the adapter and to
     * detail screens.
     */
    String producturl;
    /**
     * Sent as rows in each request and used to work out the next page offset.
     */
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");


        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mActionBarView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_del).setOnClickListener(this);
        findViewById(R.id.option_search_icon).setOnClickListener(this);
        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_option).setVisibility(View.GONE);
        findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

        // Order matters: getData loads the user and product URL that initView hands to the
        // adapter, and addlistener needs keyEdt and the adapter that initView creates.
        getData();
        initView();
        addlistener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getData() {
        getIntent();
        userEntity = UserSessionHelper.getUser();
        // Falls back to an empty string, and results still open with it, unlike the overview list,
        // which ignores clicks without a URL.
        producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", "");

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
        // The footer is not selectable, so result clicks always index the adapter list.
        mListView.addFooterView(footerView, null, false);

        recordListView = ((ListView) findViewById(R.id.record));
        recordListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the keyword count is the row after the last keyword; it
                // empties the list at once and deletes the stored keywords in the background.
                if (position == recordAdapter.getList().size()) {
                    recordAdapter.getList().clear();
                    recordAdapter.notifyDataSetChanged();

                    new ClearRecordsTask().execute(new String[]{});
                } else {
                    String keyword = recordAdapter.getList().get(position).record;
                    if (TextUtils.isEmpty(keyword)) return;

                    // Setting the text fires afterTextChanged, which reloads the history filtered
                    // by this keyword; the cursor is moved to the end.
                    keyEdt.setText(keyword);
                    keyEdt.setSelection(keyword.length());
                }
            }
        });
        recordAdapter = new RecordAdapter(this);
        recordListView.setAdapter(recordAdapter);
        // Initial history load with an empty keyword.
        new LoadRecordsTask().execute(new String[]{""});

        seller_type = AppPreferences.getInstance().getPreferences().getString("dt_seller_type", "0");
        if (seller_type.equals("3")) {
            adapter = new GobalAdapter(userEntity, this);
        } else {
            adapter = new GobalAdapter(userEntity, this);
        }
        // The adapter receives the product URL directly.
        adapter.producturl = producturl;
        mListView.setAdapter(adapter);
    }

    private void addlistener() {
        keyEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Any edit returns to history mode: results are dropped, the result pane hidden and
            // the history reloaded for the new text; the search itself runs from the search icon.
            @Override
            public void afterTextChanged(Editable s) {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();

                findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                findViewById(R.id.record).setVisibility(View.VISIBLE);
                String key = s.toString();
                new LoadRecordsTask().execute(new String[]{key});
            }
        });
    }

    /**
     * Hides both spinners and the footer label before each load and again when a reply is applied.
     */
    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Same mode scheme as the overview list (0 initial, 1 refresh, 2 next page) but also sends the
     * trimmed keyword; mode 1 empties the list before the request so old results vanish at once.
     */
    public void loadListData(int mode) {
        if (task != null) {
            // A cancelled task skips onPostExecute, so for modes 0 and 2 the refresh header is
            // closed here; mode 1 leaves it for getSearchData.
            if (mode != 1)
                mPtrFrame.refreshComplete();

            task.cancel(true);
        }
        resetView();
        if (mode == 0)
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        if (mode == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        int offset = 1;
        if (mode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int total = adapter.getList().size();
            // 25 loaded rows leave a remainder, so offset = 2 + 2 = 4; 30 rows give 3 + 1 = 4.
            if (total % pageSize > 0) offset = (total / pageSize) + 2;
            else offset = (total / pageSize) + 1;
        }

        task = new SearchGoodsTask();
        // Params are mode, trimmed keyword and page offset, read by index in requestSearch.
        task.execute(new Object[]{mode, keyEdt.getText().toString().trim(), offset});
    }

    public class SearchGoodsTask extends AsyncTask<Object, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
         */
        private int mode;

        @Override
        protected String doInBackground(Object[] params) {
            return requestSearch(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSearchResult(result);
        }

        /**
         * Sends the keyword search with the fixed parentid "138"; returns null with no network or
         * on any exception, and getSearchData treats null as an empty reply.
         */
        protected String requestSearch(Object... params) {
            mode = (Integer) params[0];
            String result = null;
            try {
                // Either check passing is enough to send the request.
                boolean wifi = AppUtils.isWifiConnected();
                boolean net = AppUtils.isNetworkConnected();
                if (wifi || net) {

                    JSONObject inner = new JSONObject();
                    inner.put("goodAction", "get_AllClassGoods");
                    inner.put("keyword", params[1]);
                    inner.put("seller_id", userEntity.getSeller_id());
                    inner.put("offset", params[2]);
                    inner.put("rows", String.valueOf(pageSize));
                    inner.put("parentid", "138");
                    result = SoapClient.requestSoap(inner.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleSearchResult(String result) {
            try {
                getSearchData(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Hides the dialog opened by the search icon, closes the refresh header for mode 1, then
     * replaces (modes 0 and 1) or extends (mode 2) the list; a null or empty reply adds nothing.
     */
    private void getSearchData(int mode, String result) {

        hideProgressDialog();

        resetView();
        if (mode == 1) mPtrFrame.refreshComplete();
        GlobalResponse response = GsonUtils.fromJsonResponse(result, GlobalResponse.class);
        if (mode == 0 || mode == 1) adapter.getList().clear();
        if (response != null && response.Data!=null && response.Data.size() != 0) {
            adapter.getList().addAll(response.Data);
        }

        adapter.notifyDataSetChanged();
        resetListView();

    }

    /**
     * Shows footerview_nomore only when the list ends up empty; otherwise the label stays hidden
     * as resetView left it.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.actionbar_back) {
            finish();

        } else if (i == R.id.option_del) {
            keyEdt.getText().clear();

        } else if (i == R.id.option_search_icon) {
            // Hides the keyboard and switches from history to results; an empty keyword clears the
            // results and shows the empty view without sending a request.
            AppUtils.hideKeyboard(this);

            recordAdapter.getList().clear();
            recordAdapter.notifyDataSetChanged();
            findViewById(R.id.record).setVisibility(View.INVISIBLE);
            findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);

            final String key = keyEdt.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
            } else {
                // The keyword is saved on its own thread before the request starts.
                saveRecord(key);

                findViewById(R.id.emptyview).setVisibility(View.GONE);
                showProgressDialog(R.string.loading);
                loadListData(1);
            }

        }
    }

    /**
     * Writes the keyword under the record_pickshopping key for this seller on a plain background
     * thread; nothing waits for it to finish.
     */
    private void saveRecord(final String key) {
        new Thread() {
            @Override
            public void run() {
                RecordDao.getInstance().saveRecord("record_pickshopping", userEntity.getSeller_id(), key);
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Items whose parent_id is "138" open the same detail screen as the overview list; others
        // open PickShoppingPutawayDetailActivity with the item under a different extra key.
        GlobalEnty entity = adapter.getList().get(position);
        if (entity.parent_id.equals("138")) {
            Intent intent = new Intent(this, BogalPutawayDetailActivity.class);
            intent.putExtra("UserEntity", userEntity);
            intent.putExtra("producturl", producturl);
            intent.putExtra("GlobalEnty", entity);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PickShoppingPutawayDetailActivity.class);
            intent.putExtra("UserEntity", userEntity);
            intent.putExtra("producturl", producturl);
            intent.putExtra("MerchandiseEntity", entity);
            startActivity(intent);
        }
    }


    @Override
    public void onRefresh() {
        // Reloads page 1 of the current keyword.
        loadListData(1);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Same end-of-list test as the overview list: with 20 results the list has 21 rows,
            // and load-more starts when lastVisibleItem reaches 21.
            if (lastVisibleItem == adapter.getList().size() + 1)
                loadListData(2);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }


    /**
     * Loads the saved keywords matching the given text for this seller and shows them; the record
     * list is hidden when none match.
     */
    class LoadRecordsTask extends AsyncTask<String, Void, List<RecordEntity>> {
        /**
         * Kept from doInBackground so onPostExecute can pass it to the adapter.
         */
        private String keyword;

        @Override
        protected List<RecordEntity> doInBackground(String[] params) {
            return loadRecords(params);
        }

        @Override
        protected void onPostExecute(List<RecordEntity> result) {
            showRecords(result);
        }

        protected List<RecordEntity> loadRecords(String... params) {
            keyword = params[0];
            return RecordDao.getInstance().findRecords("record_pickshopping", userEntity.getSeller_id(), keyword);
        }

        protected void showRecords(List<RecordEntity> result) {
            recordAdapter.setKeyword(keyword);
            recordAdapter.getList().clear();
            if (null != result && result.size() > 0) {
                recordAdapter.getList().addAll(result);
            }
            recordAdapter.notifyDataSetChanged();
            if (recordAdapter.getList().size() == 0) recordListView.setVisibility(View.INVISIBLE);
            else recordListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes the saved keywords in the background; the call passes only the record_pickshopping
     * key, with no seller id as save and find use.
     */
    class ClearRecordsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String[] params) {
            return clearRecords(params);
        }

        protected String clearRecords(String... params) {
            RecordDao.getInstance().deleteRecords("record_pickshopping");
            return null;
        }
    }
}
