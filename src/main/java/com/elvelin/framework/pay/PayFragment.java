/*
 * Shows a bottom sheet that lists the payment channels for an order and hands the chosen payment
 * back through a Callback. After the arguments are read, onViewCreated builds a PayChannelAdapter
 * and requests the channel list. For each listed channel it may also fetch YNH payer info (44) or
 * the JieXin credit limit (28). Picking a channel can trigger further requests for YNH stage info
 * and interest-free coupons, each of which updates the channel entity and refreshes the adapter.
 * When the YNH quota cannot cover the amount, confirming records the YNH share in the shared
 * CombinePaymentInfo and opens a new PayFragment for the remainder. Otherwise it records the
 * channel and confirms directly.
 */
package com.elvelin.framework.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.common.SimulatedLoadTask;
import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.Happy100StageResponse;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;
import com.elvelin.framework.pay.entity.PayerInfo;
import com.elvelin.framework.pay.entity.YNHPayEntity;
import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pay.response.PayChannelXiangHuaResponse;
import com.elvelin.framework.pay.response.UNHPayerInfoResponse;
import com.elvelin.framework.pay.response.UNHStageInfoResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.PackageInfoUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Runs its requests and the callbacks that follow them against the shared channel entities owned
 * by payChannelAdapter, so handlers arriving in any order all mutate the same objects and then
 * call notifyDataSetChanged.
 */
