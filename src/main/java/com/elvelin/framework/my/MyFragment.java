/*
 * Shows the signed-in seller's profile page: the avatar and name, badge counts for orders, coupon
 * and point totals, and a grid of tool images built from banners. The fragment gets a MyModel
 * scoped to itself in onCreate, binds views in onViewCreated, and registers its observers in
 * onActivityCreated through init, so the observer callbacks run after the views are bound. User
 * and wallet entities come from the application's global data as LiveData. Order counts, wallet
 * details and banners come from MyModel, whose reloadAll is called on pull-to-refresh. The click
 * handlers open settings, messages, the scan page, orders for a given tab, coupons, or the
 * black-diamond flow.
 */
package com.elvelin.framework.my;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.entity.WalletEntity;
import com.elvelin.framework.activity.response.OrderNumResponse;
import com.elvelin.framework.activity.response.WalletResponse;
import com.elvelin.framework.base.AppearanceAwareFragment;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.black_diamond.BlackDiamondActivity;
import com.elvelin.framework.black_diamond.helper.BlackDiamondDialogHelper;
import com.elvelin.framework.http.response.BannersResponse;
import com.elvelin.framework.message.MessageNewActivity;
import com.elvelin.framework.my.model.MyModel;
import com.elvelin.framework.mycoupon.MyCouponV2Activity2;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.setting.SettingActivity;
import com.elvelin.framework.myself.wallet.activity.MySelfWalletYuEActivity;
import com.elvelin.framework.order_new.list.OrderListActivity;
import com.elvelin.framework.pay.offline.CodeActivity;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.widget.RatioSimpleDrawee;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class MyFragment extends AppearanceAwareFragment {
    @BindView(R.id.swipeRefreshLayout)
    PtrFrameLayout swipeRefreshLayout;
    @BindView(R.id.mScrollView)
    NestedScrollView mScrollView;

    /**
     * Scoped to this fragment by ViewModelProviders, so it survives configuration changes and is
     * shared by every observer set up in init.
     */
    MyModel myModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A factory is needed because MyModel is built with the Application; later calls for this
        // fragment return the same instance.
        myModel = ViewModelProviders.of(this, new MyModel.ViewModelFactory(getActivity().getApplication())).get(MyModel.class);

        this.setUmengFragmentName("我的");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @BindView(R.id.bg)
    RatioSimpleDrawee bg;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come before bg and the refresh layout are used below, because the
        // @BindView fields stay null until this call.
        ButterKnife.bind(this, view);

        bg.setImageURI("res:///2131232532");

        initSwipeRefreshLayout();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observers are registered here, after onViewCreated, because their callbacks post to
        // getView() and write to bound views.
        init();
    }

    /**
     * Installs the pull-to-refresh handler, then calls the custom layout's init. The layout in
     * fragment_my must therefore be a CustomPtrFrameLayout, or the cast throws ClassCastException.
     */
    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header retracts at once instead of waiting for data; fresh results appear
                // through the LiveData observers registered in init.
                swipeRefreshLayout.refreshComplete();
                myModel.reloadAll();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content cannot scroll further up, so
                // dragging down in the middle of the list just scrolls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        ((com.elvelin.framework.common.CustomPtrFrameLayout) swipeRefreshLayout).init(swipeRefreshLayout.getContext());
    }

    @BindView(R.id.logo)
    SimpleDraweeView logo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.black_vip)
    ImageView black_vip;
    @BindView(R.id.pay_num)
    TextView pay_num;
    @BindView(R.id.send_num)
    TextView send_num;
    @BindView(R.id.shipped_num)
    TextView shipped_num;
    @BindView(R.id.coupons_count)
    TextView coupons_count;
    @BindView(R.id.integral)
    TextView integral;

    private void init() {
        // This observer is lifecycle-bound, so it gets updates only while the fragment is started.
        // A null or logged-out user leaves the header as it was.
        MaisidiApplication.getGlobalData().getUserEntity().observe(this, new Observer() {
            public void handleUserEntity(@Nullable final UserEntity userEntity) {
                if (userEntity == null || !userEntity.hasLogin()) return;
                // The update is posted to the fragment's view, so it runs later from that view's
                // message queue instead of inside the LiveData callback.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        initData(userEntity);
                    }
                });
            }

            @Override
            public void onChanged(@Nullable Object o) {
                handleUserEntity((UserEntity) o);
            }
        });

        // observeForever is not tied to the fragment's lifecycle, so this callback also runs while
        // the fragment is stopped.
        myModel.getOrderNum().observeForever(new Observer() {
            public void showOrderCounts(@Nullable OrderNumResponse orderNumResponse1) {
                // A missing response, an empty Code or a failed status counts as an error. The
                // server Message is toasted when present; otherwise the generic request-error
                // string is shown.
                if (orderNumResponse1 == null || TextUtils.isEmpty(orderNumResponse1.Code) || !orderNumResponse1.isSuccess()) {
                    if (orderNumResponse1 == null || TextUtils.isEmpty(orderNumResponse1.Message)) {
                        ToastUtil.showToastRes(R.string.requesterror);
                    } else {
                        ToastUtil.showToast(orderNumResponse1.Message);
                    }
                    return;
                }
                // Each badge caps its text at 99+ and is hidden at zero or below. For example, 5
                // shows "5", 150 shows "99+", and 0 hides the badge.
                pay_num.setText(orderNumResponse1.Data.pay_num > 99 ? "99+" : String.valueOf(orderNumResponse1.Data.pay_num));
                pay_num.setVisibility(orderNumResponse1.Data.pay_num > 0 ? View.VISIBLE : View.GONE);
                send_num.setText(orderNumResponse1.Data.send_num > 99 ? "99+" : String.valueOf(orderNumResponse1.Data.send_num));
                send_num.setVisibility(orderNumResponse1.Data.send_num > 0 ? View.VISIBLE : View.GONE);
                shipped_num.setText(orderNumResponse1.Data.shipped_num > 99 ? "99+" : String.valueOf(orderNumResponse1.Data.shipped_num));
                shipped_num.setVisibility(orderNumResponse1.Data.shipped_num > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onChanged(@Nullable Object o) {
                showOrderCounts((OrderNumResponse) o);
            }
        });

        MaisidiApplication.getGlobalData().getWalletEntity().observe(this, new Observer() {
            public void handleWalletEntity(@Nullable final WalletEntity walletEntity) {
                // A null wallet leaves the previous coupon and point values on screen.
                if (walletEntity == null) return;
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        coupons_count.setText(String.valueOf(walletEntity.coupons_count));
                        integral.setText(String.valueOf(walletEntity.integral));
                    }
                });
            }

            @Override
            public void onChanged(@Nullable Object walletEntity) {
                handleWalletEntity((WalletEntity) walletEntity);
            }
        });

        // Each successful emission opens the balance screen and passes the wallet Data as JSON
        // under the key "json". Failures toast the same way as the order-count observer.
        myModel.getWallet().observeForever(new Observer() {
            public void showWallet(@Nullable WalletResponse walletResponse1) {
                if (walletResponse1 == null || TextUtils.isEmpty(walletResponse1.Code) || !walletResponse1.isSuccess()) {
                    if (walletResponse1 != null && !TextUtils.isEmpty(walletResponse1.Message)) {
                        ToastUtil.showToast(walletResponse1.Message);
                    } else {
                        ToastUtil.showToastRes(R.string.requesterror);
                    }
                    return;
                }

                startActivity(new Intent(getActivity(), MySelfWalletYuEActivity.class).putExtra("json", GsonUtils.toJson2(walletResponse1.Data)));
            }

            @Override
            public void onChanged(@Nullable Object o) {
                showWallet((WalletResponse) o);
            }
        });

        // Lifecycle-bound; each banner list that arrives rebuilds the tool grid from scratch
        // through updateTools.
        myModel.getBanners().observe(this, new Observer() {
            public void updateToolsFromBanners(@Nullable List<BannersResponse.Banner> t) {
                updateTools(t);
            }

            @Override
            public void onChanged(@Nullable Object o) {
                updateToolsFromBanners((List<BannersResponse.Banner>) o);
            }
        });
    }

    @BindView(R.id.layout)
    View toolsLayout;
    @BindView(R.id.grid)
    GridLayout toolsGrid;

    /**
     * Rebuilds the tool grid. The section is hidden for a null or empty list, and old tools are
     * removed first so that repeated emissions do not stack. Each banner becomes a clickable
     * image, sized once Fresco delivers its final image.
     */
    public void updateTools(List<BannersResponse.Banner> t) {
        toolsLayout.setVisibility((t == null || t.size() == 0) ? View.GONE : View.VISIBLE);

        toolsGrid.removeAllViews();
        if (t != null) {
            for (BannersResponse.Banner banner : t) {
                final SimpleDraweeView drawee = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.simpledraweeview2, toolsGrid, false);
                // Until its picture sizes it, a tool takes no room: a full-width tool would widen
                // its column and push the tools already shown out of place.
                drawee.getLayoutParams().width = 0;
                // The click listener needs the host context as a SuperOldActivity, so this
                // fragment must sit in such an activity or the cast fails.
                drawee.setOnClickListener(banner.getOnClickListener((SuperOldActivity) getContext(), null));
                toolsGrid.addView(drawee);

                ImageLoader2.loadImage(drawee, banner.img, new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String s, Object o, Animatable animatable) {
                        setImageSize(s, (ImageInfo) o, animatable);
                    }

                    // four tools per row, height follows the loaded image's aspect ratio
                    public void setImageSize(String id, final ImageInfo imageInfo, Animatable animatable) {
                        // Example: a 200x100 image gives a ratio of 2.0. On a 1080-pixel grid,
                        // each tool is 1080 / 4 = 270 wide and 270 / 2.0 = 135 high; a 1082-pixel
                        // grid also gives 270, because integer division drops the remainder.
                        final float aspectRatio = imageInfo.getWidth() * 1.0f / imageInfo.getHeight();

                        // The width is read in a later pass of the grid's message queue, when the
                        // grid has normally been laid out. A width of 0 would give the tool zero
                        // size.
                        toolsGrid.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams params = drawee.getLayoutParams();
                                params.width = toolsGrid.getWidth() / 4;
                                params.height = (int) (params.width / aspectRatio);

                                drawee.setLayoutParams(params);
                            }
                        });
                    }
                });
            }
        }
    }

    private void initData(UserEntity cache) {
        ImageLoader2.loadImage(logo, cache.getLogo_url(), 44, 44, true);
        name.setText(cache.getSeller_name());
    }

    /**
     * The avatar and the settings button both open the settings screen.
     */
    @OnClick({R.id.logo, R.id.setting})
    public void setting() {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }

    /**
     * Does nothing unless a cached user has white equal to 1. Level 3 members open the share page
     * in a web view, or the black-diamond screen when no share URL is set. Other levels go through
     * BlackDiamondDialogHelper, with the host activity cast to SuperActivity.
     */
    @OnClick(R.id.black_vip)
    public void black_vip() {
        final UserEntity userEntity = MaisidiApplication.getGlobalData().getUserEntity().getValue();
        if (userEntity == null || userEntity.white != 1) return;

        if (userEntity.vip_level == 3) {
            if (StringUtils.isEmpty(userEntity.blackcardShareUrl)) {
                startActivity(new Intent(getContext(), BlackDiamondActivity.class));
            } else {
                startActivity(new Intent(getContext(), WebViewActivity.class)
                        .putExtra("url", userEntity.blackcardShareUrl));
            }
        } else {
            BlackDiamondDialogHelper.checkBlackDiamond((SuperActivity) getActivity(), 0);
        }
    }

    @OnClick(R.id.message)
    public void message() {
        startActivity(new Intent(getContext(), MessageNewActivity.class));
    }

    @OnClick(R.id.scan)
    public void scan() {
        startActivity(new Intent(getContext(), CodeActivity.class));
    }

    /**
     * The four order entries differ only in the tab key passed to OrderListActivity.start: "0"
     * from the order row, and "1" to "3" from the pay, delivery and receive shortcuts.
     */
    @OnClick(R.id.llyt_order)
    public void llyt_order() {
        OrderListActivity.start(getContext(), "0");
    }

    @OnClick(R.id.toPay)
    public void toPay() {
        OrderListActivity.start(getContext(), "1");
    }

    @OnClick(R.id.toDelivery)
    public void toDelivery() {
        OrderListActivity.start(getContext(), "2");
    }

    @OnClick(R.id.toReceive)
    public void toReceive() {
        OrderListActivity.start(getContext(), "3");
    }

    @OnClick(R.id.llyt_coupon)
    public void llyt_coupon() {
        startActivity(new Intent(getContext(), MyCouponV2Activity2.class));
    }
}
