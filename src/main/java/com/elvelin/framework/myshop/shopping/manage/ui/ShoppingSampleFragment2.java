/*
 * Shows the seller's goods in state "2" as a paged list with pull-to-refresh, tap-to-load-more and
 * scroll-to-end paging, and lets each row be edited, put on sale or deleted. GoodsListTask
 * requests one page on a background thread and getData parses it into the adapter, counting loaded
 * pages for the next request. GoodsStateTask posts a state change, and on success
 * getUndercarriageTask sends a package-scoped broadcast. The receiver registered in onCreateView
 * handles those broadcasts and ones from elsewhere by adding or dropping rows, so this list stays
 * in step with others in the app.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.IUserData;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.SoldoutGoodsAdapter;
import com.elvelin.framework.pickshopping.util.DateUtil;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingSampleFragment2 extends SuperFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SoldoutGoodsAdapter.OnOperationListener {

    private String tag = getClass().getSimpleName();

    /**
     * Passed as the flags argument of registerReceiver, which only the API 33 and later branch
     * uses.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    private PtrFrameLayout mPtrFrame;
    private ListView mListView;
    public SoldoutGoodsAdapter adapter;

    private GoodsListTask task;
    private int pageSize = 10;
    /**
     * Count of non-empty pages received since the last full reload; it sets the page number for
     * the next load-more request.
     */
    private int loadedPages;

    /**
     * firstVisibleItem + visibleItemCount from the latest onScroll, compared against the row count
     * when scrolling stops.
     */
    private int lastVisibleItem;

    IUserData iUserData;

    UserEntity userEntity;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // UNDERCARRIAGE puts one entity at the top of the list with no reload.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                if (entity == null)
                    return;
                adapter.getList().add(0, entity);
                adapter.notifyDataSetChanged();
                resetListView();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE2")) {
                if (!intent.hasExtra("entity"))
                    return;
                GlobalEnty entity = (GlobalEnty) intent.getSerializableExtra("entity");
                if (entity == null)
                    return;
                // Rows whose goods id matches the broadcast entity are dropped, so an item put on
                // sale or deleted leaves this list.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (entity.getGoods_id().equals(adapter.getList().get(i).getGoods_id())) {
                        adapter.getList().remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                resetListView();
                // If the list falls below one page, for example 9 rows left out of 10, it is
                // reloaded as a refresh so the page fills up again.
                if (adapter.getList().size() < pageSize) {
                    loadListData(1);
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI")) {
                if (!intent.hasExtra("list"))
                    return;
                List<GlobalEnty> list = (List<GlobalEnty>) intent.getSerializableExtra("list");

                // Each entity is inserted at index 0, so the batch ends up reversed at the top: a
                // list [a, b, c] shows as c, b, a.
                for (int i = 0; i < list.size(); i++) {
                    adapter.getList().add(0, list.get(i));
                }

                adapter.notifyDataSetChanged();
                resetListView();
            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having run first, which is where iUserData is set.
        userEntity = iUserData.getUserData();
    }

    /**
     * Stays null until onCreateView inflates the layout; setUserVisibleHint checks it so no load
     * starts before the views exist.
     */
    View view = null;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            view = inflater.inflate(
                    R.layout.fragment_list_refresh_shopping_manager, null);

            initView(view);
            addlistener();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
            filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
            filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE2");
            filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI");
            // Registration is paired with unregisterReceiver in onDestroyView, so the broadcasts
            // are only handled while this view exists.
            if (Build.VERSION.SDK_INT >= 33) {
                getActivity().registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
            } else {
                getActivity().registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before onCreateView, and then nothing loads; each time
        // the page becomes visible later, it reloads from the first page with the centre progress
        // bar.
        if (isVisibleToUser && view != null) {
            loadListData(0);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration done in onCreateView.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IUserData; otherwise this cast throws.
        iUserData = (IUserData) activity;
    }

    @SuppressLint("InflateParams")
    private void initView(View v) {
        mPtrFrame = (PtrFrameLayout) v.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Mode 1 leaves the pull header running until getData calls refreshComplete.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());
        mListView = (ListView) v.findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        View footer = LayoutInflater.from(getActivity()).inflate(
                R.layout.footerview_new, null);
        footer.findViewById(R.id.more_text).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the footer text is a manual load-more, the same request as
                        // reaching the end of the list.
                        loadListData(2);
                    }
                });
        mListView.setFooterDividersEnabled(false);
        // The footer is added as not selectable, so onItemClick only gets real row positions.
        mListView.addFooterView(footer, null, false);

        adapter = new SoldoutGoodsAdapter(getActivity());
        mListView.setAdapter(adapter);
        Shareurl = AppPreferences.getInstance().getPreferences()
                .getString("producturl", null);
    }

    /**
     * Hides all three indicators; loadListData then shows the one that belongs to its mode.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(
                View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * Mode 0 is a first or visible-again load with the centre progress bar, mode 1 is a
     * pull-to-refresh, and mode 2 appends the next page with the footer progress bar. Modes 0 and
     * 1 ask for page 1 and replace the list.
     */
    private void loadListData(int mode) {
        // A newer request supersedes a running one, which is cancelled. Unless this call is itself
        // a pull-refresh, any pull header still showing is closed here.
        if (task != null) {
            if (mode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (mode == 0) {
            getView().findViewById(R.id.progressbar).setVisibility(
                    View.VISIBLE);
        }
        int dataFrom = 1;
        if (mode == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(
                    View.VISIBLE);
            // dataFrom is a 1-based page number: the page after the last one loaded, counted
            // from the pages and not from the rows, which broadcasts add or remove.
            dataFrom = loadedPages + 1;
        }
        task = new GoodsListTask();
        task.execute(mode, dataFrom);
    }

    /**
     * Whatever the outcome, indicators and the pull header are cleared first. If the response
     * fails to parse or a row lacks a required key, the catch keeps the rows built so far and the
     * steps below still run.
     */
    private void getData(int mode, String response) {
        resetView();
        mPtrFrame.refreshComplete();
        ArrayList<GlobalEnty> datas = new ArrayList<GlobalEnty>();
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("Message") && json.getString("Message").equals("成功")) {
                String jsonString = json.getString("Data");
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject array = jsonArray.getJSONObject(i);
                    GlobalEnty gl = new GlobalEnty();
                    gl.setGoods_id(array.getString("id"));
                    gl.setPath(array.getString("img"));
                    gl.setProfitMoney(array.getString("profit"));
                    gl.setMarketPrice(array.getString("market_price"));
                    gl.setSellingPrice(array.getString("sell_price"));
                    gl.setShopTitle(array.getString("name"));
                    gl.setStore(array.getString("store_nums"));
                    gl.setSku_nums(array.getString("sku"));
                    gl.setMin_sell(array.getString("min_sell"));
                    gl.setMin_profit(array.getString("min_profit"));
                    gl.setCommend_id(array.getString("commend_id"));
                    gl.setPrice_type(array.getString("price_type"));
                    gl.setZis_special_price(array.getString("zis_special_price"));
                    // The special-price start and end dates are read only when zis_special_price
                    // is "1" or "2".
                    if (gl.getZis_special_price().equals("1") || gl.getZis_special_price().equals("2")) {
                        gl.setZbegin_date(DateUtil.formatJsonDate(array.getString("zbegin_date")));
                        gl.setZend_date(DateUtil.formatJsonDate(array.getString("zend_date")));
                    }
                    // is_xg, is_virtual and copy_good_id are optional keys and default to "0", an
                    // empty string and null. Any other missing key makes getString throw and stops
                    // the loop.
                    if (array.has("is_xg")) {
                        String xg = array.getString("is_xg");
                        gl.setIs_xg(xg);
                        if (xg.equals("1")) {
                            gl.setXg_begindate(DateUtil.formatJsonDate(array.getString("xg_begindate")));
                            gl.setXg_enddate(DateUtil.formatJsonDate(array.getString("xg_enddate")));
                        }
                    } else {
                        gl.setIs_xg("0");
                    }
                    gl.setIs_virtual(array.has("is_virtual") ? array.getString("is_virtual") : "");
                    gl.setSell_person(array.getString("sellnum"));
                    gl.setCopy_good_id(array.has("copy_good_id") ? array.getString("copy_good_id") : null);
                    datas.add(gl);
                }
            } else if (json.has("Message")
                    && json.getString("Message").equals("数据错误")) {
                showToast(json.getString("Message"));
            } else {
                showToast(json.getString("Message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A full reload clears the list and resets the page count before this page is counted. An
        // initial load of 10 rows sets loadedPages to 1, so the next load-more asks for page 2.
        if (mode == 0 || mode == 1) {
            adapter.getList().clear();
            loadedPages = 0;
        }
        if (datas != null && datas.size() > 0) loadedPages++;
        // An empty page sets the footer text to the no-more message but leaves loadedPages
        // unchanged, so the next load-more asks for the same page again.
        if (datas == null || datas.size() == 0) {
            ((TextView) getView().findViewById(R.id.more_text))
                    .setText(R.string.footerview_nomore);
        }
        adapter.getList().addAll(datas);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    /**
     * Keeps the footer text and the empty view in step with the row count. It must run after any
     * change to the adapter list.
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

    private void addlistener() {
        adapter.setOperationListener(this);
    }

    /**
     * state is "0" for put on sale and "1" for delete, passed on from GoodsStateTask. On a success
     * message it broadcasts the changed merchandiseEntity so this and other lists drop the row. It
     * then shows a toast for the action and a general success toast.
     */
    private void getUndercarriageTask(String response, String state) {

        try {
            JSONObject json = new JSONObject(response);
            if (json.has("Message") && json.getString("Message").equals("成功")) {
                if (state == "0") {
                    getActivity().sendBroadcast(
                            new Intent("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")
                                    .setPackage(getActivity().getPackageName())
                                    .putExtra("entity", merchandiseEntity));
                } else if (state == "1") {
                    getActivity().sendBroadcast(
                            new Intent("com.selberix.b2bapp.ACTION_SHOPPING_DELETE2")
                                    .setPackage(getActivity().getPackageName())
                                    .putExtra("entity", merchandiseEntity));
                }
                if (state.equals("0")) {
                    ToastUtil.showToast("上架成功");
                } else if (state.equals("1")) {
                    ToastUtil.showToast("删除成功");
                }
                ToastUtil.showToast("操作成功");
            } else if (json.has("Message")
                    && json.getString("Message").equals("数据错误")) {
                showToast(json.getString("Message"));
            } else {
                showToast(json.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String Shareurl;
    String produbasecturl;

    /**
     * Set by edit, addgoods and the delete confirmation to the row being worked on.
     * getUndercarriageTask reads it later to fill in the broadcast.
     */
    GlobalEnty merchandiseEntity;

    @Override
    public void edit(int position) {
        // Guards against a position past the end of the list, that is position >= size.
        if (position + 1 > adapter.getList().size())
            return;
        merchandiseEntity = adapter.getList().get(position);
        String skusize = merchandiseEntity.getSku_nums();// sku
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", merchandiseEntity);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "2");
        // Goods whose store text contains the out-of-stock marker get a toast and do not open an
        // editor.
        if (merchandiseEntity.getStore().contains("无")) {
            ToastUtil.showToast("亲，没有库存哦");
            return;
        }
        // More than one SKU opens the multi-spec editor; one or fewer opens the single-spec
        // editor.
        if (Integer.parseInt(skusize) > 1) {
            intent.setClass(getActivity(), GoodsEdtMoreActivity.class);//多规格编辑
        } else {
            intent.setClass(getActivity(), NewGoodsEdtOneActivity.class);
        }

        getActivity().startActivity(intent);
    }

    @Override
    public void addgoods(int position) {
        if (position + 1 > adapter.getList().size())
            return;
        merchandiseEntity = adapter.getList().get(position);
        new GoodsStateTask().execute(merchandiseEntity.getGoods_id(), "0", merchandiseEntity.getCommend_id());
    }

    @Override
    public void delete(final int position) {
        if (position + 1 > adapter.getList().size())
            return;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is read when the user confirms, not when the dialog opens.
                merchandiseEntity = adapter.getList().get(position);
                new GoodsStateTask().execute(merchandiseEntity.getGoods_id(), "1", merchandiseEntity.getCommend_id());

            }
        };
        new AlertDialog.Builder(getActivity()).setTitle("亲，您确定删除该商品吗")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null).show();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list holds the rows plus one footer, so the sum equals size + 1 only when the footer
        // is on screen. With 10 rows, 11 items and first = 5, count = 6 gives 11, so stopping
        // there loads more.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        GlobalEnty success = adapter.getList().get(position);
        Intent intent = new Intent(getActivity(), SoldoutGoodsDetailActivity.class);
        intent.putExtra("MerchandiseEntity", success);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "2");
        startActivity(intent);
    }

    class GoodsListTask extends AsyncTask<Integer, Void, String> {
        private int mode;

        @Override
        protected String doInBackground(Integer... args) {
            // Kept in a field so onPostExecute can pass the same mode to getData.
            mode = args[0];
            String result = null;
            int dataLength = pageSize;
            int dataFrom = args[1];
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isNetworkConnected = AppUtils.isNetworkConnected();
                if (isWifiConnected || isNetworkConnected) {
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "getgood_seller");
                    json.put("seller_id", userEntity.getSeller_id());
                    // Asks for goods in state "2", one page of pageSize rows starting at the
                    // 1-based page dataFrom, with an empty keyword.
                    json.put("state", "2");
                    json.put("dataFrom", dataFrom);
                    json.put("dataLength", dataLength);
                    json.put("keyword", "");

                    result = SoapClient.requestSoap(json.toString(),
                            ApiConstants.getMainShowGoodsAltMethod,
                            ApiConstants.goodsWebServiceAlt2Url);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // result stays null when no network is reported or the request throws; getData then
            // adds no rows.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                getData(mode, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class GoodsStateTask extends AsyncTask<String, Void, String> {
        /**
         * Set from args[1] only when the network check passes, then handed to getUndercarriageTask
         * on the main thread.
         */
        String state;

        @Override
        protected String doInBackground(String... args) {
            String result = null;
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isNetworkConnected = AppUtils.isNetworkConnected();
                if (isWifiConnected || isNetworkConnected) {
                    // args are the goods id, the target state ("0" put on sale, "1" delete) and
                    // the commend id, in that order.
                    String ids = args[0];
                    state = args[1];
                    JSONObject json = new JSONObject();
                    json.put("goodAction", "setgood_pricestate");
                    json.put("goods_id", ids);
                    json.put("state", state);
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("com_id", args[2]);
                    json.put("products", new JSONArray());

                    result = SoapClient.requestSoap(json.toString(),
                            ApiConstants.getMainShowGoodsAltMethod,
                            ApiConstants.goodsWebServiceAlt2Url);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                getUndercarriageTask(result, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
