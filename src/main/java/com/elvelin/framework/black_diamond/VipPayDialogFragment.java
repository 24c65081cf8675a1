/*
 * Shows a bottom-sheet dialog that pays a set of bills through one of the pay channels returned by
 * the server. onCreate builds a VipPayData from the "amount" and "bills" arguments, or restores it
 * from saved state, and on a fresh start requests the channel list; the response fills
 * VipPayData.channels and redraws the channel rows. Pressing pay turns the checked channel, the
 * entered amount and the bills into a PayParam2, posts a pre-pay request, and hands the returned
 * string to the cashier's Alipay or WeChat launcher. A true value on AppEventHub.tabSwitchEvent
 * opens the success screen and dismisses the dialog, while updateView redraws every view from
 * VipPayData.
 */
package com.elvelin.framework.black_diamond;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.black_diamond.response.BillDetailRes;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.order_new.cashier_v5.CashierV5Activity;
import com.elvelin.framework.order_new.cashier_v5.CashierV5ViewModel;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPayDialogFragment extends AppCompatDialogFragment {
    // 0表示支付金额不可编辑；1表示支付金额可以编辑修改，其中修改支付金额时，默认带出剩余待还金额
    public final boolean PAY_AMOUNT_CHANGABLE = 0 != 0;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.layout)
    View layout;
    @BindView(R.id.modify)
    TextView modify;
    @BindView(R.id.vip_3_should_pay)
    TextView vip_3_should_pay;
    @BindView(R.id.clear)
    View clear;
    @BindView(R.id.reset)
    TextView reset;
    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(R.id.content)
    ViewGroup content;
    @BindView(R.id.pay)
    TextView pay;
    /**
     * Holds all the state the dialog draws from; it is Serializable and saved in
     * onSaveInstanceState, so it survives recreation, which is why onCreate only fetches channels
     * when nothing was restored.
     */
    VipPayData vipPayData;

    /**
     * The amount is kept as a string and normalised in onCreate; bills is passed as an ArrayList
     * so it can be stored in the Bundle as a Serializable.
     */
    public static VipPayDialogFragment newInstance(String amount, ArrayList<BillDetailRes.Bill> bills) {

        Bundle args = new Bundle();
        args.putString("amount", amount);
        args.putSerializable("bills", bills);
        VipPayDialogFragment fragment = new VipPayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化数据
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored state wins over the arguments; only a fresh creation rebuilds the data and
        // requests channels, so a restored dialog keeps its earlier channel list and check marks.
        vipPayData = savedInstanceState == null ? null : (VipPayData) savedInstanceState.getSerializable("vipPayData");
        if (vipPayData == null) {
            // vipPayData data is null, now init it.
            String amount = getArguments().getString("amount");
            try {
                // setScale(2) without a rounding mode throws when digits would be lost, and the
                // empty catch then keeps the raw argument: "12.5" becomes "12.50" but "12.345"
                // stays "12.345"; any parse failure also leaves the string unchanged.
                amount = NumberFormatUtils.parseBigDecimal(amount).setScale(2).toString();
            } catch (Exception e) {
            }

            ArrayList<BillDetailRes.Bill> bills = (ArrayList<BillDetailRes.Bill>) getArguments().getSerializable("bills");
            vipPayData = new VipPayData(amount, bills);

            // The response arrives through a callback and may come before the views are bound;
            // updateNormalChannelsView then returns early on a null content, and updateView draws
            // the stored channels once the view exists.
            initPayChannels();
        }

        // Registered with this fragment as the lifecycle owner and paired with unregister in
        // onDestroy; only the Boolean half of the pair is read.
        AppEventHub.tabSwitchEvent.register(this).observe(this, new Observer<Pair<Integer, Boolean>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Boolean> integerBooleanPair) {
                handlePayResult(integerBooleanPair);
            }

            public void handlePayResult(@Nullable Pair<Integer, Boolean> result) {
                // A null pair, a null Boolean or false is ignored; only an explicit true counts as
                // success, and the success screen gets the amount the user entered, not the
                // original bill total.
                if (result != null && result.second != null && result.second) {
                    // 跳转到支付成功
                    PaySuccessActivity.show(getContext(), vipPayData.actualPayAmount);
                    // 支付成功关闭
                    dismiss();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        AppEventHub.tabSwitchEvent.unregister(this);
        super.onDestroy();
    }

    /**
     * Requests the seller's pay channels; a failed request, an unparsable body or a missing Data
     * field leaves the channel list null, so no rows are drawn and pay reports that no method is
     * chosen.
     */
    private void initPayChannels() {
        try {
            JSONObject root = new JSONObject();
            root.put("orderAction", "GetPayChannel");
            root.put("seller_id", UserSessionHelper.getUser().getSeller_id());

            AsyncHttpUtils.postXml(
                    root.toString(),
                    "OrderInterface",
                    ApiConstants.getServerUrl() + "/YnhBlackCardService.asmx",
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int status, String content, Throwable e) {
                            try {
                                parseResponse(content);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        private void parseResponse(String content) {
                            PayChannelResponse payChannelResponse = GsonUtils.fromJson3(content, PayChannelResponse.class);
                            if (payChannelResponse == null || payChannelResponse.Data == null) {
                                return;
                            }
                            // 获取数据后更新UI
                            update(createChannelsData(payChannelResponse.Data));
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the channels before redrawing so later row clicks, pay and updateView all work from
     * the same object; does nothing once vipPayData is null.
     */
    private void update(CashierV5ViewModel.NormalChannels channelsData) {
        if (vipPayData != null) {
            // 更新数据
            vipPayData.channels = channelsData;
            // 更新UI，这里仅更新普通支付渠道
            updateNormalChannelsView(channelsData);
        }
    }

    private void updateNormalChannelsView(CashierV5ViewModel.NormalChannels channels) {
        if (content == null) {
            return;
        }
        // Rows are rebuilt from scratch on every call, so the indicators always reflect the
        // current check flags.
        content.removeAllViews();
        if (channels == null || channels.normalChannels == null) {
            return;
        }
        for (final CashierV5ViewModel.NormalChannel channel : channels.normalChannels) {
            View channelItemView = getLayoutInflater().inflate(R.layout.item_cashier_pay_channel, content, false);
            updateNormalChannelView(channelItemView, channel);
            content.addView(channelItemView);
        }
    }

    private void updateNormalChannelView(View channelItemView, final CashierV5ViewModel.NormalChannel channel) {
        ImageView img = channelItemView.findViewById(R.id.img);
        TextView name = channelItemView.findViewById(R.id.name);
        TextView info = channelItemView.findViewById(android.support.v4.R.id.info);
        ImageView indicator = channelItemView.findViewById(R.id.indicator);
        img.setImageResource(channel.img);
        name.setText(channel.name);
        info.setText(channel.info);
        info.setVisibility(StringUtils.isEmpty(channel.info) ? View.GONE : View.VISIBLE);
        indicator.setImageResource(channel.check ? R.drawable.closehuabeiz : R.drawable.closehuabei10);
        channelItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row checks it, unchecks every other row and redraws them all.
                checkExtraPayChannel(channel.id);
            }
        });
    }

    /**
     * Single selection: after the loop only channels whose id equals channelId are checked, and
     * none are if no id matches; update then stores the same object back and redraws.
     */
    public void checkExtraPayChannel(int channelId) {
        CashierV5ViewModel.NormalChannels checkingChannelData = vipPayData != null ? vipPayData.channels : null;
        if (checkingChannelData == null || checkingChannelData.normalChannels == null) {
            return;
        }
        for (CashierV5ViewModel.NormalChannel c : checkingChannelData.normalChannels) {
            c.check = c.id == channelId;
        }
        update(checkingChannelData);
    }

    private CashierV5ViewModel.NormalChannels createExampleChannelsData() {
        List<CashierV5ViewModel.NormalChannel> normalChannels = new ArrayList<>();
        normalChannels.add(new CashierV5ViewModel.NormalChannel(9, 0, "微信", null, false));
        normalChannels.add(new CashierV5ViewModel.NormalChannel(7, 0, "支付宝", null, false));
        return new CashierV5ViewModel.NormalChannels(normalChannels);
    }

    /**
     * Keeps only payment ids 7 and 9, built as the Alipay and WeChat rows in server order, and
     * drops any other id. A row starts checked when default_pay_type equals its id as a string:
     * "9" checks WeChat. If it matches neither, nothing is checked until the user taps a row.
     */
    private CashierV5ViewModel.NormalChannels createChannelsData(PayChannelResponse.PayChannelData payChannelResponse) {
        List<CashierV5ViewModel.NormalChannel> normalChannels = new ArrayList<>();
        String default_pay_type = payChannelResponse.default_pay_type;
        for (PayChannelResponse.PayChannelEntity payChannel : payChannelResponse.PayChannels) {
            if (7 == payChannel.payment_id) {
                normalChannels.add(new CashierV5ViewModel.NormalChannel(7, R.drawable.yng_pay_zfb, "支付宝", payChannel.notice, "7".equals(default_pay_type)));
            } else if (9 == payChannel.payment_id) {
                normalChannels.add(new CashierV5ViewModel.NormalChannel(9, R.drawable.yng_pay_wechatpay, "微信", payChannel.notice, "9".equals(default_pay_type)));
            }
        }
        return new CashierV5ViewModel.NormalChannels(normalChannels);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume because the dialog window exists by then; widening to MATCH_PARENT lets
        // the sheet span the screen width.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole data object, including the loading and editable flags, so a recreated
        // dialog keeps the entered amount, edit mode and fetched channels.
        outState.putSerializable("vipPayData", vipPayData);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_vip_pay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // A transparent window background plus a white drawable rounded only at the top gives the
        // sheet its shape; the radius is 13dp converted to pixels.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        PaintDrawable backgroundDrawable = new PaintDrawable(Color.WHITE);
        int radiusDp = AppUtils2.dpToPx(getContext(), 13.0F);
        // 左上角和右上角圆角
        backgroundDrawable.setCornerRadii(new float[]{radiusDp, radiusDp, radiusDp, radiusDp, 0, 0, 0, 0});
        getView().setBackground(backgroundDrawable);

        if (!PAY_AMOUNT_CHANGABLE) {
            layout.setVisibility(View.GONE);
            modify.setVisibility(View.GONE);
        }
        // Needs the views bound above; it fills the amount field and draws any channels that were
        // already fetched.
        updateView();
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.pay)
    public void pay() {
        if (vipPayData == null) {
            return;
        }
        // Taps are ignored while a pre-pay request is in flight, so each tap starts at most one
        // request at a time.
        if (vipPayData.loading) {
            return;
        }
        PayParam2 payParam = vipPayData.getPayParam();
        if (payParam.channel == null) {
            ToastUtil.showToast("没选择支付方式");
            return;
        }
        // Zero or negative amounts return without a toast; the info line in updateView flags only
        // negative or non-numeric input, so 0.00 passes there but is stopped here.
        if (!payParam.isAmountPositive()) {
            return;
        }
        // Any other channel id falls through with no request; createChannelsData builds rows only
        // for 7 and 9.
        if (7 == payParam.channel.id) {
            alipay(payParam);
        } else if (9 == payParam.channel.id) {
            wechatPay(payParam);
        }
    }

    /**
     * Both payment paths share prePay and differ only in which cashier method receives the
     * server's pre-pay string.
     */
    private void alipay(PayParam2 payParam) {
        prePay(payParam, new Callback() {
            @Override
            public void onPrePayData(String prePayData) {
                CashierV5Activity.transferDataAndInvokeAliPay(getActivity(), prePayData);
            }
        });
    }

    private void wechatPay(final PayParam2 payParam) {
        prePay(payParam, new Callback() {
            @Override
            public void onPrePayData(String prePayData) {
                CashierV5Activity.transferDataAndInvokeWXPay(getContext(), prePayData);
            }
        });
    }

    /**
     * The loading flag and the button tint change together, so the button shows the loading tint
     * while a request is out.
     */
    private void setLoading(boolean loading) {
        vipPayData.loading = loading;
        updatePayButtonView();
    }

    private void updatePayButtonView() {
        // SRC mode replaces the background's colour with the tint, using one colour while loading
        // and another otherwise.
        pay.getBackground().setColorFilter(vipPayData.loading ? 0xffb6bdcc : 0xff2978cc, PorterDuff.Mode.SRC);
    }

    /**
     * Sets loading before building the request; the response handler clears it first, whatever the
     * outcome.
     */
    private void prePay(PayParam2 payParam, final Callback callback) {
        setLoading(true);
        try {
            JSONObject root = new JSONObject();
            root.put("orderAction", "payorder_info");
            root.put("seller_id", UserSessionHelper.getUser().getSeller_id());
            JSONArray orders = new JSONArray();
            // Each bill contributes its billid, orderid and ordertype to the "staystill" array;
            // the amount goes as the BigDecimal's string and payment_id as the checked channel id.
            for (BillDetailRes.Bill b : payParam.bills) {
                JSONObject order = new JSONObject();
                order.put("billid", b.billid);
                order.put("orderid", b.orderid);
                order.put("ordertype", b.ordertype);
                orders.put(order);
            }
            root.put("staystill", orders);
            String amount = payParam.payAmount.toString();
            root.put("amount", amount);
            root.put("payment_id", payParam.channel.id);
            AsyncHttpUtils.postXml(
                    root.toString(),
                    "OrderInterface",
                    ApiConstants.getServerUrl() + "/YnhBlackCardService.asmx",
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int status, String content, Throwable e) {
                            // Cleared before parsing, so the button works again even when the body
                            // is empty or fails to parse.
                            setLoading(false);
                            try {
                                parseResponse(content);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        private void parseResponse(String content) {
                            StringResponse response = GsonUtils.fromJson3(content, StringResponse.class);
                            // A null parse result gives the generic request-error toast, a failed
                            // response shows the server's Message, and only success passes Data on
                            // to the payment launcher.
                            if (response == null) {
                                ToastUtil.showToastRes(R.string.requesterror);
                            } else if (!response.isSuccess()) {
                                ToastUtil.showToast(response.Message);
                            } else {
                                callback.onPrePayData(response.Data);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.modify)
    public void modify() {
        if (vipPayData != null) {
            // Puts the amount field into edit mode; updateView then enables it, focuses it and
            // moves the cursor to the end.
            vipPayData.editable = true;
            updateView();
        }
    }

    @OnClick(R.id.clear)
    public void clear() {
        if (vipPayData != null) {
            // Empties the entered amount; an empty string fails BigDecimal parsing, so the info
            // line shows and reset becomes visible.
            vipPayData.actualPayAmount = "";
            updateView();
        }
    }

    @OnClick(R.id.reset)
    public void reset() {
        if (vipPayData != null) {
            // Restores the original amount and leaves edit mode, which hides clear and, whenever
            // the amount parses, hides reset as well.
            vipPayData.actualPayAmount = vipPayData.amount;
            vipPayData.editable = false;
            updateView();
        }
    }

    @OnTextChanged(R.id.amount)
    public void onAmountChanged() {
        if (vipPayData != null) {
            vipPayData.actualPayAmount = amount.getText().toString().trim();
            // Passes false so the EditText is not rewritten from inside its own text-change
            // callback, which would call this method again.
            updateView(false);
        }
    }

    private void updateView() {
        updateView(true);
    }

    /**
     * Redraws everything from vipPayData; with updateAmountView false, the field's text and
     * enabled state are left as they are.
     */
    private void updateView(boolean updateAmountView) {
        if (vipPayData != null) {
            if (updateAmountView) {
                amount.setText(vipPayData.actualPayAmount);
                if (vipPayData.editable) {
                    amount.setEnabled(true);
                    amount.requestFocus();
                    amount.setSelection(amount.getText().toString().length());
                } else {
                    amount.setEnabled(false);
                }
            }
            vip_3_should_pay.setText(vipPayData.amount);
            // modify is set INVISIBLE on every redraw, so it never shows once updateView has run.
            modify.setVisibility(View.INVISIBLE);
            clear.setVisibility(TextUtils.isEmpty(vipPayData.actualPayAmount) || !vipPayData.editable ? View.GONE : View.VISIBLE);
            // Shown whenever the entered amount differs under BigDecimal.equals, which also
            // compares scale: "12.5" against "12.50" counts as different.
            reset.setVisibility(vipPayData.isActualPayAmountEqualsLeftAmount() ? View.GONE : View.VISIBLE);
            // The message (a partial repayment amount must not be below 0.00) appears only when
            // the entered amount is negative or not a number.
            info.setVisibility(!vipPayData.isActualPayAmountValid() ? View.VISIBLE : View.GONE);
            info.setText("部分还款金额不能小于0.00元");

            // Channel rows are redrawn here too, so channels fetched before the views existed
            // appear once the view is created.
            if (vipPayData.channels != null) {
                updateNormalChannelsView(vipPayData.channels);
            }
        }

    }

    /**
     * Receives the Data string of a successful pre-pay response.
     */
    public interface Callback {
        void onPrePayData(String payData);
    }

    /**
     * Both amounts are strings: amount is the normalised original total, and actualPayAmount is
     * what the user entered and what pay sends. channels, loading and editable are UI state
     * serialised with the rest.
     */
    public static class VipPayData implements Serializable {
        String amount;
        List<BillDetailRes.Bill> bills;
        public String actualPayAmount;
        CashierV5ViewModel.NormalChannels channels;
        public boolean loading;
        public boolean editable;

        public VipPayData(String amount, List<BillDetailRes.Bill> bills) {
            this.amount = amount;
            this.bills = bills;
            this.actualPayAmount = amount;
        }

        /**
         * Uses equals rather than compareTo, so scale matters; any parse failure, such as empty
         * input, returns false.
         */
        public boolean isActualPayAmountEqualsLeftAmount() {
            try {
                BigDecimal actualPayAmountBigDecimal = new BigDecimal(actualPayAmount);
                BigDecimal leftAmountBigDecimal = new BigDecimal(amount);
                return actualPayAmountBigDecimal.equals(leftAmountBigDecimal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        public boolean isActualPayAmountValid() {
            try {
                // The bound is zero inclusive: "0" gives true, while "-1" and "abc" give false.
                BigDecimal leftAmountBigDecimal = NumberFormatUtils.parseBigDecimal("0.00");
                BigDecimal actualPayAmountBigDecimal = new BigDecimal(actualPayAmount);
                return leftAmountBigDecimal.compareTo(actualPayAmountBigDecimal) <= 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Returns the first checked channel in list order, or null when none is checked or the
         * channels have not arrived.
         */
        public CashierV5ViewModel.NormalChannel getCheckedChannel() {
            if (channels != null && channels.normalChannels != null) {
                for (CashierV5ViewModel.NormalChannel normalChannel : channels.normalChannels) {
                    if (normalChannel.check) {
                        return normalChannel;
                    }
                }
            }
            return null;
        }

        /**
         * Builds the snapshot at tap time from the current check state and entered amount; bills
         * is the list from the arguments.
         */
        public PayParam2 getPayParam() {
            return new PayParam2(getCheckedChannel(), NumberFormatUtils.parseBigDecimal(actualPayAmount), bills);
        }
    }

    public static class PayParam2 {
        CashierV5ViewModel.NormalChannel channel;
        BigDecimal payAmount;
        List<BillDetailRes.Bill> bills;

        public PayParam2(CashierV5ViewModel.NormalChannel channel, BigDecimal payAmount, List<BillDetailRes.Bill> bills) {
            this.channel = channel;
            this.payAmount = payAmount;
            this.bills = bills;
        }

        /**
         * Strictly greater than zero, so 0.00 is rejected; payAmount must not be null.
         */
        public boolean isAmountPositive() {
            return payAmount.compareTo(BigDecimal.ZERO) > 0;
        }
    }
}
