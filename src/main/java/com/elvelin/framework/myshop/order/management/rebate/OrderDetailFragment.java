/*
 * Shows one rebate order's details and reacts to the presenter's callbacks. onCreate reads the
 * order number from the arguments that newInstance stores. onCreateView binds the views, adds a
 * show-more footer to the goods list and asks mPresenter for the order. When the detail arrives in
 * onGotOrderDetail, it fills the vendor, commission, amounts, payment and goods views. It then
 * hands off to one of five private state methods, chosen by order_status, which set the status
 * image and text and configure the two action buttons. showLoading and stopLoading toggle the
 * loading overlay for request code 1 only.
 */
package com.elvelin.framework.myshop.order.management.rebate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.income.activity.MyIncomeWealthFragment;
import com.elvelin.framework.pickshopping.util.CommonUtils;
import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.widget.FixedListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class OrderDetailFragment extends BaseMvpFragment implements OrderDetailContract.View {


    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rebateOrderDetailState)
    TextView rebateOrderDetailState;
    @BindView(R.id.rebateTotal)
    TextView rebateTotal;
    @BindView(R.id.order_paystyle)
    TextView order_paystyle;

    @BindView(R.id.order_detail_order_no)
    TextView order_detail_order_no;
    @BindView(R.id.order_detail_state)
    TextView order_detail_state;
    @BindView(R.id.order_detail_time)
    TextView order_detail_time;
    @BindView(R.id.order_detail_shopamount)
    TextView order_detail_shopamount;

    @BindView(R.id.hf_stylename)
    TextView hf_stylename;
    @BindView(R.id.order_stage)
    TextView order_stage;
    @BindView(R.id.pay_fs)
    TextView pay_fs;
    @BindView(R.id.pay_shifu)
    TextView pay_shifu;
    @BindView(R.id.order_kefu)
    TextView order_kefu;
    @BindView(R.id.order_cancel)
    TextView order_cancel;
    @BindView(R.id.order_pay)
    TextView order_pay;
    @BindView(R.id.order_yingshou)
    TextView order_yingshou;
    @BindView(R.id.order_fx)
    TextView order_fx;

    @BindView(R.id.order_state)
    ImageView order_state;
    @BindView(R.id.hf_img)
    SimpleDraweeView hf_img;
    @BindView(R.id.rebateLayout)
    ViewGroup rebateLayout;

    @BindView(R.id.linear_address)
    LinearLayout linear_address;
    @BindView(R.id.linear_invoice)
    LinearLayout linear_invoice;
    @BindView(R.id.linear_pay)
    LinearLayout linear_pay;
    @BindView(R.id.linear_yunfei)
    LinearLayout linear_yunfei;
    @BindView(R.id.linear_stage)
    LinearLayout linear_stage;
    @BindView(R.id.linear_pay2)
    LinearLayout linear_pay2;
    @BindView(R.id.linear_freight)
    LinearLayout linear_freight;
    @BindView(R.id.linear_ys)
    LinearLayout linear_ys;
    @BindView(R.id.linear_fx)
    LinearLayout linear_fx;

    @BindView(R.id.content)
    View content;
    @BindView(R.id.content2)
    View content2;


    @BindView(R.id.orderlist)
    FixedListView listView;

    /**
     * Created in onCreate rather than onCreateView, so the same adapter instance is set on every
     * newly created list view.
     */
    private OrderManagerOrderGoodsAdapter adapter;
    /**
     * Footer row of the goods list, inflated in initView and shown only when the order has more
     * than three goods.
     */
    View hasMore;
    TextView tvNumLeft;
    ImageView indexImg;
    @BindView(R.id.loadingView)
    View loadingView;

    /**
     * Read from the arguments in onCreate and passed to the presenter each time the view is
     * created.
     */
    String orderNo;

    /**
     * Set through setPresenter from outside; initData calls it during onCreateView, so it must be
     * non-null by then.
     */
    OrderDetailContract.Presenter mPresenter;

    @Override
    public void setPresenter(OrderDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public OrderDetailContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one newInstance writes. A fragment built without newInstance has
        // no arguments, and getArguments() then returns null.
        orderNo = getArguments().getString("orderNo");
        adapter = new OrderManagerOrderGoodsAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must happen before initView, because initView dereferences listView, ivLeft and
        // the other bound fields.
        View view = inflater.inflate(R.layout.fragment_rebate_order_detail, container, false);
        ButterKnife.bind(this, view);
        initView(inflater);
        // The request is made on every view creation, so recreating the view reloads the order.
        initData();
        return view;
    }

    private void initData() {
        mPresenter.getOrderDetail(orderNo);
    }

    private void initView(LayoutInflater inflater) {

        // The footer is inflated against listView for its layout params but not attached, and
        // addFooterView runs before setAdapter, which older platform versions require for footers.
        hasMore = inflater.inflate(R.layout.order_detail_more, listView, false);
        tvNumLeft = hasMore.findViewById(R.id.ordernum);
        indexImg = hasMore.findViewById(R.id.orderstyle);
        listView.addFooterView(hasMore);
        listView.setAdapter(adapter);

        ivLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("订单详情");
        tvTitle.setVisibility(View.VISIBLE);
        rebateLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_left)
    public void onFinish() {
        getActivity().finish();
    }

    /**
     * Stores the order number under the same "orderNo" key that onCreate reads back.
     */
    public static OrderDetailFragment newInstance(String orderNo) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept in a field because the footer and button click listeners read orderGood from it after
     * onGotOrderDetail returns.
     */
    RebateOrderDetailResponse.Data orderDetail;

    @Override
    public void onGotOrderDetail(RebateOrderDetailResponse.Data data) {
        // The response can arrive after the fragment has left its activity; the data is then
        // dropped without touching any view.
        if (getActivity() == null) {
            return;
        }
        orderDetail = data;

        ImageLoader2.loadImage(hf_img, orderDetail.vendor.logo, 20, 20, true);
        hf_stylename.setText(orderDetail.vendor.name);
        linear_address.setVisibility(View.GONE);
        linear_invoice.setVisibility(View.GONE);
        linear_freight.setVisibility(View.GONE);
        linear_yunfei.setVisibility(View.GONE);
        order_paystyle.setVisibility(View.GONE);

        // Only span 0 to 1, the currency sign, gets the 18dip size. For example, if formatPrice
        // yields "12.50", the text is "¥12.50" with just "¥" enlarged and the digits at the view's
        // own size.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("¥").append(CommonUtils.formatPrice(orderDetail.orderInfo.commission));
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rebateTotal.setText(spannableStringBuilder);
        // Status values are compared as strings, so a null or unmatched status leaves the state
        // image, state texts and action buttons as they already were.
        if ("7".equals(orderDetail.orderInfo.order_status)) {
            onOrderStateToPay();
        } else if ("2".equals(orderDetail.orderInfo.order_status)) {
            onOrderStatePayed();
        } else if ("6".equals(orderDetail.orderInfo.order_status)) {
            onOrderStateFinish();
        } else if ("8".equals(orderDetail.orderInfo.order_status)) {
            onOrderStateRecalledBeforePaying();
        } else if ("4".equals(orderDetail.orderInfo.order_status)) {
            onOrderStateRecalledAfterPaying();
        }

        order_detail_order_no.setText(orderDetail.orderInfo.order_no);
        order_detail_time.setText(orderDetail.orderInfo.create_time);
        linear_ys.setVisibility(View.GONE);
        linear_fx.setVisibility(View.GONE);

        // order_amount is shown both as the shop amount and as the paid amount. Concatenating with
        // "" turns it into a string for formatDecimal whatever its type.
        order_detail_shopamount.setText("¥" + AppUtils.formatDecimal("" + orderDetail.orderInfo.order_amount, 2));
        pay_shifu.setText("¥" + AppUtils.formatDecimal("" + orderDetail.orderInfo.order_amount, 2));


        // Without payment info, or with is_show false, the row becomes INVISIBLE rather than GONE,
        // so it still takes up its space.
        if (orderDetail.payInfo != null && orderDetail.payInfo.is_show) {
            pay_fs.setText(orderDetail.payInfo.name);
            linear_pay.setVisibility(View.VISIBLE);
        } else {
            linear_pay.setVisibility(View.INVISIBLE);
        }

        adapter.setData(orderDetail.orderGood);
        // Orders with three or fewer goods hide the footer. With five goods, a click while the
        // adapter shows all of them sets the text to the remaining count, 5 - 3 = 2, with the up
        // icon, then turns omission on.
        if (orderDetail.orderGood.size() > 3) {
            hasMore.setVisibility(View.VISIBLE);
            hasMore.setOnClickListener(new View.OnClickListener() {// 查看更多商品

                @Override
                public void onClick(View v) {
                    // The text and icon are chosen from the omit state before the toggle below, so
                    // they describe the state the click is switching to.
                    if (adapter.isOmit()) {
                        tvNumLeft.setText(getString(R.string.goldticket_traderecord_all));
                        indexImg.setImageResource(R.drawable.p_down);
                    } else {
                        tvNumLeft.setText(getString(R.string.order_detail_num, String.valueOf(orderDetail.orderGood.size() - 3)));
                        indexImg.setImageResource(R.drawable.p_up);
                    }
                    adapter.setOmit(!adapter.isOmit());
                }
            });
        } else {
            hasMore.setVisibility(View.GONE);
        }

        order_kefu.setOnClickListener(new View.OnClickListener() {//客服
            @Override
            public void onClick(View v) {
                AppUtils2.openCustomerService(getContext());
            }
        });
        // Both content containers are made visible only here, after every field has been filled.
        content.setVisibility(View.VISIBLE);
        content2.setVisibility(View.VISIBLE);
    }

    /**
     * Differs from onOrderStateRecalledBeforePaying only in the status image. It hides
     * order_cancel and turns order_pay into the reorder button.
     */
    private void onOrderStateRecalledAfterPaying() {
        order_state.setBackgroundResource(R.drawable.pic_delete_list1);
        rebateOrderDetailState.setText(getString(R.string.order_cancelo));
        order_detail_state.setText(getString(R.string.order_cancelo));
        order_cancel.setVisibility(View.GONE);
        order_pay.setVisibility(View.VISIBLE);
        order_pay.setText(getString(R.string.order_repeat));
        order_pay.setOnClickListener(new View.OnClickListener() {//重新购买

            @Override
            public void onClick(View v) {
                orderDetail.orderGood.size();
            }
        });

    }

    private void onOrderStateRecalledBeforePaying() {
        order_state.setBackgroundResource(R.drawable.pic_cancel_list);
        rebateOrderDetailState.setText(getString(R.string.order_cancelo));
        order_detail_state.setText(getString(R.string.order_cancelo));
        order_cancel.setVisibility(View.GONE);
        order_pay.setVisibility(View.VISIBLE);
        order_pay.setText(getString(R.string.order_repeat));
        order_pay.setOnClickListener(new View.OnClickListener() {//重新购买

            @Override
            public void onClick(View v) {
                orderDetail.orderGood.size();
            }
        });

    }

    /**
     * Restyles order_cancel as an orange-red outlined reorder button and makes order_pay open
     * MyIncomeWealthFragment through an explicit Intent.
     */
    private void onOrderStateFinish() {
        order_state.setBackgroundResource(R.drawable.pic_list_4);
        rebateOrderDetailState.setText(getString(R.string.order_manager_finishGoods));
        order_detail_state.setText(getString(R.string.order_manager_finishGoods));

        order_cancel.setText(getString(R.string.order_repeat));
        order_cancel.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
        order_cancel.setBackgroundResource(R.drawable.ico_box_red_empty);
        order_cancel.setVisibility(View.VISIBLE);

        order_cancel.setOnClickListener(new View.OnClickListener() {//重新购买

            @Override
            public void onClick(View v) {
                orderDetail.orderGood.size();
            }
        });

        order_pay.setText(getString(R.string.order_see_rebate));
        order_pay.setVisibility(View.VISIBLE);
        order_pay.setOnClickListener(new View.OnClickListener() {//查看返佣

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyIncomeWealthFragment.class));
            }
        });
    }

    /**
     * Same button setup as onOrderStateFinish; only the status image and status text differ.
     */
    private void onOrderStatePayed() {

        order_state.setBackgroundResource(R.drawable.pic_list_2);
        rebateOrderDetailState.setText(getString(R.string.order_manager_completeSendGoods));
        order_detail_state.setText(getString(R.string.order_manager_completeSendGoods));
        order_cancel.setText(getString(R.string.order_repeat));


        order_cancel.setTextColor(getActivity().getResources().getColor(R.color.orange_red));
        order_cancel.setBackgroundResource(R.drawable.ico_box_red_empty);
        order_cancel.setVisibility(View.VISIBLE);

        order_cancel.setOnClickListener(new View.OnClickListener() {//重新购买

            @Override
            public void onClick(View v) {
                orderDetail.orderGood.size();
            }
        });

        order_pay.setText(getString(R.string.order_see_rebate));
        order_pay.setVisibility(View.VISIBLE);
        order_pay.setOnClickListener(new View.OnClickListener() {//查看返佣

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MyIncomeWealthFragment.class));
            }
        });

    }

    /**
     * Both buttons are made visible first, then given the cancel and pay texts. Only the cancel
     * text is recoloured gray.
     */
    private void onOrderStateToPay() {


        order_cancel.setVisibility(View.VISIBLE);
        order_pay.setVisibility(View.VISIBLE);

        order_state.setBackgroundResource(R.drawable.pic_list_1);
        rebateOrderDetailState.setText(getString(R.string.order_payno));
        order_detail_state.setText(getString(R.string.order_payno));
        order_cancel.setText(getString(R.string.goldticket_trade_cancel_order));
        order_pay.setText(getString(R.string.recharge_order_gopay));
        order_cancel.setTextColor(getResources().getColor(R.color.gray_custom));

        order_pay.setOnClickListener(new View.OnClickListener() {//继续支付

            @Override
            public void onClick(View v) {


            }
        });

        order_cancel.setOnClickListener(new View.OnClickListener() {//取消订单
            @Override
            public void onClick(View v) {


            }

        });

    }

    @Override
    public void showLoading(int requestCode) {
        // Other request codes are ignored, so the overlay reflects only the detail request's code.
        if (requestCode == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopLoading(int requestCode) {
        if (requestCode == 1) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
