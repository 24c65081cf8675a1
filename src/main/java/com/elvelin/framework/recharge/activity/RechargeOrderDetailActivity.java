/*
 * Shows the details of a single recharge order and lets the user act on it. initView fetches the
 * order from the recharge service, using the order_no intent extra and the session seller id, and
 * handleResponse fills the views. The order's state value decides what the footer buttons do: open
 * PayActivity, cancel, delete, or start a new recharge. When the order's is_send flag is 1, the
 * fhb image becomes available. Scrolling slides it in and out, and a broadcast on ACTION_FHB_CLICK
 * sends a shop red packet using the order stored as a view tag.
 */
package com.elvelin.framework.recharge.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.util.LoadingDialogUtil;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.recharge.response.RechargeRecordDetailResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.UserSessionHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.openimui.sample.LoginSampleHelper;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the custom action bar's back and option icons and on the order number; every
 * other button gets its own listener once the detail response arrives.
 */
public class RechargeOrderDetailActivity extends SuperActivity implements View.OnClickListener {

    private ImageView order_state, fhb;
    private TextView order_paystyle, order_no, order_stauts, order_createtime, order_phone, order_gsd;
    private TextView recharge_amount, hf_stylename, recharge_phone, recharge_realamount, recharge_num;
    private TextView pay_fs, action, option, order_detail_shopamount, order_yunfei, pay_shifu, phone_amount;
    private TextView order_delete;
    /**
     * Replaced in initView by the session user; its seller id goes into every request this screen
     * sends.
     */
    private UserEntity userEntity = new UserEntity();
    private LinearLayout linear_pay, linear_yunfei, linear_pay2, linear_ys, linear_fx, linear_yf, linear_pay3, linear_orderdetail;
    private SimpleDraweeView hf_img, hf_phoneimg;
    /**
     * Kept from the latest detail response so that the cancel dialog can send it as pay_orderid.
     * It stays null until a response has been bound.
     */
    private String zpay_orderid;
    private NestedScrollView scrollview;
    private TextView phone_name;
    private TextView recharge_flow_type; // 充值类型 充值金额/流量值

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while this
     * activity exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Acts only if handleResponse has stored the orderInfo on linear_orderdetail. That
            // happens only when is_send is 1, so a click broadcast for any other order does
            // nothing.
            if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FHB_CLICK")) {
                if (linear_orderdetail.getTag() != null && linear_orderdetail.getTag() instanceof RechargeRecordDetailResponse.orderInfo) {
                    RechargeRecordDetailResponse.orderInfo data = (RechargeRecordDetailResponse.orderInfo) linear_orderdetail.getTag();
                    CommonTask commonTask = new CommonTask(RechargeOrderDetailActivity.this);
                    // The red packet request uses the order number and real_amount of the order
                    // currently on screen.
                    commonTask.sendShopRedPacket(data.order_no, data.real_amount);
                }
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FHB_DIALOG_SHOW")) {
                // nothing to do
            } else if (intent.getAction().equals("com.selberix.b2bapp.ACTION_FHB_DIALOG_DISMISS")) {
                linear_orderdetail.getTag();
            }
        }
    };

    /**
     * 显示分红包对话框
     */
    private void showFHBDialog() {
        // Returns immediately until a detail response with is_send equal to 1 has set
        // canShowFHBDialog.
        if (!canShowFHBDialog) return;
        // The fhb tag is true while a slide animation is running. A second call during that time
        // is ignored, so show and hide animations never overlap.
        if (fhb.getTag() != null && ((Boolean) fhb.getTag()).booleanValue()) {
            return;
        }
        // The image is already on screen, so there is nothing to slide in.
        if (fhb.isShown()) {
            return;
        }
        fhb.setTag(true);
        fhb.setVisibility(View.VISIBLE);
        // Slides the image up by 135 dp, converted to pixels with the screen density. For example,
        // a density of 2.0 gives a target translationY of -270 px.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fhb, "translationY", new float[]{0, -135 * AppUtils.getScreenDensity()});
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the busy flag so that the next scroll can trigger a hide.
                fhb.setTag(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(100);
        animator.start();
    }

    /**
     * 隐藏分红包对话框
     */
    private void hideFHBDialog() {
        // Uses the same two guards as showFHBDialog: no fhb support for this order, or an
        // animation already running.
        if (!canShowFHBDialog) return;
        if (fhb.getTag() != null && ((Boolean) fhb.getTag()).booleanValue()) {
            return;
        }
        // Only an image that is currently shown can be slid away.
        if (!fhb.isShown()) {
            return;
        }
        fhb.setTag(true);
        // Runs the show animation in reverse, from -135 dp back to 0, over the same 100 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fhb, "translationY", new float[]{-135 * AppUtils.getScreenDensity(), 0});
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fhb.setTag(false);
                // The image becomes invisible only after it has returned to its resting offset.
                // This makes isShown false, so showFHBDialog can slide it in again.
                fhb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(100);
        animator.start();
    }

    /**
     * Starts false and is set true only in handleResponse, for orders whose is_send is 1. Until
     * then both scroll-driven animations are disabled.
     */
    private boolean canShowFHBDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.recharge_orderdetail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        // The custom view fills the whole toolbar. Because setDisplayOptions replaces all flags
        // with DISPLAY_SHOW_CUSTOM alone, the default title and home views are hidden.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_manage_order_detail);
        findViewById(R.id.option_icon).setOnClickListener(this);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.order_manager_title_customer);
        view.setBackgroundResource(R.color.white);
        // scrollview and fhb must be found before initView runs, because initView hides scrollview
        // and the scroll listener drives fhb.
        scrollview = (NestedScrollView) findViewById(R.id.scrollview);
        fhb = (ImageView) findViewById(R.id.fhb);
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down (scrollY growing) hides the image and scrolling up shows it.
                // Equal values, such as a horizontal-only change, do nothing.
                if (scrollY > oldScrollY) {
                    hideFHBDialog();
                } else if (scrollY < oldScrollY) {
                    showFHBDialog();
                }
            }
        });
        initView();
        // Must follow initView, which is where order_no is looked up.
        initEvent();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.b2bapp.ACTION_FHB_CLICK");
        filter.addAction("com.selberix.b2bapp.ACTION_FHB_DIALOG_SHOW");
        filter.addAction("com.selberix.b2bapp.ACTION_FHB_DIALOG_DISMISS");
        // Listens for the three fhb actions; only the click action does any work.
        registerReceiver(receiver, filter);
    }

    private void initEvent() {
        order_no.setOnClickListener(this);
    }

    private void initView() {
        //获取客户信息
        userEntity = UserSessionHelper.getUser();

        // The content stays hidden until a non-null detail response has been bound.
        scrollview.setVisibility(View.GONE);

        order_state = (ImageView) findViewById(R.id.order_state);
        order_paystyle = (TextView) findViewById(R.id.order_paystyle);
        order_paystyle.setVisibility(View.GONE);
        order_no = (TextView) findViewById(R.id.order_no);
        order_stauts = (TextView) findViewById(R.id.order_stauts);
        order_createtime = (TextView) findViewById(R.id.order_createtime);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_gsd = (TextView) findViewById(R.id.order_gsd);

        recharge_amount = (TextView) findViewById(R.id.recharge_amount);
        hf_img = (SimpleDraweeView) findViewById(R.id.hf_img);
        hf_stylename = (TextView) findViewById(R.id.hf_stylename);
        recharge_phone = (TextView) findViewById(R.id.recharge_phone);
        recharge_realamount = (TextView) findViewById(R.id.recharge_realamount);
        recharge_num = (TextView) findViewById(R.id.recharge_num);
        pay_shifu = (TextView) findViewById(R.id.pay_shifu);
        pay_fs = (TextView) findViewById(R.id.pay_fs);
        option = (TextView) findViewById(R.id.option);
        order_detail_shopamount = (TextView) findViewById(R.id.order_detail_shopamount);
        order_yunfei = (TextView) findViewById(R.id.order_yunfei);
        linear_pay = (LinearLayout) findViewById(R.id.linear_pay);
        linear_yunfei = (LinearLayout) findViewById(R.id.linear_yunfei);
        linear_yunfei.setVisibility(View.GONE);
        linear_pay2 = (LinearLayout) findViewById(R.id.linear_pay2);
        linear_pay3 = (LinearLayout) findViewById(R.id.linear_pay3);
        order_delete = (TextView) findViewById(R.id.order_delete);
        action = (TextView) findViewById(R.id.action);
        linear_ys = (LinearLayout) findViewById(R.id.linear_ys);
        linear_fx = (LinearLayout) findViewById(R.id.linear_fx);
        linear_fx.setVisibility(View.GONE);
        linear_ys.setVisibility(View.GONE);
        linear_yf = (LinearLayout) findViewById(R.id.linear_yf);
        linear_yf.setVisibility(View.GONE);
        linear_orderdetail = (LinearLayout) findViewById(R.id.linear_orderdetail);
        hf_phoneimg = (SimpleDraweeView) findViewById(R.id.hf_phoneimg);
        phone_name = (TextView) findViewById(R.id.phone_name);
        phone_amount = (TextView) findViewById(R.id.phone_amount);
        recharge_flow_type = (TextView) findViewById(R.id.recharge_flow_type);
        // The progress dialog is closed by handleResponse when the detail response arrives.
        showProgressDialog(R.string.loading);
        // The order number comes only from the launching intent. A refresh after cancelling reads
        // the same extra again.
        getUpdateTask(getIntent().getStringExtra("order_no"));
    }

    @Override
    public void onDestroy() {
        // Paired with registerReceiver in onCreate. Without this call, Android reports the
        // receiver as leaked when the activity is destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
                // Opens the chat screen through LoginSampleHelper's shared instance.
                LoginSampleHelper.getInstance().chat(this);
                break;
            case R.id.order_no:
                // Copies the order number currently shown, trimmed of surrounding whitespace.
                CommonUtils.copyText(this, order_no.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the order detail and binds it into the views. It is called at start-up and again
     * after a cancel returns code "0000". Because it runs again, every list container it fills is
     * cleared before new rows are added.
     */
    private void getUpdateTask(String orderNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UyouRechargeAction", "get_uyourecharge_orderdetail");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("orderNo", orderNo);
            // The request JSON is posted through AsyncHttpUtils.postXml to the recharge service.
            // The reply string is handled in handleResponse below.
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.uyouRechargeMainMethod, ApiConstants.uyouRechargeServiceUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    // Any exception thrown while binding, for example when a field the code reads
                    // is missing from the reply, is only printed. The progress dialog has already
                    // been hidden by then.
                    try {
                        handleResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String s) {
                    hideProgressDialog();
                    // Parses the reply with GsonUtils.fromJson3. A null result shows the dataerr
                    // toast and leaves the content hidden.
                    final RechargeRecordDetailResponse response = GsonUtils.fromJson3(s, RechargeRecordDetailResponse.class);
                    if (response != null) {
                        scrollview.setVisibility(View.VISIBLE);
                        zpay_orderid = response.Data.orderInfo.zpay_orderid;
                        // Storing the orderInfo as a tag is what lets the receiver build the red
                        // packet request later. It also shows the fhb image straight away.
                        if (response.Data.orderInfo.is_send == 1) {
                            linear_orderdetail.setTag(response.Data.orderInfo);
                            canShowFHBDialog = true;
                            showFHBDialog();
                        }
                        // The state value decides what action and order_delete do. States other
                        // than 1, 2, 3 and 5 leave both buttons as they were.
                        if (response.Data.orderInfo.state == 1) {
                            action.setText(getString(R.string.recharge_order_gopay));
                            order_state.setBackgroundResource(R.drawable.succendc1);
                            action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AddressEntity addressEntity = new AddressEntity();
                                    Intent intent = new Intent();
                                    // totalPrice and orderId are sent as strings, while pay_amount
                                    // carries the same payable amount in its numeric type.
                                    intent.putExtra("totalPrice", response.Data.orderInfo.payable_amount + "");
                                    intent.putExtra("orderId", response.Data.orderInfo.orderid + "");
                                    intent.putExtra("orderNo", response.Data.orderInfo.order_no);
                                    intent.putExtra("pay_orderId", response.Data.orderInfo.zpay_orderid);
                                    intent.putExtra("UserEntity", userEntity);
                                    // The pay screen gets an empty AddressEntity and a score of 0;
                                    // the order type is 2, which the inline comment labels as
                                    // recharge.
                                    intent.putExtra("AddressEntity", addressEntity);
                                    intent.putExtra("totalScore", 0);
                                    intent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDEROTHERRETURN");
                                    intent.putExtra("ordertype", 2);//充值
                                    intent.putExtra("pay_amount", response.Data.orderInfo.payable_amount);
                                    intent.setClass(getApplicationContext(), PayActivity.class);
                                    startActivity(intent);
                                }
                            });
                            order_delete.setVisibility(View.VISIBLE);
                            order_delete.setText("取消订单");
                            order_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProgressDialog(R.string.loading);
                                            // Uses the stored zpay_orderid, not the order number,
                                            // to identify the order to cancel.
                                            getCancelOrderNO(zpay_orderid);
                                        }
                                    };
                                    // The negative button has no listener, so it only closes the
                                    // dialog and no request is sent.
                                    new AlertDialog.Builder(RechargeOrderDetailActivity.this).setTitle(RechargeOrderDetailActivity.this.getString(R.string.order_cancel_toast)).setPositiveButton(RechargeOrderDetailActivity.this.getString(R.string.confirm), listener).setNegativeButton(RechargeOrderDetailActivity.this.getString(R.string.cancel), null).show();
                                }
                            });
                            option.setVisibility(View.GONE);
                        } else if (response.Data.orderInfo.state == 2) {
                            option.setVisibility(View.GONE);
                            action.setText(getString(R.string.order_repeat));
                            order_state.setBackgroundResource(R.drawable.succendc3);
                            action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For states 2, 3 and 5, the action button broadcasts
                                    // ACTION_CLOSE_RECHARGERECORD, shows a loading dialog, starts
                                    // a new recharge through CommonTask.openRecharge, and then
                                    // closes this screen.
                                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_CLOSE_RECHARGERECORD"));
                                    LoadingDialogUtil.show(RechargeOrderDetailActivity.this, getString(R.string.loading));
                                    new CommonTask(RechargeOrderDetailActivity.this).openRecharge();
                                    finish();
                                }
                            });
                            order_delete.setVisibility(View.GONE);
                        } else if (response.Data.orderInfo.state == 3) {
                            option.setVisibility(View.GONE);
                            action.setText(getString(R.string.order_repeat));
                            order_state.setBackgroundResource(R.drawable.failure2);
                            action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_CLOSE_RECHARGERECORD"));
                                    LoadingDialogUtil.show(RechargeOrderDetailActivity.this, getString(R.string.loading));
                                    new CommonTask(RechargeOrderDetailActivity.this).openRecharge();
                                    finish();
                                }
                            });
                            order_delete.setVisibility(View.VISIBLE);
                            order_delete.setText(getString(R.string.delete_order));
                            order_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The progress dialog is shown before the confirmation opens.
                                    // That dialog cannot be dismissed without choosing a button,
                                    // and both buttons lead to hideProgressDialog.
                                    showProgressDialog(R.string.loading);
                                    deleteDialog();
                                }
                            });
                        } else if (response.Data.orderInfo.state == 5) {
                            option.setVisibility(View.GONE);
                            action.setText(getString(R.string.order_repeat));
                            order_state.setBackgroundResource(R.drawable.succendc4);
                            action.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_CLOSE_RECHARGERECORD"));
                                    LoadingDialogUtil.show(RechargeOrderDetailActivity.this, getString(R.string.loading));
                                    new CommonTask(RechargeOrderDetailActivity.this).openRecharge();
                                    finish();
                                }
                            });

                            order_delete.setVisibility(View.VISIBLE);
                            order_delete.setText(getString(R.string.delete_order));
                            order_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showProgressDialog(R.string.loading);
                                    deleteDialog();
                                }
                            });
                        }
                        order_no.setText(response.Data.orderInfo.order_no);
                        order_stauts.setText(response.Data.orderInfo.statedesc);
                        order_createtime.setText(AppUtils.formatTimestampDate(response.Data.orderInfo.create_time));
                        order_gsd.setText(response.Data.orderInfo.mobileservice);
                        // When recharge_type matches the recharge_title string, the amount row
                        // shows the goods price to 2 decimals with the yuan suffix. Any other type
                        // shows the denomination text unchanged under the flow label.
                        if (response.Data.orderInfo.recharge_type.equals(getString(R.string.recharge_title))) {
                            recharge_flow_type.setText(R.string.recharge_order_amount);
                            recharge_amount.setText(AppUtils.formatDecimal(response.Data._good.goods_price + "", 2) + getString(R.string.bountytask_part_yuan));
                        } else {
                            recharge_flow_type.setText(R.string.flow_title2);
                            recharge_amount.setText(response.Data.orderInfo.denomination);
                        }
                        phone_name.setText(response.Data._good.name);
                        pay_shifu.setText(AppUtils.formatDecimal(response.Data.orderInfo.payable_amount + "", 2));
                        order_phone.setText(response.Data.orderInfo.mobile);
                        recharge_num.setText("X" + response.Data._good.goods_nums);
                        phone_amount.setText("¥" + AppUtils.formatDecimal(response.Data._good.goods_price + "", 2));
                        recharge_phone.setText(getString(R.string.order_recharge_phone) + response.Data.orderInfo.mobile);
                        ImageLoader2.loadImage(hf_phoneimg, response.Data._good.img, 66, 66, true);
                        hf_stylename.setText(response.Data.vendor.name);
                        ImageLoader2.loadImage(hf_img, response.Data.vendor.logo, 20, 20, true);

                        order_detail_shopamount.setText("¥" + AppUtils.formatDecimal(response.Data.orderInfo.payable_amount + "", 2));
                        // The freight row is always hidden for recharge orders.
                        linear_yunfei.setVisibility(View.GONE);
                        order_yunfei.setVisibility(View.GONE);
                        // This replaces the payable_amount text set above, so pay_shifu finally
                        // shows order_amount with a ¥ prefix.
                        pay_shifu.setText("¥" + AppUtils.formatDecimal(response.Data.orderInfo.order_amount + "", 2));

                        // With no payInfo entries, all three payment areas are hidden. linear_pay
                        // uses INVISIBLE and so keeps its space in the layout.
                        if (response.Data.payInfo == null || response.Data.payInfo.size() == 0) {
                            linear_pay.setVisibility(View.INVISIBLE);
                            linear_pay2.setVisibility(View.GONE);
                            linear_pay3.setVisibility(View.GONE);
                        } else {
                            LayoutInflater layoutInflater = getLayoutInflater();
                            // Cleared first so that a refresh after cancelling does not duplicate
                            // the deduction rows.
                            linear_pay2.removeAllViews();
                            List<RechargeRecordDetailResponse.pay> secondaryPays = new ArrayList<RechargeRecordDetailResponse.pay>();
                            for (int i = 0; i < response.Data.payInfo.size(); i++) {
                                // Splits the entries by is_show. Entries with is_show true are
                                // collected for the payment-method area. Every other entry becomes
                                // its own "-¥" row in linear_pay2. For example, entries A(false),
                                // B(true) and C(true) give one row for A in linear_pay2, while B
                                // and C go to linear_pay3.
                                if (response.Data.payInfo.get(i).is_show) {
                                    secondaryPays.add(response.Data.payInfo.get(i));
                                } else {
                                    View pay2View = layoutInflater.inflate(R.layout
                                            .orderdetail_amount_cen_bottom_pay_2, null);
                                    TextView order_yuetxt = (TextView) pay2View.findViewById(R.id.order_yuetxt);
                                    TextView order_yue = (TextView) pay2View.findViewById(R.id.order_yue);

                                    linear_pay2.setVisibility(View.VISIBLE);
                                    order_yuetxt.setText(response.Data.payInfo.get(i).name + "：");
                                    order_yue.setText("-¥" + AppUtils.formatDecimal(response.Data.payInfo.get(i).amount
                                            + "", 2));
                                    linear_pay2.addView(pay2View);
                                }
                            }
                            // One collected entry shows only its name in linear_pay. Two or more
                            // are each listed with their amount in linear_pay3, and linear_pay
                            // becomes invisible. None hides both areas.
                            if (secondaryPays.size() > 0) {
                                if (secondaryPays.size() == 1) {
                                    linear_pay.setVisibility(View.VISIBLE);
                                    pay_fs.setText(secondaryPays.get(0).name);
                                    linear_pay3.setVisibility(View.GONE);
                                } else {
                                    linear_pay.setVisibility(View.INVISIBLE);
                                    linear_pay3.setVisibility(View.VISIBLE);
                                    // The rows go into the second child of linear_pay3, which the
                                    // layout must supply as a ViewGroup.
                                    ViewGroup pay3LinearLayout = (ViewGroup) linear_pay3.getChildAt(1);
                                    pay3LinearLayout.removeAllViews();
                                    for (RechargeRecordDetailResponse.pay bean : secondaryPays) {
                                        View pay3View = layoutInflater.inflate(R.layout
                                                .orderdetail_amount_cen_bottom_pay, null);
                                        TextView order_yuetxt = (TextView) pay3View.findViewById(R.id.order_yuetxt);
                                        TextView order_yue = (TextView) pay3View.findViewById(R.id.order_yue);
                                        order_yuetxt.setText(bean.name);
                                        order_yue.setText("¥" + AppUtils.formatDecimal(bean.amount + "", 2));
                                        pay3LinearLayout.addView(pay3View);
                                    }
                                }
                            } else {
                                linear_pay.setVisibility(View.INVISIBLE);
                                linear_pay3.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        RechargeOrderDetailActivity.this.showToast(R.string.dataerr);
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels the order identified by the pay order id it is given. The parameter's name aside,
     * the value comes from zpay_orderid. On code "0000" it asks the record list to refresh and
     * reloads this screen's details.
     */
    private void getCancelOrderNO(String order_no) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "cancelorder_info");
            jsonObject.put("pay_orderid", order_no);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    try {
                        handleCancelResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleCancelResponse(String s) throws Exception {
                    hideProgressDialog();
                    // An empty reply closes the progress dialog and returns without a toast.
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    final JSONObject jsonObject = new JSONObject(s);
                    // getString throws if Code or Data is missing. The exception is caught and
                    // printed in onResponse, so no toast is shown.
                    String code = jsonObject.getString("Code");
                    String msg = jsonObject.getString("Data");
                    if (code.equals("0000")) {
                        // The progress dialog shown here is closed by the detail reload started on
                        // the next lines.
                        showProgressDialog(R.string.loading);
                        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_RECHARGE_RECORD"));
                        getUpdateTask(getIntent().getStringExtra("order_no"));
                    }
                    // The Data text is shown whatever the code was.
                    showToast(msg);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation before deleting. The progress dialog shown by the caller stays up
     * until either the delete request answers or the user picks the negative button.
     */
    private void deleteDialog() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.delete_dialog)
                .setPositiveButton(R.string.delete_confrim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getDeleteOrder();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hideProgressDialog();
            }
        }).show();
    }

    /**
     * Deletes the order named by the launching intent's order_no extra.
     */
    private void getDeleteOrder() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "del_order");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("order_no", getIntent().getStringExtra("order_no"));
            AsyncHttpUtils.postXml(jsonObject.toString(), ApiConstants.orderActionMainMethod, ApiConstants.orderServiceAltUrl, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    // The progress dialog is closed first so that every exit path below leaves it
                    // hidden.
                    hideProgressDialog();
                    // An empty string passes this check. It then fails in the JSONObject
                    // constructor and lands in the catch with no toast.
                    if (s == null) {
                        showToast(R.string.data_error);
                    } else {
                        try {
                            final JSONObject jsonObject = new JSONObject(s);
                            // On code "0000" the Data text is shown, ACTION_ORDER_REFRESH is
                            // broadcast and the screen closes. Otherwise the Message field is
                            // shown and the screen stays open.
                            if (jsonObject.getString("Code").equals("0000")) {
                                showToast(jsonObject.getString("Data"));
                                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
                                finish();
                            } else {
                                showToast(jsonObject.getString("Message"));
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
}
