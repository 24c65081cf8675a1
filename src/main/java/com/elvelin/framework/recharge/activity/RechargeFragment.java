/*
 * Lets the user pick a phone top-up amount from eight fixed radio buttons and submit it. A
 * broadcast carries the phone number and carrier style. When both are present, getUpdateTaskInfo
 * asks the server for the seller's options. Each returned entry that matches a button's text
 * enables that button, tags it with its RechargeEntity and appends the real price. The
 * checked-change listener from radioButtonAmount copies the tagged entity into the fragment's
 * amount fields and summary views. The submit click sends those fields to getUpdateTaskCheck, and
 * on success RechargeSubmitActivity is started with them as extras.
 */
package com.elvelin.framework.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvelin.framework.adapter.MainPagerAdapter;
import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.entity.RechargeEntity;
import com.elvelin.framework.recharge.response.RechargeResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.elvelin.framework.widget.UnScrollViewPager;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值话费流量主页面
 */
public class RechargeFragment extends SuperFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, UnScrollViewPager.OnViewPagerTouchListener {

    /**
     * 公共
     */
    private int screenHeight, screenWidth;

    private MainPagerAdapter adapter;
    private RelativeLayout mPager_parent;
    /**
     * 计时器
     */
    private CountDownTimer timer;
    private LinearLayout linearradionbut, lineat_remork, linera_sumit;
    private TextView recharge_sm, recharge_private, recharge_gold, recharge_sumit, recharge_realamount;
    /**
     * Phone and phoneStyle are written only by the broadcast receiver. They are sent as mobile and
     * carrier in the config request and forwarded as the phone and style extras.
     */
    private String Phone, phoneStyle, product_Id;
    /**
     * Copied from the checked button's RechargeEntity in the checked-change listener, then passed
     * on as string extras when the check request succeeds.
     */
    private double real_amount, max_virtual_amount, goldDouble;
    private FlowRadioGroup flowRadioGroup;
    private UserEntity userEntity;
    int beforeLen = 0, afterLen = 0;
    /**
     * total_amount of the checked option. Zero means nothing usable has been chosen since the last
     * reset, so the submit click shows a toast instead of sending a request. The receiver sets it
     * back to 0 whenever the buttons are rebuilt.
     */
    private double amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_flow_activity, null);
        // initView must run first: initEvent attaches the click listener to recharge_sumit, which
        // initView looks up.
        initView(view);
        initEvent();
        //动态注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_RECHARGE_FLOW");
        filter.addAction("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_REFRESH");
        // Because a broadcast permission is given, only senders holding
        // BroadcastActions.appBroadcastPermission reach this receiver. It is registered on the
        // host activity, so onDestroy must unregister it there.
        getActivity().registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        // Read once when the view is built; both requests take seller_id from this object.
        userEntity = UserSessionHelper.getUser();
        //liear布局
        linearradionbut = ((LinearLayout) view.findViewById(R.id.linearradionbut));
        linera_sumit = ((LinearLayout) view.findViewById(R.id.linera_sumit));
        //流量充值parent
        flowRadioGroup = (FlowRadioGroup) view.findViewById(R.id.flowRadioGroup);
        // Disabling the group does not disable its children, so each button's enabled state is set
        // on its own in addRadioButton and in the config response.
        flowRadioGroup.setEnabled(false);
        flowRadioGroup.setFocusable(false);
        //确认充值
        recharge_sumit = ((TextView) view.findViewById(R.id.recharge_sumit));
        // The submit area starts gray and disabled; the receiver recolors it and enables
        // recharge_sumit once a phone number and carrier arrive.
        linera_sumit.setBackgroundResource(R.color.goldticket_gray);//默认颜色
        linera_sumit.setEnabled(false);
        //实际充值金额
        recharge_realamount = ((TextView) view.findViewById(R.id.recharge_realamount));
        recharge_realamount.setTextColor(getResources().getColor(R.color.goldticket_gray));//默认颜色
        //温馨提示
        recharge_sm = ((TextView) view.findViewById(R.id.recharge_sm));
        //获得虚充送货款
        recharge_private = ((TextView) view.findViewById(R.id.recharge_private));
        //返利金
        recharge_gold = ((TextView) view.findViewById(R.id.recharge_gold));
        lineat_remork = (LinearLayout) view.findViewById(R.id.lineat_remork);
        // Builds the eight placeholder buttons, all disabled, before any server data exists.
        addRadioButton();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Only the submit text view registers this fragment as its click listener here.
        recharge_sumit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.option_text://充值记录
                startActivity(new Intent(getActivity(), RechargeRecordActivity.class));
                break;
            case R.id.recharge_sumit://提交充值
                // Because amount is set only from a tagged, enabled option, zero means the user
                // has not picked a priced amount for the current phone.
                if (amount == 0) {
                    showToast(R.string.recharge_toast);
                } else {
                    // The dialog is hidden inside the check request's response handler, on success
                    // and on failure alike.
                    showProgressDialog(R.string.loading);
                    getUpdateTaskCheck(Phone);
                }
                break;
        }
    }

    /**
     * 加载充值列表数据
     */
    private void getUpdateTaskInfo() {
        try {
            // Builds the config request as JSON: the action name, seller id, mobile number and
            // carrier. AsyncHttpUtils.postXml then posts it to the recharge service method and URL
            // from ApiConstants.
            JSONObject requestObject = new JSONObject();
            requestObject.put("UyouRechargeAction", "get_uyourecharge_config");
            requestObject.put("seller_id", userEntity.getSeller_id());
            requestObject.put("mobile", Phone);
            requestObject.put("carrier", phoneStyle);
            AsyncHttpUtils.postXml(requestObject.toString(), ApiConstants.uyouRechargeMainMethod, ApiConstants.uyouRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String data, Throwable error) {
                    try {
                        // Any exception raised while applying the response is printed and dropped,
                        // so the buttons keep whatever state they had reached.
                        handleResponse(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String data) {
                    // Closes the progress dialog that the receiver opened before calling this
                    // request.
                    hideProgressDialog();
                    // A null body is treated as a network failure.
                    if (data == null) {// 网络
                        showToast(R.string.dataerr);
                    } else {
                        RechargeResponse rechargeResponse = GsonUtils.fromJsonResponse(data, RechargeResponse.class);
                        if (rechargeResponse != null) {
                            // With an empty Data list no button is enabled and radioButtonAmount
                            // is not called, so no checked-change listener is installed.
                            if (rechargeResponse.Data.size() != 0) {
                                for (int i = 0; i < rechargeResponse.Data.size(); i++) {//不同的价值
                                    for (int j = 0; j < flowRadioGroup.getChildCount(); j++) {//遍历的购买价值
                                        // The entry's total_amount, formatted with zero decimal
                                        // places and followed by the bountytask_part_yuan string,
                                        // must equal a button's whole text to match. The button
                                        // labels in addRadioButton therefore have to use the same
                                        // format.
                                        String price = AppUtils.formatDecimal(rechargeResponse.Data.get(i).total_amount + "", 0) + getString(R.string.bountytask_part_yuan);//商家可提供价格
                                        String RadioButPrice;
                                        RadioButton radioButton = (RadioButton) flowRadioGroup.getChildAt(j);//购买价格
                                        RadioButPrice = radioButton.getText().toString();
                                        // Once a button's text has been extended with the second
                                        // line, it no longer equals any price string. Each button
                                        // can therefore take at most one entry until the buttons
                                        // are rebuilt.
                                        if (price.equals(RadioButPrice)) {
                                            radioButton.setEnabled(true);
                                            radioButton.setTag(rechargeResponse.Data.get(i));
                                            // The appended second line is a newline, the
                                            // rechargeflow_sj label, real_amount formatted to two
                                            // decimals, and the yuan suffix.
                                            RadioButPrice += "\n" + getString(R.string.rechargeflow_sj) + AppUtils.formatDecimal(rechargeResponse.Data.get(i).real_amount + "", 2) + getString(R.string.bountytask_part_yuan);
                                            int first = price.length();
                                            int end = RadioButPrice.length();
                                            SpannableString spannableString = new SpannableString(RadioButPrice);
                                            // The split point is 3 when the price line is 3
                                            // characters long and 4 otherwise. A 3-character price
                                            // line gets style1 and black_custom4, and the rest,
                                            // including the newline, gets style2 and gray_custom.
                                            // A 5-character price line would still split at 4, so
                                            // its last character would take the second-line style.
                                            if (first == 3) {
                                                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            } else {
                                                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            // Replaces the plain label with the styled one.
                                            // getText().toString() later drops these spans, which
                                            // lets TextColors rebuild them from the plain text.
                                            radioButton.setText(spannableString);
                                        }
                                    }
                                }
                                // Installed only after every matching button is tagged. A later
                                // call replaces the earlier listener rather than adding a second
                                // one.
                                radioButtonAmount(rechargeResponse.Data);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否可以充值
     */
    private void getUpdateTaskCheck(String phone) {
        try {
            // The check request sends the seller id, the phone passed in (the caller passes Phone)
            // and the chosen amount as a double.
            JSONObject requestObject = new JSONObject();
            requestObject.put("UyouRechargeAction", "get_checknumrecharge");
            requestObject.put("seller_id", userEntity.getSeller_id());
            requestObject.put("mobilephone", phone);
            requestObject.put("amount", amount);
            AsyncHttpUtils.postXml(requestObject.toString(), ApiConstants.uyouRechargeMainMethod, ApiConstants.uyouRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String data, Throwable error) {
                    try {
                        handleResponse(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String data) {
                    // Closes the dialog shown by onClick before any outcome is handled.
                    hideProgressDialog();
                    if (data == null) {// 网络
                        showToast(R.string.dataerr);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // getString throws JSONException when Code is missing; the catch below
                            // then prints it and nothing is opened.
                            String code = jsonObject.getString("Code");
                            // The value is discarded, but the read still requires a Message key:
                            // without one, a JSONException skips the rest of the handler.
                            jsonObject.getString("Message");
                            // Only the code "0000" proceeds; any other code shows
                            // recharge_style_toast.
                            if (code.equals("0000")) {
                                // Data holds a JSON object that is parsed separately; its
                                // productId becomes the product_Id extra.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("Data"));
                                Intent intent = new Intent(getActivity(), RechargeSubmitActivity.class);
                                intent.putExtra("phone", Phone);
                                intent.putExtra("style", phoneStyle);
                                // Numbers go out as strings via concatenation, so an amount of
                                // 50.0 is sent as "50.0". The receiving activity has to parse them
                                // back.
                                intent.putExtra("amount", amount + "");
                                intent.putExtra("real_amount", real_amount + "");
                                intent.putExtra("product_Id", jsonObject1.getString("productId"));
                                intent.putExtra("max_virtual_amount", max_virtual_amount + "");
                                intent.putExtra("goldDouble", goldDouble + "");
                                startActivity(intent);
                            } else {
                                showToast(R.string.recharge_style_toast);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加内容显示radioButton
     */
    private void addRadioButton() {
        // These eight resource labels are the only amounts offered. Each must match the
        // server-formatted price text exactly to be enabled.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.recharge1));
        list.add(getString(R.string.recharge2));
        list.add(getString(R.string.recharge3));
        list.add(getString(R.string.recharge4));
        list.add(getString(R.string.recharge5));
        list.add(getString(R.string.recharge6));
        list.add(getString(R.string.recharge7));
        list.add(getString(R.string.recharge8));
        for (int i = 0; i < list.size(); i++) {
            // Inflated without a parent, so the layout params are supplied at addView below.
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.recharge_flow_radiobut, null);
            // Width and margins are given in dp and multiplied by AppUtils.getScreenDensity().
            // With a factor of 2.0, the width becomes 200 px and each margin 20 px.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (100 * AppUtils.getScreenDensity()), RadioGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (10 * AppUtils.getScreenDensity()), (int) (10 * AppUtils.getScreenDensity()), (int) (10 * AppUtils.getScreenDensity()), (int) (10 * AppUtils.getScreenDensity()));
            // Ids run from 1 to 8 in insertion order, so the listener can find a button with
            // getChildAt(checkedId - 1). Rebuilding after removeAllViews reuses the same ids.
            radioButton.setId(i + 1);
            radioButton.setTextColor(getResources().getColor(R.color.gray_custom));
            // A plain setTextSize value is in sp, so the labels scale with the user's font size.
            radioButton.setTextSize(18);
            radioButton.setText(list.get(i).toString());
            // Buttons stay disabled until a config response matches their text.
            radioButton.setEnabled(false);
            flowRadioGroup.addView(radioButton, params);
        }
    }


    /**
     * Installs the checked-change listener that turns a selection into fragment state and the
     * summary text. The list parameter is captured but not read; each button's data comes from its
     * tag.
     */
    private void radioButtonAmount(final List<RechargeEntity> list) {
        flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //判断当某一个选项卡选中的时候，获取它的引用
                RadioButton radioButton = (RadioButton) group.getChildAt(checkedId - 1);
                // getChildAt returns null for an out-of-range index, such as -2 when the group is
                // cleared and reports -1. Buttons without a RechargeEntity tag are ignored, so
                // untagged buttons change no state.
                if (radioButton != null && radioButton.getTag() != null && radioButton.getTag() instanceof RechargeEntity) {
                    RechargeEntity bean = (RechargeEntity) radioButton.getTag();
                    // These fields are what the submit click and the check request's success path
                    // read, so each selection overwrites all of them together.
                    max_virtual_amount = bean.max_virtual_amount;//虚充送货款
                    amount = bean.total_amount;
                    recharge_realamount.setText("¥" + AppUtils.formatDecimal(bean.real_amount + "", 2));//实际金额
                    real_amount = bean.real_amount;
                    recharge_sm.setText(bean.text_value);
                    goldDouble = bean.max_goldstamp_amount;
                    recharge_private.setText(bean.virtual_txt);
                    recharge_gold.setText(bean.goldstamp_txt);
                    // The + "" concatenation turns a null virtual_txt into the string "null",
                    // which counts as non-empty and shows the view; only an empty string hides it.
                    // The goldstamp_txt check below behaves the same way.
                    if (!TextUtils.isEmpty(bean.virtual_txt + "")) {
                        recharge_private.setVisibility(View.VISIBLE);
                    } else {
                        recharge_private.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(bean.goldstamp_txt + "")) {
                        recharge_gold.setVisibility(View.VISIBLE);
                    } else {
                        recharge_gold.setVisibility(View.GONE);
                    }
                    // text_value is tested directly, so both null and empty hide the notice.
                    if (!TextUtils.isEmpty(bean.text_value)) {
                        recharge_sm.setVisibility(View.VISIBLE);
                    } else {
                        recharge_sm.setVisibility(View.GONE);
                    }
                    lineat_remork.setVisibility(View.VISIBLE);
                    // Restyles every button so the newly checked one takes the order_label color.
                    TextColors();
                }
            }
        });
    }

    /**
     * 动态改变数值金额字体颜色
     */
    public void TextColors() {
        // Rebuilds the spans of every button from its plain text, picking colors by checked and
        // enabled state. A button that is checked but disabled matches none of the three branches
        // and gets its text back without spans.
        for (int i = 0; i < flowRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) flowRadioGroup.getChildAt(i);
            String text = radioButton.getText().toString();
            // An untouched placeholder has no newline, so s[0] is the whole text and end equals
            // first.
            String s[] = text.split("\n");
            int first = s[0].length();
            int end = text.length();
            SpannableString spannableString = new SpannableString(text);
            // Checked and enabled: both parts use order_label, while the 3-or-4 split keeps the
            // two text styles.
            if (radioButton.isChecked() && radioButton.isEnabled()) {
                if (first == 3) {
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (!radioButton.isChecked() && radioButton.isEnabled()) {
                if (first == 3) {
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (!radioButton.isChecked() && !radioButton.isEnabled()) {
                if (first == 3) {
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Each button's label is replaced on every pass, so this method must run after any
            // change to the checked state.
            radioButton.setText(spannableString);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null) {
                return;
            }
            // This action uses the phone and phone_style extras. When both are non-empty it
            // enables submit and fetches the options; otherwise it rebuilds the buttons and clears
            // the selection.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_RECHARGE_FLOW")) {
                Phone = intent.getStringExtra("phone");
                phoneStyle = intent.getStringExtra("phone_style");
                // This branch does not rebuild the buttons first. A button already extended by an
                // earlier response keeps its text and tag, and cannot match a new entry.
                if (!TextUtils.isEmpty(Phone) && !TextUtils.isEmpty(phoneStyle)) {
                    recharge_sumit.setFocusable(true);
                    recharge_sumit.setEnabled(true);
                    linera_sumit.setBackgroundResource(R.color.order_label);
                    recharge_realamount.setTextColor(getResources().getColor(R.color.order_label));
                    showProgressDialog(R.string.loading);
                    getUpdateTaskInfo();
                } else {
                    // Removing and re-adding the buttons drops their tags, spans and checked
                    // state. The amounts below are then zeroed so submit is refused.
                    flowRadioGroup.removeAllViews();
                    addRadioButton();
                    amount = 0;
                    real_amount = 0;
                    recharge_realamount.setText("¥0.00");//实际金额
                    recharge_sm.setVisibility(View.GONE);
                    recharge_private.setVisibility(View.GONE);
                    recharge_gold.setVisibility(View.GONE);
                    recharge_sumit.setFocusable(false);
                    recharge_sumit.setEnabled(false);
                    // The reset uses gray_custom rather than the goldticket_gray set in initView.
                    linera_sumit.setBackgroundResource(R.color.gray_custom);
                    recharge_realamount.setTextColor(getResources().getColor(R.color.gray_custom));
                }

            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_REFRESH")) {
                // Refresh always rebuilds the buttons and zeroes the amounts first. It then
                // fetches new options only when both extras are non-empty, and otherwise leaves
                // the submit controls as they were.
                flowRadioGroup.removeAllViews();
                addRadioButton();
                amount = 0;
                real_amount = 0;
                Phone = intent.getStringExtra("phone");
                phoneStyle = intent.getStringExtra("phone_style");
                if (!TextUtils.isEmpty(Phone) && !TextUtils.isEmpty(phoneStyle)) {
                    recharge_sumit.setFocusable(true);
                    recharge_sumit.setEnabled(true);
                    linera_sumit.setBackgroundResource(R.color.order_label);
                    recharge_realamount.setTextColor(getResources().getColor(R.color.order_label));
                    showProgressDialog(R.string.loading);
                    getUpdateTaskInfo();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        //解注册广播
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that exception is printed and ignored.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass call runs after unregistering, whether or not unregistering threw.
        super.onDestroy();
    }

    /**
     * These ViewPager callbacks are required by the implemented listener interface and have no
     * effect here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The touch callback from UnScrollViewPager is likewise empty.
     */
    @Override
    public void onTouch(boolean isTouch) {

    }
}
