/*
 * Shows one product's detail page. Launch extras become a GoodShowInfo that is handed to
 * GoodDetailV3ViewModel. Each LiveData stream from the view model is forwarded to a view holder
 * that owns one layout slot. A scroll listener fades the top bar in and switches the highlight
 * between the product and detail tabs. Buying waits for the gift list that matches the chosen sku
 * and quantity, then either submits the order directly or opens order confirmation. Reserving or
 * cancelling a pre-sale adds or removes a calendar event, whose id is kept in SharedPreferences
 * under the good's id.
 */
package com.elvelin.framework.good.detail_v3;

import android.Manifest;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.entity.Topic;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.dialog.ConfirmBlueFragment;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.dialog.OKDialogFragment;
import com.elvelin.framework.exp_mode.Params;
import com.elvelin.framework.exp_mode.SubmitOrderCodeActivity;
import com.elvelin.framework.good.detail_v3.data.GoodShowInfo;
import com.elvelin.framework.good.detail_v3.data.StatusInfo;
import com.elvelin.framework.good.detail_v3.data.EntryBundle;
import com.elvelin.framework.good.detail_v3.data.AddressDetail;
import com.elvelin.framework.good.detail_v3.data.NameHolder;
import com.elvelin.framework.good.detail_v3.data.PreSaleData;
import com.elvelin.framework.good.detail_v3.data.TermGroupHolder;
import com.elvelin.framework.good.detail_v3.data.StringListInfo;
import com.elvelin.framework.good.detail_v3.data.PriceBarData;
import com.elvelin.framework.good.detail_v3.data.CountedList;
import com.elvelin.framework.good.detail_v3.data.ProductInfo;
import com.elvelin.framework.good.detail_v3.data.ChoiceGroup;
import com.elvelin.framework.good.detail_v3.viewholder.BannerVH;
import com.elvelin.framework.good.detail_v3.viewholder.BottomVH;
import com.elvelin.framework.good.detail_v3.viewholder.DeliveryVH;
import com.elvelin.framework.good.detail_v3.viewholder.GroupVH;
import com.elvelin.framework.good.detail_v3.viewholder.NameBarVH;
import com.elvelin.framework.good.detail_v3.viewholder.PreSaleVH;
import com.elvelin.framework.good.detail_v3.viewholder.PriceBarVH;
import com.elvelin.framework.good.detail_v3.viewholder.ProductBarVH;
import com.elvelin.framework.good.detail_v3.viewholder.PromotionVH;
import com.elvelin.framework.good.detail_v3.viewholder.WebHtmlVH;
import com.elvelin.framework.good.detail_v3.viewholder.WebUrlVH;
import com.elvelin.framework.good.pre_sale.GoodsPreSaleConditionRes;
import com.elvelin.framework.goodsbidding.detail.GoodsDetailV3CouponDialog;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.listener.OnConfirmListener;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5Activity;
import com.elvelin.framework.order_new.order_confirm_v5.OrderConfirmV5ViewModel;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.repository.bean.local.QuickSalePart;
import com.elvelin.framework.share2.PostShareItem;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.trolley_new.BrandProducts;
import com.elvelin.framework.trolley_new.CartProduct;
import com.elvelin.framework.trolley_new.Product;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.AppUtils2;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity is the callback target for the region picker and the spec dialog, and it hands its
 * view model to the coupon dialog through getCouponVM.
 */
