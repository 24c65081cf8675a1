/*
 * Drives the goods detail screen. The constructor starts one-shot repository loads for the detail,
 * products, coupons and rich text, then wires mediators that derive the selected product, coupon
 * list, flash-sale info, shop list and shop price from them. User actions such as selectProduct,
 * setNum, toggleFavor and addTrolley publish new UserProductsInfo copies, so quantity and busy
 * flags travel with the product. A logged-in-user observer and a one-second timer run for the
 * model's lifetime and are released in onCleared. Build it through ViewModelFactory on the main
 * thread, since the constructor calls setValue.
 */
package com.elvelin.framework.shopping_new.good_detail.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.ProductInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.CartEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.repository.bean.response.ConvertedLocationResponse;
import com.elvelin.framework.repository.bean.response.StoreProductsPricesRes;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.shopping_new.good_detail.entity.GoodShowInfo;
import com.elvelin.framework.shopping_new.good_detail.entity.GoodSpecData;
import com.elvelin.framework.shopping_new.good_detail.entity.QuickSaleEntity;
import com.elvelin.framework.shopping_new.good_detail.entity.UserProductsInfo;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserManager;
import com.selberix.b2bapp.CityLocation;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商详页
 */
public class GoodDetailViewModel extends AndroidViewModel {
    /**
     * Taken from the application in the full constructor; the no-arg constructor leaves it null.
     */
    public GlobalData globalData;
    /**
     * Registered with observeForever on the global user data, so it must be removed in onCleared
     * or that data keeps this model referenced.
     */
    private Observer<UserEntity> userObserver;
    private CountDownTimer countDownTimer;

    private GoodShowInfo showInfo;
    private CompositeDataSource repository;

    private final MediatorLiveData<GoodsDetailEntity> goodsDetail = new MediatorLiveData<>();
    private final MediatorLiveData<GoodSpecData> specData = new MediatorLiveData<>();
    private final MediatorLiveData<UserProductsInfo> userProducts = new MediatorLiveData<>(); // 当前选中的产品及数量
    // 非门店模式时为true：平台发货、可分期，不能选择门店；门店模式下由门店按门店价格销售
    private final MediatorLiveData<Boolean> stageEnabled = new MediatorLiveData<>();
    private final MediatorLiveData<List<AddressEntity>> addresses = new MediatorLiveData<>();
    private final MediatorLiveData<AddressEntity> address = new MediatorLiveData<>(); // 收货地址
    private final MediatorLiveData<ShopsInSameCityResponse.Data> shops = new MediatorLiveData<>(); // 同城门店
    private final MediatorLiveData<ShopsInSameCityResponse.Shop> selectedShop = new MediatorLiveData<>();
    private final MediatorLiveData<BigDecimal> shopPrice = new MediatorLiveData<>(); // 选中门店的当前产品价格，获取中为null
    private final MediatorLiveData<YNHCouponsResponse.Data> ynhCoupons = new MediatorLiveData<>();
    private final MediatorLiveData<CouponCenterDetailEntity> couponCenter = new MediatorLiveData<>();
    private final MediatorLiveData<Integer> cartCount = new MediatorLiveData<>();
    private final MediatorLiveData<QuickSaleEntity> quickSale = new MediatorLiveData<>(); // 非秒杀商品为null
    private final MutableLiveData<Boolean> noticeSet = new MutableLiveData<>(); // 是否已设置秒杀提醒
    private final MediatorLiveData<String> html = new MediatorLiveData<>(); // 图文详情
    private final MutableLiveData<Boolean> progress = new MutableLiveData<>();
    private final MutableLiveData<Integer> tick = new MutableLiveData<>(); // 每秒加一，用于轮播与倒计时刷新
    /**
     * Cached share request; getShareLive decides when it is replaced.
     */
    private LiveData<ShareGoodsEntity> share;

    /**
     * Nulls the field after cancelling, so a second call does nothing.
     */
    private void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    protected void onCleared() {
        // Stops the tick timer and detaches the forever-observer; without these the timer keeps
        // posting ticks and the global user data keeps this model alive.
        cancelCountDown();
        globalData.getUserLiveData().removeObserver(this.userObserver);
        super.onCleared();
    }

