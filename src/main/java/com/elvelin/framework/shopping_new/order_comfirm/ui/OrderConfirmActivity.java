/*
 * Collects the order's inputs from the launching Intent into an OrderCart, hands them to an
 * OrderConfirmViewModel created through its factory, and shows OrderConfirmFragment in the empty
 * frame layout. Public select and change methods open picker screens with fixed request codes.
 * onActivityResult routes each picker's reply into the view model, which holds the shared order
 * state as LiveData. confirm first waits for the phone-binding status, and may route through phone
 * binding and back. doConfirm then validates the address, the phone location and the shop city,
 * submits the order, and opens PayActivity with the totals before finishing.
 */
package com.elvelin.framework.shopping_new.order_comfirm.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.BaseMVVMActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.ecoupon.PickECouponActivity;
import com.elvelin.framework.goldticket.activity.PickGoldTicketActivity;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pay.StageBuyActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.SubmitOrderCouponActivity;
import com.elvelin.framework.pickshopping.ui.v2.AddressListActivity;
import com.elvelin.framework.pickshopping.ui.v2.AddressSaveActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.OrderAccountEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfo;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.shopping_new.order_comfirm.entity.DeliveryType;
import com.elvelin.framework.shopping_new.order_comfirm.entity.OrderCart;
import com.elvelin.framework.shopping_new.order_comfirm.entity.PriceBreakdown;
import com.elvelin.framework.shopping_new.order_comfirm.entity.StoreSimpleInfo;
import com.elvelin.framework.shopping_new.order_comfirm.viewmodel.OrderConfirmViewModel;
import com.elvelin.framework.store.v2.StoreV2MainActivity;
import com.elvelin.framework.store.v2.response.entity.StoreDetailEntity;
import com.elvelin.framework.store.v2.response.entity.StoreListEntity;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmActivity extends BaseMVVMActivity {
    /**
     * Formats the payable amount with exactly two decimals for the payment screen, e.g. 12.5
     * becomes "12.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private OrderConfirmViewModel viewModel;
    /**
     * onActivityResult handles this code only with RESULT_OK, where it reads the shop list and
     * chosen store that the store screen returns.
     */
    private static final int REQ_CHANGE_SHOP = 2;
    /**
     * A RESULT_OK reply for this code re-runs confirm, which checks the binding status again
     * before submitting.
     */
    private static final int REQ_BIND_PHONE_WX_BEFORE_CONFIRMATION = 3;

    /**
     * Returns null until onCreate has assigned the view model.
     */
    public OrderConfirmViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        // Unchecked raw cast; an absent extra gives null, which is passed into the OrderCart as
        // is.
        List list = (List) getIntent().getSerializableExtra("list");

        // Missing boolean extras default to false, int and long extras to 0, and the Serializable
        // extras below to null.
        boolean istrolley = getIntent().getBooleanExtra("istrolley", false);
        boolean isglobal = getIntent().getBooleanExtra("isglobal", false);
        boolean isGrouponGoods = getIntent().getBooleanExtra("isGrouponGoods", false);
        boolean isGrouponBuy = getIntent().getBooleanExtra("isGrouponBuy", false);
        int showStages = getIntent().getIntExtra("showStages", 0);
        long groupon_id = getIntent().getLongExtra("groupon_id", 0);
        boolean isMain = getIntent().getBooleanExtra("isMain", false);
        int integralType = getIntent().getIntExtra("integral_type", 0);
        StageInfo stageInfo = (StageInfo) getIntent().getSerializableExtra("stageInfo");
        AddressEntity addressInfo = (AddressEntity) getIntent().getSerializableExtra("addressInfo");
        StoreSimpleInfo storeInfo = (StoreSimpleInfo) getIntent().getSerializableExtra("storeInfo");

        OrderCart orderCart = new OrderCart(
            list,
            istrolley,
            isglobal,
            isGrouponGoods,
            isGrouponBuy,
            showStages,
            groupon_id,
            isMain,
            integralType,
            stageInfo,
            addressInfo,
            storeInfo);

        // ViewModelProviders calls the factory only when no OrderConfirmViewModel exists for this
        // activity yet. After a configuration change, the existing instance and its state come
        // back, and the OrderCart built above is not used.
        viewModel = ViewModelProviders.of(
            this,
            new OrderConfirmViewModel.OrderConfirmViewModelFactory(
                getApplication(),
                orderCart,
                RepositoryProvider.createRepository(this)))
            .get(OrderConfirmViewModel.class);

        // Hosts the fragment in R.id.contentFrame of the layout set above; the fragment shares
        // this activity's view model through getViewModel.
        replaceFragmentIfNotExist(new FragmentFactory(OrderConfirmFragment.class), R.id.contentFrame);
    }

    /**
     * Both branches use request code ApiConstants.defaultStateTwo, so replies from either screen
     * go through the same address branch of onActivityResult.
     */
    public void selectAddress(boolean isEmpty) {
        if (isEmpty)
            startActivityForResult(
                new Intent(this, AddressListActivity.class)
                    .putExtra("fromSubmit", true),
                ApiConstants.defaultStateTwo);
        else
            startActivityForResult(
                new Intent(this, AddressSaveActivity.class)
                    .putExtra("fromSubmit", true)
                    .putExtra("isEmpty", true),
                ApiConstants.defaultStateTwo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A single AddressEntity wins over an AddressEntitylist if both are present; a reply with
        // neither extra changes nothing.
        if (requestCode == ApiConstants.defaultStateTwo && data != null) {
            if (data.hasExtra("AddressEntity"))
                viewModel.setAddress((AddressEntity) data.getSerializableExtra("AddressEntity"));
            else if (data.hasExtra("AddressEntitylist"))
                viewModel.selectDefaultAddress(
                    (ArrayList<AddressEntity>) data.getSerializableExtra("AddressEntitylist"));

        } else if (requestCode == 901) {
            // Runs for any result code and even with null data, so backing out of the stage screen
            // without data clears the stage info to null.
            viewModel.setStageInfo(data == null ? null : (StageInfo) data.getSerializableExtra("stageInfo"));

        } else if (requestCode == 601 && data != null) {
            MyCouponEntity couponEntity = (MyCouponEntity) data.getSerializableExtra("CouponEntity");
            // A coupon the picker returns unchecked counts as no coupon, so the current selection
            // is cleared.
            viewModel.setSelectedCoupon(couponEntity == null || !couponEntity.checked ? null : couponEntity);

        } else if (requestCode == 801 && data != null) {
            viewModel.applyGoldTickets((List) data.getSerializableExtra("list"));

        } else if (requestCode == 1001 && data != null) {
            viewModel.applyECoupons((List) data.getSerializableExtra("list"));
        } else if (requestCode == REQ_CHANGE_SHOP && resultCode == RESULT_OK) {
            if (data != null) {
                StoreListEntity listEntity = (StoreListEntity) data.getSerializableExtra("storeList");
                StoreDetailEntity selected = (StoreDetailEntity) data.getSerializableExtra("store");
                if (selected != null) {
                    // The shop list is used only when its first entry is in the same city as the
                    // chosen store. For example, if the store's city_Name is "A" and the first
                    // list entry's cityName is also "A", the list becomes the nearby shops and
                    // stock is rechecked for the store's shop_code. Otherwise only the city name
                    // and shop code go to setStoreInfo.
                    if (listEntity != null &&
                        listEntity.SotreList != null && listEntity.SotreList.size() > 0 &&
                        StringUtils.equalsNullSafe(selected.city_Name, listEntity.SotreList.get(0).cityName)) {
                        ShopsInSameCityResponse.Data shopsData = new ShopsInSameCityResponse.Data(listEntity);
                        viewModel.setNearbyShops(shopsData);
                        viewModel.updateStockState(shopsData, selected.shop_code);
                    } else
                        viewModel.setStoreInfo(selected.city_Name, selected.shop_code);
                } else {
                    // With no chosen store, the returned list replaces the nearby shops and no
                    // stock state is updated.
                    ShopsInSameCityResponse.Data shopsData = new ShopsInSameCityResponse.Data(listEntity);
                    viewModel.setNearbyShops(shopsData);
                }
            }

        } else if (requestCode == REQ_BIND_PHONE_WX_BEFORE_CONFIRMATION && resultCode == RESULT_OK) confirm();
    }

    public void selectStage() {
        // The payable amount falls back to 0.0 while the order summary is not yet loaded.
        PriceBreakdown breakdown = viewModel.getOrderSummary().getValue();
        startActivityForResult(
            new Intent(this, StageBuyActivity.class)
                .putExtra("fromSubmit", true)
                .putExtra("list", (Serializable) viewModel.getParams().trolleys)
                .putExtra("stageInfo", (Serializable) viewModel.getStageInfo().getValue())
                .putExtra("pay_price", breakdown == null ? 0. : breakdown.getPayable().doubleValue()),
            901);
    }

    public void selectCoupon() {
        OrderAccountEntity accountEntity = viewModel.getAccountInfo().getValue();
        MyCouponEntity currentCoupon = viewModel.getSelectedCoupon().getValue();
        PriceBreakdown priceBreakdown = viewModel.getOrderSummary().getValue();
        // Does nothing until both the account info and the price summary have values, because both
        // feed the extras below.
        if (accountEntity == null || priceBreakdown == null) return;
        // The current coupon goes out as its Id, or as Integer 0 when none is chosen. totalPrice
        // is basePrice with two decimals, e.g. 99.9 becomes "99.90". The reply comes back under
        // code 601.
        startActivityForResult(
            new Intent(this, SubmitOrderCouponActivity.class)
                .putExtra("totalPrice", new DecimalFormat("0.00").format(priceBreakdown.basePrice))
                .putExtra("coupon_id", currentCoupon == null ?
                    (Serializable) Integer.valueOf(0) :
                    (Serializable) currentCoupon.Id)
                .putExtra("product_list", (Serializable) viewModel.getParams().buildSummary().productIds)
                .putExtra("coupons_count", accountEntity.coupons_count)
                .putExtra("coupons_no_count", accountEntity.coupons_no_count)
                .putExtra("isGrouponBuy", viewModel.getParams().isPointsUsed)
                .putExtra("payList", (Serializable) viewModel.getParams().trolleys),
            601);
    }

    public void selectGoldTicket() {
        // Sends the current gold-ticket list; the picker's reply under "list" is applied through
        // applyGoldTickets at code 801.
        startActivityForResult(
            new Intent(this, PickGoldTicketActivity.class)
                .putExtra("list", (Serializable) viewModel.getGoldTickets().getValue()),
            801);
    }

    public void selectECoupon() {
        // Same pattern as the gold tickets, with request code 1001 and applyECoupons.
        startActivityForResult(
            new Intent(this, PickECouponActivity.class)
                .putExtra("list", (Serializable) viewModel.getECoupons().getValue()),
            1001
        );
    }

    public void selectDeliveryWay() {
        // The class's simple name serves as the fragment tag.
        new SelectDeliveryWayDialog().show(getSupportFragmentManager(), SelectDeliveryWayDialog.class.getSimpleName());
    }

    public void changeShop() {
        ShopsInSameCityResponse.Data shopsData = viewModel.getNearbyShops().getValue();
        ShopsInSameCityResponse.Shop selectedShop = viewModel.getSelectedShop().getValue();
        AddressEntity addressEntity = viewModel.getAddress().getValue();

        viewModel.getParams().hasPromotion();
        // Shop changes are blocked while nearby shops are unknown or the cart has a promotion.
        if (shopsData == null || viewModel.getParams().hasPromotion()) return;
        OrderCart.CartSummary cartSummary = viewModel.getParams().buildSummary();

        // The city comes from the selected shop first, then from the address; with neither, the
        // store screen gets city id "0" and an empty name.
        String cityId = "0", cityName = "";
        if (selectedShop != null) {
            cityId = selectedShop.cityid;
            cityName = selectedShop.cityName;
        } else if (addressEntity != null) {
            cityId = String.valueOf(addressEntity.city);
            cityName = addressEntity.getCityName();
        }
        startActivityForResult(
            new Intent(this, StoreV2MainActivity.class)
                .putExtra("goodsid", cartSummary.joinGoodIds())
                .putExtra("products_id", cartSummary.joinProductIds())
                .putExtra("city_id", cityId)
                .putExtra("city_Name", cityName)
                .putExtra("shop_code", selectedShop != null ? selectedShop.shop_code : ""),
            REQ_CHANGE_SHOP);
    }

    public void confirm() {
        // The phone-binding status is delivered asynchronously as LiveData, so the decision
        // happens in the observer.
        LiveData<Boolean> loginStatus = UserSessionHelper.isMobileBoundLiveData();
        loginStatus.observe(
            this,
            new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean loginResult) {
                    handleLoginResult(loginResult);
                }

                public void handleLoginResult(@Nullable Boolean loginResult) {
                    // A null value means the status is not known yet; the observer keeps waiting
                    // and is removed only on the first real answer, so each confirm acts once.
                    if (loginResult == null) return;
                    loginStatus.removeObserver(this);
                    // An unbound phone starts the binding flow; its RESULT_OK reply calls confirm
                    // again through onActivityResult.
                    if (!loginResult) LoginHelper.startBindPhone(OrderConfirmActivity.this, REQ_BIND_PHONE_WX_BEFORE_CONFIRMATION);
                    else doConfirm();
                }
            });
    }

    public void doConfirm() {
        // hasVendor23 marks the order as virtual: it then needs a resolved phone location instead
        // of a delivery address.
        boolean isVirtual = viewModel.getParams().buildSummary().hasVendor23;
        String location = viewModel.getPhoneLocation().getValue();
        String mobile = viewModel.getPhoneNumber().getValue();
        // The location must be non-empty and no longer the in-progress placeholder text set while
        // the lookup runs; otherwise a toast is shown and nothing is submitted.
        if (isVirtual &&
            !(StringUtils.isNotEmpty(location) && !location.equals("查询中...")))
            ToastUtil.showToastRes(R.string.cp_jm_toast);
        else {

            AddressEntity addressEntity = viewModel.getAddress().getValue();
            if (!isVirtual && addressEntity == null) {
                ToastUtil.showToastRes(R.string.submit_v2_tip_address);
                return;
            }

            if (!isVirtual && addressEntity != null) {
                DeliveryType deliveryType = viewModel.getDeliveryType().getValue();
                ShopsInSameCityResponse.Shop selectedShop = viewModel.getSelectedShop().getValue();
                // Example: with store delivery, an address in city "A" and a selected shop in city
                // "B", the dialog is shown and the submit is aborted. The check is skipped if no
                // delivery type or no shop is selected.
                if (deliveryType != null &&
                    DeliveryType.STORE_DELIVERY.code == deliveryType.code &&
                    selectedShop != null &&
                    !addressEntity.getCityName().equals(selectedShop.cityName)) {
                    new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("门店和收货地址不在同一个城市哦，无法选择门店送货，请更改收货地址或门店或者更换配送方式")
                        .setPositiveButton(R.string.iknow, null)
                        .show();
                    return;
                }
            }

            // When submitOrder returns null, or the summary has no value, no observer is attached
            // and the user stays on this screen.
            LiveData<SubmitEntity> result = viewModel.submitOrder();
            // The breakdown is read before the submit finishes, so the amounts passed to
            // PayActivity come from this snapshot.
            PriceBreakdown breakdown = viewModel.getOrderSummary().getValue();
            if (result != null && breakdown != null)
                result.observe(
                    this, new Observer<SubmitEntity>() {
                        @Override
                        public void onChanged(@Nullable SubmitEntity submitResult) {
                            handleSubmitResult(submitResult);
                        }

                        public void handleSubmitResult(@Nullable SubmitEntity submitEntity) {
                            // A null emission is ignored and the observer stays attached for the
                            // next value.
                            if (submitEntity != null) {
                                OrderCart orderCart = viewModel.getParams();
                                AddressEntity addressEntity = viewModel.getAddress().getValue();
                                StageInfo stageInfo = viewModel.getStageInfo().getValue();
                                Intent intent = new Intent();
                                intent.putExtra("totalPrice", df.format(breakdown.getPayable()));
                                intent.putExtra("orderNo", submitEntity.orderNo);
                                intent.putExtra("pay_orderId", submitEntity.pay_orderId);
                                intent.putExtra("AddressEntity", addressEntity);
                                intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDEROTHERRETURN");
                                intent.putExtra("pay_amount", breakdown.getPayable().doubleValue());
                                // Only platform orders send the broadcast; isStoreOrder picks
                                // which of the two actions it uses, with the cart's trolleys
                                // attached.
                                if (orderCart.isPlatformOrder)
                                    sendBroadcast(
                                        new Intent(orderCart.isStoreOrder ?
                                            "com.selberix.b2bapp.ISDEL_ORDER_SUBMIT_FINISH_MAIN" :
                                            "com.selberix.b2bapp.ACTION_ISDEL_ORDER_SUBMIT_FINISH")
                                            .putExtra("list", (Serializable) orderCart.trolleys)
                                    );

                                // Order type rules: hasVendor23 gives 13. Otherwise a used coupon
                                // gives 6 with points or 7 without, and anything else stays 0. For
                                // example, coupon used without points gives 7.
                                int orderType = 0;
                                if (orderCart.buildSummary().hasVendor23) orderType = 13;
                                else if (orderCart.isCouponUsed) {
                                    if (orderCart.isPointsUsed) orderType = 6;
                                    else orderType = 7;
                                }
                                intent.putExtra("ordertype", orderType);
                                // The "groupon_id" extra carries the cart's timestamp.
                                intent.putExtra("groupon_id", orderCart.timestamp);
                                intent.putExtra("stageInfo", stageInfo);

                                Boolean shopMissing = viewModel.getShopMissing().getValue();
                                ShopsInSameCityResponse.Shop selectedShop = viewModel.getSelectedShop().getValue();
                                // Delivery counts as by platform unless the view model reports the
                                // shop as present, so an unknown (null) value is treated as
                                // missing.
                                intent.putExtra("deliveryByPlatForm", shopMissing == null || shopMissing);
                                intent.putExtra("shop_code", selectedShop != null ? selectedShop.shop_code : null);
                                intent.setClass(OrderConfirmActivity.this, PayActivity.class);
                                startActivity(intent);
                                MaisidiApplication.getInstance().startService(
                                    new Intent(OrderConfirmActivity.this, SellerBasicInfoService.class)
                                );
                                // Finishing removes the confirmation screen, so going back from
                                // PayActivity cannot resubmit this order.
                                finish();
                            }
                        }
                    }
                );

        }
    }

}
