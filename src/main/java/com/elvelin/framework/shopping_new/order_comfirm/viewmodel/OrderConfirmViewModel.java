/*
 * Backs an order confirmation screen: it takes a prepared cart (OrderCart) and a data source, and
 * keeps every value the screen shows in linked MediatorLiveData fields that are all wired once in
 * the constructor. The user's location city loads nearby shops, which picks a selected shop, which
 * loads store prices, which reshape the trolley list, whose prices build one shared
 * PriceBreakdown. Coupons, balance, gold tickets, e-coupons and freight then edit fields of that
 * same breakdown object in place. A shop-missing flag sits in the middle and decides delivery
 * type, whether freight is fetched and whether the largest coupon is preselected. submitOrder
 * reads the current values and sends the order only when every readiness flag allows it, and the
 * nested factory is the only way to build the view model.
 */
package com.elvelin.framework.shopping_new.order_comfirm.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.elvelin.framework.common.observer.SimpleChangeObserver;
import com.elvelin.framework.ecoupon.entity.ECouponEntity;
import com.elvelin.framework.goldticket.activity.entity.GoldTicketParamEntity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.OrderAccountEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfo;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.ui.v2.entity.VendorFreightEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.CouponResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.bean.request.MakeOrderReq;
import com.elvelin.framework.repository.bean.response.CardPswOrderConfigRes;
import com.elvelin.framework.repository.bean.response.StoreProductsPricesRes;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorAreaEntity;
import com.elvelin.framework.shopping_new.order_comfirm.entity.FreightVendorGoodsEntity;
import com.elvelin.framework.shopping_new.order_comfirm.entity.StoreSimpleInfo;
import com.elvelin.framework.shopping_new.order_comfirm.entity.DeliveryType;
import com.elvelin.framework.shopping_new.order_comfirm.entity.OrderCart;
import com.elvelin.framework.shopping_new.order_comfirm.entity.PriceBreakdown;
import com.elvelin.framework.shopping_new.util.Debouncer;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.shopping_new.util.LD2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.CityLocation;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each state field is a MediatorLiveData so sources can be attached to it in the constructor. By
 * the platform's rules, a mediator only observes its sources while it has an active observer, so a
 * chain such as selected shop to store prices only runs while something downstream is observed.
 * Calls to setValue must happen on the main thread.
 */
public class OrderConfirmViewModel extends AndroidViewModel {
    /**
     * Starts as the cart's own trolleys. The binder in the constructor later replaces it with
     * either params.groupedTrolleys or a list repriced for the selected store.
     */
    private final MediatorLiveData<List<TrolleyV2Entity>> trolleyItems = new MediatorLiveData<>();
    // 门店商品价格
    private final MediatorLiveData<List<StoreProductsPricesRes.ProductPrice>> productPrices = new MediatorLiveData<>();

    /**
     * Null means not yet loaded or no usable result. An empty Data object is set on purpose for
     * carts with a promotion, so that shopMissing becomes true instead of staying null.
     */
    private final MediatorLiveData<ShopsInSameCityResponse.Data> nearbyShops = new MediatorLiveData<>(); // 附近门店
    /**
     * Set by updateSelectedShop every time nearbyShops changes, including to null, or directly by
     * updateStockState when the user picks a shop.
     */
    private final MediatorLiveData<ShopsInSameCityResponse.Shop> selectedShop = new MediatorLiveData<>(); // 选中的自提门店

    /**
     * Seeded from orderCart.store. Its shopCode is the first choice when updateSelectedShop picks
     * a shop from a new list.
     */
    private final MediatorLiveData<StoreSimpleInfo> storeInfo = new MediatorLiveData<>(); // 手动选择的门店

    private final MediatorLiveData<StageInfo> stageInfo = new MediatorLiveData<>();
    /**
     * Holds one PriceBreakdown object that every source mutates and then sets again so observers
     * are notified. It stays null until trolleyItems first gives a non-empty list, and every
     * discount observer does nothing while it is null.
     */
    private final MediatorLiveData<PriceBreakdown> orderSummary = new MediatorLiveData<>(); // 订单金额明细
    private final MediatorLiveData<Boolean> useBalance = new MediatorLiveData<>(); // 是否使用余额

    /**
     * Has three states: null while nearby shops are unknown, true when no shop is selected or the
     * cart has a promotion, and false when store pickup applies. Most other flags are derived from
     * it.
     */
    private final MediatorLiveData<Boolean> shopMissing = new MediatorLiveData<>(); // 为true时不走门店自提
    /**
     * Decided from shopMissing by a binder, and can also be overridden by setDeliveryType. A
     * manual choice survives until shopMissing changes value.
     */
    private final MediatorLiveData<DeliveryType> deliveryType = new MediatorLiveData<>();

    private final MediatorLiveData<AddressEntity> address = new MediatorLiveData<>(); // 收货地址
    private final MediatorLiveData<MyCouponEntity> selectedCoupon = new MediatorLiveData<>(); // 选中的优惠券
    private final MediatorLiveData<List<GoldTicketParamEntity>> goldTickets = new MediatorLiveData<>(); // 使用的金币券
    private final MediatorLiveData<List<ECouponEntity>> eCoupons = new MediatorLiveData<>(); // 使用的电子券
    private final MediatorLiveData<OrderAccountEntity> accountInfo = new MediatorLiveData<>(); // 账户信息（余额等）
    private final MediatorLiveData<CouponResponse.MaxCoupon> maxCoupon = new MediatorLiveData<>(); // 可用的最大优惠券
    private final MediatorLiveData<YNHCouponsResponse.Data> ynhCoupons = new MediatorLiveData<>();

    final MediatorLiveData<BigDecimal> totalAmount = new MediatorLiveData<>();
    /**
     * Goes from null to false once all four inputs of the constructor's quad binder are present.
     * It is true while makeOrder is in flight.
     */
    private final MediatorLiveData<Boolean> submitting = new MediatorLiveData<>(); // 正在提交订单，初始数据就绪前为null
    private final MediatorLiveData<Boolean> freightLoading = new MediatorLiveData<>(); // 正在加载运费
    /**
     * True only when store pickup applies, a shop is selected and its prices have not arrived yet.
     * submitOrder refuses to send while it is true or null.
     */
    final MediatorLiveData<Boolean> pricesMissing = new MediatorLiveData<>(); // 门店商品价格是否尚未获取到
    /**
     * Set to false in the constructor. submitOrder refuses to send while it is null or true.
     */
    final MediatorLiveData<Boolean> paymentLocked = new MediatorLiveData<>();

    private final MediatorLiveData<String> phoneNumber = new MediatorLiveData<>(); // 填写的电话号码
    private final MediatorLiveData<String> phoneLocation = new MediatorLiveData<>(); // 电话号码归属地，查询过程中为"查询中..."字符串

