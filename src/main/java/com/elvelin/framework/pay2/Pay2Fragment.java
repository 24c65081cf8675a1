/*
 * Runs a cashier screen. It reads a PayInitData from its arguments, asks Pay2NetWork for the pay
 * channels, turns them into a Pay2Data with one datum per channel, and renders each datum as a row
 * in pay_channels. Channel id 44 takes extra asynchronous steps: its payer info is fetched after
 * the channel list arrives, and its installment stages are fetched the first time it is selected,
 * with YNHPayChannelDatum.state going from 1 to 4. Every network callback goes through update,
 * which replaces the data field and redraws the whole screen. Confirm builds a PayerChain for the
 * selected channel and starts it; results come back as broadcasts, and once every payer in the
 * chain has succeeded, the order type decides which screen opens next.
 */
package com.elvelin.framework.pay2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.bountytask.activity.newtask.NewTaskCommitActivity;
import com.elvelin.framework.common.BroadcastActions;
import com.elvelin.framework.goldticket.activity.OrderDetailActivity;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.group.response.OpenGrouponResponse;
import com.elvelin.framework.pay.PayResultActivity;
import com.elvelin.framework.pay.entity.PayerInfo;
import com.elvelin.framework.pay.entity.YNHStageInfo;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.pay.response.UNHPayerInfoResponse;
import com.elvelin.framework.pay.response.UNHStageInfoResponse;
import com.elvelin.framework.pay2.entity.ExtraBgResType;
import com.elvelin.framework.pay2.entity.Pay2Data;
import com.elvelin.framework.pay2.entity.Pay2PayChannelDatum;
import com.elvelin.framework.pay2.entity.PayChannelViewType;
import com.elvelin.framework.pay2.entity.StageWay;
import com.elvelin.framework.pay2.entity.YNHPayChannelDatum;
import com.elvelin.framework.pay2.payer.Payer;
import com.elvelin.framework.pay2.payer.PayerAliPay;
import com.elvelin.framework.pay2.payer.PayerChain;
import com.elvelin.framework.pay2.payer.PayerWX;
import com.elvelin.framework.pay2.payer.PayerYNH;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Pay2Fragment extends Fragment {

    /**
     * Null until the channel list arrives or saved state is restored; most handlers treat null as
     * nothing to show or do.
     */
    Pay2Data data;

    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.notice)
    TextView notice;
    @BindView(R.id.pay_channels)
    LinearLayout pay_channels;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.content)
    View content;
    /**
     * Registered on the activity in onActivityCreated and removed in onDestroy. Broadcasts that
     * arrive before data exists are ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(data != null) {
                if (BroadcastActions.successAction.equals(intent.getAction())) {
                    onPaySuccess();
                } else if (BroadcastActions.failAction.equals(intent.getAction())) {
                    ToastUtil.showToastRes(R.string.pay_fail);
                } else if (BroadcastActions.cancelAction.equals(intent.getAction())) {
                    ToastUtil.showToastRes(R.string.pay_cancel);
                }
            }
        }
    };

    /**
     * Only the chain's current payer is notified. The follow-up screen opens only when
     * allPayersPayedSuccess reports the whole chain done, while the two refresh broadcasts go out
     * after every single success.
     */
    private void onPaySuccess() {
        PayerChain payerChain = data.getPayerChain();
        Payer currentPayer = payerChain.getCurrentPayer();
        if(currentPayer != null) {
            currentPayer.onPaySuccess(getActivity());
        }
        if(payerChain.allPayersPayedSuccess()){
            onAllPaySuccess();
        }
        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_SHOPPING_REFRESH"));
        sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_ORDER_REFRESH"));
    }

    /**
     * ordertype == 6:拼团支付；
     * ordertype == 8:金券
     * ordertype == 10:赏金任务
     */
    private void onAllPaySuccess() {
        // Order types 0, 2, 7 and 13 all open PayResultActivity with the success state. Types 8
        // and 10 send refresh broadcasts and open their own screens, and type 6 first asks the
        // network to open the group. Any other value does nothing here, and the screen stays open.
        if(data != null) {
            int ordertype = data.payInitData.ordertype;
            if (ordertype == 0) {
                startActivity(getResultIntent(BroadcastActions.successAction));
                finish();
            } else if (ordertype == 8) {
                sendBroadcast(new Intent(BroadcastActions.goldTicketRefreshAction + "1"));
                sendBroadcast(new Intent(BroadcastActions.goldTicketRefreshAction + "2"));
                startActivity(new Intent(getContext(), OrderDetailActivity.class).putExtra("orderId", data.payInitData.orderNo));
                finish();
            } else if (ordertype == 10) {
                sendBroadcast(new Intent("com.selberix.b2bapp.FINISH_NEWTASK_COMMIT"));
                sendBroadcast(new Intent("com.selberix.b2bapp.ACTION_NEWTASK_LIST_REFRESH"));
                startActivity(new Intent(getContext(), NewTaskCommitActivity.class).putExtra("entity", data.payInitData.rewardTaskEntity));
                finish();
            } else if (ordertype == 2) {
                startActivity(getResultIntent(BroadcastActions.successAction));
                finish();
            } else if (ordertype == 6) {
                openGroupon();
            } else if (ordertype == 7) {
                startActivity(getResultIntent(BroadcastActions.successAction));
                finish();
            } else if (ordertype == 13) {
                startActivity(getResultIntent(BroadcastActions.successAction));
                finish();
            }
        }
    }

    /**
     * The activity is finished whenever the callback runs, whether or not a usable response came
     * back. The group detail screen opens only when the response has Data and the fragment is
     * still attached.
     */
    private void openGroupon() {
        if(data != null) {
            Pay2NetWork.openGroupon(data.payInitData.orderNo, data.payInitData.grouponId, data.payInitData.grouponPayType, new Pay2NetWork.OpenGrouponListener() {
                @Override
                public void onData(OpenGrouponResponse response) {
                    if (response != null && response.Data != null && getContext() != null) {
                        // With grouponPayType 1 the id comes from the response; any other pay type
                        // reuses the grouponId from the init data.
                        startActivity(new Intent(getContext(), GroupDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("groupon_id", data.payInitData.grouponPayType == 1 ? response.Data.groupon_id : data.payInitData.grouponId)
                                .putExtra("grouponPayType", data.payInitData.grouponPayType)
                        );
                    }
                        finish();
                }
            });
        }
    }

    /**
     * Without data the intent still targets PayResultActivity but carries no extras at all.
     */
    private Intent getResultIntent(String state) {
        Intent intent = new Intent(getContext(), PayResultActivity.class);
        if(data != null) {
            intent.putExtra("payState", state);
            intent.putExtra("ordertype", data.payInitData.ordertype);
            intent.putExtra("orderNo", data.payInitData.orderNo);
            intent.putExtra("pay_orderId", data.payInitData.payOrderId);
            intent.putExtra("pay_amount", data.payInitData.payAmount);
            intent.putExtra("groupon_id", data.payInitData.grouponId);
        }
        return intent;
    }

    /**
     * Both helpers do nothing once the fragment is detached, since network callbacks can return
     * after the activity is gone.
     */
    private void finish() {
        if (getActivity() != null) getActivity().finish();
    }

    private void sendBroadcast(Intent intent) {
        if(getContext()!= null) getContext().sendBroadcast(intent);
    }

    /**
     * The PayInitData is stored under the key data, and initData reads it back from the arguments.
     * Saved instance state uses the same key for a Pay2Data, but in a different bundle.
     */
    public static Pay2Fragment newInstance(PayInitData data) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        Pay2Fragment fragment = new Pay2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.successAction);
        intentFilter.addAction(BroadcastActions.failAction);
        intentFilter.addAction(BroadcastActions.cancelAction);
        // Needs an attached activity; onDestroy unregisters the receiver from that same activity.
        getActivity().registerReceiver(receiver, intentFilter);
    }



    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_pay2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // After recreation the saved Pay2Data is shown at once and no network call is made; only a
        // first creation runs initData. This local variable shadows the field until update assigns
        // it.
        Pay2Data data = savedInstanceState == null ? null : (Pay2Data) savedInstanceState.getSerializable("data");
        if (data == null) {
            initData();
        } else {
            update(data);
        }
    }

    /**
     * 填充收银台所有数据信息
     */
    private void initData() {
        // The arguments must hold the PayInitData put there by newInstance.
        final PayInitData payInitData = (PayInitData) getArguments().getSerializable("data");
        //创建Pay2Data
        final Pay2Data pay2Data = new Pay2Data(payInitData);
        //获取支付通道数据
        Pay2NetWork.fetchPayChannels(payInitData, new Pay2NetWork.PayChannelDataListener() {
            @Override
            public void onData(PayChannelResponse payChannelResponse) {
                // A null response, missing Data or a detached fragment leaves the screen empty.
                // Payer info is fetched only after update has applied the list, because
                // initYNHPayerData searches data.pay2PayChannels.
                if(payChannelResponse != null && payChannelResponse.Data != null && getContext() != null) {
                    update(fillPayChannelData(pay2Data, payInitData, payChannelResponse.Data));
                    initYNHPayerData();
                }

            }
        });
    }

    /**
     * 填充ynh数据
     */
    private void initYNHPayerData() {
        if(this.data == null || this.data.pay2PayChannels == null) return;
        for(Pay2PayChannelDatum e : this.data.pay2PayChannels){
            // Only the first channel with id 44 is handled, and the break ends the search. State 1
            // marks its payer info as loading.
            if(e.id == 44){
                final YNHPayChannelDatum ynhDatum = (YNHPayChannelDatum) e;
                ynhDatum.state = 1;
                Pay2NetWork.fetchPayerInfo(new Pay2NetWork.YNHPayerDataListener() {
                    @Override
                    public void onData(UNHPayerInfoResponse payerInfoResponse) {
                        if(payerInfoResponse != null) {
                            update(fillYNHPayerData(ynhDatum, payerInfoResponse));
                        }
                    }
                });
                break;
            }
        }

    }

    private Pay2Data fillYNHPayerData(YNHPayChannelDatum datum, UNHPayerInfoResponse ynhPayerResponse) {
        // Returning the current data unchanged keeps update harmless when the fragment is detached
        // or the response is missing; the datum then stays at state 1.
        if(getContext() == null || data == null || ynhPayerResponse == null || data.pay2PayChannels == null) return data;
        // State 2 means payer info is applied; selectPayChannel fetches stages only from this
        // state.
        datum.state = 2;
        //赋值UNHPayerInfoResponse
        datum.payerInfo = ynhPayerResponse;
        // Ious_state decides how the row looks. State 0 shows an activation label in the extra
        // slot, stays unselectable and finishes the activity on click. State 1 with Data shows the
        // available quota and becomes selectable, while state 1 without Data shows the server
        // Message. State 2, state 3 and any other value show a fixed status text and stay
        // unselectable.
        if(ynhPayerResponse.Ious_state == 0) {
            datum.extra = "激活额度";
            datum.selectable = false;
            datum.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            };
        } else if(ynhPayerResponse.Ious_state == 1) {
            datum.extra = null;
            PayerInfo payerInfo = ynhPayerResponse.Data;
            int infoColor = ContextCompat.getColor(getContext(), R.color.black_custom4);
            datum.infoColor = infoColor;
            if(payerInfo != null) {
                // The quota string goes through formatMoneyFromString and is appended after a
                // fixed prefix.
                datum.info = StringUtils.obtainBuilder().append("可用额度：¥").append(NumberFormatUtils.formatMoneyFromString(payerInfo.availableQuota)).build();
                datum.clickListener = null;
                datum.selectable = true;
            } else {
                datum.info = ynhPayerResponse.Message;
                datum.clickListener = null;
                datum.selectable = false;
            }
        } else if(ynhPayerResponse.Ious_state == 2) {
            datum.extra = null;
            datum.info = "审核中";
            datum.clickListener = null;
            datum.selectable = false;
        } else if(ynhPayerResponse.Ious_state == 3) {
            datum.extra = null;
            datum.info = "审核失败";
            datum.clickListener = null;
            datum.selectable = false;
        } else {
            datum.extra = null;
            datum.info = "未知状态";
            datum.clickListener = null;
            datum.selectable = false;
        }
        return data;
    }

    /**
     * 填充支付通道数据
     */
    private Pay2Data fillPayChannelData(@NonNull Pay2Data pay2Data, PayInitData payInitData, PayChannelResponse.PayChannelData payChannelData) {
        if(payChannelData != null) {
            pay2Data.notice = payChannelData.notice;
            // The amount is kept as a string; updateView parses it back to decide whether any
            // payment is needed.
            pay2Data.amount = new BigDecimal(payInitData.payAmount).toString();
            if(payChannelData.PayChannels != null) {
                pay2Data.pay2PayChannels = new ArrayList<>();
                for (PayChannelResponse.PayChannelEntity e : payChannelData.PayChannels) {
                    //构建Pay2PayChannelDatum
                    Pay2PayChannelDatum datum;
                    // Each server entry becomes one datum, kept in server order. Only isRecommend
                    // equal to 1 counts as recommended.
                    int icon = PayIconUtils.getPayIcon(e.payment_id);
                    boolean isRecommended = e.isRecommend == 1;
                    // Channel 44 is built as a YNHPayChannelDatum with placeholder texts, which
                    // fillYNHPayerData replaces once payer info arrives.
                    if (e.payment_id == 44) {
                        int nameColor = ContextCompat.getColor(getContext(), R.color.orange_red);
                        String name = "由你花-安逸花";
                        int fontDpi = 12;
                        // indexOf returns 4 in this seven-character name, so the span covers
                        // indices 4 to 7. The last three characters are drawn at 12, and the true
                        // flag makes that size density-independent.
                        int index = name.indexOf("安逸花");
                        SpannableStringBuilder nameSp = new SpannableStringBuilder(name);
                        nameSp.setSpan(new AbsoluteSizeSpan(fontDpi, true), index, index + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        datum = new YNHPayChannelDatum(e.payment_id, icon,
                                nameColor, nameSp,
                                0, e.notice,
                                "查询用户数据...",
                                0, null, isRecommended,
                                "请稍等...", null, null, false, null);
                    } else {
                        //构建PayChannelBuilder并在最后build出Pay2PayChannelDatum
                        datum = new Pay2PayChannelDatum.PayChannelBuilder(e.payment_id)
                                .withIcoResId(icon)
                                .withName(e.name)
                                .withInfo(e.notice)
                                .withExtra(e.notice2)
                                .withRecommended(isRecommended)
                                .build();
                    }
                    pay2Data.pay2PayChannels.add(datum);
                }
                //设置默认支付方式
                if (!TextUtils.isEmpty(payChannelData.default_pay_type) && !"44".equals(payChannelData.default_pay_type)) {
                    for (Pay2PayChannelDatum d : pay2Data.pay2PayChannels) {
                        if (("" + d.id).equals(payChannelData.default_pay_type)) {
                            pay2Data.selectedPayChannel = d;
                            break;
                        }
                    }
                }
            } else {
                // A response without channels clears both the list and any selection.
                pay2Data.pay2PayChannels = null;
                pay2Data.selectedPayChannel = null;
            }
        }
        return pay2Data;
    }

    @OnClick(R.id.ibtBack)
    public void back() {
        getActivity().finish();
    }

    @OnClick(R.id.confirm)
    public void confirm() {
        // Nothing happens until a channel is selected.
        if(data != null && data.selectedPayChannel != null) {
            PayerChain payerChain = data.getPayerChain();
            payerChain.reset(); //每次确认支付前清空之前的支付流
            if(data.selectedPayChannel.id == 44){
                YNHPayChannelDatum ynhDatum = (YNHPayChannelDatum) data.selectedPayChannel;
                //分期支付前进行金额的判断
                BigDecimal availableQuota = new BigDecimal(ynhDatum.payerInfo.Data.availableQuota);
                BigDecimal payAmount = new BigDecimal(data.payInitData.payAmount);
                // When the quota cannot cover the amount, the remainder moves to
                // Pay2CombineActivity. With a quota of 300 and an amount of 500, the new
                // PayInitData carries 200 and index plus one, and no payer is added to this chain.
                if(availableQuota.compareTo(payAmount) < 0) {
                    startActivity(new Intent(getContext(), Pay2CombineActivity.class)
                            .putExtra("data", data.payInitData.cloneWithNewPayAmountAndIndex(payAmount.subtract(availableQuota).doubleValue(), data.payInitData.index + 1)));
                } else {
                    payerChain.addPayer(new PayerYNH(data.payInitData));
                }
            }else if(data.selectedPayChannel.id == 9){
                // Id 9 maps to PayerWX and id 7 to PayerAliPay; any other id adds no payer.
                payerChain.addPayer(new PayerWX(data.payInitData));
            }else if(data.selectedPayChannel.id == 7){
                payerChain.addPayer(new PayerAliPay(data.payInitData));
            }

            // pay runs in every branch, including those where no payer was added.
            payerChain.pay(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current Pay2Data, which is null before loading, so onViewCreated can redraw
        // without fetching again.
        outState.putSerializable("data", data);
    }

    /**
     * Every change goes through here; callbacks that return the same data object still trigger a
     * full redraw.
     */
    private void update(Pay2Data data) {
        this.data = data;
        updateView();
    }

    private void updateView() {
        if(data == null || getContext() == null) return;
        amount.setText(NumberFormatUtils.formatMoneyFromString(data.amount));
        notice.setText(data.notice);
        updatePayChannelsView();
        // An amount that parses to zero disables the button and shows a fixed label. compareTo
        // ignores scale, so 0 and 0.00 both count as zero. Otherwise the button is enabled only
        // when the selected channel reports payAbleIfSelected.
        boolean noPayNeeded = NumberFormatUtils.parseBigDecimal(data.amount).compareTo(BigDecimal.ZERO) == 0;
        boolean confirmEnable = !noPayNeeded && data.selectedPayChannel != null && data.selectedPayChannel.payAbleIfSelected();
        confirm.setText(noPayNeeded ? "无需支付" : "支付" + NumberFormatUtils.formatMoneyFromString(data.amount) + "元");
        confirm.setEnabled(confirmEnable);
        // The enabled state uses a fixed color literal; the disabled state uses a color resource.
        confirm.setBackgroundColor(confirmEnable ? 0xFF0090FE : ContextCompat.getColor(getContext(), R.color.gray_custom));
    }

    private void updatePayChannelsView() {
        if(data == null) return;
        // Current rows are handed to a fresh ViewRecycler, keyed by view type, before removal so
        // the rebuild can reuse them. Rows whose tag is not a ViewTypeOwner are simply dropped.
        ViewRecycler viewRecycler = new ViewRecycler();
        for(int i = 0; i < pay_channels.getChildCount(); i++){
            View view = pay_channels.getChildAt(i);
            if(view.getTag() instanceof ViewTypeOwner)
                viewRecycler.recycleView(((ViewTypeOwner) view.getTag()).getViewType().viewType, view);
        }
        pay_channels.removeAllViews();
        if(data.pay2PayChannels != null) {
            for (final Pay2PayChannelDatum datum : data.pay2PayChannels) {
                // A row counts as selected only when its datum is the same object as
                // selectedPayChannel.
                pay_channels.addView(getPayChannelView(viewRecycler.obtainView(datum.getViewType().viewType), datum, pay_channels, datum == data.selectedPayChannel));
            }
        }
        content.postInvalidate();
    }

    /**
     * 获取支付方式的View，可能是复用的View，也可能是全新的View
     */
    private View getPayChannelView(View view, final Pay2PayChannelDatum datum, LinearLayout parent, boolean selected) {
        //获得view的同时，将其设置好数据，并返回
        PayChannelViewType viewType = datum.getViewType();
        // A null view means no row of this type was handed back for reuse. The new holder is kept
        // in the view's tag so later redraws can find it and its type.
        if (view == null) {
            view = getLayoutInflater().inflate(viewType.getViewResId(), parent, false);
            if(viewType.viewType == 1){
                view.setTag(new YNHViewHolder(view, datum.getViewType()));
            } else {
                view.setTag(new ViewHolder(view, datum.getViewType()));
            }
        }
        //根据viewType的不同，将View的数据进行绑定
        Object obj = view.getTag();
        // View type 1 binds through YNHViewHolder with the datum cast to YNHPayChannelDatum; every
        // other type binds through the base holder.
        if(viewType.viewType == 1 && obj instanceof YNHViewHolder) {
            ((YNHViewHolder)obj).bind((YNHPayChannelDatum)datum, selected);
        } else if (obj instanceof ViewHolder){
            ((ViewHolder)obj).bind(datum, selected);
        }

        // The listener is set again on every bind because a reused view still carries the listener
        // for the datum it showed before. Taps on rows that are not selectable are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datum.isSelectable()) {
                    selectPayChannel(datum);
                }
            }
        });
        return view;
    }

    /**
     * Builds fixed sample content without network access: three channels in the order 9, 44, 7.
     * Index 2 makes the channel with id 7 the selection. The color lookups need an attached
     * context.
     */
    private Pay2Data createExampleData() {
        Pay2Data pay2Data = new Pay2Data(null);
        pay2Data.amount = "1234.31";
        pay2Data.notice = "登录页面动画bm1或bm2可能为null";
        pay2Data.pay2PayChannels = new ArrayList<>();
        Pay2PayChannelDatum datum1 = new Pay2PayChannelDatum.PayChannelBuilder(9).withIcoResId(R.drawable.yng_pay_wechatpay)
                .withName("微信支付").withRecommended(true).build();
        pay2Data.pay2PayChannels.add(datum1);

        Pay2PayChannelDatum datum2 = new Pay2PayChannelDatum.PayChannelBuilder(7).withIcoResId(R.drawable.yng_pay_zfb)
                .withName("支付宝支付").withInfo("欢迎使用支付宝支付!").build();

        int nameColor = ContextCompat.getColor(getContext(), R.color.orange_red);
        String name = "由你花-安逸花";
        int fontDpi = 12;
        int index = name.indexOf("安逸花");
        SpannableStringBuilder nameSp = new SpannableStringBuilder(name);
        nameSp.setSpan(new AbsoluteSizeSpan(fontDpi, true), index, index + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        List<StageWay> stageWays = new ArrayList<>();
        stageWays.add(new StageWay("3", "499.67", true, true));
        stageWays.add(new StageWay("6", "249.83", true, true));
        stageWays.add(new StageWay("9", "166.56", false, false));
        stageWays.add(new StageWay("12", "124.92", true, true));
        YNHPayChannelDatum datum3 = new YNHPayChannelDatum(44, R.mipmap.ic_launcher,
                nameColor, nameSp,
                ContextCompat.getColor(getContext(), R.color.black_custom4), "可用额度¥45000.00",
                "2项优惠", nameColor, new ExtraBgResType(1), true,
                "3/6/12免息", stageWays, stageWays.get(1), true, null);


        pay2Data.pay2PayChannels.add(datum3);
        pay2Data.pay2PayChannels.add(datum2);
        pay2Data.selectedPayChannel = pay2Data.pay2PayChannels.get(2);
        return pay2Data;
    }

    public void selectPayChannel(Pay2PayChannelDatum datum) {
        // indexOf relies on equals, so a datum missing from the current list, such as one kept
        // from before a reload, is ignored.
        if(data == null || data.pay2PayChannels == null || data.pay2PayChannels.indexOf(datum) < 0) return;
        data.selectedPayChannel = datum;
        updateView();
        // Stages are fetched only from state 2, and initYNHStageData moves the state to 3 at once.
        // Selecting the row again while the request is pending, or after it has finished, does not
        // fetch again.
        if(datum.id == 44){
            YNHPayChannelDatum ynhDatum = (YNHPayChannelDatum) datum;
            if(ynhDatum.state == 2) {
                initYNHStageData(ynhDatum);
            }
        }
    }

    private void initYNHStageData(final YNHPayChannelDatum datum) {
        if(data == null) return;
        datum.state = 3;
        // Stages are requested for the order's full pay amount.
        Pay2NetWork.fetchInstallmentStages(data.payInitData.payAmount, new Pay2NetWork.YNHStageDataListener() {
            @Override
            public void onData(UNHStageInfoResponse stageInfoResponse) {
                if(stageInfoResponse != null && stageInfoResponse.Data != null) {
                    update(fillYNHStageData(datum, stageInfoResponse.Data));
                }
            }
        });
    }

    private Pay2Data fillYNHStageData(YNHPayChannelDatum datum, List<YNHStageInfo> stageInfo) {
        // Without a stage list the state stays 3, so later selections do not retry.
        if(datum == null || stageInfo == null) return data;
        datum.state = 4;
        datum.stageInfo = stageInfo;
        datum.stageWays = new ArrayList<>();
        for(YNHStageInfo info : stageInfo) {
            // Each stage becomes a StageWay from its term and its per-term amount; term 3 with
            // 499.67 gives the texts 3 and 499.67. The first option is preselected, and clearing
            // info1 hides the info line.
            datum.stageWays.add(new StageWay("" + info.getShowTerm(), info.getAmtPerTerm().toString(), false, true));
        }

        if(datum.stageWays.size() > 0) {
            datum.selectedStageWay = datum.stageWays.get(0);
        }
        datum.info1 = null;
        return data;
    }

    /**
     * Grid adapter for the stage options of one YNHPayChannelDatum. It reads stageWays and writes
     * selectedStageWay on that same object, so a choice stays in place across redraws of the row.
     */
    public static class YNHStageAdapter extends BaseAdapter{
        YNHPayChannelDatum data;

        public YNHStageAdapter(){}

        public YNHStageAdapter(YNHPayChannelDatum data){
            this.data = data;
        }

        public void setData(YNHPayChannelDatum data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The grid has zero items while no datum or stage list is set.
            return data == null || data.stageWays == null ? 0 : data.stageWays.size();
        }

        @Override
        public StageWay getItem(int position) {
            return data == null || data.stageWays == null ? null : data.stageWays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private boolean isItemChecked(StageWay stageWay) {
            // Only the exact object stored as selectedStageWay is highlighted, since the check
            // compares identity.
            return data != null && stageWay == data.selectedStageWay;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are reused through the holder kept in the tag; the holder binds its views
            // once, when the cell is first inflated.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yng_stage, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final StageWay stageWay = getItem(position);
            final boolean isChecked = isItemChecked(stageWay);
            // The text puts the per-term amount first, then the term count: 499.67 and 3 give
            // 499.67元*3期.
            holder.amtPerTerm.setText(stageWay.amountPerStage + "元*" + stageWay.stageNum + "期");
            holder.noInterest.setVisibility(stageWay.NoStageServiceFee ? View.VISIBLE : View.GONE);
            // amtRate is always hidden, but its selected and enabled states are still updated.
            holder.amtRate.setVisibility(View.GONE);
            holder.content.setSelected(isChecked);
            holder.amtPerTerm.setSelected(isChecked);
            holder.amtRate.setSelected(isChecked);
            holder.noInterest.setSelected(isChecked);
            holder.amtPerTerm.setEnabled(stageWay.enable);
            holder.amtRate.setEnabled(stageWay.enable);
            holder.noInterest.setEnabled(stageWay.enable);
            holder.arrow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled options ignore taps. Otherwise the choice is stored on the datum
                    // and the whole grid redraws, so only one cell stays checked.
                    if(stageWay.enable) {
                        data.selectedStageWay = stageWay;
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            @BindView(R.id.content)
            View content;
            @BindView(R.id.amtPerTerm)
            TextView amtPerTerm;
            @BindView(R.id.amtRate)
            TextView amtRate;
            @BindView(R.id.no_interest)
            View noInterest;
            @BindView(R.id.arrow)
            View arrow;
            public ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Row holder for view type 1. ButterKnife.bind in the base constructor picks the binding for
     * the runtime class, so these extra fields are bound as well.
     */
    public static class YNHViewHolder extends ViewHolder {

        @BindView(R.id.stage_layout)
        View stage_layout;
        @BindView(R.id.infoLayout)
        View infoLayout;
        @BindView(android.support.v4.R.id.info)
        TextView info;
        @BindView(R.id.stageGrid)
        GridView stageGrid;

        public YNHViewHolder(View itemView, PayChannelViewType viewType) {
            super(itemView, viewType);
        }

        public void bind(YNHPayChannelDatum datum, boolean selected){
            super.bind(datum, selected);
            // Overrides what the base bind set: the arrow shows only when a click listener exists,
            // the check mark only when the datum is selectable, and the stage area only for the
            // selected row.
            arrow.setVisibility(datum.clickListener == null ? View.GONE : View.VISIBLE);
            cb.setVisibility(datum.selectable ? View.VISIBLE : View.GONE);
            stage_layout.setVisibility(selected ? View.VISIBLE : View.GONE);
            info.setText(datum.info1);
            info.setVisibility(TextUtils.isEmpty(datum.info1) ? View.GONE : View.VISIBLE);
            // A new adapter is set on every bind, so the grid always shows the datum passed here.
            stageGrid.setAdapter(new YNHStageAdapter(datum));
        }
    }

    /**
     * Lets updatePayChannelsView read a row's view type from its tag when reusing rows.
     */
    public interface ViewTypeOwner {
        PayChannelViewType getViewType();
    }

    public static class ViewHolder implements ViewTypeOwner {
        @BindView(R.id.pay_channel)
        View pay_channel;
        @BindView(R.id.type)
        ImageView type;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.isRecommend)
        ImageView isRecommend;
        @BindView(R.id.notice)
        TextView notice;
        @BindView(R.id.arrow_text)
        TextView arrow_text;
        @BindView(R.id.arrow)
        ImageView arrow;
        @BindView(R.id.arrow_icon)
        ImageView arrow_icon;
        @BindView(R.id.cb)
        ImageView cb;
        /**
         * The view type this row was inflated for; it serves as the key for reuse.
         */
        final PayChannelViewType viewType;

        public ViewHolder(View itemView, PayChannelViewType viewType) {
            ButterKnife.bind(this, itemView);
            this.viewType = viewType;
        }

        public void bind(Pay2PayChannelDatum datum, boolean selected) {
            if(datum == null) return;
            type.setImageResource(datum.icoResId);
            name.setText(datum.name);
            // A color of 0 is treated as unset and falls back to a color resource, so a color
            // whose int value is 0 cannot be requested.
            name.setTextColor(datum.nameColor == 0 ? ContextCompat.getColor(name.getContext(), R.color.black_custom4) : datum.nameColor);
            isRecommend.setVisibility(datum.isRecommended ? View.VISIBLE : View.GONE);
            notice.setText(datum.info);
            notice.setVisibility(TextUtils.isEmpty(datum.info) ? View.GONE : View.VISIBLE);
            notice.setTextColor(datum.infoColor == 0 ? ContextCompat.getColor(name.getContext(), R.color.custom_red) : datum.infoColor);
            // Every row hides arrow and arrow_icon and shows the check mark; YNHViewHolder adjusts
            // these afterwards.
            arrow.setVisibility(View.GONE);
            arrow_icon.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            cb.setSelected(selected);
            arrow_text.setText(datum.extra);
            arrow_text.setVisibility(TextUtils.isEmpty(datum.extra) ? View.GONE : View.VISIBLE);
            arrow_text.setTextColor(datum.extraColor == 0 ? ContextCompat.getColor(name.getContext(), R.color.black_custom4) : datum.extraColor);
            // A null extraBgResType leaves arrow_text with no background at all.
            arrow_text.setBackground(datum.extraBgResType == null ? null : datum.extraBgResType.getDrawable(arrow_text.getContext()));
        }

        @Override
        public PayChannelViewType getViewType() {
            return viewType;
        }
    }
}
