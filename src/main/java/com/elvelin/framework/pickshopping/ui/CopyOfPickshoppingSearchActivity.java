/*
 * Searches goods by keyword and shows them in a paged, pull-to-refresh list, with a stored search
 * history shown while the user types. Typing queries the history through RecordQueryTask. Tapping
 * the search icon saves the keyword, hides the history and calls loadListData, which cancels any
 * running SearchTask and starts a new one whose result getSearchData parses into the goods
 * adapter. callMode picks the behaviour: 0 and 1 replace the list (0 also showing the main
 * progress bar), and 2 appends the next page from the footer or scroll-to-bottom. A broadcast
 * receiver updates the onseller flag of matching goods when goods are added, taken down or deleted
 * elsewhere.
 */
package com.elvelin.framework.pickshopping.ui;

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
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.db.RecordDao;
import com.elvelin.framework.db.columns.RecordEntity;
import com.elvelin.framework.good.detail_v3.GoodDetailV3Activity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.adapter.GoodsListAdapter;
import com.elvelin.framework.repository.bean.response.GoodsResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 *
 */
public class CopyOfPickshoppingSearchActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Signed-in user read in getData; its seller id is sent with every goods request.
     */
    UserEntity userEntity;
    String producturl;
    /**
     * Taken from the launching intent's "vid" extra and forwarded unchanged in each search
     * request.
     */
    private String vid;
    private PtrFrameLayout mPtrFrame;
    private ListView mListView;
    EditText keyEdt;
    /**
     * Used both as the request's PageSize and for working out the next page number in
     * loadListData.
     */
    private int pageSize = 10;
    /**
     * The search in flight, kept so a new loadListData call can cancel it; a cancelled AsyncTask
     * skips onPostExecute, so its result never reaches the list.
     */
    SearchTask task;
    private GoodsListAdapter adapter;
    private RecordAdapter recordAdapter;
    private ListView recordListView;
    /**
     * Index one past the last visible row, updated on every scroll and checked when scrolling
     * stops.
     */
    private int lastVisibleItem;
    /**
     * ADDGOODS sets the matching rows' on-sale flag to true; UNDERCARRIAGE and DELETE set it to
     * false.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")) {
                // An intent without the serialized entity has no id to match, so it is ignored.
                if (!intent.hasExtra("entity")) {
                    return;
                }

                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                // The copy id is used when set, otherwise goods_id; UpdateSellerTask compares the
                // chosen id with each row's good_id.
                String good_id = entity.getCopy_good_id();
                // The state travels as the string "true" so the task can take a String[] and parse
                // it back with Boolean.parseBoolean.
                new UpdateSellerTask().execute(new String[]{TextUtils.isEmpty(good_id) ? entity.getGoods_id() : good_id, "true"});
            }

            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE")) {
                if (!intent.hasExtra("entity")) {
                    return;
                }
                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                String good_id = entity.getCopy_good_id();
                new UpdateSellerTask().execute(new String[]{TextUtils.isEmpty(good_id) ? entity.getGoods_id() : good_id, "false"});
            }

        }
    };

    /**
     * getData loads the user and vid that SearchTask reads, and initView creates keyEdt and both
     * adapters. addlistener attaches the text watcher only after that, since the watcher touches
     * both adapters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // MATCH_PARENT both ways, so the custom search bar fills the action bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_del).setOnClickListener(this);
        findViewById(R.id.option_search_icon).setOnClickListener(this);

        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_option).setVisibility(View.GONE);
        findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

        getData();
        initView();
        addlistener();

        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE");
        // Only broadcasts from senders holding this permission are delivered; onDestroy undoes the
        // registration.
        registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);

    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onCreate; without it the registration leaks with
        // the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getData() {
        Intent intent = getIntent();
        userEntity = UserSessionHelper.getUser();
        producturl = AppPreferences.getInstance().getPreferences().getString("produbasecturl", null);
        // May be null if the intent has no "vid"; JSONObject.put with a null value then leaves the
        // key out of the request.
        vid = intent.getStringExtra("vid");
    }

    private void initView() {
        keyEdt = (EditText) findViewById(R.id.option_search);
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down always reloads page 1 and clears the current list (mode 1).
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
        LayoutInflater inflater = LayoutInflater.from(this);
        View footer_view = inflater.inflate(R.layout.footerview_new, null);

        footer_view.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The footer's "more" text loads the next page (mode 2).
                loadListData(2);
            }
        });

        mListView.setFooterDividersEnabled(false);
        // The footer is added as not selectable, so item clicks arrive only for goods rows and
        // positions map straight onto the adapter list.
        mListView.addFooterView(footer_view, null, false);

        recordListView = (ListView) findViewById(R.id.record);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the record count is the row after the last record; tapping
                // it empties the list at once and deletes the stored history in the background.
                if (position == recordAdapter.getList().size()) {
                    recordAdapter.getList().clear();
                    recordAdapter.notifyDataSetChanged();
                    new ClearRecordTask().execute(new String[0]);
                } else {
                    String keyword = recordAdapter.getList().get(position).record;

                    if (TextUtils.isEmpty(keyword)) {
                        return;
                    }

                    // Setting the text fires afterTextChanged, which filters the history by this
                    // keyword; no search starts until the search icon is tapped.
                    keyEdt.setText(keyword);
                    keyEdt.setSelection(keyword.length());
                }
            }
        });

        recordAdapter = new RecordAdapter(this);
        recordListView.setAdapter(recordAdapter);

        // Loads the history before anything is typed.
        new RecordQueryTask().execute(new String[]{""});

        adapter = new GoodsListAdapter(this);
        mListView.setAdapter(adapter);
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
                // Every edit drops the current results, swaps the goods list for the history list
                // and filters the history by the new text.
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                findViewById(R.id.record).setVisibility(View.VISIBLE);

                String keyword = s.toString();
                new RecordQueryTask().execute(new String[]{keyword});
            }
        });

    }

    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    public void loadListData(int callMode) {
        // A still-running search is cancelled. Unless the new call is itself a refresh, the
        // pull-to-refresh header is closed here, because the cancelled task will never reach
        // getSearchData to close it.
        if (task != null) {
            if (callMode != 1) {
                this.mPtrFrame.refreshComplete();
            }

            task.cancel(true);
        }

        resetView();

        if (callMode == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }

        if (callMode == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }

        // Modes 0 and 1 always ask for page 1. In mode 2, 20 items with pageSize 10 give 20 / 10 +
        // 1 = 3; a count that is not a multiple of pageSize adds 2 instead of 1.
        int currpage = 1;
        if (callMode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            if (count % pageSize > 0) {
                currpage = count / pageSize + 2;
            } else {
                currpage = count / pageSize + 1;
            }
        }

        task = new SearchTask();
        // SearchTask receives Integer mode, trimmed String keyword and Integer page, in that
        // order.
        task.execute(callMode, keyEdt.getText().toString().trim(), currpage);
    }

    /**
     * Runs on the UI thread from SearchTask.onPostExecute with the raw response, which is null if
     * the request threw.
     */
    private void getSearchData(int callMode, String content) {
        hideProgressDialog();
        resetView();

        if (callMode == 1) {
            this.mPtrFrame.refreshComplete();
        }

        GoodsResponse res = GsonUtils.fromJson3(content, GoodsResponse.class);

        // Modes 0 and 1 replace the list; mode 2 keeps it and appends, so an empty page in mode 2
        // leaves earlier pages on screen with the no-more text.
        if (callMode == 0 || callMode == 1) {
            adapter.getList().clear();
        }

        if (res == null || res.Data == null || res.Data.size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            adapter.getList().addAll(res.Data);
        }
        adapter.notifyDataSetChanged();

        resetListView();
    }

    /**
     * Shows the footer's no-more text whenever the goods list is empty; also called after
     * broadcast updates.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.actionbar_back:
                finish();
                break;

            case R.id.option_del:
                keyEdt.getText().clear();
                break;

            // The only path that starts a keyword search from the text box.
            case R.id.option_search_icon:
                recordAdapter.getList().clear();
                recordAdapter.notifyDataSetChanged();
                findViewById(R.id.record).setVisibility(View.INVISIBLE);
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);
                String key = keyEdt.getText().toString().trim();

                // A keyword that is blank after trimming shows the empty view and sends no request
                // and saves no history.
                if (TextUtils.isEmpty(key)) {
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                    findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                    return;
                }

                // The save runs on a plain background thread and is not awaited; the request
                // starts right away.
                saveRecord(key);
                findViewById(R.id.emptyview).setVisibility(View.GONE);
                loadListData(1);
                break;

            default:
                break;
        }
    }

    /**
     * Writes the keyword under the history key "record_pickshopping" off the UI thread;
     * RecordQueryTask and ClearRecordTask use the same key.
     */
    private void saveRecord(final String key) {
        new Thread() {
            public void run() {
                RecordDao.getInstance().saveRecord("record_pickshopping", key);
            }
        }.start();
    }

    /**
     * 列表选项卡的处理区域
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with the tapped goods object as a Serializable extra; the
        // position indexes the list directly since there is no header view.
        startActivity(new Intent(this, GoodDetailV3Activity.class).putExtra("entity", (Serializable) adapter.getList().get(position)));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With the footer appended, the rows number list size + 1. For example, 10 goods make 11
        // rows; with first visible 5 and 6 visible, lastVisibleItem is 11, so the next page loads
        // once scrolling stops with the footer in view.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            this.loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    /**
     * Sends a get_goods SOAP request off the UI thread and hands the raw response back on it.
     */
    public class SearchTask extends AsyncTask<Object, Object, Object> {
        private int mode;

        @Override
        protected Object doInBackground(Object... params) {
            return requestGoods(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        protected String requestGoods(Object... params) {
            // Stored on the background thread and read in onPostExecute, so the result is handled
            // with the callMode that started it.
            mode = (Integer) params[0];
            String result = null;
            try {

                JSONObject json = new JSONObject();
                json.put("ActionName", "get_goods");
                json.put("keywords", params[1]);
                json.put("seller_id", userEntity.getSeller_id());
                json.put("CurPage", params[2]);
                json.put("PageSize", String.valueOf(pageSize));
                json.put("vid", vid);

                // Any exception here is only logged and leaves result null.
                result = SoapClient.requestSoap(json.toString(), "MainPage", ApiConstants.squareMainServiceUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void showResult(String result) {
            try {
                // Exceptions from parsing or updating the views are logged, not rethrown.
                getSearchData(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    class RecordQueryTask extends AsyncTask<Object, Object, Object> {
        /**
         * Kept from the background query so showRecords gives the adapter the same text that
         * filtered the records.
         */
        private String keyword;

        @Override
        protected Object doInBackground(Object... params) {
            return queryRecords((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showRecords((List<RecordEntity>) result);
        }

        protected List<RecordEntity> queryRecords(String... params) {
            keyword = params[0];
            return RecordDao.getInstance().findRecords("record_pickshopping", keyword);
        }

        protected void showRecords(List<RecordEntity> records) {
            recordAdapter.setKeyword(keyword);
            recordAdapter.getList().clear();

            if (records != null && records.size() > 0) {
                recordAdapter.getList().addAll(records);
            }

            recordAdapter.notifyDataSetChanged();

            // An empty history hides its list rather than showing an empty view.
            if (recordAdapter.getList().size() == 0) {
                recordListView.setVisibility(View.INVISIBLE);
            } else {
                recordListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes all history under "record_pickshopping" in the background; it has no onPostExecute
     * because the caller has already cleared the visible list.
     */
    class ClearRecordTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return clearRecords((String[]) params);
        }

        protected String clearRecords(String... params) {
            RecordDao.getInstance().deleteRecords("record_pickshopping");
            return null;
        }
    }

    /**
     * doInBackground only passes its arguments through, so the list update happens in
     * onPostExecute on the UI thread, where the adapter list is otherwise touched.
     */
    class UpdateSellerTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return params;
        }

        @Override
        protected void onPostExecute(Object result) {
            refreshList(updateSellerState((String[]) result));
        }

        /**
         * params[0] is the goods id and params[1] is "true" or "false". Every row whose good_id,
         * as a string, equals the id is updated, so duplicates change together, and no match
         * leaves the list unchanged.
         */
        protected String updateSellerState(String... params) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (params[0].equals(String.valueOf(adapter.getList().get(i).good_id))) {
                    adapter.getList().get(i).onseller = Boolean.parseBoolean(params[1]);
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
