/*
 * Lets the user pick an installment payment channel for a given amount, then either forwards the
 * choice to the order confirmation screen or returns it to the caller. onCreate reads the intent
 * extras, builds the view around a PayChannelAdapter over the pay_channels container, and then
 * loads the channel list. For channel 44 it chains three steps: a payer-info request, then a
 * stage-info request, then an interest-free-coupon request. Each step stores its result on the
 * PayChannelEntity and refreshes the adapter. The adapter's checked channel is the shared
 * selection state that the confirm button reads to pack a StageInfo, and an incoming "stageInfo"
 * extra restores an earlier term and coupon choice.
 */
package com.elvelin.framework.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.SimulatedLoadTask;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.Happy100StageResponse;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pay.entity.PayerInfo;
import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pay.response.PayChannelResponse.PayChannelEntity;
import com.elvelin.framework.pay.response.UNHPayerInfoResponse;
import com.elvelin.framework.pay.response.UNHStageInfoResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfo;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.shopping_new.order_comfirm.ui.OrderConfirmActivity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 确定分期方式
 */
public class StageBuyActivity extends SuperActivity {
    /**
     * When true, the cancel button is shown, and confirm returns the result through setResult
     * instead of starting OrderConfirmActivity.
     */
    private boolean fromSubmit;
    PayChannelAdapter payChannelAdapter;
    LinearLayout pay_channels;
    TextView confirm, amount;
    View cancel;
    /**
     * Kept after loading so that the later payer-info callbacks can reread default_pay_type.
     */
    PayChannelResponse payChannelResponse;
    /**
     * Latch set only through setPayable; once it is true, later calls cannot change it.
     */
    boolean payable;
    private UserEntity userEntity;
    /**
     * Read from the "pay_price" extra, defaulting to 0. It is shown in the title, handed to the
     * adapter, compared against the channel 44 quota, and sent as loanAmt.
     */
    private double pay_amount;
    /**
     * The two confirm-button labels, swapped by updateConfirmButtom depending on whether the quota
     * covers the amount.
     */
    private String combinePaymentTxt;
    private String confirmPaymentTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_buy);
        // initData must run before initView, because initView reads pay_amount and fromSubmit.
        // getPaychannelInfo runs last because it uses payChannelAdapter and, through setPayable,
        // the confirm view.
        initData();
        initView();
        getPaychannelInfo();
    }

    private void initData() {
        userEntity = UserSessionHelper.getUser();
        pay_amount = getIntent().getDoubleExtra("pay_price", 0);
        fromSubmit = getIntent().getBooleanExtra("fromSubmit", false);
        confirmPaymentTxt = getString(R.string.confirm_payment);
        combinePaymentTxt = getString(R.string.combine_payment);
    }

    public void initView() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        amount = (TextView) findViewById(R.id.amount);
        // The price is formatted by CommonUtils before it fills the placeholder of the
        // stage_v2_select_amount string.
        amount.setText(String.format(getString(R.string.stage_v2_select_amount), CommonUtils.formatPrice(pay_amount)));

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK without a data intent, so the caller gets no stageInfo from a
                // cancel.
                setResult(RESULT_OK);
                finish();
            }
        });
        cancel.setVisibility(fromSubmit ? View.VISIBLE : View.GONE);

        pay_channels = (LinearLayout) findViewById(R.id.pay_channels);
        // The adapter inflates its rows into pay_channels and receives pay_amount for its own
        // display.
        payChannelAdapter = new PayChannelAdapter(pay_channels, pay_amount);
        payChannelAdapter.setPayChannelListener(new PayChannelAdapter.PayChannelListener() {
            @Override
            public void onItemClick(int position) {
                final PayChannelEntity channel = payChannelAdapter.getItem(position);
                // Dispatches by payment_id. Channels 44, 28 and 24 each go through their own
                // checks before selection; any other channel is checked directly.
                if(channel.payment_id == 44) {
                    onSelectYNHChannel(channel);
                } else if(channel.payment_id == 28) {
                    handleJieXinChannel(channel);
                } else if(channel.payment_id == 24) {
                    onSelectHappy100Channel(channel);
                } else {
                    payChannelAdapter.checkChannel(channel);
                }
            }

            private void handleJieXinChannel(PayChannelEntity channel) {
                // The activation page opens only when jieXinStageEntity exists and is_Activated is
                // exactly 0. Opening it does not select the channel. A missing entity or any other
                // value selects the channel at once.
                if(channel.jieXinStageEntity != null && channel.jieXinStageEntity.is_Activated == 0) {
                    // activate_Url holds JSON, which is parsed into the WebpayUrlEntity passed to
                    // the web page.
                    SubmitEntity.WebpayUrlEntity webpayUrlEntity = GsonUtils.fromJson3(channel.jieXinStageEntity.activate_Url, SubmitEntity.WebpayUrlEntity.class);
                    startActivity(new Intent(getApplicationContext(), WebViewStagePayActivity.class)
                                    .putExtra("urlEntity", webpayUrlEntity)
                                    .putExtra("isActivate", true));
                } else {
                    payChannelAdapter.checkChannel(channel);
                }
            }


            @Override
            public void onSelectYNHCoupons(final YNHCouponsResponse.Data data) {
                YNHCouponsSelectionFragment dialog = YNHCouponsSelectionFragment.newInstance(data);
                dialog.setCallback(new YNHCouponsSelectionFragment.Callback() {
                    @Override
                    public void onConfirm(MyCouponEntity selected) {
                        PayChannelEntity ynhChannel = payChannelAdapter.getChannelById(44);
                        if (data == null || data.AvailableCouponsList == null || ynhChannel == null) {
                            return;
                        }
                        for (MyCouponEntity couponEntity : data.AvailableCouponsList) {
                            // Uses reference comparison, so exactly the chosen instance ends up
                            // checked. If selected is not in the list, every coupon is cleared.
                            couponEntity.checked = couponEntity == selected;
                        }
                        ynhChannel.ynhInterestFreeCouponsInfo.setUserDoUseCoupon();
                        // The term becomes the first entry of the coupon's stageList, or -1 when
                        // that list is null or empty. For example, a coupon with terms 3, 6, 12
                        // checks term 3.
                        ynhChannel.ynhsStageInfo.checkTerm(null == selected.stageList || selected.stageList.size() <= 0 ? -1 : selected.stageList.get(0));
                        payChannelAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        // Declining clears every coupon flag and records that the user chose not
                        // to use a coupon.
                        PayChannelEntity ynhChannel = payChannelAdapter.getChannelById(44);
                        if (data == null || data.AvailableCouponsList == null) {
                            return;
                        }
                        for (MyCouponEntity couponEntity : data.AvailableCouponsList) {
                            couponEntity.checked = false;
                        }
                        ynhChannel.ynhInterestFreeCouponsInfo.setUserDoNotUseCoupon();
                        payChannelAdapter.notifyDataSetChanged();
                    }
                });
                dialog.show(getSupportFragmentManager(), "");
            }


            @Override
            public void onPayChannelChanged(PayChannelEntity channel) {
                try {
                    // Shows the combine label when channel 44's quota is below the amount. For
                    // example, a quota of "45.12" against a pay_amount of 100 gives compareTo < 0,
                    // so the combine label appears. Any exception, such as missing payer info or
                    // an unparseable quota, falls back to the plain confirm label.
                    if (channel.payment_id == 44
                            && new BigDecimal(channel.ynhPayerInfo.Data.availableQuota).compareTo(new BigDecimal(pay_amount)) < 0) {
                        updateConfirmButtom(true);
                    } else {
                        updateConfirmButtom(false);
                    }
                } catch (Exception e) {
                    updateConfirmButtom(false);
                }
            }
        });

        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the adapter's checkedChannel field directly; this is the only source of
                // the current selection.
                final PayChannelEntity checkedChannel = payChannelAdapter.checkedChannel;
                if (checkedChannel == null) {
                    showToast("未选择分期方式");
                    return;
                }

                Serializable stageInfo = null;
                if(checkedChannel.payment_id == 44) {
                    // Channel 44 needs a checked stage term before it can continue; the coupon is
                    // optional.
                    if (checkedChannel.getCheckedYNHStageItem() == null) {
                        showToast("请选择由你花分期数");
                        return;
                    }
                    MyCouponEntity usingCoupon = checkedChannel.getCheckedInterestFreeCoupon();
                    YNHStageInfo ynhsStageItem = checkedChannel.getCheckedYNHStageItem();
                    // couponId is null when no coupon is checked.
                    String couponId = null != usingCoupon? usingCoupon.Id: null;
                    int term = ynhsStageItem == null ? -1 : ynhsStageItem.getTerm();
                    // couponUsage is 0 when the coupon request never ran or never returned.
                    int couponUsage = checkedChannel.ynhInterestFreeCouponsInfo == null?0: checkedChannel.ynhInterestFreeCouponsInfo.couponUsage;
                    stageInfo = new StageInfo(checkedChannel.payment_id, couponId, term, couponUsage);
                } else if(checkedChannel.payment_id == 24) { //乐百分
                    Happy100StageResponse.Happy100Stage check = checkedChannel.getCheckedHappy100StageItem();
                    if(check == null) {
                        showToast("请选择乐百分分期数");
                        return;
                    }
                    // For channel 24, the StageInfo carries the chosen stage count and its
                    // interestFree flag instead of coupon data.
                    stageInfo = new StageInfo(checkedChannel.payment_id, check.stage, check.interestFree);
                } else {
                    stageInfo = null;
                    showToast("请暂不支持该分期方式");
                }

                final Intent intent = new Intent();
                intent.putExtra("stageInfo", stageInfo);
                // When not opened for a result, the original "list", group-buy flags, showStages,
                // address and store extras are copied forward, with istrolley and isglobal forced
                // to false.
                if (!fromSubmit) {
                    intent.putExtra("list", getIntent().getSerializableExtra("list"));
                    intent.putExtra("istrolley", false);
                    intent.putExtra("isglobal", false);
                    intent.putExtra("isGrouponGoods", getIntent().getBooleanExtra("isGrouponGoods", false));
                    intent.putExtra("isGrouponBuy", getIntent().getBooleanExtra("isGrouponBuy", false));
                    intent.putExtra("showStages", getIntent().getIntExtra("showStages", 0));
                    intent.putExtra("addressInfo", getIntent().getSerializableExtra("addressInfo"));
                    intent.putExtra("storeInfo", getIntent().getSerializableExtra("storeInfo"));
                    intent.setClass(StageBuyActivity.this, OrderConfirmActivity.class);
                    startActivity(intent);
                } else {
                    // For the fromSubmit caller, only the stageInfo extra is returned.
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    private void setPayable(boolean payable) {
        // Acts as a one-way latch: it returns early if payable is already true or the argument is
        // false. For example, setPayable(false) leaves confirm untouched, setPayable(true) enables
        // it, and any later call does nothing.
        if (this.payable || !payable) return;
        this.payable = payable;
        confirm.setEnabled(payable);
    }

    private void updateConfirmButtom(boolean combine) {
        // Only the label changes here; the enabled state is left to setPayable.
        if(combine) {
            confirm.setText(combinePaymentTxt);
        } else {
            confirm.setText(confirmPaymentTxt);
        }
    }

    /**
     * A null ynhPayerInfo means the VopenAcctQuery reply has not arrived yet. Ious_state 0 closes
     * the screen. State 1 with Data requires a positive quota. Any other state does nothing.
     */
    private void onSelectYNHChannel(final PayChannelEntity channel) {
        if (channel.ynhPayerInfo == null) {
            ToastUtil.showToast("额度获取中，请稍后");
        } else {
            if (channel.ynhPayerInfo.Ious_state == 0) {
                finish();
            } else if (channel.ynhPayerInfo.Ious_state == 1 && null != channel.ynhPayerInfo.Data) {
                // The quota is a string parsed by BigDecimal. For example, "45.12" passes, while
                // "0" shows the not-enough-quota toast.
                if (new BigDecimal(channel.ynhPayerInfo.Data.availableQuota).compareTo(BigDecimal.ZERO) > 0) {
                    // Clicking the already checked channel does nothing. The first selection loads
                    // stage info, which then checks the channel itself; later selections reuse the
                    // stored info.
                    if (payChannelAdapter.getCheckedChannel() != channel) {
                        if (channel.ynhsStageInfo == null) {
                            getYNHStageInfo(channel);
                        } else {
                            payChannelAdapter.checkChannel(channel);
                        }
                    }
                } else {
                    ToastUtil.showToast("可用额度不够");
                }
            }
        }
    }

    private void onSelectHappy100Channel(final PayChannelEntity channel) {
        // Reselecting the checked channel is ignored. Without happy100StageInfo the channel cannot
        // be selected at all.
        if(payChannelAdapter.getCheckedChannel() != channel) {
            if (channel.happy100StageInfo == null) {
                showToast("暂不支持乐百分分期支付喔");
            } else {
                payChannelAdapter.checkChannel(channel);
            }
        }
    }

    private void getPaychannelInfo() {
        // Parses the channel list from an embedded JSON string, which holds one channel with
        // payment_id 44 and default_pay_type "44".
        payChannelResponse = GsonUtils.fromJson3("{\"Code\":\"0000\",\"Message\":\"成功\",\"Data\":{\"PayChannels\":[{\"payment_id\":44,\"name\":\"由你花-安逸花\",\"imgurl\":\"\",\"isRecommend\":0,\"sort\":5,\"ordertype\":[0,1,2,3,4,5,6,7,8,9,10,11,13,99,16],\"clientid\":[0],\"notice\":\"\",\"Ious_state\":\"3\"}],\"notice\":\"\",\"default_pay_type\":\"44\"}}", PayChannelResponse.class);
        // The list is handed to the adapter before the null check, so the adapter also receives a
        // null list.
        payChannelAdapter.setPayChannels(payChannelResponse.Data.PayChannels);
        if (payChannelResponse.Data.PayChannels == null) {
            return;
        }

        boolean hasChecked = false;
        int default_pay_type;
        try {
            // A non-numeric or missing default_pay_type throws NumberFormatException and becomes
            // -1, meaning no default.
            default_pay_type = Integer.parseInt(payChannelResponse.Data.default_pay_type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            default_pay_type = -1;
        }

        // Each channel 44 starts its own payer-info request. Any other channel enables confirm at
        // once through setPayable.
        for (PayChannelEntity channel : payChannelResponse.Data.PayChannels) {
            if (channel.payment_id == 44) {
                getYNHPayerInfo(channel);
            } else {
                setPayable(true);
            }

            // Only the first channel matching the default is auto-selected. For example, with
            // default 44 the loop reaches the continue below, and hasChecked stays false, because
            // channel 44 is selected later by its payer-info callback.
            if (default_pay_type == -1 || channel.payment_id != default_pay_type || hasChecked) {
                continue;
            }
            // Channel 24 counts as handled even when onSelectHappy100Channel declines it for lack
            // of stage info.
            if (channel.payment_id == 24) {
                onSelectHappy100Channel(channel);
            } else if(channel.payment_id == 44 || channel.payment_id == 28) {
                // Channels 44 and 28 are never auto-selected here.
                continue;
            } else {
                payChannelAdapter.checkChannel(channel);
            }
            hasChecked = true;
        }
    }

    /**
     * Parses an embedded coupon response holding two coupons for channel 44 and hands it to the
     * same handler the network path uses.
     */
    private void getYNHInterestFreeCoupon1(final PayChannelEntity channel) {
        new SimulatedLoadTask(new Runnable() {
            @Override
            public void run() {
                String responseString = "{\"Code\":\"0000\",\"Message\":\"成功\",\"Data\":{\"AvailableCouponsList\":[{\"Id\":787692,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"3Bc6RT\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1544112000000)/\",\"is_use\":0,\"create_date\":\"/Date(1530083426000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;Apple苹果手机5S移动联通双4G;Apple苹果手机5S移动联通双4G;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1711760,1711759,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"3\",\"6\",\"12\"]},{\"Id\":787691,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"zLkihK\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1530201600000)/\",\"is_use\":0,\"create_date\":\"/Date(1530067270000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;【浓浓端午情】贵妃荔8斤+黄金奶油苹果5斤    西藏新疆内蒙宁夏青海海南不发货;黄金奶油苹果 5斤装  西藏新疆内蒙宁夏青海海南不发货;【浓浓端午情】中粮+五芳斋+林源茂端午礼盒特配Ａ;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1715554,1715552,1715551,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"9\"]}],\"UnavailableCouponsList\":[]}}";
                onGotYNHInterestFreeCoupon(GsonUtils.fromJson3(responseString, YNHCouponsResponse.class), channel);
            }
        }, true).execute();
    }

    /**
     * Collects the goods_id of every non-gift product in the "list" extra. Cart entries with a
     * null ProductCartInfo are skipped.
     */
    private void getYNHInterestFreeCoupon(final PayChannelEntity channel) {
        List<String> goodIds = new ArrayList<>();
        //noinspection unchecked
        List<TrolleyV2Entity> list = (List<TrolleyV2Entity>) getIntent().getSerializableExtra("list");
        if(null != list) {
            for(TrolleyV2Entity entity: list) {
                if(null != entity.ProductCartInfo) {
                    for(ProductCartInfoEntity product: entity.ProductCartInfo) {
                        if(!product.isGift()) {
                            goodIds.add(product.goods_id);
                        }
                    }
                }
            }
        }
        // With no goods ids, no request is made and the channel's coupon info stays unset.
        if (goodIds.size() <= 0) return;
        new CommonTask(this).getInterestFreeCoupons(goodIds, false, new CommonTask.YNHInterestFreeCouponCallBack() {
            @Override
            public void onGotData(YNHCouponsResponse couponsResponse) {
                onGotYNHInterestFreeCoupon(couponsResponse, channel);
            }
        });
    }

    /**
     * First stores the coupon reply on the channel. It then moves every available coupon that
     * shares no term with the stage list into UnavailableCouponsList. Finally, it checks the
     * coupon that fits the current or restored term.
     */
    private void onGotYNHInterestFreeCoupon(YNHCouponsResponse couponsData, final PayChannelEntity channel) {
        channel.ynhInterestFreeCouponsInfo = couponsData;
        if(channel.ynhInterestFreeCouponsInfo != null
                && channel.ynhInterestFreeCouponsInfo.Data != null
                && channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList != null
                && channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList.size() > 0
                && channel.ynhsStageInfo != null
                && channel.ynhsStageInfo.Data != null) {
            // The filter runs only when both a non-empty coupon list and stage data exist;
            // otherwise the coupons are kept as received.
            Set<Integer> allStageTerms = new ArraySet<>(channel.ynhsStageInfo.Data.size());
            for(YNHStageInfo stageInfo: channel.ynhsStageInfo.Data) {
                allStageTerms.add(stageInfo.getTerm());
            }

            Iterator<MyCouponEntity> couponIterator = channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList.iterator();
            while(couponIterator.hasNext()) {
                MyCouponEntity couponEntity = couponIterator.next();
                // Works on a copy, so retainAll does not alter the coupon's own stageList. For
                // example, stage terms {3, 6} and a coupon list [9] intersect to empty, so that
                // coupon is moved.
                Set<Integer> intersection = new ArraySet<>(couponEntity.stageList);
                intersection.retainAll(allStageTerms);
                if(intersection.size() == 0) { //没有可用的卷，直接去掉
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    couponIterator.remove();
                    if(channel.ynhInterestFreeCouponsInfo.Data.UnavailableCouponsList == null) {
                        channel.ynhInterestFreeCouponsInfo.Data.UnavailableCouponsList = new ArrayList<>();
                    }
                    channel.ynhInterestFreeCouponsInfo.Data.UnavailableCouponsList.add(couponEntity);
                }

            }
        }

        // With no coupon list there is nothing to restore; the list is still redrawn to show the
        // stored reply.
        if (channel.ynhInterestFreeCouponsInfo == null
                || channel.ynhInterestFreeCouponsInfo.Data == null
                || channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList == null) {
            payChannelAdapter.notifyDataSetChanged();
            return;
        }

        // A term the user has already checked wins. Otherwise, the term and coupon are restored
        // from the incoming "stageInfo" extra, but only when that extra belongs to channel 44.
        YNHStageInfo selectedStage = channel.getCheckedYNHStageItem();
        MyCouponEntity check = null;
        if(null == selectedStage) {
            final StageInfo stageInfo = (StageInfo)getIntent().getSerializableExtra("stageInfo");
            if(null != stageInfo && stageInfo.hasStageInfo() && stageInfo.paymentId == 44) {
                channel.ynhInterestFreeCouponsInfo.couponUsage = stageInfo.couponUsage;
                // Coupon restoring is skipped when stageButHasInterest() is true; only the term
                // and couponUsage are then restored.
                if(!stageInfo.stageButHasInterest()){
                    boolean checkedACoupon = false;
                    for(MyCouponEntity coupon: channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList) {
                        // Matches by Id against the saved couponId, so every coupon's Id must be
                        // non-null here.
                        coupon.checked = coupon.Id.equals(stageInfo.couponId);
                        checkedACoupon |= coupon.checked;
                    }
                    // If no coupon matches the saved Id, usage is reset to its default, and the
                    // coupon for the saved term is checked, provided the stage list contains that
                    // term.
                    if(!checkedACoupon) {
                        channel.ynhInterestFreeCouponsInfo.setCouponUsageDefault();
                        if (channel.ynhsStageInfo.hasTerm(stageInfo.term)) {
                            check = channel.ynhInterestFreeCouponsInfo.getCouponOfTerm(stageInfo.term);
                            for (MyCouponEntity coupon : channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList) {
                                coupon.checked = coupon == check;
                            }
                        }
                    }
                }
                // The saved term is checked whether or not a coupon was restored.
                channel.ynhsStageInfo.checkTerm(stageInfo.term);
            }
        } else {
            // Keeps the coupon in step with the term already checked; for example, with term 6
            // checked, only the coupon returned for term 6 stays checked.
            check = channel.ynhInterestFreeCouponsInfo.getCouponOfTerm(selectedStage.getTerm());
            for (MyCouponEntity coupon : channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList) {
                coupon.checked = coupon == check;
            }
        }


        payChannelAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading dialog, builds a four-entry response (3, 6, 9 and 12 stages, the last with
     * interestFree false), and hands it to onGotHappy100Stage.
     */
    private void getHappy100Stage(final PayChannelEntity channel) {
        showProgressDialog(R.string.loading);

        new SimulatedLoadTask(new Runnable() {

            @Override
            public void run() {

                // The dialog is hidden before the response is built and applied.
                hideProgressDialog();
                Happy100StageResponse response = new Happy100StageResponse();
                response.Data = new Happy100StageResponse.Data();
                response.Data.stages = new ArrayList<>();

                response.Data.stages.add(new Happy100StageResponse.Happy100Stage(3, 123d, true));
                response.Data.stages.add(new Happy100StageResponse.Happy100Stage(6, 66d, true));
                response.Data.stages.add(new Happy100StageResponse.Happy100Stage(9, 33d, true));
                response.Data.stages.add(new Happy100StageResponse.Happy100Stage(12, 14d, false));


                onGotHappy100Stage(response, channel);
            }
        }, true).execute();
    }

    /**
     * The stage data is stored before checkChannel, so the adapter can draw the stages. If no
     * stage ends up checked, the term is restored from a "stageInfo" extra that belongs to channel
     * 24.
     */
    private void onGotHappy100Stage(Happy100StageResponse happy100StageInfo, PayChannelEntity channel) {
        channel.happy100StageInfo = happy100StageInfo;
        payChannelAdapter.checkChannel(channel);
        Happy100StageResponse.Happy100Stage success = channel.getCheckedHappy100StageItem();
        if(success == null) {
            StageInfo stageInfo = (StageInfo)getIntent().getSerializableExtra("stageInfo");
            if(null != stageInfo && stageInfo.hasStageInfo() && stageInfo.paymentId == 24) {
                channel.happy100StageInfo.checkTerm(stageInfo.term);
                payChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds five terms (0, 3, 6, 9 and 12), clears every term with checkNone, selects the
     * channel, and then requests coupons.
     */
    private void getYNHStageInfo1(final PayChannelEntity channel) {
        showProgressDialog(R.string.loading);

        new SimulatedLoadTask(new Runnable() {

            @Override
            public void run() {
                hideProgressDialog();
                UNHStageInfoResponse response = new UNHStageInfoResponse();
                response.Data = new ArrayList<>();
                response.Data.add(new YNHStageInfo(0, 112.12D, 0.8D, true));
                response.Data.add(new YNHStageInfo(3, 55.61D, 0.8D, false));
                response.Data.add(new YNHStageInfo(6, 24.41D, 0.8D, false));
                response.Data.add(new YNHStageInfo(9, 12.12d, 0.8D, false));
                response.Data.add(new YNHStageInfo(12, 10.12d, 0.8D, false));

                channel.ynhsStageInfo = response;
                response.checkNone();
                payChannelAdapter.checkChannel(channel);

                getYNHInterestFreeCoupon(channel);
            }
        }).execute();
    }

    /**
     * Posts a VopenInstallmentCalculate request with the session seller id, loanType "P" and
     * pay_amount as loanAmt. On success it stores the terms, checks the default term, and then
     * loads coupons.
     */
    private void getYNHStageInfo(final PayChannelEntity channel) {
        try {
            showProgressDialog("正在获取分期信息");
            JSONObject object = new JSONObject();
            object.put("orderAction", "VopenInstallmentCalculate");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("loanType", "P");
            object.put("loanAmt", pay_amount);

            AsyncHttpUtils.postXml(object.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int arg0, String result, Throwable arg2) {
                    // Hides the dialog before parsing, so a parse exception caught below does not
                    // leave it showing.
                    hideProgressDialog();
                    try {
                        parseResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String responseText) throws Exception {
                    JSONObject responseJson = new JSONObject(responseText);
                    UNHStageInfoResponse response = new UNHStageInfoResponse();
                    // A missing Code becomes "0001", which fails the success test below.
                    response.Code = responseJson.optString("Code", "0001");
                    response.Message = responseJson.optString("Message");
                    // Data arrives as a JSON string and is parsed into a list of YNHStageInfo.
                    response.Data = (List) GsonUtils.fromJson2(responseJson.optString("Data"), new TypeToken<List<YNHStageInfo>>() {
                    }.getType());

                    // Both "0000" and "9999" count as success.
                    if (response != null && !TextUtils.isEmpty(response.Code) && (response.Code.equals("0000") || response.Code.equals("9999"))) {
                        channel.ynhsStageInfo = response;
                        // checkDefault runs before checkChannel, so the row draws with a term
                        // already chosen. Coupons are fetched only afterwards, because the coupon
                        // filter needs these terms.
                        response.checkDefault();
                        payChannelAdapter.checkChannel(channel);
                        getYNHInterestFreeCoupon(channel);
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message))
                            showToast(response.Message);
                        else
                            showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a payer-info reply with Ious_state 1 and quota "45.12" and applies it like the
     * network version. The only difference is that auto-selection requires Ious_state != 0 and
     * skips the quota check.
     */
    private void getYNHPayerInfo1(final PayChannelEntity channel) {
        new SimulatedLoadTask(new Runnable() {

            @Override
            public void run() {
                UNHPayerInfoResponse response = new UNHPayerInfoResponse();
                response.Code = "0000";
                response.Message = "Message";
                response.Ious_state = 1;
                response.Data = new PayerInfo();
                response.Data.availableQuota = "45.12";
                response.Data.dailyInterestRate = "0.12345";

                if (!TextUtils.isEmpty(response.Code) && (response.Code.equals("0000") || response.Code.equals("9999"))) {
                    channel.ynhPayerInfo = response;
                    payChannelAdapter.notifyDataSetChanged();

                    int default_pay_type;
                    try {
                        default_pay_type = Integer.parseInt(payChannelResponse.Data.default_pay_type);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        default_pay_type = -1;
                    }
                    if (default_pay_type != -1 && channel.payment_id == default_pay_type && payChannelAdapter.getCheckedChannel() == null && response.Ious_state != 0) {
                        onSelectYNHChannel(channel);
                    }

                    setPayable(response.Ious_state == 1);
                } else {
                    if (TextUtils.isEmpty(response.Message))
                        showToast(R.string.requesterror);
                    else
                        showToast(response.Message);
                }
            }

        }).execute();
    }

    /**
     * Posts a VopenAcctQuery request with the session seller id. The reply decides whether channel
     * 44 is auto-selected and whether confirm is enabled.
     */
    private void getYNHPayerInfo(final PayChannelEntity channel) {
        try {
            JSONObject object = new JSONObject();
            object.put("orderAction", "VopenAcctQuery");
            object.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.postXml(object.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int arg0, String result, Throwable arg2) {
                    try {
                        parseResponse(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void parseResponse(String responseText) throws Exception {
                    JSONObject responseJson = new JSONObject(responseText);
                    UNHPayerInfoResponse response = new UNHPayerInfoResponse();
                    response.Code = responseJson.optString("Code", "0001");
                    response.Message = responseJson.optString("Message");
                    response.zlogo_url = responseJson.optString("zlogo_url");
                    // optInt yields 0 when Ious_state is absent, and a click on a channel in state
                    // 0 closes the screen.
                    response.Ious_state = responseJson.optInt("Ious_state");
                    response.white = responseJson.optInt("white");
                    response.vip_level = responseJson.optInt("vip_level");
                    response.Data = GsonUtils.fromJson3(responseJson.optString("Data"), PayerInfo.class);

                    if (!TextUtils.isEmpty(response.Code) && (response.Code.equals("0000") || response.Code.equals("9999"))) {
                        // The reply is stored before the redraw, so the adapter can show the quota
                        // and onSelectYNHChannel can read it.
                        channel.ynhPayerInfo = response;
                        payChannelAdapter.notifyDataSetChanged();

                        int default_pay_type;
                        try {
                            default_pay_type = Integer.parseInt(payChannelResponse.Data.default_pay_type);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            default_pay_type = -1;
                        }
                        // Auto-selects only if nothing is checked yet, this channel is the
                        // default, the state is 1 and the quota is positive. For example, quota
                        // "45.12" with default "44" leads to onSelectYNHChannel and then the
                        // stage-info request.
                        if (default_pay_type != -1 && channel.payment_id == default_pay_type && payChannelAdapter.getCheckedChannel() == null && response.Ious_state == 1 && response.Data != null && new BigDecimal(response.Data.availableQuota).compareTo(BigDecimal.ZERO) > 0) {
                            onSelectYNHChannel(channel);
                        }

                        // Through the latch, confirm becomes enabled only for state 1; any other
                        // state leaves it as it was.
                        setPayable(response.Ious_state == 1);
                    } else {
                        // The server message is preferred; the generic request-error text is shown
                        // when the message is empty.
                        if (TextUtils.isEmpty(response.Message))
                            showToast(R.string.requesterror);
                        else
                            showToast(response.Message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
