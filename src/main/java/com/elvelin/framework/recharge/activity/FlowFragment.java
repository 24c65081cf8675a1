/*
 * Lets the user choose a recharge package for a phone number and pass it on to the submit screen.
 * A broadcast carries the phone number and its type. When both are present, the fragment posts a
 * package-list request and builds one radio button per returned package. It tags each button with
 * its package by matching text, then installs a checked listener that copies the chosen package
 * into fields. The submit button reads those fields and either opens FlowSubmitActivity or shows a
 * popup with the package's refusal reason. Until a phone number arrives, nine disabled placeholder
 * buttons and a gray, disabled submit area are shown.
 */
package com.elvelin.framework.recharge.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperFragment;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.entity.FlowEntity;
import com.elvelin.framework.recharge.response.FlowResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.widget.FlowRadioGroup;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FlowFragment extends SuperFragment implements View.OnClickListener {
    /**
     * Logged-in user, read once in initView; its seller id goes into every package-list request.
     */
    private UserEntity userEntity;
    private LinearLayout linearradionbut, linera_sumit;
    private FlowRadioGroup flowRadioGroup;
    private TextView recharge_sumit, recharge_realamount, recharge_sm, recharge_private, recharge_gold;
    /**
     * Selection state filled by the checked listener: amount is the package size and doubles as
     * the selection flag, since 0 makes the submit click show a toast; real_amount is the price,
     * max_virtual_amount and goldDouble the two offsets. All four reach FlowSubmitActivity as
     * strings.
     */
    private double amount, max_virtual_amount, goldDouble, real_amount;
    /**
     * Copied from the selected package; getCheck opens the submit screen only when it is 1, and
     * any other value shows the popup with notSumit_text. It is reset to 0 each time a new package
     * list arrives.
     */
    private int enabel;
    /**
     * Phone and phoneStyle come from the ACTION_RECHARGE_FLOW broadcast; notSumit_text,
     * package_unit and productId come from the selected package, and productId is cleared when a
     * new list arrives.
     */
    private String Phone, notSumit_text, phoneStyle, package_unit,productId;
    private LinearLayout lineat_remork;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_flow_activity, null);
        initView(view);
        initEvent();
        // Both actions are registered, but onReceive acts only on ACTION_RECHARGE_FLOW;
        // FlowPopupWindow's back button sends one or the other.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_RECHARGE_FLOW");
        filter.addAction("com.selberix.b2bapp.ACTION_RECHARGE_FLOW_REFRESH");
        // From Android 13 the receiver is registered as not exported, so only this app's own
        // broadcasts reach it; on older versions senders must hold the app broadcast permission
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.getActivity().registerReceiver(receiver, filter, BroadcastActions.appBroadcastPermission, null);
        }
        return view;
    }

    /**
     * Finds the views and puts the screen in its idle state: the button group and submit area are
     * disabled and grayed until a phone number arrives, then the nine placeholder buttons are
     * built.
     */
    private void initView(View v) {
        userEntity = UserSessionHelper.getUser();
        linearradionbut = (LinearLayout) v.findViewById(R.id.linearradionbut);
        linera_sumit = (LinearLayout) v.findViewById(R.id.linera_sumit);
        flowRadioGroup = (FlowRadioGroup) v.findViewById(R.id.flowRadioGroup);
        flowRadioGroup.setEnabled(false);
        flowRadioGroup.setFocusable(false);

        recharge_sumit = (TextView) v.findViewById(R.id.recharge_sumit);
        linera_sumit.setBackgroundResource(R.color.goldticket_gray);
        linera_sumit.setEnabled(false);

        recharge_realamount = (TextView) v.findViewById(R.id.recharge_realamount);
        recharge_realamount.setTextColor(getResources().getColor(R.color.goldticket_gray));
        recharge_sm = (TextView) v.findViewById(R.id.recharge_sm);
        recharge_private = (TextView) v.findViewById(R.id.recharge_private);
        recharge_gold = (TextView) v.findViewById(R.id.recharge_gold);
        lineat_remork = (LinearLayout) v.findViewById(R.id.lineat_remork);
        addRadioButtonfirst();
    }

    /**
     * Fills the group with nine disabled placeholder buttons from string resources; the receiver
     * calls it again to return to the idle state when the phone or its type is empty. Mode 0 makes
     * addRadioButton treat each whole title as the leading part and disable the button.
     */
    public void addRadioButtonfirst() {
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.flow1));
        titles.add(getString(R.string.flow2));
        titles.add(getString(R.string.flow3));
        titles.add(getString(R.string.flow4));
        titles.add(getString(R.string.flow5));
        titles.add(getString(R.string.flow6));
        titles.add(getString(R.string.flow7));
        titles.add(getString(R.string.flow8));
        titles.add(getString(R.string.flow9));
        addRadioButton(titles, 0);
    }

    /**
     * Only recharge_sumit gets this fragment as its click listener here.
     */
    private void initEvent() {
        recharge_sumit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // initEvent does not attach this listener to option_text, so this case runs only if
            // that view is wired elsewhere.
            case R.id.option_text:// 充值记录
                startActivity(new Intent(getActivity(), RechargeRecordActivity.class));
                break;
            case R.id.recharge_sumit:
                // amount stays 0 until a package is selected, and is set back to 0 on each new
                // list, so this blocks submitting without a choice.
                if (amount == 0f) {
                    showToast(R.string.recharge_toast);
                } else {
                    getCheck();
                }
                break;
        }
    }

    /**
     * Posts the package-list request for the current seller and Phone, then rebuilds the button
     * group from the reply inside the callback. The receiver shows the progress dialog before
     * calling this.
     */
    private void getUpdateTaskInfo() {
        try {
            // The request body is a JSON object with the action name, seller id and phone number,
            // sent through postXml with the recharge method and service URL.
            JSONObject msg = new JSONObject();
            msg.put("ActionName", "get_flowrecharge_list");
            msg.put("seller_id", userEntity.getSeller_id());
            msg.put("phone_num", Phone);
            AsyncHttpUtils.postXml(msg.toString(), ApiConstants.rechargeMainMethod, ApiConstants.rechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseBody, Throwable error) {
                    // Any exception while handling the reply, such as from a malformed body, is
                    // only printed; the screen keeps whatever handleResponse had set before it.
                    try {
                        handleResponse(responseBody);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                private void handleResponse(String responseBody) {
                    // Hides the dialog shown by the receiver before anything else, so every reply
                    // path closes it.
                    hideProgressDialog();
                    // A null body leaves the previous buttons and selection untouched and only
                    // shows an error toast.
                    if (responseBody == null) {
                        showToast(R.string.dataerr);
                    } else {
                        FlowResponse response = GsonUtils.fromJson3(responseBody, FlowResponse.class);
                        // Selection state is reset before rebuilding so a choice from the previous
                        // list cannot be submitted; the other selection fields keep old values,
                        // but they are only read once a new selection sets amount nonzero again.
                        amount = 0;
                        enabel = 0;
                        productId = null;
                        // A reply that can't be parsed or has no packages leaves the group empty,
                        // so nothing can be selected.
                        if (response == null || response.Data.size() == 0) {
                            flowRadioGroup.removeAllViews();
                        } else {
                            List<String> titles = new ArrayList<String>();
                            for (int i = 0; i < response.Data.size(); i++) {
                                // Each title is the package size with 0 decimals plus its unit, a
                                // newline, then the price label, the price with 2 decimals and the
                                // currency suffix. A first line such as 500M is four characters
                                // long. flowRadio rebuilds this exact string to find the button,
                                // so the two formats must stay identical.
                                titles.add(AppUtils.formatDecimal(response.Data.get(i).package_amount + "", 0) + response.Data.get(i).package_unit + "\n" + getString(R.string.rechargeflow_sj) + AppUtils.formatDecimal(response.Data.get(i).price + "", 2)
                                        + getString(R.string.bountytask_part_yuan));

                            }
                            // Order matters: the buttons must exist before flowRadio can tag them,
                            // and the listener installed last reads those tags.
                            addRadioButton(titles, 1);
                            flowRadio(response.Data);
                            radioButtonAmount();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only after a package has been selected. When the package's enabel is 1 it opens
     * FlowSubmitActivity with the phone, type, selection and offsets. Numbers travel as strings
     * built by concatenation, so an amount of 500 arrives as "500.0". Otherwise it shows
     * FlowPopupWindowFirst with the package's reason, centered over the host activity's
     * recharge_flow_parent view.
     */
    private void getCheck() {
        if (enabel == 1) {
            Intent intentt = new Intent(getActivity(), FlowSubmitActivity.class);
            intentt.putExtra("phone", Phone);
            intentt.putExtra("style", phoneStyle);
            intentt.putExtra("amount", amount + "");
            intentt.putExtra("real_amount", real_amount + "");
            intentt.putExtra("product_Id", productId);
            intentt.putExtra("max_virtual_amount", max_virtual_amount + "");
            intentt.putExtra("goldDouble", goldDouble + "");
            intentt.putExtra("package_unit", package_unit);
            startActivity(intentt);
        } else {
            FlowPopupWindowFirst popWindow = new FlowPopupWindowFirst(getActivity(), notSumit_text);
            popWindow.showAtLocation((View) getActivity().findViewById(R.id.recharge_flow_parent),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Replaces all buttons with one per title, each 100dp wide with 10dp margins. Mode 0 builds
     * disabled placeholders; any other mode builds enabled package buttons. The leading part of
     * each text gets style1; in enabled mode the rest gets style2, with a black leading part and a
     * gray rest.
     */
    private void addRadioButton(List<String> titles, int isfalse) {
        flowRadioGroup.removeAllViews();
        int c = titles.size();
        int d = 0;
        for (int i = 0; i < c; i++) {
            RadioButton owner = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.recharge_flow_radiobut, null);
            RadioGroup.LayoutParams p = new RadioGroup.LayoutParams((int) (AppUtils.getScreenDensity() * 100), ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setMargins((int) (AppUtils.getScreenDensity() * 10), (int) (AppUtils.getScreenDensity() * 10),
                    (int) (AppUtils.getScreenDensity() * 10), (int) (AppUtils.getScreenDensity() * 10));
            // Ids start at 1 because the checked listener subtracts 1 to get the child index, so
            // an id must always equal position + 1.
            d = i + 1;
            owner.setId(d);
            String mm = titles.get(i).toString();
            int mlen = 0;
            int end = 0;
            // In placeholder mode the whole title is the leading part and end stays 0, since no
            // second part is styled. In package mode the leading part is the first line: a title
            // starting with 500M gives mlen 4, and end is the full length.
            if (isfalse == 0) {
                mlen = mm.length();
                owner.setEnabled(false);
            } else {
                String a[] = mm.split("\n");
                mlen = a[0].length();
                end = mm.length();
                owner.setEnabled(true);
            }

            SpannableString ss = new SpannableString(mm);
            // Only leading lengths 3 and 4 are matched exactly; any other length styles just the
            // first 2 characters. So 1G is fully covered, but a five-character first line like
            // 1024M has only its first two characters styled. Titles need at least 2 characters,
            // or setSpan throws.
            if (mlen == 3) {
                ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isfalse == 1) {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (mlen == 4) {
                ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isfalse == 1) {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 4, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isfalse == 1) {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 2, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            owner.setText(ss);
            flowRadioGroup.addView(owner, p);
        }
    }

    // RadioButton点击事件
    private void radioButtonAmount() {
        // The listener is set after flowRadio has tagged the buttons, because it works only with
        // buttons that carry a FlowEntity tag.
        flowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) { // 获取选中状态
               // checkedId is the id set in addRadioButton, so id 1 is child 0. A cleared check
               // passes -1, which gives index -2, and getChildAt returns null. Untagged buttons,
               // including any whose text matched no package, are ignored and the previous
               // selection stays.
               RadioButton appStore = (RadioButton) group.getChildAt(checkedId - 1);
               if (appStore != null && appStore.getTag()!= null && appStore.getTag() instanceof FlowEntity) {

                    FlowEntity fe = (FlowEntity) appStore.getTag();
                    max_virtual_amount = fe.pinmoney_offset;
                    amount = fe.package_amount;
                    // The price is shown with a yen sign and formatted to 2 decimals; real_amount
                    // keeps the unformatted value for submission.
                    recharge_realamount.setText("\u00A5" + AppUtils.formatDecimal(fe.price + "", 2));
                    real_amount = fe.price;
                    recharge_sm.setText(fe.remark);
                    goldDouble = fe.ticket_offset;
                    recharge_private.setText(fe.pinmoney_txt);
                    recharge_gold.setText(fe.goldticket_txt);

                    if (!TextUtils.isEmpty(fe.pinmoney_offset + "")) {
                        recharge_private.setVisibility(View.VISIBLE);
                    } else {
                        recharge_private.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(fe.ticket_offset + "")) {
                        recharge_gold.setVisibility(View.VISIBLE);
                    } else {
                        recharge_gold.setVisibility(View.GONE);
                    }

                    // The remark row is hidden when the package has no remark text.
                    if (!TextUtils.isEmpty(fe.remark)) {
                        recharge_sm.setVisibility(View.VISIBLE);
                    } else {
                        recharge_sm.setVisibility(View.GONE);
                    }

                    // These feed getCheck: enabel decides between the submit screen and the popup,
                    // which then shows reason.
                    enabel = fe.enabel;
                    notSumit_text = fe.reason;
                    package_unit = fe.package_unit;
                   productId=String.valueOf(fe.productId);

                    lineat_remork.setVisibility(View.VISIBLE);
                   // Restyles all buttons so the newly checked one takes the highlight color and
                   // the previous one returns to normal.
                   TextColors();
                }
            }
        });
    }

    //将流量套餐实体赋值给文字相同的按钮的TAG
    private void flowRadio(List<FlowEntity> fe) {
        // Links each package to every button whose text equals the title built for it, in the same
        // format handleResponse uses. The comparison ignores spans because toString drops them. If
        // two packages produce the same text, the matching buttons end up tagged with the later
        // package. It makes one comparison per package and button pair.
        for (int i = 0; i < fe.size(); i++) {
            for (int j = 0; j < flowRadioGroup.getChildCount(); j++) {
                String flowString = AppUtils.formatDecimal(fe.get(i).package_amount + "", 0) + fe.get(i).package_unit + "\n" + getString(R.string.rechargeflow_sj) + AppUtils.formatDecimal(fe.get(i).price + "", 2) + getString(R.string.bountytask_part_yuan);
                RadioButton append = (RadioButton) flowRadioGroup.getChildAt(j);
                if (flowString.equals(append.getText().toString())) {
                    append.setTag(fe.get(i));

                }
            }

        }

    }

    /**
     * Rebuilds every button's spans from its checked and enabled state. A checked, enabled button
     * gets the highlight color throughout. An enabled, unchecked one gets a black leading part and
     * a gray rest. A disabled, unchecked one is gray throughout. A checked, disabled button
     * matches no branch and is set back to its text with no spans.
     */
    public void TextColors() {
        for (int i = 0; i < flowRadioGroup.getChildCount(); i++) {
            RadioButton append = (RadioButton) flowRadioGroup.getChildAt(i);
            String a = append.getText().toString();
            int mlen = 0;
            String dd[] = a.split("\n");
            // Placeholder text has no newline, so split returns the whole string and mlen is its
            // full length, as in addRadioButton mode 0.
            mlen = dd[0].length();

            int end = a.length();

            SpannableString ss = new SpannableString(a);
            if (append.isChecked() && append.isEnabled())//设置选中效果
            {
                if (mlen == 3) {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (mlen == 4) {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 4, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 2, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_label)), 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (!append.isChecked() && append.isEnabled())// 设置正常效果
            {
                if (mlen == 3) {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (mlen == 4) {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 4, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 2, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_custom4)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (!append.isChecked() && !append.isEnabled()) {
                if (mlen == 3) {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 3, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 3, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (mlen == 4) {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 4, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 4, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style1), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new TextAppearanceSpan(getActivity(), R.style.item_month_sum_text_style2), 2, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_custom)), 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            append.setText(ss);

        }
    }


    //监听手机号和手机号类型改变
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Acts only on ACTION_RECHARGE_FLOW; other registered actions pass through with no effect.
        // With both phone and type present it enables submit and reloads the packages; with either
        // missing it returns to the placeholders and ¥0.00.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_RECHARGE_FLOW")) {
                Phone = intent.getStringExtra("phone");
                phoneStyle = intent.getStringExtra("phone_style");
                // The selection fields are not reset on this path; instead submit is disabled and
                // the placeholder buttons cannot be selected.
                if (TextUtils.isEmpty(Phone) || TextUtils.isEmpty(phoneStyle)) {
                    addRadioButtonfirst();
                    recharge_realamount.setText("¥0.00");
                    recharge_sm.setVisibility(View.GONE);
                    recharge_private.setVisibility(View.GONE);
                    recharge_gold.setVisibility(View.GONE);
                    recharge_sumit.setFocusable(false);
                    recharge_sumit.setEnabled(false);
                    linera_sumit.setBackgroundResource(R.color.gray_custom);
                    recharge_realamount.setTextColor(getResources().getColor(R.color.gray_custom));
                } else {
                    recharge_sumit.setFocusable(true);
                    recharge_sumit.setEnabled(true);
                    linera_sumit.setBackgroundResource(R.color.order_label);
                    recharge_realamount.setTextColor(getResources().getColor(R.color.order_label));
                    // The dialog shown here is hidden in handleResponse when the reply arrives.
                    showProgressDialog(R.string.loading);
                    getUpdateTaskInfo();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        try {
            // Removes the receiver registered in onCreateView. unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered, and that is caught
            // and printed.
            this.getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