    /**
     * Requested only when the cart summary has hasVendor23. Its max amounts cap gold tickets and
     * e-coupons in the apply methods, and while it is null that cap is zero.
     */
    private final MediatorLiveData<CardPswOrderConfigRes.Data> cardPswConfig = new MediatorLiveData<>(); // 卡密订单配置

    @NonNull
    private CompositeDataSource repository;
    @NonNull
    private OrderCart params;

    @NonNull
    public OrderCart getParams() {
        return params;
    }

    /**
     * Private, so instances come only from OrderConfirmViewModelFactory. Seed values are set
     * before any wiring, so the combiners see the cart's trolleys, prices, stage and store as
     * their starting inputs.
     */
    private OrderConfirmViewModel(@NonNull Application application, @NonNull OrderCart orderCart, @NonNull CompositeDataSource repository) {
        super(application);

        this.params = orderCart;
        trolleyItems.setValue(orderCart.trolleys);
        // Starts from the prices already carried by the cart. Once a shop is selected, the
        // selectedShop source below clears this value and fetches fresh prices.
        this.productPrices.setValue(orderCart.collectStorePrices());
        this.stageInfo.setValue(orderCart.stageInfo);
        this.storeInfo.setValue(orderCart.store);

        this.repository = repository;


        // 门店自提时使用门店价格生成购物车，否则使用原始数据
        LD2.createBinder(trolleyItems)
                .combine(this.shopMissing, this.selectedShop, this.productPrices, new LD2.TripleSourceCombiner<Boolean, ShopsInSameCityResponse.Shop, List<StoreProductsPricesRes.ProductPrice>>() {
                    // Chooses which trolley list drives pricing, from the current pickup state,
                    // selected shop and store prices.
                    @Override
                    public void onCombined(@Nullable Boolean shopMissing, @Nullable ShopsInSameCityResponse.Shop shop, @Nullable List<StoreProductsPricesRes.ProductPrice> productPrices) {
                        // While nearby shops are unresolved, trolleyItems keeps its current list,
                        // which at first is orderCart.trolleys.
                        if (shopMissing == null) return;
                        // When not picking up in store, or when no shop is chosen, the grouped
                        // trolleys from the cart are used as they are.
                        if (shopMissing || shop == null) {
                            trolleyItems.setValue(params.groupedTrolleys);
                        } else {
                            // Reprices the cart for the chosen shop. The prices list may still be
                            // null here right after a shop change, because the price request below
                            // clears it first.
                            List<TrolleyV2Entity> newTrolley = params.applyStore(shop, productPrices);
                            trolleyItems.setValue(newTrolley);
                        }
                    }
                });

        // Starts the address, card-password config, YNH coupon and nearby shop loads before the
        // rest of the wiring. loadCardPswConfig also attaches the phone-number lookup, so that
        // wiring exists for every cart.
        loadUserAddresses();
        loadCardPswConfig();

        loadYnhCoupons();
        loadNearbyShops();

        // Re-picks the selected shop from each new nearby-shop result. A null result clears the
        // selection.
        selectedShop.addSource(nearbyShops, new Observer<ShopsInSameCityResponse.Data>() {
            @Override
            public void onChanged(@Nullable ShopsInSameCityResponse.Data data) {
                updateSelectedShop(data);
            }
        });
        // 自提门店更新了，重新获取门店商品价格
        productPrices.addSource(selectedShop, new Observer<ShopsInSameCityResponse.Shop>() {
            @Override
            public void onChanged(@Nullable final ShopsInSameCityResponse.Shop shop) {
                // With no shop or no cart summary, prices are cleared and no request is made.
                OrderCart.CartSummary summary = params.buildSummary();
                if (shop == null || summary == null) {
                    productPrices.setValue(null);
                    return;
                }

                // Clears prices before the request so pricesMissing turns true and blocks
                // submitOrder until this shop's prices arrive.
                productPrices.setValue(null);
                int sellerId = UserSessionHelper.getUser().seller_id;
                repository.getStoreProductsPrices(sellerId, summary.joinGoodIds(), summary.joinProductIds(), shop.shop_code)
                        .observeForever(new Observer<List<StoreProductsPricesRes.ProductPrice>>() {
                            @Override
                            public void onChanged(@Nullable List<StoreProductsPricesRes.ProductPrice> data) {
                                // The identity check drops responses for a shop that is no longer
                                // selected. For example, if the user switches from shop A to shop
                                // B before A's prices return, A's list is ignored.
                                if (selectedShop.getValue() == shop) {
                                    productPrices.setValue(data);
                                }
                            }
                        });
            }
        });

        // 附近门店未加载时为null，没有选中门店或订单有促销时为true
        LD.createCombiner(this.shopMissing)
                .combine(this.nearbyShops, this.selectedShop, new LD.OnChanged2() {
                    // OnChanged2 passes untyped values, so they are cast to the nearby-shop data
                    // and the selected shop.
                    @Override
                    public void onChanged(@Nullable Object o, @Nullable Object t) {
                        onCombined((ShopsInSameCityResponse.Data) o, (ShopsInSameCityResponse.Shop) t);
                    }

                    public void onCombined(@Nullable ShopsInSameCityResponse.Data near, @Nullable ShopsInSameCityResponse.Shop selectedShop) {
                        // Keeping shopMissing null while shops are unknown holds deliveryType at
                        // EXPRESS, pricesMissing at null and submitting at null.
                        if (near == null) {
                            shopMissing.setValue(null);
                        } else {
                            // With a promotion, shopMissing is true whatever shop is selected,
                            // which routes the order to delivery with freight and enables coupon
                            // preselection.
                            boolean canPick = params.hasPromotion();
                            shopMissing.setValue(selectedShop == null || canPick);
                        }
                    }
                });

        // shopMissing变化时重新决定配送方式
        LD2.createBinder(this.deliveryType)
                .combine(this.shopMissing, this.address,
                        this.selectedShop, new LD2.TripleSourceCombiner<Boolean, AddressEntity, ShopsInSameCityResponse.Shop>() {
                            // Remembers the last shopMissing value handled. Changes to the address
                            // or shop alone do not re-decide the delivery type, so a manual
                            // setDeliveryType choice survives them.
                            private Boolean previousMissing = null;

                            @Override
                            public void onCombined(@Nullable Boolean missing, @Nullable AddressEntity address, @Nullable ShopsInSameCityResponse.Shop shopEntity) {
                                // Only runs again when shopMissing actually changes. The first
                                // call always passes, because previousMissing starts as null.
                                if (previousMissing != null && previousMissing.equals(missing)) {
                                    return;
                                }

                                if (missing == null) {
                                    OrderConfirmViewModel.this.deliveryType.setValue(DeliveryType.EXPRESS);
                                } else if (missing) {
                                    OrderConfirmViewModel.this.deliveryType.setValue(DeliveryType.EXPRESS);
                                } else {
                                    // When pickup applies but the address or shop is not known
                                    // yet, store delivery is the default.
                                    if (address == null || shopEntity == null) {
                                        OrderConfirmViewModel.this.deliveryType.setValue(DeliveryType.STORE_DELIVERY);
                                    } else if (address.getCityName().equals(shopEntity.cityName)) {
                                        OrderConfirmViewModel.this.deliveryType.setValue(DeliveryType.STORE_DELIVERY);
                                    } else {
                                        OrderConfirmViewModel.this.deliveryType.setValue(DeliveryType.EXPRESS);
                                    }
                                }
                                previousMissing = missing;
                            }
                        });

        // 不走门店自提且有地址时，异步加载运费
        LD2.createBinder(this.orderSummary)
                .combine(this.shopMissing, this.address, new LD2.DualSourceCombiner<Boolean, AddressEntity>() {
                    // The freight request currently attached to orderSummary, kept so it can be
                    // detached when the inputs change.
                    private LiveData<List<VendorFreightEntity>> freightSource;

                    @Override
                    public void onCombined(@Nullable Boolean missing, @Nullable AddressEntity address) {
                        // Freight is fetched only when shopMissing is true and an address exists.
                        // In every other case a pending request is detached and the surcharge is
                        // set to zero.
                        if (address == null || missing == null || !missing) {
                            if (freightSource != null) {
                                orderSummary.removeSource(freightSource);
                                freightSource = null;
                                // freightLoading is cleared only here, when a request was pending.
                                // Otherwise it keeps the false set in the constructor.
                                freightLoading.setValue(false);
                            }
                            PriceBreakdown originPrice = orderSummary.getValue();
                            if (originPrice != null) {
                                originPrice.surcharge = BigDecimal.ZERO;
                                orderSummary.setValue(originPrice);
                            }
                            return;
                        }

                        DecimalFormat format = new DecimalFormat("0.00");
                        int payMode = params.payMode;
                        // The same combined flag is passed to every price computation in this
                        // class, so freight amounts, base price and vendor amounts stay
                        // consistent.
                        boolean couponUsed = params.isCouponUsed && params.isPointsUsed;

                        List<FreightVendorGoodsEntity> goods = new ArrayList<>();
                        // Builds one request entry per grouped vendor trolley, with its goods ids
                        // and its amount formatted to two decimals, for example 12.5 becomes
                        // "12.50".
                        for (TrolleyV2Entity entity : params.groupedTrolleys) {
                            FreightVendorGoodsEntity item = new FreightVendorGoodsEntity();
                            item.vendorId = entity.PostageInfo.vendor_id;
                            item.goodIds = new ArrayList<>();
                            for (ProductCartInfoEntity product : entity.ProductCartInfo) {
                                item.goodIds.add(product.goods_id);
                            }
                            item.orderAmount = format.format(entity.getProductsPriceAndCount(payMode, couponUsed).first);
                            goods.add(item);
                        }
                        FreightVendorAreaEntity areaEntity = new FreightVendorAreaEntity();
                        areaEntity.province = address.province;
                        areaEntity.city = address.city;
                        areaEntity.area = address.area;

                        // Set to true before the request, so submitOrder refuses to send until the
                        // response has cleared it.
                        freightLoading.setValue(true);

                        UserEntity userEntity = UserSessionHelper.getUser();
                        LiveData<List<VendorFreightEntity>> freightVendorGoods = repository.getFreightVendorGoods(userEntity.seller_id, goods, areaEntity);
                        // Detaches the previous request so a late answer for an older address
                        // cannot overwrite the new freight.
                        if (freightSource != null) {
                            orderSummary.removeSource(freightSource);
                        }
                        freightSource = freightVendorGoods;
                        // Each request replaces the previous source on orderSummary. Every response
                        // replaces surcharge with the sum of that response's freights.
                        orderSummary.addSource(freightVendorGoods, new Observer<List<VendorFreightEntity>>() {
                            @Override
                            public void onChanged(@Nullable List<VendorFreightEntity> vendorFreightEntities) {
                                // Loading is cleared even when orderSummary is null and the
                                // response is dropped.
                                freightLoading.setValue(false);
                                PriceBreakdown originPrice = orderSummary.getValue();
                                if (originPrice != null) {
                                    originPrice.surcharge = BigDecimal.ZERO;
                                    // Adds up the freight of every vendor, with a null entry
                                    // counting as zero. For example, freights 5.0 and 8.5 give a
                                    // surcharge of 13.5, and a null or empty list gives zero.
                                    if (vendorFreightEntities != null && vendorFreightEntities.size() != 0) {
                                        for (VendorFreightEntity entity : vendorFreightEntities) {
                                            originPrice.surcharge = originPrice.surcharge.add(new BigDecimal(entity != null ? entity.freight : 0D));
                                        }
                                    }
                                    orderSummary.setValue(originPrice);
                                }
                            }
                        });
                    }
                });

        // Recomputes the base price every time the trolley list is swapped.
        orderSummary.addSource(trolleyItems, new Observer<List<TrolleyV2Entity>>() {
            @Override
            public void onChanged(@Nullable List<TrolleyV2Entity> v2Entities) {
                handleTrolleys(v2Entities);
            }

            public void handleTrolleys(@Nullable List<TrolleyV2Entity> v2Entities) {
                // An empty or null list clears the whole summary, so discount observers stop
                // applying and the account and max-coupon lookups skip.
                if (v2Entities == null || v2Entities.size() == 0) {
                    orderSummary.setValue(null);
                    return;
                }

                int mode = params.payMode;
                boolean couponUsed = params.isCouponUsed && params.isPointsUsed;
                BigDecimal base = BigDecimal.ZERO;
                for (TrolleyV2Entity entity : v2Entities) {
                    // The base price is the sum of each trolley's product price, the first element
                    // of the returned pair, under the cart's pay mode.
                    base = base.add(entity.getProductsPriceAndCount(mode, couponUsed).first);
                }

                // The existing object is reused so surcharge and discounts already recorded stay
                // in place. Only the first non-empty list creates a new PriceBreakdown.
                PriceBreakdown originPrice = orderSummary.getValue();
                if (originPrice != null) {
                    originPrice.basePrice = base;
                    orderSummary.setValue(originPrice);
                } else {
                    orderSummary.setValue(new PriceBreakdown(base));
                }
            }
        });

        // 账单变更 -> 账户信息变更
        final CompositeDataSource repositoryForAccount = repository;
        // Account data is requested again only when basePrice changes. Discount-only updates of
        // the same object do not trigger a request. lastBasePrice starts at zero, so a zero base
        // never triggers one, and BigDecimal.equals also compares scale, so 10.0 and 10.00 count
        // as different.
        this.accountInfo.addSource(orderSummary, new SimpleChangeObserver<PriceBreakdown>() {
            BigDecimal lastBasePrice = BigDecimal.ZERO;

            @Override
            public void onNewValue(@Nullable PriceBreakdown data) {
                if (data == null || data.basePrice.equals(lastBasePrice)) {
                    return;
                }
                lastBasePrice = data.basePrice;
                int payMode = params.payMode;
                boolean couponUsed = params.isCouponUsed && params.isPointsUsed;
                LiveData<OrderAccountEntity> newAccount = repositoryForAccount.getOrderDiscountData(UserSessionHelper.getUser().getSeller_id(),
                        data.basePrice.doubleValue(), params.buildSummary().productIds, params.buildVendorAmounts(payMode, couponUsed));
                // Each request's result is forwarded to accountInfo as it arrives. The balance
                // used by the useBalance observer is read from here.
                OrderConfirmViewModel.this.accountInfo.addSource(newAccount, new Observer<OrderAccountEntity>() {
                    @Override
                    public void onChanged(@Nullable OrderAccountEntity entity) {
                        OrderConfirmViewModel.this.accountInfo.setValue(entity);
                    }
                });
            }
        });
        // 账单变更 -> 最大优惠券变更
        final CompositeDataSource repositoryForMax = repository;
        // Triggered by base price changes like the account lookup, but the request sends
        // getPayable(), the amount after the discounts recorded at that moment.
        this.maxCoupon.addSource(orderSummary, new SimpleChangeObserver<PriceBreakdown>() {
            private BigDecimal lastBasePrice = BigDecimal.ZERO;

            @Override
            public void onNewValue(@Nullable PriceBreakdown data) {
                if (data == null || data.basePrice.equals(lastBasePrice)) {
                    return;
                }
                lastBasePrice = data.basePrice;
                int payMode = params.payMode;
                boolean couponUsed = params.isCouponUsed && params.isPointsUsed;
                LiveData<CouponResponse.MaxCoupon> newCoupon = repositoryForMax.getOrderMaxDiscountData
                        (UserSessionHelper.getUser().getSeller_id(), data.getPayable().doubleValue(),
                                params.buildSummary().productIds, params.buildVendorAmounts(payMode, couponUsed));
                maxCoupon.addSource(newCoupon, new Observer<CouponResponse.MaxCoupon>() {
                    @Override
                    public void onChanged(@Nullable CouponResponse.MaxCoupon maxCoupon) {
                        OrderConfirmViewModel.this.maxCoupon.setValue(maxCoupon);
                    }
                });
            }
        });
        // shopMissing为true时默认选择可用的最大优惠券，否则清空
        LD2.createBinder(this.selectedCoupon)
                .combine(maxCoupon, shopMissing, new LD2.DualSourceCombiner<CouponResponse.MaxCoupon, Boolean>() {
                    @Override
                    public void onCombined(@Nullable CouponResponse.MaxCoupon coupon, @Nullable Boolean missing) {
                        // Preselects the largest coupon only when shopMissing is true and the
                        // coupon reports itself usable. An unusable coupon leaves the current
                        // selection as it is.
                        boolean canPick = missing != null && missing;
                        if (canPick) {
                            if (coupon != null && coupon.isUsable()) {
                                OrderConfirmViewModel.this.selectedCoupon.setValue(coupon.maxCoupon);
                            }
                        } else {
                            // Whenever this runs with shopMissing false or null, the coupon is
                            // cleared, including one the user chose through setSelectedCoupon.
                            OrderConfirmViewModel.this.selectedCoupon.setValue(null);
                        }
                    }
                });
        // 优惠券变更 -> 账单变更
        orderSummary.addSource(selectedCoupon, new Observer<MyCouponEntity>() {
            @Override
            public void onChanged(@Nullable MyCouponEntity data) {
                PriceBreakdown originPrice = orderSummary.getValue();
                if (originPrice != null) {
                    // A null coupon means a zero voucher discount. Otherwise the coupon's amount
                    // is used.
                    originPrice.voucherDiscount = data != null ? new BigDecimal(data.amount) : BigDecimal.ZERO;
                    orderSummary.setValue(originPrice);
                }
            }
        });
        // 余额抵用变更 -> 账单变更
        orderSummary.addSource(useBalance, new SimpleChangeObserver<Boolean>() {
            @Override
            public void onNewValue(@Nullable Boolean data) {
                PriceBreakdown originPrice = orderSummary.getValue();
                OrderAccountEntity entity = accountInfo.getValue();
                if (originPrice != null) {
                    // Balance use is capped by the payable amount plus the current balance
                    // deduction. For example, with new_balance 50, getPayable() 30 and
                    // couponDiscount 0, the result is min(50, 30) = 30. Turning it off, or having
                    // no account data, gives zero. The balance is read when the toggle changes,
                    // not when the account data changes later.
                    originPrice.couponDiscount = data != null && data && entity != null ?
                            new BigDecimal(entity.new_balance).min(originPrice.getPayable().subtract(originPrice.couponDiscount))
                            : BigDecimal.ZERO;
                    orderSummary.setValue(originPrice);
                }
            }
        });
        // 金币券变更 -> 账单变更
        orderSummary.addSource(goldTickets, new Observer<List<GoldTicketParamEntity>>() {
            @Override
            public void onChanged(@Nullable List<GoldTicketParamEntity> data) {
                PriceBreakdown originPrice = orderSummary.getValue();

                if (originPrice != null) {
                    if (data == null || data.size() == 0) {
                        originPrice.freightDiscount = BigDecimal.ZERO;
                    } else {
                        BigDecimal total = BigDecimal.ZERO;
                        for (GoldTicketParamEntity item : data) {
                            total = total.add(new BigDecimal(item.amount));
                        }
                        originPrice.freightDiscount = total;
                    }
                    orderSummary.setValue(originPrice);
                }
            }
        });
        // 电子券变更 -> 账单变更
        orderSummary.addSource(eCoupons, new Observer<List<ECouponEntity>>() {
            @Override
            public void onChanged(@Nullable List<ECouponEntity> data) {
                PriceBreakdown originPrice = orderSummary.getValue();

                if (originPrice != null) {
                    if (data == null || data.size() == 0) {
                        originPrice.pointsDiscount = BigDecimal.ZERO;
                    } else {
                        BigDecimal total = BigDecimal.ZERO;
                        for (ECouponEntity item : data) {
                            total = total.add(new BigDecimal(item.amount));
                        }
                        originPrice.pointsDiscount = total;
                    }
                    orderSummary.setValue(originPrice);
                }
            }
        });

        // 全部依赖项就绪后，初始化提交状态
        submitting.setValue(null);
        // The first time all four inputs are non-null, submitting moves from null to false.
        // Because of the null guard, it is never set back to null afterwards, and later changes
        // are ignored here.
        LD2.createBinder(this.submitting)
                .combine(this.orderSummary, this.nearbyShops, this.shopMissing, this.deliveryType, new LD2.QuadSourceCombiner<PriceBreakdown, ShopsInSameCityResponse.Data, Boolean, DeliveryType>() {
                    @Override
                    public void onCombined(@Nullable PriceBreakdown orderSummary, @Nullable ShopsInSameCityResponse.Data storeList, @Nullable Boolean storeMissing, @Nullable DeliveryType deliveryType) {
                        if (submitting.getValue() == null) {
                            if (orderSummary != null && storeList != null && storeMissing != null && deliveryType != null) {
                                submitting.setValue(false);
                            }
                        }
                    }
                });

        // Starts both gates at false, since submitOrder treats a null value as not ready.
        freightLoading.setValue(false);
        paymentLocked.setValue(false);

        // Recomputes pricesMissing from the same three values that choose the trolley list.
        LD.createCombiner(pricesMissing)
                .combine(
                        this.shopMissing,
                        this.selectedShop,
                        this.productPrices,
                        new LD.OnChanged3() {
                            @Override
                            public void onChanged(@Nullable Object o, @Nullable Object t, @Nullable Object k) {
                                onCombined((Boolean) o, (ShopsInSameCityResponse.Shop) t, (List<StoreProductsPricesRes.ProductPrice>) k);
                            }

                            public void onCombined(@Nullable Boolean shopMissing, @Nullable ShopsInSameCityResponse.Shop storeInfo, @Nullable List<StoreProductsPricesRes.ProductPrice> prices) {
                                // For example, shopMissing false, shop S selected and prices null
                                // give true. shopMissing true gives false. A null shopMissing
                                // gives null, which also blocks submitOrder.
                                if (shopMissing != null) {
                                    pricesMissing.setValue(!shopMissing && storeInfo != null && prices == null);
                                } else {
                                    pricesMissing.setValue(null);
                                }
                            }
                        }
                );
    }

