/*
 * Shows a seller's on-sale goods one page at a time from the goods SOAP service, with
 * pull-to-refresh, a "more" footer and automatic paging when the list is scrolled to its end. The
 * seller can edit, take off shelf, delete or share one row, run batch recommend, take-off or
 * delete on the checked rows, move checked rows to the top, and drag rows into a new order before
 * saving it. Many state changes go out as broadcasts that this activity also receives, so the
 * receiver applies them whichever screen sent them. The adapter holds two lists, getList() and
 * getItems(), which most changes update together. Network calls run in AsyncTask subclasses, and
 * their results are applied on the main thread in onPostExecute.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.ShopManagerSellingGoodsAdapter;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.pickshopping.util.DateUtil;
import com.elvelin.framework.pickshopping.util.SharePanel;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DialogUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.SoapClient;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the listener for clicks, scroll paging, row clicks, long-click drag
 * start, the adapter's per-row operations and drag-move events, so all of these callbacks share
 * the fields below.
 */
public class ShoppingManageActivity extends SuperActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ShopManagerSellingGoodsAdapter.OnOperationListener, OnItemMovedListener {

    /**
     * The row most recently acted on. edit, the confirm buttons of soldOut and delete, and share
     * set it. SingleGoodsStateTask and the getShareInfo callback read it later, so a second action
     * started before the first one returns replaces the row they use.
     */
    GlobalEnty merchandiseEntity;

    private UserEntity userEntity;
    private DynamicListView mListView;
    /**
     * The list load that is running now. loadListData cancels it before it starts another, so only
     * the newest load applies its result.
     */
    private GoodsListLoadTask task;
    public ShopManagerSellingGoodsAdapter adapter;
    /**
     * Set in onScroll to firstVisibleItem + visibleItemCount. The footer row is counted, which
     * onScrollStateChanged relies on.
     */
    private int lastVisibleItem;

    private IWXAPI api;
    /**
     * Passed to SharePanel as its share type. Nothing in this class changes it, so it stays 1.
     */
    private int shareType = 1;

    /**
     * Sent as dataLength in each list request.
     */
    private int pageSize = 10;
    /**
     * Counts the pages since the last reset that returned at least one good. The next "more"
     * request asks for page loadedPages + 1.
     */
    private int loadedPages;
    private PtrFrameLayout mPtrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the setup in a fixed order: toolbar, SDK handles, views (initView), receiver, and
        // then the first load. loadListData needs the mPtrFrame and adapter that initView creates.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_refresh_shopping_manager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        // The custom action bar view fills the whole bar. DISPLAY_SHOW_CUSTOM replaces the default
        // title and home display with it.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // All four header controls go through the onClick switch below.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setOnClickListener(this);
        findViewById(R.id.option_text).setOnClickListener(this);
        findViewById(R.id.option_text_left).setOnClickListener(this);
        // Starts in browse mode: the search icon is shown and option_text holds the edit label.
        // onClick compares option_text's current label to decide whether to enter or leave edit
        // mode.
        findViewById(R.id.option_icon_left).setVisibility(View.VISIBLE);
        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(R.string.edit);
        ((TextView) findViewById(R.id.actionbar_title)).setText("店铺商品");
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
        ((ImageView) findViewById(R.id.option_icon_left)).setImageResource(R.drawable.order_manager_title_search);

        // userEntity supplies seller_id for every request below, including those built on
        // background threads.
        userEntity = UserSessionHelper.getUser();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // The Tencent instance and its UserInfo are kept on the application singleton and not on
        // this activity.
        MaisidiApplication.getInstance().mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        MaisidiApplication.getInstance().mInfo = new UserInfo(this, MaisidiApplication.getInstance().mTencent.getQQToken());

        initView();

