/*
 * Shows one order's details fetched through a presenter and offers the actions that the order's
 * status allows. newInstance stores the order number in the arguments. onCreate creates the
 * presenter and reads that number, onCreateView binds the views and caches the session user, and
 * onViewCreated asks the presenter for the order by seller id and order number. The presenter
 * answers through updateView, onCancleSuccess or onGotLogisticUrl. Buttons call back into the
 * presenter or open other screens, and an OK result from the evaluation or send-back screen
 * reloads the order.
 */
package com.elvelin.framework.vip.vip2.order.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.BaseMvpFragment;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.elvelin.framework.myshop.entity.OrdergoodsEntity;
import com.elvelin.framework.pay.PayActivity;
import com.elvelin.framework.pickshopping.entity.AddressEntity;
import com.elvelin.framework.pickshopping.ui.v2.entity.SpecEntity;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.elvelin.framework.util.AppUtils2;
import com.elvelin.framework.util.DateUtils;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.ImageLoader2;
import com.elvelin.framework.util.TestAccountUtil;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.elvelin.framework.vip.vip2.evaluate.VipEvaluateActivity;
import com.elvelin.framework.vip.vip2.experience.VipExpActivity;
import com.elvelin.framework.vip.vip2.sendback.VipExpSendBackActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the view side of VipOrderDetailContract, so every field below is written by the
 * presenter's callbacks rather than read back by the presenter.
 */
public class VipOrderDetailFragment extends BaseMvpFragment implements VipOrderDetailContract.View {

