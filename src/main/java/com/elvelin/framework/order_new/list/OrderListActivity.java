/*
 * Shows the user's orders with a row of status tabs, pull-to-refresh and paging, and sends each
 * row action to another screen or to the view model. onCreate wires the views, then reads
 * orderType and reqState from the intent into OrderListViewModel. Observers on the view model's
 * LiveData then redraw the title, the selected tab, the list, the progress view and one-off
 * results. onNewIntent and the dropdown menu feed new type and state values down the same path.
 * Cancel, delete and confirm-receipt first check the shared loading flag and ask for confirmation
 * in a dialog before calling the view model.
 */
package com.elvelin.framework.order_new.list;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cardpwd.response.CardPwdResponse;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.dialog.OKDialogFragment;
import com.elvelin.framework.group.GroupActivity2;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.order_new.detail.CardPwdFragment;
import com.elvelin.framework.order_new.detail.OrderDetailActivity;
import com.elvelin.framework.order_new.detail.PickUpCodeFragment;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.store.v2.StoreV2DetailActivity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends SuperActivity implements OrderListAdapter.OnActionListener, OrderTabsAdapter.OnTabClickListener {

    /**
     * Without keepStack, an existing instance in the task is reused and every activity above it is
     * finished; it takes the new extras in onNewIntent. With keepStack, a new instance is stacked
     * on top, as the dropdown menu does.
     */
    public static void start(Context context, String orderType, String reqState, boolean keepStack) {
        Intent intent = new Intent(context, OrderListActivity.class)
                .putExtra("orderType", orderType)
                .putExtra("reqState", reqState);
        if (!keepStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Shortcut with an empty order type that reuses any existing instance instead of stacking a
     * new one.
     */
    public static void start(Context context, String reqState) {
        start(context, "", reqState, false);
    }

    @BindView(R.id.customPtrFrameLayout)
    PtrFrameLayout customPtrFrameLayout;
    @BindView(R.id.topBar)
    View topBar;
    @BindView(android.support.v4.R.id.title)
    TextView title;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.tabs)
    RecyclerView tabs;
    @BindView(R.id.content)
    RecyclerView content;

    /**
     * Assigned after the refresh and load-more callbacks are created, but those callbacks read it
     * only when they fire.
     */
    OrderListViewModel viewModel;
    OrderTabsAdapter tabsAdapter;
    /**
     * Three nested adapters: the paging wrapper holds the empty-state wrapper, which holds the row
     * adapter; the orders observer reaches the row adapter through two getActualAdapter calls.
     */
    LoadMoreAdapter<OrderListEmptyAdapter<OrderListAdapter>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_new_list);
        ButterKnife.bind(this);

        tabsAdapter = new OrderTabsAdapter(this);
        tabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        customPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull header is retracted before the reload starts, not after it ends.
                customPtrFrameLayout.refreshComplete();
                viewModel.loadOrders(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) customPtrFrameLayout).init(customPtrFrameLayout.getContext());

        // The paging footer gets state 1 only when loadOrders(false, false) returns true; the
        // orders observer later sets 0 or 2.
        adapter = new LoadMoreAdapter<>(new OrderListEmptyAdapter<>(new OrderListAdapter(this, this)), 15, new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                if (viewModel.loadOrders(false, false)) {
                    adapter.setState(1);
                }
            }
        });
        content.setLayoutManager(new LinearLayoutManager(this));
        content.setHasFixedSize(true);
        content.setAdapter(adapter);

        // Scoped to this activity, so the same view model instance survives configuration changes
        // and keeps its keyword, status and orders.
        viewModel = ViewModelProviders.of(this).get(OrderListViewModel.class);
        viewModel.setKeyword(getIntent().getStringExtra("orderType"));
        viewModel.filterByStatus(getIntent().getStringExtra("reqState"));

        // Tabs are set once here; only the selection changes later, through the selected-tab
        // observer.
        tabsAdapter.setData(viewModel.getTabs());

        // The callback hands the keyword and status-key values to onOrderTypeAndReqState, which
        // sets the title, its arrow and whether the tabs show.
        LD.observeDouble(viewModel.getKeyword(), viewModel.getStatusKey(), this, new LD.OnChanged2<String, String>() {
            @Override
            public void onChanged(@Nullable String s, @Nullable String s2) {
                onOrderTypeAndReqState(s, s2);
            }
        });
        viewModel.getSelectedTab().observe(this, new Observer<OrderTab>() {
            @Override
            public void onChanged(@Nullable OrderTab tab) {
                tabsAdapter.setSelectedTab(tab);
            }
        });
        viewModel.getOrders().observe(this, new Observer<List<OrderInfo>>() {
            @Override
            public void onChanged(@Nullable List<OrderInfo> orderList) {
                // The boolean from updateData picks the paging footer state: 0 when it returns
                // true, 2 otherwise.
                if (adapter.getActualAdapter()
                        .getActualAdapter()
                        .updateData(orderList)) {
                    adapter.setState(0);
                } else {
                    adapter.setState(2);
                }
            }
        });
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // A null value counts as not loading.
                progress.setVisibility(loading != null && loading ? View.VISIBLE : View.GONE);
            }
        });
        // One-off results are handled by status: 2 shows a toast from a string resource id or a
        // text, 5 opens the data as a URL in a web view, and 6 shows a notice whose confirm
        // reloads the list; other statuses and null are ignored.
        viewModel.getResults().observe(this, new Observer<ViewState>() {
            @Override
            public void onChanged(@Nullable ViewState viewState) {
                if (viewState != null) {
                    if (viewState.status == 2) {
                        if (viewState.data instanceof Integer) {
                            ToastUtil.showToastRes((int) viewState.data);
                        } else if (viewState.data instanceof String) {
                            ToastUtil.showToast((String) viewState.data);
                        }
                    } else if (viewState.status == 5) {
                        startActivity(new Intent(OrderListActivity.this, WebViewActivity.class)
                                .putExtra("url", (String) viewState.data));
                    } else if (viewState.status == 6) {
                        OKDialogFragment fragment = OKDialogFragment.newInstance(getString(R.string.tip),
                                getString(R.string.order_detail_v2_combine_pay_status_change),
                                getString(R.string.i_see));
                        fragment.setOnConfirmListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                viewModel.loadOrders(false, true);
                            }
                        });
                        fragment.show(getSupportFragmentManager(), OKDialogFragment.class.getName());
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest extras, and the values then go to the
        // view model exactly as in onCreate.
        setIntent(intent);
        viewModel.setKeyword(intent.getStringExtra("orderType"));
        viewModel.filterByStatus(intent.getStringExtra("reqState"));
    }

    /**
     * Type checks run before the state check, so type "6" with reqState "5" still gets the
     * group-order title. For example, type "" with reqState null gives the default title, a
     * dropdown arrow and visible tabs. Type "" with reqState "5" gives the cancelled/closed title,
     * no arrow and hidden tabs. Type "6" shows tabs but no arrow. A null type is never clickable,
     * since only "" counts as empty.
     */
    private void onOrderTypeAndReqState(@Nullable String type, String reqState) {
        boolean emptyType = "".equals(type);
        String t;
        if ("6".equals(type)) {
            t = "拼团订单";
        } else if ("2".equals(type)) {
            t = "充值订单";
        } else if ("66".equals(type)) {
            t = "门店订单";
        } else if ("5".equals(reqState)) {
            t = "已取消/已关闭订单";
        } else {
            t = "我的订单";
        }

        title.setText(t);

        boolean clickable = emptyType && !"5".equals(reqState);
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                clickable ? R.drawable.yng_order_drop_btn : 0,
                0
        );

        // Each call replaces the listener with one that captures this call's clickable, so a title
        // without an arrow also stops opening the menu.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickable) {
                    toggleOrderMenu();
                }
            }
        });
        // Tabs show only for the default list (empty type, state not "5") and for group orders.
        tabs.setVisibility(clickable || "6".equals(type) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    /**
     * Set when the popup is dismissed; it starts at 0, so the first tap always passes the 200 ms
     * check.
     */
    public long popupMenuDismissTime;
    /**
     * Created on the first open and reused for every open after that.
     */
    PopupWindow popupWindow;

    /**
     * Opens the dropdown under the top bar, or dismisses it if it is showing. For example, if the
     * menu was dismissed at time t, a tap at t+150 ms does nothing and a tap at t+250 ms reopens
     * it.
     */
    public void toggleOrderMenu() {
        // skip reopening right after the menu was dismissed
        if (System.currentTimeMillis() - popupMenuDismissTime < 200) {
            return;
        }
        if (popupWindow == null || !popupWindow.isShowing()) {
            if (popupWindow == null) {
                View view = getLayoutInflater().inflate(R.layout.menu_order_list, null);
                // The height is the content area minus the top bar, measured once when the popup
                // is created, so it fills the space below the bar as it was at that moment.
                popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, findViewById(android.R.id.content).getHeight() - topBar.getHeight());
                // Undoes what opening did: a transparent bar and the down arrow again. It also
                // records the time for the reopen check.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        topBar.setBackgroundColor(0);
                        title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.yng_order_drop_btn, 0);
                        popupMenuDismissTime = System.currentTimeMillis();
                    }
                });
                // A touch outside the popup dismisses it, which fires onDismiss.
                popupWindow.setOutsideTouchable(true);

                ListView listView = view.findViewById(R.id.lv);
                listView.setAdapter(new OrderListMenuAdapter(createMenuData()));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Each choice stacks a new instance with keepStack true, then the popup
                        // closes.
                        if (position == 0) {
                            // 充值记录
                            start(OrderListActivity.this, "2", null, true);
                        } else if (position == 1) {
                            // 拼团订单
                            start(OrderListActivity.this, "6", null, true);
                        } else if (position == 2) {
                            // 门店订单
                            start(OrderListActivity.this, "66", null, true);
                        } else if (position == 3) {
                            // An empty type with state "5" gives the cancelled/closed title and
                            // hides the tabs.
                            start(OrderListActivity.this, "", "5", true);
                        }
                        popupWindow.dismiss();
                    }
                });
                // A tap on the popup's root view outside the list items also closes it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setAnimationStyle(0);
            }
            // While the menu is open, the bar is opaque white and the arrow points up; onDismiss
            // reverts both.
            topBar.setBackgroundColor(0xFFFFFFFF);
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.yng_order_top_btn, 0);
            popupWindow.showAsDropDown(topBar, 0, 0);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * The order of items here fixes the positions tested in the menu's item click listener, so the
     * two must change together.
     */
    private List<OrderStatusLabel> createMenuData() {
        List<OrderStatusLabel> list = new ArrayList<>();
        list.add(new OrderStatusLabel(R.drawable.yng_full_icon, "充值记录"));
        list.add(new OrderStatusLabel(R.drawable.yng_assemble1_icon, "拼团订单"));
        list.add(new OrderStatusLabel(R.drawable.dianpu, "门店订单"));
        list.add(new OrderStatusLabel(R.drawable.yng_order_cancel_icon, "已取消/已关闭订单"));
        return list;
    }

    @OnClick(R.id.customsService)
    public void customsService() {
        // Users without a valid user id are sent to login instead of customer service.
        if (!MaisidiApplication.getGlobalData().hasValidUserId()) {
            AppUtils2.jumpToLogin(this);
        } else {
            AppUtils2.openCustomerService((Context) this);
        }
    }

    @Override
    public void onTabClick(OrderTab tab) {
        // The new tab goes to the view model; the highlight comes back to the adapter through the
        // selected-tab observer.
        viewModel.setSelectedTab(tab);
    }

    @Override
    public void onDetail(OrderInfo item) {
        OrderDetailActivity.startWith(this, item.orderNo, item.isRms, item.type);
    }

    @Override
    public void onPay(OrderInfo item) {
        // Each tap observes the LiveData returned for that item, and the cashier opens only once a
        // non-null PayParam arrives.
        viewModel.getPayParam(item)
                .observe(this, new Observer<PayParam>() {
                    @Override
                    public void onChanged(@Nullable PayParam payParam) {
                        if (payParam != null) {
                            CashierV5Activity.pay(OrderListActivity.this, payParam);
                        }
                    }
                });
    }

    @Override
    public void onCancel(OrderInfo item) {
        // Taps are ignored while loading, so no confirm dialog opens during a request; the same
        // guard comes before delete and confirm-receipt.
        Boolean loading = viewModel.getLoading().getValue();
        if (loading != null && loading) {
            return;
        }
        ConfirmFragment fragment = ConfirmFragment.newInstance(getString(R.string.tip),
                "确定要取消该订单吗？",
                getString(R.string.confirm),
                getString(R.string.cancel));
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The order is cancelled only after the user confirms.
                viewModel.cancelOrder(item, false);
            }
        });
        fragment.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
    }

    @Override
    public void onRemove(OrderInfo item) {
        Boolean loading = viewModel.getLoading().getValue();
        if (loading != null && loading) {
            return;
        }
        ConfirmFragment fragment = ConfirmFragment.newInstance(getString(R.string.tip),
                "订单删除后将无法恢复哦\n是否继续？",
                getString(R.string.confirm),
                getString(R.string.cancel));
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Deletion likewise waits for confirmation.
                viewModel.deleteOrder(item, false);
            }
        });
        fragment.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
    }

    @Override
    public void onConfirmReception(OrderInfo item) {
        Boolean loading = viewModel.getLoading().getValue();
        if (loading != null && loading) {
            return;
        }
        ConfirmFragment fragment = ConfirmFragment.newInstance(getString(R.string.tip),
                "确认收货？",
                getString(R.string.confirm),
                getString(R.string.cancel));
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirm-receipt goes to the view model through setEvent once the user accepts.
                viewModel.setEvent(item);
            }
        });
        fragment.show(getSupportFragmentManager(), ConfirmFragment.class.getName());
    }

    @Override
    public void onBuyAgain(OrderInfo item) {
        // Recharge orders open the recharge screen. Types 6 and 7 open group-buy goods for the
        // first product, so those orders need at least one goods entry. All other orders go to the
        // view model.
        if (item.isRecharge()) {
            startActivity(new Intent(this, RechargeV2Activity.class));
        } else if (item.type == 6 || item.type == 7) {
            new CommonTask(this).openGroupBuyGoods(true, item.shop.goods.get(0).product.goodId);
        } else {
            viewModel.buyAgain(item);
        }
    }

    @Override
    public void onSeeStore(OrderInfo item) {
        // Needs a non-null storeInfo, unlike onGetGoodCode, which uses an empty shop code when
        // storeInfo is null.
        startActivity(new Intent(this, StoreV2DetailActivity.class)
                .putExtra("shop_code", item.storeInfo.shop_code));
    }

    @Override
    public void onEvaluate(OrderInfo item) {
        // Evaluation is not offered here; a tap only shows a toast.
        ToastUtil.showToast("当前不支持该功能");
    }

    @Override
    public void onGetGoodCode(OrderInfo item) {
        PickUpCodeFragment.newInstance(item.pickUpCode, item.storeInfo != null ? item.storeInfo.shop_code : "")
                .show(getSupportFragmentManager(), PickUpCodeFragment.class.getName());
    }

    @Override
    public void onSeeLogistics(OrderInfo item) {
        // Logistics lookups go through the view model's postEvent.
        viewModel.postEvent(item);
    }

    @Override
    public void onGroup(OrderInfo item) {
        startActivity(new Intent(this, GroupDetailActivity.class)
                .putExtra("groupon_id", Long.valueOf(item.grouponId)));
    }

    @Override
    public void onGroup() {
        startActivity(new Intent(this, GroupActivity2.class));
    }

    @Override
    public void onRecharge() {
        // Does nothing in restricted mode.
        if (MaisidiApplication.getGlobalData().isRestrictedMode()) {
            return;
        }
        startActivity(new Intent(this, RechargeV2Activity.class));
    }

    @Override
    public void onSeeCardPsw(OrderInfo item) {
        // A null LiveData ends the call with nothing shown; otherwise each non-null response opens
        // the card-password dialog.
        LiveData<CardPwdResponse> data = viewModel.getCardPwd(item.orderNo);
        if (data == null) {
            return;
        }
        data.observe(this, new Observer<CardPwdResponse>() {
            @Override
            public void onChanged(@Nullable CardPwdResponse cardPwdResponse) {
                if (cardPwdResponse == null) {
                    return;
                }
                CardPwdFragment.newInstance(cardPwdResponse.Data)
                        .show(getSupportFragmentManager(), CardPwdFragment.class.getName());
            }
        });
    }
}