public class PayFragment extends BottomDialogFragment {
    /**
     * The amount this sheet must cover; when opened for the rest of a combined payment it is the
     * remainder, not the order total.
     */
    private double pay_amount;
    private String orderNo;
    private int ordertype;
    private String pay_orderId;
    /**
     * Payment parts chosen so far; it arrives through the arguments and is passed on to any nested
     * sheet, so every sheet in a chain adds to it.
     */
    private CombinePaymentInfo combinePaymentInfo;
    /**
     * Formats with exactly two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private UserEntity userEntity;
    private TextView confirm;
    private View empty;
    private String confirmPaymentTxt;
    private String combinePaymentTxt;
    /**
     * Set by updateConfirmButtom and read by toPay to choose between a combined YNH payment and a
     * single one.
     */
    boolean combinePay;
    /**
     * Starts false and is only ever switched to true, once any channel is known to be usable.
     */
    boolean payable;
    /**
     * Kept so the YNH payer-info handler can read default_pay_type; it is assigned before any
     * payer-info request is sent.
     */
    PayChannelResponse payChannelResponse;
    private Callback callback;
    PayChannelAdapter payChannelAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        return inflater.inflate(R.layout.fragment_combine_payment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments and strings are read here, before onViewCreated uses pay_amount, orderNo and
        // the user entity.
        initData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm = (TextView) view.findViewById(R.id.confirm);
        empty = view.findViewById(R.id.empty);
        // The adapter receives this sheet's amount, so a nested sheet shows channels for the
        // remainder only.
        payChannelAdapter = new PayChannelAdapter((LinearLayout) view.findViewById(R.id.pay_channels), pay_amount);
        payChannelAdapter.setPayChannelListener(new PayChannelAdapter.PayChannelListener() {
            @Override
            public void onItemClick(int pos) {
                // Channels 44, 28 and 24 need extra checks or data before they can be checked; all
                // others are checked at once.
                PayChannelResponse.PayChannelEntity channelEntity = payChannelAdapter.getItem(pos);
                if (channelEntity.payment_id == 44)
                    onSelectYNHChannel(channelEntity);
                else if (channelEntity.payment_id == 28)
                    onSelectJieXinChannel(channelEntity);
                else if (channelEntity.payment_id == 24)
                    onSelectHappy100Channel(channelEntity);
                else
                    payChannelAdapter.checkChannel(channelEntity);

            }

            @Override
            public void onSelectYNHCoupons(final YNHCouponsResponse.Data coupons) {
                // Opens the coupon picker as a child dialog; its result rewrites the checked flags
                // on the coupons object passed in, which the adapter redraws.
                YNHCouponsSelectionFragment.newInstance(coupons).setCallback(new YNHCouponsSelectionFragment.Callback() {
                    @Override
                    public void onConfirm(MyCouponEntity coupon) {
                        // Exits before any change when the coupon list or the YNH channel is
                        // missing.
                        PayChannelResponse.PayChannelEntity channel1 = payChannelAdapter.getChannelById(44);
                        if (coupons == null || coupons.AvailableCouponsList == null || channel1 == null)
                            return;
                        // Compares by identity, so only the exact chosen coupon object ends up
                        // checked and all others are cleared.
                        for (MyCouponEntity couponEntity : coupons.AvailableCouponsList) {
                            couponEntity.checked = couponEntity == coupon;
                        }
                        channel1.ynhInterestFreeCouponsInfo.setUserDoUseCoupon();
                        // Moves the YNH stage selection to the coupon's first term; a coupon with
                        // no stageList passes -1.
                        channel1.ynhsStageInfo.checkTerm(coupon.stageList != null && coupon.stageList.size() > 0 ? coupon.stageList.get(0) : -1);
                        payChannelAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        PayChannelResponse.PayChannelEntity channel2 = payChannelAdapter.getChannelById(44);
                        // Unlike onConfirm, this does not test channel2 for null before using it
                        // on the next lines.
                        if (coupons == null || coupons.AvailableCouponsList == null)
                            return;
                        for (MyCouponEntity couponEntity : coupons.AvailableCouponsList) {
                            couponEntity.checked = false;
                        }
                        // Cancelling clears every coupon and records that the user chose not to
                        // use one.
                        channel2.ynhInterestFreeCouponsInfo.setUserDoNotUseCoupon();
                        payChannelAdapter.notifyDataSetChanged();
                    }
                }).show(getChildFragmentManager(), "");
            }

            // Decides whether the next confirm is combined. Example: availableQuota "500",
            // occupied YNH payment 200, pay_amount 400; 500 - 200 = 300 is below 400, so the
            // button switches to combined mode.
            @Override
            public void onPayChannelChanged(PayChannelResponse.PayChannelEntity checkedChannel) {//检查由你花剩余额度是否不足以支付
                try {
                    if (checkedChannel.payment_id == 44) {
                        if (new BigDecimal(checkedChannel.ynhPayerInfo.Data.availableQuota)
                                .subtract(combinePaymentInfo.getOccupiedYNHPayment()).compareTo(new BigDecimal(pay_amount)) < 0)
                            updateConfirmButtom(true);
                        else
                            updateConfirmButtom(false);
                    } else
                        updateConfirmButtom(false);
                } catch (Exception e) {
                    // Any failure while comparing, such as missing payer info or a quota string
                    // BigDecimal cannot parse, falls back to a single payment.
                    updateConfirmButtom(false);
                }
            }

            private void onSelectJieXinChannel(PayChannelResponse.PayChannelEntity channelEntity) {//选择的是捷信分期渠道,
                // Only an explicit is_Activated of 0 opens the activation page; when the credit
                // limit has not loaded yet, the channel is simply checked.
                if (channelEntity.jieXinStageEntity != null && channelEntity.jieXinStageEntity.is_Activated == 0) {//若未激活,则打开激活地址页面
                    // activate_Url holds JSON that is parsed into the URL entity the web page
                    // expects.
                    SubmitEntity.WebpayUrlEntity urlEntity = GsonUtils.fromJson3(channelEntity.jieXinStageEntity.activate_Url, SubmitEntity.WebpayUrlEntity.class);
                    startActivity(new Intent(getContext(), WebViewStagePayActivity.class).putExtra("urlEntity", urlEntity).putExtra("isActivate", true));
                } else
                    payChannelAdapter.checkChannel(channelEntity);
            }
        });
        // Runs last, after empty and payChannelAdapter are assigned, because the request and its
        // handler use both.
        getPaychannelInfo();
    }

