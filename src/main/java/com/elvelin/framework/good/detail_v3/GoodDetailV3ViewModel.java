/*
 * Drives a product detail page from a single GoodShowInfo. setGoodShowInfo starts the goods-detail
 * and spec requests, and the constructor chains their results through MediatorLiveData fields into
 * sale timing, the default product and its gifts, coupons, the shipping address, the price bar,
 * the bottom buttons, and the state of the SKU, coupon and address dialogs. All shared state lives
 * in these LiveData fields, and many handlers read sibling fields through getValue instead of
 * their own arguments. The public actions (quantity, spec, cart, favorite, coupon fetch,
 * quick-sale notice, order and reservation) either write those fields or call a repository, and
 * they report failures as toasts. onCleared drops pending coupon-expiry messages and undoes the
 * event-hub registrations made in the constructor.
 */
package com.elvelin.framework.good.detail_v3;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.ThrottledTask;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.couponcenter.response.CouponCenterDetailResponse;
import com.elvelin.framework.exp_mode.Params;
import com.elvelin.framework.exp_mode.SubmitOrderCodeRes;
import com.elvelin.framework.good.detail_v3.data.AddressDetail;
import com.elvelin.framework.good.detail_v3.data.AddressSelection;
import com.elvelin.framework.good.detail_v3.data.BottomButton;
import com.elvelin.framework.good.detail_v3.data.ChoiceGroup;
import com.elvelin.framework.good.detail_v3.data.CountedList;
import com.elvelin.framework.good.detail_v3.data.CouponItemData;
import com.elvelin.framework.good.detail_v3.data.EntryBundle;
import com.elvelin.framework.good.detail_v3.data.EntryGroup;
import com.elvelin.framework.good.detail_v3.data.GoodShowInfo;
import com.elvelin.framework.good.detail_v3.data.LabeledGroup;
import com.elvelin.framework.good.detail_v3.data.NameHolder;
import com.elvelin.framework.good.detail_v3.data.NormalCoupon;
import com.elvelin.framework.good.detail_v3.data.PreSaleData;
import com.elvelin.framework.good.detail_v3.data.PriceBarData;
import com.elvelin.framework.good.detail_v3.data.ProductInfo;
import com.elvelin.framework.good.detail_v3.data.PurchaseLimit;
import com.elvelin.framework.good.detail_v3.data.IdLabel;
import com.elvelin.framework.good.detail_v3.data.StageData;
import com.elvelin.framework.good.detail_v3.data.StatusInfo;
import com.elvelin.framework.good.detail_v3.data.StringListInfo;
import com.elvelin.framework.good.detail_v3.data.TermGroupHolder;
import com.elvelin.framework.good.pre_sale.GoodsPreSaleConditionRes;
import com.elvelin.framework.goodsbidding.detail.GoodsDetailV3CouponDialog;
import com.elvelin.framework.group.entity.GrouponEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.GoodsRepo;
import com.elvelin.framework.index.repo.IUserRepo;
import com.elvelin.framework.index.repo.MainPageRepo;
import com.elvelin.framework.index.repo.UserRepoFactory;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.order_new.OrderRepoImpl;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pay.offline.PayRepository;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.entity.ProductInfoV7Entity;
import com.elvelin.framework.pickshopping.entity.ShowEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.PromotionEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.GoodsInfoResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.pickshopping.ui.v2.response.SpecInfoResponse;
import com.elvelin.framework.repository.bean.local.QuickSalePart;
import com.elvelin.framework.repository.bean.request.SubmitOrderCodeReq;
import com.elvelin.framework.repository.bean.response.GoodsResponse;
import com.elvelin.framework.shopping_new.good_detail.entity.SpecGroup;
import com.elvelin.framework.shopping_new.good_detail.entity.UserProductsInfo;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.ApiRepository;
import com.selberix.b2bapp.GlobalData;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The coupon dialog reaches this model through getCouponData, getLoadingCoupon and fetchCoupon,
 * which implement its view-model interface.
 */
public class GoodDetailV3ViewModel extends BaseViewModel implements GoodsDetailV3CouponDialog.ICouponViewModel {
    /**
     * Root input of every chain. The goodsDetail observer below reads goodsEntity.good_id,
     * vendorId and quickSalePart from it to build both requests. updateSaleTime, skuState and
     * loadPreSale call getValue on it without a null check, so it must hold a value before detail
     * data arrives.
     */
    private MediatorLiveData<GoodShowInfo> goodShowInfo = new MediatorLiveData<>();
    /**
     * Holds the product part of the goods-info response. loadGoodsInfo stamps local_time on it at
     * arrival so updateSaleTime can work out the server clock offset.
     */
    private MediatorLiveData<GoodsDetailEntity> goodsDetail = new MediatorLiveData<>();
    /**
     * Holds the parsed timestamps (server offset, quick-sale, reservation, special-price and
     * purchase-limit windows). updateSaleTime recomputes it from each goodsDetail value, and
     * price, button, SKU and pre-sale handlers read it.
     */
    public MediatorLiveData<PreSaleData> saleTimeInfo = new MediatorLiveData<>();
    /**
     * Holds productDinfo from the same response that fills goodsDetail. It feeds the video/image
     * gallery and the detail HTML.
     */
    private MediatorLiveData<ProductInfoV7Entity> productInfo = new MediatorLiveData<>();
    /**
     * Built by loadSpecInfo from the spec response: the goods image, the full product list and the
     * parsed show JSON with the spec dimensions. Product resolution, gifts, coupons and the SKU
     * dialog all depend on it.
     */
    private MediatorLiveData<SpecGroup> specInfo = new MediatorLiveData<>();
    /**
     * Pairs a product with a quantity. resolveSelection always publishes quantity 1, while
     * setSelectedProduct may publish any pair.
     */
    private MediatorLiveData<Pair<ProductEntity, Integer>> selectedProduct = new MediatorLiveData<>();
    /**
     * Pairs a good id with the share data fetched for it. getShareGoodsData compares that id with
     * the current good before reusing a cached result.
     */
    private MediatorLiveData<Pair<String, ShareGoodsEntity>> shareGoods = new MediatorLiveData<>();
    /**
     * Set true while a share request is in flight; requestShare returns early while it is true, so
     * repeated taps do not start parallel requests.
     */
    private final MediatorLiveData<Boolean> shareLoading = new MediatorLiveData<>();
    /**
     * Guards toggleFavorite in the same way: it is true from the request until its response.
     */
    private final MediatorLiveData<Boolean> favoriteLoading = new MediatorLiveData<>();
    /**
     * Pairs the selected product with its gift list. The gift list is null for special vendors or
     * before gifts load, and it is published only when the response still matches the current
     * selection.
     */
    private MediatorLiveData<Pair<Pair<ProductEntity, Integer>, List<GoodsEntity>>> selectedWithGifts = new MediatorLiveData<>();
    /**
     * Holds the address id chosen from the global address list. The observer below picks it (the
     * default, else the first address), and setAddressId overrides it.
     */
    private MediatorLiveData<Long> addressId = new MediatorLiveData<>();
    private MediatorLiveData<AddressEntity> selectedAddress = new MediatorLiveData<>();  // null: not selected
    //merge: 自选地址，否则为选定id对应的地址
    final MediatorLiveData<AddressEntity> currentAddress = new MediatorLiveData<>();
    private final MediatorLiveData<BigDecimal> freight = new MediatorLiveData<>();
    /**
     * Holds the coupon-center data for all products of the current spec. Each coupon response is
     * added as a source of this field inside handleCouponRequest.
     */
    private MediatorLiveData<CouponCenterDetailEntity> couponDetail = new MediatorLiveData<>();
    /**
     * Shared by the coupon-list load and fetchCoupon. fetchCoupon refuses to start while it is
     * true, so a running list load also blocks a fetch.
     */
    private final MediatorLiveData<Boolean> couponLoading = new MediatorLiveData<>();
    /**
     * Holds either the stored quick-sale reminder state read from userRepo or the value the user
     * just set through setQuickSaleNotice. The bottom-button handler reads it to choose the
     * pre-sale button.
     */
    private final MediatorLiveData<Boolean> quickSaleNotice = new MediatorLiveData<>();
    private final MediatorLiveData<UserProductsInfo> userProducts = new MediatorLiveData<>();
    /**
     * Guards submitOrder: it is true from submission until the response arrives.
     */
    private final MediatorLiveData<Boolean> submitting = new MediatorLiveData<>();
    /**
     * Guards submitReservation in the same way, so a reserve or cancel cannot be sent twice at
     * once.
     */
    private final MediatorLiveData<Boolean> reserving = new MediatorLiveData<>();
    /**
     * Holds the user's reservation condition for reservation goods. loadPreSale sets an empty Data
     * before the reservation window, null after the rush-buy window or for other goods, and the
     * fetched Data inside the window.
     */
    public final MediatorLiveData<GoodsPreSaleConditionRes.Data> preSaleData = new MediatorLiveData<>();

    //content
    private MediatorLiveData<Pair<String, List<String>>> videoImages = new MediatorLiveData<>();
    /**
     * Price bar model. The priceInfo handler picks exactly one of five layouts according to the
     * goods type.
     */
    private MediatorLiveData<PriceBarData> priceInfo = new MediatorLiveData<>();
    /**
     * Holds the tag list, name and caption for the title area. The tag list may start with an
     * empty tag when every pay type is one of the two listed codes.
     */
    private MediatorLiveData<StringListInfo> payInfo = new MediatorLiveData<>();
    /**
     * Holds promotion names, gifts, and coupon texts split into gettable and already-gotten lists.
     */
    private MediatorLiveData<ChoiceGroup> promotionInfo = new MediatorLiveData<>();
    /**
     * Holds the selected product's spec values with the quantity, shown as the spec summary row.
     */
    private MediatorLiveData<CountedList> specSummary = new MediatorLiveData<>();
    private MediatorLiveData<TermGroupHolder> grouponInfo = new MediatorLiveData<>();
    private MediatorLiveData<AddressDetail> shippingInfo = new MediatorLiveData<>();
    /**
     * Holds the detail page HTML, built by filling placeholders in the global template.
     */
    private MediatorLiveData<NameHolder> detailHtml = new MediatorLiveData<>();
    private MediatorLiveData<StatusInfo> favoriteInfo = new MediatorLiveData<>();
    //bottom-bar entries
    private MediatorLiveData<EntryBundle> skuInfo = new MediatorLiveData<>();

