/*
 * Runs the auction goods detail screen, where a ViewModel built from the intent's auctionId drives
 * a refreshable list, the buy button and one-off result events. Observers map loading to the
 * refresh spinner, sorted items to the adapter, detail plus status plus submitting to the button,
 * and result codes to sharing, the cashier or a follow prompt. Buying passes login and eligibility
 * checks, then a confirm dialog whose callbacks either submit an offer or open a validation
 * screen. An OK result from that screen starts the purchase, and the success event opens the
 * cashier and closes this screen.
 */
package com.elvelin.framework.goodsbidding.detail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.YNGAttentionActivity2;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.dialog.ConfirmFragment;
import com.elvelin.framework.dialog.OKDialogFragment;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailCouponBarHolder;
import com.elvelin.framework.goodsbidding.detail.holder.AuctionDetailOfferPriceHolder;
import com.elvelin.framework.goodsbidding.detail.viewdata.AutionGoodsDetailViewData;
import com.elvelin.framework.goodsbidding.entity.AuctionGoodsDetailEntity;
import com.elvelin.framework.goodsbidding.response.AuctionGoodsBuyResponse;
import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.PayParam;
import com.elvelin.framework.pickshopping.ui.v2.entity.ShareGoodsEntity;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.RequestParams;
import com.elvelin.framework.validation.ValidationActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;
import java.util.Map;

/**
 * 新版竞拍详情界面
 */