    /**
     * The confirm button gets its click listener only here, so it does nothing until a channel
     * change has called this method at least once.
     */
    private void updateConfirmButtom(boolean combine) {
        combinePay = combine;
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });

        // Builds the label from earlier parts and the checked channel. Example: tradeNos "A" and
        // "B" and channel "X" give "A+B+X"; in combined mode this becomes "A+B+X+" plus the
        // combine text, then "  ¥600.00".
        StringBuilder sb = new StringBuilder();
        for (CombinePaymentInfo.PaymentItem paymentItem : combinePaymentInfo.paymentInfos)
            sb.append(paymentItem.tradeNo).append('+');
        PayChannelResponse.PayChannelEntity checkedChannel = payChannelAdapter.checkedChannel;
        if (checkedChannel != null)
            sb.append(checkedChannel.name).append('+');
        // Drops the trailing '+' left by the loops; an empty builder is left as is.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        if (combine) {
            sb.append('+').append(combinePaymentTxt);
        }
        // Shows the overall total from combinePaymentInfo, not this sheet's pay_amount.
        sb.append("  ").append('¥').append(decimalFormat.format(combinePaymentInfo.totalPayAmount));
        confirm.setText(sb);
    }

    private void setPayable(boolean payable) {
        // Repaints only on the first false-to-true change, so later calls with either value have
        // no effect.
        if (!this.payable && payable) {
            this.payable = payable;
            updateConfirmButton();
        }
    }

    /**
     * Called only from setPayable, once payable has become true.
     */
    private void updateConfirmButton() {
        if (payable)
            confirm.setBackgroundColor(0xFF0090FE);
        else
            confirm.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_custom));
    }

    /**
     * Validates the checked channel and then either confirms, opens a sheet for the remainder, or
     * shows a hint and stops.
     */
    private void toPay() {
        if (!payable) {
            showToast("无可用支付渠道");
            return;
        }
        PayChannelResponse.PayChannelEntity checkedChannel = payChannelAdapter.checkedChannel;
        // A channel with payment_id 0 counts as nothing chosen.
        if (checkedChannel == null || checkedChannel.payment_id == 0) {//未选择支付渠道
            showToast("请选择支付渠道");
            return;
        }
        // YNH needs a stage to be selected before any payment part is recorded.
        if (checkedChannel.payment_id == 44) {//由你花
            YNHStageInfo selectedStageItem = checkedChannel.getCheckedYNHStageItem();
            if (selectedStageItem == null) {//未选择分期数
                showToast("请选择由你花分期数");
                return;
            }
            YNHPayEntity ynhPayEntity;
            if (combinePay) {//组合支付,打开组合支付页
                // Spendable quota is the available quota minus YNH amounts already taken by
                // earlier parts.
                BigDecimal restQuota = new BigDecimal(checkedChannel.ynhPayerInfo.Data.availableQuota)
                        .subtract(combinePaymentInfo.getOccupiedYNHPayment());
                // Example: quota 300 after deductions on a 400 payment; YNH takes 300 at the
                // selected term and the new sheet covers what is left.
                ynhPayEntity = new YNHPayEntity(restQuota.doubleValue(), pay_orderId, orderNo, selectedStageItem.getTerm());
                //更新组合由你花支付信息
                combinePaymentInfo.combine(checkedChannel.payment_id, checkedChannel.name, restQuota.doubleValue(), ynhPayEntity, checkedChannel.getCheckedInterestFreeCoupon());
                //打开组合支付页
                PayFragment.newInstance(pay_orderId, orderNo, ordertype, new BigDecimal(combinePaymentInfo.totalPayAmount)
                                .subtract(combinePaymentInfo.getOccupiedPayment()).doubleValue(), combinePaymentInfo)
                        .setCallback(new Callback() {
                            @Override
                            public void onConfirm(CombinePaymentInfo combinePaymentInfo) {
                                if (combinePaymentInfo != null && callback != null)
                                    callback.onConfirm(combinePaymentInfo);
                            }
                        }).show(getFragmentManager(), "");
                dismiss();
            } else {//单一由你花支付
                // When the quota covers everything, YNH takes the whole pay_amount and the sheet
                // confirms at once.
                ynhPayEntity = new YNHPayEntity(new BigDecimal(pay_amount).doubleValue(), pay_orderId, orderNo, selectedStageItem.getTerm());
                //更新由你花支付信息
                combinePaymentInfo.combine(checkedChannel.payment_id, checkedChannel.name, new BigDecimal(pay_amount).doubleValue(), ynhPayEntity, checkedChannel.getCheckedInterestFreeCoupon());
                //支付
                confirm(combinePaymentInfo);
            }
        } else if (checkedChannel.payment_id == 24) {//乐百分
            // This branch only checks a stage and shows a toast with its count; it does not call
            // confirm.
            Happy100StageResponse.Happy100Stage selectedStageItem = checkedChannel.getCheckedHappy100StageItem();
            if (selectedStageItem == null) {//未选择分期数
                showToast("请选择乐百分分期数");
                return;
            }
            showToast("乐百分支付" + selectedStageItem.stage + "期");
        } else if (checkedChannel.payment_id == 28) {//捷信
            confirm(combinePaymentInfo.combine(checkedChannel.payment_id, checkedChannel.name));
        } else if (checkedChannel.payment_id == 20 || checkedChannel.payment_id == 28) {
            confirm(combinePaymentInfo.combine(checkedChannel.payment_id, checkedChannel.name));
        } else {
            // Channel 9 is refused with a tip when the app's API reports the app is not installed.
            if (checkedChannel.payment_id == 9 && !MaisidiApplication.getInstance().api.isWXAppInstalled()) {
                showToast(R.string.pay_v2_wechat_tip);
                return;
            }

            // Channel 7 is refused with a tip when the named package is not installed.
            if (checkedChannel.payment_id == 7 && !PackageInfoUtil.isPackageInstalled("com.eg.android.AlipayGphone")) {
                showToast(R.string.pay_v2_alipay_tip);
                return;
            }
            //支付
            confirm(combinePaymentInfo.combine(checkedChannel.payment_id, checkedChannel.name));
        }
    }

    private void showToast(int res) {
        ToastUtil.showToastRes(res);
    }

    private void showToast(String toast) {
        ToastUtil.showToast(toast);
    }


    /**
     * Packs the order data and the shared CombinePaymentInfo into arguments so they survive
     * fragment recreation; the info must be Serializable for putSerializable.
     */
    public static PayFragment newInstance(String pay_orderId, String orderNo, int ordertype, double pay_amount, CombinePaymentInfo combinePaymentInfo) {
        Bundle args = new Bundle();
        args.putString("pay_orderId", pay_orderId);
        args.putString("orderNo", orderNo);
        args.putInt("ordertype", ordertype);
        args.putDouble("pay_amount", pay_amount);
        args.putDouble("pay_amount", pay_amount);
        args.putSerializable("data", combinePaymentInfo);
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        userEntity = UserSessionHelper.getUser();
        pay_orderId = getArguments().getString("pay_orderId");
        orderNo = getArguments().getString("orderNo");
        ordertype = getArguments().getInt("ordertype", 0);
        pay_amount = getArguments().getDouble("pay_amount", 0d);
        // Nothing here checks for null, so a missing "data" argument only fails later, when
        // combinePaymentInfo is used.
        combinePaymentInfo = (CombinePaymentInfo) getArguments().getSerializable("data");
        confirmPaymentTxt = getString(R.string.confirm_payment);
        combinePaymentTxt = getString(R.string.combine_payment);
    }

    /**
     * Tapping YNH may toast, close the sheet, load stage info, or check the channel, depending on
     * what has loaded so far.
     */
    private void onSelectYNHChannel(PayChannelResponse.PayChannelEntity channelEntity) {//选择的是由你花渠道
        // The payer info arrives asynchronously; until then the tap only shows a wait message.
        if (channelEntity.ynhPayerInfo == null)
            ToastUtil.showToast("额度获取中，请稍后");
        else if (channelEntity.ynhPayerInfo.Ious_state == 0)
            dismiss();
        else if (channelEntity.ynhPayerInfo.Ious_state == 1 && channelEntity.ynhPayerInfo.Data != null) {
            // A zero or negative quota shows a toast instead of loading stages; Ious_state values
            // other than 0 and 1 do nothing.
            if (new BigDecimal(channelEntity.ynhPayerInfo.Data.availableQuota).compareTo(BigDecimal.ZERO) > 0) {//余额>0才能取分期信息
                // Tapping the channel that is already checked does nothing; stage info is fetched
                // only once and reused after that.
                if (payChannelAdapter.getCheckedChannel() != channelEntity)
                    if (channelEntity.ynhsStageInfo == null)
                        getYNHStageInfo(channelEntity);
                    else
                        payChannelAdapter.checkChannel(channelEntity);
            } else
                ToastUtil.showToast("可用额度不够");
        }
    }

    private void onSelectHappy100Channel(PayChannelResponse.PayChannelEntity channelEntity) {//选择的是乐百分渠道
        // Happy100 can be checked only when happy100StageInfo is already set on the entity;
        // otherwise the tap only shows a toast.
        if (payChannelAdapter.getCheckedChannel() != channelEntity)
            if (channelEntity.happy100StageInfo == null)//未获取分期信息
                showToast("暂不支持乐百分分期支付喔");
            else
                payChannelAdapter.checkChannel(channelEntity);
    }

    /**
     * Requests the channels for this order and amount, then starts the per-channel lookups and
     * picks the default channel.
     */
    private void getPaychannelInfo() {
        //获取渠道支付信息
        try {
            // The empty view stays visible while the request runs and is hidden on any response.
            empty.setVisibility(View.VISIBLE);
            JSONObject params = new JSONObject();
            params.put("AliTransferAction", "get_paychannel_info");
            params.put("ordertype", ordertype);
            params.put("seller_id", userEntity.getSeller_id());
            params.put("order_amount", pay_amount);
            params.put("order_no", orderNo);
            params.put("paychannel", 2);

            // Exceptions thrown while handling the response are caught and printed, so a bad
            // payload leaves the list as far as it got.
            AsyncHttpUtils.postXml(params.toString(), ApiConstants.aliTransferMainMethod, ApiConstants.aliTransferServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    empty.setVisibility(View.GONE);
                    try {
                        handlePayChannelResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handlePayChannelResponse(String content) {
                    PayChannelResponse response = GsonUtils.fromJson3(content, PayChannelResponse.class);
                    // Only Code "0000" counts as success; otherwise the server message is shown,
                    // or a generic error when there is none.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        if (response.Data == null)
                            return;
                        // Stored before the loop starts any YNH request, whose handler reads
                        // default_pay_type from it.
                        payChannelResponse = response;
                        payChannelAdapter.setPayChannels(response.Data.PayChannels);
                        if (response.Data.PayChannels != null) {
                            boolean hasSelectedDefault = false;
                            int defaultPayType = -1;
                            try {
                                // A missing or non-numeric default_pay_type stays at -1.
                                defaultPayType = Integer.parseInt(response.Data.default_pay_type);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Without a usable default, the first channel's payment_id is used,
                            // e.g. channels [9, 44] give default 9.
                            if (defaultPayType == -1 && response.Data.PayChannels.size() > 0)
                                defaultPayType = response.Data.PayChannels.get(0).payment_id;

                            // Each channel of type 44 or 28 starts its own lookup; every other
                            // channel makes the sheet payable at once.
                            for (PayChannelResponse.PayChannelEntity channelEntity : response.Data.PayChannels) {
                                if (channelEntity.payment_id == 44)
                                    getYNHPayerInfo(channelEntity);
                                else if (channelEntity.payment_id == 28)
                                    getHomecreditLimit(channelEntity);
                                else
                                    setPayable(true);
                                if (!hasSelectedDefault)
                                    if (defaultPayType != -1 && channelEntity.payment_id == defaultPayType) {
                                        // A default of 44 or 28 is skipped here and
                                        // hasSelectedDefault stays false; for 44 the payer-info
                                        // handler selects it once it is loaded.
                                        if (channelEntity.payment_id == 24)
                                            onSelectHappy100Channel(channelEntity);
                                        else if (channelEntity.payment_id == 44 || channelEntity.payment_id == 28)
                                            continue;//由你花和捷信需要先获取信息
                                        else
                                            payChannelAdapter.checkChannel(channelEntity);
                                        hasSelectedDefault = true;
                                    }
                            }
                        }
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else
                        showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getYNHInterestFreeCoupon1(final PayChannelResponse.PayChannelEntity channelEntity) {
        new SimulatedLoadTask(new Runnable() {
            @Override
            public void run() {
                String content = "{\"Code\":\"0000\",\"Message\":\"成功\",\"Data\":{\"AvailableCouponsList\":[{\"Id\":787692,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"3Bc6RT\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1544112000000)/\",\"is_use\":0,\"create_date\":\"/Date(1530083426000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;Apple苹果手机5S移动联通双4G;Apple苹果手机5S移动联通双4G;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1711760,1711759,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"3\",\"6\",\"12\"]},{\"Id\":787691,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"zLkihK\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1530201600000)/\",\"is_use\":0,\"create_date\":\"/Date(1530067270000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;【浓浓端午情】贵妃芒8斤+黄金奶油苹果5斤    西藏新疆内蒙宁夏青海海南不发货;黄金奶油苹果 5斤装  西藏新疆内蒙宁夏青海海南不发货;【浓浓端午情】中粮+五芳斋+林源茂端午粽子特配礼盒Ａ;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1715554,1715552,1715551,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"9\"]}],\"UnavailableCouponsList\":[{\"Id\":787692,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"3Bc6RT\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1544112000000)/\",\"is_use\":0,\"create_date\":\"/Date(1530083426000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;Apple苹果手机5S移动联通双4G;Apple苹果手机5S移动联通双4G;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1711760,1711759,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"3\",\"6\",\"12\"]},{\"Id\":787691,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"zLkihK\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1530201600000)/\",\"is_use\":0,\"create_date\":\"/Date(1530067270000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;【浓浓端午情】贵妃芒8斤+黄金奶油苹果5斤    西藏新疆内蒙宁夏青海海南不发货;黄金奶油苹果 5斤装  西藏新疆内蒙宁夏青海海南不发货;【浓浓端午情】中粮+五芳斋+林源茂端午粽子特配礼盒Ａ;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1715554,1715552,1715551,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"9\"]}]}}";
                YNHCouponsResponse response = GsonUtils.fromJson3(content, YNHCouponsResponse.class);
                onGotYNHInterestFreeCoupon(response, channelEntity);
            }
        }, true).execute();
    }

    /**
     * Loads the coupons for this order and passes them to onGotYNHInterestFreeCoupon for the given
     * channel.
     */
    private void getYNHInterestFreeCoupon(final PayChannelResponse.PayChannelEntity channelEntity) {
        new CommonTask(getContext()).getInterestFreeCoupons(false, orderNo, new CommonTask.YNHInterestFreeCouponCallBack() {
            @Override
            public void onGotData(YNHCouponsResponse response) {
                onGotYNHInterestFreeCoupon(response, channelEntity);
            }
        });
    }

    /**
     * Stores the coupons on the channel, moves those with no usable term to the unavailable list,
     * then checks the coupon matching the selected term.
     */
    private void onGotYNHInterestFreeCoupon(YNHCouponsResponse response, PayChannelResponse.PayChannelEntity channelEntity) {
        channelEntity.ynhInterestFreeCouponsInfo = response;
        // Filtering runs only when there are available coupons and stage info; otherwise the
        // response is stored as received.
        if (channelEntity.ynhInterestFreeCouponsInfo != null && channelEntity.ynhInterestFreeCouponsInfo.Data != null
                && channelEntity.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList != null && channelEntity.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList.size() > 0
                && channelEntity.ynhsStageInfo != null && channelEntity.ynhsStageInfo.Data != null) {
            //移除已经使用的优惠券
            channelEntity.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList.remove(combinePaymentInfo.getOccupiedCoupons());
            //将分期数不匹配的优惠券移入不可使用
            Set<Integer> availableTerms = new ArraySet<>(channelEntity.ynhsStageInfo.Data.size());
            // Collects every term offered by the loaded stage info.
            for (YNHStageInfo stageInfo : channelEntity.ynhsStageInfo.Data)
                availableTerms.add(stageInfo.getTerm());

            // Coupons are collected first and removed after the loop, because removing during the
            // for-each would throw ConcurrentModificationException.
            List<MyCouponEntity> removeCoupons = null;
            for (MyCouponEntity couponEntity : channelEntity.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList) {
                // Keeps a coupon if any of its terms is offered. Example: stage terms {3,6,9,12};
                // a coupon with [9] stays, while one with [24] has an empty intersection and is
                // moved.
                Set<Integer> couponTerms = new ArraySet<>(couponEntity.stageList);
                couponTerms.retainAll(availableTerms);
                if (couponTerms.size() == 0) {
                    if (removeCoupons == null)
                        removeCoupons = new ArrayList<>();
                    removeCoupons.add(couponEntity);
                }
            }
            // The unavailable list is created if the response had none, so the moved coupons are
            // never lost.
            if (removeCoupons != null && removeCoupons.size() > 0) {
                channelEntity.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList.removeAll(removeCoupons);
                if (channelEntity.ynhInterestFreeCouponsInfo.Data.UnavailableCouponsList == null)
                    channelEntity.ynhInterestFreeCouponsInfo.Data.UnavailableCouponsList = new ArrayList<>();
                channelEntity.ynhInterestFreeCouponsInfo.Data.UnavailableCouponsList.addAll(removeCoupons);
            }
        }

        //按已选分期数选中对应的优惠券
        YNHStageInfo checkedYNHStageItem = channelEntity.getCheckedYNHStageItem();
        if (checkedYNHStageItem != null && channelEntity.ynhInterestFreeCouponsInfo != null && channelEntity.ynhInterestFreeCouponsInfo.Data != null
                && channelEntity.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList != null) {
            // Whatever getCouponOfTerm returns for the selected term becomes the only checked
            // coupon; if it is null, every coupon is unchecked.
            MyCouponEntity coupon = channelEntity.ynhInterestFreeCouponsInfo.getCouponOfTerm(checkedYNHStageItem.getTerm());
            for (MyCouponEntity couponEntity : channelEntity.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList)
                couponEntity.checked = couponEntity == coupon;
        }
        // Redraws even when nothing was filtered, so the stored response is shown.
        payChannelAdapter.notifyDataSetChanged();
    }

    private void getHappy100Stage(final PayChannelResponse.PayChannelEntity channelEntity) {
        showProgressDialog(R.string.loading);
        new SimulatedLoadTask(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                Happy100StageResponse response = new Happy100StageResponse();
                response.Data = new Happy100StageResponse.Data();
                response.Data.stages = new ArrayList<>();
                response.Data.stages.add(new Happy100StageResponse.Happy100Stage(3, 123.0, true));
                response.Data.stages.add(new Happy100StageResponse.Happy100Stage(6, 66.0, true));
                response.Data.stages.add(new Happy100StageResponse.Happy100Stage(9, 33.0, true));
                response.Data.stages.add(new Happy100StageResponse.Happy100Stage(12, 14.0, false));
                onGotHappy100Stage(response, channelEntity);
            }
        }, true).execute();
    }

    /**
     * Stores the stage info and checks the channel in one step.
     */
    private void onGotHappy100Stage(Happy100StageResponse response, PayChannelResponse.PayChannelEntity channelEntity) {//获取到分期信息，则更新并选中该渠道
        channelEntity.happy100StageInfo = response;
        payChannelAdapter.checkChannel(channelEntity);
        channelEntity.getCheckedHappy100StageItem();
    }

    private void getYNHStageInfo1(final PayChannelResponse.PayChannelEntity channelEntity) {
        showProgressDialog(R.string.loading);
        new SimulatedLoadTask(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                UNHStageInfoResponse response = new UNHStageInfoResponse();
                response.Data = new ArrayList<>();
                response.Data.add(new YNHStageInfo(0, 112.12, 0.8, true));
                response.Data.add(new YNHStageInfo(3, 55.61, 0.8, false));
                response.Data.add(new YNHStageInfo(6, 24.41, 0.8, false));
                response.Data.add(new YNHStageInfo(9, 12.12, 0.8, false));
                response.Data.add(new YNHStageInfo(12, 10.12, 0.8, false));
                channelEntity.ynhsStageInfo = response;
                channelEntity.ynhsStageInfo.checkNone();
                payChannelAdapter.checkChannel(channelEntity);
                getYNHInterestFreeCoupon(channelEntity);
            }
        }).execute();
    }

    /**
     * Requests YNH stage info for pay_amount and, on success, checks the channel and then loads
     * coupons.
     */
    private void getYNHStageInfo(final PayChannelResponse.PayChannelEntity channelEntity) {
        //获取分期信息
        try {
            showProgressDialog("正在获取分期信息");
            JSONObject params = new JSONObject();
            params.put("orderAction", "VopenInstallmentCalculate");
            params.put("seller_id", userEntity.getSeller_id());
            params.put("loanType", "P");
            params.put("loanAmt", pay_amount);
            AsyncHttpUtils.postXml(params.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    hideProgressDialog();
                    try {
                        handleStageInfoResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleStageInfoResponse(String content) throws Exception {
                    JSONObject object = new JSONObject(content);
                    UNHStageInfoResponse response = new UNHStageInfoResponse();
                    // A missing Code defaults to "0001", so an incomplete reply counts as failure.
                    response.Code = object.optString("Code", "0001");
                    response.Message = object.optString("Message");
                    // Data is parsed separately into a list of YNHStageInfo.
                    response.Data = GsonUtils.fromJson2(object.optString("Data"), new TypeToken<List<YNHStageInfo>>() {
                    }.getType());
                    // Both "0000" and "9999" are accepted as success here.
                    if (response != null && !TextUtils.isEmpty(response.Code) && (response.Code.equals("0000") || response.Code.equals("9999"))) {
                        channelEntity.ynhsStageInfo = response;
                        // Stage info must be set on the entity before the coupon request, whose
                        // handler filters coupons by these terms.
                        response.checkDefault();
                        payChannelAdapter.checkChannel(channelEntity);
                        getYNHInterestFreeCoupon(channelEntity);
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else
                        showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getYNHPayerInfo1(final PayChannelResponse.PayChannelEntity channelEntity) {//获取由你花账户信息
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

                if (TextUtils.isEmpty(response.Code) || !(response.Code.equals("0000") || response.Code.equals("9999"))) {
                    if (TextUtils.isEmpty(response.Message))
                        showToast(R.string.requesterror);
                    else
                        showToast(response.Message);
                    return;
                }
                channelEntity.ynhPayerInfo = response;
                payChannelAdapter.notifyDataSetChanged();
                int defaultPayType = -1;
                try {
                    defaultPayType = Integer.parseInt(payChannelResponse.Data.default_pay_type);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (defaultPayType != -1 && channelEntity.payment_id == defaultPayType && payChannelAdapter.getCheckedChannel() == null && response.Ious_state != 0) {
                    onSelectYNHChannel(channelEntity);
                }
                setPayable(response.Ious_state == 1);
            }
        }).execute();
    }

    /**
     * Queries the YNH account; on success it stores the payer info, may select YNH as the default,
     * and updates payability from Ious_state.
     */
    private void getYNHPayerInfo(final PayChannelResponse.PayChannelEntity channelEntity) {//获取由你花账户信息
        try {
            JSONObject params = new JSONObject();
            params.put("orderAction", "VopenAcctQuery");
            params.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(params.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        handlePayerInfoResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handlePayerInfoResponse(String content) throws Exception {
                    JSONObject object = new JSONObject(content);
                    UNHPayerInfoResponse response = new UNHPayerInfoResponse();
                    // As with stage info, a missing Code falls back to "0001" and is treated as a
                    // failure.
                    response.Code = object.optString("Code", "0001");
                    response.Message = object.optString("Message");
                    response.zlogo_url = object.optString("zlogo_url");
                    // optInt gives 0 when Ious_state is absent, which onSelectYNHChannel treats as
                    // closing the sheet.
                    response.Ious_state = object.optInt("Ious_state");
                    response.white = object.optInt("white");
                    response.vip_level = object.optInt("vip_level");
                    // Data is parsed on its own into PayerInfo.
                    response.Data = GsonUtils.fromJson3(object.optString("Data"), PayerInfo.class);
                    if (TextUtils.isEmpty(response.Code) || !(response.Code.equals("0000") || response.Code.equals("9999"))) {
                        if (TextUtils.isEmpty(response.Message))
                            showToast(R.string.requesterror);
                        else
                            showToast(response.Message);
                        return;
                    }
                    // Stored before any selection attempt, because onSelectYNHChannel reads
                    // ynhPayerInfo.
                    channelEntity.ynhPayerInfo = response;
                    payChannelAdapter.notifyDataSetChanged();
                    int defaultPayType = -1;
                    try {
                        defaultPayType = Integer.parseInt(payChannelResponse.Data.default_pay_type);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Selects YNH only if it is the default, nothing is checked yet, and
                    // Ious_state is not 0.
                    if (defaultPayType != -1 && channelEntity.payment_id == defaultPayType && payChannelAdapter.getCheckedChannel() == null && response.Ious_state != 0) {
                        onSelectYNHChannel(channelEntity);
                    }
                    // Only Ious_state 1 makes the sheet payable, and since setPayable never
                    // resets, a non-1 state cannot undo another channel's result.
                    setPayable(response.Ious_state == 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the JieXin credit data for this order and stores it on the channel, which
     * onSelectJieXinChannel later checks for activation.
     */
    private void getHomecreditLimit(final PayChannelResponse.PayChannelEntity channelEntity) {//获取捷信额度
        try {
            showProgressDialog(R.string.loading);
            JSONObject params = new JSONObject();
            params.put("InstallmentAction", "get_homecredit_limit");
            params.put("order_no", orderNo);
            params.put("seller_id", userEntity.getSeller_id());
            // The progress dialog shown above is hidden on any response before parsing.
            AsyncHttpUtils.postXml(params.toString(), "InstallMentMain", ApiConstants.fundSharesServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    hideProgressDialog();
                    try {
                        handleHomecreditResponse(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleHomecreditResponse(String content) {
                    PayChannelXiangHuaResponse response = GsonUtils.fromJson3(content, PayChannelXiangHuaResponse.class);
                    // Success also requires Code "0000"; otherwise the message or a generic error
                    // is shown.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        channelEntity.jieXinStageEntity = response.Data;
                        payChannelAdapter.notifyDataSetChanged();
                    } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else
                        showToast(R.string.requesterror);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The progress helpers act only when the host is a PayActivity and do nothing in any other
     * activity.
     */
    private void hideProgressDialog() {
        if (getActivity() instanceof PayActivity)
            ((PayActivity) getActivity()).hideProgressDialog();
    }

    private void showProgressDialog(int resId) {
        if (getActivity() instanceof PayActivity)
            ((PayActivity) getActivity()).showProgressDialog(resId);
    }

    private void showProgressDialog(String toast) {
        if (getActivity() instanceof PayActivity)
            ((PayActivity) getActivity()).showProgressDialog(toast);
    }

    /**
     * Closes the sheet and then passes the payment info on; without a callback the result is
     * dropped.
     */
    public void confirm(CombinePaymentInfo combinePaymentInfo) {
        dismiss();
        if (callback != null)
            callback.onConfirm(combinePaymentInfo);
    }

    /**
     * Returns this so a caller can chain it between newInstance and show.
     */
    public PayFragment setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Receives the CombinePaymentInfo with every part chosen across the chain of sheets.
     */
    public interface Callback {
        void onConfirm(CombinePaymentInfo combinePaymentInfo);
    }
}
