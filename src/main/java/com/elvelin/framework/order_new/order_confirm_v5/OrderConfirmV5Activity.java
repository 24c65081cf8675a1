/*
 * Shows an order confirmation screen built from the parameter that start puts in the intent, and
 * sends each user edit to OrderConfirmV5ViewModel: phone number, balance items, address, coupon,
 * gold ticket and E-coupon picks. The ViewModel's LiveData streams drive the rendering: the
 * address block, carrier, product list, asset usage list, bill lines, total and the submit
 * button's busy look. Submitting first waits for the mobile-bound flag. An unbound user is sent to
 * phone binding, and confirm runs again when binding returns OK. A result with status 4 builds a
 * PayParam and opens the cashier, or the pay-result page when nothing is payable, and then the
 * screen closes.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.address_new.AddressListActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.common.observer.SimpleChangeObserver;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.ecoupon.PickECouponActivity;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.mycoupon.OrderConfirmCouponActivity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayAndOtherOrderData;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.order_new.cashier_v5.PayResultData;
import com.elvelin.framework.order_new.cashier_v5.SinglePayResultActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.OrderAccountEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.shopping_new.order_comfirm.entity.PriceBreakdown;
import com.elvelin.framework.trolley_new.Product;
import com.elvelin.framework.util.LongParser;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 确认订单页面 V5
 * <p>
 * 1. 支持选择地址
 * 2. 支持填写收货人手机号
 * 3. 支持展示承运商
 * 4. 支持展示商品清单
 * 5. 支持分别选择优惠券、金券、E券，并可调整余额使用
 * 6. 支持展示金额明细及合计
 * 7. 提交订单后，应付金额大于零时进入收银台，否则直接展示支付结果
 */
public class OrderConfirmV5Activity extends SuperActivity {
    /**
     * 地址选择
     */
    public static final int REQ_CODE_ADDRESS = 1;
    /**
     * 在确认订单之前的绑定客户手机号
     */
    private static final int REQ_BIND_PHONE_WX_BEFORE_CONFIRMATION = 3;

    /**
     * Fills the default-address badge and the idle submit button; the button switches to
     * inactiveColor while a submission is running and back to this color when it ends.
     */
    public int activeColor = 0xFF2978CC;
    public int inactiveColor = 0xFFB6BDCC;

    /**
     * 调用入口
     */
    public static void start(Context context, OrderConfirmV5ViewModel.OrderConfirmParam param) {
        // The parameter travels under the "data" key, and onCreate casts it back and reads its
        // brandsProducts at once, so it must be present in the intent.
        context.startActivity(new Intent(context, OrderConfirmV5Activity.class).putExtra("data", param));
    }

    @BindView(R.id.container)
    View container;

    @BindView(R.id.normal_order_delivery_layout)
    View normal_order_delivery_layout;

    @BindView(R.id.empty_layout)
    View empty_layout;
    @BindView(R.id.non_empty_layout)
    View non_empty_layout;