public class AuctionGoodsDetailNewActivity extends SuperActivity implements AutionGoodsConfirmDialog.OfferPriceConfirmListener, GoodsDetailV3CouponDialog.ICouponViewModelOwner {


    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.buy_action)
    TextView buyAction;

    public AuctionGoodsDetailViewModel viewModel;

    private AuctionGoodsDetailAdapter adapter;

    /**
     * Request codes for startActivityForResult; only REQ_CODE_VALID is acted on in
     * onActivityResult.
     */
    public static final int REQ_CODE_ADDRESS = 1;
    public static final int REQ_CODE_VALID = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a dismissed validation screen starts no purchase.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQ_CODE_VALID) {
            // Reads the address id from the result intent; buyGoods put the id into the bundle
            // when it started that screen.
            viewModel.buyGoods(data.getStringExtra("addressId"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_goods_detail_new);
        ButterKnife.bind(this);

        // initData must run first, because createUI reads the viewModel's LiveData to build the
        // adapter. The sortedItems observer uses the adapter built later in createUI. That still
        // works because LiveData delivers only once the activity is started, after onCreate
        // returns.
        initData();
        createUI();

        setAsUmengFragment("YOU好货详情");
    }

    private void initData() {
        // The factory is used only when the store holds no instance yet, so after a configuration
        // change the existing ViewModel and its auctionId are reused.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new AuctionGoodsDetailViewModel(getApplication(), GlobalRepositoryProvider.getInstance(), getIntent().getStringExtra("auctionId"));
            }
        }).get(AuctionGoodsDetailViewModel.class);

        viewModel.loading.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object loading) {
                onLoadingChanged((Boolean) loading);
            }

            public void onLoadingChanged(@Nullable Boolean loading) {
                // A null value counts as not loading.
                swipeRefresh.setRefreshing(Boolean.TRUE.equals(loading));
            }
        });


        viewModel.sortedItems.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onListChanged((List<AutionGoodsDetailViewData>) o);
            }

            public void onListChanged(@Nullable List<AutionGoodsDetailViewData> viewDataList) {
                // Each new list is diffed against the previous one, so only changed rows update.
                adapter.setData(viewDataList);
            }
        });

        // Fires when any of the three sources changes. lastState starts at 0, which matches none
        // of the codes drawn here, so the first null detail always redraws the button as loading.
        LD.observeTriple(viewModel.detail, viewModel.auctionStatus, viewModel.submitting, this, new LD.OnChanged3() {

            int lastState;

            @Override
            public void onChanged(@Nullable Object detail, @Nullable Object status, @Nullable Object submitting) {
                onStateChanged((AuctionGoodsDetailEntity) detail,
                        (AuctionGoodsDetailViewModel.AuctionStatus) status,
                        (Boolean) submitting);
            }

            public void onStateChanged(@Nullable AuctionGoodsDetailEntity detail,
                                       @Nullable AuctionGoodsDetailViewModel.AuctionStatus status,
                                       @Nullable Boolean submitting) {

                // Precedence runs from missing detail (loading), to a submission in flight, to the
                // auction status. The last drawn code is cached so repeated emissions with the
                // same outcome skip the redraw. Example: with detail loaded and status 2,
                // submitting true draws -2, then submitting false draws 2.
                if (detail == null) {
                    if (lastState != -1) {
                        lastState = -1;
                        updateBuyButton(lastState);
                    }
                    return;
                } else {
                    if (Boolean.TRUE.equals(submitting)) {
                        if (lastState != -2) {
                            lastState = -2;
                            updateBuyButton(lastState);
                        }
                    } else {
                        // A null status with loaded detail leaves the button as last drawn.
                        if (status != null && lastState != status.state) {
                            lastState = status.state;
                            updateBuyButton(lastState);
                        }
                    }
                }
            }
        });

        viewModel.getResults().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                onViewEvent((ViewState) data);
            }

            public void onViewEvent(@Nullable ViewState viewState) {
                // Only statuses 1001, 1002 and 1003 act; any other status is ignored.
                if (viewState == null) {
                    return;
                }

                if (viewState.status == 1001) {
                    // Pairs the share data with the detail's current value, whose fields sharePop
                    // reads directly.
                    sharePop(viewModel.detail.getValue(), (ShareGoodsEntity) viewState.data);
                } else if (viewState.status == 1002) {
                    buyGoodsSucess((AuctionGoodsBuyResponse.AuctionGoodsBuyResult) viewState.data);
                } else if (viewState.status == 1003) {
                    ConfirmFragment confirmFragment = ConfirmFragment.newInstance(
                            "提示",
                            "关注示例商城公众号，YOU好货商品价格变化第一时间通知，更多促销优惠享不停！",
                            "去关注",
                            "狠心拒绝");
                    confirmFragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            startActivity(new Intent(AuctionGoodsDetailNewActivity.this, YNGAttentionActivity2.class));
                        }
                    });
                    confirmFragment.setOnCancelListener(new ConfirmFragment.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Cancelling stores the refusal in preferences; confirming stores
                            // nothing and only opens the follow screen.
                            AppPreferences.getInstance().putBoolean("userRefusedAttentYNG", true);
                        }
                    });
                    confirmFragment.show(getSupportFragmentManager(), ConfirmFragment.class.getSimpleName());
                }
            }
        });

    }

    /**
     * Draws the buy button for one code passed by onStateChanged; codes other than -2, -1, 1, 2
     * and 3 leave the button as it was.
     */
    private void updateBuyButton(int state) {

        // -1: loading, -2: submitting, 1: not started yet
        if (state == 1
                || state == -1 || state == -2) {

            String text = "即将开始";
            if (state == -1) {
                text = "加载中...";
            } else if (state == -2) {
                text = "提交中...";
            }

            buyAction.setText(text);
            buyAction.setBackgroundResource(R.drawable.gray_999999_rect_r17);
            buyAction.setTextColor(getColor(R.color.white));
            buyAction.setEnabled(false);
            return;
        }


        if (state == 3) {
            buyAction.setText("已结束");
            buyAction.setBackgroundResource(R.drawable.gray_d9d9d9_rect_r17);
            buyAction.setTextColor(getColor(R.color.gray_custom12));
            buyAction.setEnabled(false);
            return;
        }


        if (state == 2) {

            // An isFixedPrice of 0 labels the button for placing a bid; any other value labels it
            // for buying outright.
            if (viewModel.detail.getValue().isFixedPrice == 0) {
                buyAction.setText("出价");
            } else {
                buyAction.setText("购买");
            }
            buyAction.setTextColor(getColor(R.color.white));
            buyAction.setBackgroundResource(R.drawable.red_d43429_rect_r17);
            buyAction.setEnabled(true);
            return;
        }
    }

    private void createUI() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the detail; the spinner stops through the loading
                // observer, not here.
                viewModel.refreshDetail();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter shares the ViewModel's status and current-price LiveData so price rows
        // update without a new list. The two listeners route row taps back to this activity's
        // dialogs.
        adapter = new AuctionGoodsDetailAdapter(this,
                this,
                viewModel.auctionStatus,
                viewModel.currentPrice,
                new AuctionDetailCouponBarHolder.Listener() {
                    @Override
                    public void onOpenCouponDialog() {
                        AuctionGoodsDetailNewActivity.this.onOpenCouponDialog();
                    }
                },
                new AuctionDetailOfferPriceHolder.Listener() {
                    @Override
                    public void onOpenOfferPriceRecord() {
                        AuctionGoodsDetailNewActivity.this.offerPriceDialog();
                    }
                });

        recyclerView.setAdapter(adapter);
    }


    private void onOpenCouponDialog() {
        GoodsDetailV3CouponDialog dialog = new GoodsDetailV3CouponDialog();
        dialog.show(getSupportFragmentManager(), GoodsDetailV3CouponDialog.class.getName());
    }

    private void buyGoodsSucess(AuctionGoodsBuyResponse.AuctionGoodsBuyResult data) {
        // Acts only on a non-null result. It opens the cashier with the order ids and with
        // real_amount parsed as a BigDecimal and then turned into a double. It then closes the
        // detail, so going back skips this screen.
        if (data == null) {
            return;
        }
        CashierV5Activity.pay(this, new PayParam(18, data.orderId, data.orderNo, data.pay_orderId, NumberFormatUtils.parseBigDecimal(data.real_amount).doubleValue(), false));
        finish();
    }


    private void sharePop(AuctionGoodsDetailEntity goodsEntity, ShareGoodsEntity shareEntity) {
        if (shareEntity != null) {
            // Example: isFixedPrice 1 gives type 1 and any other value gives 2. The first image
            // URL becomes the share picture, or an empty string when there are none.
            int type = goodsEntity.isFixedPrice == 1 ? 1 : 2; // 1定价 2竞拍
            String pic = (goodsEntity.imgurl != null && goodsEntity.imgurl.size() > 0) ? goodsEntity.imgurl.get(0) : "";
            AuctionShareDialog
                    .newInstance(new AuctionShareData(
                            shareEntity.title,
                            shareEntity.title,
                            shareEntity.url,
                            shareEntity.user_name,
                            shareEntity.password_path,
                            pic,
                            null,
                            shareEntity.imgurl,
                            goodsEntity.currPrice,
                            true, type,
                            viewModel.currentPrice.getValue(),
                            goodsEntity.mamarket_price))
                    .show(getSupportFragmentManager(), AuctionShareDialog.class.getName());
        }

    }


    @OnClick(R.id.img_close)
    void close() {
        this.finish();
    }

    @OnClick(R.id.share_action)
    void share() {
        // Sharing needs a logged-in user and loaded detail; the result comes back as the 1001
        // event handled in initData.
        if (!MaisidiApplication.getGlobalData().hasValidUserId()) {
            AppUtils2.jumpToLogin(this);
            return;
        }

        if (viewModel.detail.getValue() == null) {
            return;
        }

        viewModel.share();
    }

    void offerPriceDialog() {
        OfferPriceRecordDialog dialog = new OfferPriceRecordDialog();
        dialog.show(getSupportFragmentManager(), OfferPriceRecordDialog.class.getSimpleName());
    }

    @OnClick(R.id.txt_auction_howto_text)
    void questionAction() {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", "https://wx.shop.example/privacy/auction_qna.html"));
    }

    @OnClick(R.id.buy_action)
    void buyAction() {
        AuctionGoodsDetailEntity entity = viewModel.detail.getValue();

        if (entity == null) {
            return;
        }


        if (!MaisidiApplication.getGlobalData().hasValidUserId()) {
            AppUtils2.jumpToLogin(this);
            return;
        }

        // Any non-zero isBlackWhite blocks the purchase with a notice before the dialog opens.
        if (entity.isBlackWhite != 0) {
            OKDialogFragment.newInstance("提示", "抱歉，您暂无资格参与购买YOU好货商品", "知道了").show(getSupportFragmentManager(), OKDialogFragment.class.getSimpleName());
            return;
        }

        // This activity implements the dialog's OfferPriceConfirmListener, whose confirmPrice and
        // buyGoods carry the flow on.
        new AutionGoodsConfirmDialog().show(getSupportFragmentManager(), AutionGoodsConfirmDialog.class.getSimpleName());

        // Logged as a buy event for fixed-price goods, otherwise as a bid event.
        event(entity.isFixedPrice == 1);

    }

    private void event(boolean isBuy) {
        // Analytics is skipped entirely when the flag is off; the price is sent only with buy
        // events.
        if (!ApiConstants.FeatureFlags.tertiaryEnabled) {
            return;
        }
        AuctionGoodsDetailEntity entity = viewModel.detail.getValue();

        Map params = RequestParams.buildParams();
        params.put("goodsId", entity.goodsId);
        params.put("auctionId", entity.auctionId);
        params.put("goodsName", entity.goodsName);
        if (isBuy) {
            params.put("goodsPrice", entity.currPrice);
        }

        MobclickAgent.onEvent(this, isBuy ? "You-spxygm" : "You-spxycj", params);
    }

    // 确认出价
    @Override
    public void confirmPrice(String price, String remark) {
        // The offer is submitted before the flag check, so turning analytics off never blocks the
        // bid.
        viewModel.submitOffer(price, remark);
        if (!ApiConstants.FeatureFlags.tertiaryEnabled) {
            return;
        }
        AuctionGoodsDetailEntity entity = viewModel.detail.getValue();

        Map params = RequestParams.buildParams();
        params.put("goodsId", entity.goodsId);
        params.put("auctionId", entity.auctionId);
        params.put("goodsName", entity.goodsName);
        MobclickAgent.onEvent(this, "You-spxyqrcj", params);
    }

    // 确认购买
    @Override
    public void buyGoods(String addressId) {
        // Nothing is bought here. The address id first passes through the validation screen, and
        // onActivityResult calls viewModel.buyGoods on RESULT_OK.
        Bundle bundle = new Bundle();
        bundle.putString("addressId", addressId);
        ValidationActivity.start(this, bundle, REQ_CODE_VALID);
    }


    @Override
    public GoodsDetailV3CouponDialog.ICouponViewModel getCouponVM() {
        // The detail ViewModel itself serves as the coupon dialog's ICouponViewModel.
        return viewModel;
    }
}