    public final MediatorLiveData<Boolean> pendingFlag = new MediatorLiveData<>();
    /**
     * Delivers the delayed what==1 messages that the coupon-list observer schedules at each
     * coupon's deadline. The no-argument Handler binds to the looper of the thread that constructs
     * this view model.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 is the only message code scheduled or removed in this class.
            if (msg.what == 1) {
                onCouponExpired((CouponItemData) msg.obj);
            }
        }
    };
    //优惠券过期时重新加载优惠券（1秒内合并为一次）
    ThrottledTask refreshTimer = new ThrottledTask(new Runnable() {
        @Override
        public void run() {
            AppEventHub.showLoadingEvent.post(true);
        }
    }, 1000);

    //sku dialog
    private MediatorLiveData<List<LabeledGroup>> skuSpecs = new MediatorLiveData<>();   //null: no product selected / no product available
    private MediatorLiveData<ProductInfo> skuState = new MediatorLiveData<>();  //null until a product is selected
    /**
     * Buttons shown inside the SKU dialog. The handler rebuilds them from scratch each time
     * instead of reusing instances as skuInfo does.
     */
    private MediatorLiveData<EntryGroup> skuItems = new MediatorLiveData<>();
    /**
     * Holds the product chosen in the SKU dialog. It starts as a copy of selectedProduct and can
     * then move away from it through updateSpec.
     */
    private MediatorLiveData<ProductEntity> selectedSku = new MediatorLiveData<>();
    /**
     * Holds the dialog quantity. It starts at 1 and is kept at least 1 (unless stock is 0) and
     * within the limit and stock by clampQuantity and the increase/decrease methods.
     */
    private MediatorLiveData<Integer> quantity = new MediatorLiveData<>();
    /**
     * Holds the mode value set by the view when it opens the SKU dialog. In skuItems, 0 gives the
     * mode-based buttons and any other value gives one button of that type; in skuState, 5
     * switches the price to the groupon price.
     */
    private MediatorLiveData<Integer> quantityChange = new MediatorLiveData<>();

    //coupon dialog
    private MediatorLiveData<List<NormalCoupon>> coupons = new MediatorLiveData<>();   //null: no product available
    //address dialog: always non-null
    private MediatorLiveData<AddressSelection> addressSummary = new MediatorLiveData<>();
    //stage dialog
    private MediatorLiveData<StageData> stageData = new MediatorLiveData<>();

    //repo
    GoodsRepo goodsRepo = GoodsRepo.getInstance(LiveRequester.getInstance());
    IUserRepo userRepo;
    ApiRepository appRepo;
    OrderRepoImpl orderRepo;
    public final PayRepository offlinePayRepo;
    public final MainPageRepo indexRepo;
    public final GlobalData globalData;

    public MediatorLiveData<StageData> getStageLiveData() {
        return stageData;
    }

    /**
     * Publishes the (possibly mutated) stage data again, so the stage dialog redraws.
     */
    public void postStageData(StageData data) {
        stageData.setValue(data);
    }

    /**
     * Adapts the dialog interface to the coupon list, which is null when the spec has no products.
     */
    @Override
    public LiveData getCouponData() {
        return getCoupons();
    }

    @Override
    public LiveData getLoadingCoupon() {
        return getCouponLoading();
    }

