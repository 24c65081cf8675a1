/*
 * Renders an order confirmation screen from the view model that the host OrderConfirmActivity
 * owns. LiveData sources, alone or combined through LD and LD2, drive update methods that rewrite
 * one section of the bound layout each: address, per-vendor product cards, shop and delivery,
 * price rows, discount entries, installment options and the confirm button. The view model is
 * fetched in onActivityCreated, after ButterKnife has bound the views in onViewCreated, so every
 * observer writes to bound views. User input flows back either as view model setters (balance
 * checkbox, typed phone number) or as calls into the host activity that open pickers or submit the
 * order.
 */
package com.elvelin.framework.shopping_new.order_comfirm.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.common.observer.SimpleChangeObserver;
import com.elvelin.framework.common.SimpleTextWatcher;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pickshopping.adapter.SubmitItemAdapter;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.SubmitGoodsActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.CouponEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.OrderAccountEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfo;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.response.CouponResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.bean.response.CardPswOrderConfigRes;
import com.elvelin.framework.shopping_new.order_comfirm.entity.DeliveryType;
import com.elvelin.framework.shopping_new.order_comfirm.entity.OrderCart;
import com.elvelin.framework.shopping_new.order_comfirm.entity.PriceBreakdown;
import com.elvelin.framework.shopping_new.order_comfirm.viewmodel.OrderConfirmViewModel;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.shopping_new.util.LD2;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Must be attached to an OrderConfirmActivity, since several methods cast getActivity() to it
 * without checking and any other host throws ClassCastException.
 */
public class OrderConfirmFragment extends Fragment {

    /**
     * Shared with the host activity rather than created here; it is null until onActivityCreated
     * assigns it, so no update method may run before then.
     */
    private OrderConfirmViewModel viewModel;

