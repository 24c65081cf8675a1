/*
 * Drives an order confirmation screen: brand products passed to setBrandProducts become order
 * totals, a delivery address, a freight quote, account deductions (coupon, gold tickets, balance,
 * e-coupons), display bill lines and finally a submitted order. Each stage is a MediatorLiveData
 * fed by earlier ones: confirmInfo feeds address and freight, those feed the discount and
 * max-coupon requests, which feed accountItems, which feed the price summary and bill lines.
 * isCardPsw orders skip address and freight, and instead load an order config and look up the
 * carrier of an 11-digit phone number. setOrderParam must run before setBrandProducts, because the
 * derived info captures orderParam when products arrive. A MediatorLiveData only listens to its
 * sources while it has active observers, so a stage that nothing observes, directly or downstream,
 * does not recompute.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.activity.entity.Topic;
import com.elvelin.framework.black_diamond.BlackDiamondRepository;
import com.elvelin.framework.black_diamond.response.BlackDiamondQuotaRes;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.common.observer.SimpleChangeObserver;
import com.elvelin.framework.ecoupon.entity.ECouponEntity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order_new.IOrderRepo;
import com.elvelin.framework.order_new.OrderRepoProvider;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.OrderAccountEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.VendorFreightEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.CouponResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.OrderAccountResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SubmitV2Response;
import com.elvelin.framework.pickshopping.ui.v2.response.VendorFreightResponse;
import com.elvelin.framework.repository.bean.request.MakeOrderV5Req;
import com.elvelin.framework.repository.bean.response.CardPswOrderConfigRes;
import com.elvelin.framework.repository.bean.response.PhoneLocationRes;
import com.elvelin.framework.shopping_new.order_comfirm.entity.DeliveryType;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorAreaEntity;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorGoodsEntity;
import com.elvelin.framework.shopping_new.order_comfirm.entity.PriceBreakdown;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.trolley_new.BrandProducts;
import com.elvelin.framework.trolley_new.CartProduct;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.SafeParser;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.ApiRepository;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds the whole confirmation state as LiveData fields. The public fields and the getters return
 * the same objects, so a view can observe either one.
 */
public class OrderConfirmV5ViewModel extends BaseViewModel {
    /**
     * Raw input set by setBrandProducts. confirmInfo, orderItems and freightAmount all derive from
     * it, and a null value clears confirmInfo and orderItems.
     */
    public MutableLiveData<List<BrandProducts>> brandProducts = new MutableLiveData<>();
    /**
     * Per-order totals derived from brandProducts. It is null until products arrive or after they
     * are set to null, and every later stage treats null as nothing to compute.
     */
    public MediatorLiveData<OrderConfirmInfo> confirmInfo = new MediatorLiveData<>();
    public MediatorLiveData<List<BrandCart>> orderItems = new MediatorLiveData<>();
    /**
     * Id of the chosen address. bindDefaultAddress keeps it valid by falling back to the default
     * address, or the first one, whenever the current id is missing from the global list; it is
     * cleared for isCardPsw orders.
     */
    private MediatorLiveData<Long> selectedAddressId = new MediatorLiveData<>();
    /**
     * Sum of per-vendor freight from the postage request. It stays null for isCardPsw orders or
     * while no address is chosen. A null value holds back the max-coupon request and, for ordinary
     * orders, the discount request.
     */
    private final MediatorLiveData<BigDecimal> freightAmount = new MediatorLiveData<>();
    /**
     * Account data returned by orderDiscount. Its couponShow, goldShow, balanceShow and elecShow
     * fields, parsed to ints, decide which account rows appear.
     */
    private MediatorLiveData<OrderAccountEntity> accountEntity = new MediatorLiveData<>();
    /**
     * Best coupon returned by getOrderMaxDiscountData. It is used to auto-select a coupon and to
     * fill CouponItem.couponId when usable.
     */
    private MediatorLiveData<CouponResponse.MaxCoupon> maxCoupon = new MediatorLiveData<>();
    /**
     * The coupon the user chose, or the auto-selected max coupon. Once it is non-null, the
     * auto-select step never replaces it.
     */
    private MediatorLiveData<MyCouponEntity> selectedCoupon = new MediatorLiveData<>();
    /**
     * State of the balance row. It is rebuilt on each accountEntity change but carries
     * usableAmount and useBalance over from the previous value, so the user's switch survives a
     * refresh.
     */
    private MediatorLiveData<BalanceItem> balanceItem = new MediatorLiveData<>();
    /**
     * Gold tickets as trimmed by applyGoldTickets to the amount the order can absorb; null means
     * none are selected.
     */
    private MediatorLiveData<List<GoldTicketParamEntity>> selectedGoldTickets = new MediatorLiveData<>();
    /**
     * E-coupons as trimmed by applyECoupons; null means none are selected.
     */
    private MediatorLiveData<List<ECouponEntity>> selectedECoupons = new MediatorLiveData<>();
    /**
     * Deduction rows in a fixed order: coupon, gold tickets, balance, e-coupons. Each row appears
     * only when its show flag parses to 1, and the gold and e-coupon rows are also left out for
     * group-buy orders.
     */
    public MediatorLiveData<List<AccountItem>> accountItems = new MediatorLiveData<>();
    /**
     * Amounts read by the bill lines and by the limits in applyGoldTickets, applyECoupons and
     * refreshBalanceItem.
     */
    private MediatorLiveData<PriceBreakdown> summary = new MediatorLiveData<>();
    public MediatorLiveData<List<BillLine>> billLines = new MediatorLiveData<>();
    /**
     * Phone number entered for an isCardPsw order; each new value triggers a carrier lookup.
     */
    private MediatorLiveData<String> phoneNumber = new MediatorLiveData<>();
    /**
     * Carrier for phoneNumber. It holds the placeholder text while a lookup runs and the looked-up
     * name on success. It is null for numbers that are not 11 characters or that have no carrier.
     * A failed lookup leaves the placeholder in place.
     */
    private MediatorLiveData<String> carrier = new MediatorLiveData<>();
    /**
     * Config for isCardPsw orders. Its max_goldstamp_amount and max_ecoupon_amount cap the gold
     * ticket and e-coupon deductions; while it is null, both caps are zero.
     */
    private MediatorLiveData<CardPswOrderConfigRes.Data> cardPswConfig = new MediatorLiveData<>();
    /**
     * True while a quota check or an order submission is in flight; submitOrder returns early
     * while it is true.
     */
    public MutableLiveData<Boolean> submitting = new MutableLiveData<>();
    final MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    public final GlobalData globalData = MaisidiApplication.getGlobalData();
    /**
     * Must be set before setBrandProducts. confirmInfo copies this reference when products arrive,
     * accountItems reads its groupBuy flag, and clearCartItems walks its brandsProducts.
     */
    OrderConfirmParam orderParam;
    ApiRepository localStore;
    IOrderRepo orderRepo;
    BlackDiamondRepository blackDiamondRepo;

    /**
     * The bind steps wire each stage to the LiveData fields, which already exist from their
     * initializers. Calling setSubmitting(false) first makes the flag start as false instead of
     * null.
     */
    public OrderConfirmV5ViewModel(@NonNull Application app) {
        super(app);
        localStore = ApiRepository.getInstance(app, LiveRequester.getInstance());
        orderRepo = OrderRepoProvider.getRepo();
        blackDiamondRepo = BlackDiamondRepository.getInstance(LiveRequester.getInstance());

        setSubmitting(false);
        bindConfirmInfo();
        bindDefaultAddress();
        bindFreightAmount();
        bindCardAndPhone();
        bindAccountsAndCoupons();
        bindBillLines();
    }