    /**
     * Registration order here matters. The initial setValue calls (quantity 1, selectedAddress
     * null, preSaleData null) run before the combiners that read those fields, and each handler's
     * getValue reads of other fields see whatever was published before it ran.
     */
    public GoodDetailV3ViewModel(@NonNull Application application) {
        super(application);
        userRepo = UserRepoFactory.getUserRepo(application);
        appRepo = ApiRepository.getInstance(application, LiveRequester.getInstance());
        orderRepo = OrderRepoImpl.getInstance(LiveRequester.getInstance());
        offlinePayRepo = PayRepository.getInstance(LiveRequester.getInstance());
        indexRepo = MainPageRepo.getInstance(LiveRequester.getInstance());
        globalData = MaisidiApplication.getGlobalData();
        //初始化goodsDetail
        goodsDetail.addSource(goodShowInfo, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleGoodShowInfo((GoodShowInfo) o);
            }

            public void handleGoodShowInfo(@Nullable GoodShowInfo value) {
                // A null info is ignored, so the previous detail and spec data stay in place.
                if (value == null) {
                    return;
                }
                loadGoodsInfo(value);
                loadSpecInfo(value);
            }
        });
        //初始化saleTime
        saleTimeInfo.addSource(goodsDetail, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleGoodsDetail((GoodsDetailEntity) o);
            }

            public void handleGoodsDetail(@Nullable GoodsDetailEntity value) {
                updateSaleTime(value);
            }
        });

        //初始化页面主体1
        quantity.setValue(1);
        // Starts with no custom address, so handleAddressChange falls back to the id chosen from
        // the global list.
        selectedAddress.setValue(null);
        //立即购买：有可用的套餐即可（默认为第一个）
        LD.createCombiner(selectedProduct).combine(goodShowInfo, goodsDetail, specInfo, new LD.OnChanged3() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3) {
                resolveSelection((GoodShowInfo) value1, (GoodsDetailEntity) value2, (SpecGroup) value3);
            }

            // Example: with info.productId 0 the target is goods.minPrice_product. If
            // spec.products holds ids [7, 9] and the target is 9, product 9 is chosen; if the
            // target is 12, product 7 (the first) is chosen; with an empty list the selection
            // becomes null.
            public void resolveSelection(@Nullable GoodShowInfo info, @Nullable GoodsDetailEntity goods, @Nullable SpecGroup spec) {
                ProductEntity currentSelect = null;
                // Clearing the selection when any input is missing makes the price, button, SKU
                // and spec-summary handlers that need a product return early or show empty state.
                if (info == null || goods == null || spec == null) {
                    selectedProduct.setValue(null);
                } else {
                    long productId = info.productId != 0 ? info.productId : goods.minPrice_product;
                    //try to find product according to product id
                    for (ProductEntity p : spec.products) {
                        if (p.id == productId) {
                            currentSelect = p;
                            break;
                        }
                    }
                    if (currentSelect == null && spec.products.size() > 0) {
                        //if not found, set first product
                        currentSelect = spec.products.get(0);
                    }
                    // Each re-resolution resets the quantity to 1, replacing any quantity an
                    // earlier setSelectedProduct call set.
                    selectedProduct.setValue(currentSelect == null ? null : new Pair(currentSelect, 1));
                }
            }
        });
        //update selectedWithGifts
        selectedWithGifts.addSource(selectedProduct, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleSelectedProduct((Pair<ProductEntity, Integer>) o);
            }

            // Gifts are requested only when the product or quantity differs from the pair already
            // in selectedWithGifts, so re-publishing the same selection does not repeat the
            // request.
            public void handleSelectedProduct(@Nullable Pair<ProductEntity, Integer> product) {
                if (product == null) {
                    return;
                }
                Pair<Pair<ProductEntity, Integer>, List<GoodsEntity>> current = selectedWithGifts.getValue();
                if (current == null || current.first.first != product.first || current.first.second != product.second) {
                    SpecGroup specGroup = specInfo.getValue();
                    // Without spec data the vendor type is unknown, so nothing is requested and
                    // the old gift pair stays.
                    if (specGroup == null) {
                        return;
                    }
                    // Special vendors get no gift request; the pair is published at once with a
                    // null gift list.
                    if (specGroup.isSpecialVendor()) {
                        selectedWithGifts.setValue(new Pair<>(product, null));
                    } else {
                        final String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
                        LiveData<GoodsResponse> giftInfo = goodsRepo.getGiftInfo(userId, product.first.id, product.second);
                        giftInfo.observeForever(new Observer<GoodsResponse>() {
                            @Override
                            public void onChanged(@Nullable GoodsResponse value) {
                                handleGiftInfo(value);
                            }

                            public void handleGiftInfo(@Nullable GoodsResponse value) {
                                // The observer removes itself on the first emission, so each gift
                                // request is handled exactly once.
                                giftInfo.removeObserver(this);
                                if (value == null) {
                                    ToastUtil.showToastRes(R.string.requesterror);
                                } else if (!value.isSuccess()) {
                                    ToastUtil.showToast(value.Message);
                                } else {
                                    //防止赠品尚未获取时，用户已变更套餐
                                    Pair<ProductEntity, Integer> current = selectedProduct.getValue();
                                    if (current != null && current.first == product.first && current.second == product.second) {
                                        selectedWithGifts.setValue(new Pair<>(product, value.Data));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        addressId.addSource(globalData.getAddresses(), new Observer<List<AddressEntity>>() {
            @Override
            public void onChanged(@Nullable List<AddressEntity> addresses) {
                handleAddresses(addresses);
            }

            // Example: for addresses [id 3, id 5 with isDefault 1] and currentId 3, exist is true
            // and nothing changes. For currentId 8, id 5 is posted. If no address is marked
            // default, the first id (3) is used. For a null or empty list, null is posted.
            public void handleAddresses(@Nullable List<AddressEntity> addresses) {
                Long currentId = addressId.getValue();
                //选定的地址不受地址列表变化影响，除非地址当前无选定、地址已删除或地址列表刚刚获取成功，此时选定一个默认值
                boolean exist = false;
                Long defaultId = null;
                if (addresses != null && addresses.size() > 0) {
                    for (AddressEntity address : addresses) {
                        if (address.isDefault == 1) {
                            defaultId = address.id;
                        }
                        if (currentId != null && address.id == currentId) {
                            exist = true;
                        }
                    }
                    if (defaultId == null) {
                        defaultId = addresses.get(0).id;
                    }
                }
                if (!exist) {
                    // postValue delivers later on the main thread, so reading addressId straight
                    // after this call still returns the old id.
                    addressId.postValue(defaultId);
                }
            }
        });
        LD.createCombiner(currentAddress).combine(globalData.getUserId(), addressId, selectedAddress, new LD.OnChanged3() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3) {
                handleAddressChange((String) value1, (Long) value2, (AddressEntity) value3);
            }

            // Priority order: a custom-selected address wins, then a null user clears the address,
            // then a valid user gets the entry matching addressId. For a non-null user id that
            // hasValidUserId rejects, currentAddress keeps its previous value.
            public void handleAddressChange(@Nullable String userId, @Nullable Long addressIdVal, @Nullable AddressEntity selectedAddressVal) {
                if (selectedAddressVal != null) {
                    //custom-selected address
                    currentAddress.setValue(selectedAddressVal);
                } else if (userId == null) {
                    currentAddress.setValue(null);
                } else if (globalData.hasValidUserId()) {
                    currentAddress.setValue(findSelectedAddress());
                }
            }
        });
        LD.createCombiner(couponDetail).combine(globalData.getUserId(), specInfo, AppEventHub.showLoadingEvent.register(this), new LD.OnChanged3() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, Object value3) {
                handleCouponRequest((String) value1, (SpecGroup) value2, (Boolean) value3);
            }

            // Every product id of the spec is sent in one request, so the coupon list covers all
            // products and not only the selected one. The refresh flag is only a trigger; its
            // value is not read.
            public void handleCouponRequest(@Nullable String userId, @Nullable SpecGroup specGroup, Boolean refresh) {
                if (specGroup != null && specGroup.products != null && specGroup.products.size() != 0) {
                    List<ProductEntity> es = specGroup.products;
                    List<Long> ids = new ArrayList<>(es.size());
                    for (ProductEntity e : es) {
                        ids.add(e.id);
                    }
                    // Stays true until the response handler below runs, which also blocks
                    // fetchCoupon meanwhile.
                    couponLoading.setValue(true);
                    LiveData<CouponCenterDetailResponse> coupons = userRepo.getCoupons(userId, ids, null);
                    couponDetail.addSource(coupons, new Observer<CouponCenterDetailResponse>() {
                        @Override
                        public void onChanged(@Nullable CouponCenterDetailResponse value) {
                            handleCouponResponse(value);
                        }

                        public void handleCouponResponse(@Nullable CouponCenterDetailResponse value) {
                            couponLoading.setValue(false);
                            if (value == null) {
                                ToastUtil.showToastRes(R.string.requesterror);
                            } else if (!value.isSuccess()) {
                                ToastUtil.showToast(value.Message);
                            } else {
                                couponDetail.setValue(value.Data);
                            }
                        }
                    });
                } else {
                    // A spec without products publishes null, which the coupons observer turns
                    // into a null list meaning no product is available.
                    couponDetail.setValue(null);
                }
            }
        });
        LD.createCombiner(quickSaleNotice).combine(goodShowInfo, goodsDetail, AppEventHub.pushEvent.register(this), new LD.OnChanged3() {
            //第一次激活与info, detail变动以及PushNotice事件变动时，都要看开启状态更新notice状态
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3) {
                handleQuickSaleNotice((GoodShowInfo) value1, (GoodsDetailEntity) value2, (Boolean) value3);
            }

            // Only quick-sale goods (isqg 1) with a quickSalePart are handled; in every other case
            // quickSaleNotice keeps its value. The push flag only serves as a trigger.
            public void handleQuickSaleNotice(@Nullable GoodShowInfo info, @Nullable GoodsDetailEntity goods, @Nullable Boolean push) {
                if (info == null || goods == null || goods.isqg != 1 || info.quickSalePart == null) {
                    return;
                }
                // Reads the stored state under the same begin time and part id that
                // scheduleQuickSaleNotice writes through setNoticeStateOfQuickSale.
                quickSaleNotice.setValue(userRepo.getNoticeStateOfQuickSale(info.quickSalePart.beginTime, info.quickSalePart.id));
            }
        });
        // Starts empty so the button handlers treat the condition as not yet known until
        // loadPreSale runs.
        preSaleData.setValue(null);
        LD.createCombiner(preSaleData).combine(saleTimeInfo, globalData.getUserId(), AppEventHub.loginStateEvent.register(this), new LD.OnChanged3() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3) {
                handleSaleTimeChange((PreSaleData) value1, (String) value2, (Boolean) value3);
            }

            // The login flag itself is ignored. submitReservation posts loginStateEvent after a
            // successful reserve or cancel, and that post reaches this handler so the condition is
            // reloaded.
            public void handleSaleTimeChange(@Nullable PreSaleData data, @Nullable String userId, @Nullable Boolean logIn) {
                loadPreSale(data, userId);
            }
        });

        //初始化页面主体2
        videoImages.addSource(productInfo, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleProductInfo((ProductInfoV7Entity) o);
            }

            // The gallery gets videourl2 and the image list as one pair; a missing product clears
            // it.
            public void handleProductInfo(@Nullable ProductInfoV7Entity value) {
                if (value == null || value.product == null) {
                    videoImages.setValue(null);
                } else {
                    videoImages.setValue(new Pair<>(value.product.videourl2, value.product.pImage));
                }
            }
        });
        payInfo.addSource(goodsDetail, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handlePayInfo((GoodsDetailEntity) o);
            }

            public void handlePayInfo(@Nullable GoodsDetailEntity value) {
                if (value == null) {
                    payInfo.setValue(null);
                } else {
                    List<String> tags = new ArrayList<>();
                    //支付方式全部为44或52时才显示
                    boolean onlySpecialPayTypes = false;
                    // Example: pay_type ["44", "52"] gives true; ["44", "1"] gives false at the
                    // second entry; a null or empty list stays false.
                    if (value.pay_type != null && value.pay_type.size() != 0) {
                        onlySpecialPayTypes = true;
                        for (String type : value.pay_type) {
                            if (!String.valueOf(44).equals(type) && !String.valueOf(52).equals(type)) {
                                onlySpecialPayTypes = false;
                                break;
                            }
                        }
                    }
                    if (onlySpecialPayTypes) {
                        //show empty tag first
                        tags.add("");
                    }
                    List<ProductCartInfoEntity.GoodsLabel> labels = value.goods_lable;
                    //show top-3 labels
                    if (labels != null && labels.size() > 0) {
                        // With five labels only the first three are shown; with two, both are.
                        for (int i = 0; i < Math.min(3, labels.size()); i ++) {
                            tags.add(labels.get(i).lable_name);
                        }
                    }
                    payInfo.setValue(new StringListInfo(tags, value.pName, value.caption));
                }
            }
        });
        LD.createCombiner(promotionInfo).combine(saleTimeInfo, selectedProduct, selectedWithGifts, couponDetail, new LD.OnChanged4() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3, @Nullable Object value4) {
                handlePromotion((PreSaleData) value1, (Pair<ProductEntity, Integer>) value2, (Pair<Pair<ProductEntity, Integer>, List<GoodsEntity>>) value3, (CouponCenterDetailEntity) value4);
            }

            // Options come in a fixed order: the selected product's promotions (with no good id),
            // then gifts with their good_id. Coupon texts are collected separately, and the first
            // parameter is not used.
            public void handlePromotion(@Nullable PreSaleData preSaleData, @Nullable Pair<ProductEntity, Integer> product, @Nullable Pair<Pair<ProductEntity, Integer>, List<GoodsEntity>> products, @Nullable CouponCenterDetailEntity couponCenterDetailEntity) {
                List<ChoiceGroup.ChoiceOption> opts = new ArrayList<>();
                if (product != null) {
                    if (product.first.promotion != null) {
                        for (PromotionEntity promotion : product.first.promotion) {
                            opts.add(new ChoiceGroup.ChoiceOption("", promotion.name, null));
                        }
                    }
                }
                if (products != null && products.second != null) {
                    for (GoodsEntity gift : products.second) {
                        opts.add(new ChoiceGroup.ChoiceOption("", gift.Gift_Des, gift.good_id));
                    }
                }
                List<String> getableCoupons = null, gottenCoupons = null;
                if (couponCenterDetailEntity != null) {
                    for (CouponCenterDetailEntity.CouponCenterDescEntity desc : couponCenterDetailEntity.couponContentDesc) {
                        String copy = null;
                        // Coupons with an amount use the coupon-content string with two arguments.
                        // Example: meet 100 and amount 20 pass the formatted 100 and 20; meet 0
                        // and amount 20 pass the formatted 20 twice, because the meet value is
                        // replaced when it is below the amount.
                        if (desc.amount != 0) {
                            String meet = NumberFormatUtils.formatInteger(new BigDecimal(desc.meet_amount));
                            String amount = NumberFormatUtils.formatInteger(new BigDecimal(desc.amount));
                            copy = getApplication().getString(R.string.goods_detail_coupon_content, (desc.meet_amount >= desc.amount ? meet : amount), amount);
                        } else if (desc.isYNHCoupon() && desc.stageList != null && desc.stageList.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (Integer stage : desc.stageList) {
                                builder.append(stage).append('/');
                            }
                            builder.deleteCharAt(builder.length() - 1);
                            builder.append(getApplication().getString(R.string.stage_voucher));
                            copy = builder.toString();
                        }

                        // A description that produced no text (zero amount and not a stage coupon)
                        // is dropped. A description that is neither not-got nor got is dropped as
                        // well.
                        if (copy != null) {
                            if (desc.isNotGot()) {
                                if (getableCoupons == null) {
                                    getableCoupons = new ArrayList<>();
                                }
                                getableCoupons.add(copy);
                            } else if (desc.isGot()) {
                                if (gottenCoupons == null) {
                                    gottenCoupons = new ArrayList<>();
                                }
                                gottenCoupons.add(copy);
                            }
                        }
                    }
                }
                // Either coupon list stays null instead of empty when nothing fell into it.
                promotionInfo.setValue(new ChoiceGroup(opts, getableCoupons, gottenCoupons));
            }
        });
        specSummary.addSource(selectedProduct, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleSpecSummary((Pair<ProductEntity, Integer>) o);
            }

            public void handleSpecSummary(@Nullable Pair<ProductEntity, Integer> value) {
                List<String> specs = null;
                if (value != null) {
                    // spec_array is a JSON list of name/value pairs, and only the values are kept,
                    // in order. When parsing yields null the summary gets a null list but still
                    // shows the quantity.
                    List<SpecEntity> specList = (List<SpecEntity>) GsonUtils.fromJson(value.first.spec_array, new TypeToken<List<SpecEntity>>() {
                    }.getType());
                    if (specList != null) {
                        specs = new ArrayList<>(specList.size());
                        for (SpecEntity spec : specList) {
                            specs.add(spec.value);
                        }
                    }
                }
                // With no selection the count is 0; otherwise it is the quantity half of the pair.
                specSummary.setValue(new CountedList(specs, (value == null) ? 0 : value.second));
            }
        });
        LD.createCombiner(detailHtml).combine(goodsDetail, globalData.getDetailTemplate(), productInfo, new LD.OnChanged3() {
            private DisplayMetrics metrics = getApplication().getResources().getDisplayMetrics();
            // Computed once per combiner instance. Example: a 1080 px wide screen at density 3
            // gives (1080 - 60) / 3 = 340 dp of body width, and the 16:9 video height is 340 * 9 /
            // 16 = 191.25, truncated to 191.
            private int bodyWidth = (int) ((metrics.widthPixels - AppUtils2.dpToPx(getApplication(), 20)) / metrics.density);
            private int videoHeight = (int) (bodyWidth * 9.f / 16.f);

            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3) {
                handleDetail((GoodsDetailEntity) value1, (String) value2, (ProductInfoV7Entity) value3);
            }

            public void handleDetail(@Nullable GoodsDetailEntity value, @Nullable String template, @Nullable ProductInfoV7Entity productInfoV6) {
                // All three inputs are required, and when product is null nothing is published.
                // Until then detailHtml keeps its previous HTML.
                if (template == null || productInfoV6 == null || value == null) {
                    return;
                }
                StringBuilder data = new StringBuilder(template);
                if (productInfoV6.product != null) {
                    StringBuilder builder = new StringBuilder();
                    if (StringUtils.isNotEmpty(productInfoV6.product.videourl)) {
                        builder.append("<div class=\"module\"><p class=\"title\">动态展区</p><div class=\"lr-padding\"><iframe src=\"");
                        builder
                                .append(productInfoV6.product.videourl)
                                .append("\" frameborder=\"0\" style=\"width:")
                                .append(bodyWidth)
                                .append("px;height:")
                                .append(videoHeight)
                                .append("px\"></iframe></div></div>");
                        //replace content
                        int index = data.indexOf("<dynamic/>");
                        if (index >= 0) {
                            data.replace(index, index + "<dynamic/>".length(), builder.toString());
                        }
                    }
                    if (productInfoV6.product.introImage != null && productInfoV6.product.introImage.size() > 0) {
                        builder = new StringBuilder();
                        for (String url : productInfoV6.product.introImage) {
                            builder.append("<img src=\"").append(url).append("\">");
                        }
                        //replace content
                        int index = data.indexOf("<introImage/>");
                        if (index >= 0) {
                            data.replace(index, index + "<introImage/>".length(), builder.toString());
                        }
                    }
                    if (StringUtils.isNotEmpty(value.after_service)) {
                        // The builder may still hold the image markup from the block above, so it
                        // is emptied before the after-sales section is built.
                        builder.setLength(0);
                        builder.append("<div class=\"module content\"><p class=\"title\">售后政策</p><div class=\"lr-padding\">").append(value.after_service).append("</div></div>");
                        //replace content
                        int index = data.indexOf("<afterServices/>");
                        if (index >= 0) {
                            data.replace(index, index + "<afterServices/>".length(), builder.toString());
                        }
                    }

                    detailHtml.setValue(new NameHolder(
                            data.toString()
                    ));
                }
            }
        });
        LD.createCombiner(priceInfo).combine(goodShowInfo, goodsDetail, saleTimeInfo, selectedProduct, new LD.OnChanged4() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3, @Nullable Object value4) {
                handlePrice((GoodShowInfo) value1, (GoodsDetailEntity) value2, (PreSaleData) value3, (Pair<ProductEntity, Integer>) value4);
            }

            // The first matching case wins: groupon (only when info is present), then reservation,
            // then quick sale with both window ends positive and a server time, then special price
            // with an end date, then the plain price. A groupon good without info therefore falls
            // through to the later cases.
            public void handlePrice(@Nullable GoodShowInfo info, @Nullable GoodsDetailEntity goods, @Nullable PreSaleData time, @Nullable Pair<ProductEntity, Integer> product) {
                if (goods == null || time == null || product == null) {
                    return;
                }
                ProductEntity first = product.first;
                if (info != null && goods.is_groupon == 1) {
                    priceInfo.setValue(new PriceBarData((byte) 3, first.groupon_price,
                            Double.valueOf(first.cost_price).toString(), info.goodsEntity.groupon_number));
                } else if (goods.goods_reservation != null) {
                    priceInfo.setValue(new PriceBarData((byte) 4,
                            first.cost_price <= 0.0 ? null : Double.valueOf(first.cost_price).toString(),
                            Double.valueOf(first.market_price).toString(), time.reservationStart, time.reservationEnd,
                            time.rushBuyStart, time.rushBuyEnd, time.serverTimeOffset,
                            goods.goods_reservation.ReservationCount, true, !goods.goods_reservation.showPrice()));
                } else if (goods.isqg == 1 && time.quickSaleBegin > 0L && time.quickSaleEnd > 0L && !TextUtils.isEmpty(goods.sys_time)) {
                    priceInfo.setValue(new PriceBarData((byte) 2,
                            Double.valueOf(first.cost_price).toString(),
                            Double.valueOf(first.market_price).toString(), time.quickSaleBegin, time.quickSaleEnd,
                            time.serverTimeOffset));
                } else if (goods.zis_special_price > 0 && !TextUtils.isEmpty(goods.special_end)) {
                    priceInfo.setValue(new PriceBarData((byte) 1,
                            Double.valueOf(first.cost_price).toString(),
                            Double.valueOf(first.market_price).toString(), 0L, time.specialEnd, time.serverTimeOffset));
                } else {
                    priceInfo.setValue(new PriceBarData(Double.valueOf(first.cost_price).toString()));
                }
            }
        });
        LD.createCombiner(grouponInfo).combine(goodShowInfo, goodsDetail, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2) {
                handleGroupon((GoodShowInfo) value1, (GoodsDetailEntity) value2);
            }

            // groupon_list is JSON on the goods entity. Each entry becomes a DateRule with its
            // parsed end time, a zero start, the remaining count and a one-element head-image
            // list. A groupon good whose list parses empty still gets a holder with null items,
            // while a non-groupon good gets null.
            public void handleGroupon(@Nullable GoodShowInfo info, @Nullable GoodsDetailEntity goods) {
                List<TermGroupHolder.DateRule> items = null;
                if (info != null && goods != null && goods.is_groupon != 0) {
                    List<GrouponEntity> groupons = (List<GrouponEntity>) GsonUtils.fromJson(info.goodsEntity.groupon_list, new TypeToken<List<GrouponEntity>>() {
                    }.getType());
                    if (groupons != null && groupons.size() > 0) {
                        items = new ArrayList<>(groupons.size());
                        for (GrouponEntity groupon : groupons) {
                            items.add(new TermGroupHolder.DateRule(groupon.groupon_id, DateUtils.parseTimestampMillis(groupon.end_time), 0L,
                                    groupon.last_number, Arrays.asList(new String[]{groupon.head_img})));
                        }
                    }
                    grouponInfo.setValue(new TermGroupHolder(items));
                } else {
                    grouponInfo.setValue(null);
                }
            }
        });
        LD.createCombiner(favoriteInfo).combine(goodShowInfo, goodsDetail, selectedProduct, globalData.getCartCount(), new LD.OnChanged4() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3, @Nullable Object value4) {
                handleFavorite((GoodShowInfo) value1, (GoodsDetailEntity) value2, (Pair<ProductEntity, Integer>) value3, (Integer) value4);
            }

            // normalSale is true only for goods that are not quick sale, not groupon and have no
            // reservation, and in that case tip is null. The selected flag follows the product's
            // is_favor, and a missing cart count shows as 0.
            public void handleFavorite(@Nullable GoodShowInfo info, @Nullable GoodsDetailEntity goods, @Nullable Pair<ProductEntity, Integer> product, @Nullable Integer cartCount) {
                if (info == null || goods == null) {
                    return;
                }
                String tip;
                boolean normalSale;
                if (goods.isqg == 1) {
                    tip = "";
                    normalSale = false;
                } else if (goods.is_groupon == 1) {
                    tip = "";
                    normalSale = false;
                } else if (goods.goods_reservation == null) {
                    tip = null;
                    normalSale = true;
                } else {
                    tip = "";
                    normalSale = false;
                }
                favoriteInfo.setValue(new StatusInfo(normalSale,
                        product != null && product.first.is_favor == 1, tip,
                        cartCount != null ? cartCount : 0));
            }
        });
        //底部按钮
        LD.createCombiner(skuInfo).combine(new LiveData[]{goodShowInfo, goodsDetail, saleTimeInfo, selectedProduct, globalData.getCountdown(), quickSaleNotice, preSaleData, globalData.getUserId()}, new LD.OnChangedPlus() {
            //复用上一次的按钮列表
            List<BottomButton> entries;

            @Override
            public void onChanged(@Nullable Object[] values) {
                GoodShowInfo info = (GoodShowInfo) values[0];
                GoodsDetailEntity goods = (GoodsDetailEntity) values[1];
                PreSaleData time = (PreSaleData) values[2];
                Pair<ProductEntity, Integer> product = (Pair<ProductEntity, Integer>) values[3];
                Boolean noticeOn = (Boolean) values[5];
                GoodsPreSaleConditionRes.Data condition = (GoodsPreSaleConditionRes.Data) values[6];
                if (values[7] == null || info == null || goods == null || time == null || product == null) {
                    return;
                }
                EntryBundle current = skuInfo.getValue();
                if (entries == null) {
                    entries = new ArrayList<>(2);
                }
                int quickSaleColor = -92906;
                int color = -14059316;
                // Groupon goods always get two buttons, type 4 with the cost price and type 5 with
                // the groupon price and group size. Index 0 and 1 are reused when they exist.
                if (goods.is_groupon == 1) {
                    BottomButton single;
                    if (entries.size() == 0) {
                        single = new BottomButton();
                        entries.add(single);
                    } else {
                        single = entries.get(0);
                    }
                    single.set(4, getApplication().getString(R.string.goods_detail_group_single,
                            NumberFormatUtils.formatMoney(new BigDecimal(product.first.cost_price))), -92906);
                    BottomButton multi;
                    if (entries.size() <= 1) {
                        multi = new BottomButton();
                        entries.add(multi);
                    } else {
                        multi = entries.get(1);
                    }
                    multi.set(5, getApplication().getString(R.string.goods_detail_group_multi,
                            NumberFormatUtils.formatInteger(NumberFormatUtils.parseBigDecimal(product.first.groupon_price)),
                            String.valueOf(info.goodsEntity.groupon_number)), -14059316);
                } else if (goods.goods_reservation != null) {
                    // The now value is the device clock shifted by the server offset. Outside the
                    // window the checks run in order: after rushBuyEnd; not logged in (type 11);
                    // no condition yet; before reservationEnd (type 10 when preSaled, else 9);
                    // before rushBuyStart; then inside rush-buy, where a purchase or a missing
                    // pre-sale gives type 0 and buyable or preSaled gives type 2.
                    long now = System.currentTimeMillis() + time.serverTimeOffset;
                    String text;
                    int type;
                    if (now >= time.reservationStart) {
                        if (now > time.rushBuyEnd) {
                            text = "";
                            type = 0;
                            color = -6710887;
                        } else if (!globalData.hasValidUserId()) {
                            type = 11;
                            text = "";
                        } else if (now < time.rushBuyEnd && condition == null) {
                            text = "";
                            type = 0;
                        } else if (now < time.reservationEnd) {
                            if (condition.preSaled()) {
                                type = 10;
                                text = "";
                            } else {
                                type = 9;
                                text = "";
                            }
                        } else if (now < time.rushBuyStart) {
                            if (goods.goods_reservation.buyableWhenNotPreserved() || condition.preSaled()) {
                                text = "";
                                type = 0;
                                color = -92906;
                            } else {
                                text = "";
                                type = 0;
                                color = -6710887;
                            }
                        } else if (now <= time.rushBuyEnd) {
                            if (condition.bought()) {
                                text = "";
                                type = 0;
                                color = -6710887;
                            } else if (goods.goods_reservation.buyableWhenNotPreserved() || condition.preSaled()) {
                                text = "";
                                type = 2;
                            } else {
                                text = "";
                                type = 0;
                                color = -6710887;
                            }
                        } else {
                            text = "";
                            type = 0;
                            color = -6710887;
                        }
                    } else {
                        // Before reservationStart the button is type 0 with the same color used
                        // for an open buy button.
                        text = "";
                        type = 0;
                        color = -92906;
                    }
                    BottomButton first;
                    if (entries.size() == 0) {
                        first = new BottomButton();
                        entries.add(first);
                    } else {
                        first = entries.get(0);
                    }
                    first.set(type, text, color);
                    // Reservation goods show one button, so a second button kept from an earlier
                    // groupon or cart layout is dropped.
                    if (entries.size() > 1) {
                        entries.remove(1);
                    }
                } else if (goods.isqg == 1) {
                    // Example: begin 10:00:00 gives a noticeStart of 09:57:00. Before begin, a set
                    // reminder gives type 6, 09:58 without a reminder gives type 8, and 09:50
                    // gives type 7. During the sale, stock gives type 2 and no stock type 3; after
                    // the end it is type 0.
                    boolean noticeSet = noticeOn != null && noticeOn;
                    boolean inStock = product.first.store_nums > 0;
                    long begin = time.quickSaleBegin;
                    //开抢前3分钟
                    long noticeStart = begin - 180000L;
                    long now = System.currentTimeMillis() + time.serverTimeOffset;
                    String text;
                    int type;
                    if (now < begin) {
                        if (noticeSet) {
                            text = "";
                            type = 6;
                        } else if (now > noticeStart) {
                            type = 8;
                            text = "";
                        } else {
                            text = "";
                            type = 7;
                        }
                    } else if (now < time.quickSaleEnd) {
                        if (inStock) {
                            text = "";
                            type = 2;
                            quickSaleColor = -14059316;
                        } else {
                            text = "";
                            type = 3;
                            quickSaleColor = -6710887;
                        }
                    } else {
                        text = "";
                        type = 0;
                        quickSaleColor = -6710887;
                    }
                    BottomButton first;
                    if (entries.size() == 0) {
                        first = new BottomButton();
                        entries.add(first);
                    } else {
                        first = entries.get(0);
                    }
                    first.set(type, text, quickSaleColor);
                    if (entries.size() > 1) {
                        entries.remove(1);
                    }
                } else {
                    BottomButton buy;
                    // Goods that allow the cart get a cart button (type 1) before the buy button
                    // (type 2); otherwise only the buy button, reusing index 0.
                    if (info.goodsEntity.is_addcart != 0) {
                        BottomButton cart;
                        if (entries.size() == 0) {
                            cart = new BottomButton();
                            entries.add(cart);
                        } else {
                            cart = entries.get(0);
                        }
                        cart.set(1, "", -92906);
                        if (entries.size() <= 1) {
                            buy = new BottomButton();
                            entries.add(buy);
                        } else {
                            buy = entries.get(1);
                        }
                    } else if (entries.size() == 0) {
                        buy = new BottomButton();
                        entries.add(buy);
                    } else {
                        buy = entries.get(0);
                    }
                    buy.set(2, "", -14059316);
                }
                // After publishing, entries is set to the list that was published before. The next
                // call then edits that older list instead of the one observers now hold. When
                // nothing differs, the edited list stays private and is reused.
                if (current == null || current.entries == null || differs(entries, current.entries)) {
                    List<BottomButton> previous = current == null ? null : current.entries;
                    skuInfo.setValue(new EntryBundle(entries));
                    entries = previous;
                }
            }

            // Compares length, then type, color and text pairwise; any mismatch means a new bundle
            // must be published.
            private boolean differs(List<BottomButton> list, List<BottomButton> other) {
                if (list.size() != other.size()) {
                    return true;
                }
                for (int i = 0; i < list.size(); i++) {
                    BottomButton button = list.get(i);
                    BottomButton otherButton = other.get(i);
                    if (button.type != otherButton.type || button.color != otherButton.color
                            || !StringUtils.equalsNullSafe(button.text, otherButton.text)) {
                        return true;
                    }
                }
                return false;
            }
        });
        LD.createCombiner(shippingInfo).combine(goodsDetail, currentAddress, freight, new LD.OnChanged3() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3) {
                handleShipping((GoodsDetailEntity) value1, (AddressEntity) value2, (BigDecimal) value3);
            }

            // Sales service comes from the first vendor only. The freight text is null when
            // freight is null and uses one of two texts depending on whether freight equals
            // BigDecimal.ZERO; the other appends the formatted money.
            public void handleShipping(@Nullable GoodsDetailEntity goods, @Nullable AddressEntity address, @Nullable BigDecimal freightValue) {
                shippingInfo.setValue(new AddressDetail(address,
                        goods != null && goods.vendor != null && goods.vendor.size() > 0
                                ? goods.vendor.get(0).sales_service : null,
                        freightValue != null
                                ? freightValue.equals(BigDecimal.ZERO) ? ""
                                : "" + NumberFormatUtils.formatMoney(freightValue) + "具体以实际运费为准"
                                : null));
            }
        });

        //初始化sku dialog
        LD.createCombiner(selectedSku).combine(quantityChange, selectedProduct, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2) {
                handleSelectedSku((Integer) value1, (Pair<ProductEntity, Integer>) value2);
            }

            // Copies the selected product and its quantity into the dialog state whenever either
            // differs. A handler run therefore resets an updateSpec choice back to
            // selectedProduct.
            public void handleSelectedSku(@Nullable Integer change, @Nullable Pair<ProductEntity, Integer> product) {
                if (product != null && (selectedSku.getValue() != product.first
                        || !product.second.equals(quantity.getValue()))) {
                    selectedSku.setValue(product.first);
                    quantity.setValue(product.second);
                }
            }
        });
        LD.createCombiner(skuState).combine(quantityChange, goodsDetail, saleTimeInfo, specInfo, selectedSku, new LD.OnChanged5() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2, @Nullable Object value3, @Nullable Object value4,
                    @Nullable Object value5) {
                handleSkuState((Integer) value1, (GoodsDetailEntity) value2, (PreSaleData) value3, (SpecGroup) value4,
                        (ProductEntity) value5);
            }

            // Price is the groupon price only when the mode is 5. The limit is null until sale
            // times exist; after that it combines is_xg, the product's xgnum and the limit window,
            // and clampQuantity applies it.
            public void handleSkuState(@Nullable Integer change, @Nullable GoodsDetailEntity goods, @Nullable PreSaleData time,
                    @Nullable SpecGroup specGroup, @Nullable ProductEntity product) {
                if (product == null) {
                    return;
                }
                String productNo = "" + product.products_no;
                String image = specGroup != null ? specGroup.goodsImage : null;
                String price = change != null && change == 5 ? product.groupon_price
                        : Double.valueOf(product.cost_price).toString();
                PurchaseLimit limit;
                if (time == null) {
                    limit = null;
                } else {
                    boolean limited = 1 == goodShowInfo.getValue().goodsEntity.is_xg;
                    limit = new PurchaseLimit(limited, product.xgnum, time.limitBegin, time.limitEnd, time.serverTimeOffset);
                }
                skuState.setValue(new ProductInfo(productNo, image, price, limit, product.store_nums));
            }
        });
        LD.createCombiner(skuSpecs).combine(specInfo, selectedSku, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2) {
                handleSkuSpecs((SpecGroup) value1, (ProductEntity) value2);
            }

            // For each spec dimension, a value is available when some product agrees with the
            // selected product on every other dimension. Example: products red-S, red-M, blue-S
            // with red-M selected. Color allows only red (blue gets state 1, red state 2), and
            // size allows S and M (S state 3, M state 2).
            public void handleSkuSpecs(@Nullable SpecGroup specGroup, @Nullable ProductEntity productEntity) {
                List<LabeledGroup> groups;
                if (specGroup != null && specGroup.show != null && specGroup.show.spec != null && specGroup.products != null
                        && productEntity != null) {
                    groups = new ArrayList<>(specGroup.show.spec.size());
                    List<SpecEntity> selectedSpecs = productEntity.getSpecList();
                    for (ShowEntity.SpecEntity spec : specGroup.show.spec) {
                        //与当前选中的其他规格一致的套餐中，该规格可选的值
                        List<String> availableValues = new ArrayList<>(specGroup.products.size());
                        for (ProductEntity product : specGroup.products) {
                            boolean matches = true;
                            String specValue = null;
                            for (SpecEntity productSpec : product.getSpecList()) {
                                if (productSpec.name.equals(spec.name)) {
                                    specValue = productSpec.value;
                                    continue;
                                }
                                boolean conflict = false;
                                for (SpecEntity selected : selectedSpecs) {
                                    if (selected.name.equals(productSpec.name) && !selected.value.equals(productSpec.value)) {
                                        conflict = true;
                                        break;
                                    }
                                }
                                if (conflict) {
                                    matches = false;
                                    break;
                                }
                            }
                            // A product that lacks this dimension still adds null as a value,
                            // which matches no option.
                            if (matches) {
                                availableValues.add(specValue);
                            }
                        }
                        String selectedValue = null;
                        for (SpecEntity selected : selectedSpecs) {
                            if (selected.name.equals(spec.name)) {
                                selectedValue = selected.value;
                            }
                        }
                        List<IdLabel> options;
                        if (spec.value != null) {
                            options = new ArrayList<>(spec.value.size());
                            for (String value : spec.value) {
                                boolean contains = availableValues.contains(value);
                                boolean isSelected = contains && value.equals(selectedValue);
                                int state = !contains ? 1 : isSelected ? 2 : 3;
                                options.add(new IdLabel(state, value));
                            }
                        } else {
                            options = null;
                        }
                        // Dimensions with no listed values are left out of the groups entirely.
                        if (options != null && options.size() > 0) {
                            groups.add(new LabeledGroup(spec.name, options));
                        }
                    }
                } else {
                    groups = null;
                }
                skuSpecs.setValue(groups);
            }
        });
        quantity.addSource(skuState, new Observer<ProductInfo>() {
            @Override
            public void onChanged(@Nullable ProductInfo productInfo) {
                handleSkuStateChange(productInfo);
            }

            // A new SKU state can bring a lower limit or stock, so the current quantity is clamped
            // against it again.
            public void handleSkuStateChange(@Nullable ProductInfo value) {
                clampQuantity();
            }
        });
        LD.createCombiner(skuItems).combine(new LiveData[]{quantityChange, goodShowInfo, goodsDetail, saleTimeInfo, selectedSku, preSaleData, globalData.getCountdown(), globalData.getUserId()}, new LD.OnChangedPlus() {
            @Override
            public void onChanged(@Nullable Object[] values) {
                // Same inputs as skuInfo except the selected SKU and the dialog mode. Index 6
                // (countdown) is only a trigger and index 7 (user id) is only null-checked.
                int type = 0;
                Integer change = (Integer) values[0];
                GoodShowInfo info = (GoodShowInfo) values[1];
                GoodsDetailEntity goods = (GoodsDetailEntity) values[2];
                PreSaleData time = (PreSaleData) values[3];
                ProductEntity product = (ProductEntity) values[4];
                GoodsPreSaleConditionRes.Data condition = (GoodsPreSaleConditionRes.Data) values[5];
                if (values[7] == null || change == null || info == null || goods == null || time == null
                        || product == null) {
                    return;
                }
                List<BottomButton> buttons = new ArrayList<>();
                // An out-of-stock SKU shows a single type 0 button whatever the mode or goods
                // type.
                if (product.store_nums <= 0) {
                    buttons.add(new BottomButton(0, "该规格商品无货", -6710887));
                } else if (change != 0) {
                    buttons.add(new BottomButton(change, "", -14059316));
                } else {
                    int color = -92906;
                    if (goods.is_groupon == 1) {
                        String single = getApplication().getString(R.string.goods_detail_group_single,
                                NumberFormatUtils.formatMoney(new BigDecimal(product == null ? 0.0 : product.cost_price)));
                        buttons.add(new BottomButton(4, single, -92906));
                        String multi = getApplication().getString(R.string.goods_detail_group_multi,
                                NumberFormatUtils.formatInteger(NumberFormatUtils.parseBigDecimal(product == null ? "0" : product.groupon_price)),
                                String.valueOf(info.goodsEntity.groupon_number));
                        buttons.add(new BottomButton(5, multi, -14059316));
                    } else if (goods.goods_reservation != null) {
                        long now = System.currentTimeMillis() + time.serverTimeOffset;
                        buttons = new ArrayList<>(1);
                        String text;
                        // Times are read on the server-adjusted clock as in skuInfo, but the order
                        // differs: before reservationStart, then everything up to rushBuyEnd, then
                        // after it. type stays 0 unless a branch sets 11, 10, 9 or 2.
                        if (now < time.reservationStart) {
                            text = "";
                        } else if (now <= time.rushBuyEnd) {
                            if (!globalData.hasValidUserId()) {
                                type = 11;
                                text = "";
                                color = -14059316;
                            } else if (now < time.rushBuyEnd && condition == null) {
                                text = "";
                                color = -14059316;
                            } else if (now < time.reservationEnd) {
                                if (condition.preSaled()) {
                                    type = 10;
                                    text = "";
                                } else {
                                    type = 9;
                                    text = "";
                                }
                                color = -14059316;
                            } else if (now < time.rushBuyStart) {
                                if (!goods.goods_reservation.buyableWhenNotPreserved() && !condition.preSaled()) {
                                    text = "";
                                    color = -6710887;
                                } else {
                                    text = "";
                                }
                            } else if (now > time.rushBuyEnd) {
                                text = "";
                                color = -6710887;
                            } else if (condition.bought()) {
                                text = "";
                                color = -6710887;
                            } else if (goods.goods_reservation.buyableWhenNotPreserved()) {
                                text = "";
                                type = 2;
                                color = -14059316;
                            } else if (!condition.preSaled()) {
                                text = "";
                                color = -6710887;
                            } else {
                                text = "";
                                type = 2;
                                color = -14059316;
                            }
                        } else {
                            text = "";
                            color = -6710887;
                        }
                        buttons.add(new BottomButton(type, text, color));
                    } else if (goods.isqg == 1) {
                        long now = System.currentTimeMillis() + time.serverTimeOffset;
                        buttons = new ArrayList<>(1);
                        String text;
                        int quickSaleColor;
                        // Only during the sale window does the button become type 2; before and
                        // after it stays type 0.
                        if (now < time.quickSaleBegin) {
                            text = "";
                            quickSaleColor = -6710887;
                        } else if (now < time.quickSaleEnd) {
                            text = "";
                            type = 2;
                            quickSaleColor = -14059316;
                        } else {
                            text = "";
                            quickSaleColor = -6710887;
                        }
                        buttons.add(new BottomButton(type, text, quickSaleColor));
                    } else {
                        // Normal goods mirror the page bar: an optional cart button (type 1) and a
                        // buy button (type 2).
                        if (info.goodsEntity.is_addcart != 0) {
                            buttons.add(new BottomButton(1, "", -92906));
                        }
                        buttons.add(new BottomButton(2, "", -14059316));
                    }
                }
                skuItems.setValue(new EntryGroup(buttons));
            }
        });
        //初始化coupon dialog
        coupons.addSource(couponDetail, new Observer() {
            @Override
            public void onChanged(@Nullable Object couponCenterDetailEntity) {
                handleCoupons((CouponCenterDetailEntity) couponCenterDetailEntity);
            }

            // Merges coupon-center coupons whose amount is non-zero with the user's coupons whose
            // parsed amount is non-zero. Example: amounts 5, 20 and 10 end up ordered 20, 10, 5. A
            // null detail gives a null list; a detail with nothing usable gives an empty list.
            public void handleCoupons(@Nullable CouponCenterDetailEntity detail) {
                List<NormalCoupon> coupons = null;
                if (detail != null) {
                    coupons = new ArrayList<>();
                    if (detail.couponContent != null) {
                        for (CouponEntity entity : detail.couponContent) {
                            if (entity.amount != 0) {
                                coupons.add(new NormalCoupon(entity));
                            }
                        }
                    }
                    if (detail.coupon != null) {
                        for (MyCouponEntity entity : detail.coupon) {
                            BigDecimal amount = NumberFormatUtils.parseBigDecimal(entity.amount);
                            if (amount.compareTo(BigDecimal.ZERO) != 0) {
                                coupons.add(new NormalCoupon(entity));
                            }
                        }
                    }
                    if (coupons.size() > 0) {
                        Collections.sort(coupons, new Comparator<NormalCoupon>() {
                            @Override
                            public int compare(NormalCoupon normalCoupon, NormalCoupon t1) {
                                //金额从大到小
                                return t1.amountBD.subtract(normalCoupon.amountBD).intValue();
                            }
                        });
                    }
                }
                GoodDetailV3ViewModel.this.coupons.setValue(coupons);
            }
        });
        getResults().addSource(coupons, new Observer() {    //优惠券到期时发出过期消息
            @Override
            public void onChanged(@Nullable Object coupons) {
                handleCouponList((List<NormalCoupon>) coupons);
            }

            public void handleCouponList(@Nullable List<NormalCoupon> normalCoupons) {
                // Old timers are removed first, so only the latest list's deadlines stay
                // scheduled; a null list leaves none.
                messageHandler.removeMessages(1);
                if (normalCoupons == null) {
                    return;
                }
                // Deadlines are compared with the device clock, not with the server offset used
                // elsewhere.
                long serverTime = System.currentTimeMillis();
                for (NormalCoupon coupon : normalCoupons) {
                    if (coupon.deadline != null && coupon.deadline >= serverTime && (
                            coupon.state == CouponItemData.STATE_TO_FETCH
                                    || coupon.state == CouponItemData.STATE_FETCHABLE
                                    || coupon.state == CouponItemData.STATE_TO_USE
                                    || coupon.state == CouponItemData.STATE_USABLE
                    )) {
                        // Example: a fetchable coupon with a deadline 60000 ms from now posts a
                        // message in 60 s, which reaches onCouponExpired and then the throttled
                        // coupon reload.
                        messageHandler.sendMessageDelayed(
                                messageHandler.obtainMessage(1, coupon),
                                coupon.deadline - serverTime
                        );
                    }
                }
            }
        });
        //初始化address dialog
        LD.createCombiner(addressSummary).combine(globalData.getAddresses(), addressId, new LD.OnChanged2() {
            @Override
            public void onChanged(@Nullable Object value1, @Nullable Object value2) {
                handleAddressSummary((List<AddressEntity>) value1, (Long) value2);
            }

            // The selection is looked up through findSelectedAddress from the current field
            // values; it is null when addressId has no match in the list.
            public void handleAddressSummary(@Nullable List<AddressEntity> addresses, @Nullable Long id) {
                addressSummary.setValue(new AddressSelection(addresses, findSelectedAddress()));
            }
        });
    }

    /**
     * The coupon argument is not used. Any expiry or fetch only asks the throttled task for a
     * reload.
     */
    private void onCouponExpired(CouponItemData coupon) {
        refreshTimer.tryRun();
    }

    private void updateSaleTime(GoodsDetailEntity entity) {
        if (entity == null) {
            saleTimeInfo.setValue(null);
            return;
        }
        // Example: sys_time parsing to 1,000,000 ms with local_time 999,000 gives an offset of
        // 1000, so other code uses System.currentTimeMillis() + 1000 as server time.
        long offset = DateUtils.parseTimestampMillis(entity.sys_time) - entity.local_time;
        QuickSalePart quickSalePart = goodShowInfo.getValue().quickSalePart;
        long quickSaleBegin;
        long quickSaleEnd;
        long noticeTime;
        if (quickSalePart != null) {
            quickSaleBegin = DateUtils.parseTimestampMillis(quickSalePart.beginTime);
            quickSaleEnd = DateUtils.parseTimestampMillis(quickSalePart.endTime);
            //开抢前3分钟提醒
            noticeTime = quickSaleBegin > 0L ? quickSaleBegin - offset - 180000L : 0L;
        } else {
            quickSaleBegin = 0L;
            quickSaleEnd = 0L;
            noticeTime = 0L;
        }
        GoodsDetailEntity.PreSale reservation = entity.goods_reservation;
        long reservationStart;
        long reservationEnd;
        long rushBuyStart;
        long rushBuyEnd;
        if (reservation == null) {
            reservationStart = 0L;
            reservationEnd = 0L;
            rushBuyStart = 0L;
            rushBuyEnd = 0L;
        } else {
            reservationStart = DateUtils.parseTimestampMillis(reservation.ReservationStartTime);
            reservationEnd = DateUtils.parseTimestampMillis(reservation.ReservationEndTime);
            rushBuyStart = DateUtils.parseTimestampMillis(reservation.RushbuyStartTime);
            rushBuyEnd = DateUtils.parseTimestampMillis(reservation.RushbuyEndTime);
        }
        long specialEnd = DateUtils.parseTimestampMillis(entity.special_end);
        // Limit dates use the fixed pattern yyyy/MM/dd HH:mm:ss. A missing, empty or unparsable
        // date becomes 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        long limitBegin;
        if (goodShowInfo.getValue().goodsEntity.xg_begindate != null && !goodShowInfo.getValue().goodsEntity.xg_begindate.equals("")) {
            try {
                limitBegin = format.parse(goodShowInfo.getValue().goodsEntity.xg_begindate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                limitBegin = 0L;
            }
        } else {
            limitBegin = 0L;
        }
        long limitEnd;
        if (goodShowInfo.getValue().goodsEntity.xg_enddate != null && !goodShowInfo.getValue().goodsEntity.xg_enddate.equals("")) {
            try {
                limitEnd = format.parse(goodShowInfo.getValue().goodsEntity.xg_enddate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                limitEnd = 0L;
            }
        } else {
            limitEnd = 0L;
        }
        saleTimeInfo.setValue(new PreSaleData(offset, quickSaleBegin, quickSaleEnd, noticeTime, reservation != null,
                reservation != null && reservation.buyableWhenNotPreserved(), reservationStart, reservationEnd,
                rushBuyStart, rushBuyEnd, specialEnd, limitBegin, limitEnd));
    }

    /**
     * Only reservation goods with a logged-in valid user reach the request. Before
     * reservationStart an empty Data is published; after rushBuyEnd, null. Inside the window the
     * condition is fetched, and a failed request leaves the earlier value in place.
     */
    private void loadPreSale(PreSaleData time, String userId) {
        if (time != null && time.hasReservation && userId != null && globalData.hasValidUserId()) {
            long now = System.currentTimeMillis() + time.serverTimeOffset;
            if (now < time.reservationStart) {
                preSaleData.setValue(new GoodsPreSaleConditionRes.Data());
                return;
            }
            if (now > time.rushBuyEnd) {
                preSaleData.setValue(null);
                return;
            }
            // Each call adds a new source to preSaleData; the success branch publishes the
            // condition Data directly.
            preSaleData.addSource(goodsRepo.getPresaleCondition(userId, goodShowInfo.getValue().goodsEntity.good_id), new Observer<GoodsPreSaleConditionRes>() {
                @Override
                public void onChanged(@Nullable GoodsPreSaleConditionRes value) {
                    handlePreSaleCondition(value);
                }

                public void handlePreSaleCondition(@Nullable GoodsPreSaleConditionRes value) {
                    if (value == null) {
                        ToastUtil.showToastRes(R.string.requesterror);
                    } else if (!value.isSuccess()) {
                        ToastUtil.showToast(value.Message);
                    } else {
                        preSaleData.setValue(value.Data);
                    }
                }
            });
            return;
        }
        preSaleData.setValue(null);
    }

    @Override
    protected void onCleared() {
        // Removing every pending message keeps coupon-expiry timers from calling into this model
        // after it is cleared.
        messageHandler.removeCallbacksAndMessages(null);
        // Undoes the register(this) calls made on the three event channels in the constructor.
        AppEventHub.pushEvent.unregister(this);
        AppEventHub.loginStateEvent.unregister(this);
        AppEventHub.showLoadingEvent.unregister(this);
        super.onCleared();
    }

    /**
     * Looks up addressId in the global address list; returns null when either is missing or no id
     * matches.
     */
    @Nullable
    private AddressEntity findSelectedAddress() {
        List<AddressEntity> addresses = globalData.getAddresses().getValue();
        Long selectedId = addressId.getValue();
        if (addresses != null && selectedId != null) {
            for (AddressEntity e : addresses) {
                if (e.id == selectedId) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Lets the address dialog choose an id. The global-list observer keeps it as long as that
     * address still exists in the list.
     */
    public void setAddressId(long id) {
        addressId.setValue(id);
    }

    public void setSelectedAddress(AddressEntity address) {
        selectedAddress.setValue(address);
    }

    /**
     * One-shot request: the observer removes itself on the first emission. A successful response
     * with null Data clears specInfo, while failures only toast and keep the old spec.
     */
    private void loadSpecInfo(GoodShowInfo info) {
        final String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
        final LiveData<SpecInfoResponse> specData = goodsRepo.getSpecInfo(userId, info.goodsEntity.good_id, info.vendorId);
        specData.observeForever(new Observer<SpecInfoResponse>() {
            @Override
            public void onChanged(@Nullable SpecInfoResponse value) {
                handleSpecInfo(value);
            }

            public void handleSpecInfo(@Nullable SpecInfoResponse value) {
                specData.removeObserver(this);
                if (value == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!value.isSuccess()) {
                    ToastUtil.showToast(value.Message);
                } else {
                    if (value.Data == null) {
                        specInfo.setValue(null);
                    } else {
                        specInfo.setValue(new SpecGroup(
                                value.Data.goodimg,
                                value.Data.products,
                                GsonUtils.fromJson(value.Data.show, ShowEntity.class)
                        ));
                    }
                }
            }
        });
    }

    private void loadGoodsInfo(GoodShowInfo info) {
        final String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
        // The quick-sale part id is sent only when the info carries one, so the server can return
        // that sale's detail.
        final LiveData<GoodsInfoResponse> goodsData = goodsRepo.getGoodsDetail(userId, info.goodsEntity.good_id, info.vendorId, info.quickSalePart == null ? null : info.quickSalePart.id);
        goodsData.observeForever(new Observer<GoodsInfoResponse>() {
            @Override
            public void onChanged(@Nullable GoodsInfoResponse value) {
                handleGoodsInfo(value);
            }

            public void handleGoodsInfo(@Nullable GoodsInfoResponse value) {
                goodsData.removeObserver(this);
                if (value == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!value.isSuccess()) {
                    ToastUtil.showToast(value.Message);
                } else if (value.Data != null) {
                    GoodsDetailEntity product = value.Data.product;
                    if (product != null) {
                        // Stamped when the response is handled, so updateSaleTime's offset
                        // reflects the moment the server time was received.
                        product.local_time = System.currentTimeMillis();
                    }
                    // goodsDetail is published before productInfo, so handlers that need both
                    // first run with the older productInfo and run again once it is set.
                    goodsDetail.setValue(product);
                    productInfo.setValue(value.Data.productDinfo);
                }
            }
        });
    }

    /**
     * The cached share result is reused only when it has data and belongs to the current good id.
     * Otherwise it is cleared and a new request starts, and the caller observes the returned field
     * for the result.
     */
    public MediatorLiveData<Pair<String, ShareGoodsEntity>> getShareGoodsData() {
        Pair<String, ShareGoodsEntity> resultBefore = shareGoods.getValue();
        GoodShowInfo info = goodShowInfo.getValue();
        if (info != null) {
            if (resultBefore == null || resultBefore.second == null || !StringUtils
                    .equalsNullSafe(resultBefore.first, info.goodsEntity.good_id)) {
                shareGoods.setValue(null);
                requestShare();
            }
        }
        return shareGoods;
    }

    public MediatorLiveData<Boolean> isShareLoading() {
        return shareLoading;
    }

    public void setShareLoading(boolean isLoading) { shareLoading.setValue(isLoading); }

    /**
     * Skips the request when info or detail is missing or a share load is already running. The
     * quick-sale id is sent only for quick-sale goods that have a part.
     */
    private void requestShare() {
        GoodShowInfo info = goodShowInfo.getValue();
        GoodsDetailEntity detail = goodsDetail.getValue();
        if (info == null || detail == null) {
            return;
        }
        Boolean loading = isShareLoading().getValue();
        if (loading != null && loading) {
            return;
        }
        setShareLoading(true);
        final String goodId = info.goodsEntity.good_id;
        final String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
        final LiveData<ShareGoodsResponse> shareData =
                goodsRepo.getShareInfo(userId, goodId, "", detail.isqg == 0 || info.quickSalePart == null ? null : info.quickSalePart.id);
        shareData.observeForever(new Observer<ShareGoodsResponse>() {
            @Override
            public void onChanged(@Nullable ShareGoodsResponse value) {
                handleShareInfo(value);
            }

            public void handleShareInfo(@Nullable ShareGoodsResponse value) {
                setShareLoading(false);
                shareData.removeObserver(this);
                if (value == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!value.isSuccess()) {
                    ToastUtil.showToast(value.Message);
                } else {
                    shareGoods.setValue(new Pair<>(goodId, value.Data));
                }
            }
        });
    }

    public MutableLiveData<GoodShowInfo> getGoodShowInfo() {
        return goodShowInfo;
    }

    public void setGoodShowInfo(GoodShowInfo info) {
        goodShowInfo.setValue(info);
    }

    public MediatorLiveData<GoodsDetailEntity> getGoodsDetail() {
        return goodsDetail;
    }

    public MutableLiveData<Pair<String, List<String>>> getVideoImages() {
        return videoImages;
    }

    public MutableLiveData<PriceBarData> getPriceInfo() {
        return priceInfo;
    }

    public MutableLiveData<StringListInfo> getPayInfo() {
        return payInfo;
    }

    public MutableLiveData<ChoiceGroup> getPromotionInfo() {
        return promotionInfo;
    }

    public MutableLiveData<CountedList> getSpecSummary() {
        return specSummary;
    }

    public MutableLiveData<TermGroupHolder> getGrouponInfo() {
        return grouponInfo;
    }

    public MutableLiveData<AddressDetail> getShippingInfo() {
        return shippingInfo;
    }

    public  MutableLiveData<NameHolder> getDetailHtml() {
        return detailHtml;
    }

    public MutableLiveData<StatusInfo> getFavoriteInfo() {
        return favoriteInfo;
    }

    public MutableLiveData<EntryBundle> getSkuInfo() {
        return skuInfo;
    }

    public MediatorLiveData<Pair<Pair<ProductEntity, Integer>, List<GoodsEntity>>> getSelectedWithGifts() {
        return selectedWithGifts;
    }

    public void setQuantityChange(int value) {
        quantityChange.setValue(value);
    }

    public MediatorLiveData<ProductInfo> getSkuState() {
        return skuState;
    }

    public MediatorLiveData<List<LabeledGroup>> getSkuSpecs() {
        return skuSpecs;
    }

    public MediatorLiveData<EntryGroup> getSkuItems() {
        return skuItems;
    }

    public MediatorLiveData<List<NormalCoupon>> getCoupons() {
        return coupons;
    }

    public MediatorLiveData<AddressSelection> getAddressSummary() {
        return addressSummary;
    }

    /**
     * Publishes only when the product or quantity differs from the current pair, so the gift and
     * coupon handlers are not re-run for the same choice.
     */
    public void setSelectedProduct(Pair<ProductEntity, Integer> product) {
        Pair<ProductEntity, Integer> current = selectedProduct.getValue();
        if (current == null || product.first != current.first || product.second != current.second) {
            selectedProduct.setValue(product);
        }
    }

    public MediatorLiveData<ProductEntity> getSelectedSku() {
        return selectedSku;
    }

    public MediatorLiveData<Integer> getQuantity() {
        return quantity;
    }

    /**
     * Writes the new value into the selected SKU's spec list, then picks the first product that
     * agrees with that list on every shared spec name. Example: with red-M selected and color
     * changed to blue, a blue-M product is chosen if one exists; if none matches, selectedSku is
     * left as is.
     */
    public void updateSpec(String specName, String sepcValue) {
        ProductEntity e = selectedSku.getValue();
        List<SpecEntity> beforeSpecList = e.getSpecList();
        for (SpecEntity s : beforeSpecList) {
            if (s.name.equals(specName)) {
                s.value = sepcValue;
            }
        }

        List<ProductEntity> allProducts = specInfo.getValue().products;
        for (ProductEntity s : allProducts) {
            List<SpecEntity> specList = s.getSpecList();
            boolean success = true;
            for (SpecEntity sp : specList) {
                for (SpecEntity be : beforeSpecList) {
                    if (!sp.name.equals(be.name)) continue;
                    if (!sp.value.equals(be.value)) {
                        success = false;
                        break;
                    }
                }
            }

            if (success) {
                selectedSku.setValue(s);
                break;
            }
        }
    }

    /**
     * Example: quantity 3 with a limit of 3 gives 4, which exceeds the limit and falls back to 3,
     * so nothing is published. With stock 2 the value becomes 2. A null quantity starts from 0 and
     * becomes 1 before the caps.
     */
    public void increaseQuantity() {
        Integer current = quantity.getValue();
        int val = current == null ? 0 : current;
        val ++;
        ProductInfo info = skuState.getValue();
        if (info != null) {
            //不超过限购数量和库存
            if (info.purchaseLimit != null && info.purchaseLimit.exceeds(val)) {
                val = info.purchaseLimit.limit;
            }
            if (val > info.stock) {
                val = info.stock;
            }
        }
        if (current == null || val != current) {
            quantity.setValue(val);
        }
    }

    /**
     * Raises the value to at least 1, then caps it by the limit and by stock. Example: 0 becomes
     * 1, and 8 with stock 5 becomes 5. With stock 0 the result is 0, which addToCart then refuses.
     */
    public void clampQuantity() {
        Integer current = quantity.getValue();
        if (current == null) {
            return;
        }
        int val = Math.max(1, current);
        ProductInfo info = skuState.getValue();
        if (info != null) {
            //不超过限购数量和库存
            if (info.purchaseLimit != null && info.purchaseLimit.exceeds(val)) {
                val = info.purchaseLimit.limit;
            }
            if (val > info.stock) {
                val = info.stock;
            }
        }
        if (val != current) {
            quantity.setValue(val);
        }
    }

    /**
     * Example: 1 gives 0, which is raised back to 1. A null quantity gives -1, also raised to 1. 5
     * with stock 3 gives 4, capped to 3.
     */
    public void decreaseQuantity() {
        Integer current = quantity.getValue();
        int val = current == null ? 0 : current;
        val --;
        if (val < 1) {
            val = 1;
        } else {
            ProductInfo info = skuState.getValue();
            if (info != null) {
                //不超过限购数量和库存
                if (info.purchaseLimit != null && info.purchaseLimit.exceeds(val)) {
                    val = info.purchaseLimit.limit;
                }
                if (val > info.stock) {
                    val = info.stock;
                }
            }
        }
        if (current == null || val != current) {
            quantity.setValue(val);
        }
    }

    /**
     * Needs the page info, detail, SKU, SKU state and a positive quantity. An over-limit quantity
     * only shows a toast. The vendor id comes from the first vendor, or "0" when there are none.
     * Success reloads the global cart.
     */
    public void addToCart() {
        GoodShowInfo info = goodShowInfo.getValue();
        GoodsDetailEntity goodsEntity = goodsDetail.getValue();
        ProductEntity product = selectedSku.getValue();
        ProductInfo state = skuState.getValue();
        Integer num = quantity.getValue();
        if (info == null || goodsEntity == null || product == null || state == null || num == null) {
            return;
        } else if (num <= 0) {
            return;
        } else if (state.purchaseLimit != null && state.purchaseLimit.exceeds(num)) {
            ToastUtil.showToast("该商品每人限购" + state.purchaseLimit.limit + "");
        } else {
            final LiveData<BaseResponse> cart = userRepo.addProductToShopCart(
                    MaisidiApplication.getGlobalData().getUserId().getValue(), info.goodsEntity.good_id,
                    product.id,
                    (goodsEntity.vendor == null || goodsEntity.vendor.size() <= 0) ? "0" :
                            goodsEntity.vendor.get(0).Id, num
            );
            cart.observeForever(new Observer<BaseResponse>() {
                @Override
                public void onChanged(@Nullable BaseResponse value) {
                    handleCartResponse(value);
                }

                public void handleCartResponse(@Nullable BaseResponse value) {
                    if (value == null) {
                        ToastUtil.showToastRes(R.string.requesterror);
                    } else if (!value.isSuccess()) {
                        ToastUtil.showToast(value.Message);
                    } else {
                        globalData.loadShopCart(-1);
                    }
                }
            });
        }

    }

    public void setFavoriteLoading(boolean isLoading) { favoriteLoading.setValue(isLoading); }

    /**
     * Asks for the opposite of the product's current is_favor. On success it flips is_favor on the
     * product object and republishes the same StatusInfo instance after updating its selected
     * flag.
     */
    public void toggleFavorite() {
        Pair<ProductEntity, Integer> product = selectedProduct.getValue();
        if (product == null) {
            return;
        }
        Boolean loading = favoriteLoading.getValue();
        if (loading != null && loading) {
            return;
        }
        setFavoriteLoading(true);
        final LiveData<BaseResponse> favorite = goodsRepo.setFavoriteState(
            MaisidiApplication.getGlobalData().getUserId().getValue(), product.first.id, product.first.is_favor == 0
        );
        favorite.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleFavoriteResponse((BaseResponse) o);
            }

            public void handleFavoriteResponse(@Nullable BaseResponse value) {
                setFavoriteLoading(false);
                if (value == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!value.isSuccess()) {
                    ToastUtil.showToast(value.Message);
                } else {
                    product.first.is_favor = product.first.is_favor == 1 ? 0 : 1;
                    StatusInfo info = favoriteInfo.getValue();
                    if (info != null) {
                        info.selected = product.first.is_favor == 1;
                        favoriteInfo.setValue(info);
                    }
                }
            }
        });
    }

    public MediatorLiveData<Long> getAddressId() {
        return addressId;
    }

    /**
     * Needs quick-sale info, detail and sale times. The new state is published before scheduling,
     * so the button can switch right away.
     */
    public void setQuickSaleNotice(boolean on) {
        GoodShowInfo info = goodShowInfo.getValue();
        GoodsDetailEntity goodsEntity = goodsDetail.getValue();
        PreSaleData saleTime = saleTimeInfo.getValue();
        if (info == null || info.quickSalePart == null || goodsEntity == null || saleTime == null) {
            return;
        }
        quickSaleNotice.setValue(on);
        scheduleQuickSaleNotice(getApplication(), info.quickSalePart.id, on, info.quickSalePart.beginTime, saleTime.quickSaleNoticeTime);
    }

    /**
     * The returned flag decides the alarm: positive sets an RTC_WAKEUP alarm at alarmInstant
     * (device clock), otherwise the matching intent is cancelled. The data URI carries the
     * instant, so intents for different instants are distinct under Intent.filterEquals, while
     * FLAG_UPDATE_CURRENT refreshes the extra for the same one.
     */
    public static void scheduleQuickSaleNotice(Context context, String quickSalePartId, boolean on, String beginTimeStamp, long alarmInstant) {
        int flag = UserRepoImpl.getInstance(context, LiveRequester.getInstance())
                .setNoticeStateOfQuickSale(beginTimeStamp, quickSalePartId, on);
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 1, new Intent("com.selberix.b2bapp.ACTION_QUICK_SALE_SET_NOTICE", Uri.parse("quickSale://" + alarmInstant)).putExtra("data", flag), PendingIntent.FLAG_UPDATE_CURRENT);
        if (flag > 0) {
            ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, alarmInstant, pi);
        } else {
            ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
        }
        if (on) {
            ToastUtil.showInflatedToast(R.layout.toast_quick_sale);
        } else {
            ToastUtil.showToast("");
        }
        // Posting pushEvent re-runs the quickSaleNotice combiner of any registered model, which
        // rereads the stored state.
        AppEventHub.pushEvent.post(true);
    }

    public MediatorLiveData<Boolean> getCouponLoading() {
        return couponLoading;
    }

    public void setCouponLoading(boolean isLoading) { couponLoading.setValue(isLoading); }

    /**
     * Shares the couponLoading guard with the coupon-list load. Success goes through
     * onCouponExpired, so the list reloads through the throttled task and shows the coupon's new
     * state.
     */
    @Override
    public void fetchCoupon(CouponItemData coupon) {
        Boolean loading = couponLoading.getValue();
        if (loading != null && loading) {
            return;
        }
        setCouponLoading(true);
        final LiveData<BaseResponse> request = userRepo.fetchCoupon(
                MaisidiApplication.getGlobalData().getUserId().getValue(), coupon.id
        );
        request.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse value) {
                handleFetchResponse(value);
            }

            public void handleFetchResponse(@Nullable BaseResponse value) {
                setCouponLoading(false);
                if (value == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!value.isSuccess()) {
                    ToastUtil.showToast(value.Message);
                } else {
                    onCouponExpired(coupon);
                }
            }
        });
    }

    /**
     * Ignored while a submission is running. The response is attached to getResults from the base
     * view model, and a successful code turns into a view event.
     */
    public void submitOrder(OrderConfirmV5ViewModel.OrderConfirmParam param) {
        Boolean isLoading = submitting.getValue();
        if (isLoading != null && isLoading) {
            return;
        }

        submitting.setValue(true);
        String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
        LiveData<SubmitOrderCodeRes> data = goodsRepo.getSubmitOrderCode(new SubmitOrderCodeReq(userId, param));
        getResults().addSource(data, new Observer<SubmitOrderCodeRes>() {
            @Override
            public void onChanged(@Nullable SubmitOrderCodeRes value) {
                handleSubmitResponse(value);
            }

            public void handleSubmitResponse(@Nullable SubmitOrderCodeRes value) {
                submitting.setValue(false);
                if (value == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!value.isSuccess()) {
                    ToastUtil.showToast(value.Message);
                } else if (value.Data != null) {
                    boolean isSpecial = value.buyDirectly();
                    SubmitOrderCodeRes.Data data = value.Data;
                    // Only direct-buy responses get the image base URL in front of imgurl; others
                    // use imgurl as returned.
                    String url = (isSpecial ? AppConfig.getImageBaseUrl() : "") + data.imgurl;
                    //10: 提交订单
                    setEvent(new ViewState(
                            10,
                            new Params(data.shop_name, url, isSpecial)
                    ));
                }
            }
        });
    }

    //预约或取消预约
    public void submitReservation(boolean isReserve) {
        Boolean isLoading = reserving.getValue();
        if (isLoading != null && isLoading) {
            return;
        }
        GoodsDetailEntity goodsEntity = goodsDetail.getValue();
        PreSaleData time = saleTimeInfo.getValue();
        ProductEntity product = selectedSku.getValue();
        GoodsPreSaleConditionRes.Data preSaleVal = preSaleData.getValue();
        if (time == null || preSaleVal == null) {
            return;
        }
        reserving.setValue(true);
        String userId = globalData.getUserId().getValue();
        LiveData<BaseResponse> data = goodsRepo.presell(
                userId,
                goodShowInfo.getValue().goodsEntity.good_id,
                isReserve && product != null ? product.id : 0,
                isReserve, goodsEntity.goods_reservation.ReservationNO,
                isReserve ? "" : preSaleVal.reservation_id
        );
        data.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse value) {
                handleReservationResponse(value);
            }

            public void handleReservationResponse(@Nullable BaseResponse value) {
                reserving.setValue(false);
                if (value == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!value.isSuccess()) {
                    ToastUtil.showToast(value.Message);
                } else {
                    // This post reaches the preSaleData combiner, which reloads the condition so
                    // the buttons reflect the new reservation state.
                    AppEventHub.loginStateEvent.post(true);
                    if (isReserve) {
                        //11: 预约成功, data: 抢购开始时间
                        sendEvent(new ViewState(
                                11, Long.valueOf(time.rushBuyStart)
                        ));
                    }
                }
            }
        });
    }
}