    @BindView(R.id.container)
    View container;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.confirm)
    TextView confirm;

    @BindView(R.id.empty)
    View empty;
    @BindView(R.id.address_layout)
    View address_layout;
    @BindView(R.id.address)
    TextView address;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.phone)
    TextView phone;

    @BindView(R.id.shops_layout)
    ViewGroup shops_layout;


    /**
     * Formats the monetary amounts shown here with exactly two decimals, e.g. 12.5 becomes "12.50"
     * and 3 becomes "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @BindView(R.id.products_price)
    TextView products_price;
    @BindView(R.id.postage_amount)
    TextView postage_amount;
    @BindView(R.id.coupon_amount)
    TextView coupon_amount;
    @BindView(R.id.balance_amount)
    TextView balance_amount;
    @BindView(R.id.gold_ticket_amount)
    TextView gold_ticket_amount;
    @BindView(R.id.ecoupon_amount)
    TextView ecoupon_amount;
    @BindView(R.id.pay_price)
    TextView pay_price;

    /**
     * These four rows get their click listeners replaced by updateDiscountView on every call, or
     * cleared when the section is disabled.
     */
    @BindView(R.id.coupon_layout)
    ViewGroup coupon_layout;
    @BindView(R.id.balance_layout)
    ViewGroup balance_layout;
    @BindView(R.id.gold_ticket_layout)
    ViewGroup gold_ticket_layout;
    @BindView(R.id.ecoupon_layout)
    ViewGroup ecoupon_layout;

    @BindView(R.id.coupon_info)
    TextView coupon_info;
    @BindView(R.id.balance_info)
    TextView balance_info;
    @BindView(R.id.balance_cb)
    CheckBox balance_cb;

    @BindView(R.id.gold_ticket_info)
    TextView gold_ticket_info;
    @BindView(R.id.ecoupon_info)
    TextView ecoupon_info;

    @BindView(R.id.balance_tv)
    TextView balance_tv;

    @BindView(R.id.coupon_usage)
    TextView coupon_usage;
    @BindView(R.id.gold_ticket_usage)
    TextView gold_ticket_usage;
    @BindView(R.id.ecoupon_usage)
    TextView ecoupon_usage;

    @BindView(R.id.stage_v3_layout)
    View stage_v3_layout;
    @BindView(R.id.stage_v3_name_layout)
    ViewGroup stage_v3_name_layout;
    @BindView(R.id.stage_v3_name)
    TextView stage_v3_name;
    @BindView(R.id.stage_v3_info_layout)
    ViewGroup stage_v3_info_layout;
    @BindView(R.id.stage_v3_info)
    TextView stage_v3_info;
    @BindView(R.id.stage_v3_ico)
    ImageView stage_v3_ico;
    @BindView(R.id.stage_v3_container)
    ViewGroup stage_v3_container;

    @BindView(R.id.delivery)
    TextView delivery;

    @BindView(R.id.shop_name)
    TextView shop_name;
    @BindView(R.id.shop_info)
    TextView shop_info;
    @BindView(R.id.shop_address)
    TextView shop_address;

    @BindView(R.id.delivery_address)
    TextView delivery_address;
    @BindView(R.id.carrier)
    TextView carrier;


    @BindView(R.id.groupon_play_layout)
    View groupon_play_layout;

    @BindView(R.id.delivery_layout)
    View delivery_layout;
    @BindView(R.id.shop_layout)
    View shop_layout;


    /**
     * Exactly one of the two receiver layouts is visible, chosen by hasVendor23 in
     * initReceiverAndGrouponLayout.
     */
    @BindView(R.id.receiver_layout_1)
    View receiver_layout_1;

    @BindView(R.id.receiver_layout_2)
    View receiver_layout_2;
    @BindView(R.id.info)
    TextView infoTv;
    /**
     * Its trimmed text is pushed to the view model on each edit, but the watcher is only attached
     * when the second receiver layout is in use.
     */
    @BindView(R.id.receiver)
    EditText receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers; this runs before onActivityCreated,
        // where the observers that write to these views are registered.
        ButterKnife.bind(this, view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ui_order_confirm, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException unless the host is OrderConfirmActivity; it has to come before
        // every observer below, since they all read viewModel.
        viewModel = ((OrderConfirmActivity) getActivity()).getViewModel();

        // Unlike the sections below, this one is not driven by LiveData, so it reflects the cart
        // parameters as they are at this point.
        initReceiverAndGrouponLayout();

        // Carrier
        viewModel.getPhoneLocation().observe(this, new SimpleChangeObserver<String>() {
            @Override
            public void onNewValue(@Nullable String value) {
                carrier.setText(value);
            }
        });

        // Address
        viewModel.getAddress().observe(this, new Observer<AddressEntity>() {
            @Override
            public void onChanged(@Nullable AddressEntity address) {
                updateAddressView(address);
            }
        });

        // Products
        viewModel.getTrolleyItems().observe(this, new Observer<List<TrolleyV2Entity>>() {
            @Override
            public void onChanged(@Nullable List<TrolleyV2Entity> trolleyItems) {
                updateProductsView(trolleyItems);
            }
        });

        // Shops
        LD2.combine(
                viewModel.getNearbyShops(),
                viewModel.getSelectedShop(),
                viewModel.getDeliveryType(),
                this,
                new LD2.TripleSourceCombiner<ShopsInSameCityResponse.Data, ShopsInSameCityResponse.Shop, DeliveryType>() {
                    @Override
                    public void onCombined(@Nullable ShopsInSameCityResponse.Data nearbyShops, @Nullable ShopsInSameCityResponse.Shop selectedShop, @Nullable DeliveryType deliveryType) {
                        // The three arguments arrive in the order the sources were passed: nearby
                        // shops, selected shop, delivery type.
                        updateShopsView(nearbyShops, selectedShop, deliveryType);
                    }
                });

        // Amount
        viewModel.getOrderSummary().observe(this, new Observer<PriceBreakdown>() {
            @Override
            public void onChanged(@Nullable PriceBreakdown details) {
                // Feeds the price rows only; the usage and stage sections observe the same summary
                // through their own combinations.
                updataAmountView(details);
            }
        });

        // Discount
        LD2.combine(
                viewModel.getAccountInfo(),
                viewModel.getMaxCoupon(),
                viewModel.getCardPswConfig(),
                viewModel.getShopMissing(),
                this,
                new LD2.QuadSourceCombiner<OrderAccountEntity, CouponResponse.MaxCoupon, CardPswOrderConfigRes.Data, Boolean>() {
                    @Override
                    public void onCombined(@Nullable OrderAccountEntity userAccount, @Nullable CouponResponse.MaxCoupon maxCoupon, @Nullable CardPswOrderConfigRes.Data configData, @Nullable Boolean isShopFound) {
                        // isShopFound carries the value of getShopMissing; when it is null or
                        // false, updateDiscountView blanks every discount entry.
                        updateDiscountView(userAccount, maxCoupon, configData, isShopFound);
                    }
                });

        // Usage
        LD.observeTriple(
                viewModel.getAccountInfo(),

                viewModel.getOrderSummary(),
                viewModel.getShopMissing(),
                this,
                new LD.OnChanged3() {
                    @Override
                    public void onChanged(@Nullable Object userAccount, @Nullable Object priceBreakDown, @Nullable Object useBalance) {
                        // LD.OnChanged3 hands over untyped values, so these casts rely on the
                        // sources staying in this order: account info, order summary, shop-missing
                        // flag; reordering them fails with ClassCastException once non-null values
                        // arrive.
                        updateUsageView((OrderAccountEntity) userAccount, (PriceBreakdown) priceBreakDown, (Boolean) useBalance);
                    }
                });


        // Balance CB
        viewModel.getUseBalance().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean useBalance) {
                // A null value leaves the box unchecked; this only mirrors the view model, and the
                // click listener set in updateDiscountView writes user changes back.
                balance_cb.setChecked(useBalance == null ? false : useBalance);
            }
        });

        // Stage
        LD.observeQuadruple(
                viewModel.getYnhCoupons(),
                viewModel.getStageInfo(),
                viewModel.getOrderSummary(),
                viewModel.getShopMissing(),
                this,
                new LD.OnChanged4() {
                    @Override
                    public void onChanged(@Nullable Object yNHCoupons, @Nullable Object stageInfo, @Nullable Object priceBreakDown, @Nullable Object isShopMissing) {
                        // The same ordering rule applies: coupons, stage info, order summary and
                        // shop-missing flag must match these casts one to one.
                        updateStageView((YNHCouponsResponse.Data) yNHCoupons, (StageInfo) stageInfo, (PriceBreakdown) priceBreakDown, (Boolean) isShopMissing);
                    }
                }

        );

        // Confirm
        LD2.combine(
                viewModel.getSubmitting(),
                viewModel.getPricesMissing(),
                viewModel.getFreightLoading(),
                viewModel.getPaymentLocked(),
                this,
                new LD2.QuadSourceCombiner<Boolean, Boolean, Boolean, Boolean>() {
                    @Override
                    public void onCombined(@Nullable Boolean submitting, @Nullable Boolean pricesMissing, @Nullable Boolean freightLoading, @Nullable Boolean paymentLocked) {
                        // A change in any of the four sources re-evaluates the confirm button
                        // state.
                        updateConfirmView(submitting, pricesMissing, freightLoading, paymentLocked);
                    }
                });
    }

    /**
     * Picks the receiver layout and the groupon_play_layout visibility from the cart parameters;
     * it runs once from onActivityCreated, so later parameter changes don't reach these views.
     */
    private void initReceiverAndGrouponLayout() {
        OrderCart orderCart = viewModel.getParams();
        OrderCart.CartSummary summary = orderCart.buildSummary();

        // The two layouts are mutually exclusive, so exactly one is visible for either value of
        // hasVendor23.
        receiver_layout_1.setVisibility(summary.hasVendor23 ? View.GONE : View.VISIBLE);
        receiver_layout_2.setVisibility(summary.hasVendor23 ? View.VISIBLE : View.GONE);

        if (summary.hasVendor23) {
            infoTv.setText(String.format(getString(R.string.cp_submit_toast), "0000-00000000"));

            // Every edit, including clearing the field, sends the trimmed text, so the view model
            // tracks the current field content rather than just the final value.
            receiver.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    viewModel.setPhoneNumber(s.toString().trim());
                }
            });
        }
        
        // Visible only when both isCouponUsed and isPointsUsed are set; updateProductsView uses
        // the same pair to decide which prices apply.
        groupon_play_layout.setVisibility(orderCart.isCouponUsed && orderCart.isPointsUsed ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the four flags onto three states: waiting (progress shown, confirm hidden, gray
     * background), submitting (progress on the fixed colored background) and ready (confirm
     * shown).
     */
    private void updateConfirmView(@Nullable Boolean submitting, Boolean pricesMissing, Boolean freightLoading, Boolean paymentLocked) {

        // Null flags count as false, except submitting: a null there keeps the screen waiting, so
        // the button only appears after the view model has emitted false for it. For example,
        // submitting false with freightLoading true still waits.
        boolean missingPrices = pricesMissing == null ? false : pricesMissing;
        boolean loadingFreight = freightLoading == null ? false : freightLoading;
        boolean isPaymentLocked = paymentLocked == null ? false : paymentLocked;
        if (submitting == null || missingPrices || loadingFreight || isPaymentLocked) {
            progress.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
            container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_custom));
        } else {
            if (submitting) {
                progress.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.GONE);
                container.setBackgroundColor(0xFF0090ff);
            } else {
                progress.setVisibility(View.GONE);
                confirm.setVisibility(View.VISIBLE);
                container.setBackgroundColor(0xFF0090ff);
            }
        }
    }

    /**
     * Sets the status text and arrow on the coupon, gold ticket and ecoupon rows. With the flag
     * off, all three read as unavailable with no arrow; with it on, each row shows the discount
     * already applied, or else "use" or "unavailable" depending on the account's count of that
     * item.
     */
    private void updateUsageView(@Nullable OrderAccountEntity userAccount, @Nullable PriceBreakdown priceBreakDown, @Nullable Boolean useBalance) {
        // This flag is the value of getShopMissing, passed through the observer in
        // onActivityCreated; null counts as false.
        boolean useBalanceFlag = useBalance == null ? false : useBalance;
        boolean hasCouponAvailable = userAccount != null && userAccount.coupons_count > 0;
        boolean hasGoldTicketAvailable = userAccount != null && userAccount.gold_count > 0;
        boolean hasEcouponAvailable = userAccount != null && userAccount.elccopon_count > 0;

        // An arrow is drawn only when the flag is on and the account holds at least one item of
        // that kind; e.g. gold_count 0 leaves the gold ticket row without an arrow even with the
        // flag on.
        boolean hasCouponSelected = useBalanceFlag && hasCouponAvailable;
        boolean hasGoldTicketSelected = useBalanceFlag && hasGoldTicketAvailable;
        boolean hasEcouponSelected = useBalanceFlag && hasEcouponAvailable;

        int couponUsageRes = R.string.order_submit_coupon_unavailable;
        int goldTicketUsageRes = R.string.order_submit_coupon_unavailable;
        int ecouponUsageRes = R.string.order_submit_coupon_unavailable;

        if (useBalanceFlag) {
            // A positive discount takes precedence over availability, e.g. voucherDiscount 5 shows
            // the used-amount string with "5.00"; a zero or negative discount falls back to the
            // count check.
            if (priceBreakDown != null && priceBreakDown.voucherDiscount.compareTo(BigDecimal.ZERO) > 0) {
                coupon_usage.setText(getString(R.string.submit_v2_middle_coupon_used, df.format(priceBreakDown.voucherDiscount)));
            } else {
                coupon_usage.setText(getString(hasCouponAvailable ? R.string.order_submit_coupon_use : R.string.order_submit_coupon_unavailable));
            }

            // Gold ticket reads freightDiscount here, and the ecoupon row below reads
            // pointsDiscount, each with the same positive-amount rule.
            if (priceBreakDown != null && priceBreakDown.freightDiscount.compareTo(BigDecimal.ZERO) > 0) {
                gold_ticket_usage.setText(getString(R.string.submit_v2_middle_gold_used, df.format(priceBreakDown.freightDiscount)));
            } else {
                gold_ticket_usage.setText(getString(hasGoldTicketAvailable ? R.string.order_submit_coupon_use : R.string.order_submit_coupon_unavailable));
            }

            if (priceBreakDown != null && priceBreakDown.pointsDiscount.compareTo(BigDecimal.ZERO) > 0) {
                ecoupon_usage.setText(getString(R.string.submit_v2_middle_gold_used, df.format(priceBreakDown.pointsDiscount)));
            } else {
                ecoupon_usage.setText(getString(hasEcouponAvailable ? R.string.order_submit_ecoupon_use : R.string.order_submit_coupon_unavailable));
            }
        } else {
            coupon_usage.setText(getString(couponUsageRes));
            gold_ticket_usage.setText(getString(goldTicketUsageRes));
            ecoupon_usage.setText(getString(ecouponUsageRes));
        }

        // A drawable id of 0 clears that side, so each call either adds or removes the arrow to
        // match the current state.
        coupon_usage.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasCouponSelected ? R.drawable.more_1 : 0, 0);
        gold_ticket_usage.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasGoldTicketSelected ? R.drawable.more_1 : 0, 0);
        ecoupon_usage.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasEcouponSelected ? R.drawable.more_1 : 0, 0);
    }

    /**
     * Same logic for the coupon row alone, keyed on a chosen CouponEntity: with the flag on, a
     * non-null entity shows its amount, otherwise availability decides; the arrow shows when the
     * flag is on and either an entity is given or coupons remain.
     */
    private void updateCouponUsageView(@Nullable OrderAccountEntity userAccount, @Nullable CouponEntity couponEntity, @Nullable Boolean useBalance) {
        boolean useBalanceFlag = useBalance == null ? false : useBalance;
        boolean hasCouponAvailable = userAccount != null && userAccount.coupons_count > 0;
        boolean hasCouponSelected = useBalanceFlag && (couponEntity != null || hasCouponAvailable);
        int couponUsageRes = R.string.order_submit_coupon_unavailable;

        if (useBalanceFlag) {
            if (couponEntity != null) {
                coupon_usage.setText(getString(R.string.submit_v2_middle_coupon_used, df.format(couponEntity.amount)));
            } else {
                coupon_usage.setText(getString(hasCouponAvailable ? R.string.order_submit_coupon_use : R.string.order_submit_coupon_unavailable));
            }
        } else {
            coupon_usage.setText(getString(couponUsageRes));
        }

        coupon_usage.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasCouponSelected ? R.drawable.more_1 : 0, 0);
    }

    /**
     * Fills text, color and click behavior of the coupon, balance, gold ticket and ecoupon entries
     * when the flag is true, and blanks them otherwise. Listeners are recreated on each call and
     * capture that call's counts, so a tap acts on the most recent emission.
     */
    private void updateDiscountView(@Nullable OrderAccountEntity userAccount, @Nullable CouponResponse.MaxCoupon maxCoupon, @Nullable CardPswOrderConfigRes.Data configData, @Nullable Boolean isShopFound) {
        // The flag is the value of getShopMissing; null counts as false and takes the blanking
        // branch.
        boolean useBalanceFlag = isShopFound == null ? false : isShopFound;

        if (useBalanceFlag) {
            int couponCount = userAccount == null ? 0 : userAccount.coupons_count;

            // Without a usable max coupon the text shows the coupon count, dark for one or more
            // and gray at zero; a usable max coupon replaces it with a fixed string in dark text.
            if (maxCoupon == null || !maxCoupon.isUsable()) {
                coupon_info.setText(getString(R.string.submit_v2_middle_coupon_useful, String.valueOf(couponCount)));
                coupon_info.setTextColor(couponCount > 0 ? 0xFF1d1d1d : 0xFF989898);
            } else {
                coupon_info.setText(getString(R.string.couponcenter_max));
                coupon_info.setTextColor(0xFF1d1d1d);
            }

            // Copied to a final local so the anonymous listener can capture it; a tap with zero
            // coupons does nothing.
            final int couponCountFinal = couponCount;
            coupon_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (couponCountFinal > 0) {
                        ((OrderConfirmActivity) getActivity()).selectCoupon();
                    }
                }
            });


            // A null account shows "0.00", hides the checkbox and shows balance_tv in its place;
            // e.g. new_balance 12.3 shows "12.30" with the checkbox visible instead.
            double newBalance = userAccount == null ? 0 : userAccount.new_balance;
            balance_info.setText(getString(R.string.submit_v2_middle_balance_useful, df.format(newBalance)));
            boolean balanceAvailable = userAccount != null && userAccount.new_balance > 0;
            balance_info.setTextColor(balanceAvailable ? 0xFF1d1d1d : 0xFF989898);
            balance_cb.setVisibility(balanceAvailable ? View.VISIBLE : View.GONE);
            // Writes the checked state to the view model on each tap; the getUseBalance observer
            // mirrors the view model's value back onto the checkbox.
            balance_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.setUseBalance(balance_cb.isChecked());
                }
            });
            balance_tv.setVisibility(balanceAvailable ? View.GONE : View.VISIBLE);


            // With a non-empty max_goldstamp_amount the text becomes template, comma, label, that
            // amount and a unit string; the amount is appended as given, not passed through df.
            String goldTicketTemp = getString(R.string.submit_v2_middle_gold_useful, String.valueOf(userAccount == null ? 0 : userAccount.gold_count));
            String goldTicketDesc;
            if (configData == null || TextUtils.isEmpty(configData.max_goldstamp_amount)) {
                goldTicketDesc = goldTicketTemp;
            } else {
                goldTicketDesc = goldTicketTemp + "," + getString(R.string.submit_middle_gold) + configData.max_goldstamp_amount+getString(R.string.bountytask_part_yuan);
            }
            gold_ticket_info.setText(goldTicketDesc);
            // Gray and inert (the listener ignores taps) when the account is null or holds no gold
            // tickets.
            final boolean gold_ticket_layoutClickable = userAccount != null && userAccount.gold_count > 0;
            gold_ticket_info.setTextColor(gold_ticket_layoutClickable ? 0xFF1d1d1d : 0xFF989898);
            gold_ticket_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gold_ticket_layoutClickable) {

                        ((OrderConfirmActivity) getActivity()).selectGoldTicket();
                    }
                }
            });


            // Built the same way as the gold ticket entry, using elccopon_count and
            // max_ecoupon_amount.
            String ecouponTemp = getString(R.string.submit_v2_middle_ecoupon_useful, String.valueOf(userAccount == null ? 0 : userAccount.elccopon_count));
            String ecouponDesc;
            if (configData == null || TextUtils.isEmpty(configData.max_ecoupon_amount)) {
                ecouponDesc = ecouponTemp;
            } else {
                ecouponDesc = ecouponTemp + "," + getString(R.string.submit_middle_gold) + configData.max_ecoupon_amount+getString(R.string.bountytask_part_yuan);
            }
            ecoupon_info.setText(ecouponDesc);
            final boolean ecouponClickable = userAccount != null && userAccount.elccopon_count > 0;
            ecoupon_info.setTextColor(ecouponClickable ? 0xFF1d1d1d : 0xFF989898);
            ecoupon_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ecouponClickable) {

                        ((OrderConfirmActivity) getActivity()).selectECoupon();
                    }
                }
            });
        } else {
            // Clears the four texts and detaches the four layout listeners so those rows stop
            // reacting to taps while the flag is off.
            coupon_info.setText("");
            balance_info.setText("");
            gold_ticket_info.setText("");
            ecoupon_info.setText("");

            coupon_layout.setOnClickListener(null);
            balance_layout.setOnClickListener(null);
            gold_ticket_layout.setOnClickListener(null);
            ecoupon_layout.setOnClickListener(null);
        }
    }

    /**
     * Writes each price row with a sign and currency prefix: basePrice, surcharge,
     * voucherDiscount, couponDiscount on the balance row, freightDiscount and pointsDiscount, then
     * getPayable() as the total; e.g. basePrice 99 shows "+¥99.00". A null summary resets every
     * row to zero.
     */
    private void updataAmountView(@Nullable PriceBreakdown details) {
        if (details != null) {
            products_price.setText("+¥" + df.format(details.basePrice));
            postage_amount.setText("+¥" + df.format(details.surcharge));
            coupon_amount.setText("-¥" + df.format(details.voucherDiscount));
            balance_amount.setText("-¥" + df.format(details.couponDiscount));
            gold_ticket_amount.setText("-¥" + df.format(details.freightDiscount));
            ecoupon_amount.setText("-¥" + df.format(details.pointsDiscount));

            pay_price.setText("¥" + df.format(details.getPayable()));
        } else {
            products_price.setText("+¥0.00");
            postage_amount.setText("+¥0.00");
            coupon_amount.setText("-¥0.00");
            balance_amount.setText("-¥0.00");
            gold_ticket_amount.setText("-¥0.00");
            ecoupon_amount.setText("-¥0.00");
            pay_price.setText("¥0.00");
        }
    }

    /**
     * Rebuilds one card per trolley entry with vendor header, optional vendor info and remark
     * areas, a total line, and either a detailed row for a single product or a horizontal list for
     * several.
     */
    private void updateProductsView(@Nullable List<TrolleyV2Entity> trolleyItems) {
        // Cleared first so each emission replaces the cards instead of appending to them; a null
        // or empty list leaves the section empty.
        shops_layout.removeAllViews();

        if (trolleyItems != null && trolleyItems.size() != 0) {
            // payMode and isCoupon choose which prices getProductsPriceAndCount and
            // getProductPrice return; isCoupon uses the same flag pair as the groupon_play_layout
            // visibility.
            int payMode = viewModel.getParams().payMode;
            boolean isCoupon = viewModel.getParams().isCouponUsed && viewModel.getParams().isPointsUsed;

            boolean isPlatformOrder = viewModel.getParams().isPlatformOrder;

            LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < trolleyItems.size(); i++) {
                final TrolleyV2Entity trolleyItem = trolleyItems.get(i);
                // first is the card's price total and second its item count, both shown in the
                // total line below.
                Pair<BigDecimal, Integer> datePair = trolleyItem.getProductsPriceAndCount(payMode, isCoupon);

                View shopItem = inflater.inflate(R.layout.ui_order_confirm_shop, shops_layout, false);

                SimpleDraweeView logo = (SimpleDraweeView) shopItem.findViewById(R.id.logo);
                ImageLoader2.loadImage(logo, trolleyItem.PostageInfo.vendor_logo);

                TextView name = (TextView) shopItem.findViewById(R.id.name);
                name.setText(trolleyItem.PostageInfo.vendor_name);

                // 商户信息
                shopItem.findViewById(R.id.vendor_info).setVisibility(trolleyItem.isFromPlatform() ? View.GONE : View.VISIBLE);
                // 备注
                ViewGroup remarkLayout = (ViewGroup) shopItem.findViewById(R.id.remarkLayout);
                // Reads the first product, so ProductCartInfo must be non-empty; the remark area
                // shows only when that product's goods_type is not 1 and vendor_id is present.
                boolean hasRemarkInfo = trolleyItem.ProductCartInfo.get(0).goods_type != 1 && !StringUtils.isEmpty(trolleyItem.PostageInfo.vendor_id);
                remarkLayout.setVisibility(hasRemarkInfo ? View.VISIBLE : View.GONE);

                TextView total = (TextView) shopItem.findViewById(R.id.total);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(getString(R.string.submit_v2_item_total, String.valueOf(datePair.second)))
                        .append("¥")
                        .append(df.format(datePair.first));
                // Colors from the first '¥' to the end, i.e. only the price part, e.g. "<count
                // text>¥25.00" gets the color on "¥25.00".
                ssb.setSpan(new ForegroundColorSpan(0xFF0090ff), ssb.toString().indexOf('¥'), ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                total.setText(ssb);


                ViewGroup products_layout = (ViewGroup) shopItem.findViewById(R.id.products_layout);
                View item;
                // Exactly one product gets a detailed row; any other count gets the compact
                // horizontal list with a count and a link to the full list.
                if (trolleyItem.ProductCartInfo.size() == 1) {
                    final ProductCartInfoEntity product = trolleyItem.ProductCartInfo.get(0);
                    item = inflater.inflate(R.layout.ui_order_confirm_product, products_layout, false);

                    SimpleDraweeView img = (SimpleDraweeView) item.findViewById(R.id.img);
                    ImageLoader2.loadImage(img, product.img);

                    TextView nameText = (TextView) item.findViewById(R.id.name);
                    nameText.setText(product.name);

                    TextView num = (TextView) item.findViewById(R.id.num);
                    num.setText("X" + product.number);

                    TextView spec = (TextView) item.findViewById(R.id.spec);
                    // Gifts get a generated description, while a non-gift product without
                    // spec_array leaves the spec view with the layout's default text.
                    if (product.isGift() || TextUtils.isEmpty(product.spec_array)) {
                        if (product.isGift()) {
                            // Builds 满{amount}元, puts lable_name in front when present or a fixed
                            // phrase after it otherwise, then appends 赠品; e.g. meetAmount 100 with
                            // no label gives "满100.00元所兑换赠品".
                            StringBuilder s = new StringBuilder();
                            s.append("满");
                            s.append(df.format(product.meetAmount));
                            s.append("元");
                            if (!TextUtils.isEmpty(product.lable_name)){
                                s.insert(0,product.lable_name);
                            }else{
                                s.append("所兑换");
                            }
                            s.append("赠品");
                            spec.setText(s);
                        }

                    } else {
                        // spec_array holds JSON for a list of SpecEntity; the values are joined
                        // with a five-character separator, e.g. Red and XL give "Red  |  XL".
                        List<SpecEntity> specList = (List<SpecEntity>) GsonUtils.fromJson2(product.spec_array, new TypeToken<List<SpecEntity>>() {}.getType());
                        StringBuilder s = new StringBuilder();
                        if (specList != null) {
                            for (SpecEntity it : specList) {
                                s.append(it.value);
                                s.append("  |  ");
                            }
                        }
                        // Removes the trailing separator, which is exactly five characters; a null
                        // or empty list leaves the builder empty and skips this.
                        if (s.length() > 0) {
                            s.delete(s.length() - 5, s.length());
                        }
                        spec.setText(s.toString());
                    }

                    TextView price = (TextView) item.findViewById(R.id.price);
                    // The unit price also depends on whether the trolley entry comes from the
                    // platform.
                    price.setText("¥" + df.format(product.getProductPrice(payMode, isCoupon, trolleyItem.isFromPlatform())));

                    ViewGroup label_layout = (ViewGroup) item.findViewById(R.id.label_layout);
                    label_layout.removeAllViews();
                    List<View> labels = new ArrayList<>();
                    // Adds a label only when pay_type holds exactly one entry equal to "44"; a
                    // longer list never triggers it.
                    if (product.pay_type != null && product.pay_type.size() == 1 && String.valueOf(44).equals(product.pay_type.get(0))) {
                        TextView label = (TextView) inflater.inflate(R.layout.ui_good_detail_label_item, null);
                        label.setText("由你花专享");
                        labels.add(label);
                    }
                    if (product.is_xg == 1) {
                        TextView label = (TextView) inflater.inflate(R.layout.ui_good_detail_label_item, null);
                        label.setText(getString(R.string.trolley_v2_sub_item_restriction, String.valueOf(product.xgnum)));
                        labels.add(label);
                    }
                    List<ProductCartInfoEntity.GoodsLabel> goods_lable = product.goods_lable;
                    if (goods_lable != null && goods_lable.size() > 0) {
                        for (ProductCartInfoEntity.GoodsLabel it : goods_lable) {
                            TextView label = (TextView) inflater.inflate(R.layout.ui_good_detail_label_item, null);
                            label.setText(it.lable_name);
                            labels.add(label);
                        }
                    }
                    // All labels share one inflated container that is added only when there is at
                    // least one label, so an unlabeled product leaves label_layout empty.
                    if (labels.size() > 0) {
                        ViewGroup labelLayout = (ViewGroup) inflater.inflate(R.layout.ui_order_confirm_label, label_layout, false);
                        for (View it : labels) {
                            labelLayout.addView(it);
                        }
                        label_layout.addView(labelLayout);
                    }

                    ViewGroup special_price_layout = (ViewGroup) item.findViewById(R.id.special_price_layout);
                    special_price_layout.removeAllViews();
                    // Values 1 and 2 inflate different layouts but fill the date the same way; any
                    // other value adds nothing.
                    if (product.zis_special_price == 1) {
                        View itemView = inflater.inflate(R.layout.ui_order_confirm_special_price, special_price_layout, false);
                        TextView date = (TextView) itemView.findViewById(R.id.special_price_date);
                        if (!TextUtils.isEmpty(product.zend_date)) {
                            // Platform orders read a number between the first '(' and the last ')'
                            // of zend_date as a long, while others parse the yyyy/MM/dd HH:mm:ss
                            // pattern; both are shown as MM/dd. For platform orders a missing
                            // bracket or non-numeric content throws from substring or
                            // Long.parseLong.
                            String d = DateUtils.formatDate("MM/dd",(isPlatformOrder ? Long.parseLong(product.zend_date.substring(product.zend_date.indexOf("(")+1, product.zend_date.lastIndexOf(")"))) : DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", product.zend_date)));
                            date.setText(String.format(getString(R.string.trolley_v2_sub_item_date), d));
                        } else {
                            date.setText("");
                        }
                        special_price_layout.addView(itemView);
                    } else if (product.zis_special_price == 2) {
                        View itemView = inflater.inflate(R.layout.ui_order_confirm_promotion, special_price_layout, false);
                        TextView date = (TextView) itemView.findViewById(R.id.promotions_date);
                        if (!TextUtils.isEmpty(product.zend_date)) {
                            String d = DateUtils.formatDate("MM/dd",(isPlatformOrder ? Long.parseLong(product.zend_date.substring(product.zend_date.indexOf("(")+1, product.zend_date.lastIndexOf(")"))) : DateUtils.parseTime("yyyy/MM/dd HH:mm:ss", product.zend_date)));
                            date.setText(String.format(getString(R.string.trolley_v2_sub_item_date), d));
                        } else {
                            date.setText("");
                        }
                        special_price_layout.addView(itemView);
                    }
                }else{ // 多于一件的商品
                    // Several products share one horizontal RecyclerView whose SubmitItemAdapter
                    // takes the whole product list of this entry.
                    item = inflater.inflate(R.layout.ui_order_confirm_products, products_layout, false);

                    RecyclerView itemGoods = (RecyclerView) item.findViewById(R.id.submit_item_goods);
                    // init recycleview
                    itemGoods.setHasFixedSize(true);
                    itemGoods.setItemAnimator(new DefaultItemAnimator());

                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    itemGoods.setLayoutManager(layoutManager);

                    final SubmitItemAdapter submitItemAdapter = new SubmitItemAdapter(getContext(), trolleyItem.ProductCartInfo);

                    itemGoods.setAdapter(submitItemAdapter);


                    // Kept final because the click listener reuses it to build the title of the
                    // full list screen.
                    final String countText = getString(R.string.submit_v2_item_num, String.valueOf(datePair.second));
                    TextView submitNumCount = (TextView) item.findViewById(R.id.submit_item_count);
                    submitNumCount.setText(countText);

                    // Opens SubmitGoodsActivity with the title, isPointsUsed under the key
                    // isGrouponBuy and the whole trolley entry as extras, so TrolleyV2Entity has
                    // to be Serializable or Parcelable for putExtra to accept it.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getContext(), SubmitGoodsActivity.class)
                                    .putExtra("title", countText + getString(R.string.submit_v2_goods))
                                    .putExtra("isGrouponBuy", viewModel.getParams().isPointsUsed)
                                    .putExtra("trolley", trolleyItem));
                        }
                    });


                }


                // The product view goes into its card before the card joins shops_layout; each
                // loop pass adds exactly one card.
                products_layout.addView(item);
                shops_layout.addView(shopItem);
            }
        }
    }

    @OnClick(R.id.close)
    public void close() {
        // Finishes the host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * Hands submission to the host; the button is only visible in the ready state set by
     * updateConfirmView.
     */
    @OnClick(R.id.confirm)
    public void confirm() {
        ((OrderConfirmActivity) getActivity()).confirm();
    }

    /**
     * Shows either the address card or the empty placeholder; both get a listener that asks the
     * host to pick an address, passing whether one already exists.
     */
    private void updateAddressView(@Nullable AddressEntity entity) {
        if (entity != null) {
            name.setText(entity.accept_name);
            // Grouped into blocks of four from the right, see formatPhoneNum.
            phone.setText(formatPhoneNum(entity.mobile));
            // The displayed address text comes from AddressEntity.toString().
            address.setText(entity.toString());
            empty.setVisibility(View.GONE);
            address_layout.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            address_layout.setVisibility(View.GONE);
        }
        // Reattached on every call so the existence flag they pass matches the current entity,
        // which they capture as an effectively final parameter.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderConfirmActivity) getActivity()).selectAddress(entity != null);
            }
        });
        address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderConfirmActivity) getActivity()).selectAddress(entity != null);
            }
        });
    }

    /**
     * Copies the string from right to left and inserts a space after each block of four, e.g.
     * "12345678901" becomes "123 4567 8901"; null returns null and an empty string returns an
     * empty string.
     */
    private String formatPhoneNum(String mobile) {
        if (mobile == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (mobile.length() > 0) {
            int index = 1;
            // index counts the characters already copied, starting at 1, so the space goes in
            // after the 4th, 8th and later multiples of four from the right.
            for (int i = mobile.length() - 1; i >= 0; i--, index++) {
                sb.insert(0, mobile.charAt(i));
                if (index % 4 == 0) {
                    sb.insert(0, ' ');
                }
            }
        }
        return sb.toString();
    }

    /**
     * @param coupons   分期券列表
     */
    private void updateStageView(@Nullable YNHCouponsResponse.Data coupons, @Nullable StageInfo stageInfo, @Nullable PriceBreakdown priceBreakDown, Boolean isShopFlag) {
        // The section shows only when coupons exist, deliveryMode is nonzero and the
        // getShopMissing flag is true; a null flag counts as false.
        boolean useBalance = isShopFlag == null ? false : isShopFlag;
        if (coupons == null || viewModel.getParams().deliveryMode == 0 || !useBalance) {
            stage_v3_layout.setVisibility(View.GONE);
        } else {

            // Stays in the display branch unless stageInfo has paymentId 44 with more than one
            // term and the payable total is below minAmount; e.g. payable 80 with minAmount 100
            // falls to the else branch, which hides the section.
            if (stageInfo == null ||
                    !(stageInfo.paymentId == 44 && stageInfo.term > 1) ||
                    (priceBreakDown == null || priceBreakDown.getPayable().compareTo(new BigDecimal(coupons.minAmount)) >= 0)) {

                // Collects one label per distinct term list across coupons that have terms; the
                // set drops duplicates, so two coupons with terms 3 and 6 yield a single "3/6期免息"
                // entry.
                Set<String> availableStageCoupons = new ArraySet<>();

                if (coupons.AvailableCouponsList != null && coupons.AvailableCouponsList.size() > 0) {
                    for (MyCouponEntity coupon : coupons.AvailableCouponsList) {
                        if (coupon.stageList == null || coupon.stageList.size() == 0) {
                            continue;
                        }
                        // Sorting changes the coupon's own stageList in place, so the terms read
                        // in ascending order, e.g. [12, 3, 6] becomes "3/6/12" before the suffix
                        // is added.
                        Collections.sort(coupon.stageList);
                        StringBuilder sb = new StringBuilder();
                        for (Integer nums : coupon.stageList) {
                            sb.append(nums);
                            sb.append('/');
                        }
                        // Drops the trailing '/'; the list is non-empty here, so at least one is
                        // present.
                        sb.deleteCharAt(sb.length() - 1);
                        sb.append("期免息");
                        String availableStageCoupon = sb.toString();

                        if (!availableStageCoupons.contains(availableStageCoupon)) {
                            availableStageCoupons.add(availableStageCoupon);
                        }
                    }
                }

                // With no coupon carrying terms, the whole section is hidden.
                if (availableStageCoupons.size() > 0) {

                    // 已选分期
                    Set<String> selectedStageCoupon = availableStageCoupons;
                    // The selection starts as every available label; a chosen stage narrows it to
                    // one label, or to none when the choice has interest or matches no coupon.
                    if (stageInfo != null && stageInfo.hasStageInfo()) {

                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        ssb.append(String.valueOf(stageInfo.term)).append("期");
                        stage_v3_info.setText(ssb);

                        stage_v3_info_layout.setVisibility(View.VISIBLE);
                        stage_v3_name_layout.setVisibility(View.VISIBLE);

                        // Only payment ids 44 and 24 get a name and icon; any other id sets a null
                        // name and resource 0.
                        int stageInfoResId = 0;
                        String name = null;
                        if (stageInfo.paymentId == 44) {
                            name = "由你花-安逸花";
                            stageInfoResId = R.mipmap.ic_launcher;
                        } else if (stageInfo.paymentId == 24) {
                            name = "乐百分";
                            stageInfoResId = R.mipmap.ic_launcher;
                        }
                        stage_v3_name.setText(name);
                        stage_v3_ico.setImageResource(stageInfoResId);

                        // For an interest-free choice, id 44 keeps only the terms of the coupon
                        // matching couponId, and id 24 keeps the chosen term alone, e.g. term 6
                        // gives "6期免息".
                        if (!stageInfo.stageButHasInterest()) {
                            boolean isValid = false;
                            if (stageInfo.paymentId == 44 && coupons.AvailableCouponsList != null && coupons.AvailableCouponsList.size() > 0) {
                                for (MyCouponEntity it : coupons.AvailableCouponsList) {
                                    // The coupon must match couponId and carry terms; the first
                                    // match wins and ends the loop.
                                    if (it.Id.equals(stageInfo.couponId) && it.stageList != null && it.stageList.size() > 0) {
                                        Collections.sort(it.stageList);
                                        StringBuilder sb = new StringBuilder();
                                        for (Integer nums : it.stageList) {
                                            sb.append(nums);
                                            sb.append('/');
                                        }
                                        sb.deleteCharAt(sb.length() - 1);
                                        sb.append("期免息");
                                        selectedStageCoupon = new ArraySet<>();
                                        selectedStageCoupon.add(sb.toString());

                                        isValid = true;
                                        break;
                                    }
                                }
                            } else if (stageInfo.paymentId == 24) {
                                isValid = true;
                                selectedStageCoupon = new ArraySet<>();
                                selectedStageCoupon.add(stageInfo.term + "期免息");
                            }

                            // No match, or any other payment id, leaves nothing to show in the
                            // container.
                            if (!isValid) {
                                selectedStageCoupon = null;
                            }
                        } else {
                            // 不免息
                            selectedStageCoupon = null;
                        }
                    } else {
                        stage_v3_name_layout.setVisibility(View.GONE);
                        stage_v3_info_layout.setVisibility(View.GONE);
                    }

                    // Cleared before refilling so repeated emissions don't stack labels; with a
                    // null or empty selection the container stays empty while the section itself
                    // stays visible.
                    stage_v3_container.removeAllViews();
                    if (selectedStageCoupon != null && selectedStageCoupon.size() > 0) {
                        LayoutInflater inflater = getLayoutInflater();
                        for (String it : selectedStageCoupon) {
                            TextView view = (TextView) inflater.inflate(R.layout.item_interest_free_good_detail_2, stage_v3_container, false);
                            view.setText(it);
                            stage_v3_container.addView(view);
                        }
                    }

                    // A tap anywhere on the section asks the host to open the stage selection.
                    stage_v3_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((OrderConfirmActivity) getActivity()).selectStage();
                        }
                    });
                    stage_v3_layout.setVisibility(View.VISIBLE);
                } else {
                    stage_v3_layout.setVisibility(View.GONE);
                }
            } else {
                // The message appears only when the section was visible just before, i.e. on the
                // change to hidden, so repeated emissions in this state don't repeat the toast.
                if (stage_v3_layout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(coupons.msg)) {
                    ToastUtil.showToast(coupons.msg);
                }
                stage_v3_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bound to both the shop list area and the shop card; unlike the other host calls it checks
     * the activity type first and does nothing for any other host.
     */
    @OnClick({R.id.shops_layout, R.id.shop_layout})
    public void changeShop() {
        if (getActivity() instanceof OrderConfirmActivity) {
            ((OrderConfirmActivity) getActivity()).changeShop();
        }
    }

    /**
     * Handles three states: shop data not loaded yet, no usable shop so the platform ships, or a
     * selected shop shown with its stock state, nearby count and address. The delivery row
     * listener and delivery label are set in every state.
     */
    private void updateShopsView(@Nullable ShopsInSameCityResponse.Data nearbyShops, @Nullable ShopsInSameCityResponse.Shop selectedShop, @Nullable DeliveryType deliveryType) {
        if (nearbyShops == null) {
            shop_layout.setVisibility(View.GONE);
            delivery_layout.setVisibility(View.GONE);
            delivery_address.setText("门店信息获取中...");
        } else {
            // An empty shop list and a missing selection both count as shipping by the platform.
            if (nearbyShops.SotreList == null || nearbyShops.SotreList.size() == 0 || selectedShop == null) {
                shop_layout.setVisibility(View.GONE);
                delivery_address.setText("该商品将由平台发货");
                delivery_layout.setVisibility(View.VISIBLE);
            } else {
                shop_layout.setVisibility(View.VISIBLE);
                delivery_layout.setVisibility(View.VISIBLE);
                // Builds name(stock state); e.g. name "A" with StockState "in stock" gives "A(in
                // stock)" with only the bracketed part colored, gray when Stock is 0.
                SpannableStringBuilder ssb = new SpannableStringBuilder(selectedShop.ShopkeeperName);
                ssb.append("(").append(selectedShop.StockState).append(")");
                int color = selectedShop.Stock == 0 ? 0xFF989898 : 0xFF0090ff;
                ssb.setSpan(new ForegroundColorSpan(color), selectedShop.ShopkeeperName.length(), ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                shop_name.setText(ssb);

                // The count is the size of the whole nearby list, with no filtering by stock.
                shop_info.setText("附近有" + nearbyShops.SotreList.size() + "家");
                shop_address.setText(selectedShop.Address);
                delivery_address.setText("该商品将由" + selectedShop.ShopkeeperName + "发货");
            }
        }
        delivery_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderConfirmActivity) getActivity()).selectDeliveryWay();
            }
        });
        // A null delivery type clears the text.
        delivery.setText(deliveryType == null ? null : deliveryType.label);
    }
}
