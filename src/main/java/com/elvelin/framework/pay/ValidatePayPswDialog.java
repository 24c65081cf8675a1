/*
 * Collects a six-digit payment password from a custom number keyboard and runs three server calls
 * in a chain: password verification, an order-detail lookup for the goods, and the payment itself.
 * Each step starts only from the success branch of the previous step's response. Each step shows
 * the host activity's progress dialog and hides it when its response arrives. The plaintext
 * password is passed down the chain so the payment request can encrypt it again. The pay entity
 * and optional coupon come from the arguments set by newInstance, and the seller comes from the
 * session user loaded in onCreate. A successful payment sends two broadcasts and dismisses the
 * dialog.
 */
package com.elvelin.framework.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.dialog.BottomDialogFragment;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.bill.repayment.code.NumIputKeyBoard;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.elvelin.framework.pay.entity.YNHPayEntity;
import com.elvelin.framework.util.AppPreferences;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.RsaEncryptor;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValidatePayPswDialog extends BottomDialogFragment {


    /**
     * Stores the pay entity under "data" and the coupon under "coupon". The coupon may be null,
     * and then pay sends no couponId.
     */
    public static ValidatePayPswDialog newInstance(YNHPayEntity ynhPayEntity, MyCouponEntity couponEntity) {
        Bundle args = new Bundle();
        args.putSerializable("data", ynhPayEntity);
        args.putSerializable("coupon", couponEntity);
        ValidatePayPswDialog fragment = new ValidatePayPswDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private UserEntity userEntity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once when the fragment is created. Every request body takes seller_id from this
        // user, so it must be set before any keyboard input arrives.
        userEntity = UserSessionHelper.getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initDialog();
        View view = inflater.inflate(R.layout.activity_validate_pay_psw, null);
        // Binding here fills inputer and tv1 to tv6, which onViewCreated needs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        inputer.setOnInputListener(new NumIputKeyBoard.OnInputListener() {
            @Override
            public void onInput(String text) {
                // Each of the six boxes shows a dot once the text is longer than that box's index.
                // For example, "123" fills tv1 to tv3 and clears tv4 to tv6.
                tv1.setText(text.length()>0?"·":null);
                tv2.setText(text.length()>1?"·":null);
                tv3.setText(text.length()>2?"·":null);
                tv4.setText(text.length()>3?"·":null);
                tv5.setText(text.length()>4?"·":null);
                tv6.setText(text.length()>5?"·":null);

                // Fires on every input event whose text has at least six characters, and each such
                // event starts a fresh verification request.
                if(text.length()>=6){
                    validatePayPswBeforePay(text);
                }
            }
        });
    }

    @OnClick(R.id.forget_pwd)
    public void forgetPwd() {
        new CommonTask(getContext()).openPwdJump(2);
    }

    @BindView(R.id.inputer)
    NumIputKeyBoard inputer;
    @BindView(R.id.textView1)
    TextView tv1;
    @BindView(R.id.textView2)
    TextView tv2;
    @BindView(R.id.textView3)
    TextView tv3;
    @BindView(R.id.textView4)
    TextView tv4;
    @BindView(R.id.textView5)
    TextView tv5;
    @BindView(R.id.textView6)
    TextView tv6;

    private void validatePayPswBeforePay(final String psw){
        try{
            // The host must be a SuperOldActivity, because its progress dialog and toasts give all
            // the feedback in this chain.
            final SuperOldActivity activity = (SuperOldActivity)getActivity();
            activity.showProgressDialog("校验支付密码中，请稍后");
            JSONObject body = new JSONObject();
            body.put("sellerAction", "VopenTradePasswordVerify");
            body.put("seller_id",userEntity.getSeller_id());
            // The password never goes out in plain text; RsaEncryptor encrypts it with the key
            // string passed here.
            body.put("password", RsaEncryptor.encryptRsa(psw, "MIGfMA0GCSmTRQb5GWSMVFYIW8BRRPTIdSYClKR7filiaOc2bnlWAMOMLJMhYBQ01jvqt6L/LBB+TIvH3/er7bVRls9MB4VkOdusWPtILEy9qB5RQl7kY7VnizysMyXdTHtWc5L8HZuj+votEPj2K73Sj9fF8AsbsMihF2nQ7ypnjt+6EQb82KI0gksHz6i0+aP+UnVLN4FFa1/dAOTGPIXC"));
            AsyncHttpUtils.postJson(body.toString(), ApiConstants.ACTION_TRADE_PASSWORD_VERIFY, ApiConstants.SELLER_URL, new AsyncHttpUtils.OnResponseListener(){

                @Override
                public void onResponse(int rspCode, String rsp, Throwable error) {
                    // Hidden before parsing, so the progress dialog closes whether the reply
                    // succeeds, fails or cannot be parsed. Parse exceptions are only printed.
                    activity.hideProgressDialog();
                    try {
                        parseResponse(rsp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void parseResponse(String rsp) {
                    BaseResponse response = GsonUtils.fromJson3(rsp, BaseResponse.class);
                    // Code "0000" is the success value. Only then does the chain move on to the
                    // order lookup, carrying the plaintext password.
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals ("0000")) {//success
                        getGoodsInfoBeforePay(psw);
                    } else {
                        // Shows the server's message when it has one, and the generic requesterror
                        // string otherwise.
                        if(response!=null && !TextUtils.isEmpty(response.Message)){
                            ((SuperOldActivity)getActivity()).showToast(response.Message);
                        }
                        else{
                            ((SuperOldActivity)getActivity()).showToast(R.string.requesterror);
                        }
                        // Clears the keyboard after a rejected password so the user can type all
                        // six digits again.
                        inputer.clear();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getGoodsInfoBeforePay(final String psw){
        // The order number from the pay entity keys the detail lookup and, later, the payment's
        // tradeSerialNo.
        final YNHPayEntity data = (YNHPayEntity) getArguments().getSerializable("data");
        try{
            final SuperOldActivity activity = (SuperOldActivity)getActivity();
            activity.showProgressDialog(R.string.loading);
            JSONObject body = new JSONObject();
            body.put("seller_id",userEntity.getSeller_id());
            body.put("state","");
            body.put("order_no",data.order_no);
            body.put("dataFrom",0);
            body.put("dataLength",0);
            body.toString();

            AsyncHttpUtils.postJson(body.toString(), ApiConstants.ACTION_ORDER_DETAIL, ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener(){

                @Override
                public void onResponse(int rspCode, String rsp, Throwable error) {
                    activity.hideProgressDialog();
                    try {
                        parseResponse(rsp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void parseResponse(String rsp) {
                    OrderManagerDetailResponse list = GsonUtils.fromJson3(rsp, OrderManagerDetailResponse.class);
                    if (list != null && !TextUtils.isEmpty(list.Code) && list.Code.equals ("0000")) {//success
                        // Only the first order in Data supplies goods. An empty or null Data gives
                        // null, and pay then sends an empty merchInfo array.
                        List<OrdergoodsEntity> goods = list.Data!=null && list.Data.size()>0?list.Data.get(0).goods:null;
                        pay(psw, goods);
                    } else {
                        if(list!=null && !TextUtils.isEmpty(list.Message)){
                            ((SuperOldActivity)getActivity()).showToast(list.Message);
                        }
                        else{
                            ((SuperOldActivity)getActivity()).showToast(R.string.requesterror);
                        }
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pay(String psw, List<OrdergoodsEntity> goods){
        // Read again from the arguments, because the argument bundle is the only place the pay
        // entity is kept.
        final YNHPayEntity data = (YNHPayEntity) getArguments().getSerializable("data");
        try{
            final SuperOldActivity activity = (SuperOldActivity)getActivity();
            activity.showProgressDialog("支付中，请稍后");
            JSONObject body = new JSONObject();
            body.put("orderAction", "VopenInstallmentPayMent");
            body.put("seller_id",userEntity.getSeller_id());
            body.put("mcc", "5732");
            body.put("imei", AppUtils.getEmptyValue());
            body.put("amount",data.pay_amount);
            body.put("verifyPassword","1");
            // The same plaintext password is encrypted again for the payment request, alongside
            // verifyPassword "1".
            body.put("password", RsaEncryptor.encryptRsa(psw, "MIGfMA0GCSmTRQb5GWSMVFYIW8BRRPTIdSYClKR7filiaOc2bnlWAMOMLJMhYBQ01jvqt6L/LBB+TIvH3/er7bVRls9MB4VkOdusWPtILEy9qB5RQl7kY7VnizysMyXdTHtWc5L8HZuj+votEPj2K73Sj9fF8AsbsMihF2nQ7ypnjt+6EQb82KI0gksHz6i0+aP+UnVLN4FFa1/dAOTGPIXC"));
            // A term above 1 makes an installment request with loanTerm, loanType "P" and type 1.
            // For example, term 3 sends loanTerm 3 and type 1, while term 1 or 0 sends only type
            // 2, with no loan fields.
            if(data.term>1){
                body.put("loanTerm", data.term);
                body.put("loanType", "P");
                body.put("type", 1);
            }
            else{
                body.put("type", 2);
            }
            body.put("tradeSerialNo", data.order_no);
            // traceIp comes from the "ip" preference and is an empty string when that preference
            // is absent.
            body.put("traceIp", AppPreferences.getInstance().getPreferences().getString("ip", ""));
            JSONArray merchInfo = new JSONArray();
            // Each order line becomes one merchInfo object with its goods id, name, real price and
            // quantity.
            if(goods!=null){
                for(OrdergoodsEntity l:goods){
                    JSONObject obj = new JSONObject();
                    obj.put("merchNo", l.goods_id);
                    obj.put("merchName",l.name);
                    obj.put("amount", l.real_price);
                    obj.put("number", l.goods_nums);
                    merchInfo.put(obj);
                }
            }
            body.put("merchInfo",merchInfo);
            MyCouponEntity coupon = (MyCouponEntity) getArguments().getSerializable("coupon");
            // couponId is added only when a coupon was passed to newInstance.
            if(coupon!=null){
                body.put("couponId", coupon.Id);
            }

            AsyncHttpUtils.postJson(body.toString(), ApiConstants.ACTION_INSTALLMENT_PAYMENT, ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener(){

                @Override
                public void onResponse(int rspCode, String rsp, Throwable error) {
                    activity.hideProgressDialog();
                    try {
                        parseResponse(rsp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                private void parseResponse(String rsp) {
                    BaseResponse response = GsonUtils.fromJson3(rsp, BaseResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals ("0000")) {//success
                        // Two broadcasts let other screens react to the successful payment before
                        // the dialog closes.
                        getContext().sendBroadcast(new Intent(BroadcastActions.successAction));
                        getContext().sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
                        onFinish();
                    } else {
                        if(response!=null && !TextUtils.isEmpty(response.Message)){
                            ((SuperOldActivity)getActivity()).showToast(response.Message);
                        }
                        else{
                            ((SuperOldActivity)getActivity()).showToast(R.string.requesterror);
                        }
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the close button, and also called directly after a successful payment.
     */
    @OnClick(R.id.close)
    public void onFinish() {
        dismiss();
    }
}
