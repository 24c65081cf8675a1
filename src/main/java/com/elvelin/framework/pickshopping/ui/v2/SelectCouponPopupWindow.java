/*
 * Builds a full-screen bottom popup that lists claimable coupons and the user's own coupons in a
 * single ListView, arranged one of two ways depending on the input. When the claimable list is
 * null or empty, the owned coupons go into a CouponPopAdapter, with two header views above them.
 * Otherwise the claimable coupons fill a CouponCenterSubAdapter, and each owned coupon is inflated
 * by hand and appended as a footer row. Tapping an owned coupon's right-hand button opens the
 * screen that matches its scope, and the "more" area opens the coupon center. All views and
 * listeners are set up in the constructor, and the popup keeps no fields of its own.
 */
package com.elvelin.framework.pickshopping.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.couponcenter.activity.CouponCenterActivity;
import com.elvelin.framework.couponcenter.adapter.CouponCenterSubAdapter;
import com.elvelin.framework.couponcenter.adapter.CouponPopAdapter;
import com.elvelin.framework.couponcenter.entity.CouponEntity;
import com.elvelin.framework.good.list.GoodsListNewActivity;
import com.elvelin.framework.http.response.IntegerResponse;
import com.elvelin.framework.index.ui.IndexActivity;
import com.elvelin.framework.mycoupon.entiy.MyCouponEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.recharge.v2.RechargeV2Activity;
import com.elvelin.framework.themestreet.ThemeStreetActivity;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.DoubleParser;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ProgressDialogUtils;
import com.selberix.b2bapp.R;

import java.util.List;

import org.json.JSONObject;

