/*
 * Payment screen for one order: it reads the order, amount and type from the launching intent,
 * asks the server which pay channels apply, and shows them through a PayChannelAdapter. The user
 * then picks a channel and confirms. Some channels need extra steps first: payment_id 44 needs its
 * quota, stage terms and coupons loaded, 28 needs a limit lookup and may need activation, and 24
 * needs stage data. Paying builds a CombinePaymentInfo and hands it to the PayerChain singleton.
 * The outcome comes back as one of three broadcasts, and bReceiver sends the user on to a result
 * screen chosen by ordertype. The fields pay_amount, payable, combinePay and continuePay are
 * shared by the network handlers and the confirm button. onCreate must register the receiver, then
 * run initData, then initView, and only then request the channels.
 */
package com.elvelin.framework.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.bountytask.activity.newtask.NewTaskCommitActivity;
import com.elvelin.framework.bountytask.activity.newtask.entity.RewardTaskEntity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.common.SimulatedLoadTask;
import com.elvelin.framework.goldticket.activity.OrderDetailActivity;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.group.response.OpenGrouponResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.Happy100StageResponse;
import com.elvelin.framework.myself.response.YNHCouponsResponse;
import com.elvelin.framework.myshop.order.management.ui.OrderManagementFragmentActivity;
import com.elvelin.framework.pay.dialog.PayDialogFragment;
import com.elvelin.framework.pay.entity.CombinePaymentInfo;
import com.elvelin.framework.pay.entity.PayerInfo;
import com.elvelin.framework.pay.entity.YNHPayEntity;
import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.pay.payer.PayerChain;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pay.response.PayChannelXiangHuaResponse;
import com.elvelin.framework.pay.response.UNHPayerInfoResponse;
import com.elvelin.framework.pay.response.UNHStageInfoResponse;
import com.elvelin.framework.pickshopping.ui.v2.entity.StageInfo;
import com.elvelin.framework.pickshopping.ui.v2.entity.SubmitEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.stage.response.StageAmountResponse;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.VipPayResultActivity;
import com.elvelin.framework.web.WebViewStagePayActivity;
import com.google.gson.reflect.TypeToken;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The View.OnClickListener it implements serves only the toolbar back view; the confirm button
 * gets its own anonymous listener in initView.
 */
