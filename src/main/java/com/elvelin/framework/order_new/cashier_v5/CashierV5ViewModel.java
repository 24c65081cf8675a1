/*
 * Drives a cashier screen from one input, payParam, through MediatorLiveData chains. Setting it
 * recomputes the amount text and fetches the channel list, and each new list then recomputes the
 * preselected channel. Payment outcomes arrive on tabSwitchEvent, which the constructor registers
 * and onCleared unregisters. An outcome either carries a boolean or triggers an order-payment
 * query, and is turned into a status code on the current SelectedChannel and published as
 * ViewState 20. pay emits ViewState 10 for the view, while requestPayParam and
 * requestMiniProgramInfo return fresh LiveData filled by one response each.
 */
package com.elvelin.framework.order_new.cashier_v5;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.elvelin.framework.AppEventHub;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.order_new.OrderRepoImpl;
import com.elvelin.framework.pay.offline.PayRepository;
import com.elvelin.framework.pay.response.PayChannelResponse;
import com.elvelin.framework.repository.bean.response.GetMiniProgramInfoRes;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashierV5ViewModel extends BaseViewModel {
    /**
     * Both repositories are built on the same LiveRequester singleton.
     */
    OrderRepoImpl orderRepository = OrderRepoImpl.getInstance(LiveRequester.getInstance());
    PayRepository offlineRepository = PayRepository.getInstance(LiveRequester.getInstance());

    /**
     * status is changed in place by applyPayStatus and retryPay without a new setValue, so
     * observers of selectedChannel are not notified of status changes.
     */
    public static class SelectedChannel {
        public int paymentId;
        public String name;
        public BigDecimal amount;
        public int status = 1; //1待支付，2审核中，3支付成功，4支付失败，0状态未知

        public SelectedChannel(int paymentId, String name, BigDecimal amount) {
            this.paymentId = paymentId;
            this.name = name;
            this.amount = amount;
        }
    }

    /**
     * Root input; the constructor hangs payAmountText and payChannels off it, and selectedChannel
     * hangs off payChannels.
     */
    public MediatorLiveData<PayParam> payParam = new MediatorLiveData<>();
    public MediatorLiveData<String> payAmountText = new MediatorLiveData<>();

    public MediatorLiveData<ChannelsHolder> payChannels = new MediatorLiveData<>();
    public MediatorLiveData<SelectedChannel> selectedChannel = new MediatorLiveData<>();

    /**
     * Three independent flags, one per kind of request; combineLoading merges them for the view.
     */
    public MediatorLiveData<Boolean> channelsLoading = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> queryLoading = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> orderLoading = new MediatorLiveData<>();

    public MediatorLiveData<PayParam> getPayParam() {
        return payParam;
    }

    public void setPayParam(PayParam payParam) {
        this.payParam.setValue(payParam);
    }

    public MutableLiveData<String> getPayAmountText() {
        return payAmountText;
    }

    public MutableLiveData<ChannelsHolder> getPayChannels() {
        return payChannels;
    }

    public void setPayChannels(ChannelsHolder holder) {
        payChannels.setValue(holder);
    }

    public void setChannelsLoading(boolean channelsLoading) {
        this.channelsLoading.setValue(channelsLoading);
    }

    /**
     * Each call builds a new mediator. A null flag counts as false, so channels=null, query=true,
     * order=false yields true.
     */
    public MediatorLiveData<Boolean> combineLoading() {
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        LD.createCombiner(result)
                .combine(channelsLoading, queryLoading, orderLoading,
                        new LD.OnChanged3<Boolean, Boolean, Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean channelsFlag, @Nullable Boolean queryFlag, @Nullable Boolean orderFlag) {
                                boolean cf = channelsFlag != null && channelsFlag;
                                boolean qf = queryFlag != null && queryFlag;
                                boolean of = orderFlag != null && orderFlag;
                                result.setValue(cf || qf || of);
                            }
                        });
        return result;
    }

    public void setQueryLoading(boolean queryLoading) {
        this.queryLoading.setValue(queryLoading);
    }

    public void setOrderLoading(boolean orderLoading) {
        this.orderLoading.setValue(orderLoading);
    }


    /**
     * A null param clears the list without any request. Otherwise the channels flag goes up here
     * and is cleared by the first response, whatever its outcome.
     */
    private void requestPayChannels(PayParam param) {
        if (param == null) {
            payChannels.setValue(null);
            return;
        }
        setChannelsLoading(true);
        // Sends the user id from global data plus the order type, number, to-pay amount and
        // continePay flag; the last argument is passed as null.
        LiveData<PayChannelResponse> request = orderRepository
                .getPayChannels(MaisidiApplication.getGlobalData().getUserId().getValue(),
                        param.orderType, param.orderNO, param.getToPayAmount(), param.continePay(), null);
        request.observeForever(new Observer<PayChannelResponse>() {
            @Override
            public void onChanged(@Nullable PayChannelResponse payChannelResponse) {
                setChannelsLoading(false);

                // On a null or unsuccessful response only a toast is shown and payChannels keeps
                // its previous value.
                if (payChannelResponse == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                } else if (!payChannelResponse.isSuccess()) {
                    ToastUtil.showToast(payChannelResponse.Message);
                } else {
                    // A successful reply without data or channel list clears the list, which in
                    // turn sets selectedChannel to null through its source.
                    if (payChannelResponse.Data == null || payChannelResponse.Data.PayChannels == null) {
                        payChannels.setValue(null);
                    } else {
                        List<NormalChannel> normalChannels = new ArrayList<>();
                        PayChannel combineChannel = null;
                        String defaultPayType = payChannelResponse.Data.default_pay_type;
                        // Only payment ids 7, 9 and 54 are kept as normal channels, 52 as the
                        // combine channel; any other id is dropped. A
                        // channel is pre-checked only when default_pay_type matches its id as a
                        // string. If none matches, nothing is selected until selectChannel is
                        // called.
                        for (PayChannelResponse.PayChannelEntity entity : payChannelResponse.Data.PayChannels) {
                            if (7 == entity.payment_id) {//支付宝
                                normalChannels.add(new NormalChannel(7, R.drawable.yng_pay_zfb, entity.name, entity.notice, "7".equals(defaultPayType)));
                            } else if (9 == entity.payment_id) {//微信
                                normalChannels.add(new NormalChannel(9, R.drawable.yng_pay_wechatpay, entity.name, entity.notice, "9".equals(defaultPayType)));
                            } else if (54 == entity.payment_id) {//微信
                                normalChannels.add(new NormalChannel(54, R.drawable.yng_pay_wechatpay, entity.name, entity.notice, "54".equals(defaultPayType)));
                            } else if (52 == entity.payment_id) {//组合支付（线下部分，需审核）
                                // If several entries carry id 52, the last one becomes the combine
                                // channel.
                                combineChannel = new PayChannel(52, entity.name);
                            }
                        }
                        // A new holder is published for every response, so any earlier selection
                        // made with selectChannel is replaced by the server's defaults.
                        NormalChannels channels = new NormalChannels(normalChannels);
                        ChannelsHolder holder = new ChannelsHolder(channels);
                        holder.combineChannel = combineChannel;
                        payChannels.setValue(holder);
                    }
                }
            }
        });
    }

    public CashierV5ViewModel(@NonNull Application application) {
        super(application);
        // MediatorLiveData only forwards source changes while the mediator itself has an active
        // observer. For example, a to-pay amount of 100 becomes the text "100.0" through
        // Double.toString.
        payAmountText.addSource(payParam, new Observer<PayParam>() {
            @Override
            public void onChanged(@Nullable PayParam param) {
                updateAmountText(param);
            }

            public void updateAmountText(@Nullable PayParam param) {
                payAmountText.setValue(param == null ? null : Double.valueOf(param.getToPayAmount()).toString());
            }
        });

        // Every payParam value, null included, starts a new channel request.
        payChannels.addSource(payParam, new Observer<PayParam>() {
            @Override
            public void onChanged(@Nullable PayParam param) {
                requestChannels(param);
            }

            public void requestChannels(@Nullable PayParam param) {
                requestPayChannels(param);
            }
        });

        // This source is attached to payChannels, so events reach handlePaymentEvent only while
        // payChannels is observed. The event's first element is used as a payment id, and its
        // second as a result or null.
        payChannels.addSource(AppEventHub.tabSwitchEvent.register(this), new Observer<Pair<Integer, Boolean>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Boolean> event) {
                onPaymentEvent(event);
            }

            public void onPaymentEvent(@Nullable Pair<Integer, Boolean> event) {
                handlePaymentEvent(event);
            }
        });

        // Stays null until a channel list arrives.
        selectedChannel.setValue(null);
        // Every holder, including the same one re-set by selectChannel, yields a brand-new
        // SelectedChannel in status 1. Any status from an earlier attempt is therefore discarded.
        selectedChannel.addSource(payChannels, new Observer<ChannelsHolder>() {
            @Override
            public void onChanged(@Nullable ChannelsHolder holder) {
                refreshSelected(holder);
            }

            public void refreshSelected(ChannelsHolder holder) {
                selectedChannel.setValue(findCheckedChannel());
            }
        });
    }


    @Override
    protected void onCleared() {
        // Pairs with the register call in the constructor so the hub no longer holds this view
        // model.
        AppEventHub.tabSwitchEvent.unregister(this);
        super.onCleared();
    }

    /**
     * Ignores events without an id. A null second element means the outcome must be queried;
     * otherwise the boolean is applied directly.
     */
    private void handlePaymentEvent(@Nullable Pair<Integer, Boolean> event) {//异步支付回调结果
        if (event == null || event.first == null) {
            return;
        }
        final int paymentId = event.first;
        Boolean result = event.second;
        if (result == null) {//需要查询结果
            // Reads the current payParam for orderType and payOrderId. The response is routed
            // through getResults(), so it is delivered only while that LiveData is observed.
            PayParam param = payParam.getValue();
            setOrderLoading(true);
            LiveData<OrderPaymentResponse> request = orderRepository
                    .getOrderPayment(MaisidiApplication.getGlobalData().getUserId().getValue(),
                            param.orderType, param.payOrderId);
            getResults().addSource(request, new Observer<OrderPaymentResponse>() {
                @Override
                public void onChanged(@Nullable OrderPaymentResponse response) {
                    onOrderPaymentResponse(response);
                }

                public void onOrderPaymentResponse(@Nullable OrderPaymentResponse response) {
                    setOrderLoading(false);
                    if (response == null) {
                        ToastUtil.showToastRes(R.string.requesterror);
                    } else if (!response.isSuccess()) {
                        ToastUtil.showToast(response.Message);
                    } else {
                        OrderPaymentResponse.Data data = response.Data;
                        // paymentId was captured from the event, so a selection that changed
                        // meanwhile makes applyPayStatus ignore this response.
                        applyPayStatus(paymentId, null, data);
                    }
                }
            });
        } else {//不需要查询结果
            applyPayStatus(paymentId, result, null);
        }
    }

    /**
     * Applies only to the current selection with a matching id. With no pay record, true gives 3
     * (2 for id 52), false gives 4, and no result at all gives 0. With a record, toPay gives 1, or
     * 2 for id 52 with audit_amount above zero; paySuccess gives 3, payFail 4, and anything else
     * 0.
     */
    private void applyPayStatus(int paymentId, Boolean result, OrderPaymentResponse.Data data) {//刷新状态
        SelectedChannel selected = selectedChannel.getValue();
        if (selected == null || paymentId != selected.paymentId) {
            return;
        }
        // The record is looked up under the id passed through TermNormalizer. Data or order_head
        // being absent is treated the same as having no record.
        OrderPaymentResponse.Pay pay = data == null || data.order_head == null ? null :
                data.order_head.getPayInfoOf(TermNormalizer.normalizeTerm(paymentId));

        // 4 is the default, so result false and payFail both leave it unchanged.
        int status = 4;
        if (pay == null) {
            if (result != null) {
                if (result) {
                    status = paymentId == 52 ? 2 : 3;
                    // Both success paths post refreshEvent true; the 52 path with pending audit
                    // does not.
                    AppEventHub.refreshEvent.post(true);
                }
            } else {
                status = 0;
            }
        } else {
            if (pay.toPay()) {
                status = selected.paymentId == 52 && NumberFormatUtils.parseBigDecimal(data.order_head.audit_amount).compareTo(BigDecimal.ZERO) > 0 ?
                        2 : 1;
            } else if (pay.paySuccess()) {
                status = 3;
                AppEventHub.refreshEvent.post(true);
            } else if (!pay.payFail()) {
                status = 0;
            }
        }
        selected.status = status;
        // data is null here when the outcome came straight from the event rather than from a
        // query.
        setEvent(new ViewState(20, new PayAndOtherOrderData(new PayResultData(selected.amount.toString(), status), data)));
    }

    /**
     * Acts only in status 1; in any other status, pay does nothing until retryPay resets it.
     */
    public void pay() {
        SelectedChannel selected = selectedChannel.getValue();
        if (selected == null) {
            return;
        }
        if (selected.status == 1) {
            if (!isPayAllowed(selected)) {
                return;
            }
            setEvent(new ViewState(10, selected));
        }
    }

    public void retryPay() {
        SelectedChannel selected = selectedChannel.getValue();
        if (selected == null) {
            return;
        }
        // Statuses 0 and 4 go back to 1 so the next pay proceeds; status 3 emits
        // ViewState.emptyError(), and statuses 1 and 2 are left as they are.
        if (selected.status == 4 || selected.status == 0) {
            selected.status = 1;
        } else if (selected.status == 3) {
            setEvent(ViewState.emptyError());
        }
    }

    private boolean isPayAllowed(SelectedChannel selected) {
        // Returns true without the install check for every id other than 9 and 54.
        return selected == null || (selected.paymentId != 9 && selected.paymentId != 54) ||
                checkWeChatInstalled();
    }

    private boolean checkWeChatInstalled() {
        // Uses the application's api object; a toast explains the refusal when the app is not
        // installed.
        boolean installed = MaisidiApplication.getInstance().api.isWXAppInstalled();
        if (!installed) {
            ToastUtil.showToastRes(R.string.pay_v2_wechat_tip);
            return false;
        }
        return true;
    }


    /**
     * payParam must already be set, since its orderNO is read directly. The response body is not
     * used; the observer detaches itself on the first value.
     */
    public void lockOrder() {
        LiveData<BaseResponse> result = orderRepository.lock(
                MaisidiApplication.getGlobalData().getUserId().getValue(),
                payParam.getValue().orderNO);
        result.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                onLockResponse(response);
            }

            public void onLockResponse(@Nullable BaseResponse response) {
                result.removeObserver(this);
            }
        });
    }

    /**
     * Picks the first checked normal channel; the combine channel is never chosen here. The amount
     * is parsed from the current payAmountText, so it depends on that text having been computed.
     */
    private SelectedChannel findCheckedChannel() {
        ChannelsHolder channelsHolder = payChannels.getValue();
        if (channelsHolder == null) {
            return null;
        }
        if (channelsHolder.channels != null && channelsHolder.channels.normalChannels != null) {
            for (NormalChannel c : channelsHolder.channels.normalChannels) {
                if (c.check) {
                    return new SelectedChannel(c.id, c.name,
                            NumberFormatUtils.parseBigDecimal(payAmountText.getValue()));
                }
            }
        }
        return null;
    }

    /**
     * Checks exactly the matching id and unchecks the rest. An id not in the list unchecks
     * everything, which makes the selection null. Re-setting the same holder object is what
     * triggers the selectedChannel recomputation.
     */
    public void selectChannel(int id) {
        ChannelsHolder channelsHolder = payChannels.getValue();
        if (channelsHolder == null) {
            return;
        }

        if (channelsHolder.channels != null && channelsHolder.channels.normalChannels != null) {
            for (NormalChannel c : channelsHolder.channels.normalChannels) {
                c.check = c.id == id;
            }
        }
        setPayChannels(channelsHolder);
    }


    /**
     * 组合支付的线上部分：当前选中的普通渠道。
     */
    public PayChannel getFirstCombineChannel() {
        // Returns the checked NormalChannel object itself, by the same rule findCheckedChannel
        // uses.
        ChannelsHolder channelsHolder = payChannels.getValue();
        if (channelsHolder == null || channelsHolder.channels == null || channelsHolder.channels.normalChannels == null) {
            return null;
        }
        for (NormalChannel c : channelsHolder.channels.normalChannels) {
            if (c.check) {
                return c;
            }
        }
        return null;
    }

    /**
     * 组合支付的线下部分：渠道列表中的组合支付渠道（52），只有已选线上渠道时才有。
     */
    public PayChannel getSecondCombineChannel(PayChannel online) {
        // Also returns null when the combine channel has the same id as the online one.
        ChannelsHolder channelsHolder = payChannels.getValue();
        if (online == null || channelsHolder == null || channelsHolder.combineChannel == null
                || channelsHolder.combineChannel.id == online.id) {
            return null;
        }
        return channelsHolder.combineChannel;
    }

    /**
     * 组合支付：线上渠道付款，名称带上线下渠道，然后按普通支付流程发起。
     */
    public void combinePay(PayChannel online, PayChannel offline) {
        // online and offline must both be non-null. The id comes from the online channel so
        // payment events for that id match this selection. The name joins both, so "A" and "B"
        // become "A+B". The new selection starts in status 1, which lets pay go ahead.
        SelectedChannel selected = new SelectedChannel(online.id, online.name + "+" + offline.name,
                NumberFormatUtils.parseBigDecimal(payAmountText.getValue()));
        selectedChannel.setValue(selected);
        pay();
    }

    /**
     * 请求支付参数
     */
    public LiveData<String> requestPayParam(final SelectedChannel selected) {
        // The caller observes the returned LiveData; on failure it is never set and only a message
        // event is sent.
        final MutableLiveData<String> result = new MutableLiveData<>();
        setQueryLoading(true);
        String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
        PayParam payParamValue = payParam.getValue();
        LiveData<StringResponse> data;
        // Order type 8 is looked up by order number; every other type uses payOrderId.
        if (payParamValue.orderType == 8) {
            data = offlineRepository.getGoldTicketPayInfo(userId, selected.paymentId, payParamValue.orderNO);
        } else {
            data = offlineRepository.getRemotePayInfo(userId, selected.paymentId, payParamValue.payOrderId);
        }
        data.observeForever(new Observer<StringResponse>() {
            @Override
            public void onChanged(@Nullable StringResponse stringResponse) {
                onPayInfoResponse(stringResponse);
            }

            public void onPayInfoResponse(@Nullable StringResponse stringResponse) {
                setQueryLoading(false);
                if (stringResponse == null) {
                    sendEvent(ViewState.success(R.string.requesterror));
                } else if (!stringResponse.isSuccess()) {
                    sendEvent(ViewState.success(stringResponse.Message));
                } else {
                    result.setValue(stringResponse.Data);
                }
            }
        });
        return result;
    }

    /**
     * selected is not used; the request depends only on the user and the order number.
     */
    public LiveData<GetMiniProgramInfoRes.Data> requestMiniProgramInfo(SelectedChannel selected) {
        final MutableLiveData<GetMiniProgramInfoRes.Data> result = new MutableLiveData<>();
        setQueryLoading(true);
        String userId = MaisidiApplication.getGlobalData().getUserId().getValue();
        PayParam payParamValue = payParam.getValue();
        LiveData<GetMiniProgramInfoRes> data =
                offlineRepository.getMiniProgramPayInfo(userId, payParamValue.orderNO);
        data.observeForever(new Observer<GetMiniProgramInfoRes>() {
            @Override
            public void onChanged(@Nullable GetMiniProgramInfoRes response) {
                onMiniProgramResponse(response);
            }

            public void onMiniProgramResponse(@Nullable GetMiniProgramInfoRes response) {
                setQueryLoading(false);
                if (response == null) {
                    sendEvent(ViewState.success(R.string.requesterror));
                } else if (!response.isSuccess()) {
                    sendEvent(ViewState.success(response.Message));
                } else {
                    result.setValue(response.Data);
                }
            }
        });
        return result;
    }

    /**
     * combineChannel is kept apart from the normal list and stays null when the server offers no
     * id 52.
     */
    public static class ChannelsHolder {
        public NormalChannels channels;
        public PayChannel combineChannel;

        public ChannelsHolder(NormalChannels channels) {
            this.channels = channels;
        }
    }

    public static class NormalChannels implements Serializable {
        public List<NormalChannel> normalChannels;

        public NormalChannels(List<NormalChannel> normalChannels) {
            this.normalChannels = normalChannels;
        }
    }

    public static class PayChannel implements Serializable {
        public int id;
        public String name;

        public PayChannel(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * check is the mutable selection flag that selectChannel rewrites and findCheckedChannel and
     * getFirstCombineChannel read; img holds a drawable resource id.
     */
    public static class NormalChannel extends PayChannel {
        public int img;
        public String info;//副说明
        public boolean check;

        public NormalChannel(int id, int img, String name, String info, boolean check) {
            super(id, name);
            this.img = img;
            this.info = info;
            this.check = check;
        }
    }
}