public class GoodDetailV3Activity
        extends SuperActivity
        implements GoodDetailV3SelectPCADialog.OnSelectedPCAListener, GoodDetailV3SelectSpecDialog.Listner, GoodsDetailV3CouponDialog.ICouponViewModelOwner {
    /**
     * Assigned in onCreate after initView has run. The listeners built in initView read vm only
     * when they fire, so they see the assigned instance.
     */
    GoodDetailV3ViewModel vm;

    @BindView(R.id.topBar)
    ViewGroup topBar;
    @BindView(R.id.main)
    View productTab;
    @BindView(R.id.detail)
    View detailTab;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.switchTab)
    ViewGroup switchTabLayout;
    @BindView(R.id.tab1)
    TextView videoTab;
    @BindView(R.id.tab2)
    TextView bannerTab;
    @BindView(R.id.video)
    FrameLayout videoLayout;
    /**
     * Each view holder wraps the bound layout just above it and is created in initView. The
     * onXxxData methods below pass LiveData values to it.
     */
    WebUrlVH videoVH;
    @BindView(R.id.banner)
    FrameLayout bannerLayout;
    BannerVH bannerVH;

    @BindView(R.id.layout1)
    FrameLayout priceBarLayout;
    PriceBarVH priceBarVH;
    @BindView(R.id.layout2)
    FrameLayout nameBarLayout;
    NameBarVH nameBarVH;
    @BindView(R.id.layout3)
    FrameLayout prmotionLayout;
    PromotionVH promotionVH;
    @BindView(R.id.layout4)
    FrameLayout productBarLayout;
    ProductBarVH productBarVH;
    @BindView(R.id.layout6)
    FrameLayout groupLayout;
    GroupVH groupVH;
    @BindView(R.id.layout7)
    FrameLayout deliveryLayout;
    DeliveryVH deliveryVH;

    @BindView(R.id.webView)
    WebView webView;
    WebHtmlVH extraDetailVH;

    @BindView(R.id.more)
    View more;

    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;
    BottomVH bottomVH;
    @BindView(R.id.preSaleLayout)
    FrameLayout preSaleLayout;
    PreSaleVH preSaleVH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set and bound before initView reads the views,
        // and setGoodShowInfo runs before any observer is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_good_detail_v3);
        ButterKnife.bind(this);
        initView();
        vm = ViewModelProviders.of(this).get(GoodDetailV3ViewModel.class);
        vm.setGoodShowInfo(getGivenGoodShowInfo());

        // Two streams feed onBottomBarData. Java picks the overload by type: StatusInfo updates
        // the collect state and EntryBundle updates the bottom buttons.
        vm.getVideoImages().observe(this, this::onVideoAndPicturesData);
        vm.getPriceInfo().observe(this, this::onPriceBarData);
        vm.getPayInfo().observe(this, this::onNameBarData);
        vm.getPromotionInfo().observe(this, this::onPromptionData);
        vm.getSpecSummary().observe(this, this::onProductBarData);
        vm.getGrouponInfo().observe(this, this::onGroupData);
        vm.getShippingInfo().observe(this, this::onDeliveryData);
        vm.getDetailHtml().observe(this, this::onExtraDetailData);
        vm.getFavoriteInfo().observe(this, this::onBottomBarData);
        vm.getSkuInfo().observe(this, this::onBottomBarData);
        vm.saleTimeInfo.observe(this, this::onPreSaleViewData);

        // A single events stream whose status field selects the action; statuses other than 2, 10
        // and 11 are ignored.
        vm.getResults().observe(this, state -> {
            if (state == null)
                return;

            // Status 2 shows a toast. An Integer payload is taken as a string resource id and a
            // String payload as literal text; any other payload shows nothing.
            if (state.status == 2) {
                if (state.data instanceof Integer) {
                    ToastUtil.showToastRes((Integer) state.data);
                } else if (state.data instanceof String) {
                    ToastUtil.showToast((String) state.data);
                }
            } else if (state.status == 10) {
                // The pending event is cleared in the view model first, then the order-code screen
                // is started with the Params carried in data.
                vm.clearEvent();
                SubmitOrderCodeActivity.start(this, (Params) state.data);
            } else if (state.status == 11) {
                onPreSaleSuccess((Long) state.data);
            }
        });
    }

    /**
     * Reads five launch extras. The serializable and string extras come back null when absent, and
     * productId falls back to 0.
     */
    private GoodShowInfo getGivenGoodShowInfo() {
        GoodsEntity g = (GoodsEntity) getIntent().getSerializableExtra("entity");
        String vi = getIntent().getStringExtra("vendorId");
        QuickSalePart qs = (QuickSalePart) getIntent().getSerializableExtra("quickSale");
        Topic t = (Topic) getIntent().getSerializableExtra("topic");
        long pid = getIntent().getLongExtra("productId", 0);
        return new GoodShowInfo(g, pid, vi, qs, t);
    }

    /**
     * Name of the SharedPreferences file that maps a good_id to the id of the calendar event
     * created for it. addEvent writes it and removeCalEvent reads and clears it.
     */
    private static final String CAL_EVENT_ID = "sharePrefCalanderEventId";

    /**
     * Offset that makes the detail section count as reached 10dp before the web view meets the top
     * bar's lower edge.
     */
    int pxOf10dp;

    private void initView() {
        pxOf10dp = AppUtils2.dpToPx(getApplication(), 10);
        // Starts in the state that matches scroll position 0: a fully transparent top bar and the
        // product tab highlighted.
        topBar.setAlpha(0);
        productTab.setActivated(true);

        // The listener's fields cache the last applied alpha and tab state, so setAlpha and
        // setActivated run only when a value actually changes.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            float lastRatio, newRatio;
            boolean lastIsInDetail, newIsInDetail;

            int windowWidth;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The decor view's width is read lazily on the first scroll, once layout has given
                // it a size, and is then cached.
                if (windowWidth == 0) {
                    windowWidth = getWindow().getDecorView().getWidth();
                }
                // Alpha grows linearly over one screen width of scrolling and is capped at 1.
                // Example: width 1080 and scrollY 540 give 0.5, and any scrollY of 1080 or more
                // gives 1.
                newRatio = Math.min(1, scrollY * 1.0f / windowWidth);
                if (newRatio != lastRatio) {
                    topBar.setAlpha(newRatio);
                    lastRatio = newRatio;
                }

                // Threshold example: webView top 2000, top bar height 150 and 10dp = 30px give
                // 1820, so scrollY 1820 and above highlights the detail tab.
                newIsInDetail = scrollY >= webView.getTop() - topBar.getHeight() - pxOf10dp;
                if (lastIsInDetail != newIsInDetail) {
                    productTab.setActivated(!newIsInDetail);
                    detailTab.setActivated(newIsInDetail);
                    lastIsInDetail = newIsInDetail;
                }
            }
        });

        productTab.setOnClickListener(v -> {
            scrollView.scrollTo(0, 0);
        });

        // Scrolls to exactly the threshold used in onScrollChange, so the scroll listener itself
        // then moves the highlight to the detail tab.
        detailTab.setOnClickListener(v -> {
            scrollView.scrollTo(0, webView.getTop() - topBar.getHeight() - pxOf10dp);
        });

        bannerVH = new BannerVH(bannerLayout, this);
        videoVH = new WebUrlVH(videoLayout);
        priceBarVH = new PriceBarVH(priceBarLayout, this);
        nameBarVH = new NameBarVH(nameBarLayout);
        promotionVH = new PromotionVH(prmotionLayout, new PromotionVH.Listener() {
            @Override
            public void onOpenCouponDialog() {
                GoodDetailV3Activity.this.onOpenCouponDialog();
            }

            @Override
            public void onOpenPromotionDialog() {
                GoodDetailV3Activity.this.onOpenPromotionDialog();
            }
        });
        productBarVH = new ProductBarVH(productBarLayout, new ProductBarVH.Listner() {
            @Override
            public void onOpenGoodSelectSpecDialog() {
                // The product bar always opens the spec dialog with state 0. The bottom bar passes
                // its own state instead.
                GoodDetailV3Activity.this.onOpenGoodSelectSpecDialog(0);
            }
        });
        groupVH = new GroupVH(groupLayout, this);
        deliveryVH = new DeliveryVH(deliveryLayout, new DeliveryVH.Listner() {
            @Override
            public void onOpenAddressDialog() {
                GoodDetailV3Activity.this.onOpenAddressDialog();
            }
        });
        extraDetailVH = new WebHtmlVH(webView);
        bottomVH = new BottomVH(bottom_layout, new BottomVH.Listner() {
            @Override
            public void onOpenGoodSelectSpecDialog(int state) {
                GoodDetailV3Activity.this.onOpenGoodSelectSpecDialog(state);
                // State 2 opens the spec dialog and also calls the eventOfBuy hook.
                if (state == 2)
                    eventOfBuy();
            }

            @Override
            public void onChangeCollectState() {
                vm.toggleFavorite();
            }

            @Override
            public void setQuickSaleNotice(boolean enable) {
                vm.setQuickSaleNotice(enable);
            }

            @Override
            public void onPreSale(boolean reserve) {
                // The reserve argument is not forwarded. preSale always gets false here, which
                // leads to the cancel confirmation dialog.
                preSale(false);
            }
        });
        preSaleVH = new PreSaleVH(preSaleLayout, this);
    }

    /**
     * With no address id stored, the province/city/area picker opens and its result returns
     * through onSelectedPCA. Otherwise the address dialog opens.
     */
    private void onOpenAddressDialog() {
        Long addressId = vm.getAddressId().getValue();
        if (addressId == null) {
            GoodDetailV3SelectPCADialog dialog = GoodDetailV3SelectPCADialog.newInstance(null);
            dialog.show(getSupportFragmentManager(), GoodDetailV3SelectPCADialog.class.getName());
        } else {
            GoodDetailV3AddressDialog dialog2 = new GoodDetailV3AddressDialog();
            dialog2.show(getSupportFragmentManager(), GoodDetailV3AddressDialog.class.getName());
        }
    }

    private void onOpenPromotionDialog() {
        GoodDetailV3PromotionDialog dialog = new GoodDetailV3PromotionDialog();
        dialog.show(getSupportFragmentManager(), GoodDetailV3PromotionDialog.class.getName());
    }

    private void onOpenCouponDialog() {
        GoodsDetailV3CouponDialog dialog = new GoodsDetailV3CouponDialog();
        dialog.show(getSupportFragmentManager(), GoodsDetailV3CouponDialog.class.getName());
    }

    private void onOpenGoodSelectSpecDialog(int state) {
        GoodDetailV3SelectSpecDialog dialog = GoodDetailV3SelectSpecDialog.newInstance(state);
        dialog.show(getSupportFragmentManager(), GoodDetailV3SelectSpecDialog.class.getName());
    }

    /**
     * data.first is the video URL and data.second the picture list. With both present, a tab
     * switcher appears and the video shows by default. With only one present, only that view
     * shows. With neither, the media area is hidden.
     */
    private void onVideoAndPicturesData(@Nullable Pair<String, List<String>> data) {
        if (data == null) {
            return;
        }

        if (StringUtils.isNotEmpty(data.first) && data.second != null) {
            switchTabLayout.setVisibility(View.VISIBLE);

            videoTab.setOnClickListener(v -> {
                videoTab.setBackgroundResource(R.drawable.rect_blue_r15_left);
                bannerTab.setBackgroundResource(0);
                videoTab.setTextColor(0xffffffff);
                bannerTab.setTextColor(0xff000000);
                videoLayout.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.GONE);
            });

            // A new listener is installed on each emission, so every new picture list starts with
            // its own not-yet-loaded flag and its own captured data.
            bannerTab.setOnClickListener(new View.OnClickListener() {
                // the banner is filled on its first display only
                boolean bannerLoaded;

                @Override
                public void onClick(View v) {
                    videoTab.setBackgroundResource(0);
                    bannerTab.setBackgroundResource(R.drawable.rect_blue_r15_right);
                    videoTab.setTextColor(0xff000000);
                    bannerTab.setTextColor(0xffffffff);
                    videoLayout.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.VISIBLE);
                    if (!bannerLoaded) {
                        bannerVH.setData(data.second);
                        bannerLoaded = true;
                    }
                }
            });

            // In the two-source case the video is loaded at once, while the banner waits for its
            // tab to be clicked.
            videoVH.loadUrl(data.first);

            videoLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
        } else if (StringUtils.isNotEmpty(data.first)) {
            videoLayout.setVisibility(View.VISIBLE);
            bannerLayout.setVisibility(View.GONE);
            videoVH.loadUrl(data.first);
        } else if (data.second != null) {
            videoLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
            bannerVH.setData(data.second);
        } else {
            bannerLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void onPriceBarData(@Nullable PriceBarData data) {
        priceBarVH.bind(data);
    }

    private void onNameBarData(@Nullable StringListInfo data) {
        nameBarVH.bind(data);
    }

    private void onPromptionData(ChoiceGroup data) {
        promotionVH.bind(data);
    }

    private void onProductBarData(@Nullable CountedList data) {
        productBarVH.bind(data);
    }

    private void onGroupData(TermGroupHolder data) {
        groupVH.bindData(data);
    }

    private void onDeliveryData(AddressDetail data) {
        deliveryVH.bindDelivery(data);
    }

    private void onExtraDetailData(NameHolder data) {
        extraDetailVH.bindHtml(data);
    }

    /**
     * These two overloads receive different streams; see the observers registered in onCreate.
     */
    private void onBottomBarData(StatusInfo data) {
        bottomVH.bindCollectState(data);
    }

    private void onBottomBarData(EntryBundle data) {
        bottomVH.bindBottomButtons(data);
    }


    private void onPreSaleViewData(PreSaleData data) {
        preSaleVH.bind(data);
    }

    @OnClick(R.id.more)
    public void more() {
        showMorePopup();
    }

    /**
     * Passing true makes the popup focusable. The empty ColorDrawable gives it a background, so a
     * touch outside dismisses it.
     */
    private void showMorePopup() {
        View contentView = this.getLayoutInflater().inflate(R.layout.popup_goods_detail, null);
        PopupWindow popupWindow = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.home).setOnClickListener(v -> {
            popupWindow.dismiss();
            IndexActivity.startAndnNavToPostion(this, 0);
        });

        contentView.findViewById(R.id.msg).setOnClickListener(v -> {
            popupWindow.dismiss();
            // The popup is dismissed before the login check, so it closes even when the user is
            // not logged in.
            if (!AppUtils2.checkLogin(this)) {
                return;
            }

            AppUtils2.openCustomerService(this);
        });

        contentView.findViewById(R.id.search).setOnClickListener(v -> {
            popupWindow.dismiss();
            SearchActivity.start(this);
        });

        popupWindow.showAsDropDown(more);
    }

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @Override
    public void buy(boolean group) {
        // pendingFlag stays true while an earlier buy is waiting for its gift list. Repeated taps
        // are ignored until that buy completes.
        if (Boolean.TRUE.equals(vm.pendingFlag.getValue())) {
            return;
        }
        if (!AppUtils2.checkLogin(this)) {
            return;
        }
        GoodShowInfo goodInfo = vm.getGoodShowInfo().getValue();
        GoodsDetailEntity detail = vm.getGoodsDetail().getValue();
        ProductEntity sku = vm.getSelectedSku().getValue();
        ProductInfo summary = vm.getSkuState().getValue();
        // All four view-model values must be loaded; otherwise the tap does nothing and
        // pendingFlag is left untouched.
        if (goodInfo == null || detail == null || sku == null || summary == null) {
            return;
        }

        Integer quantity0 = vm.getQuantity().getValue();
        int quantity;
        // A quantity that has not been set yet counts as 1.
        if (quantity0 == null) {
            quantity = 1;
        } else {
            quantity = quantity0;
        }

        // The per-person purchase limit is checked before waiting for gifts. An exceeded limit
        // shows a toast naming summary.purchaseLimit.limit and stops the buy.
        if (summary.purchaseLimit != null && summary.purchaseLimit.exceeds(quantity)) {
            ToastUtil.showToast("该商品每人限购" + summary.purchaseLimit.limit + "件");
            return;
        }

        // wait for the gifts that belong to the current sku and quantity
        vm.pendingFlag.setValue(true);
        // A raw Observer is used and the value is cast inside, so it can remove itself with
        // removeObserver(this) once a matching value arrives.
        vm.getSelectedWithGifts().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object pa) {
                handleSelected((Pair<Pair<ProductEntity, Integer>, List<GoodsEntity>>) pa);
            }

            public void handleSelected(@Nullable Pair<Pair<ProductEntity, Integer>, List<GoodsEntity>> pair) {
                if (pair == null) {
                    return;
                }
                Pair<ProductEntity, Integer> selected = pair.first;
                // The sku is compared by reference and the quantity after unboxing. Example: if
                // the user chose quantity 3, an emission for quantity 2 is skipped and the
                // observer keeps waiting.
                if (selected.first != sku || selected.second != quantity) {
                    return;
                }

                // Removing the observer and clearing pendingFlag happen together, so the next buy
                // tap is accepted and this order is built only once.
                vm.getSelectedWithGifts().removeObserver(this);
                vm.pendingFlag.setValue(false);

                List<GoodsEntity> gifts = pair.second;
                List<BrandProducts> brandProducts = getOrderConfirmBrandProducts(goodInfo.goodsEntity, detail, sku, gifts, quantity, group);
                GoodsPreSaleConditionRes.Data psd = vm.preSaleData.getValue();
                // The groupon flag comes from detail.is_groupon == 1. The reservation id is taken
                // from the loaded pre-sale data and is null when none is loaded.
                final OrderConfirmV5ViewModel.OrderConfirmParam param = new OrderConfirmV5ViewModel.OrderConfirmParam(
                        detail.is_groupon == 1, group, 0L,
                        psd == null ? null : psd.reservation_id,
                        brandProducts, goodInfo.topic);


                // For a demonstration user the order is submitted directly through the view model.
                // Everyone else goes to the order confirmation screen, followed by the
                // eventOfBuyConfirm hook.
                if (MaisidiApplication.getGlobalData().getUser().getValue().IsDemonstrationUser == 1) {
                    vm.submitOrder(param);
                } else {
                    OrderConfirmV5Activity.start(GoodDetailV3Activity.this, param);
                    eventOfBuyConfirm(sku);
                }
            }
        });

    }

    public void eventOfBuy() {}

    public void eventOfBuyConfirm(ProductEntity sku) {}

    /**
     * Builds one BrandProducts for detail.organid that holds the chosen sku and then its gifts. It
     * returns null when no sku is given.
     */
    private List<BrandProducts> getOrderConfirmBrandProducts(GoodsEntity g, GoodsDetailEntity detail, ProductEntity p, List<GoodsEntity> gifts, int quantity, boolean group) {
        if (p == null)
            return null;

        List<BrandProducts> brandProductsList = new ArrayList<>(1);
        List<CartProduct> products = new ArrayList<>();
        // The unit price is the sku's groupon_price for a group buy, otherwise cost_price
        // converted to text. Quantity is the buyer's chosen amount.
        CartProduct product = new CartProduct(new Product.ProductBuilder()
                .setBasicInfo("" + p.id, "" + g.good_id, "" + g.goods_type, g.img_url, g.good_name,
                        group ? p.groupon_price : Double.valueOf(p.cost_price).toString(),
                        p.getSpecValues(), p.store_nums, g.is_del != 0, true)
                .setVendorId(p.vendor_id)
                .setQG(detail.isqg == 1)
                .build(), null, null, quantity, true);
        products.add(product);
        if (gifts != null && gifts.size() > 0) {
            for (GoodsEntity gift : gifts) {
                // Gifts with GiveNum 0 or below are skipped. Example: gifts with GiveNum 1 and 0
                // yield two CartProducts in total, the sku plus one gift.
                if (gift.GiveNum <= 0)
                    continue;
                // A gift is priced "0", uses its Gift_Des as its only spec value, carries its
                // gifts_id and is added with quantity GiveNum.
                products.add(new CartProduct(new Product.ProductBuilder()
                        .setBasicInfo("" + gift.product_id, "" + gift.good_id, "" + gift.goods_type, gift.img_url, gift.good_name,
                                "0", Arrays.asList(gift.Gift_Des),
                                gift.store_nums, gift.is_del != 0, true)
                        .setVendorId(gift.vendor_id)
                        .build(), "" + gift.gifts_id, null, gift.GiveNum, true, true));
            }
        }

        brandProductsList.add(new BrandProducts(detail.organid, null, detail.organName, products));
        return brandProductsList;
    }

    @OnClick(R.id.share)
    public void share() {
        if (!AppUtils2.checkLogin(this)) {
            return;
        }

        // Login is required. Sharing then waits on the share-data stream until a value arrives.
        MediatorLiveData<Pair<String, ShareGoodsEntity>> mld = vm.getShareGoodsData();
        mld.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleShare((Pair<String, ShareGoodsEntity>) o);
            }

            public void handleShare(@Nullable Pair<String, ShareGoodsEntity> record) {
                if (record == null) {
                    return;
                }
                // A record whose second is null keeps the observer attached for a later value. The
                // first non-null record detaches it and shows the share dialog, provided the good
                // entity is present.
                if (record.second != null) {
                    mld.removeObserver(this);
                    ShareGoodsEntity entity = record.second;
                    GoodsEntity g = vm.getGoodShowInfo().getValue().goodsEntity;
                    if (g != null) {
                        PostShareItem item = new PostShareItem(
                                entity.title, entity.title, entity.url, entity.user_name,
                                entity.password_path, g.img_url, null, entity.imgurl, entity.price, true, 0);
                        ShareHelper.showShareDialog(item, getSupportFragmentManager());
                    }
                }
            }
        });

    }

    @Override
    public void addTrolley() {
        if (!AppUtils2.checkLogin(this)) {
            return;
        }

        vm.addToCart();
    }

    /**
     * With reserve true the reservation is submitted right away. With false a confirmation is
     * shown first, and its wording depends on whether the goods stay buyable without a
     * reservation.
     */
    @Override
    public void preSale(boolean reserve) {
        if (!AppUtils2.checkLogin(this)) {
            return;
        }

        if (reserve) {
            vm.submitReservation(reserve);
        } else {

            ConfirmBlueFragment fragment = ConfirmBlueFragment.newInstance(
                    "提示",
                    vm.getGoodsDetail().getValue().goods_reservation.buyableWhenNotPreserved() ?
                            "取消预约将同时取消抢购提醒，可能会错过抢购机会，您仍然取消吗？" :
                            "取消预约将同时取消抢购资格和抢购提醒，抢购开始后您将没有抢购资格，您仍然取消吗？",
                    "保留预约", "残忍拒绝"
            );
            // On the dialog's cancel callback the reservation is submitted with false and the
            // calendar event stored for this good is deleted.
            fragment.setOnCancelListener(new ConfirmBlueFragment.OnCancelListener() {
                @Override
                public void onCancel() {
                    vm.submitReservation(reserve);
                    GoodDetailV3Activity.this.removeCalEvent();
                }
            });
            fragment.show(getSupportFragmentManager(), ConfirmBlueFragment.class.getSimpleName());
        }
    }

    // 预约成功添加日历提醒
    public void onPreSaleSuccess(long reserveResId) {
        // After the user confirms, WRITE_CALENDAR permission is requested. A granted result
        // arrives at onPermissionsGrant with REQ_WRITE_CALANDER.
        OKDialogFragment dialogFragment = OKDialogFragment.newInstance(
                "提示",
                "预约成功\n1.开抢前5分钟我们会以手机短信的方式通知您，请及时关注\n2.您也可以前往【我的】>【我的预约】查看您预约的商品",
                "我知道了");
        dialogFragment.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                List<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.WRITE_CALENDAR);
                GoodDetailV3Activity.this.checkPermissions(permissionList, false, REQ_WRITE_CALANDER);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), ConfirmFragment.class.getSimpleName());
    }

    /**
     * Request code shared between the checkPermissions call in onPreSaleSuccess and the check in
     * onPermissionsGrant.
     */
    private static final int REQ_WRITE_CALANDER = 1;

    @Override
    public void onPermissionsGrant(int requestCode) {
        if (requestCode == REQ_WRITE_CALANDER) {
            // Needs both the pre-sale times and the pay-info title to be loaded when permission is
            // granted, since both are read without a null check.
            PreSaleData data = vm.saleTimeInfo.getValue();
            StringListInfo title = vm.getPayInfo().getValue();
            // The rush-buy start falls back to the reservation end when it is 0.
            addEvent(title.title, data.rushBuyStart == 0 ? data.reservationEnd : data.rushBuyStart, data.rushBuyEnd);
        }
    }

    //添加日历提醒
    public void addEvent(String title, long beginTime, long endTime) {
        // beginTime and endTime become DTSTART and DTEND, which the calendar provider reads as
        // epoch milliseconds. The insert runs asynchronously on the content resolver.
        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.DTSTART, beginTime);
        eventValues.put(CalendarContract.Events.DTEND, endTime);
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.CALENDAR_ID, "1");
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        new AsyncQueryHandler(getContentResolver()) {
            @Override
            protected void onInsertComplete(int token, Object cookie, Uri uri) {
                // A null URI means the insert produced no row, so neither a reminder nor a stored
                // id is written.
                if (uri == null) {
                    return;
                }
                // The new event's id is the last path segment of the returned URI. It is used both
                // for the 5-minute alert reminder and as the stored value.
                long eventId = Long.parseLong(uri.getLastPathSegment());

                ContentValues reminderValues = new ContentValues();
                reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                reminderValues.put(CalendarContract.Reminders.MINUTES, 5);
                reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
                new AsyncQueryHandler(getContentResolver()) {
                }.startInsert(0, null, CalendarContract.Reminders.CONTENT_URI, reminderValues);
                // The id is stored under the good's id, so removeCalEvent can find it later. Each
                // good keeps one id, and a later event overwrites an earlier one.
                GoodDetailV3Activity.this.getSharedPreferences(CAL_EVENT_ID, Context.MODE_PRIVATE)
                        .edit()
                        .putLong(vm.getGoodShowInfo().getValue().goodsEntity.good_id, eventId)
                        .apply();
            }
        }.startInsert(0, null, CalendarContract.Events.CONTENT_URI, eventValues);
    }

    /**
     * Without a stored id the default is -1, and nothing is deleted.
     */
    public void removeCalEvent() {
        long eventId = GoodDetailV3Activity.this.getSharedPreferences(CAL_EVENT_ID, Context.MODE_PRIVATE)
                .getLong(vm.getGoodShowInfo().getValue().goodsEntity.good_id, -1);
        if (eventId < 0) return;
        // Deletion is chained. Reminders with a matching event_id go first; only if some were
        // deleted is the event itself deleted; only if that succeeds is the stored id removed. If
        // no reminder row matches, the event and the stored id both stay.
        new AsyncQueryHandler(getContentResolver()) {
            @Override
            protected void onDeleteComplete(int token, Object cookie, int result) {
                if (result > 0) {
                    new AsyncQueryHandler(getContentResolver()) {
                        @Override
                        protected void onDeleteComplete(int token, Object cookie, int result) {
                            if (result > 0) {
                                GoodDetailV3Activity.this.getSharedPreferences(CAL_EVENT_ID, Context.MODE_PRIVATE)
                                        .edit()
                                        .remove(vm.getGoodShowInfo().getValue().goodsEntity.good_id)
                                        .apply();
                            }
                        }
                    }.startDelete(0, null, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                }
            }
        }.startDelete(0, null, CalendarContract.Reminders.CONTENT_URI, "event_id=?", new String[]{"" + eventId});
    }

    @Override
    public void onSelectedPCA(Pair<String, String> p, Pair<String, String> c, Pair<String, String> a) {
        // Any missing level clears the selected address.
        if (p == null || c == null || a == null) {
            vm.setSelectedAddress((AddressEntity) null);
        } else {
            // The codes come from each pair's first value via Integer.parseInt, which throws
            // NumberFormatException on non-numeric text. The names come from second, and the id is
            // 0 with empty strings.
            AddressEntity address = new AddressEntity(0, "", "",
                    Integer.parseInt(p.first), p.second,
                    Integer.parseInt(c.first), c.second,
                    Integer.parseInt(a.first), a.second, null, 0);
            vm.setSelectedAddress(address);
        }
    }

    /**
     * The coupon dialog works directly on this activity's view model, which exists only after
     * onCreate has run.
     */
    @Override
    public GoodsDetailV3CouponDialog.ICouponViewModel getCouponVM() {
        return vm;
    }
}
