/*
 * Shows the shopping trolley as an expandable list grouped by vendor, with a bottom bar for
 * select-all, totals, deletion and checkout. User actions and adapter callbacks go to the
 * presenter, and the presenter's results come back through the view contract methods to refresh
 * the adapter. Carts load lazily when the fragment is both visible and has a view, and need the
 * address code kept by the parent fragment. Saved selection state is written in onStop and read
 * back on a refresh. A broadcast receiver that lives from onCreate to onDestroy reacts to order
 * submission, login, refresh and address-change events.
 */
package com.elvelin.framework.trolley.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pickshopping.ui.v2.dialog.TrolleyDialogFragment;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.GetTrolleyCouponsResponse;
import com.elvelin.framework.shopping_new.order_comfirm.ui.OrderConfirmActivity;
import com.elvelin.framework.trolley.TrolleyMainInterface;
import com.elvelin.framework.trolley.content.bean.CartNum;
import com.elvelin.framework.trolley.content.bean.TrolleyState;
import com.elvelin.framework.trolley.content.guess_like.GuessLikeView;
import com.elvelin.framework.trolley.get_coupons.TrolleyGetCouponsFragment;
import com.elvelin.framework.trolley.get_gift.TrolleyGetGiftFragment;
import com.elvelin.framework.trolley.see_discount.TrolleySeeDiscountFragment;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrolleyContentFragment extends BaseMvpFragment implements TrolleyContentContract.View {

    @BindView(R.id.swipe_refresh_widget)
    PtrFrameLayout mPtrFrame;

    @BindView(R.id.close)
    View close;
    @BindView(R.id.edit)
    public TextView edit;

    @BindView(R.id.list)
    public ExpandableListView listView;

    TrolleyContentAdapter adapter;
    /**
     * closable comes from the arguments; hasInited and isVisible together drive the lazy first
     * load; addressCodeChanged is set by the address broadcast and read when the order-confirm
     * screen returns.
     */
    boolean closable, hasInited, isVisible, addressCodeChanged;
    public GlobalData globalData;
    @BindView(R.id.lly_trolley_youke)
    LinearLayout lly_trolley_youke;

    TrolleyContentContract.Presenter mPresenter;
    GuessLikeView guessLikeView;
    LinearLayout trolley_login;

    @BindView(R.id.trolley_parent)
    public CheckBox cbCheckAll;
    @BindView(R.id.trolley_total)
    public TextView trolley_total;
    @BindView(R.id.trolley_count)
    public TextView trolley_count;
    @BindView(R.id.trolley_delete)
    public TextView trolley_delete;

    @BindView(R.id.infoLayout)
    public View infoLayout;
    @BindView(android.support.v4.R.id.info)
    public TextView info;
    private LinearLayout trolley_empty;
    /**
     * Static, so once the user closes the price-drop banner it stays hidden for every instance
     * until the process restarts.
     */
    public static boolean shouldShowInfo = true;

    /**
     * The closable flag is read back in onCreate and decides whether the close button is shown.
     */
    public static TrolleyContentFragment newInstance(boolean closable) {
        TrolleyContentFragment fragment = new TrolleyContentFragment();
        Bundle args = new Bundle();
        args.putBoolean("closable", closable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so instances must be built through
        // newInstance.
        closable = getArguments().getBoolean("closable");

        // The presenter object is not stored here; mPresenter is assigned only through
        // setPresenter, so every later mPresenter call depends on that assignment having happened.
        new TrolleyContentPresenter(this, RepositoryProvider.createRepository(getContext()));
        // The adapter is created once per fragment, not per view, so its checked and gift state
        // survives view recreation inside the same fragment instance.
        adapter = new TrolleyContentAdapter(getContext(), new TrolleyContentAdapter.TrolleyContentListener() {
            @Override
            public void deleteCart(long cartId) {
                mPresenter.deleteCart(UserSessionHelper.getUser().getSeller_id(), cartId);
            }

            @Override
            public void setCount(String money, String count) {
                SpannableString span = new SpannableString(String.format(getString(R.string.trolley_v2_total), money));
                // Colors from the fourth character to the end of the formatted total, leaving the
                // first three characters in the default color; the offset assumes the template's
                // prefix is exactly three characters long.
                span.setSpan(new ForegroundColorSpan(0xFF0090FF), 3, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                trolley_total.setText(span);
                trolley_count.setText(count);
            }

            @Override
            public void updateCartsNum(List<CartNum> updates) {
                mPresenter.updateCartsNum(UserSessionHelper.getUser().getSeller_id(), updates);
            }

            @Override
            public void updateAllCheckState(boolean isAllChecked) {
                cbCheckAll.setChecked(isAllChecked);
            }

            @Override
            public void getGiftFor(String venderId, double fee) {
                // If gifts for this vendor are already cached, the picker opens at once. Otherwise
                // they are fetched with aim=true, and onGotGiftsList then opens the picker when
                // the result arrives.
                if (!showGiftsOfTargetAmountAndVender(venderId, fee))
                    mPresenter.getVenderGifts(UserSessionHelper.getUser().getSeller_id(), adapter.getVenderIdsList(), venderId, fee, true);
            }

            @Override
            public void toGetCoupon(List<CouponEntity> couponEntityList) {
                TrolleyGetCouponsFragment.create(UserSessionHelper.getUser().getSeller_id(), (ArrayList<CouponEntity>) couponEntityList, new TrolleyGetCouponsFragment.GetCouponListener() {

                    @Override
                    public void onGotCoupon(String couponCode) {
                        adapter.onGotCoupon(couponCode);
                    }
                }).show(getChildFragmentManager(), "");
            }

            @Override
            public void updateGiftsState() {
                // Uses a dummy vendor "0", fee 0 and aim=false, so this refreshes the gift cache
                // and adapter state for all listed vendors without opening a picker.
                mPresenter.getVenderGifts(UserSessionHelper.getUser().getSeller_id(), adapter.getVenderIdsList(), "0", 0, false);
            }

            @Override
            public void deleteCarts(List<Long> ids) {
                mPresenter.deleteCarts(UserSessionHelper.getUser().getSeller_id(), ids, true);
            }

            @Override
            public void onUpdateExpandState() {
                // Groups are kept expanded whenever the adapter changes its data, matching the
                // group-click listener that blocks collapsing.
                for (int i = 0; i < adapter.getSize(); i++) {
                    listView.expandGroup(i);
                }
            }

            @Override
            public void onScrollToPosition(final int position, final int num) {
                // Delayed by 200 ms, presumably so the list has laid out its new rows before
                // scrolling.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMsg("您的活动赠品区增加至" + num + "件商品");
                        if (Build.VERSION.SDK_INT >= 11) {
                            // Centers the target row in the list minus 100dp. Example: a 1000 px
                            // list at density 3 (100dp = 300 px) gives a top offset of (1000 -
                            // 300) / 2 = 350 px.
                            listView.smoothScrollToPositionFromTop(position, (listView.getHeight() - AppUtils.dpToPx(listView.getContext(), 100)) / 2);
                        } else {
                            listView.smoothScrollToPosition(position);
                        }
                    }
                }, 200);
            }
        });

        // Listens for finished order submission, tourist login, trolley refresh and
        // delivery-address change; each is handled in the receiver near the end of the class.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.b2bapp.ISDEL_ORDER_SUBMIT_FINISH_MAIN");
        intentFilter.addAction(BroadcastActions.touristLoginAction);
        intentFilter.addAction("com.selberix.b2bapp.ACTION_TROLLEY_REFRESH");
        intentFilter.addAction("com.selberix.b2bapp.ACTION_TROLLEY_ADDRESS_CHANGED");


        // Registered with the app's broadcast permission so only senders holding it are delivered.
        // It stays registered across view destruction until onDestroy.
        getActivity().registerReceiver(receiver, intentFilter, BroadcastActions.appBroadcastPermission, null);
        globalData = MaisidiApplication.getGlobalData();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_trolley_frgment, container, false);
        ButterKnife.bind(this, view);

        initView(view);

        // Covers the case where the menu became visible before the view existed; setMenuVisibility
        // handles the opposite order.
        if (isVisible) {
            initData();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapterStausBar();
    }

    @Override
    public void onDestroyView() {
        // Clearing hasInited makes a recreated view load again. Dropping guessLikeView makes
        // initListView add a fresh footer to the new list.
        hasInited = false;
        guessLikeView = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // shouldUpdate is set only by the refresh broadcast. Passing refresh=true makes
        // setCartsData reload the persisted selection state instead of the in-memory one.
        if (shouldUpdate) {
            initCarts(true);
            shouldUpdate = false;
        }
    }

    @Override
    public void onStop() {
        // Persists checked and edit state per seller so a later refresh or restart can restore it
        // through getTrolleyState.
        mPresenter.saveTrolleyState(UserSessionHelper.getUser().getSeller_id(), adapter.getState());
        super.onStop();
    }


    @Override
    public void setMenuVisibility(boolean isVisible) {
        // The parent uses this as a visibility hint. Data loads only once a view exists, nothing
        // is loaded yet and the page is visible.
        super.setMenuVisibility(isVisible);
        this.isVisible = isVisible;
        if (getView() != null && !hasInited && isVisible) {
            initData();
        }
    }

    @OnClick(R.id.close)
    public void close() {
        getActivity().finish();
    }

    @OnClick(R.id.edit)
    public void edit() {
        TextView c = edit;
        // Mode is decided by the button's current label, compared with the edit and complete
        // strings. A label matching neither leaves everything unchanged.
        if (c.getText().equals(getString(R.string.edit))) {
            c.setText(R.string.complete);
            adapter.setInEditMode(true);
            trolley_delete.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the bottom bar's layout stable while the delete
            // button takes the count button's place.
            trolley_count.setVisibility(View.INVISIBLE);
        } else if (c.getText().equals(getString(R.string.complete))) {
            c.setText(R.string.edit);
            adapter.setInEditMode(false);
            trolley_count.setVisibility(View.VISIBLE);
            trolley_delete.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.call)
    public void call() {
        // Test accounts are sent to login instead of customer service.
        if(TestAccountUtil.isTestUser()) {
            AppUtils2.jumpToLogin(getActivity());
            return;
        }
        AppUtils2.openCustomerService(getContext());
    }

    public void initView(View rootView) {
        close.setVisibility(closable ? View.VISIBLE : View.GONE);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs right after initData starts the request, so the pull header
                // closes without waiting for the carts to arrive.
                initData();
                mPtrFrame.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ((com.elvelin.framework.common.CustomPtrFrameLayout) mPtrFrame).init(mPtrFrame.getContext());

        initListView();
        initBottom();
        initLoginView();

    }

    public void initLoginView() {
        // The login prompt lives in the list header built by initListView, so initListView must
        // run before this method.
        boolean isLogin = UserSessionHelper.getUser().hasLogin();
        trolley_login.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    }

    private void initBottom() {
        cbCheckAll.setChecked(false);
        trolley_total.setText(String.format(getString(R.string.trolley_v2_total), String.valueOf(0)));
        trolley_count.setText(String.format(getString(R.string.trolley_v2_billing), String.valueOf(0)));
    }

    private void initListView() {
        listView.setGroupIndicator(null);
        // Returning true consumes group clicks, so vendor groups cannot be collapsed by tapping.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // One header view holds both the login prompt and the empty-trolley prompt; setCartsData
        // and initLoginView toggle their visibility.
        View emptyView = inflater.inflate(R.layout.activity_trolley_empty, null);
        trolley_empty = (LinearLayout) emptyView.findViewById(R.id.trolley_empty);
        trolley_login = (LinearLayout) emptyView.findViewById(R.id.trolley_login);

        trolley_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳登录
                AppUtils2.jumpToLogin(TrolleyContentFragment.this.getActivity());
            }
        });
        trolley_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳首页
                Intent i = new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM");
                // Asks the host to switch to tab 0 with a smooth scroll.
                i.putExtra("item", 0);
                i.putExtra("smoothScroll", true);
                getActivity().sendBroadcast(i);
            }
        });

        // Added before setAdapter, as older ListView versions require headers and footers to be
        // added before the adapter is set.
        listView.addHeaderView(emptyView, null, false);

        // Only one guess-you-like footer is added per view; onDestroyView resets the field so a
        // new view gets its own.
        if (guessLikeView == null) {
            guessLikeView = new GuessLikeView(getContext());
            listView.addFooterView(guessLikeView, null, false);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // More recommendations load only when scrolling stops and the view reports it
                    // can load more.
                    if (guessLikeView != null && i == SCROLL_STATE_IDLE && guessLikeView.canLoadMore()) {
                        guessLikeView.loadGuessLikeList(UserSessionHelper.getUser().getSeller_id(), 2);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                }
            });
            initGuessLike();
        }

        listView.setAdapter(adapter);
    }

    /**
     * Collects cart ids of every non-gift product in the submitted groups. These are removed with
     * the flag false, unlike the user-started deletes, which pass true.
     */
    private void deleteCartsAfterSubmiting(List<TrolleyV2Entity> list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            List<ProductCartInfoEntity> cartEntity = list.get(i).ProductCartInfo;
            for (int i1 = 0; i1 < list.get(i).ProductCartInfo.size(); i1++) {
                ProductCartInfoEntity productCartInfoEntity = cartEntity.get(i1);
                if(productCartInfoEntity.isGift()) {
                    continue;
                }
                ids.add(productCartInfoEntity.Id);
            }
        }
        mPresenter.deleteCarts(UserSessionHelper.getUser().getSeller_id(), ids, false);
    }

    @OnClick(R.id.trolley_parent)
    public void toggleCheckAll() {
        adapter.toggleCheckAll(cbCheckAll.isChecked());
    }

    @OnClick(R.id.trolley_delete)
    public void deleteCheckedCarts() {
        // Asks before deleting the checked carts; with nothing checked, a hint toast is shown
        // instead.
        final List<Long> checkedIds = adapter.getCheckedCartsIds();

        if (checkedIds == null || checkedIds.size() <= 0) {
            showToast(R.string.trolley_v2_tip_delete);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setMessage(R.string.trolley_v2_dialog_msg)
                    .setPositiveButton(R.string.trolley_v2_dialog_btn_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mPresenter.deleteCarts(UserSessionHelper.getUser().getSeller_id(), checkedIds, true);
                        }
                    }).setNegativeButton(R.string.trolley_v2_dialog_btn_negative, null).show();
        }
    }

    @OnClick(R.id.trolley_count)
    public void confirm() {
        // Checkout checks run in a fixed order and stop at the first failure: over-stock
        // quantities, incompatible pay types, then mixed stores. Only after these does it split
        // sea-amoy groups from the others.
        final List<TrolleyV2Entity> itemsToBuy = adapter.getItemsToBuy();
        if (itemsToBuy == null || itemsToBuy.size() == 0) {
            showToast(R.string.submit_v2_tip_submit);
        } else {
            ArraySet<String> vendorIds = new ArraySet<>();
            List<CartNum> overMaxUpdates = null;
            List payTypes = null;
            for (TrolleyV2Entity trolleyV2Entity : itemsToBuy) {
                for (ProductCartInfoEntity entity : trolleyV2Entity.ProductCartInfo) {
                    int stock = entity.getStock(trolleyV2Entity.isFromPlatform());
                    // Gifts are exempt. A product with number 5 and stock 3 is queued as
                    // CartNum(id, 3), and the dialog then caps it through updateCartsNum.
                    if (!entity.isGift() && entity.number > stock) {
                        if (overMaxUpdates == null) {
                            overMaxUpdates = new ArrayList<>();
                        }
                        overMaxUpdates.add(new CartNum(entity.Id, stock));
                    }

                    // Keeps the intersection of pay types over products that declare any. For
                    // example, [1,2] and [2,3] leave [2], while [1] and [2] leave an empty list,
                    // which blocks checkout. Products with a null or empty list do not narrow it.
                    if (entity.pay_type != null && entity.pay_type.size() != 0) {
                        if (payTypes == null) {
                            payTypes = new ArrayList<>(entity.pay_type);
                        } else {
                            payTypes.retainAll(entity.pay_type);
                        }
                    }
                }

                // An empty or missing shop code counts as "", so all such groups count as one
                // store.
                vendorIds.add(StringUtils.defaultIfEmpty(trolleyV2Entity.PostageInfo.shop_code, ""));
            }

            if (overMaxUpdates != null && overMaxUpdates.size() > 0) {
                final List<CartNum> updates = overMaxUpdates;
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("有" + overMaxUpdates.size() + "件商品超库存，该商品将调整至库存最大值")
                        .setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.updateCartsNum(UserSessionHelper.getUser().getSeller_id(), updates);
                            }
                        })
                        .show();
                return;
            }

            // A null list means no product declared pay types, which is allowed. Only an
            // intersection that became empty is rejected.
            if (payTypes != null && payTypes.size() == 0) {
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("结算商品的支付方式不同，请分开结算")
                        .setPositiveButton(R.string.iknow, null)
                        .show();
                return;
            }

            if (vendorIds.size() > 1) {
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("存在不同门店商品，请分开结算")
                        .setPositiveButton(R.string.iknow, null)
                        .show();
                return;
            }

            List<TrolleyV2Entity> seaAmoyList = new ArrayList<>();
            List<TrolleyV2Entity> otherList = new ArrayList<>();
            for (TrolleyV2Entity entity : itemsToBuy) {
                // Each group is classified by its first product only, and an empty ProductCartInfo
                // list would throw here.
                if (entity.ProductCartInfo.get(0).is_seaAmoy == 1) {
                    seaAmoyList.add(entity);
                } else {
                    otherList.add(entity);
                }
            }

            // A single sea-amoy group, or any number of other groups, is submitted directly. Two
            // or more sea-amoy groups, or any mix, go to the selection dialog.
            if (seaAmoyList.size() == 1 && otherList.size() == 0) { //只存在一个
                toSubmit(seaAmoyList);
            } else if (seaAmoyList.size() == 0 && otherList.size() > 0) { //只存在其他商品
                toSubmit(otherList);
            } else {
                showSeaAmoyDialog(seaAmoyList, otherList);
            }
        }
    }

    private void showSeaAmoyDialog(List<TrolleyV2Entity> seaAmoyList, List<TrolleyV2Entity> otherList) {
        TrolleyDialogFragment fragment = TrolleyDialogFragment.newInstance(seaAmoyList, otherList);
        // Not cancelable, so the user must pick one of the offered lists to continue.
        fragment.setCancelable(false);
        fragment.setOnSelectListener(new TrolleyDialogFragment.OnSelectListener() {
            @Override
            public void onSelect(List<TrolleyV2Entity> selectedList) {
                toSubmit(selectedList);
            }
        });
        fragment.show(getActivity().getSupportFragmentManager(), TrolleyDialogFragment.class.getName());
    }

    private void toSubmit(List<TrolleyV2Entity> list) {
        boolean showStages = true;
        // showStages ends up 1 only if every product in every group has a nonzero show_stages. The
        // break leaves only the inner loop, but once false the flag stays false.
        for (TrolleyV2Entity v2 : list) {
            for (ProductCartInfoEntity entity : v2.ProductCartInfo) {
                if (entity.show_stages == 0) {
                    showStages = false;
                    break;
                }
            }
        }

        // Request code 5 is matched in onActivityResult to reload carts if the address changed
        // during checkout.
        startActivityForResult(new Intent(getActivity(), OrderConfirmActivity.class)
                .putExtra("list", (Serializable) list)
                .putExtra("istrolley", true)
                .putExtra("isglobal", false)
                .putExtra("isMain", true)
                .putExtra("showStages", showStages ? 1 : 0), 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when an address-change broadcast arrived while the confirm screen was open.
        // Any other return leaves the list as it was.
        if(requestCode == 5 && addressCodeChanged) {
            initCarts(false);
        }
    }

    @Override
    public void showLoading(int type) {
        // Type 1 shows the gift-loading message, types 6 and 7 show no dialog, and every other
        // type shows the generic loading message.
        if (type == 1) {
            showProgressDialog("获取赠品信息中，请稍后...");
        } else if (type != 6 && type != 7) {
            showProgressDialog("加载中，请稍后...");
        }
    }

    @Override
    public void stopLoading(int type) {
        // Dismisses the dialog for any type, including 6 and 7, which never showed one.
        dismissProgressDialog();
    }

    @Override
    public TrolleyContentContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(TrolleyContentContract.Presenter repository) {
        mPresenter = repository;
    }

    @Override
    public void onGotGiftsList(ArrayMap<String, Map<Double, List<GoodsEntity>>> map, String venderId, double fee, boolean aim) {
        // Merges by vendor key into the cache, so a vendor in the new map replaces its old entry
        // while the others are kept.
        for (int i = 0; i < map.size(); i++) {
            vendersGifts.put(map.keyAt(i), map.valueAt(i));
        }

        adapter.updateGiftsState(vendersGifts);
        if (aim)
            showGiftsOfTargetAmountAndVender(venderId, fee);
    }

    /**
     * Gift cache: vendor id maps to fee threshold, which maps to the gifts offered at that
     * threshold. It is filled only by onGotGiftsList.
     */
    ArrayMap<String, Map<Double, List<GoodsEntity>>> vendersGifts = new ArrayMap<>();

    @Override
    public void onGotCoupons(List<GetTrolleyCouponsResponse.VenderCoupons> coupons) {
        adapter.onGotCoupons(coupons);
    }

    @Override
    public void onGotActivityGifts(List<GoodsEntity> goods) {
        adapter.onGotActivityGifts(goods);
    }

    private boolean showGiftsOfTargetAmountAndVender(final String venderId, final double aim) {
        // Returns true whenever the vendor has a cached entry, even if no list exists for this
        // exact amount. In that case no picker opens and getGiftFor makes no request.
        Map<Double, List<GoodsEntity>> venderMap = vendersGifts.get(venderId);
        if (venderMap != null) {
            List<GoodsEntity> venderList = venderMap.get(aim);
            if (venderList != null) {
                TrolleyGetGiftFragment.create((ArrayList<GoodsEntity>) venderList, adapter.getSelectedGiftOfTargetAmountAndVender(venderId, aim), new TrolleyGetGiftFragment.OnConfirmListener() {
                    @Override
                    public void theResultIs(GoodsEntity result) {
                        if (result != null) {
                            // A chosen gift replaces the vendor's current one; a null result
                            // removes the vendor's gift for this threshold.
                            adapter.replace(venderId, result);
                        } else {
                            adapter.removeGift(venderId, aim);
                        }
                    }
                }).show(getChildFragmentManager(), TrolleyGetGiftFragment.class.getName());
            }
        }

        return venderMap != null;
    }

    @Override
    public void deleteCartsSuccuess() {
        initCarts(false);
    }

    @Override
    public void onGotCarts(List<TrolleyV2Entity> list, int index, boolean refresh) {
        // Results can arrive after the fragment is detached, so they are dropped when there is no
        // activity.
        if (getActivity() == null) return;

        UserEntity userEntity = UserSessionHelper.getUser();
        // Coupons and activity gifts are requested for the new carts before the list is set, and
        // their results reach the adapter through onGotCoupons and onGotActivityGifts.
        mPresenter.getCoupons(userEntity.getSeller_id(), list);
        mPresenter.getActivityGifts(userEntity.getSeller_id());
        setCartsData(list, refresh);
        updateInfo();
        // Delayed 500 ms so the scroll to the top runs after the expanded groups are laid out.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(0);
            }
        }, 500);
    }

    private void updateInfo() {
        List discountItems = adapter.getDiscountItems();
        // The banner is hidden when nothing dropped in price or when the user has closed it this
        // session.
        if(discountItems == null || discountItems.size() == 0 || !shouldShowInfo) {
            infoLayout.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder("购物车有").append(String.valueOf(discountItems.size())).append("件商品已降价，快去看看");
            info.setText(builder);
        }
    }

    @OnClick(R.id.infoLayout)
    public void seeDiscount() {
        TrolleySeeDiscountFragment.create(adapter.getDiscountItems(), UserSessionHelper.getUser().getSeller_id(),
                new TrolleySeeDiscountFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // After reviewing the discounted items, the adapter re-evaluates its data
                        // with both flags true.
                        adapter.onDataChanged(true, true);
                    }
                })
                .show(getChildFragmentManager(), "");
    }

    @OnClick(R.id.close_tip)
    public void closeInfo() {
        infoLayout.setVisibility(View.GONE);
        shouldShowInfo = false;
    }

    private void setCartsData(List<TrolleyV2Entity> list, boolean refresh) {
        List<TrolleyState> state = adapter.getState();
        // Uses the in-memory selection state unless there is none yet or this is a refresh, in
        // which case the state persisted in onStop is loaded.
        adapter.setList(list, state == null || refresh ? mPresenter.getTrolleyState(UserSessionHelper.getUser().getSeller_id()) : state);

        // An empty trolley hides the edit button and the bottom area and shows the empty prompt in
        // the list header.
        if (adapter.getSize() == 0) {
            edit.setVisibility(View.GONE);
            trolley_empty.setVisibility(View.VISIBLE);

            lly_trolley_youke.setVisibility(View.GONE);
        } else {
            // Every group is expanded because collapsing is disabled in initListView.
            for (int i = 0; i < adapter.getSize(); i++) {
                listView.expandGroup(i);
            }

            edit.setVisibility(View.VISIBLE);
            trolley_empty.setVisibility(View.GONE);

            lly_trolley_youke.setVisibility(View.VISIBLE);
        }
    }

    public void onAccountChanged() {
        initLoginView();
        initData();
    }

    public void initData() {
        hasInited = true;
        initCarts(false);
    }

    private void initCarts(boolean refresh) {
        // Any pending address change is considered handled once a load starts.
        addressCodeChanged = false;
        if (UserSessionHelper.getUser().hasLogin()) {
            // The parent fragment must implement TrolleyMainInterface, or the cast throws.
            final String addressCode = ((TrolleyMainInterface) getParentFragment()).getAddressCode();
            if (!TextUtils.isEmpty(addressCode)) {
                CityLocation city = globalData.getLocation().getValue();
                mPresenter.getCarts(UserSessionHelper.getUser().getSeller_id(), addressCode, refresh, city != null ? city.name : null);
            } else {
                // Without an address code no request is made, and hasInited is reset so the next
                // visibility change tries again.
                hasInited = false;
            }
        } else {
            // Logged-out users get no cart data, so only the empty and login prompts apply.
            setCartsData(null, refresh);
        }
    }

    private void initGuessLike() {
        if (guessLikeView != null) {
            // The initial recommendation load passes 0, while the scroll-triggered load passes 2.
            guessLikeView.loadGuessLikeList(UserSessionHelper.getUser().getSeller_id(), 0);
        }
    }

    private boolean shouldUpdate;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // getAction() is dereferenced directly, so a broadcast without an action would throw
            // here.
            if (intent.getAction().equals("com.selberix.b2bapp.ISDEL_ORDER_SUBMIT_FINISH_MAIN")) {
                List<TrolleyV2Entity> list = (List<TrolleyV2Entity>) intent.getSerializableExtra("list");
                deleteCartsAfterSubmiting(list);
            } else if (intent.getAction().equals(BroadcastActions.touristLoginAction)) {
                onAccountChanged();
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_TROLLEY_REFRESH")) {
                // Only sets a flag; the reload happens in onStart, so a refresh sent while the
                // screen is hidden is applied on return.
                shouldUpdate = true;
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_TROLLEY_ADDRESS_CHANGED")) {
                final String addressCode = intent.getStringExtra("data");
                Fragment parent = getParentFragment();
                if (!TextUtils.isEmpty(addressCode) && parent instanceof TrolleyMainInterface) {
                    final TrolleyMainInterface in = (TrolleyMainInterface) parent;
                    // Stores a new, different address code in the parent and marks it changed,
                    // without reloading; the reload happens when the order-confirm screen returns.
                    if (!addressCode.equals(in.getAddressCode())) {
                        in.setAddressCode(addressCode);
                        addressCodeChanged = true;
                    }
                }
            }
        }
    };

    @Override
    public void onUpdateNumSuccess(List<CartNum> results, String msg) {
        // Ignores results that arrive after the fragment has been detached.
        if(getContext() == null) return;
        adapter.onUpdateCartNumsSuccess(results);
    }
}