    /**
     * Leaves showInfo, repository and globalData unset and wires nothing.
     */
    protected GoodDetailViewModel() {
        super(null);
    }

    private GoodDetailViewModel(@NonNull Application application, @NonNull GoodShowInfo showInfo, @NonNull CompositeDataSource repository) {
        super(application);
        this.showInfo = showInfo;
        this.repository = repository;
        this.globalData = MaisidiApplication.getGlobalData();

        // 未取得定位转换结果时按非门店模式处理
        stageEnabled.addSource(globalData.getShopMode(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean shopMode) {
                stageEnabled.setValue(shopMode == null || !shopMode);
            }
        });

        // These loads need showInfo and repository, so they must come after the assignments above.
        // A result that arrives before the mediators below are wired is still seen, because
        // addSource delivers a source's current value once the mediator is observed.
        loadGoodsDetail();
        loadSpecData();
        loadYnhCoupons();
        loadHtml();

        // 默认选中进入时指定的产品，没有则选第一个
        userProducts.addSource(specData, new Observer<GoodSpecData>() {
            @Override
            public void onChanged(@Nullable GoodSpecData data) {
                // An empty or missing product list clears the selection rather than leaving a
                // stale one. Each emission builds a fresh UserProductsInfo for the chosen product.
                if (data == null || data.products.size() == 0) {
                    userProducts.setValue(null);
                    return;
                }
                ProductEntity selected = null;
                for (ProductEntity product : data.products) {
                    // Example: with showInfo.productId 5 and products with ids 3, 5 and 7, the
                    // second product is chosen; with 9 nothing matches and the first is used.
                    if (product.id == GoodDetailViewModel.this.showInfo.productId) {
                        selected = product;
                        break;
                    }
                }
                userProducts.setValue(new UserProductsInfo(selected != null ? selected : data.products.get(0)));
            }
        });

        // 优惠券按商品的全部产品查询
        couponCenter.addSource(specData, new Observer<GoodSpecData>() {
            @Override
            public void onChanged(@Nullable GoodSpecData data) {
                if (data == null || data.products.size() == 0) {
                    couponCenter.setValue(null);
                    return;
                }
                // Collects every product id of the goods, e.g. [3, 5, 7], for one coupon request.
                // Each new spec value starts another request, and replies set couponCenter in the
                // order they arrive.
                List<Long> ids = new ArrayList<>();
                for (ProductEntity product : data.products) {
                    ids.add(product.id);
                }
                loadOnce(GoodDetailViewModel.this.repository.getCoupons(sellerId(), ids), new Observer<CouponCenterDetailEntity>() {
                    @Override
                    public void onChanged(@Nullable CouponCenterDetailEntity entity) {
                        couponCenter.setValue(entity);
                    }
                });
            }
        });

        LD.createCombiner(quickSale).combine(goodsDetail, specData, new LD.OnChanged2<GoodsDetailEntity, GoodSpecData>() {
            @Override
            public void onChanged(@Nullable GoodsDetailEntity detail, @Nullable GoodSpecData data) {
                // Flash-sale info exists only when the detail's isqg is 1. It is rebuilt when
                // either source changes, and it may get a null product list while the specs are
                // still loading.
                quickSale.setValue(detail == null || detail.isqg != 1 ? null : new QuickSaleEntity(detail, data == null ? null : data.products));
            }
        });
        // Read once here from the repository when the page has a flash-sale part; later changes
        // come only through saveQuickSaleNotice.
        noticeSet.setValue(showInfo.quickSalePart != null
                && repository.getNoticeStateOfQuickSale(showInfo.quickSalePart.beginTime, showInfo.quickSalePart.id));