    public void setOrderParam(OrderConfirmParam param) {
        orderParam = param;
    }

    public void setBrandProducts(List<BrandProducts> input) {
        brandProducts.setValue(input);
    }

    public MediatorLiveData<OrderConfirmInfo> getConfirmInfo() {
        return confirmInfo;
    }

    /**
     * Looks the selected id up in the global address list. Returns null when the list or the id is
     * missing, or when no entry has that id.
     */
    @Nullable
    public AddressEntity getSelectedAddress() {
        List<AddressEntity> addressEntities = globalData.getAddresses().getValue();
        Long selectedId = selectedAddressId.getValue();
        if (addressEntities == null || selectedId == null) {
            return null;
        }
        for (AddressEntity addressEntity : addressEntities) {
            if (addressEntity.id == selectedId) {
                return addressEntity;
            }
        }
        return null;
    }

    public MediatorLiveData<Long> getSelectedAddressId() {
        return selectedAddressId;
    }

    public void setSelectedAddressId(long addressId) {
        selectedAddressId.setValue(addressId);
    }

    public MutableLiveData<List<AccountItem>> getAccountItems() {
        return accountItems;
    }

    /**
     * refreshBalanceItem also calls this to re-emit the same list, so that the summary and bill
     * lines recompute.
     */
    public void setAccountItems(List<AccountItem> accountItems) {
        this.accountItems.setValue(accountItems);
    }

    public MutableLiveData<Boolean> getSubmitting() {
        return submitting;
    }

    public void setSubmitting(boolean submitting) {
        this.submitting.setValue(submitting);
    }

