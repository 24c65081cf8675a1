/*
 * Lets a seller search their own goods by keyword and manage the results, backed by a SOAP goods
 * service and a local search-history store. Typing in the action-bar field shows matching past
 * keywords from RecordDao, and pressing the search icon saves the keyword and calls loadListData.
 * loadListData starts a SearchGoodsTask, and getSearchData turns its JSON reply into GlobalEnty
 * rows kept in the adapter's two parallel lists, getList and getItems. Row actions reported
 * through the adapter's listener open edit screens, start sharing, or confirm a state change
 * through GoodsStateTask. A successful change broadcasts the item, and this activity's own
 * receiver then drops it from both lists.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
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
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.ShopManagerSellingGoodsAdapter;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.pickshopping.util.DateUtil;
import com.elvelin.framework.pickshopping.util.SharePanel;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, scroll, list-item and row-operation listener, so one instance routes
 * every user action into the shared adapter, task and entity fields below.
 */
public class ShoppingManageSearchActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ShopManagerSellingGoodsAdapter.OnOperationListener {

    private String tag = getClass().getSimpleName();

    private EditText keyEdt;

    private PtrFrameLayout mPtrFrame;

    private ListView mListView;
    private RecordAdapter recordAdapter;
    private ListView recordListView;
    /**
     * Holds firstVisibleItem + visibleItemCount from the last onScroll call; onScrollStateChanged
     * compares it with the row count to detect that the footer has been reached.
     */
    private int lastVisibleItem;

    /**
     * Keeps two lists, getList and getItems, which every method here clears, fills and removes
     * from in step, so an index is valid in both.
     */
    private ShopManagerSellingGoodsAdapter adapter;
    private IWXAPI api;

    private UserEntity userEntity;
    /**
     * Holds the search that is in flight; loadListData cancels it before starting a new one, so
     * only the newest request updates the list.
     */
    private SearchGoodsTask task;
    /**
     * Page size sent as dataLength and used by loadListData to turn the loaded row count into the
     * next page number.
     */
    private int pageSize = 10;// 每次请求的数据