        // 门店模式下按定位城市加载同城门店，优先选中定位到的门店
        LD.createCombiner(shops).combine(stageEnabled, specData, new LD.OnChanged2<Boolean, GoodSpecData>() {
            @Override
            public void onChanged(@Nullable Boolean enabled, @Nullable GoodSpecData data) {
                // Runs only in shop mode (enabled is false), only once specs are loaded, and only
                // while no shop list is held. Because loadShops clears the list first, only a null
                // reply lets a later change trigger another load.
                if (enabled == null || enabled || data == null || shops.getValue() != null) {
                    return;
                }
                CityLocation location = globalData.getLocation().getValue();
                ConvertedLocationResponse.Data converted = globalData.getConvertedLocation().getValue();
                // A missing location sends an empty city name. A missing converted location sends
                // a null shop code, so selectShop falls back to the current or first shop.
                loadShops(location == null ? "" : location.name, converted == null ? null : converted.shop_code);
            }
        });

        // 门店或产品变化时重新获取门店价格
        LD.createCombiner(shopPrice).combine(selectedShop, userProducts, new LD.OnChanged2<ShopsInSameCityResponse.Shop, UserProductsInfo>() {
            // Shop code and product id of the last requested price, used both to skip duplicate
            // requests and to drop replies that are no longer current.
            String lastKey;

            @Override
            public void onChanged(@Nullable ShopsInSameCityResponse.Shop shop, @Nullable UserProductsInfo info) {
                // Without a shop or product the price becomes null and the key is forgotten, so
                // the same pair requests again later.
                if (shop == null || info == null || info.currentProductInfo == null) {
                    lastKey = null;
                    shopPrice.setValue(null);
                    return;
                }
                final long productId = info.currentProductInfo.id;
                // Example: shop code A01 and product 12 give the key A01_12; a later emission with
                // the same pair returns here without a new request.
                final String key = shop.shop_code + "_" + productId;
                if (key.equals(lastKey)) {
                    return;
                }
                lastKey = key;
                // Cleared before the request so observers see the in-progress null described on
                // shopPrice.
                shopPrice.setValue(null);
                loadOnce(GoodDetailViewModel.this.repository.getStoreProductsPrices(sellerId(), GoodDetailViewModel.this.showInfo.goodsEntity.good_id, String.valueOf(productId), shop.shop_code),
                        new Observer<List<StoreProductsPricesRes.ProductPrice>>() {
                            @Override
                            public void onChanged(@Nullable List<StoreProductsPricesRes.ProductPrice> prices) {
                                // A reply for an older key is dropped. If the user switches from
                                // product 12 to 13 at shop A01 before the first reply, lastKey is
                                // A01_13 and the A01_12 reply is ignored.
                                if (!key.equals(lastKey)) {
                                    return;
                                }
                                BigDecimal price = null;
                                if (prices != null) {
                                    // There is no break, so if several entries carry the product
                                    // id the last one wins. No match, or a null list, leaves the
                                    // price null.
                                    for (StoreProductsPricesRes.ProductPrice p : prices) {
                                        if (p.product_id == productId) {
                                            // BigDecimal.valueOf uses the double's decimal string
                                            // form, so 12.5 stays 12.5 rather than an exact binary
                                            // expansion.
                                            price = BigDecimal.valueOf(p.Price);
                                        }
                                    }
                                }
                                shopPrice.setValue(price);
                            }
                        });
            }
        });