    /**
     * Only hasVendor23 carts request the config, keyed by the first product id and the vendor
     * count. The phone-number lookup below is attached for every cart.
     */
    private void loadCardPswConfig() {
        OrderCart.CartSummary summary = this.params.buildSummary();
        if (summary.hasVendor23) {
            cardPswConfig.addSource(
                    repository.getCardPswOrderConfig(UserSessionHelper.getUser().seller_id, summary.productIds.get(0), summary.vendorCount),
                    new Observer<CardPswOrderConfigRes.Data>() {
                        @Override
                        public void onChanged(@Nullable CardPswOrderConfigRes.Data data) {
                            OrderConfirmViewModel.this.cardPswConfig.setValue(data);
                        }
                    });
        }

        // 输入11位号码后查询归属地
        phoneLocation.addSource(phoneNumber, new SimpleChangeObserver<String>() {
            // The lookup currently attached to phoneLocation, detached whenever the number
            // changes.
            private LiveData<String> locationSource;

            @Override
            public void onNewValue(@Nullable String phone) {
                // Any number that is not exactly 11 characters clears the location and drops a
                // pending lookup. For a hasVendor23 cart, this keeps submitOrder blocked.
                if (phone == null || phone.length() != 11) {
                    if (locationSource != null) {
                        phoneLocation.removeSource(locationSource);
                        locationSource = null;
                    }
                    phoneLocation.setValue(null);
                    return;
                }

                // This placeholder text is what submitOrder checks for to know a lookup is still
                // running.
                phoneLocation.setValue("查询中...");
                // Detaches the lookup for the previous number so its answer cannot overwrite the
                // one for the current number.
                if (locationSource != null) {
                    phoneLocation.removeSource(locationSource);
                }
                locationSource = repository.getPhoneLocation(UserSessionHelper.getUser().seller_id, phone);
                phoneLocation.addSource(locationSource, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String location) {
                        // An empty answer becomes null, which a hasVendor23 order treats as a
                        // missing location.
                        if (StringUtils.isNotEmpty(location)) {
                            phoneLocation.setValue(location);
                        } else {
                            phoneLocation.setValue(null);
                        }
                    }
                });
            }
        });

    }

    /**
     * An address carried by the cart takes priority. hasVendor23 carts never fetch one, and
     * submitOrder does not require an address for them.
     */
    private void loadUserAddresses() {
        if (params.address != null) {
            address.setValue(params.address);
            return;
        }

        OrderCart.CartSummary summary = this.params.buildSummary();
        if (summary.hasVendor23) {
            return;
        }

        int sellerId = UserSessionHelper.getUser().seller_id;
        LiveData<List<AddressEntity>> addressesLiveData = repository.getUserAddressLD(sellerId);
        address.addSource(addressesLiveData, new Observer<List<AddressEntity>>() {
            @Override
            public void onChanged(@Nullable List<AddressEntity> entities) {
                selectDefaultAddress(entities);
            }
        });
    }

    /**
     * Picks the last entry with isDefault equal to 1, or the first entry if none is marked. For
     * example, with [A(0), B(1), C(1)] the result is C. A null or empty list sets the address to
     * null, which stops freight loading and blocks ordinary submits.
     */
    public void selectDefaultAddress(@Nullable List<AddressEntity> entities) {
        if (entities != null && entities.size() > 0) {
            AddressEntity target = null;
            for (AddressEntity entity : entities) {
                if (entity.isDefault == 1) {
                    target = entity;
                }
            }
            if (target == null) {
                target = entities.get(0);
            }
            address.setValue(target);
        } else {
            address.setValue(null);
        }
    }

    public MediatorLiveData<AddressEntity> getAddress() {
        return address;
    }

    /**
     * A new address can change the delivery type only when shopMissing also changes, but it always
     * re-runs the freight request.
     */
    public void setAddress(AddressEntity address) {
        this.address.setValue(address);
    }

    /**
     * Used only by loadNearbyShops, with every shop request posted under the single key
     * "nearByShopsInfo".
     */
    Debouncer taskRunner = new Debouncer(new Handler());

    /**
     * Starts at null so shopMissing stays null until the shop lookup resolves one way or the
     * other.
     */
    private void loadNearbyShops() {
        nearbyShops.setValue(null);
        // Re-runs whenever the app's global location city changes.
        nearbyShops.addSource(MaisidiApplication.getGlobalData().getLocationCity(), new SimpleChangeObserver<CityLocation>() {
            @Override
            public void onNewValue(@Nullable final CityLocation locationCity) {
                final OrderCart.CartSummary summary = params.buildSummary();

                // A promotion cart gets an empty, non-null result without any request. This makes
                // shopMissing true, so the order takes the delivery path.
                if (params.hasPromotion()) {
                    nearbyShops.setValue(new ShopsInSameCityResponse.Data());
                    return;
                }

                // Without a city name or any product ids there is nothing to query, so the result
                // is null.
                if (locationCity == null || TextUtils.isEmpty(locationCity.name) || summary == null || summary.productIds == null || summary.productIds.size() <= 0) {
                    nearbyShops.setValue(null);
                    return;
                }

                // 同一城市的门店已加载过，不再重复请求
                ShopsInSameCityResponse.Data nearbyInfo = nearbyShops.getValue();

                // Skips the request when the loaded list is already for this city, judged by the
                // city of its first shop.
                if (nearbyInfo != null && nearbyInfo.SotreList != null && nearbyInfo.SotreList.size() > 0) {
                    ShopsInSameCityResponse.Shop shop = nearbyInfo.SotreList.get(0);
                    if (locationCity.name.equals(shop.cityName)) {
                        return;
                    }
                }

                // 重置null并异步加载
                nearbyShops.setValue(null);

                // The request runs through the debouncer, and the list stays null until the
                // response arrives.
                taskRunner.debounce("nearByShopsInfo", new Runnable() {
                    @Override
                    public void run() {
                        final LiveData<ShopsInSameCityResponse> result = repository.getShopsInSameCityWithoutKuDongRes(
                                UserSessionHelper.getUser().seller_id, summary.joinGoodIds(), "", locationCity.name,
                                "", summary.joinProductIds(), locationCity == null ? 0.0 : locationCity.latitude, locationCity == null ? 0.0 : locationCity.longitude);

                        result.observeForever(new Observer<ShopsInSameCityResponse>() {
                            @Override
                            public void onChanged(@Nullable ShopsInSameCityResponse storeReponse) {
                                // The observer removes itself so each request is handled only
                                // once.
                                result.removeObserver(this);
                                // A failed request, a missing body or an empty shop list all give
                                // null, which leaves shopMissing null and the order not ready.
                                if (storeReponse == null || !storeReponse.isSuccess() || storeReponse.Data == null || storeReponse.Data.SotreList == null || storeReponse.Data.SotreList.size() == 0) {
                                    nearbyShops.setValue(null);
                                    return;
                                }
                                nearbyShops.setValue(storeReponse.Data);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Stock is judged from the first goodsStock entry only. Any product with stock at or below
     * zero marks the shop as out of stock and takes that product's StockState, so the last such
     * product's label wins. A missing goodsStock clears the selection.
     */
    private void updateSelectedShop(@Nullable ShopsInSameCityResponse.Data storeList) {
        if (storeList == null || storeList.SotreList == null || storeList.SotreList.size() <= 0 || storeList.goodsStock == null) {
            selectedShop.setValue(null);
            return;
        }

        ShopsInSameCityResponse.Shop current = null;

        String stockState = "有货";
        int stock = 1;

        if (storeList.goodsStock.size() > 0) {
            ShopsInSameCityResponse.GoodStock goodStock = storeList.goodsStock.get(0);
            if (goodStock.productStock != null) {
                for (ShopsInSameCityResponse.ProductStock product : goodStock.productStock) {
                    if (product.Stock <= 0) {
                        stockState = product.StockState;
                        stock = 0;
                    }
                }
            }
        }

        // 优先使用手动选择的门店，其次是当前门店，最后是第一个门店
        StoreSimpleInfo preInfo = this.storeInfo.getValue();

        ShopsInSameCityResponse.Shop preShop = null;
        ShopsInSameCityResponse.Shop currentShop = null;
        for (ShopsInSameCityResponse.Shop shop : storeList.SotreList) {
            if (preInfo != null && StringUtils.isNotEmpty(preInfo.shopCode) && preInfo.shopCode.equals(shop.shop_code)) {
                preShop = shop;
            }
            if (shop.IsCurrentShop == 1) {
                currentShop = shop;
            }
        }
        // Priority order is the manually chosen shopCode, then the shop flagged IsCurrentShop,
        // then the first shop in the list.
        current = preShop != null ? preShop : currentShop;
        if (current == null) {
            current = storeList.SotreList.get(0);
        }
        // Writes the stock result onto the shop object inside the list before publishing it, which
        // also triggers a new price request.
        current.Stock = stock;
        current.StockState = stockState;
        selectedShop.setValue(current);
    }

    /**
     * Bypasses the location-based load. The new list immediately re-picks the selected shop.
     */
    public void setNearbyShops(ShopsInSameCityResponse.Data nearbyShops) {
        this.nearbyShops.setValue(nearbyShops);
    }

    /**
     * Only records a preference. It affects selectedShop the next time updateSelectedShop runs on
     * a new shop list.
     */
    public void setStoreInfo(String cityName, String shopCode) {
        storeInfo.setValue(new StoreSimpleInfo(cityName, shopCode));
    }

    /**
     * Marks the chosen shop as in stock only if every product id in the cart has a positive stock
     * entry. For example, cart products {1, 2} with stock entries {1: true} give the out-of-stock
     * label and 0. The shop is then recorded as the manual choice and selected directly. If no
     * shop matches shopCode, nothing changes.
     */
    public void updateStockState(ShopsInSameCityResponse.Data storeInfo, String shopCode) {
        List<Long> productIds = this.params.buildSummary().productIds;
        if (storeInfo.SotreList != null && productIds != null && productIds.size() > 0) {
            for (ShopsInSameCityResponse.Shop shop : storeInfo.SotreList) {
                if (shop.shop_code.equals(shopCode)) {
                    ArrayMap<Long, Boolean> states = new ArrayMap<>();
                    if (storeInfo.goodsStock.size() > 0) {
                        ShopsInSameCityResponse.GoodStock stock = storeInfo.goodsStock.get(0);
                        if (stock.productStock != null) {
                            for (ShopsInSameCityResponse.ProductStock product : stock.productStock) {
                                states.put(product.Id, product.Stock > 0);
                            }
                        }
                    }
                    String status = "有货";
                    int stockState = 1;
                    for (Long productId : productIds) {
                        Boolean current = states.get(productId);
                        if (current == null || !current) {
                            status = "无货";
                            stockState = 0;
                            break;
                        }
                    }
                    shop.Stock = stockState;
                    shop.StockState = status;
                    // 更新为手动选择
                    this.storeInfo.setValue(new StoreSimpleInfo(shop.cityName, shopCode));
                    this.selectedShop.setValue(shop);
                    return;
                }
            }
        }
    }

    public LiveData<Boolean> getPricesMissing() {
        return pricesMissing;
    }

    /**
     * Requests YNH coupons only for a non-empty cart where every item has allPayable44,
     * deliveryMode is 1 and the user is logged in. In all other cases the value is null.
     */
    private void loadYnhCoupons() {
        if (params.trolleys == null || params.trolleys.size() == 0) {
            return;
        }
        OrderCart.CartSummary summary = params.buildSummary();
        UserEntity user = UserSessionHelper.getUser();
        if (summary.allPayable44 && params.deliveryMode == 1 && user.hasLogin()) {
            final LiveData<YNHCouponsResponse.Data> result = repository.getYNHCoupons(user.seller_id, summary.goodIds);
            ynhCoupons.addSource(result, new Observer<YNHCouponsResponse.Data>() {
                @Override
                public void onChanged(@Nullable YNHCouponsResponse.Data data) {
                    ynhCoupons.setValue(data);
                }
            });
        } else {
            ynhCoupons.setValue(null);
        }
    }

    public MutableLiveData<List<TrolleyV2Entity>> getTrolleyItems() {
        return trolleyItems;
    }

    public MediatorLiveData<ShopsInSameCityResponse.Data> getNearbyShops() {
        return nearbyShops;
    }

    public MediatorLiveData<ShopsInSameCityResponse.Shop> getSelectedShop() {
        return selectedShop;
    }

    public MediatorLiveData<PriceBreakdown> getOrderSummary() {
        return orderSummary;
    }

    public MediatorLiveData<OrderAccountEntity> getAccountInfo() {
        return accountInfo;
    }

    public MediatorLiveData<CouponResponse.MaxCoupon> getMaxCoupon() {
        return maxCoupon;
    }

    public MediatorLiveData<CardPswOrderConfigRes.Data> getCardPswConfig() {
        return cardPswConfig;
    }

    public MediatorLiveData<MyCouponEntity> getSelectedCoupon() {
        return selectedCoupon;
    }

    public MediatorLiveData<YNHCouponsResponse.Data> getYnhCoupons() {
        return ynhCoupons;
    }

    public MediatorLiveData<StageInfo> getStageInfo() {
        return stageInfo;
    }

    public void setStageInfo(StageInfo stageInfo) {
        this.stageInfo.setValue(stageInfo);
    }

    public MediatorLiveData<Boolean> getUseBalance() {
        return useBalance;
    }

    /**
     * Feeds the balance observer, which recomputes couponDiscount from the current account data.
     */
    public void setUseBalance(Boolean use) {
        this.useBalance.setValue(use);
    }

    public MediatorLiveData<Boolean> getShopMissing() {
        return this.shopMissing;
    }

    public MediatorLiveData<DeliveryType> getDeliveryType() {
        return deliveryType;
    }

    /**
     * A value set here can be replaced by the max-coupon binder the next time it runs.
     */
    public void setSelectedCoupon(MyCouponEntity selectedCoupon) {
        this.selectedCoupon.setValue(selectedCoupon);
    }

    public MediatorLiveData<List<GoldTicketParamEntity>> getGoldTickets() {
        return goldTickets;
    }

    /**
     * Stores the list as given. applyGoldTickets is the path that trims it to the allowed amount
     * first.
     */
    public void setGoldTickets(List<GoldTicketParamEntity> goldTickets) {
        this.goldTickets.setValue(goldTickets);
    }

    public MediatorLiveData<List<ECouponEntity>> getECoupons() {
        return eCoupons;
    }

    public void setECoupons(List<ECouponEntity> eCoupons) {
        this.eCoupons.setValue(eCoupons);
    }

    /**
     * Trims the chosen gold tickets to the amount they may cover, then stores them, which sets
     * freightDiscount. Nothing happens while orderSummary is null.
     */
    public void applyGoldTickets(List<GoldTicketParamEntity> vouchers) {
        PriceBreakdown totalAmountValue = getOrderSummary().getValue();
        if (totalAmountValue == null) return;

        // With no tickets, or nothing left to pay once the current gold-ticket discount is added
        // back, the tickets are cleared.
        if (vouchers == null || vouchers.size() == 0 ||
                totalAmountValue.getPayable().subtract(totalAmountValue.freightDiscount).equals(BigDecimal.ZERO)) {
            setGoldTickets(null);
            return;
        }

        BigDecimal inputTotal = BigDecimal.ZERO;
        for (int i = 0; i < vouchers.size(); i++) {
            inputTotal = inputTotal.add(new BigDecimal(vouchers.get(i).amount));
        }

        BigDecimal leftOver;
        // For hasVendor23 carts, the coverable amount is also capped by max_goldstamp_amount. A
        // missing config gives a cap of zero, so every ticket is trimmed away.
        if (getParams().buildSummary().hasVendor23) {
            CardPswOrderConfigRes.Data config = cardPswConfig.getValue();
            BigDecimal maxAmount = config == null ? BigDecimal.ZERO : new BigDecimal(config.max_goldstamp_amount);
            leftOver = totalAmountValue.getAmountWithoutFreight().min(maxAmount).subtract(inputTotal);
        } else {
            leftOver = totalAmountValue.getAmountWithoutFreight().subtract(inputTotal);
        }

        // 超出可抵用金额时，从后往前扣减
        List<GoldTicketParamEntity> validTickets = new ArrayList<>();
        // Removes the excess from the last ticket backwards. For example, tickets [10, 20, 15]
        // against a limit of 38 give an excess of 7, so the last ticket becomes 8.00 and the
        // result is [10, 20, 8.00]. Against a limit of 30, the excess of 15 drops the last ticket
        // entirely, leaving [10, 20].
        if (leftOver.compareTo(BigDecimal.ZERO) < 0) {
            BigDecimal totalToRemove = leftOver.negate();
            DecimalFormat format = new DecimalFormat("0.00");
            for (int i = vouchers.size() - 1; i >= 0; i--) {
                GoldTicketParamEntity ticket = vouchers.get(i);
                BigDecimal amount = new BigDecimal(ticket.amount);
                if (totalToRemove.compareTo(BigDecimal.ZERO) <= 0) {
                    // 无需扣减
                    validTickets.add(ticket);
                } else if (totalToRemove.compareTo(amount) >= 0) {
                    // 整张移除
                } else {
                    // 扣减本张的部分金额
                    validTickets.add(ticket);
                    // Changes the amount on the caller's ticket object itself, formatted to two
                    // decimals.
                    ticket.amount = format.format(amount.subtract(totalToRemove));
                }
                totalToRemove = totalToRemove.subtract(amount);
            }

            // Tickets were collected from the end, so reversing restores the caller's order.
            Collections.reverse(validTickets);
        } else {
            validTickets.addAll(vouchers);
        }

        setGoldTickets(validTickets);
    }

    /**
     * Follows the same trimming as applyGoldTickets, but uses max_ecoupon_amount,
     * getAmountWithoutPoints and pointsDiscount.
     */
    public void applyECoupons(List<ECouponEntity> vouchers) {
        PriceBreakdown totalAmountValue = getOrderSummary().getValue();
        if (totalAmountValue == null) return;

        if (vouchers == null || vouchers.size() == 0 ||
                totalAmountValue.getPayable().subtract(totalAmountValue.pointsDiscount).equals(BigDecimal.ZERO)) {
            setECoupons(null);
            return;
        }

        BigDecimal inputTotal = BigDecimal.ZERO;
        for (int i = 0; i < vouchers.size(); i++) {
            inputTotal = inputTotal.add(new BigDecimal(vouchers.get(i).amount));
        }

        BigDecimal leftOver;
        if (getParams().buildSummary().hasVendor23) {
            CardPswOrderConfigRes.Data config = cardPswConfig.getValue();
            BigDecimal maxAmount = config == null ? BigDecimal.ZERO : new BigDecimal(config.max_ecoupon_amount);
            leftOver = totalAmountValue.getAmountWithoutPoints().min(maxAmount).subtract(inputTotal);
        } else {
            leftOver = totalAmountValue.getAmountWithoutPoints().subtract(inputTotal);
        }

        // 超出可抵用金额时，从后往前扣减
        List<ECouponEntity> validTickets = new ArrayList<>();
        if (leftOver.compareTo(BigDecimal.ZERO) < 0) {
            BigDecimal totalToRemove = leftOver.negate();
            for (int i = vouchers.size() - 1; i >= 0; i--) {
                ECouponEntity ticket = vouchers.get(i);
                BigDecimal amount = new BigDecimal(ticket.amount);
                if (totalToRemove.compareTo(BigDecimal.ZERO) <= 0) {
                    // 无需扣减
                    validTickets.add(ticket);
                } else if (totalToRemove.compareTo(amount) >= 0) {
                    // 整张移除
                } else {
                    // 扣减本张的部分金额
                    validTickets.add(ticket);
                    // E-coupon amounts are stored as a double, unlike the formatted text used for
                    // gold tickets.
                    ticket.amount = amount.subtract(totalToRemove).doubleValue();
                }
                totalToRemove = totalToRemove.subtract(amount);
            }

            Collections.reverse(validTickets);
        } else {
            validTickets.addAll(vouchers);
        }

        setECoupons(validTickets);
    }

    /**
     * A manual choice that holds until shopMissing next changes value.
     */
    public void setDeliveryType(DeliveryType type) {
        deliveryType.setValue(type);
    }

    public void setPhoneNumber(String number) {
        phoneNumber.setValue(number);
    }

    public MediatorLiveData<String> getPhoneNumber() {
        return phoneNumber;
    }

    public MediatorLiveData<String> getPhoneLocation() {
        return phoneLocation;
    }

    public MediatorLiveData<Boolean> getFreightLoading() {
        return freightLoading;
    }

    public MediatorLiveData<Boolean> getPaymentLocked() {
        return paymentLocked;
    }

    public MediatorLiveData<Boolean> getSubmitting() {
        return submitting;
    }

    /**
     * Returns null without sending when the order is not ready. Otherwise it marks submitting and
     * returns the repository's result for the caller to observe.
     */
    public LiveData<SubmitEntity> submitOrder() {
        boolean isClimaxSelling = params.buildSummary().hasVendor23;
        AddressEntity addressValue = this.address.getValue();
        PriceBreakdown totalAmountValue = this.orderSummary.getValue();
        MyCouponEntity couponValue = this.selectedCoupon.getValue();
        List<GoldTicketParamEntity> goldTicketsValue = goldTickets.getValue();
        List<ECouponEntity> eCouponsValue = eCoupons.getValue();
        DeliveryType deliveryValue = deliveryType.getValue();
        ShopsInSameCityResponse.Shop shopValue = selectedShop.getValue();
        Boolean storeMissingValue = shopMissing.getValue();
        String phoneLocationValue = phoneLocation.getValue();
        String phoneNumberValue = phoneNumber.getValue();
        Boolean submittingValue = submitting.getValue();
        Boolean priceMissingValue = pricesMissing.getValue();
        Boolean freightIsLoadingValue = freightLoading.getValue();
        Boolean paymentIsLockedValue = paymentLocked.getValue();

        // Blocks when any of these hold: a submit is already running, prices or freight are
        // pending, payment is locked, a flag is still null, there is no summary or delivery type,
        // an ordinary cart has no address, or a hasVendor23 cart has no phone location or is still
        // showing the lookup placeholder.
        if (submittingValue == null || submittingValue || priceMissingValue == null || priceMissingValue ||
                freightIsLoadingValue == null || freightIsLoadingValue || paymentIsLockedValue == null || paymentIsLockedValue ||
                !(isClimaxSelling || addressValue != null) || isClimaxSelling && (!StringUtils.isNotEmpty(phoneLocationValue) || phoneLocationValue.equals("查询中...")) ||
                totalAmountValue == null || storeMissingValue == null || deliveryValue == null) {
            return null;
        }

        // Set before the request so a second tap returns null instead of sending a duplicate
        // order.
        submitting.setValue(true);
        UserEntity user = UserSessionHelper.getUser();
        MakeOrderReq orderReq = new MakeOrderReq(
                user.seller_id, addressValue, phoneNumberValue, totalAmountValue, couponValue,
                goldTicketsValue, eCouponsValue, shopValue, storeMissingValue, deliveryValue, this.params
        );
        LiveData<SubmitEntity> result = repository.makeOrder(orderReq);
        // Any emission, including a null response, clears submitting so the user can try again.
        result.observeForever(
                new Observer<SubmitEntity>() {
                    @Override
                    public void onChanged(@Nullable SubmitEntity submitEntity) {
                        submitting.setValue(false);
                    }
                });
        return result;
    }

    /**
     * Carries the cart and data source into the view model's private constructor, since the
     * default factory cannot supply them.
     */
    public static class OrderConfirmViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        @NonNull
        Application application;
        @NonNull
        OrderCart params;
        @NonNull
        CompositeDataSource repository;

        public OrderConfirmViewModelFactory(@NonNull Application application, @NonNull OrderCart params, @NonNull CompositeDataSource repository) {
            super(application);
            this.application = application;
            this.params = params;
            this.repository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds an OrderConfirmViewModel and casts it to the requested type, whatever
            // class was asked for.
            return (T) new OrderConfirmViewModel(application, this.params, this.repository);
        }
    }
}