    public MutableLiveData<List<BrandCart>> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<BrandCart> orderItems) {
        this.orderItems.setValue(orderItems);
    }

    public MutableLiveData<List<BillLine>> getBillLines() {
        return billLines;
    }

    public MediatorLiveData<OrderAccountEntity> getAccountEntity() {
        return accountEntity;
    }

    public MediatorLiveData<MyCouponEntity> getSelectedCoupon() {
        return selectedCoupon;
    }

    public MediatorLiveData<List<GoldTicketParamEntity>> getSelectedGoldTickets() {
        return selectedGoldTickets;
    }

    public MediatorLiveData<List<ECouponEntity>> getSelectedECoupons() {
        return selectedECoupons;
    }

    public void setSelectedCoupon(MyCouponEntity coupon) {
        selectedCoupon.setValue(coupon);
    }

    public void setSelectedGoldTickets(List<GoldTicketParamEntity> goldTickets) {
        selectedGoldTickets.setValue(goldTickets);
    }

    public void setSelectedECoupons(List<ECouponEntity> eCoupons) {
        selectedECoupons.setValue(eCoupons);
    }

    public MediatorLiveData<PriceBreakdown> getSummary() {
        return summary;
    }

    public void setPhoneNumber(String number) {
        phoneNumber.setValue(number);
    }

    public MediatorLiveData<String> getPhoneNumber() {
        return phoneNumber;
    }

    public MediatorLiveData<String> getCarrier() {
        return carrier;
    }

    /**
     * Wires two derivations off brandProducts: confirmInfo, holding totals and gift-free ids, and
     * orderItems, holding one BrandCart per brand in input order.
     */
    private void bindConfirmInfo() {
        confirmInfo.addSource(brandProducts, new Observer<List<BrandProducts>>() {
            @Override
            public void onChanged(@Nullable List<BrandProducts> input) {
                if (input == null) {
                    confirmInfo.setValue(null);
                    return;
                }
                BigDecimal productsSum = BigDecimal.ZERO;
                ArrayList<Long> productIdsWithoutGift = new ArrayList<>();
                SimpleArrayMap<String, BigDecimal> vendorAmountMap = new SimpleArrayMap<>();
                // Starts true and turns false as soon as any brand is not a platform brand, so an
                // empty list counts as from the platform.
                boolean isFromPlatform = true;
                // Set when any non-gift product isCardPsw. cardPswCount sums those products'
                // counts; for example, two such lines with counts 1 and 3 give 4.
                boolean isCardPsw = false;
                int cardPswCount = 0;
                for (BrandProducts brandProducts : input) {
                    if (!brandProducts.isPlatform()) {
                        isFromPlatform = false;
                    }
                    // The total comes from each brand's own info totalPrice, not from the per-product
                    // loop below. Vendor amounts and product ids skip gifts, but this total is
                    // taken as given.
                    productsSum = productsSum.add(brandProducts.getBrandProductsInfo().totalPrice);
                    for (CartProduct cartProduct : brandProducts.cartProducts) {
                        // Gifts are left out of the ids, the isCardPsw check and the vendor
                        // amounts.
                        if (cartProduct.isGift) {
                            continue;
                        }
                        productIdsWithoutGift.add(Long.valueOf(cartProduct.product.id));
                        if (cartProduct.product.isCardPsw()) {
                            isCardPsw = true;
                            cardPswCount += cartProduct.count;
                        }
                        // Accumulates count × price per vendorId, with the price parsed from its
                        // string. For example, vendor v1 with 2 × "10.5" and 1 × "4" ends at 25.0.
                        BigDecimal brandAmount = vendorAmountMap.get(cartProduct.product.vendorId);
                        BigDecimal productAmount = new BigDecimal(cartProduct.count).multiply(NumberFormatUtils.parseBigDecimal(cartProduct.product.price));
                        vendorAmountMap.put(cartProduct.product.vendorId,
                                (brandAmount == null ? BigDecimal.ZERO : brandAmount).add(productAmount));
                    }
                }
                // Each vendor total becomes a VendorAmount whose amount is the BigDecimal string,
                // for example "25.0".
                ArrayList<OrderConfirmInfo.VendorAmount> vendorAmounts = new ArrayList<>(vendorAmountMap.size());
                for (int i = 0; i < vendorAmountMap.size(); i++) {
                    vendorAmounts.add(new OrderConfirmInfo.VendorAmount(vendorAmountMap.keyAt(i), vendorAmountMap.valueAt(i).toString()));
                }
                // orderParam is read at the moment products change. A later setOrderParam does not
                // reach this info until products are set again.
                confirmInfo.setValue(new OrderConfirmInfo(isFromPlatform, isCardPsw, cardPswCount,
                        orderParam, productsSum, productIdsWithoutGift, vendorAmounts));
            }
        });
        // orderItems mirrors brandProducts one brand at a time, and a null input clears it.
        // submitOrderRequest sends this list with the order.
        orderItems.addSource(brandProducts, new Observer<List<BrandProducts>>() {
            @Override
            public void onChanged(@Nullable List<BrandProducts> input) {
                List<BrandCart> output = null;
                if (input != null) {
                    output = new ArrayList<>(input.size());
                    for (BrandProducts brandProducts : input) {
                        output.add(new BrandCart(brandProducts));
                    }
                }
                setOrderItems(output);
            }
        });
    }

    /**
     * Keeps selectedAddressId pointing at an address in the global list, re-running when
     * confirmInfo or the address list changes. The current selection stays while it is still
     * listed; otherwise the default address replaces it, or the first address when none is flagged
     * default.
     */
    private void bindDefaultAddress() {
        LD.createCombiner(selectedAddressId)
                .combine(confirmInfo, globalData.getAddresses(), new LD.OnChanged2<OrderConfirmInfo, List<AddressEntity>>() {
                    @Override
                    public void onChanged(@Nullable OrderConfirmInfo confirmInfo, @Nullable List<AddressEntity> addressEntities) {
                        // isCardPsw orders need no delivery address, so the selection is cleared.
                        if (confirmInfo == null || confirmInfo.isCardPsw) {
                            LD.setIfChanged(selectedAddressId, null);
                            return;
                        }
                        Long selectedId = selectedAddressId.getValue();
                        Long defaultId = null;
                        boolean selectedIdFound = false;
                        if (addressEntities != null && addressEntities.size() > 0) {
                            for (AddressEntity addressEntity : addressEntities) {
                                // If several entries are flagged default, the last one wins,
                                // because the loop runs to the end.
                                if (addressEntity.isDefault == 1) {
                                    defaultId = addressEntity.id;
                                }
                                if (selectedId != null && addressEntity.id == selectedId) {
                                    selectedIdFound = true;
                                }
                            }
                            // With no default flagged, the first address is used. With an empty or
                            // null list, defaultId stays null, and null is posted below.
                            if (defaultId == null) {
                                defaultId = addressEntities.get(0).id;
                            }
                        }

                        // Example: with addresses [id 5, id 7 default] and selection 9, the id 9
                        // is not found, so 7 is posted; with selection 5 nothing changes.
                        // postValue delivers the value on the main thread later, not inside this
                        // callback.
                        if (!selectedIdFound) {
                            selectedAddressId.postValue(defaultId);
                        }
                    }
                });
    }

    /**
     * Requests postage whenever confirmInfo, brandProducts or the address changes, and stores the
     * summed freight. Unlike confirmInfo, this grouping also counts gift products.
     */
    private void bindFreightAmount() {
        freightAmount.setValue(null);
        LD.createCombiner(freightAmount)
                .combine(confirmInfo, brandProducts, selectedAddressId, new LD.OnChanged3<OrderConfirmInfo, List<BrandProducts>, Long>() {
                    @Override
                    public void onChanged(@Nullable OrderConfirmInfo orderConfirmInfo, @Nullable List<BrandProducts> brandProducts, @Nullable Long addressId) {
                        // Freight is cleared for isCardPsw orders and whenever products or an
                        // address id are missing.
                        if (orderConfirmInfo == null || orderConfirmInfo.isCardPsw
                                || brandProducts == null
                                || addressId == null) {
                            LD.setIfChanged(freightAmount, null);
                            return;
                        }
                        AddressEntity addressEntity = getSelectedAddress();
                        // When the id matches no listed address, nothing is requested and
                        // freightAmount keeps its previous value.
                        if (addressEntity == null) {
                            return;
                        }
                        // Groups products by vendorId into one request entry that holds all
                        // goodIds and a running order amount. That amount is kept as a string and
                        // re-parsed on each addition.
                        SimpleArrayMap<String, FreightVendorGoodsEntity> vendorGoodsMap = new SimpleArrayMap<>();
                        for (BrandProducts brand : brandProducts) {
                            for (CartProduct cartProduct : brand.cartProducts) {
                                FreightVendorGoodsEntity entity = vendorGoodsMap.get(cartProduct.product.vendorId);
                                if (entity == null) {
                                    entity = new FreightVendorGoodsEntity();
                                    entity.vendorId = cartProduct.product.vendorId;
                                    entity.goodIds = new ArrayList<>();
                                    vendorGoodsMap.put(cartProduct.product.vendorId, entity);
                                }
                                entity.goodIds.add(cartProduct.product.goodId);
                                BigDecimal productAmount = new BigDecimal(cartProduct.count).multiply(NumberFormatUtils.parseBigDecimal(cartProduct.product.price));
                                entity.orderAmount = NumberFormatUtils.parseBigDecimal(entity.orderAmount).add(productAmount).toString();
                            }
                        }

                        final List<FreightVendorGoodsEntity> vendorGoods = new ArrayList<>(vendorGoodsMap.size());
                        for (int i = 0; i < vendorGoodsMap.size(); i++) {
                            vendorGoods.add(vendorGoodsMap.valueAt(i));
                        }
                        FreightVendorAreaEntity areaEntity = new FreightVendorAreaEntity();
                        areaEntity.province = addressEntity.province;
                        areaEntity.city = addressEntity.city;
                        areaEntity.area = addressEntity.area;

                        // The user id is read from global data at the time of the request.
                        final LiveData<VendorFreightResponse> source = orderRepo.getPostage(
                                MaisidiApplication.getGlobalData().getUserId().getValue(),
                                vendorGoods,
                                areaEntity);
                        // Removes itself on the first value, so each postage request is handled
                        // once.
                        source.observeForever(new Observer<VendorFreightResponse>() {
                            @Override
                            public void onChanged(@Nullable VendorFreightResponse response) {
                                source.removeObserver(this);
                                // A null or failed response only shows a toast and leaves
                                // freightAmount at its previous value, so the stages that wait on
                                // freight stay as they were.
                                if (response == null) {
                                    ToastUtil.showToastRes(R.string.requesterror);
                                    return;
                                }
                                if (!response.isSuccess()) {
                                    ToastUtil.showToast(response.Message);
                                    return;
                                }
                                BigDecimal freightAmountValue = BigDecimal.ZERO;
                                if (response.Data != null && response.Data.size() != 0) {
                                    for (VendorFreightEntity item : response.Data) {
                                        // A null entry adds 0.0. For example, entries with freight
                                        // 6.0 and 4.5 give 10.5.
                                        BigDecimal freight = new BigDecimal(item != null ? item.freight : 0.0);
                                        freightAmountValue = freightAmountValue.add(freight);
                                    }
                                }
                                freightAmount.setValue(freightAmountValue);
                            }
                        });
                    }
                });
    }

    /**
     * Loads the isCardPsw order config whenever confirmInfo becomes an isCardPsw order, and looks
     * up the carrier for each phone number entered.
     */
    private void bindCardAndPhone() {
        cardPswConfig.addSource(confirmInfo, new Observer<OrderConfirmInfo>() {
            @Override
            public void onChanged(@Nullable OrderConfirmInfo confirm) {
                if (confirm != null && confirm.isCardPsw) {
                    // productIdsWithoutGift.get(0) is always present here, because isCardPsw is
                    // only set right after a non-gift id is added. A change to an order that is
                    // not isCardPsw leaves the previous config untouched.
                    cardPswConfig.addSource(orderRepo.getCardPswOrderConfig(
                                    MaisidiApplication.getGlobalData().getUserId().getValue(),
                                    confirm.productIdsWithoutGift.get(0), confirm.cardPswCount),
                            new Observer<CardPswOrderConfigRes>() {
                                @Override
                                public void onChanged(@Nullable CardPswOrderConfigRes res) {
                                    if (res == null) {
                                        ToastUtil.showToastRes(R.string.requesterror);
                                        return;
                                    }
                                    if (!res.isSuccess()) {
                                        ToastUtil.showToast(res.Message);
                                        return;
                                    }
                                    // Only a successful response updates the config; failures show
                                    // a toast and keep the previous value.
                                    cardPswConfig.setValue(res.Data);
                                }
                            });
                }
            }
        });
        carrier.addSource(phoneNumber, new SimpleChangeObserver<String>() {
            @Override
            public void onNewValue(@Nullable final String phone) {
                // Only 11-character numbers are looked up; anything else, including null, clears
                // the carrier at once.
                if (phone != null && phone.length() == 11) {
                    // submitOrder treats this exact placeholder text as an unresolved carrier, so
                    // the two strings must stay identical.
                    carrier.setValue("查询中...");
                    carrier.addSource(orderRepo.getPhoneLocation(
                            MaisidiApplication.getGlobalData().getUserId().getValue(), phone),
                            new Observer<PhoneLocationRes>() {
                                @Override
                                public void onChanged(@Nullable PhoneLocationRes res) {
                                    // Drops a reply for a number that has since changed, so a slow
                                    // lookup cannot overwrite the carrier of the current number.
                                    if (!phone.equals(phoneNumber.getValue())) {
                                        return;
                                    }
                                    if (res == null) {
                                        ToastUtil.showToastRes(R.string.requesterror);
                                        return;
                                    }
                                    if (!res.isSuccess()) {
                                        ToastUtil.showToast(res.Message);
                                        return;
                                    }
                                    // An empty or missing carrier becomes null, which submitOrder
                                    // rejects.
                                    String carrierValue = res.Data != null ? res.Data.carrier : null;
                                    if (StringUtils.isNotEmpty(carrierValue)) {
                                        carrier.setValue(carrierValue);
                                    } else {
                                        carrier.setValue(null);
                                    }
                                }
                            });
                } else {
                    carrier.setValue(null);
                }
            }
        });
    }

    /**
     * Chains the account stages. confirmInfo and freight drive the discount and max-coupon
     * requests; accountEntity drives balanceItem; maxCoupon and accountEntity auto-select a
     * coupon; all of them fold into accountItems. The selections are reset to null first, so the
     * combiners start from a known state.
     */
    private void bindAccountsAndCoupons() {
        balanceItem.setValue(null);
        selectedCoupon.setValue(null);
        selectedGoldTickets.setValue(null);
        selectedECoupons.setValue(null);

        accountEntity.setValue(null);
        LD.createCombiner(accountEntity)
                .combine(confirmInfo, freightAmount, new LD.OnChanged2<OrderConfirmInfo, BigDecimal>() {
                    @Override
                    public void onChanged(@Nullable OrderConfirmInfo orderConfirmInfo, @Nullable BigDecimal freight) {
                        // Ordinary orders wait for a freight value. isCardPsw orders go ahead
                        // without one and use the products total alone.
                        if (orderConfirmInfo == null || (!orderConfirmInfo.isCardPsw && freight == null)) {
                            LD.setIfChanged(accountEntity, null);
                            return;
                        }
                        // The amount sent is products plus freight when freight is known (for
                        // example 100 + 8 gives 108.0); otherwise it is the products total alone
                        // (100.0).
                        final LiveData<OrderAccountResponse> accountSource = orderRepo.orderDiscount((freight == null
                                        ? orderConfirmInfo.totalProductsAmount
                                        : orderConfirmInfo.totalProductsAmount.add(freight)).doubleValue(),
                                orderConfirmInfo.productIdsWithoutGift,
                                orderConfirmInfo.vendorAmountsWithoutGift);
                        accountEntity.addSource(accountSource, new Observer<OrderAccountResponse>() {
                            @Override
                            public void onChanged(@Nullable OrderAccountResponse res) {
                                accountSource.removeObserver(this);
                                if (res == null) {
                                    ToastUtil.showToastRes(R.string.requesterror);
                                    return;
                                }
                                if (!res.isSuccess()) {
                                    ToastUtil.showToast(res.Message);
                                    return;
                                }
                                // Only a successful reply replaces accountEntity; failures show a
                                // toast and keep the previous value.
                                accountEntity.setValue(res.Data);
                            }
                        });
                    }
                });
        balanceItem.addSource(accountEntity, new Observer<OrderAccountEntity>() {
            @Override
            public void onChanged(@Nullable OrderAccountEntity accountEntity) {
                // Example: the user had useBalance true with usableAmount 20, and a new
                // accountEntity has new_balance 50. The result has balance 50 and keeps 20 and
                // true. A null accountEntity gives a null balance and showFlag 0.
                BalanceItem previousValue = balanceItem.getValue();
                balanceItem.setValue(new BalanceItem(accountEntity == null ? null : new BigDecimal(accountEntity.new_balance),
                        previousValue == null ? BigDecimal.ZERO : previousValue.usableAmount,
                        previousValue == null ? false : previousValue.useBalance,
                        accountEntity == null ? 0 : SafeParser.parseIntOrZero(accountEntity.balanceShow)));
            }
        });
        LD.createCombiner(maxCoupon)
                .combine(confirmInfo, freightAmount, new LD.OnChanged2<OrderConfirmInfo, BigDecimal>() {
                    @Override
                    public void onChanged(@Nullable OrderConfirmInfo orderConfirmInfo, @Nullable BigDecimal freight) {
                        // Needs freight as well, so no max coupon is requested for isCardPsw
                        // orders, whose freight is cleared.
                        if (orderConfirmInfo == null || freight == null) {
                            LD.setIfChanged(maxCoupon, null);
                            return;
                        }

                        final LiveData<CouponResponse> couponSource = orderRepo.getOrderMaxDiscountData(
                                orderConfirmInfo.totalProductsAmount.add(freight).doubleValue(),
                                orderConfirmInfo.productIdsWithoutGift,
                                orderConfirmInfo.vendorAmountsWithoutGift);
                        maxCoupon.addSource(couponSource, new Observer<CouponResponse>() {
                            @Override
                            public void onChanged(@Nullable CouponResponse res) {
                                couponSource.removeObserver(this);
                                if (res == null) {
                                    ToastUtil.showToastRes(R.string.requesterror);
                                    return;
                                }
                                if (!res.isSuccess()) {
                                    ToastUtil.showToast(res.Message);
                                    return;
                                }
                                maxCoupon.setValue(res.Data);
                            }
                        });
                    }
                });
        LD.createCombiner(selectedCoupon)
                .combine(maxCoupon, accountEntity, new LD.OnChanged2<CouponResponse.MaxCoupon, OrderAccountEntity>() {
                    @Override
                    public void onChanged(@Nullable CouponResponse.MaxCoupon maxCouponInfo, @Nullable OrderAccountEntity accountEntity) {
                        MyCouponEntity curSelectedCoupon = selectedCoupon.getValue();
                        if (curSelectedCoupon != null) {
                            // 这是自动选中操作，不要对已经选中的优惠券进行另外选中
                            return;
                        }
                        // Auto-selects only a usable max coupon, and only when couponShow parses
                        // to 1. If the user later clears the coupon, the next change of either
                        // source can select it again.
                        if (maxCouponInfo != null && maxCouponInfo.isUsable() && accountEntity != null
                                && SafeParser.parseIntOrZero(accountEntity.couponShow) == 1) {
                            selectedCoupon.setValue(maxCouponInfo.maxCoupon);
                        }
                    }
                });
        LD.createCombiner(accountItems)
                .combine(
                        accountEntity,
                        maxCoupon,
                        selectedCoupon,
                        selectedECoupons,
                        selectedGoldTickets,
                        balanceItem,
                        new LD.OnChanged6<OrderAccountEntity,
                                CouponResponse.MaxCoupon,
                                MyCouponEntity,
                                List<ECouponEntity>,
                                List<GoldTicketParamEntity>,
                                BalanceItem>() {
                            @Override
                            public void onChanged(@Nullable OrderAccountEntity accountEntity, @Nullable CouponResponse.MaxCoupon maxCouponInfo,
                                                  @Nullable MyCouponEntity selectedCoupon, @Nullable List<ECouponEntity> selectedECoupons,
                                                  @Nullable List<GoldTicketParamEntity> selectedGoldTickets, @Nullable BalanceItem balanceItem) {
                                // confirmInfo is read directly rather than combined, so this stage
                                // re-runs only when one of the six listed sources changes.
                                OrderConfirmInfo orderConfirmInfo = confirmInfo.getValue();
                                // balanceItem stays null until accountEntity first emits, so no
                                // rows are built before then.
                                if (orderConfirmInfo == null || balanceItem == null) {
                                    return;
                                }
                                List<AccountItem> items = new ArrayList<>();
                                // The coupon row holds the selected coupon wrapped in a
                                // one-element NormalCoupon list. It carries the max coupon id only
                                // while that coupon is usable.
                                if (accountEntity != null && SafeParser.parseIntOrZero(accountEntity.couponShow) == 1) {
                                    NormalCoupon normalCoupon = selectedCoupon == null ? null : new NormalCoupon(selectedCoupon);
                                    CouponItem item = new CouponItem("优惠券",
                                            accountEntity.coupons_count,
                                            normalCoupon == null ? null : Arrays.asList(normalCoupon),
                                            maxCouponInfo == null || !maxCouponInfo.isUsable() ? null : maxCouponInfo.maxCoupon.Id + "",
                                            orderConfirmInfo.orderConfirmParam.groupBuy,
                                            SafeParser.parseIntOrZero(accountEntity.couponShow)
                                    );
                                    items.add(item);
                                }
                                // Group-buy orders get no gold ticket row; the e-coupon row below
                                // applies the same rule.
                                if (!orderConfirmInfo.orderConfirmParam.groupBuy) {
                                    List<GoldTicketAsset> goldAssets = null;
                                    if (selectedGoldTickets != null) {
                                        goldAssets = new ArrayList<>(selectedGoldTickets.size());
                                        for (GoldTicketParamEntity entity : selectedGoldTickets) {
                                            // Gold ticket amounts are strings, parsed to
                                            // BigDecimal so the row can total them.
                                            GoldTicketAsset asset = new GoldTicketAsset(entity.gid, NumberFormatUtils.parseBigDecimal(entity.amount));
                                            goldAssets.add(asset);
                                        }
                                    }
                                    if (accountEntity != null && SafeParser.parseIntOrZero(accountEntity.goldShow) == 1) {
                                        GoldTicketItem item = new GoldTicketItem("金票", accountEntity.gold_count, goldAssets, SafeParser.parseIntOrZero(accountEntity.goldShow));
                                        items.add(item);
                                    }
                                }
                                // The same BalanceItem instance goes into the list. If the view
                                // passes this instance to refreshBalanceItem, its in-place change
                                // to usableAmount is what the summary reads.
                                if (accountEntity != null && SafeParser.parseIntOrZero(accountEntity.balanceShow) == 1) {
                                    items.add(balanceItem);
                                }
                                if (accountEntity != null && SafeParser.parseIntOrZero(accountEntity.elecShow) == 1
                                        && !orderConfirmInfo.orderConfirmParam.groupBuy) {
                                    List<ECouponAsset> eCouponAssets = null;
                                    if (selectedECoupons != null) {
                                        eCouponAssets = new ArrayList<>(selectedECoupons.size());
                                        for (ECouponEntity entity : selectedECoupons) {
                                            // cid becomes a string id, and the amount is wrapped
                                            // with new BigDecimal.
                                            eCouponAssets.add(new ECouponAsset(entity.cid + "", new BigDecimal(entity.amount)));
                                        }
                                    }
                                    ECouponItem item = new ECouponItem("电子券", accountEntity.elccopon_count, eCouponAssets, SafeParser.parseIntOrZero(accountEntity.elecShow));
                                    items.add(item);
                                }
                                // A new list is built on every run, so observers are notified even
                                // when the rows are equal.
                                accountItems.setValue(items);
                            }
                        });
    }

    /**
     * Reduces confirmInfo, freight and accountItems into a PriceBreakdown, then maps that into
     * display lines.
     */
    private void bindBillLines() {
        LD.createCombiner(summary)
                .combine(confirmInfo, freightAmount, accountItems, new LD.OnChanged3<OrderConfirmInfo, BigDecimal, List<AccountItem>>() {
                    @Override
                    public void onChanged(@Nullable OrderConfirmInfo orderConfirmInfo, @Nullable BigDecimal freight, @Nullable List<AccountItem> accountItems) {
                        BigDecimal productsAmount = orderConfirmInfo == null ? null : orderConfirmInfo.totalProductsAmount;
                        BigDecimal couponAmount = null, goldAmount = null, eCouponAmount = null, balanceAmount = null;
                        Integer couponShow = 0, goldShow = 0, balanceShow = 0, eCouponShow = 0;
                        // Reads each row by its type code; a type that is absent leaves its amount
                        // null and its flag 0. Example: a coupon row totalling 10 and a balance
                        // row with useBalance false give coupon 10 and balance 0, while gold and
                        // e-coupon stay null.
                        if (accountItems != null) {
                            for (AccountItem item : accountItems) {
                                if (item == null) {
                                    continue;
                                }
                                if (item.type == 1) {
                                    CouponItem couponItem = (CouponItem) item;
                                    couponAmount = couponItem.getTotalAmount();
                                    couponShow = couponItem.showFlag;
                                } else if (item.type == 4) {
                                    ECouponItem eCouponItem = (ECouponItem) item;
                                    eCouponAmount = eCouponItem.getTotalAmount();
                                    eCouponShow = eCouponItem.showFlag;
                                } else if (item.type == 3) {
                                    BalanceItem balanceEntry = (BalanceItem) item;
                                    // Balance counts only when the user switched it on; otherwise
                                    // it is zero, not null.
                                    balanceAmount = (balanceEntry.useBalance ? balanceEntry.usableAmount : BigDecimal.ZERO);
                                    balanceShow = balanceEntry.showFlag;
                                } else if (item.type == 2) {
                                    GoldTicketItem goldItem = (GoldTicketItem) item;
                                    goldAmount = goldItem.getTotalAmount();
                                    goldShow = goldItem.showFlag;
                                }
                            }
                        }
                        // Arguments go in this order: products, freight, balance, gold, e-coupon,
                        // coupon, then the four flags in the order coupon, gold, balance,
                        // e-coupon. The bill lines read them back through PriceBreakdown's own
                        // field names.
                        PriceBreakdown entry = new PriceBreakdown(
                                productsAmount, freight, balanceAmount, goldAmount, eCouponAmount, couponAmount,
                                couponShow, goldShow, balanceShow, eCouponShow);
                        summary.setValue(entry);
                    }
                });
        // billLines starts at null and stays null while summary is null.
        billLines.setValue(null);
        billLines.addSource(summary, new Observer<PriceBreakdown>() {
            @Override
            public void onChanged(@Nullable PriceBreakdown entry) {
                if (entry == null) {
                    LD.setIfChanged(billLines, null);
                    return;
                }
                List<BillLine> lines = new ArrayList<>();

                // The products and freight lines are always present. The second constructor
                // argument is null for products, true for freight and false for every deduction
                // line.
                BillLine productsAmountLine = new BillLine("商品金额", null, entry.basePrice, null);
                lines.add(productsAmountLine);

                BillLine freightAmountLine = new BillLine("运费", true, entry.surcharge, null);
                lines.add(freightAmountLine);

                // The remaining lines appear only when their PriceBreakdown flag is 1. The 电子券 and
                // 金票 lines also need a non-null amount.
                if (entry.voucherEnabled == 1) {
                    BillLine couponAmountLine = new BillLine("优惠券", false, entry.voucherDiscount, null);
                    lines.add(couponAmountLine);
                }
                if (entry.pointsEnabled == 1 && entry.pointsDiscount != null) {
                    BillLine ticketAmountLine = new BillLine("电子券", false, entry.pointsDiscount, null);
                    lines.add(ticketAmountLine);
                }
                if (entry.couponEnabled == 1) {
                    BillLine balanceAmountLine = new BillLine("余额", false, entry.couponDiscount, null);
                    lines.add(balanceAmountLine);
                }
                if (entry.freightEnabled == 1 && entry.freightDiscount != null) {
                    BillLine goldAmountLine = new BillLine("金票", false, entry.freightDiscount, null);
                    lines.add(goldAmountLine);
                }

                billLines.setValue(lines);
            }
        });
    }

    /**
     * Fits the chosen gold tickets into the amount the order can still absorb, then stores the
     * result. That room is getAmountWithoutFreight, capped for isCardPsw orders by
     * max_goldstamp_amount. When the tickets exceed it, they are shrunk or dropped from the end of
     * the list. Does nothing until confirmInfo and summary both have values.
     */
    public void applyGoldTickets(List<GoldTicketParamEntity> selectedGoldTickets) {
        OrderConfirmInfo orderConfirmInfo = confirmInfo.getValue();
        PriceBreakdown entry = summary.getValue();
        if (orderConfirmInfo == null || entry == null) {
            return;
        }

        // An empty choice, or a payable amount equal to freightDiscount, clears the selection.
        // BigDecimal.equals also compares scale, so only a difference with the same scale as ZERO
        // matches.
        if (selectedGoldTickets == null || selectedGoldTickets.size() == 0
                || entry.getPayable().subtract(entry.freightDiscount).equals(BigDecimal.ZERO)) {
            setSelectedGoldTickets(null);
            return;
        }

        BigDecimal selectedGoldAmount = BigDecimal.ZERO;
        for (int i = 0; i < selectedGoldTickets.size(); i++) {
            selectedGoldAmount = selectedGoldAmount.add(new BigDecimal(selectedGoldTickets.get(i).amount));
        }
        BigDecimal goldAmount = entry.getAmountWithoutFreight();
        if (orderConfirmInfo.isCardPsw) {
            CardPswOrderConfigRes.Data cardPswConfigValue = cardPswConfig.getValue();
            // A missing config caps the room at zero, so every ticket with a positive amount is
            // dropped below.
            BigDecimal maxAmount = goldAmount.min(cardPswConfigValue == null ? BigDecimal.ZERO
                    : new BigDecimal(cardPswConfigValue.max_goldstamp_amount));
            goldAmount = maxAmount.subtract(selectedGoldAmount);
        } else {
            goldAmount = goldAmount.subtract(selectedGoldAmount);
        }
        List<GoldTicketParamEntity> newSelectedGoldTickets = new ArrayList<>();
        // The room is not negative, so the selection fits and is kept unchanged.
        if (goldAmount.compareTo(BigDecimal.ZERO) >= 0) {
            newSelectedGoldTickets.addAll(selectedGoldTickets);
        } else {
            // 超出可抵扣金额时，从后往前削减所选金票
            goldAmount = goldAmount.negate();
            DecimalFormat df = new DecimalFormat("0.00");
            // Walks backwards, with goldAmount as the excess still to remove. A ticket larger than
            // the excess is kept and reduced by it; a ticket that is not larger is dropped; once
            // the excess is used up, the rest are kept. Example: tickets 30 and 50 with room 60
            // give excess 20, so 50 becomes 30.00. With room 20 the excess is 60, so 50 is dropped
            // and 30 becomes 20.00.
            for (int i = selectedGoldTickets.size() - 1; i >= 0; i--) {
                GoldTicketParamEntity entity = selectedGoldTickets.get(i);
                BigDecimal ticketAmount = new BigDecimal(entity.amount);
                if (goldAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    newSelectedGoldTickets.add(entity);
                } else if (goldAmount.compareTo(ticketAmount) < 0) {
                    newSelectedGoldTickets.add(entity);
                    BigDecimal modifiedAmount = ticketAmount.subtract(goldAmount);
                    // Changes the ticket object from the caller's list in place, formatted with
                    // two decimals.
                    entity.amount = df.format(modifiedAmount);
                }

                goldAmount = goldAmount.subtract(ticketAmount);
            }
            // The kept tickets were collected back to front; reversing restores the caller's
            // order.
            Collections.reverse(newSelectedGoldTickets);
        }
        setSelectedGoldTickets(newSelectedGoldTickets);
    }

    /**
     * Same fitting as applyGoldTickets, for e-coupons: it uses getAmountWithoutPoints,
     * pointsDiscount and max_ecoupon_amount. A shrunk e-coupon gets its new amount as a double
     * rather than a formatted string, and the caller's object is changed in place.
     */
    public void applyECoupons(List<ECouponEntity> selectedECoupons) {
        OrderConfirmInfo orderConfirmInfo = confirmInfo.getValue();
        PriceBreakdown entry = summary.getValue();
        if (orderConfirmInfo == null || entry == null) {
            return;
        }

        if (selectedECoupons == null || selectedECoupons.size() == 0
                || entry.getPayable().subtract(entry.pointsDiscount).equals(BigDecimal.ZERO)) {
            setSelectedECoupons(null);
            return;
        }

        BigDecimal selectedECouponAmount = BigDecimal.ZERO;
        for (int i = 0; i < selectedECoupons.size(); i++) {
            selectedECouponAmount = selectedECouponAmount.add(new BigDecimal(selectedECoupons.get(i).amount));
        }
        BigDecimal eCouponAmount = entry.getAmountWithoutPoints();
        if (orderConfirmInfo.isCardPsw) {
            CardPswOrderConfigRes.Data cardPswConfigValue = cardPswConfig.getValue();
            BigDecimal maxAmount = eCouponAmount.min(cardPswConfigValue == null ? BigDecimal.ZERO
                    : new BigDecimal(cardPswConfigValue.max_ecoupon_amount));
            eCouponAmount = maxAmount.subtract(selectedECouponAmount);
        } else {
            eCouponAmount = eCouponAmount.subtract(selectedECouponAmount);
        }
        List<ECouponEntity> newSelectedECoupons = new ArrayList<>();
        if (eCouponAmount.compareTo(BigDecimal.ZERO) >= 0) {
            newSelectedECoupons.addAll(selectedECoupons);
        } else {
            eCouponAmount = eCouponAmount.negate();
            for (int i = selectedECoupons.size() - 1; i >= 0; i--) {
                ECouponEntity entity = selectedECoupons.get(i);
                BigDecimal ticketAmount = new BigDecimal(entity.amount);
                if (eCouponAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    newSelectedECoupons.add(entity);
                } else if (eCouponAmount.compareTo(ticketAmount) < 0) {
                    newSelectedECoupons.add(entity);
                    BigDecimal modifiedAmount = ticketAmount.subtract(eCouponAmount);
                    entity.amount = modifiedAmount.doubleValue();
                }

                eCouponAmount = eCouponAmount.subtract(ticketAmount);
            }
            Collections.reverse(newSelectedECoupons);
        }
        setSelectedECoupons(newSelectedECoupons);
    }

    /**
     * Checks the state, may query the account quota, then hands off to submitOrderRequest. Returns
     * silently while a submission is running, or while confirmInfo, summary or the session user is
     * missing.
     */
    public void submitOrder() {
        Boolean submittingValue = submitting.getValue();
        if (submittingValue != null && submittingValue) {
            return;
        }
        OrderConfirmInfo confirmInfo = this.confirmInfo.getValue();
        if (confirmInfo == null) {
            return;
        }
        PriceBreakdown entry = summary.getValue();
        if (entry == null) {
            return;
        }
        UserEntity entity = UserSessionHelper.getUser();
        if (entity == null) {
            return;
        }

        final MyCouponEntity couponEntity = selectedCoupon.getValue();
        final List<GoldTicketParamEntity> goldTicketParams = selectedGoldTickets.getValue();
        final List<ECouponEntity> eCouponParams = selectedECoupons.getValue();
        AddressEntity addressEntity = null;
        String curPhoneNumber = null;
        // isCardPsw orders need a resolved carrier for the entered phone. Other orders need a
        // selected address instead, and their phone stays null.
        if (confirmInfo.isCardPsw) {
            curPhoneNumber = getPhoneNumber().getValue();
            String curCarrier = getCarrier().getValue();
            // An empty carrier and the lookup placeholder both count as unresolved.
            boolean phoneNumberInvalid = StringUtils.isEmpty(curCarrier) || curCarrier.equals("查询中...");

            if (phoneNumberInvalid) {
                ToastUtil.showToastRes(R.string.cp_jm_toast);
                return;
            }
        } else {
            addressEntity = getSelectedAddress();
            if (addressEntity == null) {
                ToastUtil.showToastRes(R.string.submit_v2_tip_address);
                return;
            }
        }

        // The values are copied into finals, so the quota callback below submits exactly what was
        // checked here.
        final String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
        final AddressEntity addressEntityFinal = addressEntity;
        final PriceBreakdown entryFinal = entry;
        final OrderConfirmInfo confirmInfoFinal = confirmInfo;
        final String curPhoneNumberFinal = curPhoneNumber;

        // When getBlackCardToPayAmount is positive, the quota is queried first, and submitting
        // stays true meanwhile so a second tap is ignored. A locked account sends ViewState(10)
        // and stops; a null result shows a toast and stops.
        if (entity.Ynh_Account != null && entity.Ynh_Account.getBlackCardToPayAmount().compareTo(BigDecimal.ZERO) > 0) {
            setSubmitting(true);
            final LiveData<BlackDiamondQuotaRes> results = blackDiamondRepo.queryQuota(userId);
            getResults().addSource(results, new Observer<BlackDiamondQuotaRes>() {
                @Override
                public void onChanged(@Nullable BlackDiamondQuotaRes res) {
                    setSubmitting(false);
                    if (res == null) {
                        ToastUtil.showToastRes(R.string.requesterror);
                        return;
                    }
                    if (res.isAccountLocked()) {
                        sendEvent(new ViewState(10));
                        return;
                    }
                    submitOrderRequest(userId, addressEntityFinal, curPhoneNumberFinal, entryFinal, couponEntity, goldTicketParams, eCouponParams, confirmInfoFinal);
                }
            });
        } else {
            submitOrderRequest(userId, addressEntityFinal, curPhoneNumberFinal, entryFinal, couponEntity, goldTicketParams, eCouponParams, confirmInfo);
        }
    }

    /**
     * Builds MakeOrderV5Req with express delivery and the current orderItems, then sends it. On
     * success it removes the ordered cart entries, sends ViewState(4) with the response data and
     * sets AppEventHub.refreshEvent to true. On failure it only resets submitting and shows a
     * toast.
     */
    private void submitOrderRequest(String userId, AddressEntity addressEntity, String curPhoneNumber, PriceBreakdown entry,
                                    MyCouponEntity couponEntity, List<GoldTicketParamEntity> goldTicketParams, List<ECouponEntity> eCouponParams,
                                    OrderConfirmInfo confirmInfo) {
        setSubmitting(true);
        final MakeOrderV5Req submitParam = new MakeOrderV5Req(userId, addressEntity, curPhoneNumber, entry, couponEntity,
                goldTicketParams,
                eCouponParams,
                null, null, DeliveryType.EXPRESS, confirmInfo, orderItems.getValue(), null
        );
        final LiveData<SubmitV2Response> source = orderRepo.submitOrder(submitParam);
        source.observeForever(new Observer<SubmitV2Response>() {
            @Override
            public void onChanged(@Nullable SubmitV2Response res) {
                setSubmitting(false);
                if (res == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                if (!res.isSuccess()) {
                    ToastUtil.showToast(res.Message);
                    return;
                }

                clearCartItems();
                sendEvent(new ViewState(4, res.Data));
                AppEventHub.refreshEvent.update(true);
            }
        });
    }

    /**
     * Collects cart ids from orderParam.brandsProducts, not from the brandProducts LiveData, and
     * skips entries without a cart id. Each cartId is parsed with Long.valueOf, so it must be
     * numeric.
     */
    private void clearCartItems() {
        final ArrayList<Long> cartIdsToRemove = new ArrayList<>();
        for (BrandProducts brandProducts : orderParam.brandsProducts) {
            for (CartProduct cartProduct : brandProducts.cartProducts) {
                if (!StringUtils.isEmpty(cartProduct.cartId)) {
                    cartIdsToRemove.add(Long.valueOf(cartProduct.cartId));
                }
            }
        }
        if (cartIdsToRemove.size() > 0) {
            MaisidiApplication.getGlobalData().removeCartItems(cartIdsToRemove);
        }
    }

    /**
     * When balance is switched on, caps usableAmount at getAmountWithoutCoupon; for example,
     * usable 80 against 50 becomes 50. Switching off keeps the stored amount, which bindBillLines
     * ignores while useBalance is false. It then re-emits accountItems so the bill recomputes, and
     * needs summary to hold a value whenever useBalance is true.
     */
    public void refreshBalanceItem(BalanceItem clickedItem) {
        if (clickedItem.useBalance) {
            BigDecimal maxValue = getSummary().getValue().getAmountWithoutCoupon();
            if (maxValue.compareTo(clickedItem.usableAmount) < 0) {
                clickedItem.usableAmount = maxValue;
            }
        }
        setAccountItems(getAccountItems().getValue());
    }

    /**
     * Entry parameters for the screen. groupBuy hides the gold ticket and e-coupon rows and is
     * passed into CouponItem. brandsProducts is the list that clearCartItems removes from the cart
     * after a successful order.
     */
    public static class OrderConfirmParam implements Serializable {
        public boolean groupGood;
        public boolean groupBuy;  // 拼团下单
        public long groupId;
        public String reservation_id;
        public List<BrandProducts> brandsProducts;
        public Topic topic;

        /**
         * Short form for ordinary orders: the flags are false, groupId is 0 and the other fields
         * are null.
         */
        public OrderConfirmParam(List<BrandProducts> brandsProducts) {
            this.brandsProducts = brandsProducts;
        }

        public OrderConfirmParam(boolean groupGood, boolean groupBuy, long groupId, String reservation_id, List<BrandProducts> brandsProducts, Topic topic) {
            this.groupGood = groupGood;
            this.groupBuy = groupBuy;
            this.groupId = groupId;
            this.reservation_id = reservation_id;
            this.brandsProducts = brandsProducts;
            this.topic = topic;
        }
    }

    /**
     * Snapshot computed from brandProducts. The two lists leave gifts out, while
     * totalProductsAmount comes from each brand's totalPrice.
     */
    public static class OrderConfirmInfo implements Serializable {
        public boolean isFromPlatform;
        public boolean isCardPsw;  // 是否是卡密商品订单
        public int cardPswCount;  // 商品数量
        public OrderConfirmParam orderConfirmParam;
        public BigDecimal totalProductsAmount;
        public ArrayList<Long> productIdsWithoutGift;
        public ArrayList<VendorAmount> vendorAmountsWithoutGift;

        public OrderConfirmInfo(boolean isFromPlatform, boolean isCardPsw, int cardPswCount,
                                OrderConfirmParam orderConfirmParam,
                                BigDecimal totalProductsAmount,
                                ArrayList<Long> productIdsWithoutGift,
                                ArrayList<VendorAmount> vendorAmountsWithoutGift) {
            this.isFromPlatform = isFromPlatform;
            this.isCardPsw = isCardPsw;
            this.cardPswCount = cardPswCount;
            this.orderConfirmParam = orderConfirmParam;
            this.totalProductsAmount = totalProductsAmount;
            this.productIdsWithoutGift = productIdsWithoutGift;
            this.vendorAmountsWithoutGift = vendorAmountsWithoutGift;
        }

        /**
         * Sum of count × price for one vendor, as a decimal string, sent with the discount and
         * max-coupon requests.
         */
        public static class VendorAmount implements Serializable {
            public String vendorId;
            public String amount;

            public VendorAmount(String vendorId, String amount) {
                this.vendorId = vendorId;
                this.amount = amount;
            }
        }
    }

    /**
     * One display line of the bill; only bindBillLines builds these.
     */
    public static class BillLine {
        public String title;  // 商品金额、运费（标题）
        public Boolean enabled;
        public BigDecimal amount;  // 金额
        public String note;  // 信息

        public BillLine(String title, Boolean enabled, BigDecimal amount, String note) {
            this.title = title;
            this.enabled = enabled;
            this.amount = amount;
            this.note = note;
        }
    }

    /**
     * Anything with an amount that AssetGroup.getTotalAmount can sum.
     */
    public interface AssetItem {
        BigDecimal getAmount();
    }

    /**
     * Base of the deduction rows. bindBillLines casts on the type code, so each subclass must pass
     * the code that matches its class.
     */
    public static abstract class AccountItem {
        /**
         * 账户类型：
         * 1=优惠券
         * 2=金票
         * 3=余额
         * 4=电子券
         */
        int type;

        public AccountItem(int type) {
            this.type = type;
        }
    }

    /**
     * Coupon row; couponId holds the max coupon's id when that coupon is usable, and is null
     * otherwise.
     */
    public static class CouponItem extends AssetGroup<NormalCoupon> {
        String couponId;
        boolean groupBuy;

        public CouponItem(String title, Integer count, List<NormalCoupon> items, String couponId, boolean groupBuy, Integer showFlag) {
            super(1, title, count, items, showFlag);
            this.couponId = couponId;
            this.groupBuy = groupBuy;
        }

        /**
         * Reports whether the selected coupons include the max coupon, by comparing each
         * NormalCoupon id with couponId. Returns false when either side is empty.
         */
        boolean containsCoupon() {
            if (StringUtils.isEmpty(couponId) || items == null || items.size() == 0) {
                return false;
            }
            for (NormalCoupon entity : items) {
                if (entity.id.equals(couponId)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class GoldTicketItem extends AssetGroup<GoldTicketAsset> {
        public GoldTicketItem(String title, Integer count, List<GoldTicketAsset> items, Integer showFlag) {
            super(2, title, count, items, showFlag);
        }
    }

    public static class ECouponItem extends AssetGroup<ECouponAsset> {
        public ECouponItem(String title, Integer count, List<ECouponAsset> items, Integer showFlag) {
            super(4, title, count, items, showFlag);
        }
    }

    /**
     * Balance row: balance is the account's new_balance, usableAmount is the part to deduct,
     * useBalance is whether to deduct it, and showFlag is the parsed balanceShow.
     */
    public static class BalanceItem extends AccountItem {
        BigDecimal balance;
        BigDecimal usableAmount;
        boolean useBalance;
        Integer showFlag;

        public BalanceItem(BigDecimal balance, BigDecimal usableAmount, boolean useBalance, Integer showFlag) {
            super(3);
            this.balance = balance;
            this.usableAmount = usableAmount;
            this.useBalance = useBalance;
            this.showFlag = showFlag;
        }
    }

    /**
     * Row holding a list of selected assets. count comes from the account entity, so it can differ
     * from items.size().
     */
    public static class AssetGroup<T extends AssetItem> extends AccountItem {
        public String title;
        public Integer count;
        public List<T> items;
        public Integer showFlag;

        public AssetGroup(int type, String title, Integer count, List<T> items, Integer showFlag) {
            super(type);
            this.title = title;
            this.count = count;
            this.items = items;
            this.showFlag = showFlag;
        }

        /**
         * Sums the item amounts; null or empty items give zero. For example, assets of 5 and 2.50
         * give 7.50.
         */
        public BigDecimal getTotalAmount() {
            BigDecimal totalAmount = BigDecimal.ZERO;
            if (items != null) {
                for (T asset : items) {
                    totalAmount = totalAmount.add(asset.getAmount());
                }
            }
            return totalAmount;
        }
    }

    /**
     * A gold ticket reduced to its id and amount for summing in GoldTicketItem.
     */
    public static class GoldTicketAsset implements AssetItem {
        public String ticketId;
        public BigDecimal amount;

        @Override
        public BigDecimal getAmount() {
            return amount;
        }

        public GoldTicketAsset(String ticketId, BigDecimal amount) {
            this.ticketId = ticketId;
            this.amount = amount;
        }
    }

    /**
     * An e-coupon reduced to its id and amount for summing in ECouponItem.
     */
    public static class ECouponAsset implements AssetItem {
        public String ecouponId;
        public BigDecimal amount;

        @Override
        public BigDecimal getAmount() {
            return amount;
        }

        public ECouponAsset(String ecouponId, BigDecimal amount) {
            this.ecouponId = ecouponId;
            this.amount = amount;
        }
    }
}