    @BindView(R.id.order_no)
    TextView orderNoTv;
    @BindView(R.id.vendor_logo)
    SimpleDraweeView vendorLogo;
    @BindView(R.id.vendor_name)
    TextView vendorName;
    @BindView(android.support.v4.R.id.info)
    TextView info;
    @BindView(R.id.action)
    TextView action;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.image)
    SimpleDraweeView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.spec)
    TextView spec;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.expPrice)
    TextView expPrice;
    @BindView(R.id.addr)
    TextView addr;
    @BindView(R.id.remark)
    TextView remark;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.payLv)
    ListView payLv;
    @BindView(R.id.addServiceLv)
    ListView addServiceLv;
    @BindView(R.id.pay_info)
    TextView pay_info;
    @BindView(R.id.logisticInfo)
    TextView logisticInfo;
    @BindView(R.id.returnInfo)
    View returnInfo;
    @BindView(R.id.returnTime)
    TextView returnTime;
    @BindView(R.id.logisticsNo)
    TextView logisticsNo;
    @BindView(R.id.contact)
    TextView contact;
    @BindView(R.id.introduction)
    TextView introduction;
    @BindView(R.id.day)
    TextView day;
    @BindView(R.id.postPrice)
    TextView postPrice;
    @BindView(R.id.deposit)
    TextView deposit;
    @BindView(R.id.depositTitle)
    TextView depositTitle;
    @BindView(android.support.v4.R.id.time)
    TextView time;
    @BindView(R.id.cancleTime)
    TextView cancleTime;
    @BindView(R.id.completeTime)
    TextView completeTime;
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.endTime)
    TextView endTime;
    /**
     * action, action1 and action0 are the three status buttons; updateView sets their text,
     * visibility and click listeners separately in each status branch.
     */
    @BindView(R.id.action1)
    TextView action1;
    @BindView(R.id.action2)
    TextView action2;
    @BindView(android.support.v4.R.id.action0)
    TextView action0;

    /**
     * Set in onCreate from the "data" argument and sent with every detail request made by
     * initData.
     */
    String orderNo;
    /**
     * Assigned only through setPresenter; nothing in this class stores the object built in
     * onCreate, so initData depends on that constructor having called setPresenter.
     */
    VipOrderDetailContract.Presenter mPresenter;

    /**
     * The order number goes under the "data" key, which onCreate reads back; the fragment has no
     * other way to receive it.
     */
    public static VipOrderDetailFragment newInstance(String orderNo) {
        Bundle args = new Bundle();
        args.putString("data", orderNo);
        VipOrderDetailFragment fragment = new VipOrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public VipOrderDetailContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setPresenter(VipOrderDetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new presenter is not kept here; it is handed this view and a repository built from
        // the current context.
        new VipOrderDetailPresenter(this, RepositoryProvider.createRepository(getContext()));
        Bundle arguments = getArguments();
        // Uses the same "data" key that newInstance writes.
        String data = arguments.getString("data");
        orderNo = data;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vip_order_detail, container, false);
        ButterKnife.bind(this, v);
        // Cached here because onViewCreated runs next and initData needs the seller id from this
        // user straight away.
        userEntity = UserSessionHelper.getUser();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so any setup added there is done before the first request
        // goes out.
        initView();
        initData();
    }

    private void initData() {
        // Also called again after a successful cancel and after an OK result from evaluation or
        // send-back, so each of those refreshes the whole screen.
        mPresenter.getVipOrderDetail(userEntity.getSeller_id(), orderNo);
    }

    private void initView() {

    }

    @Override
    public void showLoading(int type) {
        // The type argument is ignored; every request shows the same "loading" dialog, and
        // stopLoading closes it.
        showProgressDialog("加载中...");
    }

    @Override
    public void stopLoading(int type) {
        dismissProgressDialog();
    }

    @OnClick(R.id.back)
    public void onFinish() {
        getActivity().finish();
    }

    @OnClick(R.id.call_as)
    public void call() {
        // A test account is sent to the login screen instead of customer service.
        if(TestAccountUtil.isTestUser()){
            AppUtils2.jumpToLogin(getActivity());
            return;
        }
        AppUtils2.openCustomerService(getContext());
    }


    /**
     * The session user, read in onCreateView; its seller id goes with every presenter call and the
     * whole object goes to the payment screen.
     */
    UserEntity userEntity;


    /**
     * Two-digit year and 24-hour clock, used by the three format*Time methods below.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    /**
     * Always two decimals, for example 12.5 gives "12.50" and 3 gives "3.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public void updateView(final VipOrderEntity order) {
        // Needs order.goods and order.vendor to be non-empty, since get(0) throws on an empty
        // list; only the first goods item and the first vendor are shown.
        OrdergoodsEntity good = order.goods.get(0);
        OrderManagerDetailEntity.VendorEntity venderEntity = order.vendor.get(0);

        name.setText(good.name);
        price.setText("¥" + df.format(good.market_price));
        // The list price and the real price come from the same goods item; the real price is shown
        // with a "+" as an added amount.
        expPrice.setText("+¥" + df.format(good.real_price));
        ImageLoader2.loadImage(image, good.img, 74, 74, true);
        ImageLoader2.loadImage(vendorLogo, venderEntity.logo, 18, 18, true);
        introduction.setText(order.statusIntro);
        state.setText(order.statusTxt);
        orderNoTv.setText("订单号：" + order.order_no);

        state.setText(order.statusTxt);

        // Branches for statuses 13, 14 and 15 append "(ended)" to this text by reading
        // day.getText(), so this line must run before them.
        day.setText("体验天数：" + order.try_day + "天");
        // The four address parts are joined with no separator.
        addr.setText(order.province + order.city + order.area + order.address);
        contact.setText(order.accept_name + " " + order.mobile);


        // When there is no latest logistics line, a "no logistics info yet" placeholder is shown.
        logisticInfo.setText("最新物流：" + (TextUtils.isEmpty(order.delivery_last) ? "暂无物流信息" : order.delivery_last));
        logisticInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the placeholder does nothing; a logistics query is made only when a
                // latest entry exists.
                if (TextUtils.isEmpty(order.delivery_last)) {
                    return;
                }
                onGetOrderLogistic(order);
            }
        });
        vendorName.setText(venderEntity.name);

        String specJson = null;
        // goods_array holds JSON parsed into SpecEntity, and only its value is shown; an empty or
        // null string leaves the spec text null.
        if (!TextUtils.isEmpty(good.goods_array)) {
            specJson = GsonUtils.getGson().fromJson(good.goods_array, SpecEntity.class).value;
        }
        spec.setText(specJson);
        num.setText("X" + good.goods_nums);

        // Freight is shown as an added amount in the same two-decimal format.
        postPrice.setText("+¥" + df.format(order.payable_freight));


        // Pay entries before the first shown one are listed; the shown one gives the payment name
        String pName = null;
        // For pay entries A (not shown), B (shown) and C, the list gets only A, the payment name
        // is B, and C is dropped. If no entry is shown, every entry is listed and pName stays
        // null.
        List<PayItem> payItems = new ArrayList<>();
        if (null != order.pay && order.pay.size() > 0) {
            for (OrderManagerDetailEntity.Pay pay : order.pay) {
                if (pay.is_show) {
                    pName = pay.name;
                    break;
                }
                payItems.add(pay);
            }
        }
        // A null pName sets the text to null, so the payment-method line ends up blank.
        pay_info.setText(!TextUtils.isEmpty(pName) ? "付款方式：" + pName : null);
        payLv.setAdapter(new VipOrderDetailAdapter(payItems, false));

        // A null or empty add_service list still gets an adapter, with no rows.
        List<PayItem> addServiceItems = new ArrayList<>();
        if (null != order.add_service && order.add_service.size() > 0) {
            addServiceItems.addAll(order.add_service);
        }
        addServiceLv.setAdapter(new VipOrderDetailAdapter(addServiceItems, true));


        // The prefix "实付款：" is four characters, so the span starts at the "¥". An amount of 12.5
        // gives "实付款：¥12.50", and the span covers index 4 to 10, coloring "¥12.50" with the given
        // ARGB color.
        SpannableStringBuilder sb = new SpannableStringBuilder("实付款：¥" + df.format(order.order_amount));
        ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF3C00);
        sb.setSpan(fcs, 4, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        total.setText(sb);

        // A zero deposit gets a plain "deposit" title; any other value gets a title saying the
        // deposit is refunded after the experience ends.
        if (order.deposit == 0f) {
            depositTitle.setText("押金：");
        } else {
            depositTitle.setText("押金（体验完成后退回）：");
        }
        deposit.setText("+¥" + df.format(order.deposit));

        // Each branch below turns on only the rows it needs, so these optional rows are hidden
        // first. For a status that matches no branch, time and the three buttons keep the state
        // they already had.
        cancleTime.setVisibility(View.GONE);
        startTime.setVisibility(View.GONE);
        endTime.setVisibility(View.GONE);
        info.setVisibility(View.GONE);
        returnInfo.setVisibility(View.GONE);
        completeTime.setVisibility(View.GONE);
        // Awaiting payment: the primary button starts payment and action1 asks before cancelling.
        if (order.status == 1) {//待付款
            time.setText(formatApplyTime(order));
            action.setVisibility(View.VISIBLE);
            action1.setVisibility(View.VISIBLE);
            action0.setVisibility(View.GONE);

            action.setText(R.string.recharge_order_gopay);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toPay(order);
                }
            });

            action1.setText(R.string.cancel);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancleOrder(order);
                }
            });
        } else if (order.status == 16) {
            // Status 16 shows the apply time, a primary button that opens the goods page for
            // buy_goods_id, and action1 for cancelling.
            time.setText(formatApplyTime(order));
            action.setVisibility(View.VISIBLE);
            action1.setVisibility(View.VISIBLE);
            action0.setVisibility(View.GONE);

            action.setText(R.string.buy_new);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonTask(getContext()).openGoodsDetail(String.valueOf(order.buy_goods_id));
                }
            });

            action1.setText(R.string.cancel);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancleOrder(order);
                }
            });
        } else if (order.status == 11 || order.status == 3 || order.status == 4) {
            // Statuses 11, 3 and 4 also show the cancel time, and action1 starts a new experience
            // application.
            time.setText(formatApplyTime(order));
            cancleTime.setText(formatCancleTime(order));
            cancleTime.setVisibility(View.VISIBLE);
            // In every branch from here on, the buy button shows only when is_buy is 1.
            action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            action1.setVisibility(View.VISIBLE);
            action0.setVisibility(View.GONE);

            action.setText(R.string.buy_new);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonTask(getContext()).openGoodsDetail(String.valueOf(order.buy_goods_id));
                }
            });

            action1.setText(R.string.apply_for_exping);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), VipExpActivity.class));
                }
            });

        } else if (order.status == 2 && order.pay_status == 1 && order.distribution_status == 0) {
            // Paid but not yet shipped: shows the experience start and end times, an optional
            // queue notice, and a cancel button.
            time.setText(formatApplyTime(order));

            startTime.setVisibility(View.VISIBLE);
            endTime.setVisibility(View.VISIBLE);
            startTime.setText("起始时间：" + order.try_begin_time);
            endTime.setText("到期时间：" + order.try_end_time);

            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so either case leaves 0.
            int wait_day = 0;
            try {
                wait_day = Integer.parseInt(order.wait_day);
            } catch (NumberFormatException e) {
                // not a number: keep 0
            }
            // "3" shows a 3-day wait notice; "1", "0" or text that cannot be parsed hides it.
            if (wait_day >= 2) {
                info.setText("体验预计排队等待时间：" + wait_day + "天");
                info.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
            }
            action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            action.setText(R.string.buy_new);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonTask(getContext()).openGoodsDetail(String.valueOf(order.buy_goods_id));
                }
            });

            action1.setVisibility(View.VISIBLE);
            action0.setVisibility(View.GONE);
            action1.setText(R.string.cancel);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancleOrder(order);
                }
            });
        } else if (order.status == 2 && order.pay_status == 1 && order.distribution_status == 1) {
            // Paid and shipped: same time rows as the previous case, but action1 opens logistics
            // through the presenter.
            time.setText(formatApplyTime(order));

            startTime.setVisibility(View.VISIBLE);
            endTime.setVisibility(View.VISIBLE);
            startTime.setText("起始时间：" + order.try_begin_time);
            endTime.setText("到期时间：" + order.try_end_time);

            action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            action.setText(R.string.buy_new);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonTask(getContext()).openGoodsDetail(String.valueOf(order.buy_goods_id));
                }
            });

            action1.setVisibility(View.VISIBLE);
            action0.setVisibility(View.GONE);
            action1.setText(R.string.order_check_wuliu);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onGetOrderLogistic(order);

                }
            });
        } else if (order.status == 12) {
            // Status 12 shows the remaining experience days; action0 sends the item back and
            // action1 opens the evaluation screen.
            time.setText(formatApplyTime(order));
            startTime.setVisibility(View.VISIBLE);
            endTime.setVisibility(View.VISIBLE);
            startTime.setText("起始时间：" + order.try_begin_time);
            endTime.setText("到期时间：" + order.try_end_time);
            // Unparseable or null remaining days count as 0 and are shown as "0 days".
            int last_try_day = 0;
            try {
                last_try_day = Integer.parseInt(order.last_try_day);
            } catch (NumberFormatException e) {
                // not a number: keep 0
            }
            info.setText("剩余体验时间：" + last_try_day + "天");
            info.setVisibility(View.VISIBLE);
            action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            action.setText(R.string.buy_new);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonTask(getContext()).openGoodsDetail(String.valueOf(order.buy_goods_id));
                }
            });
            // "2" or less, including the unparseable 0, shows the send-back button, while "5"
            // hides it; this branch sets no text on action0, so it keeps its existing label.
            action0.setVisibility(last_try_day <= 2 ? View.VISIBLE : View.GONE);
            action0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendBack(order);
                }
            });
            action.setText(R.string.buy_new);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonTask(getContext()).openGoodsDetail(String.valueOf(order.buy_goods_id));
                }
            });

            // In this branch and in 13 and 14, the evaluation button shows only when is_comment is
            // 1.
            action1.setVisibility(order.is_comment == 1 ? View.VISIBLE : View.GONE);
            action1.setText(R.string.submit_comment);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitComment(order);
                }
            });

        } else if (order.status == 13) {
            // Status 13 is like 12, but it marks the trial days as ended and always shows a
            // send-back button with its label set.
            time.setText(formatApplyTime(order));
            startTime.setVisibility(View.VISIBLE);
            endTime.setVisibility(View.VISIBLE);
            startTime.setText("起始时间：" + order.try_begin_time);
            endTime.setText("到期时间：" + order.try_end_time);
            int last_try_day = 0;
            try {
                last_try_day = Integer.parseInt(order.last_try_day);
            } catch (NumberFormatException e) {
                // not a number: keep 0
            }
            info.setText("剩余体验时间：" + last_try_day + "天");
            info.setVisibility(View.VISIBLE);

            // Appends to the text set earlier in this call, giving for example "体验天数：7天（已结束）".
            day.setText(day.getText() + "（已结束）");

            action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            action1.setVisibility(order.is_comment == 1 ? View.VISIBLE : View.GONE);
            action0.setVisibility(View.VISIBLE);
            action.setText(R.string.buy_new);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonTask(getContext()).openGoodsDetail(String.valueOf(order.buy_goods_id));
                }
            });
            action1.setText(R.string.submit_comment);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitComment(order);
                }
            });
            action0.setText(R.string.send_back);
            action0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendBack(order);
                }
            });
        } else if (order.status == 14) {
            // Status 14 is like 13, but it has no send-back button.
            time.setText(formatApplyTime(order));
            startTime.setVisibility(View.VISIBLE);
            endTime.setVisibility(View.VISIBLE);
            startTime.setText("起始时间：" + order.try_begin_time);
            endTime.setText("到期时间：" + order.try_end_time);
            int last_try_day = 0;
            try {
                last_try_day = Integer.parseInt(order.last_try_day);
            } catch (NumberFormatException e) {
                // not a number: keep 0
            }
            info.setText("剩余体验时间：" + last_try_day + "天");
            info.setVisibility(View.VISIBLE);

            day.setText(day.getText() + "（已结束）");

            action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            action1.setVisibility(order.is_comment == 1 ? View.VISIBLE : View.GONE);
            action0.setVisibility(View.GONE);
            action.setText(R.string.buy_new);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonTask(getContext()).openGoodsDetail(String.valueOf(order.buy_goods_id));
                }
            });
            action1.setText(R.string.submit_comment);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitComment(order);
                }
            });
        } else if (order.status == 15) {//已完成
            // Completed (status 15): adds the completion time, marks the days as ended, and shows
            // no remaining-days notice.
            time.setText(formatApplyTime(order));
            startTime.setVisibility(View.VISIBLE);
            endTime.setVisibility(View.VISIBLE);
            completeTime.setVisibility(View.VISIBLE);
            startTime.setText("起始时间：" + order.try_begin_time);
            endTime.setText("到期时间：" + order.try_end_time);
            completeTime.setText(formatCompleteTime(order));
            day.setText(day.getText() + "（已结束）");

            action.setVisibility(order.is_buy == 1 ? View.VISIBLE : View.GONE);
            action1.setVisibility(View.VISIBLE);
            action0.setVisibility(View.GONE);
            action.setText(R.string.buy_new);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CommonTask(getContext()).openGoodsDetail(String.valueOf(order.buy_goods_id));
                }
            });
            // Here is_comment 0 means action1 opens the evaluation screen; any other value makes
            // it start a new experience application. The label and the click handler test the same
            // field, so they always match.
            action1.setText(order.is_comment == 0 ? R.string.submit_comment : R.string.apply_for_exping);
            action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (order.is_comment == 0) {
                        onSubmitComment(order);
                    } else {
                        startActivity(new Intent(getContext(), VipExpActivity.class));
                    }
                }
            });
        }
    }

    @Override
    public void onCancleSuccess(VipOrderEntity orderEntity) {
        // The screen is not patched locally; a fresh detail request redraws it with the cancelled
        // status.
        initData();
    }

    @Override
    public void onGotLogisticUrl(String url) {
        // The presenter supplies the logistics page address, which opens in the in-app web view
        // under the "url" extra.
        startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", url));
    }

    private void sendBack(VipOrderEntity order) {
        // Request code 5 is matched in onActivityResult, so an OK result from the send-back screen
        // refreshes this order.
        startActivityForResult(new Intent(getActivity(), VipExpSendBackActivity.class).putExtra("data", order), 5);
    }

    private void onSubmitComment(VipOrderEntity order) {
        // Request code 4 is matched in onActivityResult in the same way as send-back.
        startActivityForResult(new Intent(getActivity(), VipEvaluateActivity.class).putExtra("data", order), 4);
    }

    private void onGetOrderLogistic(VipOrderEntity order) {
        // The presenter replies through onGotLogisticUrl.
        mPresenter.getOrderLogistic(userEntity.getSeller_id(), order);
    }

    private void onCancleOrder(final VipOrderEntity order) {
        // Cancelling needs confirmation; the negative button only closes the dialog, and a
        // successful cancel comes back through onCancleSuccess.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.order_cancel_toast)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.cancelOrder(userEntity.getSeller_id(), order);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    void toPay(VipOrderEntity order) {
        // The payment screen gets the delivery address rebuilt from the order's own fields rather
        // than from a stored address.
        AddressEntity addressEntity = new AddressEntity();
        addressEntity.address = order.address;
        addressEntity.province_name = order.province;
        addressEntity.city_name = order.city;
        addressEntity.area_name = order.area;
        addressEntity.accept_name = order.accept_name;
        addressEntity.mobile = order.mobile;
        Intent payIntent = new Intent();
        // The amount is sent twice: once as a string under totalPrice and once in its original
        // type under pay_amount.
        payIntent.putExtra("totalPrice", String.valueOf(order.order_amount));
        payIntent.putExtra("orderId", String.valueOf(order.orderid));
        payIntent.putExtra("orderNo", order.order_no);
        payIntent.putExtra("pay_orderId", order.zpay_orderid);
        payIntent.putExtra("UserEntity", userEntity);
        payIntent.putExtra("AddressEntity", addressEntity);
        payIntent.putExtra("distinguish", "com.selberix.b2bapp.ACTION_ORDERMANAGERRETURN");
        payIntent.putExtra("pay_amount", order.order_amount);
        // Types 2, 6, 7 and 16 are passed on as they are; any other type, for example 3, is sent
        // as order type 0.
        if (order.type == 2) {
            payIntent.putExtra("ordertype", 2);
        } else if (order.type == 6) {
            payIntent.putExtra("ordertype", 6);
            try {
                // An empty groupon_id is sent as 0. Text that cannot be parsed shows a toast and
                // returns before PayActivity starts, so no payment screen opens.
                payIntent.putExtra("groupon_id", !TextUtils.isEmpty(order.groupon_id) ? Long.parseLong(order.groupon_id) : 0L);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                ToastUtil.showToast("无效的groupon_id：" + order.groupon_id);
                return;
            }
        } else if (order.type == 7) {
            payIntent.putExtra("ordertype", 7);
        } else if (order.type == 16) {
            payIntent.putExtra("ordertype", 16);
        } else {
            payIntent.putExtra("ordertype", 0);
        }
        payIntent.setClass(getContext(), PayActivity.class);
        startActivity(payIntent);
    }

    //    申请时间：18-02-14 15:31:06
    public String formatApplyTime(VipOrderEntity order) {
        // apply_time is turned into epoch milliseconds for Date and then formatted with sdf; the
        // cancel and completion formatters below work the same way on their own fields.
        return "申请时间：" + sdf.format(new Date(DateUtils.parseTimestampMillis(order.apply_time)));
    }

    //    取消时间：18-02-14 15:31:06
    public String formatCancleTime(VipOrderEntity order) {
        return "取消时间：" + sdf.format(new Date(DateUtils.parseTimestampMillis(order.cancel_time)));
    }

    //    完成时间：18-02-14 15:31:06
    public String formatCompleteTime(VipOrderEntity order) {
        return "完成时间：" + sdf.format(new Date(DateUtils.parseTimestampMillis(order.completion_time)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 4 and 5 with RESULT_OK count. The host activity is also given
        // RESULT_OK so that the screen that opened it can see the change, and the order is
        // reloaded.
        if (resultCode == Activity.RESULT_OK && (requestCode == 4 || requestCode == 5)) {
            getActivity().setResult(Activity.RESULT_OK);
            initData();
        }
    }
}