public class SelectCouponPopupWindow extends PopupWindow {
    @SuppressWarnings("deprecation")
    public SelectCouponPopupWindow(final Context context, UserEntity userEntity, List<CouponEntity> couponlist, List<MyCouponEntity> mycouponlist) {
        super(context);

        // The layout is inflated without a parent. The setters that follow make the window fill
        // the screen and animate with the AnimBottom style.
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_select_list, null);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.AnimBottom);
        // An empty BitmapDrawable gives the window a non-null background, which PopupWindow needs
        // in order to react to outside touches and the back key.
        this.setBackgroundDrawable(new BitmapDrawable());
        // Tapping the view with id empty, or the close icon below, dismisses the popup.
        mMenuView.findViewById(R.id.empty).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) mMenuView.findViewById(android.support.v4.R.id.title)).setText(R.string.couponcenter_lqcoupon);
        ((ImageView) mMenuView.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The density is kept fractional, so a 1.5 device scales by 1.5. Each size built from this
        // value is converted to int only after scaling.
        final float size = AppUtils.getScreenDensity();
        // footer_empty (the activity_couponcenter_no layout) and header_mycoupon (the list title
        // layout) are inflated once here and attached only in the branches below.
        View footer_empty = LayoutInflater.from(context).inflate(R.layout.activity_couponcenter_no, null);
        View header_mycoupon = LayoutInflater.from(context).inflate(R.layout.activity_couponcenter_listtitle, null);
        ((LinearLayout) header_mycoupon.findViewById(R.id.linear_useparent)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (49 * size)));
        ListView listView = (ListView) mMenuView.findViewById(android.R.id.list);
        listView.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.home_bg)));
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A null claimable list is treated the same as an empty one, so only owned coupons can
        // appear.
        if (null == couponlist || couponlist.size() == 0) {
            // Both branches fix the list at 360 * density, which is 720 px at density 2, so the
            // list scrolls within that height instead of growing.
            params.height = (int) (360 * size);
            listView.setLayoutParams(params);
            final CouponPopAdapter myCouponAdapter = new CouponPopAdapter(context, true);

            listView.setAdapter(myCouponAdapter);
            // Headers are added in order, so the activity_couponcenter_no view sits above the
            // title row, and both come before the adapter rows. Passing false makes them
            // non-selectable. If both lists are empty, no headers are added and the list stays
            // blank.
            if (mycouponlist != null && mycouponlist.size() != 0) {
                myCouponAdapter.getList().addAll(mycouponlist);
                listView.addHeaderView(footer_empty, null, false);
                listView.addHeaderView(header_mycoupon, null, false);
            }

            // Items are added straight into the list returned by getList after setAdapter, so the
            // adapter has to be told to refresh.
            myCouponAdapter.notifyDataSetChanged();
        } else {
            params.height = (int) (360 * size);
            listView.setLayoutParams(params);

            final CouponCenterSubAdapter couponCenterSubAdapter = new CouponCenterSubAdapter(context, "");
            listView.setAdapter(couponCenterSubAdapter);
            couponCenterSubAdapter.getList().addAll(couponlist);

            couponCenterSubAdapter.notifyDataSetChanged();

            // Owned coupons bypass any adapter here. The title row and then one hand-built row per
            // coupon are added as footers, so they scroll below the claimable coupons. Each row is
            // inflated fresh and never recycled, which costs one view per coupon.
            if (mycouponlist != null && mycouponlist.size() != 0) {
                listView.addFooterView(header_mycoupon);
                for (int i = 0; i < mycouponlist.size(); i++) {
                    View view_useitem = LayoutInflater.from(context).inflate(R.layout.popup_select_coupon_item, null);
                    // entity is final so that the click listener below captures this iteration's
                    // coupon.
                    final MyCouponEntity entity = mycouponlist.get(i);
                    TextView amount = (TextView) view_useitem.findViewById(R.id.amount);
                    TextView meet_amount = (TextView) view_useitem.findViewById(R.id.meet_amount);
                    TextView content = (TextView) view_useitem.findViewById(R.id.content);
                    TextView promo_code = (TextView) view_useitem.findViewById(R.id.promo_code);
                    TextView date = (TextView) view_useitem.findViewById(R.id.date);
                    ImageView ico = (ImageView) view_useitem.findViewById(R.id.ico);
                    ImageView img_use = (ImageView) view_useitem.findViewById(R.id.img_use);

                    LinearLayout linear_stage_txt = (LinearLayout) view_useitem.findViewById(R.id.linear_stage_txt);
                    LinearLayout linear_amount = (LinearLayout) view_useitem.findViewById(R.id.linear_amount);
                    TextView stage_txt = (TextView) view_useitem.findViewById(R.id.stage_txt);
                    // Every row hides the used stamp and gets the orange icon and orange button
                    // background.
                    img_use.setVisibility(View.GONE);
                    final LinearLayout btn = (LinearLayout) view_useitem.findViewById(R.id.layout_right);

                    ico.setBackgroundResource(R.drawable.use_coupon_orange);
                    btn.setBackgroundResource(R.drawable.use_coupon_orangebg);

                    // Coupons flagged by isYNHCoupon show their stage numbers joined by '/'. For
                    // example, stageList [3, 6, 12] gives "3/6/12" plus stage_qi, while [6] gives
                    // "6" plus stage_qi_usable. A null or empty stageList leaves the text blank.
                    if (entity.isYNHCoupon()) {
                        linear_stage_txt.setVisibility(View.VISIBLE);
                        linear_amount.setVisibility(View.GONE);
                        StringBuilder sb = new StringBuilder();
                        if (entity.stageList != null && entity.stageList.size() > 0) {
                            for (Integer integer : entity.stageList) {
                                sb.append(integer);
                                sb.append('/');
                            }
                            // Drops the trailing '/' left by the loop. The list is known to be
                            // non-empty here, so there is always one to remove.
                            sb.deleteCharAt(sb.length() - 1);
                            if (entity.stageList.size() == 1) {
                                sb.append(context.getString(R.string.stage_qi_usable));
                            } else {
                                sb.append(context.getString(R.string.stage_qi));
                            }
                        }
                        stage_txt.setText(sb);
                    } else {
                        // Otherwise a positive stage shows that single count, and a stage of 0 or
                        // below falls back to the amount layout.
                        if (entity.stage > 0) {
                            linear_stage_txt.setVisibility(View.VISIBLE);
                            linear_amount.setVisibility(View.GONE);
                            stage_txt.setText(entity.stage + context.getString(R.string.stage_qi));
                        } else {
                            linear_stage_txt.setVisibility(View.GONE);
                            linear_amount.setVisibility(View.VISIBLE);
                            // Type 4 shows coupon_amount with an M suffix. Other types show the
                            // money string followed by amount, formatted by AppUtils.formatDecimal
                            // with 0 decimal places.
                            if (entity.coupon_type == 4) {
                                amount.setText(entity.coupon_amount + "M");
                            } else {
                                StringBuilder head = new StringBuilder();
                                head.append(context.getString(R.string.money));
                                head.append(AppUtils.formatDecimal(String.valueOf(entity.amount), 0));
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(head.toString());
                                // Only the first character gets the 14 * density size (28 px at
                                // density 2). The density here is not truncated.
                                spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) (14 * AppUtils.getScreenDensity())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                amount.setText(spannableStringBuilder);
                            }
                        }
                    }
                    // The same parsed value drives both the test and the text. It is cut to int,
                    // so "199.9" shows as 199. A value of zero or below clears the text.
                    if (DoubleParser.parseDoubleSafe(entity.meet_amount) > 0) {
                        meet_amount.setText(String.format(context.getString(R.string.goods_detail_coupon_item_meet_amount), String.valueOf((int) DoubleParser.parseDoubleSafe(entity.meet_amount))));
                    } else {
                        meet_amount.setText("");
                    }
                    content.setText(entity.goods_scope);
                    // For staged coupons the payment text takes the place of the minimum-spend
                    // line. Only visibility changes here, so meet_amount keeps the text set above.
                    if (entity.stage > 0) {
                        promo_code.setVisibility(View.VISIBLE);
                        promo_code.setText(entity.payment);
                        meet_amount.setVisibility(View.GONE);
                    } else {
                        meet_amount.setVisibility(View.VISIBLE);
                        promo_code.setVisibility(View.GONE);
                    }
                    // Dates default to empty strings so that a missing date still fills the
                    // format's placeholder. The digits between the first '(' and the last ')' are
                    // parsed as a long and passed to DateUtils.formatDate with yyyy-MM-dd; for
                    // example, "x(1500000000000)" yields the number 1500000000000.
                    String begin_date = "";
                    String end_date = "";
                    if (!TextUtils.isEmpty(entity.begin_date)) {
                        begin_date = entity.begin_date.substring(entity.begin_date.indexOf("(") + 1, entity.begin_date.lastIndexOf(")"));
                        begin_date = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(begin_date));
                    }
                    if (!TextUtils.isEmpty(entity.end_date)) {
                        end_date = entity.end_date.substring(entity.end_date.indexOf("(") + 1, entity.end_date.lastIndexOf(")"));
                        end_date = DateUtils.formatDate("yyyy-MM-dd", Long.valueOf(end_date));
                    }
                    date.setText(String.format(context.getString(R.string.goods_detail_coupon_item_date), begin_date, end_date));
                    // Clicks are routed by scope. Scope 0 shows a loading dialog and opens
                    // IndexActivity at position 1 for staged coupons or 0 otherwise. Scopes 1, 2
                    // and 3 open GoodsListNewActivity with scope_value as vendor_id, brand_id or
                    // goods_id. Scopes 4 and 5 both open RechargeV2Activity, and 6 opens
                    // ThemeStreetActivity with scope_value as STATE. Any other scope does nothing,
                    // and no case dismisses the popup.
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (entity.scope) {
                                case 0:
                                    ProgressDialogUtils.showProgressDialog(context, context.getString(R.string.loading));
                                    if (entity.stage > 0) {
                                        IndexActivity.startAndnNavToPostion(context, 1);
                                    } else {
                                        IndexActivity.startAndnNavToPostion(context, 0);
                                    }
                                    break;

                                case 1:
                                    context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("vendor_id", entity.scope_value));
                                    break;


                                case 2:
                                    context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("brand_id", entity.scope_value));
                                    break;
                                case 3:
                                    context.startActivity(new Intent(context, GoodsListNewActivity.class).putExtra("goods_id", entity.scope_value));
                                    break;
                                case 4:
                                    context.startActivity(new Intent(context, RechargeV2Activity.class));
                                    break;
                                case 5:
                                    context.startActivity(new Intent(context, RechargeV2Activity.class));
                                    break;
                                case 6:
                                    context.startActivity(new Intent(context, ThemeStreetActivity.class).putExtra("STATE", entity.scope_value));
                                    break;
                            }
                        }
                    });
                    // Rows are appended after the title footer in the order of mycouponlist.
                    listView.addFooterView(view_useitem);
                }
            }
        }

        ((LinearLayout) mMenuView.findViewById(R.id.linear_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the coupon center on tab 1 and leaves this popup showing.
                context.startActivity(new Intent(context, CouponCenterActivity.class).putExtra("tab", 1));
            }
        });
    }

    /**
     * Posts a claim request for one coupon code under the user's seller id, and dismisses the
     * popup when the server answers with Code "0000". The body is a JSON object with CouponsAction
     * set to setcouponsuser, sent through AsyncHttpUtils.postXml to ApiConstants.couponsMainMethod
     * at couponsServiceUrl. context must be a SuperActivity, because the response handler casts it
     * to hide the progress dialog and show toasts.
     */
    private void setcouponsuser(final Context context, UserEntity userEntity, String coupons_code, int amount) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("CouponsAction", "setcouponsuser");
            obj.put("seller_id", userEntity.getSeller_id());
            obj.put("coupons_code", coupons_code);

            AsyncHttpUtils.postXml(obj.toString(), ApiConstants.couponsMainMethod, ApiConstants.couponsServiceUrl,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String response, Throwable error) {
                            ((SuperActivity) context).hideProgressDialog();
                            // Failure covers a null parse result, an empty Code, or any Code other
                            // than "0000". In that case the server's Message is toasted if
                            // present, and otherwise the generic requesterror string is shown.
                            IntegerResponse integerResponse = GsonUtils.fromJson3(response, IntegerResponse.class);
                            if (integerResponse != null && !TextUtils.isEmpty(integerResponse.Code) && integerResponse.Code.equals("0000")) {
                                dismiss();
                            } else if (integerResponse != null && !TextUtils.isEmpty(integerResponse.Message)) {
                                ((SuperActivity) context).showToast(integerResponse.Message);
                            } else {
                                ((SuperActivity) context).showToast(R.string.requesterror);
                            }
                        }
                    });
        } catch (Exception e) {
            // A JSONException thrown while building the body is only printed, and no toast or
            // dismiss follows.
            e.printStackTrace();
        }
    }
}