        // Several of these actions are sent by this activity itself (SORT, SORT_FINISH,
        // UNDERCARRIAGE, DELETE, ONSELL_EDIT), so its own edits are applied through the same
        // receiver code as edits made on other screens.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_DELETE");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_MODIFICATION");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_SORT");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPING_SORT_FINISH");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL");
        filter.addAction("com.selberix.b2bapp.ACTION_SHOPPINGMANAGER_ONSELL_EDIT");
        if (Build.VERSION.SDK_INT >= 33) {
            // Context.RECEIVER_NOT_EXPORTED: only broadcasts sent from within this app are delivered
            registerReceiver(receiver, filter, 0x4);
        } else {
            // Before API 33, the receiver takes only broadcasts from senders that hold the app's
            // broadcast permission.
            registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);
        }

        // from = 0 is the first load. It is the only kind that shows the central progress bar.
        loadListData(0);
    }

    private void initView() {
        // Builds the list screen: the pull-to-refresh frame, the list and its footer, the bottom
        // batch buttons, the select-all box and the adapter.
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads with from = 1. That asks for page 1 again and replaces the whole
                // list when the result arrives.
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        mListView = (DynamicListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.shopping_manager_recommend).setOnClickListener(this);
        findViewById(R.id.shopping_manager_totop).setOnClickListener(this);
        findViewById(R.id.shopping_manager_undercarriage).setOnClickListener(this);
        findViewById(R.id.shopping_manager_delete).setOnClickListener(this);

        // The footer holds more_text and more_progressbar. Once it is added to the list, resetView
        // and resetListView reach these views through the activity's findViewById. A tap on
        // more_text loads the next page (from = 2).
        View footerview = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerview.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.setFooterDividersEnabled(false);
        // The footer is added as not selectable, so tapping it does not reach onItemClick. It
        // still counts as one extra list row, which is why onScrollStateChanged compares against
        // size + 1.
        mListView.addFooterView(footerview, null, false);

        findViewById(R.id.shopping_manager_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the box state to every loaded row and to the adapter flag.
                // parseGoodsList copies adapter.selectAll into rows loaded later, so pages fetched
                // after checking the box also arrive checked.
                boolean checked = ((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked();
                adapter.setSelectAll(checked);
                for (int i = 0; i < adapter.getList().size(); i++) {
                    adapter.getList().get(i).checked = checked;
                }

                adapter.notifyDataSetChanged();
            }
        });

        // The adapter reports row actions (edit, soldOut, delete, share) back to this activity
        // through OnOperationListener.
        adapter = new ShopManagerSellingGoodsAdapter(this);
        adapter.setOperationListener(this);
        mListView.setAdapter(adapter);
    }

    private void resetView() {
        // Hides all three loading indicators. It runs before each load starts and again when its
        // result arrives.
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    /**
     * from selects the kind of load: 0 is the first load with a central spinner, 1 reloads page 1
     * (pull or after a change), and 2 fetches the next page. Loads of kind 0 and 1 replace the
     * list, and kind 2 appends to it.
     */
    private void loadListData(int from) {
        if (task != null) {
            // When a running load is replaced by one that is not a pull, the pull header is closed
            // here. For from = 1 the header belongs to the pull that has just begun, so it stays
            // open.
            if (from != 1) {
                mPtrFrame.refreshComplete();
            }
            // A cancelled AsyncTask gets onCancelled and not onPostExecute, so its late result
            // never overwrites the list.
            task.cancel(true);
        }
        resetView();
        if (from == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }

        // Loads of kind 0 and 1 always ask for page 1. Example for from = 2: after two full pages,
        // loadedPages is 2, so page 3 is requested.
        int dataFrom = 1;
        if (from == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            // Page numbers are 1-based: the page after the last one loaded, counted from the
            // pages and not from the goods shown, which broadcasts add or remove.
            dataFrom = loadedPages + 1;
        }
        task = new GoodsListLoadTask();
        // params[0] carries the load kind so the result handler knows whether to replace or
        // append. params[1] is the page number sent to the server.
        task.execute(new Integer[]{from, dataFrom});
    }

    private void resetListView() {
        // With no rows, the empty view takes the place of the footer text. With one or more rows,
        // the footer text is shown and the empty view is hidden.
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void edit(final int position) {
        // Ignores positions past the end. For example, position 5 with 5 rows gives 6 > 5, so
        // nothing happens.
        if (position + 1 > adapter.getList().size()) {
            return;
        }

        merchandiseEntity = adapter.getList().get(position);
        String sku_nums = merchandiseEntity.getSku_nums();
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", merchandiseEntity);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "0");
        // The store check runs before sku_nums is parsed. Rows whose stock text contains 无 only
        // show a toast. Otherwise sku_nums must be an integer string, or parseInt throws. More
        // than one SKU opens the multi-SKU editor; one SKU or fewer opens the single editor.
        if (merchandiseEntity.getStore().contains("无")) {
            ToastUtil.showToast("亲，没有库存哦");
            return;
        } else if (Integer.parseInt(sku_nums) > 1) {
            intent.setClass(this, GoodsEdtMoreActivity.class);
        } else {
            intent.setClass(this, NewGoodsEdtOneActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void soldOut(final int position) {
        if (position + 1 > adapter.getList().size()) {
            return;
        }

        // The row is read again when the button is tapped, not when the dialog opens. The task's
        // params are goods id, state "2" and commend id; SingleGoodsStateTask treats state "2" as
        // taking the row off shelf.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                merchandiseEntity = adapter.getList().get(position);
                new SingleGoodsStateTask().execute(new String[]{merchandiseEntity.getGoods_id(),
                        "2", merchandiseEntity.getCommend_id()});
            }
        };

        new AlertDialog.Builder(this)
                .setTitle("亲，您确定下架该商品吗")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void delete(final int position) {
        if (position + 1 > adapter.getList().size()) {
            return;
        }

        // Same flow as soldOut, but with state "1". SingleGoodsStateTask treats that as a delete.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                merchandiseEntity = adapter.getList().get(position);
                new SingleGoodsStateTask().execute(new String[]{merchandiseEntity.getGoods_id(),
                        "1", merchandiseEntity.getCommend_id()});
            }
        };

        new AlertDialog.Builder(this)
                .setTitle("亲，您确定删除该商品吗")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void share(final int position) {
        if (position + 1 > adapter.getList().size()) {
            return;
        }

        merchandiseEntity = adapter.getList().get(position);
        // The progress dialog opened here is hidden by the first step of the getShareInfo response
        // callback.
        showProgressDialog(R.string.loading);
        getShareInfo(merchandiseEntity.getGoods_id());
    }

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
            case R.id.option_icon_left:
                startActivity(new Intent(this, ShoppingManageSearchActivity.class)
                        .putExtra("UserEntity", userEntity));
                break;
            case R.id.option_text:
                // The current label decides the mode. With the edit label, the batch bar is shown,
                // the header switches to edit mode, and a SORT broadcast makes the receiver turn
                // on drag-and-drop.
                if (((TextView) findViewById(R.id.option_text)).getText().toString().equals(getString(R.string.edit))) {
                    findViewById(R.id.shopping_manager_bottom).setVisibility(View.VISIBLE);

                    showEdit(true);

                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_SORT"));
                } else if (((TextView) findViewById(R.id.option_text)).getText().toString().equals(getString(R.string.complete))) {
                    // With the complete label, a dialog that cannot be dismissed offers save or
                    // discard. Both buttons leave edit mode and send SORT_FINISH, and the receiver
                    // uploads the order only when "save" is true.
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("亲，您确定保存当前顺序吗")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showEdit(false);
                                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_SORT_FINISH").putExtra("save", true));
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showEdit(false);
                                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_SORT_FINISH").putExtra("save", false));
                                }
                            })
                            .show();

                    // Runs as soon as the dialog opens, before either button is tapped.
                    findViewById(R.id.shopping_manager_bottom).setVisibility(View.GONE);
                }
                break;
            case R.id.option_text_left:
                // The left text reads cancel in edit mode. Tapping it leaves edit mode without
                // saving the order.
                showEdit(false);

                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_SORT_FINISH").putExtra("save", false));
                findViewById(R.id.shopping_manager_bottom).setVisibility(View.GONE);
                break;
            case R.id.shopping_manager_bottom_addbtn:
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 0));
                finish();
                break;
            case R.id.shopping_manager_recommend:
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }

                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("亲，您确定推荐所选商品吗")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgressDialog(R.string.loading);
                                // The select-all box state goes in as selectAll, and 99 is the
                                // recommend state. After a successful reply, BatchOperationTask
                                // reloads page 1.
                                new BatchOperationTask().execute(((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked(), 99);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.shopping_manager_totop:
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }

                List<GlobalEnty> indexes = new ArrayList<>();
                // Scans from the end so each removal does not shift indexes not yet visited. The
                // picked rows therefore collect in reverse order.
                for (int i = adapter.getList().size() - 1; i >= 0; i--) {
                    GlobalEnty item = adapter.getList().get(i);
                    if (item.checked) {
                        item.checked = false;
                        indexes.add(item);
                        adapter.getItems().remove(i);
                        adapter.getList().remove(i);
                    }
                }

                if (indexes.size() <= 0) {
                    showToast(R.string.select_none);
                    return;
                }

                // Inserting each collected row at index 0 restores their order. Example: rows
                // checked at 1 and 3 give [r3, r1]; inserting r3 and then r1 at the top yields
                // [r1, r3, ...]. This only changes the local order; the server sees it when the
                // sort is saved.
                for (int i = 0; i < indexes.size(); i++) {
                    adapter.getItems().add(0, indexes.get(i));
                    adapter.getList().add(0, indexes.get(i));
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.shopping_manager_undercarriage:
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }

                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("亲，您确定下架所选商品吗")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgressDialog(R.string.loading);
                                // State 2 takes the checked rows off shelf. On success they are
                                // removed locally and announced with a MULTI broadcast.
                                new BatchOperationTask().execute(((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked(), 2);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            case R.id.shopping_manager_delete:
                if (adapter.getList().size() <= 0) {
                    showToast(R.string.emptyview_no_data);
                    return;
                }

                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("亲，您确定删除所选商品吗")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgressDialog(R.string.loading);
                                // State 1 deletes the checked rows, following the same success
                                // path as state 2.
                                new BatchOperationTask().execute(((CheckBox) findViewById(R.id.shopping_manager_check)).isChecked(), 1);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A newly added good goes to the top of both adapter lists, and the empty or footer
            // state is updated to match.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_ADDGOODS")) {
                if (!intent.hasExtra("entity")) {
                    return;
                }
                GlobalEnty goodsEntity = (GlobalEnty) intent.getSerializableExtra("entity");
                if (goodsEntity == null) {
                    return;
                }
                adapter.getList().add(0, goodsEntity);
                adapter.getItems().add(0, goodsEntity);
                adapter.notifyDataSetChanged();
                resetListView();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE")
                    || intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_DELETE")) {
                if (!intent.hasExtra("entity")) {
                    return;
                }
                GlobalEnty goodsEntity = (GlobalEnty) intent.getSerializableExtra("entity");
                if (goodsEntity == null) {
                    return;
                }
                // Rows are matched by goods id, so entities that are not the same object still
                // match.
                for (int i = 0; i < adapter.getList().size(); i++) {
                    if (goodsEntity.getGoods_id().equals(adapter.getList().get(i).getGoods_id())) {
                        adapter.getList().remove(i);
                        adapter.getItems().remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                resetListView();

                // After a removal, fewer than 10 rows (the page size) triggers a reload of page 1
                // so the screen is refilled.
                if (adapter.getList().size() < 10) {
                    loadListData(1);
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_MODIFICATION")) {
                loadListData(1);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_SORT")) {
                // Sort mode: rows are redrawn as sortable, and drag is turned on. A long click now
                // starts a drag through onItemLongClick.
                adapter.setSortable(true);
                adapter.notifyDataSetChanged();
                mListView.enableDragAndDrop();
                mListView.setOnItemMovedListener(ShoppingManageActivity.this);
                mListView.setOnItemLongClickListener(ShoppingManageActivity.this);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPING_SORT_FINISH")) {
                adapter.setSortable(false);
                adapter.notifyDataSetChanged();
                // Leaving sort mode turns drag off. Only a "save" extra of true uploads the
                // current getList() order through SortGoodsTask.
                mListView.disableDragAndDrop();

                if (intent.getBooleanExtra("save", false)) {
                    showProgressDialog(R.string.loading);
                    new SortGoodsTask().execute();
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPINGMANAGER_TAB_UNSELECT_ALL")) {
                ((CheckBox) findViewById(R.id.shopping_manager_check)).setChecked(false);
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_SHOPPINGMANAGER_ONSELL_EDIT")) {
                // Sent by showEdit. It shows the bottom edit area in edit mode and hides it
                // otherwise.
                boolean show = intent.getBooleanExtra("show", false);
                findViewById(R.id.shopping_manager_bottom_edit).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page once scrolling stops with the footer visible. Example: 10 rows plus
        // the footer; first visible 5 and 6 visible gives 11, which equals 10 + 1.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The visible count includes the footer row.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same rules as edit, but without its bounds check. The footer cannot be
        // selected, so positions here stay within the rows.
        GlobalEnty goodsEntity = adapter.getList().get(position);
        String sku_nums = goodsEntity.getSku_nums();
        Intent intent = new Intent();
        intent.putExtra("MerchandiseEntity", goodsEntity);
        intent.putExtra("UserEntity", userEntity);
        intent.putExtra("state", "0");
        if (goodsEntity.getStore().contains("无")) {
            ToastUtil.showToast("亲，没有库存哦");
            return;
        } else if (Integer.parseInt(sku_nums) > 1) {
            intent.setClass(this, GoodsEdtMoreActivity.class);
        } else {
            intent.setClass(this, NewGoodsEdtOneActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the QQ share
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else {
            if (resultCode == RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
                DialogUtils.handlePickedImage(this, data.getData());
            }
        }
    }

    public void onItemMoveCancel(int position) {
        // Turns pull-to-refresh back on; onItemLongClick turned it off when the drag began.
        mPtrFrame.setEnabled(true);
    }

    @Override
    public void onItemMoved(int oldPosition, int newPosition) {
        mPtrFrame.setEnabled(true);

        // Moves the row within getList() only, which is the order SortGoodsTask uploads. Example:
        // [A,B,C,D], moving 0 to 2: adding at 3 gives [A,B,C,A,D], and removing index 0 gives
        // [B,C,A,D]. Adding past the target comes first so that index 2 is still right when index
        // 0 is removed.
        GlobalEnty item = adapter.getList().get(oldPosition);
        if (oldPosition < newPosition) {
            adapter.getList().add(newPosition + 1, item);
            adapter.getList().remove(oldPosition);
        }
        if (oldPosition > newPosition) {
            adapter.getList().remove(oldPosition);
            adapter.getList().add(newPosition, item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns off pull-to-refresh so a downward drag is not taken as a pull. The position is
        // shifted by the header count because startDragging works in adapter positions. Returning
        // true consumes the long click.
        mPtrFrame.setEnabled(false);

        if (mListView != null) {
            mListView.startDragging(position - mListView.getHeaderViewsCount());
        }
        return true;
    }

    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    };

    private void getShareInfo(final String goodsId) {
        try {
            JSONObject object = new JSONObject();
            // The request names the action, the goods and the seller. The reply must carry Code
            // "0000"; otherwise the server's Message is shown, or a generic error if there is
            // none.
            object.put("goodAction", "get_share_info");
            object.put("goods_id", goodsId);
            object.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(object.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String res, Throwable error) {
                    hideProgressDialog();

                    ShareGoodsResponse response = GsonUtils.fromJson3(res, ShareGoodsResponse.class);
                    if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                        return;
                    }

                    // The share text is the goods name, a newline, the special-price label only
                    // when zis_special_price trims to "1", then the money label and the price from
                    // the reply.
                    String content = merchandiseEntity.good_name + "\n" +
                            ((merchandiseEntity.zis_special_price != null && merchandiseEntity.zis_special_price.trim().equals("1")) ? (getString(R.string.goods_detail_special_price) + "：") : "")
                            + getString(R.string.money) + response.Data.price;
                    // Uses merchandiseEntity as it is when the reply arrives. The panel is shown
                    // anchored to the main layout.
                    new SharePanel(ShoppingManageActivity.this,
                            merchandiseEntity.getPath(), api, response.Data.url, response.Data.title, content, shareType, goodsId, "1")
                            .show(findViewById(R.id.shopping_manager_grounding_main_rl));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEdit(boolean show) {
        // Edit mode hides search, shows a cancel label on the left and switches the right label to
        // complete. Browse mode reverses these. The broadcast lets the receiver show or hide the
        // bottom edit area.
        findViewById(R.id.option_icon_left).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.option_text_left).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.option_text)).setText(show ? R.string.complete : R.string.edit);
        ((TextView) findViewById(R.id.option_text_left)).setText(show ? getString(R.string.cancel) : "");

        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPINGMANAGER_ONSELL_EDIT").putExtra("show", show));
    }

    /**
     * Uploads the current row order: goods ids in getList() order, each parsed as an int. No
     * network or an exception leaves the response null, and that null goes on to handleResult.
     */
    public class SortGoodsTask extends AsyncTask {
        private String tag = getClass().getSimpleName();

        @Override
        protected Object doInBackground(Object[] objects) {
            return doRequest(objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((String) object);
        }

        protected String doRequest(Object... params) {
            String response = null;
            try {
                JSONArray goodsIndexes = new JSONArray();
                for (int i = 0; i < adapter.getList().size(); i++) {
                    // The array index is the new position, so the server receives the order
                    // exactly as it is shown.
                    goodsIndexes.put(Integer.parseInt(adapter.getList().get(i).getGoods_id()));
                }

                boolean isNetworkConnected = AppUtils.isNetworkConnected();
                if (isNetworkConnected) {
                    JSONObject requestContent = new JSONObject();
                    requestContent.put("goodAction", "goods_sort");
                    requestContent.put("seller_id", userEntity.getSeller_id());
                    requestContent.put("goods", goodsIndexes);

                    response = SoapClient.requestSoap(requestContent.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceAlt2Url);
                } else {
                    ToastUtil.showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResult(String response) {
            try {
                hideProgressDialog();
                showSortResult(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void showSortResult(String response) {
            BaseResponse result = GsonUtils.fromJson3(response, BaseResponse.class);
            // Only Code "0000" counts as success. A missing or unparsable reply shows the failure
            // toast.
            if (result == null || TextUtils.isEmpty(result.Code) || !result.Code.equals("0000")) {
                showToast(R.string.myshop_shoppingManage_goods_sort_fail);
                return;
            }

            showToast(R.string.myshop_shoppingManage_goods_sort_success);
        }
    }

    /**
     * params[0] is the selectAll Boolean and params[1] is the state int: 1 deletes, 2 takes off
     * shelf, 99 recommends. state is saved in a field so handleResponse can use it.
     */
    class BatchOperationTask extends AsyncTask {
        private String tag = getClass().getSimpleName();
        JSONObject checkedIndexes = new JSONObject();
        int state = 0;

        @Override
        protected Object doInBackground(Object[] objects) {
            return doRequest(objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((String) object);
        }

        protected String doRequest(Object... params) {
            String response = null;
            try {
                boolean selectAll = (Boolean) params[0];
                state = (Integer) params[1];

                boolean isNetworkConnected = AppUtils.isNetworkConnected();
                if (isNetworkConnected) {
                    JSONArray goodsIndexes = new JSONArray();
                    // With selectAll true, no ids are collected and an empty goods array is sent.
                    // Otherwise only the checked rows' ids are sent, and with none checked the
                    // task stops before any request.
                    if (!selectAll) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            if (adapter.getList().get(i).checked) {
                                checkedIndexes.put(String.valueOf(i), true);

                                goodsIndexes.put(Long.parseLong(adapter.getList().get(i).getGoods_id()));
                            }
                        }

                        if (goodsIndexes.length() == 0) {
                            ToastUtil.showToastRes(R.string.select_none);
                            return null;
                        }
                    }

                    JSONObject requestContent = new JSONObject();
                    requestContent.put("goodAction", "one_key");
                    requestContent.put("seller_id", userEntity.getSeller_id());
                    requestContent.put("goods", goodsIndexes);
                    requestContent.put("state", state);

                    response = SoapClient.requestSoap(requestContent.toString(), ApiConstants.getMainShowGoodsMethod, ApiConstants.goodsWebServiceUrl);
                } else {
                    ToastUtil.showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResult(String response) {
            handleResponse(response, state);
        }

        private void handleResponse(String response, int state) {
            hideProgressDialog();

            BaseResponse result = GsonUtils.fromJson3(response, BaseResponse.class);
            // Any failure only hides the progress dialog; the list stays as it was.
            if (result == null
                    || TextUtils.isEmpty(result.Code)
                    || !result.Code.equals("0000")) {
                return;
            }

            if (state == 1 || state == 2) {
                List<GlobalEnty> indexes = new ArrayList<>();
                if (adapter.getList().size() > 0) {
                    // Removes the checked rows with the same backward scan as the top button. With
                    // select-all on, every loaded row was checked, so all loaded rows are removed.
                    for (int i = adapter.getList().size() - 1; i >= 0; i--) {
                        GlobalEnty item = adapter.getList().get(i);
                        if (item.checked) {
                            item.checked = false;
                            indexes.add(item);
                            adapter.getItems().remove(i);
                            adapter.getList().remove(i);
                        }
                    }
                }
                // The removed rows go out in a MULTI broadcast so other screens can update. This
                // activity does not register for the MULTI actions.
                if (state == 1) {
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_DELETE_MULTI").putExtra("list", (Serializable) indexes));
                } else if (state == 2) {
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE_MULTI").putExtra("list", (Serializable) indexes));
                }
                adapter.notifyDataSetChanged();

                if (adapter.getList().size() < 10) {
                    loadListData(1);
                }
            } else if (state == 99) {
                // A recommend changes no rows locally, so page 1 is reloaded to show the server's
                // new state.
                loadListData(1);
            }
        }
    }

    /**
     * Sets the state of one good: "2" takes it off shelf and "1" deletes it. params are goods id,
     * state and commend id.
     */
    class SingleGoodsStateTask extends AsyncTask {
        String state;

        @Override
        protected Object doInBackground(Object[] objects) {
            return doRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        protected String doRequest(String... params) {
            String response = null;
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isNetworkConnected = AppUtils.isNetworkConnected();
                // Either check passing allows the request. The call goes to goodsWebServiceAlt2Url
                // with an empty products array.
                if (isWifiConnected || isNetworkConnected) {
                    String goodsId = params[0];
                    state = params[1];

                    JSONObject requestContent = new JSONObject();
                    requestContent.put("goodAction", "setgood_pricestate");
                    requestContent.put("goods_id", goodsId);
                    requestContent.put("state", state);
                    requestContent.put("seller_id", userEntity.getSeller_id());
                    requestContent.put("com_id", params[2]);
                    requestContent.put("products", new JSONArray());

                    response = SoapClient.requestSoap(requestContent.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResult(String result) {
            try {
                handleResponse(result, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void handleResponse(String response, String state) {
            try {
                JSONObject root = new JSONObject(response);
                // Success is decided by the reply's Message text, not by a code. On success, a
                // broadcast carrying merchandiseEntity lets the receiver remove the row, and a
                // toast confirms the action. Any other reply shows its Message.
                if (root.has("Message") && root.getString("Message").equals("成功")) {
                    if (state == "2") {
                        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_UNDERCARRIAGE").putExtra("entity", merchandiseEntity));
                    } else if (state == "1") {
                        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_DELETE").putExtra("entity", merchandiseEntity));
                    }
                    if (state.equals("2")) {
                        ToastUtil.showToast("下架成功");
                    } else if (state.equals("1")) {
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
    }

    class GoodsListLoadTask extends AsyncTask {
        /**
         * Holds the load kind from params[0] (0, 1 or 2), not the page number. parseGoodsList uses
         * it to decide whether to replace or append.
         */
        private int dataFrom;

        @Override
        protected Object doInBackground(Object[] objects) {
            return doRequest((Integer[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        protected String doRequest(Integer... params) {
            String response = null;
            dataFrom = params[0];
            try {
                boolean isWifiConnected = AppUtils.isWifiConnected();
                boolean isNetworkConnected = AppUtils.isNetworkConnected();
                if (isWifiConnected || isNetworkConnected) {
                    JSONObject requestContent = new JSONObject();
                    // Asks for the seller's goods with state "0" and an empty keyword. dataFrom is
                    // the page number and dataLength is the page size.
                    requestContent.put("goodAction", "getgood_seller");
                    requestContent.put("seller_id", userEntity.getSeller_id());
                    requestContent.put("state", "0");
                    requestContent.put("dataFrom", params[1]);
                    requestContent.put("dataLength", pageSize);
                    requestContent.put("keyword", "");

                    response = SoapClient.requestSoap(requestContent.toString(), ApiConstants.getMainShowGoodsAltMethod, ApiConstants.goodsWebServiceAlt2Url);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void handleResult(String result) {
            try {
                parseGoodsList(dataFrom, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void parseGoodsList(int dataFrom, String response) {
            // Clears the spinners and closes the pull header whatever the outcome of the load.
            resetView();
            mPtrFrame.refreshComplete();

            List<GlobalEnty> goodsList = new ArrayList<>();
            try {
                JSONObject jsonObejct = new JSONObject(response);
                // Success is the success Message text, and Data holds a JSON array string of
                // goods. A required key that is missing makes getString throw. The rows parsed
                // before the throw are kept and the rest of that page is skipped.
                if (jsonObejct.has("Message") && jsonObejct.getString("Message").equals("成功")) {
                    String data = jsonObejct.getString("Data");
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        GlobalEnty result = new GlobalEnty();
                        result.setGoods_id(obj.getString("id"));
                        result.setPath(obj.getString("img"));
                        result.setProfitMoney(obj.getString("profit"));
                        result.setMarketPrice(obj.getString("market_price"));
                        result.setSellingPrice(obj.getString("sell_price"));
                        result.setShopTitle(obj.getString("name"));
                        result.setStore(obj.getString("store_nums"));
                        result.setSku_nums(obj.getString("sku"));
                        result.setMin_sell(obj.getString("min_sell"));
                        result.setMin_profit(obj.getString("min_profit"));
                        result.setSell_person(obj.getString("sellnum"));

                        // Optional keys get defaults: copy_good_id becomes null and is_virtual
                        // becomes "" when absent. Special-price dates are read only when
                        // zis_special_price is "1" or "2".
                        result.setCopy_good_id(obj.has("copy_good_id") ? obj.getString("copy_good_id") : null);
                        result.setCommend_id(obj.getString("commend_id"));
                        result.setPrice_type(obj.getString("price_type"));

                        result.setZis_special_price(obj.getString("zis_special_price"));
                        if (result.getZis_special_price().equals("1") || result.getZis_special_price().equals("2")) {
                            result.setZbegin_date(DateUtil.formatJsonDate(obj.getString("zbegin_date")));
                            result.setZend_date(DateUtil.formatJsonDate(obj.getString("zend_date")));
                        }

                        // is_xg defaults to "0" when absent, and its dates are read only when it
                        // is "1".
                        if (obj.has("is_xg")) {
                            String xg = obj.getString("is_xg");
                            result.setIs_xg(xg);
                            if (xg.equals("1")) {
                                result.setXg_begindate(DateUtil.formatJsonDate(obj.getString("xg_begindate")));
                                result.setXg_enddate(DateUtil.formatJsonDate(obj.getString("xg_enddate")));
                            }
                        } else {
                            result.setIs_xg("0");
                        }

                        result.setIs_virtual(obj.has("is_virtual") ? obj.getString("is_virtual") : "");

                        // New rows follow the current select-all state.
                        result.checked = adapter.selectAll;
                        goodsList.add(result);
                    }
                } else if (jsonObejct.has("Message") && jsonObejct.getString("Message").equals("数据错误")) {
                    showToast(jsonObejct.getString("Message"));
                } else {
                    showToast(jsonObejct.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Loads of kind 0 and 1 replace the list and reset the page count. A null or
            // unparsable reply leaves goodsList empty, so such a load still clears the list.
            if (dataFrom == 0 || dataFrom == 1) {
                adapter.getList().clear();
                adapter.getItems().clear();
                loadedPages = 0;
            }
            // Only a page with rows advances loadedPages. Example: a refresh returning 10 goods
            // sets it to 1, so the next "more" asks for page 2. An empty page leaves the count
            // unchanged, and the footer then shows the no-more text.
            if (goodsList != null && goodsList.size() > 0) loadedPages++;
            if (goodsList == null || goodsList.size() == 0) {
                ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            }
            // Appends to both adapter lists together so they stay the same length.
            adapter.getList().addAll(goodsList);
            adapter.getItems().addAll(goodsList);
            adapter.notifyDataSetChanged();
            resetListView();
        }
    }
}
