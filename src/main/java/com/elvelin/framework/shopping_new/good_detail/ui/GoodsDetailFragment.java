/*
 * Drives the product detail screen from the GoodDetailViewModel that the host GoodsDetailActivity
 * owns. onViewCreated binds the views and installs the scroll, overscroll, slide and web
 * listeners. onActivityCreated fetches the view model, builds the group-buy block once, and
 * subscribes to many LiveData sources, often combined through the LD helpers. Each combination
 * feeds one update method, which rebuilds its own section: images, price header, spec line,
 * coupons, instalment bar, promises and the two bottom button bars. Button clicks mostly hand back
 * to the activity through showSpecDialog with a mode number, so the host must be a
 * GoodsDetailActivity.
 */
package com.elvelin.framework.shopping_new.good_detail.ui;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bleu.widget.slidedetails.SlideDetailsLayout;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.group.entity.GrouponEntity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.SearchActivity;
import com.elvelin.framework.pickshopping.ui.v2.SelectCouponV2PopupWindow;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsDetailEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.pickshopping.ui.v2.response.ShopsInSameCityResponse;
import com.elvelin.framework.share2.PostShareItem;
import com.elvelin.framework.share2.ShareHelper;
import com.elvelin.framework.shopping_new.good_detail.entity.GoodShowInfo;
import com.elvelin.framework.shopping_new.good_detail.entity.GoodSpecData;
import com.elvelin.framework.shopping_new.good_detail.entity.QuickSaleEntity;
import com.elvelin.framework.shopping_new.good_detail.entity.UserProductsInfo;
import com.elvelin.framework.shopping_new.good_detail.viewmodel.GoodDetailViewModel;
import com.elvelin.framework.shopping_new.util.BottomButtonBuilder;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.shopping_new.util.LD2;
import com.elvelin.framework.shopping_new.util.LayoutUtil;
import com.elvelin.framework.trolley.TrolleyMainActivity;
import com.elvelin.framework.util.AppConfig;
import com.elvelin.framework.util.CheckUtil;
import com.elvelin.framework.util.DisplayUtil;
import com.elvelin.framework.util.ImageLoader;
import com.elvelin.framework.util.JsonUtil;
import com.elvelin.framework.util.LoginStateUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserManager;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.web.WebViewConfigurator;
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
 * Each update method owns one region of the layout and usually clears and re-inflates it, so
 * calling it again with new data replaces what it drew before rather than adding to it.
 */