    @BindView(R.id.address_layout)
    View address_layout;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.isDefault)
    View isDefault;

    @BindView(R.id.linear_cardPwd)
    View linear_cardPwd;

    @BindView(R.id.receiver)
    TextView receiver;
    @BindView(R.id.carrier)
    TextView carrier;
    @BindView(R.id.info)
    TextView info;

    @BindView(R.id.products)
    ListView products;

    @BindView(R.id.assets_usage)
    ListView assets_usage;

    @BindView(R.id.amounts)
    ListView amounts;
    @BindView(R.id.total)
    TextView total;

    @BindView(R.id.confirm)
    TextView confirm;

    /**
     * Renders the brand and product list that getOrderItems emits.
     */
    OrderConfirmV5ProductsAdapter adapter;

    /**
     * Lists the asset groups and balance items, and reports edits and clicks back to this activity
     * through its outerListener.
     */
    OrderConfirmV5AssetUsageAdapter assetUsageAdapter;

    OrderConfirmV5AmountsAdapter amountsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_order_confirm_v5);
        ButterKnife.bind(this);

        // Each edit is trimmed before it reaches the ViewModel, so leading and trailing spaces
        // typed by the user are never stored as part of the phone number.
        receiver.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.setPhoneNumber(s.toString().trim());
            }
        });

        adapter = new OrderConfirmV5ProductsAdapter();

        // Balance edits go straight to refreshBalanceItem. A group click opens the picker chosen
        // by its type: 1 opens coupons, 2 gold tickets and 4 E-coupons, and any other type does
        // nothing.
        assetUsageAdapter = new OrderConfirmV5AssetUsageAdapter(new OrderConfirmV5AssetUsageAdapter.outerListener() {
            @Override
            public void onBalanceItemChanged(OrderConfirmV5ViewModel.BalanceItem balanceItem) {
                viewModel.refreshBalanceItem(balanceItem);
            }

            @Override
            public void onItemClick(OrderConfirmV5ViewModel.AssetGroup item) {
                if (item.type == 1) {
                    selectCoupon();
                } else if (item.type == 2) {
                    selectGoldTicket();
                } else if (item.type == 4) {
                    selectECoupon();
                }
            }
        });

        amountsAdapter = new OrderConfirmV5AmountsAdapter();

        products.setFocusable(false);
        products.setAdapter(adapter);

        assets_usage.setFocusable(false);
        assets_usage.setAdapter(assetUsageAdapter);

        amounts.setFocusable(false);
        amounts.setAdapter(amountsAdapter);

        {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(activeColor);
            // The radius is half the layout height, which rounds the ends into a pill; the
            // division is integer, so a height of 45 px gives 22.
            gradientDrawable.setCornerRadius(isDefault.getLayoutParams().height / 2);
            isDefault.setBackground(gradientDrawable);
        }

        /**
         * 初始化{@link OrderConfirmV5ViewModel}
         */
        {
            // ViewModelProviders scopes the ViewModel to this activity, but the parameter and
            // brand products are still read from the intent and set again on every onCreate.
            viewModel = ViewModelProviders.of(this).get(OrderConfirmV5ViewModel.class);
            OrderConfirmV5ViewModel.OrderConfirmParam orderConfirmParam = (OrderConfirmV5ViewModel.OrderConfirmParam) getIntent().getSerializableExtra("data");
            viewModel.setOrderParam(orderConfirmParam);
            viewModel.setBrandProducts(orderConfirmParam.brandsProducts);

            // Null info is ignored. Otherwise the card-password layout and the normal delivery
            // layout are shown one at a time, and the info text is filled only in the
            // card-password case.
            viewModel.getConfirmInfo().observe(this, new Observer<OrderConfirmV5ViewModel.OrderConfirmInfo>() {
                @Override
                public void onChanged(@Nullable OrderConfirmV5ViewModel.OrderConfirmInfo orderConfirmInfo) {
                    if (orderConfirmInfo == null) {
                        return;
                    }
                    linear_cardPwd.setVisibility(orderConfirmInfo.isCardPsw ? View.VISIBLE : View.GONE);
                    normal_order_delivery_layout.setVisibility(orderConfirmInfo.isCardPsw ? View.GONE : View.VISIBLE);
                    if (orderConfirmInfo.isCardPsw) {
                        info.setText(getString(R.string.cp_submit_toast, "000-0000-0000"));
                    }
                }
            });

            // 监听地址
            viewModel.getSelectedAddressId().observe(this, new Observer<Long>() {
                @Override
                public void onChanged(@Nullable Long aLong) {
                    // The emitted id itself is not used; the full address comes from the
                    // ViewModel, and a null address switches to the empty layout and clears the
                    // name, address and badge.
                    AddressEntity address = viewModel.getSelectedAddress();

                    if (address != null) {
                        non_empty_layout.setVisibility(View.VISIBLE);
                        empty_layout.setVisibility(View.GONE);

                        // The name line is the receiver name followed by a four-space separator
                        // and the phone as spaced by LoginHelper.spacePhone; an empty mobile
                        // passes an empty string instead.
                        name.setText(StringUtils.obtainBuilder()
                                .append(address.accept_name)
                                .appendWithSeparator("    ", StringUtils.isEmpty(address.mobile) ? "" : LoginHelper.spacePhone(address.mobile))
                                .build());
                        OrderConfirmV5Activity.this.address.setText(address.getCompleteAddress());
                        isDefault.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
                    } else {
                        non_empty_layout.setVisibility(View.GONE);
                        empty_layout.setVisibility(View.VISIBLE);

                        name.setText("");
                        OrderConfirmV5Activity.this.address.setText("");
                        isDefault.setVisibility(View.GONE);
                    }

                    // 延迟刷新一下容器
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            container.invalidate();
                        }
                    }, 100);
                }
            });

            // 监听承运商
            viewModel.getCarrier().observe(this, new SimpleChangeObserver<String>() {
                @Override
                public void onNewValue(@Nullable String s) {
                    carrier.setText(s);
                }
            });

            // 监听商品列表
            viewModel.getOrderItems().observe(this, new Observer<List<BrandCart>>() {
                @Override
                public void onChanged(@Nullable List<BrandCart> brandCarts) {
                    // Each list goes to its adapter exactly as emitted, null included, and the
                    // product, asset and bill adapters decide how to draw it.
                    adapter.setData(brandCarts);
                }
            });

            // 监听可用资源列表
            viewModel.getAccountItems().observe(this, new Observer<List<OrderConfirmV5ViewModel.AccountItem>>() {
                @Override
                public void onChanged(@Nullable List<OrderConfirmV5ViewModel.AccountItem> accountItems) {
                    assetUsageAdapter.setData(accountItems);
                }
            });

            // 监听账单列表
            viewModel.getBillLines().observe(this, new Observer<List<OrderConfirmV5ViewModel.BillLine>>() {
                @Override
                public void onChanged(@Nullable List<OrderConfirmV5ViewModel.BillLine> billLines) {
                    amountsAdapter.setData(billLines);
                }
            });

            // 监听费用汇总
            viewModel.getSummary().observe(this, new Observer<PriceBreakdown>() {
                @Override
                public void onChanged(@Nullable PriceBreakdown summary) {
                    // A null summary clears the total; otherwise the payable amount is formatted
                    // by NumberFormatUtils.formatMoney after a fixed label and currency sign.
                    total.setText(summary != null ? ("合计：¥" + NumberFormatUtils.formatMoney(summary.getPayable())) : "");
                }
            });

            viewModel.getSubmitting().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    // A null value counts as not submitting. While submitting, the button shows a
                    // wait text on inactiveColor; the drawable is rebuilt on every emission so the
                    // radius follows the current height.
                    boolean submitting = aBoolean != null && aBoolean == true;
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(submitting ? inactiveColor : activeColor);
                    gradientDrawable.setCornerRadius(confirm.getLayoutParams().height / 2);
                    confirm.setText(submitting ? "请稍等..." : "提交订单");
                    confirm.setBackground(gradientDrawable);
                }
            });

            // Dispatches on status: 1 closes the screen, 4 treats data as a SubmitEntity and goes
            // on to payment, 10 shows WarnDialog, and 2 toasts data as a string resource id or a
            // literal String. Other statuses and other data types are ignored.
            viewModel.getResults().observe(this, new Observer<ViewState>() {
                @Override
                public void onChanged(@Nullable ViewState viewState) {
                    if (viewState == null) return;

                    if (viewState.status == 1) {
                        OrderConfirmV5Activity.this.finish();
                    } else if (viewState.status == 4) {
                        onOrderConfirmSuccess((SubmitEntity) viewState.data);
                    } else if (viewState.status == 10) {
                        new WarnDialog().show(getSupportFragmentManager(), WarnDialog.class.getName());
                    } else if (viewState.status == 2) {
                        if (viewState.data instanceof Integer) {
                            ToastUtil.showToastRes((Integer) viewState.data);
                        } else if (viewState.data instanceof String) {
                            ToastUtil.showToast((String) viewState.data);
                        }
                    }
                }
            });
        }

        // 监听窗口底部边距，边距变小时刷新余额。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // From API 20 the decor view's insets are watched. lastBottomInset lives in this
            // listener and starts at 0, so balances are refreshed only when the bottom inset
            // shrinks, for example from 800 to 0, and not when it grows or stays the same.
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                int lastBottomInset;

                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    Log.e("windowInsets",insets.getSystemWindowInsetLeft()+"-"+insets.getSystemWindowInsetRight()+"-"+insets.getSystemWindowInsetTop()+"-"+insets.getSystemWindowInsetBottom() );
                    int bottomInset = insets.getSystemWindowInsetBottom();
                    if (bottomInset < lastBottomInset) {
                        // 刷新余额
                        updateBalance();
                    }
                    lastBottomInset = bottomInset;
                    // The insets are still passed to the view's default handling, so the layout
                    // keeps applying them.
                    return v.onApplyWindowInsets(insets);
                }
            });
        }
    }

    /**
     * Asks the asset usage adapter to update its balance rows; the insets listener is its only
     * caller.
     */
    private void updateBalance() {
        assetUsageAdapter.onUpdateBalance();
    }

    /**
     * Builds the payment from the current confirm info and summary. If the info, the data or the
     * payable is null, nothing is opened, but the screen still closes.
     */
    private void onOrderConfirmSuccess(@Nullable SubmitEntity data) {
        // 根据获取的信息，生成 payParam 参数。
        OrderConfirmV5ViewModel.OrderConfirmInfo orderConfirmInfo = viewModel.getConfirmInfo().getValue();
        PriceBreakdown summary = viewModel.getSummary().getValue();
        BigDecimal summaryPayable = summary != null ? summary.getPayable() : null;
        if (orderConfirmInfo != null && data != null && summaryPayable != null) {
            // Card-password orders get 13. Otherwise group goods get 6 with groupBuy and 7 without
            // it, and every other order gets 0; for example isCardPsw false, groupGood true and
            // groupBuy false gives 7.
            int payType = orderConfirmInfo.isCardPsw ? 13 :
                    (orderConfirmInfo.orderConfirmParam.groupGood ? (orderConfirmInfo.orderConfirmParam.groupBuy ? 6 : 7)
                            : 0);

            // The payable enters PayParam as a double converted from the BigDecimal, and it is
            // paired with the topic and brand products kept in the ViewModel's orderParam.
            PayParam payParam = new PayParam(payType, data.orderId, data.orderNo, data.pay_orderId, summaryPayable.doubleValue(), data.isrms,
                    viewModel.orderParam.topic, viewModel.orderParam.brandsProducts);
            // A payable strictly above zero opens the cashier. Zero or less skips payment and
            // shows the single pay result, built from the summary total with state 3.
            if (summaryPayable.compareTo(BigDecimal.ZERO) > 0) {
                CashierV5Activity.pay(this, payParam);
            } else {
                SinglePayResultActivity.show(this, payParam, new PayAndOtherOrderData(new PayResultData(summary.getTotal().toString(), 3), null), 0);
            }

            // Reads the first product of the first brand, so brandsProducts and its first
            // cartProducts must not be empty here.
            eventOfOrderConfirm(viewModel.orderParam.brandsProducts.get(0).cartProducts.get(0).product, summaryPayable);
        }

        finish();
    }

    /**
     * 选择地址
     */
    @OnClick({R.id.address_layout, R.id.empty_layout})
    public void address() {
        // A null selected id is sent as 0; the chosen id comes back through onActivityResult under
        // REQ_CODE_ADDRESS.
        Long selectedAddressId = viewModel.getSelectedAddressId().getValue();
        AddressListActivity.start(this, selectedAddressId == null ? 0L : selectedAddressId, true, REQ_CODE_ADDRESS);
    }

    /**
     * 选择优惠券
     */
    public void selectCoupon() {
        // Opens the picker only when both the account entity and the confirm info are loaded, and
        // otherwise the click does nothing. The current coupon id goes through
        // LongParser.parseLongSafe, or 0 when no coupon is selected, and the result returns under
        // 601.
        OrderAccountEntity orderAccountEntity = viewModel.getAccountEntity().getValue();
        MyCouponEntity selectedCoupon = viewModel.getSelectedCoupon().getValue();
        OrderConfirmV5ViewModel.OrderConfirmInfo orderConfirmInfo = viewModel.getConfirmInfo().getValue();
        if (orderAccountEntity != null && orderConfirmInfo != null) {
            Intent intent = new Intent(this, OrderConfirmCouponActivity.class);
            intent.putExtra("totalPrice", orderConfirmInfo.totalProductsAmount.toString());
            intent.putExtra("coupon_id", selectedCoupon == null ? 0L : LongParser.parseLongSafe(selectedCoupon.Id));
            intent.putExtra("product_list", orderConfirmInfo.productIdsWithoutGift);//商品集合
            intent.putExtra("vendors_amount", orderConfirmInfo.vendorAmountsWithoutGift);
            intent.putExtra("coupons_count", orderAccountEntity.coupons_count);
            intent.putExtra("coupons_no_count", orderAccountEntity.coupons_no_count);
            startActivityForResult(intent, 601);
        }
    }

    /**
     * 选择金券
     */
    public void selectGoldTicket() {
        Intent intent = new Intent(this, PickGoldTicketActivity.class);
        // The current selection, which may be null, is cast to Serializable so the picker can
        // start from it; a non-null list must implement Serializable or the cast throws. The
        // result returns under 801.
        intent.putExtra("list", (Serializable) viewModel.getSelectedGoldTickets().getValue());
        startActivityForResult(intent, 801);
    }

    /**
     * 选择 E券
     */
    public void selectECoupon() {
        Intent intent = new Intent(this, PickECouponActivity.class);
        // Same contract as the gold ticket picker: the selected list must be null or Serializable,
        // and the result returns under 1001.
        intent.putExtra("list", (Serializable) viewModel.getSelectedECoupons().getValue());
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Address and phone-binding results count only with RESULT_OK. Coupon, gold ticket and
        // E-coupon results ignore resultCode and need only a non-null intent, and a missing extra
        // reaches the ViewModel as null.
        if (requestCode == REQ_CODE_ADDRESS && resultCode == RESULT_OK) {
            viewModel.setSelectedAddressId(data.getLongExtra("data", 0L));
        } else if (requestCode == 601 && data != null) {
            MyCouponEntity mCouponEntity = (MyCouponEntity) data.getSerializableExtra("CouponEntity");
            viewModel.setSelectedCoupon(mCouponEntity);

        } else if (requestCode == 801 && data != null) {
            // The extra is cast to a raw List, and its elements are not checked here before
            // applyGoldTickets receives them.
            List goldTickets = (List) data.getSerializableExtra("list");
            viewModel.applyGoldTickets(goldTickets);
        } else if (requestCode == 1001 && data != null) {
            List eCoupons = (List) data.getSerializableExtra("list");
            viewModel.applyECoupons(eCoupons);
        } else if (requestCode == REQ_BIND_PHONE_WX_BEFORE_CONFIRMATION && resultCode == RESULT_OK) {
            // A successful phone binding re-enters confirm, which checks the bound flag again
            // before submitting.
            confirm();
        }
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    /**
     * 提交订单
     */
    @OnClick(R.id.confirm)
    public void confirm() {
        // The observer removes itself on the first non-null value, so each click leads to at most
        // one binding check, while null values are skipped until a real flag arrives.
        final LiveData<Boolean> isBind = UserSessionHelper.isMobileBoundLiveData();
        isBind.observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean == null) return;
                isBind.removeObserver(this);
                if (!aBoolean) {
                    LoginHelper.startBindPhone(OrderConfirmV5Activity.this, REQ_BIND_PHONE_WX_BEFORE_CONFIRMATION);
                } else {
                    doConfirm();
                }
            }
        });
    }

    /**
     * The result of the submission does not return here; it arrives through getResults, which the
     * observer set up in onCreate handles.
     */
    private void doConfirm() {
        viewModel.submitOrder();
    }

    public void eventOfOrderConfirm(Product product, BigDecimal realPayMoney) {
    }

    /**
     * Assigned in onCreate; the adapter listeners, the receiver watcher, the clicks and
     * onOrderConfirmSuccess all read it later.
     */
    OrderConfirmV5ViewModel viewModel;
}