        // 登录用户变化时重新加载地址和购物车数量
        userObserver = new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity userEntity) {
                // Every user emission reloads both lists, including one delivered at registration
                // when a value is already held. Logged out, addresses become null and the count
                // becomes 0.
                loadAddresses();
                loadCartCount();
            }
        };
        globalData.getUserLiveData().observeForever(userObserver);

        // Starts at 0 so observers have a value before the first tick.
        tick.setValue(0);
        // The timer finishes only after Long.MAX_VALUE ms, so it effectively ticks every 1000 ms
        // until cancelled. onTick runs on the thread that created the timer, which must be the
        // main thread for setValue.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Integer value = tick.getValue();
                tick.setValue(value == null ? 1 : value + 1);
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    /**
     * 只接收一次结果，收到后即移除观察者
     */
    private static <T> void loadOnce(final LiveData<T> source, final Observer<T> observer) {
        // Removing itself before forwarding limits delivery to one value, even if the forwarded
        // callback makes the source emit again. A source already holding a value delivers it at
        // once; a source that never emits keeps this observer registered.
        source.observeForever(new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                source.removeObserver(this);
                observer.onChanged(t);
            }
        });
    }

    private int sellerId() {
        // With no logged-in user, seller id 0 is sent in every request below.
        UserEntity user = UserManager.getUser();
        return user == null ? 0 : user.seller_id;
    }

    private void loadGoodsDetail() {
        loadOnce(repository.getGoodsDetail(sellerId(), showInfo.goodsEntity.good_id, showInfo.vendorId,
                showInfo.quickSalePart == null ? null : showInfo.quickSalePart.id, ""), new Observer<GoodsDetailEntity>() {
            @Override
            public void onChanged(@Nullable GoodsDetailEntity entity) {
                if (entity != null) {
                    // Stamps the device time of arrival before observers see the detail.
                    entity.local_time = System.currentTimeMillis();
                }
                goodsDetail.setValue(entity);
            }
        });
    }

    private void loadSpecData() {
        loadOnce(repository.getGoodProducts(sellerId(), showInfo.goodsEntity.good_id, showInfo.vendorId, ""), new Observer<SpecInfoEntity>() {
            @Override
            public void onChanged(@Nullable SpecInfoEntity entity) {
                // A null reply becomes null spec data, which clears the product selection and the
                // coupon list.
                specData.setValue(entity == null ? null : new GoodSpecData(entity));
            }
        });
    }

    private void loadYnhCoupons() {
        loadOnce(repository.getYNHCoupons(sellerId(), showInfo.goodsEntity.good_id), new Observer<YNHCouponsResponse.Data>() {
            @Override
            public void onChanged(@Nullable YNHCouponsResponse.Data data) {
                ynhCoupons.setValue(data);
            }
        });
    }

    /**
     * 图文详情：在详情模板中填入介绍图片、介绍文字和售后政策
     */
    private void loadHtml() {
        // Waits until the template, the web info and the detail are all non-null, then rebuilds
        // from the template whenever any of them changes. Example: intro images a.jpg and b.jpg
        // turn <introImage> into two img tags, while an empty pIntro leaves <pIntro> in the text.
        LD.createCombiner(html).combine(repository.getGoodDetailH5(), repository.getGoodWebInfo(sellerId(), showInfo.goodsEntity.good_id), goodsDetail,
                new LD.OnChanged3<String, ProductInfoEntity, GoodsDetailEntity>() {
                    @Override
                    public void onChanged(@Nullable String template, @Nullable ProductInfoEntity info, @Nullable GoodsDetailEntity detail) {
                        if (template == null || info == null || detail == null) {
                            return;
                        }
                        StringBuilder data = new StringBuilder(template);
                        if (info.product != null && info.product.introImage != null && info.product.introImage.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (String img : info.product.introImage) {
                                sb.append("<img src=\"").append(img).append("\" alt=\"\">");
                            }
                            replace(data, "<introImage>", sb.toString());
                        }
                        if (info.product != null && !TextUtils.isEmpty(info.product.pIntro)) {
                            replace(data, "<pIntro>", info.product.pIntro);
                        }
                        if (detail.after_service != null) {
                            replace(data, "<afterServices>", detail.after_service);
                        }
                        html.setValue(data.toString());
                    }
                });
    }

    private static void replace(StringBuilder data, String placeholder, String content) {
        // Only the first occurrence is replaced; a template without the placeholder is left
        // unchanged.
        int index = data.indexOf(placeholder);
        if (index >= 0) {
            data.replace(index, index + placeholder.length(), content);
        }
    }

    private void loadAddresses() {
        // When not logged in, the list is cleared but an address chosen earlier is kept.
        if (!UserManager.getInstance().hasLogin()) {
            addresses.setValue(null);
            return;
        }
        loadOnce(repository.getUserAddressLD(sellerId()), new Observer<List<AddressEntity>>() {
            @Override
            public void onChanged(@Nullable List<AddressEntity> entities) {
                addresses.setValue(entities);
                // 没有选过地址时使用默认地址，没有默认地址时用第一个
                if (address.getValue() == null && entities != null && entities.size() > 0) {
                    AddressEntity target = null;
                    for (AddressEntity entity : entities) {
                        // There is no break, so with several default addresses the last one wins.
                        if (entity.isDefault == 1) {
                            target = entity;
                        }
                    }
                    address.setValue(target != null ? target : entities.get(0));
                }
            }
        });
    }

    /**
     * 购物车数量为各供应商下商品数量之和
     */
    private void loadCartCount() {
        if (!UserManager.getInstance().hasLogin()) {
            cartCount.setValue(0);
            return;
        }
        loadOnce(repository.getCarts(sellerId()), new Observer<List<List<CartEntity>>>() {
            @Override
            public void onChanged(@Nullable List<List<CartEntity>> data) {
                // Sums quantities rather than counting lines: groups [[2, 1], null, [3]] give 6,
                // and a null reply gives 0.
                int size = 0;
                if (data != null) {
                    for (List<CartEntity> group : data) {
                        if (group == null) {
                            continue;
                        }
                        for (CartEntity entity : group) {
                            size += entity.number;
                        }
                    }
                }
                cartCount.setValue(size);
            }
        });
    }

    /**
     * Returns the same object as getGoodShowInfo.
     */
    public GoodShowInfo getShowInfo() {
        return showInfo;
    }

    public GoodShowInfo getGoodShowInfo() {
        return showInfo;
    }

    public LiveData<GoodsDetailEntity> getGoodsDetail() {
        return goodsDetail;
    }

    /**
     * Returns the same LiveData as getGoodsDetail and getDetailEntity.
     */
    public LiveData<GoodsDetailEntity> getGoodsDetailLive() {
        return goodsDetail;
    }

    public LiveData<GoodsDetailEntity> getDetailEntity() {
        return goodsDetail;
    }

    public LiveData<GoodSpecData> getSpecData() {
        return specData;
    }

    /**
     * Returns the same LiveData as getSpecData.
     */
    public LiveData<GoodSpecData> getSpecLive() {
        return specData;
    }

    public LiveData<UserProductsInfo> getUserProductsInfo() {
        return userProducts;
    }

    /**
     * Returns the same LiveData as getUserProductsInfo.
     */
    public LiveData<UserProductsInfo> getUserProductsLive() {
        return userProducts;
    }

    public LiveData<Boolean> getStageEnabledLive() {
        return stageEnabled;
    }

    /**
     * 平台发货（非门店销售）
     */
    public LiveData<Boolean> getVendorDelivery() {
        return stageEnabled;
    }

    /**
     * Returns the same LiveData as getStageEnabledLive, true outside shop mode.
     */
    public LiveData<Boolean> getNearby() {
        return stageEnabled;
    }

    /**
     * 非门店模式时不能选择门店
     */
    public LiveData<Boolean> getStoreDisabled() {
        return stageEnabled;
    }

    public LiveData<AddressEntity> getAddress() {
        return address;
    }

    public LiveData<AddressEntity> getAddressLive() {
        return address;
    }

    public LiveData<List<AddressEntity>> getAddresses() {
        return addresses;
    }

    /**
     * A value set here is kept by loadAddresses, which fills in a default only when no address is
     * set.
     */
    public void setAddress(AddressEntity address) {
        this.address.setValue(address);
    }

    public LiveData<ShopsInSameCityResponse.Data> getShops() {
        return shops;
    }

    public LiveData<ShopsInSameCityResponse.Data> getShopsData() {
        return shops;
    }

    public LiveData<ShopsInSameCityResponse.Data> getShopsDataLive() {
        return shops;
    }

    /**
     * Replaces the list without changing the selected shop; selectShop picks from a list.
     */
    public void setShops(ShopsInSameCityResponse.Data shops) {
        this.shops.setValue(shops);
    }

    public LiveData<ShopsInSameCityResponse.Shop> getSelectedShop() {
        return selectedShop;
    }

    public LiveData<ShopsInSameCityResponse.Shop> getCurrentShop() {
        return selectedShop;
    }

    public LiveData<ShopsInSameCityResponse.Shop> getShopLive() {
        return selectedShop;
    }

    public LiveData<BigDecimal> getShopPrice() {
        return shopPrice;
    }

    public LiveData<BigDecimal> getShopProductPrice() {
        return shopPrice;
    }

    public LiveData<BigDecimal> getPriceLive() {
        return shopPrice;
    }

    public LiveData<YNHCouponsResponse.Data> getYnhCouponsLive() {
        return ynhCoupons;
    }

    public LiveData<YNHCouponsResponse.Data> getCoupons() {
        return ynhCoupons;
    }

    public LiveData<CouponCenterDetailEntity> getCouponCenterLive() {
        return couponCenter;
    }

    public LiveData<Integer> getCountLive() {
        return cartCount;
    }

    public LiveData<QuickSaleEntity> getQuickSaleLive() {
        return quickSale;
    }

    public LiveData<Boolean> getNoticeSetLive() {
        return noticeSet;
    }

    public LiveData<String> getHtmlLive() {
        return html;
    }

    public LiveData<Boolean> getProgressLive() {
        return progress;
    }

    /**
     * The progress flag changes only through this method.
     */
    public void setLoading(boolean loading) {
        progress.setValue(loading);
    }

    /**
     * This, getGrouponTickLive and getQuickSaleCountLive all return one counter, which rises by
     * one per timer tick from 0.
     */
    public LiveData<Integer> getImgPositionLive() {
        return tick;
    }

    public LiveData<Integer> getGrouponTickLive() {
        return tick;
    }

    public LiveData<Integer> getQuickSaleCountLive() {
        return tick;
    }

    /**
     * 分享信息在第一次需要时请求；上次没有取到且无人等待时重新请求
     */
    public LiveData<ShareGoodsEntity> getShareLive() {
        // && binds tighter than ||, so a new request is made on the first call, or when the last
        // request has no value and nobody observes it. Example: a finished request that produced
        // null and whose observers are gone is replaced; a pending request that is observed is
        // returned as is.
        if (share == null || share.getValue() == null && !share.hasObservers()) {
            share = repository.getGoodsShareInfo(sellerId(), showInfo.goodsEntity.good_id, showInfo.quickSalePart == null ? null : showInfo.quickSalePart.id);
        }
        return share;
    }

    /**
     * 加载指定城市的同城门店，并选中 shopCode 对应的门店
     */
    public void loadShops(String cityName, final String shopCode) {
        // Shops and the selection are cleared before the request, which also clears the shop price
        // through its combiner. Product ids come from the loaded specs, or are empty; a missing
        // location sends 0 for both coordinates.
        GoodSpecData data = specData.getValue();
        CityLocation location = globalData.getLocation().getValue();
        shops.setValue(null);
        selectedShop.setValue(null);
        loadOnce(repository.getShopsInSameCityDefaultPlatform(sellerId(), showInfo.goodsEntity.good_id, "", cityName, "",
                data == null ? "" : data.getProductsId(), location == null ? 0d : location.latitude, location == null ? 0d : location.longitude),
                new Observer<ShopsInSameCityResponse.Data>() {
                    @Override
                    public void onChanged(@Nullable ShopsInSameCityResponse.Data data) {
                        setShops(data);
                        // The reply is stored first, then a shop is chosen from the same reply.
                        selectShop(data, shopCode);
                    }
                });
    }

    /**
     * 选中 shopCode 对应的门店，其次是当前门店，最后是第一个门店；并写入当前产品在该门店的库存
     */
    public void selectShop(@Nullable ShopsInSameCityResponse.Data data, @Nullable String shopCode) {
        // A null or empty list clears the selection. Example: shopCode B2 matching the second shop
        // picks it even if the third has IsCurrentShop 1; with no match the current shop is used,
        // otherwise the first.
        if (data == null || data.SotreList == null || data.SotreList.size() == 0) {
            selectedShop.setValue(null);
            return;
        }
        ShopsInSameCityResponse.Shop target = null;
        ShopsInSameCityResponse.Shop current = null;
        // There is no break, so when several shops match, the last match wins for each role.
        for (ShopsInSameCityResponse.Shop shop : data.SotreList) {
            if (shopCode != null && shopCode.equals(shop.shop_code)) {
                target = shop;
            }
            if (shop.IsCurrentShop == 1) {
                current = shop;
            }
        }
        if (target == null) {
            target = current != null ? current : data.SotreList.get(0);
        }
        UserProductsInfo info = userProducts.getValue();
        // Stock is written into the chosen Shop object itself, which is also an element of the
        // shop list passed in; only the first goodsStock entry is searched.
        if (info != null && info.currentProductInfo != null && data.goodsStock != null && data.goodsStock.size() > 0
                && data.goodsStock.get(0).productStock != null) {
            for (ShopsInSameCityResponse.ProductStock stock : data.goodsStock.get(0).productStock) {
                if (stock.Id == info.currentProductInfo.id) {
                    target.Stock = stock.Stock;
                    target.StockState = stock.StockState;
                }
            }
        }
        // Setting the shop triggers the shop-price combiner.
        selectedShop.setValue(target);
    }

    /**
     * 按规格查找产品，没有与所选规格完全一致的产品时返回null
     */
    @Nullable
    public ProductEntity findProduct(ArrayMap<String, String> selectedSpec) {
        // ArrayMap.equals needs the same keys and values, so a partial choice such as {color=red}
        // against products with both color and size finds nothing. The first exact match is
        // returned.
        GoodSpecData data = specData.getValue();
        if (data == null || selectedSpec == null) {
            return null;
        }
        for (ProductEntity product : data.products) {
            if (selectedSpec.equals(product.getSpecMap())) {
                return product;
            }
        }
        return null;
    }

    /**
     * 切换产品，数量不变；已有门店时更新该产品在门店的库存
     */
    public void selectProduct(ProductEntity product) {
        // Quantity carries over, but the busy flags are not copied to the new UserProductsInfo.
        UserProductsInfo old = userProducts.getValue();
        UserProductsInfo info = new UserProductsInfo(product);
        if (old != null) {
            info.num = old.num;
        }
        userProducts.setValue(info);
        ShopsInSameCityResponse.Shop shop = selectedShop.getValue();
        // With a shop chosen, selectShop reruns on the held list with the same code, so the stored
        // stock matches the new product.
        if (shop != null) {
            selectShop(shops.getValue(), shop.shop_code);
        }
    }

    public void setNum(int num) {
        UserProductsInfo old = userProducts.getValue();
        // A quantity below 1, or no selected product, is ignored without change.
        if (old == null || num < 1) {
            return;
        }
        UserProductsInfo info = copy(old);
        info.num = num;
        userProducts.setValue(info);
    }

    /**
     * Carries the product, the quantity and the three busy flags into a new object, so each change
     * publishes a new value and values already delivered stay as they were.
     */
    private static UserProductsInfo copy(UserProductsInfo old) {
        UserProductsInfo info = new UserProductsInfo(old.currentProductInfo);
        info.num = old.num;
        info.changingFlavor = old.changingFlavor;
        info.addingTrolley = old.addingTrolley;
        info.checkingIfHasGift = old.checkingIfHasGift;
        return info;
    }

    public void toggleFavor() {
        UserProductsInfo info = userProducts.getValue();
        // changingFlavor blocks a second toggle while a request is pending.
        if (info == null || info.currentProductInfo == null || info.changingFlavor) {
            return;
        }
        final ProductEntity product = info.currentProductInfo;
        // The target state is the opposite of the current one: is_favor 1 gives false, any other
        // value gives true.
        final boolean favor = product.is_favor != 1;
        UserProductsInfo changing = copy(info);
        changing.changingFlavor = true;
        userProducts.setValue(changing);
        loadOnce(repository.setFlavorState(sellerId(), product.id, favor), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                if (success != null && success) {
                    // The product object itself is updated, so every value holding it sees the
                    // change.
                    product.is_favor = favor ? 1 : 0;
                } else {
                    ToastUtil.show(R.string.requesterror);
                }
                // The flag is cleared on whatever value is current now, which may hold a different
                // product if the user switched meanwhile.
                UserProductsInfo now = userProducts.getValue();
                if (now != null) {
                    UserProductsInfo done = copy(now);
                    done.changingFlavor = false;
                    userProducts.setValue(done);
                }
            }
        });
    }

    /**
     * 把当前产品加入购物车；门店销售时记在选中的门店下
     */
    public void addTrolley() {
        UserProductsInfo info = userProducts.getValue();
        if (info == null || info.currentProductInfo == null || info.addingTrolley) {
            return;
        }
        ProductEntity product = info.currentProductInfo;
        Boolean vendor = stageEnabled.getValue();
        ShopsInSameCityResponse.Shop shop = selectedShop.getValue();
        // A shop code is sent only in shop mode with a shop chosen; otherwise it is empty,
        // including while the mode is still unknown.
        String shopCode = vendor == null || vendor || shop == null ? "" : shop.shop_code;
        UserProductsInfo adding = copy(info);
        adding.addingTrolley = true;
        userProducts.setValue(adding);
        // The quantity comes from the value read at the start, not from later setNum calls.
        loadOnce(repository.addToCart(sellerId(), showInfo.goodsEntity.good_id, product.id, product.vendor_id, shopCode, info.num), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                UserProductsInfo now = userProducts.getValue();
                if (now != null) {
                    UserProductsInfo done = copy(now);
                    done.addingTrolley = false;
                    userProducts.setValue(done);
                }
                if (success != null && success) {
                    ToastUtil.show(R.string.goods_detail_add_trolley_success);
                    // After a successful add, the badge count is reloaded from the repository.
                    loadCartCount();
                } else {
                    ToastUtil.show(R.string.requesterror);
                }
            }
        });
    }

    /**
     * 查询当前产品及数量附带的赠品。产品未加载时返回null；查询期间 checkingIfHasGift 为true。
     */
    @Nullable
    public LiveData<List<GoodsEntity>> getAttachedGoods() {
        // Each call starts a new check and returns a new LiveData that receives exactly one value,
        // and the checking flag is cleared on the current value when it arrives. Null is returned,
        // with no flag set, when no product is selected.
        UserProductsInfo info = userProducts.getValue();
        if (info == null || info.currentProductInfo == null) {
            return null;
        }
        UserProductsInfo checking = copy(info);
        checking.checkingIfHasGift = true;
        userProducts.setValue(checking);
        final MediatorLiveData<List<GoodsEntity>> result = new MediatorLiveData<>();
        final LiveData<List<GoodsEntity>> gifts = repository.checkGift(sellerId(), info.currentProductInfo.id, info.num);
        result.addSource(gifts, new Observer<List<GoodsEntity>>() {
            @Override
            public void onChanged(@Nullable List<GoodsEntity> list) {
                // Detaching first keeps the result to one value.
                result.removeSource(gifts);
                UserProductsInfo now = userProducts.getValue();
                if (now != null) {
                    UserProductsInfo done = copy(now);
                    done.checkingIfHasGift = false;
                    userProducts.setValue(done);
                }
                result.setValue(list);
            }
        });
        return result;
    }

    /**
     * 保存秒杀提醒状态，返回值大于0时需要设置提醒闹钟
     */
    public int saveQuickSaleNotice(String beginTime, String id, boolean notice) {
        // noticeSet follows the requested state whatever the repository returns.
        int result = repository.setNoticeStateOfQuickSale(beginTime, id, notice);
        noticeSet.setValue(notice);
        return result;
    }

    public static class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        @NonNull
        Application application;
        @NonNull
        GoodShowInfo showInfo;
        @NonNull
        CompositeDataSource repository;

        public ViewModelFactory(@NonNull Application application, @NonNull GoodShowInfo showInfo, @NonNull CompositeDataSource repository) {
            super(application);
            this.application = application;
            this.showInfo = showInfo;
            this.repository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked; the cast assumes the caller asked for
            // GoodDetailViewModel.
            return (T) new GoodDetailViewModel(application, showInfo, repository);
        }
    }
}