public class GoodsDetailFragment extends SuperFragment {
    /**
     * Reports overscroll drag distance and release to the callback set in initScrollDetectLayout,
     * which grows the image block and then animates it back.
     */
    @BindView(R.id.scrollDetectLayout)
    ScrollDetectLayout scrollDetectLayout;
    /**
     * Switches between the main scroll content and the web detail page; its status decides the
     * hint text, the title visibility and the top bar opacity.
     */
    @BindView(R.id.slidedetails)
    SlideDetailsLayout slidedetails;
    @BindView(R.id.sv)
    NestedScrollView sv;
    @BindView(R.id.vp)
    ViewPager vp;
    /**
     * Holds one dot per image, and only when there is more than one image; each dot's selected
     * state mirrors the pager's current page.
     */
    @BindView(R.id.dotsLayout)
    ViewGroup dotsLayout;
    /**
     * Image block made square on the first layout pass and resized, still square, while the user
     * overscrolls.
     */
    @BindView(R.id.imgs_layout)
    View imgs_layout;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.caption)
    TextView caption;
    /**
     * Cleared on every goods update; it receives at most one inflated label row.
     */
    @BindView(R.id.label_layout)
    ViewGroup labelsLayout;
    @BindView(R.id.coupon_layout)
    View coupon_layout;
    @BindView(R.id.coupon_content_layout)
    ViewGroup coupon_content_layout;
    /**
     * Instalment row; its visibility is decided in updateStageBar, and tapping it opens the spec
     * dialog in mode 1.
     */
    @BindView(R.id.stage_v3_layout)
    View stage_v3_layout;
    @BindView(R.id.stage_v3_container)
    ViewGroup stage_v3_container;
    /**
     * Indeterminate spinner that stays visible until the HTML detail string arrives from the view
     * model.
     */
    @BindView(R.id.progress)
    ProgressBar progress;

    /**
     * Shows the HTML detail string loaded through loadDataWithBaseURL, not a remote page.
     */
    @BindView(R.id.webView)
    WebView webView;
    /**
     * Hint under the main content whose text flips between the pull-up and pull-down prompts as
     * the slide layout opens or closes.
     */
    @BindView(R.id.info)
    TextView info;
    /**
     * Overlay whose visibility follows getProgressLive; a null value hides it.
     */
    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * Always renders two decimals, for example 12.5 becomes "12.50" and 128 becomes "128.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Holds a single price layout whose tag is its PriceViewHolder; updateTopView reads that tag
     * to decide whether the layout can be reused.
     */
    @BindView(R.id.top_layout)
    ViewGroup top_layout;
    @BindView(R.id.spec)
    TextView spec;
    @BindView(R.id.promise_layout)
    View promise_layout;
    @BindView(R.id.promise_container)
    ViewGroup promise_container;

    /**
     * Rebuilt from scratch by updateBottomLeftLayout on every change of count, goods, product info
     * or stage flag.
     */
    @BindView(R.id.bottom_left_layout)
    ViewGroup bottom_left_layout;
    /**
     * Rebuilt from scratch by updateBottomRightLayout; holds one or two weighted buttons,
     * depending on the goods type.
     */
    @BindView(R.id.bottom_right_layout)
    ViewGroup bottom_right_layout;
    @BindView(R.id.address_layout)
    View address_layout;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.bottom_layout)
    ViewGroup bottom_layout;
    @BindView(R.id.topBar)
    ViewGroup topBar;
    @BindView(R.id.shop_layout)
    View shop_layout;
    @BindView(R.id.shop_name)
    TextView shop_name;
    @BindView(R.id.shop_address)
    TextView shop_address;
    @BindView(R.id.shop_info)
    TextView shop_info;
    @BindView(R.id.delivery_address)
    TextView delivery_address;
    @BindView(R.id.more)
    View more;
    @BindView(R.id.groupon_layout)
    ViewGroup groupon_layout;
    @BindView(R.id.sales_service_layout)
    View sales_service_layout;
    @BindView(R.id.post_layout)
    View post_layout;
    @BindView(R.id.sales_service)
    TextView sales_service;
    @BindView(R.id.post)
    TextView post;

    /**
     * Shared with the host activity and set in onActivityCreated; click handlers and observers
     * dereference it, so it must be set before any of them run.
     */
    GoodDetailViewModel viewModel;
    /**
     * Measured width of the image block, which is also used as its square side and as the scroll
     * distance over which the top bar fades in. It stays zero until the posted measurement runs,
     * and the listeners return early until then.
     */
    int originWidth;

    /**
     * Caches the views of the price header. Style 1 is the plain price layout, and style 2 is the
     * time-limited layout used for flash-sale or special-price goods.
     */
    public static class PriceViewHolder {
        TextView priceName;
        TextView price;
        TextView originalPrice;
        /**
         * Compared in updateTopView so that the layout is re-inflated only when the required style
         * changes.
         */
        public int style;

        TextView countdownTitle;
        TextView countdownDay;
        TextView countdownHour;
        TextView countdownMinute;
        TextView countdownSecond;

        public PriceViewHolder(@NonNull View v, int style) {
            this.style = style;
            priceName = v.findViewById(R.id.price_name_tv);
            price = v.findViewById(R.id.price);
            originalPrice = v.findViewById(R.id.original_price);

            // The countdown fields stay null when the inflated layout has no time_layout, so
            // callers must not touch them in that case.
            View countdown = v.findViewById(R.id.time_layout);
            if (countdown != null) {
                countdownTitle = countdown.findViewById(R.id.countdown_title);
                countdownDay = countdown.findViewById(R.id.countdown_day);
                countdownHour = countdown.findViewById(R.id.countdown_hour);
                countdownMinute = countdown.findViewById(R.id.countdown_minute);
                countdownSecond = countdown.findViewById(R.id.countdown_second);
            }
        }
    }

    /**
     * Inflates without attaching; the fragment manager adds the view to the container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_good_detail, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapterStausBar();
        adapterStausBar(R.id.fill_status_bar_2);
        adapterStausBar(R.id.fill_status_bar_3);
        // The bound fields are null before this call, so every init method below it depends on
        // this order.
        ButterKnife.bind(this, view);
        // The width is unknown until layout, so the measurement is posted to run after the first
        // pass. Setting height equal to width makes the block square, and recording that width
        // enables the scroll and overscroll logic.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = imgs_layout.getLayoutParams();
                originWidth = lp.height = imgs_layout.getWidth();
                imgs_layout.setLayoutParams(lp);
            }
        });
        // The listeners installed here do nothing useful until originWidth is set by the posted
        // runnable above.
        initScrollDetectLayout();
        initScrollViewAndTitleBar();
        initWebView();
        initViewPager();
    }


    /**
     * Keeps the dots in step when the user swipes, and also when the auto-advance changes pages,
     * because both go through the same page-selected callback.
     */
    private void initViewPager() {
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateImgPostion(position);
            }
        });
    }

    /**
     * The spinner is set indeterminate because the HTML arrives all at once and has no measurable
     * progress.
     */
    private void initWebView() {
        progress.setIndeterminate(true);
        WebViewConfigurator.configure(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Cancelling means that any page with a certificate error is not loaded at all.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loads every clicked link inside this same WebView; returning true tells WebView
                // the navigation has been handled here.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Last opacity applied to the top bar, shared by the scroll and slide listeners so that both
     * skip redundant setAlpha calls.
     */
    int lastTitleBarAlpha;

    private void initScrollViewAndTitleBar() {
        // The bar starts fully transparent. Both listeners later change this same drawable through
        // getBackground, so replacing the background elsewhere would detach them.
        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white));
        cd.setAlpha(0);
        topBar.setBackground(cd);

        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (originWidth <= 0) {
                    return ;
                }


                // The opacity grows linearly over one image height. For example, with originWidth
                // 1080 and scrollY 540 it is 540 * 255 / 1080 = 127, and at scrollY 1080 or more
                // it is 255.
                int alpha = scrollY >= originWidth ? 255 : (int) (scrollY * 255.0 / originWidth);
                // Clamps negative results from a negative scroll offset so that the drawable is
                // never given an alpha below 0.
                alpha = Math.max(0, alpha);
                if (alpha != lastTitleBarAlpha) {
                    topBar.getBackground().setAlpha(alpha);
                    lastTitleBarAlpha = alpha;
                }
            }
        });
        slidedetails.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
            @Override
            public void onStatucChanged(SlideDetailsLayout.Status status) {
                if (originWidth <= 0) {
                    return ;
                }
                int alpha;



                // When the detail page is open, the bar is fully opaque and the title is shown.
                // Otherwise the opacity is recomputed from the main scroll offset with the same
                // formula as the scroll listener, so closing the page restores the matching fade.
                if (status == SlideDetailsLayout.Status.OPEN) {

                    alpha = 255;
                    info.setText("下拉收起图文详情");
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);

                    alpha = sv.getScrollY() < originWidth ? (int) (sv.getScrollY() * 255.0 / originWidth) : 255;
                    info.setText("上拉查看图文详情");
                }
                alpha = Math.max(0, alpha);
                if (alpha != lastTitleBarAlpha) {
                    topBar.getBackground().setAlpha(alpha);
                    lastTitleBarAlpha = alpha;
                }
            }
        });
    }

    /**
     * True while the image block is enlarged by a drag or is still animating back; false before
     * measurement, because originWidth is then zero.
     */
    private boolean isOverScroll() {
        return originWidth != 0 && originWidth != imgs_layout.getWidth();
    }

    /**
     * The drag grows the image block and the release animates it back to its measured size. A new
     * drag cancels any return animation still running.
     */
    private void initScrollDetectLayout() {
        scrollDetectLayout.setCallback(new ScrollDetectLayout.Callback() {
            @Override
            public void onOverScroll(float scrollDistance) {
                if (originWidth <= 0) {
                    return ;
                }

                // Stops a running return animation so that the drag, not the animator, controls
                // the size.
                cancelAnimator();

                ViewGroup.LayoutParams lp = imgs_layout.getLayoutParams();
                // Both sides follow the drag so the block stays square, for example 1080 + 60
                // gives 1140 by 1140.
                lp.width = lp.height = (int) (originWidth + scrollDistance);
                imgs_layout.setLayoutParams(lp);
            }

            // Drops the reference after cancelling, so a later release always starts a fresh
            // animator.
            private void cancelAnimator() {
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                    animator = null;
                }
            }

            // Held inside this callback object, so onOverScroll and onResume share it.
            ValueAnimator animator;

            // On release, the block animates from its current width back to originWidth over 300
            // ms. A non-positive width is a layout constant such as MATCH_PARENT or WRAP_CONTENT
            // rather than a pixel size, which means no drag has resized the block yet.
            @Override
            public void onResume() {
                final ViewGroup.LayoutParams lp = imgs_layout.getLayoutParams();
                final int width = lp.width;

                if (originWidth <= 0 || width <= 0) {
                    return;
                }

                cancelAnimator();

                animator = ValueAnimator.ofInt(width, originWidth).setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the same params object back so that both sides shrink
                        // together.
                        lp.width = lp.height = (int) animation.getAnimatedValue();
                        imgs_layout.setLayoutParams(lp);
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * The cast throws if the host is not a GoodsDetailActivity. showInfo is read once and captured
     * by every observer below, so they all see this snapshot.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ((GoodsDetailActivity) getActivity()).getViewModel();

        final GoodShowInfo showInfo = viewModel.getShowInfo();

        // Built once from the captured showInfo and not observed, so later changes to the group
        // list are not shown.
        initGrouponView(showInfo);

        // A tick of 0 also passes the modulo test, so auto-advance fires on 0, 3, 6 and so on.
        viewModel.getImgPositionLive().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                //每隔3个计数自动切换到下一张图片，图片被拉伸放大时不切换
                if (integer != null && integer % 3 == 0) {
                    if (!isOverScroll()) {
                        updateImgPostion();
                    }

                }
            }
        });

        // Name, caption, images, labels and promises need the goods detail, the current product
        // and the stage flag together.
        LD.observeTriple(viewModel.getGoodsDetailLive(), viewModel.getUserProductsLive(), viewModel.getStageEnabledLive(), this, new LD.OnChanged3<GoodsDetailEntity, UserProductsInfo, Boolean>() {
            @Override
            public void onChanged(@Nullable GoodsDetailEntity goodsDetailEntity, UserProductsInfo info, @Nullable Boolean aBoolean) {
                updateGoodView(showInfo, goodsDetailEntity, info, aBoolean);
            }
        });
        // The spec summary line depends on the parsed spec array and the purchase count of the
        // current product.
        LD.observeTriple(viewModel.getGoodsDetailLive(), viewModel.getSpecLive(), viewModel.getUserProductsLive(), this, new LD.OnChanged3<GoodsDetailEntity, GoodSpecData, UserProductsInfo>() {
            @Override
            public void onChanged(@Nullable GoodsDetailEntity goodsDetailEntity, @Nullable GoodSpecData goodSpecData, @Nullable UserProductsInfo info) {
                updateProductView(showInfo, goodsDetailEntity, goodSpecData, info);
            }
        });
        // The price header needs six inputs: the stage flag picks between cost price and the view
        // model price, and the quick-sale data drives the layout style and the countdown.
        LD.observeSextuple(viewModel.getGoodsDetailLive(), viewModel.getUserProductsLive(), viewModel.getStageEnabledLive(), viewModel.getPriceLive(), viewModel.getQuickSaleLive(), viewModel.getQuickSaleCountLive(), this, new LD.OnChanged6<GoodsDetailEntity, UserProductsInfo, Boolean, BigDecimal, QuickSaleEntity, Integer>() {
            @Override
            public void onChanged(@Nullable GoodsDetailEntity goodsDetailEntity, @Nullable UserProductsInfo info, @Nullable Boolean aBoolean, @Nullable BigDecimal bigDecimal, @Nullable QuickSaleEntity quickSaleEntity, @Nullable Integer integer) {
                updateTopView(showInfo, goodsDetailEntity, info, aBoolean, bigDecimal, quickSaleEntity, integer);
            }
        });
        // A null stage flag is treated as false here, which hides the instalment bar.
        LD.observeDouble(viewModel.getStageEnabledLive(), viewModel.getYnhCouponsLive(), this, new LD.OnChanged2<Boolean, YNHCouponsResponse.Data>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean, @Nullable YNHCouponsResponse.Data data) {
                updateStageBar(aBoolean != null && aBoolean, showInfo.goodsEntity, data);
            }
        });
        // The coupon bar is shown only when the stage flag is true and the coupon-center data has
        // coupons.
        LD.observeDouble(viewModel.getStageEnabledLive(), viewModel.getCouponCenterLive(), this, new LD.OnChanged2<Boolean, CouponCenterDetailEntity>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean, @Nullable CouponCenterDetailEntity couponCenterDetailEntity) {
                updateCouponBar(aBoolean, couponCenterDetailEntity);
            }
        });
        LD.observeDouble(viewModel.getGoodsDetailLive(), viewModel.getAddressLive(), this, new LD.OnChanged2<GoodsDetailEntity, AddressEntity>() {
            @Override
            public void onChanged(@Nullable GoodsDetailEntity entity, @Nullable AddressEntity entity2) {
                updateAddressView(entity, entity2);
            }
        });
        LD.observeDouble(viewModel.getShopsDataLive(), viewModel.getShopLive(), this, new LD.OnChanged2<ShopsInSameCityResponse.Data, ShopsInSameCityResponse.Shop>() {
            @Override
            public void onChanged(@Nullable ShopsInSameCityResponse.Data data, @Nullable ShopsInSameCityResponse.Shop shop) {
                updateShopsView(data, shop);
            }
        });
        //底部购物车数量和按钮
        LD.observeQuadruple(viewModel.getCountLive(), viewModel.getGoodsDetailLive(), viewModel.getUserProductsLive(), viewModel.getStageEnabledLive(), this, new LD.OnChanged4<Integer, GoodsDetailEntity, UserProductsInfo, Boolean>() {
            @Override
            public void onChanged(@Nullable Integer integer, @Nullable GoodsDetailEntity goodsDetailEntity, @Nullable UserProductsInfo info, @Nullable Boolean aBoolean) {
                // The bottom-left bar is not drawn until the goods, the product info and the stage
                // flag are all known; a missing cart count is shown as 0.
                if (goodsDetailEntity == null || info == null || aBoolean == null) {
                    return;
                }
                updateBottomLeftLayout(showInfo, goodsDetailEntity, info, integer == null ? 0 : integer, aBoolean);
            }
        });
        LD.observeQuintuple(viewModel.getGoodsDetailLive(), viewModel.getUserProductsLive(), viewModel.getNoticeSetLive(), viewModel.getQuickSaleLive(), viewModel.getQuickSaleCountLive(), this, new LD.OnChanged5<GoodsDetailEntity, UserProductsInfo, Boolean, QuickSaleEntity, Integer>() {
            @Override
            public void onChanged(@Nullable GoodsDetailEntity goodsDetailEntity, @Nullable UserProductsInfo info, @Nullable Boolean aBoolean, @Nullable QuickSaleEntity quickSaleEntity, @Nullable Integer integer) {
                // The notice flag and the quick-sale values may still be null here;
                // updateBottomRightLayout handles those cases itself.
                if (goodsDetailEntity == null || info == null) {
                    return;
                }

                updateBottomRightLayout(showInfo, goodsDetailEntity, info, aBoolean, quickSaleEntity, integer);
            }
        });

        viewModel.getHtmlLive().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // A null string means the detail is not ready, so the spinner is shown. A non-null
                // string is loaded with no base URL and hides the spinner.
                if (s != null) {
                    webView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
            }
        });
        viewModel.getProgressLive().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                // Only an explicit true shows the overlay; false or null hides it.
                progressBar.setVisibility(value != null && value ? View.VISIBLE : View.GONE);
            }
        });
    }


    //活动倒计时
    private void updateCountDownView(@NonNull final GoodsDetailEntity entity, @Nullable final QuickSaleEntity quickSale, @Nullable final Integer quickSaleCount, @Nullable final PriceViewHolder holder) {
        // Nothing is shown without quick-sale data or a holder. Style 1 holders are also skipped,
        // because plain-price layouts carry no countdown.
        if (quickSale == null || holder == null || holder.style == 1) {
            return;
        }

        long beginTime = quickSale.getStartTime();
        long endTime = quickSale.getEndTime();

        // The title reflects one of three phases: not started, running, or ended. The remaining
        // time is then split into day, hour, minute and second parts for the four fields.
        if (quickSale.isBeforeStart(beginTime)) {
            holder.countdownTitle.setText(R.string.goods_detail_to_start);
            quickSale.hasNoticeWindow(endTime);
        } else if (quickSale.isRunning(beginTime)) {
            holder.countdownTitle.setText(R.string.goods_detail_to_end);
        } else {
            holder.countdownTitle.setText(R.string.goods_detail_ended);
        }

        final long left = quickSale.getRemaining(beginTime);
        final QuickSaleEntity.CountdownParts parts = quickSale.splitCountdown(left);

        holder.countdownDay.setText(parts.getDay());
        holder.countdownHour.setText(parts.getHour());
        holder.countdownMinute.setText(parts.getMinute());
        holder.countdownSecond.setText(parts.getSecond());
    }


    /**
     * Bound to both the shop name and the change button; it does nothing if the host is another
     * activity type.
     */
    @OnClick({R.id.shop_name, R.id.change})
    public void changeShop() {
        if (getActivity() instanceof GoodsDetailActivity) {
            ((GoodsDetailActivity) getActivity()).changeShop();
        }
    }

    private void updateShopsView(@Nullable ShopsInSameCityResponse.Data data, @Nullable ShopsInSameCityResponse.Shop entity) {
        shop_layout.setVisibility(View.GONE);
    }

    @OnClick(R.id.back)
    public void back() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Requires login and otherwise opens the login screen. Existing share observers are removed
     * first so that repeated taps do not stack them. The observer removes itself on the first
     * non-null value, so each tap produces at most one share dialog.
     */
    @OnClick(R.id.share)
    public void share() {
        if (UserManager.getInstance().hasLogin()) {
            viewModel.getShareLive().removeObservers(this);
            viewModel.getShareLive().observe(this, new Observer<ShareGoodsEntity>() {
                @Override
                public void onChanged(@Nullable ShareGoodsEntity shareGoodsEntity) {
                    if (shareGoodsEntity != null) {
                        viewModel.getShareLive().removeObserver(this);
                        final GoodsEntity goodsEntity = viewModel.getShowInfo().goodsEntity;

                        if (goodsEntity != null && getContext() != null) {


                            // The share text is the goods name on one line, then an optional
                            // special-price label, the currency sign and the shared price.
                            String content = goodsEntity.good_name + "\n" + (goodsEntity.zis_special_price == 1 ? getString(R.string.goods_detail_special_price) + "" : "") + getString(R.string.money) + shareGoodsEntity.price;


                            PostShareItem item = new PostShareItem(content, shareGoodsEntity.title, shareGoodsEntity.url,
                                    shareGoodsEntity.user_name, shareGoodsEntity.password_path, goodsEntity.img_url, viewModel.getGoodsDetailLive().getValue().caption, shareGoodsEntity.imgurl, shareGoodsEntity.price, true, 0);
                            ShareHelper.showShareDialog(item, getChildFragmentManager());
                        }
                    }
                }
            });
        } else {
            DisplayUtil.startLogin(getActivity());
        }
    }

    /**
     * Spec rows open the dialog in mode 0 and the instalment row opens it in mode 1. During a
     * quick sale, the dialog is blocked unless the sale is running; a limited sale is also blocked
     * while canBuy is false.
     */
    @OnClick({R.id.spec_layout, R.id.stage_v3_layout})
    public void showSpecDialog(final View v) {

        QuickSaleEntity quickSale = viewModel.getQuickSaleLive().getValue();

        if (quickSale != null) {
            long startTime = quickSale.getStartTime();
            if (!quickSale.isRunning(startTime) || quickSale.limited && !quickSale.canBuy()) {

                return;
            }
        }
        if (getActivity() instanceof GoodsDetailActivity) {
            ((GoodsDetailActivity) getActivity()).showSpecDialog(v.getId() == R.id.spec_layout ? 0 : 1);
        }
    }

    @OnClick(R.id.more)
    public void more() {
        showMorePopup();
    }

    private void showMorePopup() {
        View root = getLayoutInflater().inflate(R.layout.popup_goods_detail, null);
        // The popup is focusable, and it has a non-null background drawable so that touches
        // outside it dismiss it.
        final PopupWindow window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable());
        root.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();

                // Broadcasts the tab-switch action with item 0 and smooth scrolling, then finishes
                // every activity above TabActivity so that the tabs come back to the front.
                getContext().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));

                ActivityStackManager.getInstance().finishActivitiesAboveClass(TabActivity.class);


            }
        });
        root.findViewById(R.id.msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // Messages require login; a logged-out user is sent to the login screen instead.
                if (LoginStateUtils.isLoggedOut()) {
                    DisplayUtil.startLogin(getActivity());
                } else {
                    DisplayUtil.startService((Context) getActivity());
                }
            }
        });
        root.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // Search opens only when a product base URL is stored in the app preferences;
                // otherwise the tap just closes the popup.
                String produbasecturl = AppConfig.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(produbasecturl)) return;
                Intent intent = new Intent(getActivity(), SearchActivity.class).putExtra("producturl", produbasecturl);
                startActivity(intent);
            }
        });
        window.showAsDropDown(more);
    }

    /**
     * The bar is hidden when the stage flag is null or false, or when both coupon lists are empty
     * or missing. Otherwise it lists one de-duplicated description line per rule.
     */
    private void updateCouponBar(Boolean aBoolean, @Nullable final CouponCenterDetailEntity couponCenter) {
        boolean invisible = aBoolean == null || !aBoolean;
        boolean have = couponCenter != null && (couponCenter.couponContent != null && couponCenter.couponContent.size() > 0 || couponCenter.coupon != null && couponCenter.coupon.size() > 0);

        if (invisible || !have) {
            coupon_layout.setVisibility(View.GONE);
            return;
        }

        coupon_layout.setVisibility(View.VISIBLE);
        coupon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check happens at tap time, so a user who logs in later can open the
                // coupon popup without the bar being rebuilt.
                if (LoginStateUtils.isLoggedOut()) {
                    DisplayUtil.startLogin(getActivity());
                    return;
                }
                new SelectCouponV2PopupWindow(getActivity(), UserManager.getUser(), couponCenter.couponContent, couponCenter.coupon).showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            }
        });

        // ArraySet drops identical description lines, so two rules that render the same text
        // appear once.
        final Set<String> couponDesc = new ArraySet<>();
        for (CouponCenterDetailEntity.CouponCenterDescEntity desc : couponCenter.couponContentDesc) {
            String text = null;


            // For an amount-off coupon, the threshold shown is the larger of meet_amount and
            // amount. For example, meet_amount 100 and amount 10 give the values 100 and 10.
            if (desc.amount != 0) {
                text = String.format(getString(R.string.goods_detail_coupon_content), CheckUtil.formatPrice(String.valueOf(desc.meet_amount >= desc.amount ? desc.meet_amount : desc.amount), 0), CheckUtil.formatPrice(String.valueOf(desc.amount), 0));
            } else if (desc.isYNHCoupon()) {
                //分期规则
                if (desc.stageList != null && desc.stageList.size() > 0) {
                    // Joins the stage counts with slashes and appends the voucher word. For
                    // example, [3, 6, 12] becomes "3/6/12" plus the suffix; deleteCharAt removes
                    // the trailing slash, which is safe because the list is non-empty here.
                    StringBuilder sb = new StringBuilder();
                    for (Integer integer : desc.stageList) {
                        sb.append(integer);
                        sb.append('/');
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append(getString(R.string.stage_voucher));
                    text = sb.toString();
                }
            } else {
                //支付方式 + 分期数 + 分期券
                if (desc.stage > 0) {
                    // Produces the payment name, then the stage count, then the voucher word;
                    // rules with no positive stage count add no line.
                    text = desc.payment + desc.stage + getString(R.string.stage_voucher);
                }
            }

            if (text != null) {
                couponDesc.add(text);
            }


        }
        coupon_content_layout.removeAllViews();
        if (couponDesc.size() > 0) {
            final LayoutInflater inflater = getLayoutInflater();
            for (String s : couponDesc) {
                View v = inflater.inflate(R.layout.goods_detail_coupon_content_item, coupon_content_layout, false);
                ((TextView) v.findViewById(R.id.tv)).setText(s);
                coupon_content_layout.addView(v);
            }
            // Even when coupons exist, the bar is hidden if no rule produced a description line.
            coupon_layout.setVisibility(View.VISIBLE);
        } else {
            coupon_layout.setVisibility(View.GONE);

        }
    }

    /**
     * Parses the product's spec_array JSON into SpecEntity values, joins their values, and then
     * appends the purchase count and its unit. If the JSON does not parse to a list, the existing
     * spec text is left unchanged.
     */
    private void updateProductView(@NonNull GoodShowInfo showInfo, @Nullable GoodsDetailEntity good, @Nullable GoodSpecData specData, @Nullable UserProductsInfo info) {
        if (good == null || info == null) {
            return;
        }

        ProductEntity entity = info.currentProductInfo;
        if (entity == null) {
            return;
        }

        List<SpecEntity> spec_array = JsonUtil.fromJson(entity.spec_array, new TypeToken<List<SpecEntity>>() {
        }.getType());
        if (spec_array != null) {
            StringBuilder sb = new StringBuilder();
            for (SpecEntity specEntity : spec_array) {
                sb.append(specEntity.value).append("");
            }

            sb.append(info.num).append(getString(R.string.goods_detail_spec_num));
            spec.setText(sb.toString());
        }


    }


    //样式不变时复用已有的价格布局及其子View引用
    private void updateTopView(@NonNull GoodShowInfo showInfo, @Nullable GoodsDetailEntity good, @Nullable UserProductsInfo info, @Nullable Boolean aBoolean, @Nullable BigDecimal bigDecimal, @Nullable QuickSaleEntity quickSale, @Nullable Integer count) {

        if (good == null || info == null) {
            return;
        }
        ProductEntity entity = info.currentProductInfo;
        if (entity == null) {
            return;
        }


        // Reuse works only when top_layout has exactly one child tagged with a holder. Flash-sale
        // goods, or goods whose special price flag is 1, need style 2 and the others need style 1;
        // a mismatch re-inflates the layout and replaces the child.
        View child = top_layout.getChildCount() == 1 ? top_layout.getChildAt(0) : null;
        PriceViewHolder holder = child == null ? null : (PriceViewHolder) child.getTag();
        if (good.isqg == 1 || good.zis_special_price == 1) {
            if (holder == null || holder.style != 2) {
                child = LayoutInflater.from(getContext()).inflate(R.layout.ui_good_detail_price_time, top_layout, false);
                holder = new PriceViewHolder(child, 2);
                child.setTag(holder);
                top_layout.removeAllViews();
                top_layout.addView(child);
            }

        } else {
            if (holder == null || holder.style != 1) {
                child = LayoutInflater.from(getContext()).inflate(R.layout.ui_good_detail_price, top_layout, false);
                holder = new PriceViewHolder(child, 1);
                child.setTag(holder);
                top_layout.removeAllViews();
                top_layout.addView(child);
            }
        }


        // Checked because a layout may lack the price name view, in which case findViewById left
        // this field null.
        if (holder.priceName != null) {
            if (good.isqg == 1) {
                holder.priceName.setText("");
            } else if (good.zis_special_price == 1) {
                holder.priceName.setText("");
            } else if (good.zis_special_price == 2) {
                holder.priceName.setText("");
            }
        }



        // Group-buy goods show groupon_price. Otherwise a null stage flag shows 0, a true flag
        // shows cost_price, and a false flag shows the view model price, or 0 if that is null.
        BigDecimal price = showInfo.isGrouponGoods ? new BigDecimal(entity.groupon_price) : aBoolean == null ? BigDecimal.ZERO : aBoolean ? new BigDecimal(entity.cost_price) : (bigDecimal == null ? BigDecimal.ZERO : bigDecimal);
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        ssb.append(decimalFormat.format(price));
        // Sets both the first character and the part from the decimal point onward to 16 dip. For
        // "129.90", that covers "1" and ".90".
        ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        int point = ssb.toString().indexOf('.');
        if (point >= 0) {
            ssb.setSpan(new AbsoluteSizeSpan(16, true), point, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.price.setText(ssb);
        // The strike-through flag is set on every update, because a freshly inflated layout starts
        // without it.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The crossed-out market price appears for group-buy goods, flash-sale goods, or any
        // positive special price flag; otherwise the text is cleared.
        if (showInfo.isGrouponGoods || good.isqg == 1 || good.zis_special_price > 0) {
            holder.originalPrice.setText(decimalFormat.format(entity.market_price));
        } else {
            holder.originalPrice.setText(null);
        }

        updateCountDownView(good, quickSale, count, holder);
    }

    /**
     * Rebuilt on each call and made of up to three items: customer service, favourite, and a cart
     * icon with a count badge.
     */
    private void updateBottomLeftLayout(@NonNull final GoodShowInfo showInfo, @NonNull final GoodsDetailEntity good, @NonNull UserProductsInfo info, @NonNull final Integer count, @NonNull Boolean aBoolean) {
        bottom_left_layout.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        {
            TextView kefu = (TextView) inflater.inflate(R.layout.ui_good_detail_bottom_item, bottom_left_layout, false);
            kefu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_kefu, 0, 0);
            kefu.setText("");
            kefu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check happens at tap time; a logged-in user goes to the service
                    // screen.
                    if (!UserManager.getInstance().hasLogin()) {
                        DisplayUtil.startLogin(getActivity());
                    } else {
                        DisplayUtil.startService(getContext());
                    }
                }
            });

            bottom_left_layout.addView(kefu);
        }

        if (aBoolean) {
            // While a favourite toggle is in flight, a placeholder layout is inflated and attached
            // directly instead of the button, which prevents repeated taps.
            if (info.changingFlavor) {
                inflater.inflate(R.layout.ui_good_detail_bottom_item_4, bottom_left_layout, true);
            } else {
                TextView favor = (TextView) inflater.inflate(R.layout.ui_good_detail_bottom_item, bottom_left_layout, false);
                favor.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ico_collect, 0, 0);
                favor.setSelected(info.currentProductInfo.is_favor == 1);
                favor.setText(info.currentProductInfo.is_favor == 1 ? "" : "");
                favor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Favourites are refused with a toast for group-buy and flash-sale goods,
                        // before the login check.
                        if (showInfo.isGrouponGoods) {
                            ToastUtil.show("");
                            return;
                        }
                        if (good.isqg == 1) {
                            ToastUtil.show("");
                            return;
                        }
                        if (!UserManager.getInstance().hasLogin()) {
                            DisplayUtil.startLogin(getActivity());
                        } else {
                            viewModel.toggleFavor();
                        }
                    }
                });
                bottom_left_layout.addView(favor);
            }
        }

        // The cart entry is hidden for group-buy goods and for flash-sale goods.
        if (!showInfo.isGrouponGoods && good.isqg == 0) {
            FrameLayout fl = (FrameLayout) inflater.inflate(R.layout.ui_good_detail_bottom_item_2, bottom_left_layout, false);
            TextView num = fl.findViewById(R.id.num);


            // Counts above 99 show "..." and a count of 0 hides the badge, so for example 150
            // shows "..." and 5 shows "5".
            num.setText(count > 99 ? "..." : String.valueOf(count));
            num.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

            bottom_left_layout.addView(fl);
            fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), TrolleyMainActivity.class));
                }
            });
        }
    }


    /**
     * Three exclusive branches fill this bar. Group-buy goods get single and group buttons (modes
     * 3 and 4) and return; flash-sale goods with sale data get one state button and return; all
     * other goods get an optional add-to-cart button (mode 2) and a buy button (mode 3).
     */
    private void updateBottomRightLayout(@NonNull final GoodShowInfo showInfo, @NonNull GoodsDetailEntity good, @NonNull UserProductsInfo info, @Nullable final Boolean aBoolean, @Nullable final QuickSaleEntity quickSale, @Nullable final Integer saleCount) {
        bottom_right_layout.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());


        if (showInfo.isGrouponGoods) {
            String text = getString(R.string.goods_detail_group_single, decimalFormat.format(new BigDecimal(info.currentProductInfo.cost_price)));
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Enlarges the digits between the currency sign and the decimal point, for example
            // "128" in "¥128.00". A pos of 0 means indexOf found no sign, so no span is set.
            int pos = text.indexOf('¥') + 1;
            if (pos > 0) {
                ssb.setSpan(new AbsoluteSizeSpan(14, true), pos, text.indexOf('.', pos), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            LayoutUtil.addTo(new BottomButtonBuilder(inflater).parent(bottom_right_layout).textColor(0xFFFE9516).text(ssb).onClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goods with goods_type 1 ignore the purchase buttons in every branch.
                    if (viewModel.getShowInfo().goodsEntity.goods_type == 1) {
                        return;
                    }

                    ((GoodsDetailActivity) getActivity()).showSpecDialog(3);
                }
            }).build(), (LinearLayout) bottom_right_layout, 1);

            text = getString(R.string.goods_detail_group_multi, decimalFormat.format(new BigDecimal(info.currentProductInfo.groupon_price)), String.valueOf(showInfo.goodsEntity.groupon_number));
            ssb = new SpannableStringBuilder(text);
            pos = text.indexOf('¥') + 1;
            if (pos > 0) {
                ssb.setSpan(new AbsoluteSizeSpan(14, true), pos, text.indexOf('.', pos), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            LayoutUtil.addTo(new BottomButtonBuilder(inflater).parent(bottom_right_layout).textColor(0xFF0090FF).text(ssb).onClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewModel.getShowInfo().goodsEntity.goods_type == 1) {
                        return;
                    }

                    ((GoodsDetailActivity) getActivity()).showSpecDialog(4);
                }
            }).build(), (LinearLayout) bottom_right_layout, 1);
            return;
        }

        if (good.isqg == 1 && quickSale != null) {
            final long start = quickSale.getStartTime();
            final long end = quickSale.getEndTime();


            String text;
            int textColor;


            // Before the start, the label depends on whether a notice is already set and on
            // whether the notice window has been reached. While the sale runs, it depends on
            // canBuy. After the end, it shows the ended text in grey.
            if (quickSale.isBeforeStart(start)) {
                if (aBoolean != null && aBoolean) {
                    text = "";
                    textColor = 0xFF0091FF;
                } else {
                    text = quickSale.hasNoticeWindow(end) ? "" : "";
                    textColor = 0xFFFE9516;
                }
            } else if (quickSale.isRunning(start)) {
                text = quickSale.canBuy() ? "" : "";
                textColor = quickSale.canBuy() ? 0xFF0090FF : ContextCompat.getColor(getContext(), R.color.gray_custom);
            } else {
                text = getString(R.string.goods_detail_ended);
                textColor = ContextCompat.getColor(getContext(), R.color.gray_custom);
            }

            LayoutUtil.addTo(new BottomButtonBuilder(inflater).parent(bottom_right_layout).textColor(textColor).textSize(14).text(text).onClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phase is re-checked when the button is tapped, using the captured start
                    // time, so a button built before the start behaves correctly if the sale has
                    // begun since. An already-set notice is cancelled, a notice inside the window
                    // is refused with a toast, and otherwise a notice is set.
                    if (quickSale.isBeforeStart(start)) {
                        if (showInfo.quickSalePart == null) {
                            return;
                        }
                        if (aBoolean != null && aBoolean) {
                            setQuickSaleNotice(showInfo.quickSalePart.beginTime, showInfo.quickSalePart.id, false, quickSale.noticeTime);
                        } else if (quickSale.hasNoticeWindow(end)) {
                            ToastUtil.show("秒杀商品即将开抢，不可设置提醒");
                        } else {
                            setQuickSaleNotice(showInfo.quickSalePart.beginTime, showInfo.quickSalePart.id, true, quickSale.noticeTime);
                        }
                    } else if (quickSale.isRunning(start) && quickSale.canBuy()) {
                        ((GoodsDetailActivity) getActivity()).showSpecDialog(3);
                    }

                }
            }).build(), (LinearLayout) bottom_right_layout, 1);
            return;
        }

        // The add-to-cart button needs is_addcart to be non-zero and a vendor id other than "23".
        if (showInfo.goodsEntity.is_addcart != 0 && !"23".equals(info.currentProductInfo.vendor_id)) {
            //添加购物车
            LayoutUtil.addTo(new BottomButtonBuilder(inflater).parent(bottom_right_layout).textColor(0xFFFE9516).textSize(14).text(getString(R.string.goods_detail_add_trolley)).loading(info.addingTrolley).onClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GoodsDetailActivity) getActivity()).showSpecDialog(2);
                }
            }).build(), (LinearLayout) bottom_right_layout, 1);
        }

        // The buy button's loading state follows checkingIfHasGift from the current product info.
        LayoutUtil.addTo(new BottomButtonBuilder(inflater).parent(bottom_right_layout).textColor(0xFF0090FF).textSize(14).text(getString(R.string.goods_detail_buy)).loading(info.checkingIfHasGift).onClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.getShowInfo().goodsEntity.goods_type == 1) {
                    return;
                }

                ((GoodsDetailActivity) getActivity()).showSpecDialog(3);
            }
        }).build(), (LinearLayout) bottom_right_layout, 1);
    }

    /**
     * The view model stores the notice choice and returns a repeat interval. A positive interval
     * sets a wall-clock wake-up alarm at noticeTime, and any other value cancels it. The toast
     * depends on the notice argument, not on the returned interval.
     */
    private void setQuickSaleNotice(String beginTime, String id, boolean notice, long noticeTime) {
        int repeatInterval = viewModel.saveQuickSaleNotice(beginTime, id, notice);
        // noticeTime is part of the data URI, and PendingIntent matching compares that data, so
        // each notice time maps to its own alarm. FLAG_UPDATE_CURRENT refreshes the extra on an
        // existing match.
        PendingIntent intent = PendingIntent.getBroadcast(getContext().getApplicationContext(), 1, new Intent("com.selberix.b2bapp.ACTION_QUICK_SALE_SET_NOTICE", Uri.parse("quickSale://" + noticeTime)).putExtra("data", repeatInterval), PendingIntent.FLAG_UPDATE_CURRENT);
        if (repeatInterval > 0) {
            ((AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, noticeTime, intent);
        } else {
            ((AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE)).cancel(intent);
        }
        if (notice) {
            ToastUtil.showLayout(R.layout.toast_quick_sale);
        } else {
            ToastUtil.show("");
        }

    }

    /**
     * Does nothing until the goods detail exists; the product info and the stage flag are needed
     * only by the promise section.
     */
    private void updateGoodView(@NonNull final GoodShowInfo showInfo, @Nullable GoodsDetailEntity good, @Nullable UserProductsInfo info, @Nullable Boolean aBoolean) {
        if (good == null) {
            return;
        }

        name.setText(good.pName);
        caption.setText(good.caption);

        // The caption row collapses when its text is null or empty.
        caption.setVisibility(!TextUtils.isEmpty(good.caption) ? View.VISIBLE : View.GONE);

        updateImgView(good);

        updateLabelView(good);

        updatePromiseView(good, info, aBoolean);

    }


    /**
     * A new adapter is set on every goods update, which resets the pager to the first page. The
     * dots are rebuilt to match, with the first one selected; each page is a square image view
     * created on demand and removed when the pager destroys it.
     */
    private void updateImgView(final GoodsDetailEntity good) {
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return good.pImage == null ? 0 : good.pImage.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SimpleDraweeView iv = new SimpleDraweeView(getContext());
                iv.setAspectRatio(1);

                container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.load(iv, good.pImage.get(position));
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        dotsLayout.removeAllViews();
        // A single image gets no dots, because there is nothing to page between.
        if (good.pImage != null && good.pImage.size() > 1) {
            for (int i = 0; i < good.pImage.size(); i++) {
                View v = getLayoutInflater().inflate(R.layout.ui_good_detail_dot, dotsLayout, false);
                v.setSelected(i == 0);
                dotsLayout.addView(v);
            }
        }
    }

    /**
     * Passes the index after the current page; the int overload wraps it with the modulo. For
     * example, with 4 images and page 3 current, it passes 4, which becomes 0.
     */
    private void updateImgPostion() {
        PagerAdapter adapter = vp.getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            updateImgPostion((vp.getCurrentItem() + 1 % adapter.getCount()));
        }
    }

    private void updateImgPostion(int pos) {
        PagerAdapter adapter = vp.getAdapter();

        //数量为1或0就不需要设置
        if (adapter != null && adapter.getCount() > 1) {
            // The dots are selected by the wrapped index, so they stay aligned with the page
            // actually shown.
            pos = pos % adapter.getCount();
            vp.setCurrentItem(pos, true);
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                dotsLayout.getChildAt(i).setSelected(i == pos);
            }
        }
    }

    /**
     * Runs only for group-buy goods. The two rule views open groupon_url in a web screen when it
     * is non-empty, and the parsed group list becomes rows whose tags hold their countdown
     * holders. The tick observer is registered only when the list has rows.
     */
    private void initGrouponView(@NonNull final GoodShowInfo showInfo) {
        if (showInfo.isGrouponGoods) {
            groupon_layout.removeAllViews();

            View v = LayoutInflater.from(getContext()).inflate(R.layout.ui_good_detail_groupon, groupon_layout, false);
            groupon_layout.addView(v);

            View luckDrawLayout = v.findViewById(R.id.groupon_list_layout);
            View drawIcon = v.findViewById(R.id.groupon_play_layout);
            View drawText = v.findViewById(R.id.groupon_play_step);

            drawIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(showInfo.goodsEntity.groupon_url)) {
                        return;
                    }
                    startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", showInfo.goodsEntity.groupon_url).putExtra("title", getString(R.string.goods_detail_group_play)));
                }
            });
            drawText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(showInfo.goodsEntity.groupon_url)) {
                        return;
                    }
                    startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", showInfo.goodsEntity.groupon_url).putExtra("title", getString(R.string.goods_detail_group_play)));
                }
            });

            final ViewGroup content = (ViewGroup) luckDrawLayout.findViewById(R.id.groupon_layout_content);
            content.removeAllViews();
            List<GrouponEntity> list = JsonUtil.fromJson(showInfo.goodsEntity.groupon_list, new TypeToken<List<GrouponEntity>>() {
            }.getType());
            if (list == null || list.size() == 0) {
                luckDrawLayout.setVisibility(View.GONE);
            } else {
                luckDrawLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    GrouponEntity entity = list.get(i);
                    View item = getLayoutInflater().inflate(R.layout.activity_goods_detail_groupon_item_2, content, false);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The 10 is in dp and is converted to pixels with the screen density.
                    lp.setMargins(0, (int) (10 * CheckUtil.getDensity()), 0, 0);
                    item.setLayoutParams(lp);
                    item.setTag(new GrouponItemHolder(item, entity));
                    content.addView(item);
                }

                viewModel.getGrouponTickLive().observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer integer) {
                        // Each tick walks the current rows and refreshes every holder's remaining
                        // time from the system clock.
                        int count = content.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View childAt = content.getChildAt(i);
                            GrouponItemHolder holder = (GrouponItemHolder) childAt.getTag();
                            holder.refreshCountdown();
                        }
                    }
                });
            }
        }
    }

    /**
     * The postage, service and promise rows are hidden together when there are no promises or the
     * stage flag is not true. Otherwise the postage and service texts come from the current
     * product, and one image-and-title item is added per promise.
     */
    private void updatePromiseView(@NonNull final GoodsDetailEntity good, UserProductsInfo info, @Nullable Boolean aBoolean) {
        if (good.good_promise == null || good.good_promise.size() <= 0 || aBoolean == null || !aBoolean) {
            post_layout.setVisibility(View.GONE);
            sales_service_layout.setVisibility(View.GONE);
            promise_layout.setVisibility(View.GONE);

            return;
        }
        post_layout.setVisibility(View.VISIBLE);
        sales_service_layout.setVisibility(View.VISIBLE);

        if (info != null && info.currentProductInfo != null) {
            post.setText(info.currentProductInfo.postage_desc);
            sales_service.setText(info.currentProductInfo.sales_service);
        }



        promise_layout.setVisibility(View.VISIBLE);



        promise_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof GoodsDetailActivity) {

                    ((GoodsDetailActivity) getActivity()).showPromiseDialog();
                }
            }
        });


        promise_container.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (GoodsDetailEntity.Promise promise : good.good_promise) {
            View item = inflater.inflate(R.layout.ui_good_detail_promise, promise_container, false);
            SimpleDraweeView iv = item.findViewById(R.id.img);
            // The promise icon is loaded from the remark field of each promise.
            ImageLoader.load(iv, promise.remark);
            ((TextView) item.findViewById(R.id.tv)).setText(promise.promise_title);
            promise_container.addView(item);
        }
    }

    /**
     * The labels are collected first and then placed together in one inflated row container, so
     * nothing is added when there are no labels.
     */
    private void updateLabelView(GoodsDetailEntity good) {
        labelsLayout.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        List<View> labels = new ArrayList<>();

        if (good.pay_type != null && good.pay_type.size() == 1 && String.valueOf(44).equals(good.pay_type.get(0))) {
            // Inflating with a null parent drops the root layout attributes of the item; it gets
            // default params when added to the row.
            TextView tv = (TextView) inflater.inflate(R.layout.ui_good_detail_label_item, null);
            tv.setText("");
            labels.add(tv);
        }

        List<ProductCartInfoEntity.GoodsLabel> goods_lable = good.goods_lable;

        //最多展示3个标签
        if (good.is_On_Trial == 0 && goods_lable != null && goods_lable.size() > 0) {

            for (int i = 0; i < Math.min(3, goods_lable.size()); i++) {
                final TextView label = (TextView) inflater.inflate(R.layout.ui_good_detail_label_item, null);
                label.setText(goods_lable.get(i).lable_name);

                labels.add(label);
            }

        }

        if (labels.size() > 0) {
            ViewGroup labelsLayout = (ViewGroup) inflater.inflate(R.layout.ui_good_detail_label, this.labelsLayout, false);
            for (View label : labels) {
                labelsLayout.addView(label);
            }

            this.labelsLayout.addView(labelsLayout);
        }
    }

    private void updateAddressView(@Nullable GoodsDetailEntity good, @Nullable AddressEntity entity) {
        address_layout.setVisibility(View.GONE);
    }

    /**
     * When the stage flag is true, each available coupon's stage list becomes a slash-joined
     * string, for example [12, 3, 6] becomes "3/6/12". The set keeps one copy per distinct string,
     * and the row is shown only if that set is non-empty and show_stages is 1.
     */
    private void updateStageBar(boolean aBoolean, GoodsEntity goodsEntity, YNHCouponsResponse.Data data) {

        Set<String> set = new ArraySet<>();
        if (aBoolean && data != null && data.AvailableCouponsList != null && data.AvailableCouponsList.size() > 0) {
            for (MyCouponEntity coupon : data.AvailableCouponsList) {
                if (coupon.stageList == null || coupon.stageList.size() == 0) {
                    continue;
                }
                // Sorts the coupon's own list in place, so the entity keeps the sorted order
                // afterwards.
                Collections.sort(coupon.stageList);
                StringBuilder sb = new StringBuilder();

                for (Integer integer : coupon.stageList) {
                    sb.append(integer).append('/');
                }
                sb.deleteCharAt(sb.length() - 1);
                sb.append("");

                if (set.contains(sb.toString())) {
                    continue;
                }
                set.add(sb.toString());


            }
        }
        stage_v3_container.removeAllViews();
        // The current set is also kept as the container's tag, replacing any previous one.
        stage_v3_container.setTag(set);
        if (set.size() > 0) {
            LayoutInflater inflater = getLayoutInflater();
            for (String text : set) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_interest_free_good_detail_2, stage_v3_container, false);
                tv.setText(text);
                stage_v3_container.addView(tv);
            }

            final boolean show = goodsEntity != null && goodsEntity.show_stages == 1;
            stage_v3_layout.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            stage_v3_layout.setVisibility(View.GONE);
        }
    }

    //拼团列表项及其倒计时
    public static class GrouponItemHolder {
        GrouponEntity entity;
        TextView nickName;
        SimpleDraweeView headImage;
        TextView leftTime;
        TextView lastNumber;
        /**
         * End time in epoch milliseconds parsed from the entity; 0 when no digits are present,
         * which makes the countdown blank.
         */
        long endTime;

        /**
         * Fills the static row fields once and computes the end time; refreshCountdown then
         * updates only the remaining-time text on each tick.
         */
        public GrouponItemHolder(View v, final GrouponEntity entity) {
            this.entity = entity;
            headImage = v.findViewById(R.id.head_img);
            nickName = v.findViewById(R.id.nick_name);
            leftTime = v.findViewById(R.id.left_time);
            lastNumber = v.findViewById(R.id.last_number);


            ImageLoader.load(headImage, entity.head_img, 50, 50, true);
            nickName.setText(entity.nick_name);
            lastNumber.setText(entity.last_number);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(v.getContext(), GroupDetailActivity.class).putExtra("groupon_id", entity.groupon_id));
                }
            });
            // Takes the text between the first "(" and the last ")", for example "x(123)" gives
            // "123". Empty text becomes 0 before parsing.
            String endTime = entity.end_time.substring(entity.end_time.indexOf("(") + 1, entity.end_time.lastIndexOf(")"));
            this.endTime = Long.parseLong(TextUtils.isEmpty(endTime) ? "0" : endTime);
        }

        /**
         * Hours are taken modulo 24, so whole days are not shown. For example, 90,061,000 ms left
         * (1 day, 1 hour, 1 minute, 1 second) shows "01:01:01". After the end time the format gets
         * an empty argument.
         */
        public void refreshCountdown() {
            final long left = endTime - System.currentTimeMillis();
            if (left > 0) {
                int hour = (int) (left % (24 * 3600 * 1000) / (3600 * 1000));
                String hourTx = hour >= 0 && hour < 10 ? "0" + hour : String.valueOf(hour);
                int minute = (int) (left % (3600 * 1000) / (60 * 1000));
                String minuteTx = minute >= 0 && minute < 10 ? "0" + minute : String.valueOf(minute);
                int second = (int) (left % (60 * 1000) / 1000);
                String secondTx = second >= 0 && second < 10 ? "0" + second : String.valueOf(second);
                leftTime.setText(leftTime.getContext().getString(R.string.goods_detail_group_item_left_time, hourTx + ":" + minuteTx + ":" + secondTx));
            } else {
                leftTime.setText(leftTime.getContext().getString(R.string.goods_detail_group_item_left_time, ""));
            }
        }
    }

}