    /**
     * Passed unchanged to SharePanel on every share.
     */
    private int shareType = 1;
    /**
     * Set by share before the async share-info request, because that request's callback reads the
     * chosen goods from this field rather than from a parameter.
     */
    GlobalEnty merchandiseEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customNav = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customNav, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_del).setOnClickListener(this);
        findViewById(R.id.option_search_icon).setOnClickListener(this);
        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_option).setVisibility(View.GONE);
        findViewById(R.id.actionbar_search).setVisibility(View.VISIBLE);

        // 微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // QQ
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());

        // getData must run first, because requests built later read the seller id from userEntity;
        // addlistener runs after initView because it needs keyEdt and adapter to exist.
        getData();
        initView();
        addlistener();

        // Both actions are also sent by getUndercarriageTask, so this activity receives its own
        // sold-out and delete results here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE");
        // The permission argument limits delivery to senders that hold that permission; the
        // receiver is unregistered in onDestroy.
        registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);
    }

    /**
     * Requires the launching Intent to carry extras with a serializable UserEntity; without extras
     * getExtras returns null and this line throws.
     */
    private void getData() {
        userEntity = (UserEntity) this.getIntent().getExtras().getSerializable("UserEntity");
    }

    private void initView() {
        keyEdt = (EditText) findViewById(R.id.option_search);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        // A pull-down gesture always reloads from page 1 in refresh mode, which empties the
        // current results first.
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
        // The footer's more_text row loads the next page when tapped, the same call
        // onScrollStateChanged makes when the list is scrolled to the footer.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // Added with isSelectable false, so the footer produces no item clicks and onItemClick
        // positions index directly into adapter.getList().
        mListView.addFooterView(footerView, null, false);

        recordListView = (ListView) findViewById(R.id.record);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the record count is the row after the last record, and
                // tapping it empties the history both on screen and in the database.
                if (position == recordAdapter.getList().size()) {
                    recordAdapter.getList().clear();
                    recordAdapter.notifyDataSetChanged();// 通知listview数据显示改变
                    // 清空数据库的数据
                    new ClearRecordTask().execute();
                    return;
                }
                String keyword = recordAdapter.getList().get(position).record;
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                // setText fires afterTextChanged, so choosing a past keyword also clears any
                // results and reloads the history filtered by that keyword; it does not run a
                // search.
                keyEdt.setText(keyword);
                keyEdt.setSelection(keyword.length());

            }
        });

        recordAdapter = new RecordAdapter(this);
        recordListView.setAdapter(recordAdapter);
        // 默认加载显示全部记录
        new RecordLoadTask().execute("");

        adapter = new ShopManagerSellingGoodsAdapter(this);
        adapter.setOperationListener(this);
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
                // Every edit, including a clear from option_del, drops the current results and
                // switches from the results panel back to the history panel until the search icon
                // is pressed.
                adapter.getList().clear();
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();

                findViewById(R.id.swipe_refresh_widget).setVisibility(View.INVISIBLE);
                findViewById(R.id.record).setVisibility(View.VISIBLE);

                String keyword = s.toString();

                // 从数据库查询记录
                new RecordLoadTask().execute(keyword);
            }

        });
    }

    /**
     * Hides all three loading indicators so each load mode can then show just the one it needs.
     */
    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    // 加载列表的数据（0：首次显示，1：刷新，2：加载更多）
    public void loadListData(int loadMode) {
        // A previous search is cancelled, and AsyncTask then skips its onPostExecute, so a late
        // reply cannot overwrite newer results. For modes other than 1 the pull header is closed
        // here; in mode 1 it stays open because the refresh gesture itself started this call, and
        // getSearchData closes it later.
        if (task != null) {
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (loadMode == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }

        if (loadMode == 1) {
            adapter.getList().clear();
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }

        int page = 1;
        // The next page is the row count divided by pageSize, plus 1 when the count is an exact
        // multiple and plus 2 otherwise. With pageSize 10, 20 loaded rows give page 3 and 15 rows
        // give 15/10 + 2 = 3.
        if (loadMode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int currentNumber = adapter.getList().size();
            if (currentNumber % pageSize > 0) {
                page = currentNumber / pageSize + 2;
            } else {
                page = currentNumber / pageSize + 1;
            }
        }

        task = new SearchGoodsTask();
        // Parameters are passed positionally as mode, trimmed keyword and page; requestSearch
        // reads them back as params[0], [1] and [2].
        task.execute(loadMode, keyEdt.getText().toString().trim(), page);
    }

    // 异步处理类
    class SearchGoodsTask extends AsyncTask<Object, String, String> {
        /**
         * Set from params[0] in the background step and read in onPostExecute, so the parse step
         * knows whether to replace or append.
         */
        private int loadMode;

        @Override
        protected String doInBackground(Object... params) {
            return requestSearch(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);

        }

        /**
         * Returns null when neither Wi-Fi nor mobile data is connected or when building or sending
         * the request throws; getSearchData then ends up with an empty list.
         */
        protected String requestSearch(Object... params) {
            loadMode = (Integer) params[0];
            String url = null;
            try {
                boolean isWifiAble = AppUtils.isWifiConnected();
                boolean isMobileAble = AppUtils.isNetworkConnected();
                if (isWifiAble || isMobileAble) {
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "getgood_seller");
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("state", "0");
                    // The page number from loadListData is sent as dataFrom, while dataLength
                    // carries the page size.
                    obj.put("dataFrom", params[2]);// 页数
                    obj.put("dataLength", pageSize);
                    obj.put("keyword", params[1]);

                    url = SoapClient
                            .requestSoap(obj.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
                } else {
                    // 当前没有网络连接
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        protected void handleResponse(String result) {
            try {
                getSearchData(loadMode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 解析列表的数据
    private void getSearchData(int loadMode, String url) {
        resetView();
        mPtrFrame.refreshComplete();

        List<GlobalEnty> list = new ArrayList<GlobalEnty>();
        try {
            JSONObject root = new JSONObject(url);
            // Rows are built only when Message matches the expected success text; any other
            // Message is shown as a toast, and a reply without Message throws here and is caught
            // below.
            if (root.has("Message") && root.getString("Message").equals("成功")) {
                String Data = root.getString("Data");
                JSONArray rootList = new JSONArray(Data);
                for (int i = 0; i < rootList.length(); i++) {
                    JSONObject object = rootList.getJSONObject(i);
                    GlobalEnty entity = new GlobalEnty();
                    // Fields read with getString must be present. A missing one throws and stops
                    // the loop, but entities already added to the list are still shown.
                    entity.setGoods_id(object.getString("id"));
                    entity.setPath(object.getString("img"));
                    entity.setProfitMoney(object.getString("profit"));
                    entity.setMarketPrice(object.getString("market_price"));
                    entity.setSellingPrice(object.getString("sell_price"));
                    entity.setShopTitle(object.getString("name"));
                    entity.setStore(object.getString("store_nums"));
                    entity.setSku_nums(object.getString("sku"));
                    entity.setMin_sell(object.getString("min_sell"));
                    entity.setMin_profit(object.getString("min_profit"));
                    entity.setSell_person(object.getString("sellnum"));
                    // copy_good_id, is_xg and is_virtual are optional: they default to null, "0"
                    // and "" when absent.
                    entity.setCopy_good_id(object.has("copy_good_id") ? object.getString("copy_good_id") : null);
                    entity.setCommend_id(object.getString("commend_id"));

                    entity.setPrice_type(object.getString("price_type"));
                    entity.setZis_special_price(object.getString("zis_special_price"));
                    // The start and end dates are read and formatted only when zis_special_price
                    // is "1" or "2"; for any other value they are left unset.
                    if (entity.getZis_special_price().equals("1") || entity.getZis_special_price().equals("2")) {
                        entity.setZbegin_date(DateUtil.formatJsonDate(object.getString("zbegin_date")));
                        entity.setZend_date(DateUtil.formatJsonDate(object.getString("zend_date")));
                    }
                    if (object.has("is_xg")) {
                        String is_xg = object.getString("is_xg");
                        entity.setIs_xg(is_xg);
                        if (is_xg.equals("1")) {
                            entity.setXg_begindate(DateUtil.formatJsonDate(object.getString("xg_begindate")));
                            entity.setXg_enddate(DateUtil.formatJsonDate(object.getString("xg_enddate")));
                        }
                    } else {
                        entity.setIs_xg("0");
                    }
                    entity.setIs_virtual(object.has("is_virtual") ? object.getString("is_virtual") : "");

                    // 是否处于全选状态
                    entity.checked = adapter.selectAll;

                    list.add(entity);
                }
            } else if (root.has("Message") && root.getString("Message").equals("数据错误")) {
                showToast(root.getString("Message"));
            } else {
                showToast(root.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // First-show and refresh replace the current rows, and load-more (mode 2) appends to them.
        // This runs after parsing, so a failed refresh still leaves an empty list.
        if (loadMode == 0 || loadMode == 1) {
            adapter.getList().clear();
            adapter.getItems().clear();
        }

        // An empty page, whether from no match, an error or no network, changes the footer text to
        // the no-more message.
        if (list == null || list.size() == 0) {
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        adapter.getList().addAll(list);
        adapter.getItems().addAll(list);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    // 重置列表的视图
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void edit(int position) {
        // Ignores positions past the end of the list, for example when the row was removed after
        // the adapter reported it.
        if (position + 1 > adapter.getList().size()) {
            return;
        }
        GlobalEnty entity = adapter.getList().get(position);
        String sku_nums = entity.getSku_nums();
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", entity);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "0");

        // A stock value containing that character blocks editing with a toast before any screen is
        // opened.
        if(entity.getStore().contains("无")){
            ToastUtil.showToast("亲，没有库存哦");
            return;
        }
        
        // sku_nums must parse as an integer; more than one SKU opens the multi-SKU editor, and 0
        // or 1 opens the single-item editor.
        if (Integer.parseInt(sku_nums) > 1) {
            intent.setClass(ShoppingManageSearchActivity.this, GoodsEdtMoreActivity.class);
        } else {
            intent.setClass(ShoppingManageSearchActivity.this, NewGoodsEdtOneActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void soldOut(final int position) {
        if (position + 1 > adapter.getList().size()) {
            return;
        }
        // The row is looked up only when the dialog is confirmed, so it is read by position at
        // that moment; state "2" is sent for sold-out.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final GlobalEnty entity = adapter.getList().get(position);
                new GoodsStateTask().execute(entity, "2", entity.getCommend_id());
            }
        };
        new AlertDialog.Builder(this).setTitle("亲，您确定下架该商品吗").setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    @Override
    public void delete(final int position) {
        if (position + 1 > adapter.getList().size()) {
            return;
        }
        // Same flow as soldOut, but state "1" is sent, which getUndercarriageTask reports as a
        // delete.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final GlobalEnty entity = adapter.getList().get(position);
                new GoodsStateTask().execute(entity, "1", entity.getCommend_id());
            }
        };
        new AlertDialog.Builder(this).setTitle("亲，您确定删除该商品吗").setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    /**
     * Sends one goods state change (params: entity, state code, commend id) and reports the
     * outcome through getUndercarriageTask.
     */
    class GoodsStateTask extends AsyncTask<Object, String, String> {
        GlobalEnty entity;
        /**
         * Holds the state code sent, so the response handler knows which broadcast and toast to
         * use; it stays null when there is no network.
         */
        String opreate;

        @Override
        protected String doInBackground(Object... params) {
            return requestStateChange(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);

        }

        protected String requestStateChange(Object... params) {
            String url = null;
            try {
                entity = (GlobalEnty) params[0];
                boolean isWifiAble = AppUtils.isWifiConnected();
                boolean isMobileAble = AppUtils.isNetworkConnected();
                if (isWifiAble || isMobileAble) {
                    String goods_id = entity.getGoods_id();
                    opreate = (String) params[1];
                    JSONObject obj = new JSONObject();
                    obj.put("goodAction", "setgood_pricestate");
                    obj.put("goods_id", goods_id);
                    obj.put("state", opreate);
                    obj.put("seller_id", userEntity.getSeller_id());
                    obj.put("com_id", params[2]);
                    // Every state change is sent with an empty products array, together with the
                    // commend id as com_id.
                    obj.put("products", new JSONArray());

                    url = SoapClient
                            .requestSoap(obj.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
                } else {
                    // 当前没有网络连接
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        protected void handleResponse(String result) {
            try {
                getUndercarriageTask(result, entity, opreate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 检测是否下架
    private void getUndercarriageTask(String response, GlobalEnty entity, String opreate) {
        try {
            JSONObject root = new JSONObject(response);
            // On success the broadcast carries the serialized entity, and the receiver below uses
            // its goods id to remove matching rows.
            if (root.has("Message") && root.getString("Message").equals("成功")) {
                if (opreate == "2") {
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE").putExtra("entity", entity));
                } else if (opreate == "1") {
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_DELETE").putExtra("entity", entity));
                }
                if (opreate.equals("2")) {// 下架
                    ToastUtil.showToast("下架成功");
                } else if (opreate.equals("1")) {// 删除
                    ToastUtil.showToast("删除成功");
                }
            } else if (root.has("Message") && root.getString("Message").equals("数据错误")) {
                showToast(root.getString("Message"));
            } else {
                showToast(root.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 接收商品变动的广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two goods-change actions are handled, and only when they carry a non-null
            // GlobalEnty extra.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE") || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE")) {// 下架或删除商品
                if (!intent.hasExtra("entity")) {
                    return;
                }
                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                if (entity == null) {
                    return;
                }
                // Rows are removed from both adapter lists at the same index to keep them aligned.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (entity.getGoods_id().equals(adapter.getList().get(i).getGoods_id())) {
                        adapter.getList().remove(i);
                        adapter.getItems().remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                resetListView();
                // When the last row is gone, the first page is fetched again in refresh mode so
                // the screen does not stay empty while the server may hold more goods.
                if (adapter.getList().size() == 0) {// 已经删除完了，再拉取一次数据
                    loadListData(1);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_del:
                keyEdt.getText().clear();// 将输入框内容置空
                break;
            case R.id.option_search_icon:// 确定按钮
                // The search icon hides the keyboard and switches from the history panel to the
                // results panel before deciding whether to search.
                AppUtils.hideKeyboard(ShoppingManageSearchActivity.this);

                recordAdapter.getList().clear();
                recordAdapter.notifyDataSetChanged();// 通知listview数据显示改变

                findViewById(R.id.record).setVisibility(View.INVISIBLE);
                findViewById(R.id.swipe_refresh_widget).setVisibility(View.VISIBLE);

                final String keyword = keyEdt.getText().toString().trim();

                // A blank or whitespace-only keyword sends no request; it just shows the empty
                // view.
                if (TextUtils.isEmpty(keyword)) {
                    adapter.getList().clear();
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                    findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
                    findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                } else {
                    //保存搜索记录的数据
                    saveRecord(keyword);
                    // Mode 1 clears the old results and starts again from page 1 with the new
                    // keyword.
                    loadListData(1);
                }
                break;
            default:
                break;
        }
    }

    /*
	 * 保存搜索记录的数据
	 */
    private void saveRecord(final String keyword) {
        // Saves the keyword on a plain background thread without waiting, so the history list may
        // not include it until the next query.
        new Thread() {
            @Override
            public void run() {
                RecordDao.getInstance().saveRecord("record_pickshopping", keyword);
            }
        }.start();
    }

    /**
     * Queries the saved keywords under the "record_pickshopping" key that match the given text,
     * and shows or hides the history list depending on whether any came back.
     */
    public class RecordLoadTask extends AsyncTask<String, Void, List<RecordEntity>> {
        private String keyword;

        @Override
        protected List<RecordEntity> doInBackground(String... params) {
            return queryRecords(params);
        }

        @Override
        protected void onPostExecute(List<RecordEntity> result) {
            showRecords(result);
        }

        protected List<RecordEntity> queryRecords(String... params) {
            // Kept in a field because showRecords, running on the UI thread, passes the same
            // keyword to the adapter.
            keyword = params[0];
            return RecordDao.getInstance().findRecords("record_pickshopping", keyword);
        }

        protected void showRecords(List<RecordEntity> result) {
            recordAdapter.setKeyword(keyword);
            recordAdapter.getList().clear();
            if (result != null && result.size() > 0) {
                recordAdapter.getList().addAll(result);
            }
            recordAdapter.notifyDataSetChanged();// 通知listview数据显示改变
            // With no matching history, the history list is hidden rather than shown empty.
            if (recordAdapter.getList().size() == 0) {
                recordListView.setVisibility(View.INVISIBLE);
            } else {
                recordListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes every saved keyword under the "record_pickshopping" key off the UI thread; the
     * on-screen list has already been cleared by the caller.
     */
    class ClearRecordTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return clearRecords(params);
        }

        protected String clearRecords(String... params) {
            RecordDao.getInstance().deleteRecords("record_pickshopping");
            return null;
        }
    }

    /**
     * 项目项的点击监听
     *
     * @param position 项目序号，从0开始
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added and the footer is not selectable, so position maps straight to
        // adapter.getList().
        GlobalEnty entity = adapter.getList().get(position);
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("MerchandiseEntity", entity);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "0");
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer adds one row, so when idle and lastVisibleItem equals rows + 1 the footer is
        // on screen. With 10 goods, firstVisibleItem 5 and 6 visible rows give 11 = 10 + 1, which
        // loads the next page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            // 显示加载更多
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void share(int position) {
        if (position + 1 > adapter.getList().size()) {
            return;
        }
        // Stored in the field so the response callback below can read the chosen goods' name,
        // price flag and image after the request returns.
        merchandiseEntity = adapter.getList().get(position);
        showProgressDialog(R.string.loading);
        getShareInfo(merchandiseEntity.getGoods_id());
    }

    private void getShareInfo(final String goods_id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("goodAction", "get_share_info");
            obj.put("goods_id", goods_id);
            obj.put("seller_id", userEntity.getSeller_id());
            // Unlike the search and state requests, this one goes to goodsWebServiceUrl through
            // AsyncHttpUtils, and the result comes back in the listener below.
            AsyncHttpUtils.postXml(obj.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String response, Throwable error) {
                            // The progress dialog shown by share is closed first, whatever the
                            // outcome.
                            hideProgressDialog();
                            ShareGoodsResponse shareInfoResponse = GsonUtils.fromJson3(response, ShareGoodsResponse.class);
                            // Only Code "0000" counts as success; otherwise a non-empty server
                            // Message is shown, and failing that a generic request-error string.
                            if (shareInfoResponse != null && !TextUtils.isEmpty(shareInfoResponse.Code)
                                    && shareInfoResponse.Code.equals("0000")) {// 请求成功
                                // The description is the goods name, a line break, the
                                // special-price label only when zis_special_price is exactly "1",
                                // then the currency string and the price returned by the share
                                // service.
                                String deacribe =
                                        merchandiseEntity.good_name + "\n"
                                                + (merchandiseEntity.zis_special_price == null
                                                || !merchandiseEntity.zis_special_price.trim().equals("1")
                                                ? "" : getString(R.string.goods_detail_special_price) + "：")
                                                + getString(R.string.money) + shareInfoResponse.Data.price;

                                // The share link and title come from the share-info reply, while
                                // the image path comes from the stored row.
                                SharePanel sharePanel =
                                        new SharePanel(ShoppingManageSearchActivity.this, merchandiseEntity.getPath(),
                                                api, shareInfoResponse.Data.url, shareInfoResponse.Data.title, deacribe, shareType,
                                                goods_id, "1");
                                sharePanel.show(findViewById(R.id.parent));
                            } else if (shareInfoResponse != null && !TextUtils.isEmpty(shareInfoResponse.Message)) {
                                showToast(shareInfoResponse.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