public class PayActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Current session user, read once in initData; its seller_id goes into every request body and
     * into the ordertype 9 return URL.
     */
    private UserEntity userEntity;
    /**
     * Payment order id from the intent, carried into every CombinePaymentInfo, YNHPayEntity and
     * result intent built here.
     */
    private String pay_orderId;
    /**
     * Business order number; it is sent as order_no in the requests and passed on as orderId or
     * orderNo to the next screens.
     */
    private String orderNo;
    /**
     * Selects where a successful payment leads; the receiver handles 0, 2, 5, 6, 7, 8, 9, 10 and
     * 13, and the channel query sends 99 instead whenever downpay is positive.
     */
    private int ordertype;
    //是否正在继续支付？
    boolean continuePay;

    //是平台发货
    boolean deliveryByPlatForm;
    //商铺code
    private String shop_code;

    //查询支付渠道接口，传的amount
    private double pay_amount;
    //首付金额
    private double downpay;

    /**
     * Optional server notice, hidden when the channel response carries no notice text.
     */
    private TextView notice;
    private TextView confirm;
    /**
     * Shows pay_amount formatted; it is rewritten when PayerChain reports a changed amount between
     * steps of a combined payment.
     */
    private TextView amount;
    /**
     * These three confirm-button labels are loaded in initData; updateConfirmButton prefers the
     * continue label, then the combine label, then the plain confirm label.
     */
    private String confirmPaymentTxt;
    private String combinePaymentTxt;
    private String continuePaymentTxt;

    /**
     * Taken from the intent with a default of 0, and 0 makes grouponPayType 1.
     */
    private long groupon_id;//支付开团金额成团id参数
    /**
     * Set in initData to 1 when there is no groupon_id and to 0 otherwise. When it is 1,
     * open_groupon sends an empty groupon_id and the next screen uses the id returned by the
     * server.
     */
    private int grouponPayType = -1;//开团支付类型
    /**
     * Only read for ordertype 10, where it is passed on to NewTaskCommitActivity after payment.
     */
    private RewardTaskEntity rewardTaskEntity;//悬赏任务提交参数
    /**
     * Copied into the result intent when present; getInstallmentAmount uses a parameter of the
     * same name, not this field.
     */
    private SubmitEntity.WebpayUrlEntity urlEntity;//借信分期参数

    /**
     * One receiver serves the success, fail and cancel actions registered in onCreate. Success is
     * first checked with PayerChain, then routed by ordertype. Types 9 and 5 are handled again at
     * the end, because they also react to fail and cancel.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only lets through the three actions, so intent.getAction() below is one
            // of them.
            if (intent == null) return;
            //1付款成功
            boolean isPaySuccess = false;
            // On success the chain decides whether the current payment counts as paid. Only then
            // does the screen navigate away; otherwise it stays open, and the refresh broadcasts
            // at the end of this branch still go out.
            if (BroadcastActions.successAction.equals(intent.getAction())) {
                boolean paid = PayerChain.getInstance(PayActivity.this).onCurrentPaid();
                if (paid) {
                    // Types 0, 2, 7 and 13 all open PayResultActivity with the same extras from
                    // getResultIntent.
                    if (ordertype == 0) {
                        startActivity(getResultIntent(PayResultActivity.class, intent.getAction()));
                        finish();
                    } else if (ordertype == 8) {
                        // Two refresh broadcasts, made by appending "1" and "2" to the same base
                        // action string, before the order detail screen opens.
                        sendBroadcast(new Intent(BroadcastActions.goldTicketRefreshAction + "1"));
                        sendBroadcast(new Intent(BroadcastActions.goldTicketRefreshAction + "2"));
                        startActivity(
                                new Intent(PayActivity.this, OrderDetailActivity.class)
                                        .putExtra("orderId", orderNo));
                        finish();
                    } else if (ordertype == 10) {
                        // Task type: closes the commit flow and refreshes its list by broadcast,
                        // then reopens NewTaskCommitActivity with the reward task entity.
                        sendBroadcast(new Intent("com.selberix.b2bapp.FINISH_NEWTASK_COMMIT"));
                        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH"));
                        startActivity(new Intent(PayActivity.this, NewTaskCommitActivity.class).
                                putExtra("entity", rewardTaskEntity));
                        finish();
                    } else if (ordertype == 2) {
                        startActivity(getResultIntent(PayResultActivity.class, intent.getAction()));
                        finish();
                    } else if (ordertype == 6) {
                        // For ordertype 6 the screen does not finish here; openGroupon finishes it
                        // only after the server confirms the group.
                        openGroupon(orderNo);
                    } else if (ordertype == 7) {
                        startActivity(getResultIntent(PayResultActivity.class, intent.getAction()));
                        finish();
                    } else if (ordertype == 13) {
                        startActivity(getResultIntent(PayResultActivity.class, intent.getAction()));
                        finish();
                    }

                    // Set for every ordertype once the chain reports paid, including 5 and 9,
                    // which have no branch above and use this flag below.
                    isPaySuccess = true;
                }
                // These two refreshes go out on every success action, even when onCurrentPaid
                // returned false.
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_REFRESH"));
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
            } else if (BroadcastActions.cancelAction.equals(intent.getAction())) {//3取消支付了
                showToast(R.string.pay_cancel);
            } else if (BroadcastActions.failAction.equals(intent.getAction())) {//2付款异常
                showToast(R.string.pay_fail);
            }

            // ordertype 9 maps the action to a status: success gives 1, fail gives -1, and cancel
            // keeps 0.
            if (ordertype == 9) {
                int payStatus = 0;
                if (intent.getAction().equals(BroadcastActions.successAction)) {
                    payStatus = 1;
                } else if (intent.getAction().equals(BroadcastActions.failAction)) {
                    payStatus = -1;
                }
                // The screen leaves on fail or cancel at once, but on success only if the chain
                // reported paid; an unconfirmed success keeps the screen open.
                if (!intent.getAction().equals(BroadcastActions.successAction) || isPaySuccess) {
                    // Saved login values and user type are read from preferences, with empty
                    // defaults except usertype, which defaults to "0".
                    String loginName = AppPreferences.getInstance().getPreferences().getString("euserName", "");
                    String loginPwd = AppPreferences.getInstance().getPreferences().getString("epwd", "");
                    String usertype = AppPreferences.getInstance().getPreferences().getString("usertype", "0");
                    // Builds a web page URL whose query carries the seller, credentials, user
                    // type, payment status and order number, with a fixed hash fragment at the
                    // end.
                    String url = ApiConstants.getWebUrl() + "/b_baby/indiana/app.html?seller_id=" + userEntity.getSeller_id() + "&username=" + loginName + "&"
                            + "pwd=" + loginPwd + "&usetype=" + usertype + "&paystats=" + payStatus + "&payid=" + orderNo + "#!/payReturn";

                    // Returns result code 10 to the calling activity with the reload action and
                    // the URL, so the caller can load that page.
                    PayActivity.this.setResult(10, new Intent("com.selberix.b2bapp.ACTION_WEBVIEW_RELOAD").
                            putExtra("url", url));
                    finish();
                }
            } else if (ordertype == 5) {
                // The VIP success broadcast fires only after a confirmed payment, not on an
                // unconfirmed success action.
                if (isPaySuccess) {
                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_VIP_PAY_SUCCESS"));
                }
                // Same leave-or-stay rule as ordertype 9: the result screen gets the raw action
                // string as payState, so it can tell success, fail and cancel apart.
                if (!intent.getAction().equals(BroadcastActions.successAction) || isPaySuccess) {
                    startActivity(new Intent(PayActivity.this, VipPayResultActivity.class)
                            .putExtra("orderId", orderNo)
                            .putExtra("ordertype", ordertype)
                            .putExtra("pay_amount", pay_amount)
                            .putExtra("payState", intent.getAction()));
                    finish();
                }
            }
        }
    };

    /**
     * 获取支付结果页面的Intent
     */
    private Intent getResultIntent(Class<?> clazz, String action) {
        // The amount comes from the launching intent, not from the pay_amount field, so a downpay
        // substitution or a chain update does not change what the result screen receives.
        Intent intent = new Intent(PayActivity.this, clazz)
                .putExtra("payState", action)//支付结果
                .putExtra("ordertype", ordertype)
                .putExtra("orderNo", orderNo)
                .putExtra("pay_orderId", pay_orderId)
                .putExtra("pay_amount", getIntent().getDoubleExtra("pay_amount", 0))
                .putExtra("groupon_id", groupon_id);
        // Only added when the activity was started with a urlEntity extra.
        if (urlEntity != null) {
            intent.putExtra("urlEntity", urlEntity);
        }
        return intent;
    }

    /**
     * 开团
     */
    private void openGroupon(String orderno) {
        // Only called from the receiver for ordertype 6 after a confirmed payment. It posts
        // open_groupon and, on success, replaces this screen with the group detail.
        try {
            showProgressDialog(R.string.loading);
            JSONObject jObj = new JSONObject();
            jObj.put("action", "open_groupon");
            jObj.put("order_no", orderno);
            // With grouponPayType 1 (no groupon_id in the intent) an empty id is sent; otherwise
            // the id from the intent is sent as text.
            jObj.put("groupon_id", grouponPayType == 1 ? "" : String.valueOf(groupon_id));
            jObj.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.post(jObj.toString(), ApiConstants.actionMainMethod, ApiConstants.grouponServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int code, String data, Throwable error) {
                            try {
                                handleOpenGrouponResponse(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleOpenGrouponResponse(String json) {
                            // The dialog is hidden before parsing, so each branch below runs with
                            // it hidden; a parse exception is caught by the caller after that.
                            hideProgressDialog();
                            OpenGrouponResponse response = GsonUtils.fromJson3(json, OpenGrouponResponse.class);
                            // "0000" is the success code this handler checks for, as do the other
                            // handlers in this class.
                            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                                // GroupDetailActivity in the task, and this screen finishes right
                                // after.
                                startActivity(new Intent(PayActivity.this, GroupDetailActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .putExtra("groupon_id", grouponPayType == 1 ? response.Data.groupon_id : groupon_id)
                                        .putExtra("grouponPayType", grouponPayType));
                                finish();
                            } else if (response != null && !TextUtils.isEmpty(response.Message)) {
                                // A server message is preferred over the generic request-error
                                // text.
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_pay must contain toolbar, notice, amount, confirm and pay_channels, which
        // initView and this method look up.
        setContentView(R.layout.activity_pay);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar title is replaced by a custom inflated view that fills the bar and holds the
        // back button and the title text.
        getSupportActionBar().show();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        View mTitleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        mTitleView.setBackgroundResource(R.drawable.dot_line_bottom);
        getSupportActionBar().setCustomView(mTitleView, lp);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The back view routes to onClick, which shows the same leave dialog as the system back
        // key.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.pay_v2_title);

        // Only these three actions reach bReceiver; they are the outcomes PayerChain payments
        // report.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.successAction);
        intentFilter.addAction(BroadcastActions.failAction);
        intentFilter.addAction(BroadcastActions.cancelAction);

        // Registration must come before initData, because initData itself broadcasts the success
        // action when the amount to pay is zero.
        this.registerReceiver(this.bReceiver, intentFilter);

        // initData must run before initView, which reads pay_amount and, through
        // updateConfirmButton, continuePay and the label strings.
        initData();
        initView();

        // A screen opened with continuePay set asks the server for the channel list used to
        // continue a payment (paychannel 2).
        getPaychannelInfo(continuePay);
    }

    /**
     * Binds the amount and confirm views and wires the channel list listener, which holds the
     * per-channel selection rules.
     */
    private void initView() {
        notice = (TextView) findViewById(R.id.notice);
        amount = (TextView) findViewById(R.id.amount);

        confirm = (TextView) findViewById(R.id.confirm);
        // Taps go to toPay, which checks payable and a selected channel before paying.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
        // The first draw uses payable false, so the button starts gray until a channel response
        // calls setPayable(true).
        updateConfirmButton();

        amount.setText(CommonUtils.formatPrice(pay_amount));

        //初始化 支付渠道
        payChannelAdapter = new PayChannelAdapter((LinearLayout) findViewById(R.id.pay_channels), pay_amount);
        // The adapter reports item taps, coupon requests and selection changes here; these
        // callbacks run the channel-specific rules below.
        payChannelAdapter.setPayChannelListener(new PayChannelAdapter.PayChannelListener() {
            @Override
            public void onItemClick(int position) {
                PayChannelResponse.PayChannelEntity item = payChannelAdapter.getItem(position);
                // Channels 44, 28 and 24 go through checks before they can be selected; every
                // other channel is checked at once.
                if (item.payment_id == 44) {//由你花分期之前，需要选择合适的有券
                    onSelectYNHChannel(item);
                } else if (item.payment_id == 28) {//借信分期之前，需要先激活
                    onSelectJieXinChannel(item);
                } else if (item.payment_id == 24) {//乐百分分期
                    onSelectHappy100Channel(item);
                } else {
                    payChannelAdapter.checkChannel(item);
                }
            }

            // For channel 28: while is_Activated is 0, the activation URL, stored as JSON text, is
            // parsed into a WebpayUrlEntity and opened. The channel is not selected, so the user
            // has to tap it again after activating.
            private void onSelectJieXinChannel(PayChannelResponse.PayChannelEntity item) {
                //借信未激活时先去激活
                if (item.jieXinStageEntity != null && item.jieXinStageEntity.is_Activated == 0) {
                    SubmitEntity.WebpayUrlEntity urlEntity = GsonUtils.fromJson3(item.jieXinStageEntity.activate_Url, SubmitEntity.WebpayUrlEntity.class);
                    startActivity(new Intent(getApplicationContext(), WebViewStagePayActivity.class)
                            .putExtra("urlEntity", urlEntity)
                            .putExtra("isActivate", true));
                } else {
                    payChannelAdapter.checkChannel(item);
                }
            }

            // Opens the coupon picker for the channel 44 coupon data and applies the user's choice
            // back onto that channel.
            @Override
            public void onSelectYNHCoupons(final YNHCouponsResponse.Data data) {
                //选择有券
                YNHCouponsSelectionFragment.newInstance(data).setCallback(new YNHCouponsSelectionFragment.Callback() {
                    @Override
                    public void onConfirm(final MyCouponEntity coupon) {
                        // Ignored when the data, its available list or channel 44 is missing.
                        PayChannelResponse.PayChannelEntity channel = payChannelAdapter.getChannelById(44);
                        if (data == null || data.AvailableCouponsList == null || channel == null) return;
                        // Exactly one coupon is marked by reference identity, so a coupon equal in
                        // value but a different object stays unchecked.
                        for (MyCouponEntity c : data.AvailableCouponsList) {
                            c.checked = c == coupon;
                        }
                        channel.ynhInterestFreeCouponsInfo.setUserDoUseCoupon();
                        //设置选择期限
                        channel.ynhsStageInfo.checkTerm(coupon.stageList != null && coupon.stageList.size() > 0
                                ? coupon.stageList.get(0).intValue() : -1);
                        //刷新数据
                        payChannelAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling unchecks every available coupon and records that the user
                        // chose not to use one.
                        PayChannelResponse.PayChannelEntity channel = payChannelAdapter.getChannelById(44);
                        if (data == null || data.AvailableCouponsList == null) return;
                        for (MyCouponEntity c : data.AvailableCouponsList) {
                            c.checked = false;
                        }
                        channel.ynhInterestFreeCouponsInfo.setUserDoNotUseCoupon();
                        payChannelAdapter.notifyDataSetChanged();
                    }
                }).show(getSupportFragmentManager(), "");
            }

            // Runs whenever the selected channel changes and sets combinePay. Only channel 44 with
            // a quota below the amount turns it on. For example, quota "45.12" and pay_amount 100
            // compare as less, so the combined-payment label shows.
            @Override
            public void onPayChannelChanged(PayChannelResponse.PayChannelEntity checkedChannel) {
                try {
                    if (checkedChannel.payment_id == 44) {
                        // availableQuota is a string parsed by BigDecimal; a null payer info or an
                        // unparsable quota throws, and the catch then treats the payment as not
                        // combined.
                        if (new BigDecimal(checkedChannel.ynhPayerInfo.Data.availableQuota).compareTo(new BigDecimal(pay_amount)) < 0) {
                            updateConfirmButtom(true);
                        } else {
                            updateConfirmButtom(false);
                        }
                    } else {
                        updateConfirmButtom(false);
                    }
                } catch (Exception e1) {
                    updateConfirmButtom(false);
                }
            }
        });
    }

    /**
     * True only while channel 44 is selected with too small a quota. ynhPay reads it to split the
     * amount, and updateConfirmButton reads it to pick the label.
     */
    boolean combinePay;

    /**
     * Stores the combine flag and redraws the button so its label follows the current channel.
     */
    private void updateConfirmButtom(boolean combine) {
        this.combinePay = combine;
        updateConfirmButton();
    }

    PayChannelAdapter payChannelAdapter;
    /**
     * Latches to true once any channel is known to be usable and is never reset; until then toPay
     * refuses to pay.
     */
    boolean payable;

    /**
     * One-way switch: a false argument or a repeat true is ignored. For example, getYNHPayerInfo
     * with Ious_state 0 passes false and changes nothing, while the first usable channel turns the
     * button blue.
     */
    private void setPayable(boolean payable) {
        if (this.payable || !payable) return;
        this.payable = payable;
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        // Blue background when payable, the gray_custom color otherwise.
        if (payable) {
            confirm.setBackgroundColor(0xFF0090FE);
        } else {
            confirm.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_custom));
        }
        // continuePay wins over combinePay, so a second step of a combined payment always shows
        // the continue label.
        if (continuePay) {
            confirm.setText(continuePaymentTxt);
        } else if (combinePay) {
            confirm.setText(combinePaymentTxt);
        } else {
            confirm.setText(confirmPaymentTxt);
        }
    }

    /**
     * Entry point of the confirm button. It requires payable and a selected channel whose
     * payment_id is not 0, then hands off by channel. Channel 44 goes to ynhPay, 24 only reports
     * the chosen stage, and 28 asks for the instalment amount. For channel 28 the count sent is
     * (int)(pay_amount / 100 + 1); 250.0 gives 3.5, which truncates to 3. Every other channel pays
     * the whole amount.
     */
    private void toPay() {
        if (!payable) {
            showToast("无可用支付渠道");
            return;
        }
        // The adapter's selected channel, set by checkChannel.
        PayChannelResponse.PayChannelEntity checkedChannel = payChannelAdapter.checkedChannel;
        if (checkedChannel == null || checkedChannel.payment_id == 0) {
            showToast("请选择支付渠道");
            return;
        }
        // Channel 44 needs a chosen stage term and may split the amount with a second channel.
        if (checkedChannel.payment_id == 44) {//1由你花，合并付款
            ynhPay(checkedChannel);
        } else if (checkedChannel.payment_id == 24) {//乐百分
            // For channel 24 this branch only shows the chosen stage count, or asks for one, and
            // starts no payment.
            Happy100StageResponse.Happy100Stage stageItem = checkedChannel.getCheckedHappy100StageItem();
            if (stageItem != null) {
                showToast("乐百分支付" + stageItem.stage + "期");
            } else {
                showToast("请选择乐百分分期数");
            }
        } else if (checkedChannel.payment_id == 28) {
            //2借信
            getInstallmentAmount(28, (int) (pay_amount / 100 + 1),
                    payChannelAdapter.getCheckedChannel().jieXinStageEntity.Pay_Url);
        } else {
            //3其他支付渠道
            pay(checkedChannel.payment_id, checkedChannel.name);
        }
    }

    /**
     * Builds the channel 44 part of a CombinePaymentInfo and either pays it alone or first asks
     * for a second channel to cover the rest.
     */
    private void ynhPay(PayChannelResponse.PayChannelEntity channel) {
        YNHStageInfo stageItem = channel.getCheckedYNHStageItem();
        // A stage term must be chosen before anything is built.
        if (stageItem == null) {
            showToast("请选择由你花分期数");
            return;
        }

        CombinePaymentInfo info = new CombinePaymentInfo(pay_orderId, orderNo, ordertype);
        BigDecimal bonus = new BigDecimal(pay_amount);
        // Split case: channel 44 takes its whole available quota and the rest goes to a second
        // channel. For pay_amount 100 and quota "45.12", channel 44 is charged 45.12 and
        // PayFragment is offered the remaining 54.88.
        if (combinePay) {
            BigDecimal ynhPay = new BigDecimal(channel.ynhPayerInfo.Data.availableQuota);
            BigDecimal ramain = bonus.subtract(ynhPay);
            YNHPayEntity ynhPayEntity = new YNHPayEntity(ynhPay.doubleValue(), pay_orderId, orderNo, stageItem.getTerm());
            info.first(bonus.doubleValue(), ynhPay.doubleValue(), 44, channel.name, ynhPayEntity, channel.getCheckedInterestFreeCoupon());
            // PayFragment gets the remainder and the partly filled info; its callback pays only
            // when it returns a non-null info.
            PayFragment.newInstance(pay_orderId, orderNo, ordertype, ramain.doubleValue(), info).setCallback(new PayFragment.Callback() {
                @Override
                public void onConfirm(CombinePaymentInfo info) {
                    if (info != null) {
                        pay(info);
                    }
                }
            }).show(getSupportFragmentManager(), "");
        } else {
            // Quota covers the order: channel 44 is both the total and the first payer's share,
            // with the chosen term and the checked interest-free coupon.
            YNHPayEntity ynhPayEntity = new YNHPayEntity(bonus.doubleValue(), pay_orderId, orderNo, stageItem.getTerm());
            info.first(bonus.doubleValue(), bonus.doubleValue(), 44, channel.name, ynhPayEntity, channel.getCheckedInterestFreeCoupon());
            pay(info);
        }
    }

    /**
     * Single-channel payment: the whole pay_amount goes through one payment_id in a fresh
     * CombinePaymentInfo.
     */
    private void pay(int payment_id, String payment_name) {
        pay(new CombinePaymentInfo(pay_orderId, orderNo, ordertype).only(pay_amount, payment_id, payment_name));
    }

    /**
     * Configures the PayerChain singleton with this payment, attaches the amount callback and
     * starts the next payment step. The outcome later arrives as a broadcast to bReceiver.
     */
    private void pay(CombinePaymentInfo info) {
        PayerChain.getInstance(this).setPaymentInfo(info).setCallback(new PayerChain.Callback() {
            @Override
            public void onPayAmountChanged(PayerChain chain, PayActivity activity, double payAmount) {
                activity.pay_amount = payAmount;
                activity.amount.setText(CommonUtils.formatPrice(payAmount));
                // After the first payer of an unfinished combination, channels are reloaded in
                // continue mode and the button switches to the continue label; otherwise continue
                // mode is turned off.
                if (chain != null && chain.isFirstPaid() && !chain.isAllPaid()) {
                    activity.getPaychannelInfo(true);
                    activity.continuePay = true;
                } else {
                    activity.continuePay = false;
                }
                updateConfirmButton();
            }
        }).payNext();
    }

    /**
     * Reads all launch extras. The order matters: downpay must be read before it can replace
     * pay_amount, and the zero-amount check needs the final value.
     */
    private void initData() {
        userEntity = UserSessionHelper.getUser();
        pay_orderId = getIntent().getStringExtra("pay_orderId");
        orderNo = getIntent().getStringExtra("orderNo");
        // A missing ordertype defaults to 0, which the receiver treats like 2, 7 and 13.
        ordertype = getIntent().getIntExtra("ordertype", 0);
        pay_amount = getIntent().getDoubleExtra("pay_amount", 0);
        continuePay = getIntent().getBooleanExtra("continuePay", false);
        deliveryByPlatForm = getIntent().getBooleanExtra("deliveryByPlatForm", false);
        shop_code = getIntent().getStringExtra("shop_code");

        // 0 when the extra is absent, which makes grouponPayType 1 on the next line.
        groupon_id = getIntent().getLongExtra("groupon_id", 0);
        grouponPayType = groupon_id == 0 ? 1 : 0;
        // The Serializable extras are read only when present, otherwise the fields stay null.
        rewardTaskEntity = getIntent().hasExtra("rewardTaskEntity") ? (RewardTaskEntity) getIntent().getSerializableExtra("rewardTaskEntity") : null;
        downpay = getIntent().getDoubleExtra("downpay", 0);
        urlEntity = getIntent().hasExtra("urlEntity") ? (SubmitEntity.WebpayUrlEntity) getIntent().getSerializableExtra("urlEntity") : null;

        // A positive down payment replaces the full amount for the rest of the screen: 3000 with
        // downpay 600 makes pay_amount 600.
        pay_amount = downpay > 0 ? downpay : pay_amount;
        // A zero amount needs no payment: the success action is broadcast right away, to the
        // receiver registered just before, and the confirm labels are not loaded.
        if (pay_amount == 0) {
            sendBroadcast(new Intent(BroadcastActions.successAction));
            return;
        }

        confirmPaymentTxt = getString(R.string.confirm_payment);
        combinePaymentTxt = getString(R.string.combine_payment);
        continuePaymentTxt = getString(R.string.continue_payment);
    }

    // 由你花
    private void onSelectYNHChannel(PayChannelResponse.PayChannelEntity channel) {
        // Selection rules for channel 44. Without payer info yet it asks the user to wait.
        // Ious_state 0 closes the screen. State 1 with a positive quota selects the channel,
        // loading stage terms first if they are missing. A zero quota only shows a toast, and any
        // other state does nothing.
        if (channel.ynhPayerInfo == null) {
            ToastUtil.showToast("额度获取中，请稍后");
        } else if (channel.ynhPayerInfo.Ious_state == 0) {
            finish();
        } else if (channel.ynhPayerInfo.Ious_state == 1 && channel.ynhPayerInfo.Data != null) {
            if (new BigDecimal(channel.ynhPayerInfo.Data.availableQuota)
                    .compareTo(BigDecimal.ZERO) > 0) {
                // Re-tapping the already selected channel is a no-op, so stage info is not fetched
                // twice.
                if (payChannelAdapter.getCheckedChannel() != channel) {
                    //选择由你花时，检查是否有分期信息，否则需要获取分期信息 getYNHStageInfo(channel)
                    if (channel.ynhsStageInfo == null)
                        getYNHStageInfo(channel);
                    else
                        payChannelAdapter.checkChannel(channel);
                }
            } else {
                ToastUtil.showToast("可用额度不够");
            }
        }
    }

    private void onSelectHappy100Channel(PayChannelResponse.PayChannelEntity channel) {
        // Channel 24 can be selected only once happy100StageInfo is present; tapping it while
        // selected does nothing.
        if (payChannelAdapter.getCheckedChannel() != channel) {
            if (channel.happy100StageInfo == null) {
                //没有分期信息时暂不支持
                showToast("暂不支持乐百分分期支付喔");
            } else {
                payChannelAdapter.checkChannel(channel);
            }
        }
    }

    /**
     * Last successful channel response; the channel 44 quota handlers read default_pay_type from
     * it.
     */
    PayChannelResponse payChannelResponse;

    /**
     * 获取可用支付渠道
     */
    private void getPaychannelInfo(final boolean continuePay) {
        // Asks the server which channels fit this order, then shows them and starts the
        // per-channel lookups. The continuePay argument, not the field, decides the paychannel
        // flag, because it is called with true before the field is updated.
        try {
            showProgressDialog(R.string.loading);
            JSONObject jObj = new JSONObject();
            jObj.put("AliTransferAction", "get_paychannel_info");
            // Down-payment orders are queried as type 99 rather than their own ordertype.
            jObj.put("ordertype", downpay > 0 ? 99 : ordertype);
            jObj.put("seller_id", userEntity.getSeller_id());
            // pay_amount is already the downpay or the chain's latest amount at this point.
            jObj.put("order_amount", pay_amount);
            jObj.put("order_no", orderNo);
            if (continuePay) jObj.put("paychannel", 2);
            // shop_code is sent only when the intent provided one.
            if (!TextUtils.isEmpty(shop_code)) {
                jObj.put("shop_code", shop_code);
            }
            AsyncHttpUtils.post(jObj.toString(), ApiConstants.aliTransferMainMethod, ApiConstants.aliTransferServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int code, String data, Throwable error) {
                            // The dialog is hidden before parsing, so a malformed response leaves
                            // no spinner behind.
                            hideProgressDialog();
                            try {
                                handlePayChannelResponse(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handlePayChannelResponse(String an) {
                            PayChannelResponse response = GsonUtils.fromJson3(an, PayChannelResponse.class);
                            // Anything but Code "0000" shows the server message or a generic error
                            // and leaves the current list unchanged.
                            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    showToast(response.Message);
                                } else {
                                    showToast(R.string.requesterror);
                                }
                                return;
                            }
                            if (response.Data == null) return;

                            // Stored before the lookups below start, so their handlers can read
                            // default_pay_type from it.
                            payChannelResponse = response;

                            // The notice view is hidden when the text is empty and shown
                            // otherwise.
                            notice.setVisibility(TextUtils.isEmpty(response.Data.notice) ? View.GONE : View.VISIBLE);
                            notice.setText(response.Data.notice);

                            // The adapter gets the full list, even when it is null, before any
                            // channel is selected.
                            payChannelAdapter.setPayChannels(response.Data.PayChannels);

                            if (response.Data.PayChannels != null) {
                                // A missing or non-numeric default_pay_type leaves -1, which
                                // disables default selection.
                                int defpayment = -1;
                                try {
                                    defpayment = Integer.parseInt(response.Data.default_pay_type);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                boolean checked = false;
                                // Each channel 44 starts a quota lookup and each 28 a limit
                                // lookup. Any other channel makes the screen payable at once, so a
                                // list made only of 44 and 28 waits for their responses.
                                for (PayChannelResponse.PayChannelEntity item : response.Data.PayChannels) {
                                    if (item.payment_id == 44) {
                                        getYNHPayerInfo(item);
                                    } else if (item.payment_id == 28) {
                                        getHomecreditLimit(item);
                                    } else {
                                        setPayable(true);
                                    }
                                    //选择默认支付渠道
                                    if (!checked && defpayment != -1 && item.payment_id == defpayment) {
                                        // Default selection. Channel 24 goes through its own rule
                                        // and other plain channels are checked directly. For 44
                                        // and 28 the loop continues without marking a default as
                                        // chosen; for 44 the default is chosen later by the quota
                                        // handler.
                                        if (item.payment_id == 24) {//乐百分
                                            onSelectHappy100Channel(item);
                                        } else if (item.payment_id == 44 || item.payment_id == 28) {
                                            continue;
                                        } else {
                                            payChannelAdapter.checkChannel(item);
                                        }
                                        checked = true;
                                    }
                                }
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 试用数据，由你花获取免息券
    private void getYNHInterestFreeCoupon1(final PayChannelResponse.PayChannelEntity channel) {
        // Parses a constant JSON response inside a SimulatedLoadTask and hands it to
        // onGotYNHInterestFreeCoupon, the same handler the network path uses.
        new SimulatedLoadTask(new Runnable() {
            @Override
            public void run() {
                String result = "{\"Code\":\"0000\",\"Message\":\"成功\",\"Data\":{\"AvailableCouponsList\":[{\"Id\":787692,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"3Bc6RT\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1544112000000)/\",\"is_use\":0,\"create_date\":\"/Date(1530083426000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;Apple苹果手机5S移动联通双4G;Apple苹果手机5S移动联通双4G;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1711760,1711759,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"3\",\"6\",\"12\"]},{\"Id\":787691,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"zLkihK\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1530201600000)/\",\"is_use\":0,\"create_date\":\"/Date(1530067270000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;【浓浓端午情】贵妃芒8斤+黄金奶油苹果5斤    西藏新疆内蒙宁夏青海海南不发货;黄金奶油苹果 5斤装  西藏新疆内蒙宁夏青海海南不发货;【浓浓端午情】中粮+五芳斋+林源茂端午粽子特配礼盒Ａ;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1715554,1715552,1715551,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"9\"]}],\"UnavailableCouponsList\":[{\"Id\":787692,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"3Bc6RT\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1544112000000)/\",\"is_use\":0,\"create_date\":\"/Date(1530083426000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;Apple苹果手机5S移动联通双4G;Apple苹果手机5S移动联通双4G;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1711760,1711759,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"3\",\"6\",\"12\"]},{\"Id\":787691,\"seller_id\":1001868,\"user_id\":1001868,\"user_type\":0,\"type\":0,\"amount\":0,\"meet_amount\":0,\"promo_code\":\"zLkihK\",\"begin_date\":\"/Date(1529942400000)/\",\"end_date\":\"/Date(1530201600000)/\",\"is_use\":0,\"create_date\":\"/Date(1530067270000)/\",\"use_date\":null,\"seller_scope\":\"特定店铺使用\",\"goods_scope\":\"特定商品使用：酷派8702 移动4G  单卡多模;【浓浓端午情】贵妃芒8斤+黄金奶油苹果5斤    西藏新疆内蒙宁夏青海海南不发货;黄金奶油苹果 5斤装  西藏新疆内蒙宁夏青海海南不发货;【浓浓端午情】中粮+五芳斋+林源茂端午粽子特配礼盒Ａ;\",\"overdue\":0,\"scope\":3,\"scope_value\":\"1715554,1715552,1715551,2539\",\"coupon_type\":3,\"coupon_amount\":\"\",\"title\":\"\",\"stage\":0,\"payment_id\":0,\"payment\":\"\",\"new_user\":0,\"interestFreeType\":\"44\",\"stageList\":[\"9\"]}]}}";
                onGotYNHInterestFreeCoupon(GsonUtils.fromJson3(result, YNHCouponsResponse.class), channel);
            }
        }, true).execute();
    }

    /**
     * 获取由你花免息券
     */
    private void getYNHInterestFreeCoupon(final PayChannelResponse.PayChannelEntity channel) {
        // Coupons are requested only for platform-delivered orders; otherwise the channel's coupon
        // info is left as it was.
        if (deliveryByPlatForm) {
            // The coupon task takes this activity and calls back with the parsed response.
            CommonTask commonTask = new CommonTask(this);
            commonTask.getInterestFreeCoupons(false, orderNo, new CommonTask.YNHInterestFreeCouponCallBack() {
                @Override
                public void onGotData(YNHCouponsResponse response) {
                    onGotYNHInterestFreeCoupon(response, channel);
                }
            });
        }
    }

    /**
     * Stores the coupon response on channel 44. It then moves coupons that fit none of the offered
     * terms to the unavailable list, marks which coupon is selected, and redraws the list. It
     * needs ynhsStageInfo to be loaded first, which is why getYNHStageInfo calls this only after
     * storing the terms.
     */
    private void onGotYNHInterestFreeCoupon(YNHCouponsResponse response, PayChannelResponse.PayChannelEntity channel) {
        channel.ynhInterestFreeCouponsInfo = response;

        if (channel.ynhInterestFreeCouponsInfo != null && channel.ynhInterestFreeCouponsInfo.Data != null
                && channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList != null && channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList.size() > 0
                && channel.ynhsStageInfo != null && channel.ynhsStageInfo.Data != null) {
            //与可用分期期数没有交集的券移到不可用列表
            Set<Integer> yhnAvailableTerms = new ArraySet<>(channel.ynhsStageInfo.Data.size());
            // The term set gives the filter something to intersect with. With terms {3, 6, 9, 12},
            // a coupon allowing [9] stays available, while one allowing only [24] would be moved.
            for (YNHStageInfo info : channel.ynhsStageInfo.Data) {
                yhnAvailableTerms.add(info.getTerm());
            }
            List<MyCouponEntity> removes = null;
            for (MyCouponEntity coupon : channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList) {
                // A copy of the coupon's own terms is intersected with the channel's terms; an
                // empty result means the coupon cannot apply to any term.
                Set<Integer> couponStageList = new ArraySet<>(coupon.stageList);
                couponStageList.retainAll(yhnAvailableTerms);
                if (couponStageList.size() == 0) {
                    // The removal list is created only on the first coupon to remove.
                    if (removes == null) removes = new ArrayList<>();
                    removes.add(coupon);
                }
            }
            if (removes != null && removes.size() > 0) {
                // Removals happen after the loop, since removing inside the for-each over the same
                // list would throw ConcurrentModificationException.
                channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList.removeAll(removes);
                // The unavailable list may be absent in the response and is created before the
                // moved coupons are appended.
                if (channel.ynhInterestFreeCouponsInfo.Data.UnavailableCouponsList == null) {
                    channel.ynhInterestFreeCouponsInfo.Data.UnavailableCouponsList = new ArrayList<>();
                }
                channel.ynhInterestFreeCouponsInfo.Data.UnavailableCouponsList.addAll(removes);
            }
        }

        // With no coupon data the adapter is still refreshed, so the channel shows its state
        // without coupons.
        if (channel.ynhInterestFreeCouponsInfo == null || channel.ynhInterestFreeCouponsInfo.Data == null
                || channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList == null) {
            payChannelAdapter.notifyDataSetChanged();
            return;
        }

        // With no term chosen yet, the choice saved in the intent's stageInfo is restored, but
        // only when it belongs to payment 44. If a term is already chosen, the coupon matching
        // that term is selected instead.
        YNHStageInfo stageItem = channel.getCheckedYNHStageItem();
        if (stageItem == null) {
            StageInfo stageInfo = (StageInfo) getIntent().getSerializableExtra("stageInfo");
            if (stageInfo != null && stageInfo.hasStageInfo() && stageInfo.paymentId == 44) {
                // The saved coupon usage is restored first, so the checks below work on the user's
                // earlier setting.
                channel.ynhInterestFreeCouponsInfo.couponUsage = stageInfo.couponUsage;

                // When the saved plan is an interest-free one, the saved coupon id is looked for
                // among the available coupons.
                if (!stageInfo.stageButHasInterest()) {
                    boolean checked = false;
                    for (MyCouponEntity c : channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList) {
                        // Id is compared with equals, so a boxed id matches by value.
                        c.checked = c.Id.equals(stageInfo.couponId);
                        if (c.checked) checked = true;
                    }

                    // If the saved coupon is no longer available, usage goes back to the default
                    // and the coupon for the saved term is chosen, but only if that term is still
                    // offered.
                    if (!checked) {
                        channel.ynhInterestFreeCouponsInfo.setCouponUsageDefault();

                        if (channel.ynhsStageInfo.hasTerm(stageInfo.term)) {
                            MyCouponEntity coupon = channel.ynhInterestFreeCouponsInfo.getCouponOfTerm(stageInfo.term);
                            for (MyCouponEntity c : channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList) {
                                c.checked = c == coupon;
                            }
                        }
                    }
                }

                // The saved term is selected in both cases, including when the saved plan charges
                // interest.
                channel.ynhsStageInfo.checkTerm(stageInfo.term);
            }
        } else {
            // getCouponOfTerm picks the coupon for the chosen term, and the loop unchecks all the
            // others by reference identity.
            MyCouponEntity coupon = channel.ynhInterestFreeCouponsInfo.getCouponOfTerm(stageItem.getTerm());
            for (MyCouponEntity c : channel.ynhInterestFreeCouponsInfo.Data.AvailableCouponsList) {
                c.checked = c == coupon;
            }
        }

        //刷新数据
        payChannelAdapter.notifyDataSetChanged();
    }

    /**
     * 试用，乐百分获取详细分期信息
     */
    private void getHappy100Stage(final PayChannelResponse.PayChannelEntity channel) {
        // Builds a channel 24 stage list of four terms in memory (3, 6, 9 and 12, the last one
        // flagged false) inside a SimulatedLoadTask and passes it to onGotHappy100Stage.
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

                onGotHappy100Stage(response, channel);
            }
        }, true).execute();
    }

    /**
     * Stores the stage info, selects channel 24, then restores a saved term from the intent's
     * stageInfo when no term is chosen and the saved payment id is 24.
     */
    private void onGotHappy100Stage(Happy100StageResponse response, PayChannelResponse.PayChannelEntity channel) {
        channel.happy100StageInfo = response;
        payChannelAdapter.checkChannel(channel);

        Happy100StageResponse.Happy100Stage stageItem = channel.getCheckedHappy100StageItem();
        if (stageItem == null) {
            StageInfo stageInfo = (StageInfo) getIntent().getSerializableExtra("stageInfo");
            if (stageInfo != null && stageInfo.hasStageInfo() && stageInfo.paymentId == 24) {
                channel.happy100StageInfo.checkTerm(stageInfo.term);
                //刷新数据
                payChannelAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * ---试用，由你花获取分期信息
     */
    private void getYNHStageInfo1(final PayChannelResponse.PayChannelEntity channel) {
        // Builds channel 44 terms 3, 6, 9 and 12 in memory, leaves all unchecked with checkNone,
        // selects the channel and loads coupons. The network version uses checkDefault instead.
        showProgressDialog(R.string.loading);
        new SimulatedLoadTask(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                UNHStageInfoResponse response = new UNHStageInfoResponse();
                response.Data = new ArrayList<>();
                response.Data.add(new YNHStageInfo(3, 55.61, 0.8, false));
                response.Data.add(new YNHStageInfo(6, 24.41, 0.8, false));
                response.Data.add(new YNHStageInfo(9, 12.12, 0.8, false));
                response.Data.add(new YNHStageInfo(12, 10.12, 0.8, false));

                channel.ynhsStageInfo = response;
                channel.ynhsStageInfo.checkNone();
                payChannelAdapter.checkChannel(channel);
                //获取由你花免息券
                getYNHInterestFreeCoupon(channel);
            }
        }).execute();
    }

    /**
     * 获取由你花分期信息
     */
    private void getYNHStageInfo(final PayChannelResponse.PayChannelEntity channel) {
        // Asks the server to compute channel 44 instalments for the full pay_amount with loanType
        // "P". On success it stores the terms, checks the default term, selects the channel and
        // only then loads coupons, which need the terms for filtering.
        try {
            showProgressDialog("正在获取分期信息");
            JSONObject jObj = new JSONObject();
            jObj.put("orderAction", "VopenInstallmentCalculate");
            jObj.put("seller_id", userEntity.getSeller_id());
            jObj.put("loanType", "P");
            jObj.put("loanAmt", pay_amount);

            AsyncHttpUtils.post(jObj.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int code, String data, Throwable error) {
                            hideProgressDialog();
                            // Parse errors, such as a body that is not JSON, are caught here,
                            // after the dialog is already hidden.
                            try {
                                handleYNHStageInfoResponse(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleYNHStageInfoResponse(String an) throws Exception {
                            JSONObject obj = new JSONObject(an);
                            UNHStageInfoResponse response = new UNHStageInfoResponse();
                            // A missing Code defaults to "0001", so a response without one counts
                            // as failure.
                            response.Code = obj.optString("Code", "0001");
                            response.Message = obj.optString("Message");
                            // Data arrives as a JSON array text and is parsed separately into the
                            // list of stage terms.
                            response.Data = (List<YNHStageInfo>) GsonUtils.fromJson2(obj.optString("Data"), new TypeToken<List<YNHStageInfo>>() {
                            }.getType());

                            // Both "0000" and "9999" are accepted as success for this service.
                            if (response == null || TextUtils.isEmpty(response.Code) ||
                                    !(response.Code.equals("0000") || response.Code.equals("9999"))) {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    showToast(response.Message);
                                } else {
                                    showToast(R.string.requesterror);
                                }
                                return;
                            }

                            // The term list is stored on the channel before checkChannel, so the
                            // adapter draws the channel with its terms.
                            channel.ynhsStageInfo = response;
                            channel.ynhsStageInfo.checkDefault();
                            payChannelAdapter.checkChannel(channel);

                            // Coupons are loaded after the terms are stored, because
                            // onGotYNHInterestFreeCoupon filters coupons against them.
                            getYNHInterestFreeCoupon(channel);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 试用，获取由你花信息（额度）
     */
    private void getYNHPayerInfo1(final PayChannelResponse.PayChannelEntity channel) {
        // Builds a channel 44 payer response in memory (state 1, quota "45.12") inside a
        // SimulatedLoadTask and runs the same checks, default selection and setPayable steps as
        // getYNHPayerInfo.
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

                if (TextUtils.isEmpty(response.Code) ||
                        !(response.Code.equals("0000") || response.Code.equals("9999"))) {
                    if (TextUtils.isEmpty(response.Message)) {
                        showToast(R.string.requesterror);
                    } else {
                        showToast(response.Message);
                    }
                    return;
                }

                channel.ynhPayerInfo = response;
                payChannelAdapter.notifyDataSetChanged();

                int defpayment = -1;
                try {
                    defpayment = Integer.parseInt(payChannelResponse.Data.default_pay_type);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                //选择默认支付渠道
                if (defpayment != -1 && channel.payment_id == defpayment
                        && payChannelAdapter.getCheckedChannel() == null
                        && response.Ious_state == 1
                        && response.Data != null && new BigDecimal(response.Data.availableQuota)
                        .compareTo(BigDecimal.ZERO) > 0) {
                    onSelectYNHChannel(channel);
                }

                setPayable(response.Ious_state == 1);
            }
        }).execute();
    }

    /**
     * 获取由你花信息（额度）
     */
    private void getYNHPayerInfo(final PayChannelResponse.PayChannelEntity channel) {
        // Looks up channel 44 credit state and available quota for the seller. It shows no
        // progress dialog, since it runs alongside the channel list handling that started it.
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("orderAction", "VopenAcctQuery");
            jObj.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.post(jObj.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int code, String data, Throwable error) {
                            try {
                                handleYNHPayerInfoResponse(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleYNHPayerInfoResponse(String an) throws Exception {
                            JSONObject obj = new JSONObject(an);
                            UNHPayerInfoResponse response = new UNHPayerInfoResponse();
                            // Fields are read one by one with opt getters, so missing keys give
                            // "", 0 or the "0001" code instead of throwing.
                            response.Code = obj.optString("Code", "0001");
                            response.Message = obj.optString("Message");
                            response.zlogo_url = obj.optString("zlogo_url");
                            response.Ious_state = obj.optInt("Ious_state");
                            response.white = obj.optInt("white");
                            response.vip_level = obj.optInt("vip_level");
                            // Data is parsed from its own JSON text into PayerInfo.
                            response.Data = GsonUtils.fromJson3(obj.optString("Data"), PayerInfo.class);

                            // Same success rule as the stage request: "0000" or "9999"; otherwise
                            // a toast, and the payer info stays null, so tapping the channel keeps
                            // showing the wait message.
                            if (TextUtils.isEmpty(response.Code) || !(response.Code.equals("0000") || response.Code.equals("9999"))) {
                                if (TextUtils.isEmpty(response.Message)) {
                                    showToast(R.string.requesterror);
                                } else {
                                    showToast(response.Message);
                                }
                                return;
                            }

                            // Stored before the redraw so the adapter can show the quota;
                            // onSelectYNHChannel and onPayChannelChanged read it later.
                            channel.ynhPayerInfo = response;
                            payChannelAdapter.notifyDataSetChanged();

                            int defpayment = -1;
                            try {
                                // payChannelResponse is assigned before this lookup starts, so its
                                // default_pay_type is available here.
                                defpayment = Integer.parseInt(payChannelResponse.Data.default_pay_type);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            //选择默认支付渠道
                            if (defpayment != -1 && channel.payment_id == defpayment
                                    && payChannelAdapter.getCheckedChannel() == null
                                    && response.Ious_state == 1
                                    && response.Data != null && new BigDecimal(response.Data.availableQuota)
                                    .compareTo(BigDecimal.ZERO) > 0) {
                                // Channel 44 becomes the default only if it matches
                                // default_pay_type, nothing else is selected yet, Ious_state is 1
                                // and the quota is above zero. A quota of "0.00" compares equal to
                                // zero, so it is not selected.
                                onSelectYNHChannel(channel);
                            }

                            // Only Ious_state 1 can make the screen payable; other states pass
                            // false, which setPayable ignores.
                            setPayable(response.Ious_state == 1);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取借信额度信息
     */
    private void getHomecreditLimit(final PayChannelResponse.PayChannelEntity channel) {
        // Fetches the channel 28 limit and activation data for this order. The result is stored in
        // jieXinStageEntity, which onSelectJieXinChannel and toPay read.
        try {
            showProgressDialog(R.string.loading);
            JSONObject child = new JSONObject();
            child.put("InstallmentAction", "get_homecredit_limit");
            child.put("order_no", orderNo);
            child.put("seller_id", userEntity.getSeller_id());

            // Uses a literal method name with the fund shares service URL, unlike the other
            // requests, which take both from ApiConstants.
            AsyncHttpUtils.post(child.toString(), "InstallMentMain", ApiConstants.fundSharesServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {

                        @Override
                        public void onResponse(int code, String data, Throwable error) {
                            hideProgressDialog();
                            try {
                                handleHomecreditResponse(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleHomecreditResponse(String an) {
                            PayChannelXiangHuaResponse response = GsonUtils.fromJson3(an, PayChannelXiangHuaResponse.class);
                            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    showToast(response.Message);
                                } else {
                                    showToast(R.string.requesterror);
                                }
                                return;
                            }
                            // On success the data is stored and the list redrawn; on failure
                            // jieXinStageEntity keeps its previous value.
                            channel.jieXinStageEntity = response.Data;
                            payChannelAdapter.notifyDataSetChanged();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取借信分期金额
     */
    private void getInstallmentAmount(final int payment, final int num, final SubmitEntity.WebpayUrlEntity urlEntity) {
        // Asks the server for the channel 28 instalment amount for pay_amount with num terms. The
        // response is checked only for Code "0000", and then the web stage payment screen opens.
        // The urlEntity parameter is the channel's Pay_Url and hides the field of the same name.
        try {
            showProgressDialog(R.string.loading);
            JSONObject child = new JSONObject();
            child.put("InstallmentAction", "get_installment_amount");
            child.put("order_amount", pay_amount);
            child.put("payment_id", payment);
            child.put("installment_num", num);
            child.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.post(child.toString(), "InstallMentMain", ApiConstants.fundSharesServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int code, String data, Throwable error) {
                            hideProgressDialog();
                            try {
                                handleInstallmentAmountResponse(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleInstallmentAmountResponse(String an) {
                            StageAmountResponse response = GsonUtils.fromJson3(an, StageAmountResponse.class);
                            if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                                if (response != null && !TextUtils.isEmpty(response.Message)) {
                                    showToast(response.Message);
                                } else {
                                    showToast(R.string.requesterror);
                                }
                                return;
                            }
                            // The web screen gets the same order extras as a result screen, plus
                            // the channel's payment URL entity when it has one.
                            Intent intent = new Intent(PayActivity.this, WebViewStagePayActivity.class);
                            intent.putExtra("pay_orderId", pay_orderId);
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("ordertype", ordertype);
                            intent.putExtra("pay_amount", pay_amount);
                            if (urlEntity != null) {
                                intent.putExtra("urlEntity", urlEntity);
                            }
                            startActivity(intent);
                            // This screen closes once payment moves to the web screen, so the
                            // outcome is not received through bReceiver here.
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The system back key does not close the screen directly; it opens the same confirmation
     * dialog as the toolbar back view.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Shows PayDialogFragment and acts only when its onCancel fires; nothing here runs when
        // the dialog is closed any other way.
        PayDialogFragment fragment = PayDialogFragment.newInstance();
        fragment.setOnSelectListener(new PayDialogFragment.OnSelectListener() {
            @Override
            public void onCancel() {
                // Shop, VIP and groupon order types go to order management with orderNum 1; other
                // types simply finish.
                if (ordertype == 0 || ordertype == 2
                        || ordertype == 5
                        || ordertype == 6
                        || ordertype == 7) {
                    ActivityStackManager.getInstance().
                            navigateToActivity(PayActivity.this, OrderManagementFragmentActivity.class
                                    , new Intent().putExtra("orderNum", 1));
                } else {
                    finish();
                }
            }
        });
        fragment.show(getSupportFragmentManager(), PayActivity.class.getName());
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back view is wired to this listener.
        if (v.getId() == R.id.actionbar_back) {
            back();
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registerReceiver in onCreate; it must run on every destroy so the receiver
        // does not outlive the activity.
        unregisterReceiver(bReceiver);
        // PayerChain.release is called only when the activity is finishing, so a destroy caused by
        // recreation does not call it.
        if (isFinishing()) PayerChain.release(this);
        super.onDestroy();
    }
}
