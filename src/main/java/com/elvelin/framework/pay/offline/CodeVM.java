/*
 * Holds the state for the offline payment code screen and decides what happens after a scan. The
 * constructor gives message and page state their first values, takes the shared PayRepository, and
 * mirrors the applying flag from OrangeStageLauncher into loading. checkPayment parses the scanned
 * text into a PayParam. Only pay_type 2 goes on: it waits for the global YNH account list, fetches
 * the offline payment info, and compares the remaining limit with the payable amount. Results
 * reach the view as ViewState events 10, 11 and 12, as toasts, or as a null posted to message.
 */
package com.elvelin.framework.pay.offline;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.orange_stage.OrangeStageLauncher;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.NumberFormatUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class CodeVM extends BaseViewModel {

    public MutableLiveData<Integer> resultCode = new MutableLiveData<>();
    public MutableLiveData<Integer> pageState = new MutableLiveData<>();
    public MutableLiveData<String> message = new MutableLiveData<>();
    /**
     * Fed by the OrangeStageLauncher applying source set up in the constructor and also written
     * directly by setLoading, so each writer can overwrite the other's value.
     */
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    PayRepository repository;

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public void setLoading(boolean isLoading) {
        loading.setValue(isLoading);
    }

    public MutableLiveData<Integer> getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode.setValue(resultCode);
    }

    public void setPageState(int pageState) {
        this.pageState.setValue(pageState);
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    /**
     * Uses postValue, unlike the other setters, so the new value is applied later on the main
     * thread rather than at once.
     */
    public void setMessage(String string) {
        this.message.postValue(string);
    }


    public CodeVM(@NonNull Application application) {
        super(application);
        // Gives message its first value. checkPayment and ConfirmPayDialogFragment.onDismiss post
        // null again at the end of several paths.
        setMessage((String) null);
        setPageState(0);
        repository = PayRepository.getInstance(LiveRequester.getInstance());
        LiveData<Boolean> orangeStageLoadingData = OrangeStageLauncher.getApplying();
        loading.addSource(orangeStageLoadingData, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean b) {
                // A null from the source counts as false, so this path never puts null into
                // loading.
                CodeVM.this.loading.setValue(b != null && b);
            }
        });
    }

    /**
     * Example: a scan that parses to pay_type 2, with an available type "1" account that has a
     * bound card, ends in a payment info request. Every other pay_type ends with a null message.
     */
    public void checkPayment(String scanStr) {
        /**
         * 判断支付方式，如果是桔子分期
         *
         * 则验证分期额度等
         */
        final PayParam payParam = GsonUtils.fromJson3(scanStr, PayParam.class);
        // Unparseable scan text gives a null PayParam. Only a null message is posted and no
        // request is made.
        if (payParam == null) {
            setMessage((String) null);
            return;
        }
        // pay_type == 2 （桔子分期）
        if (payParam.pay_type == 2) {
            // loading stays true until the YNH list delivers a non-null value. A null list is
            // ignored and the observer keeps waiting.
            setLoading(true);
            MediatorLiveData<ArrayList<AccountYNHRes.YNH>> liveData = MaisidiApplication.getGlobalData().getYnhList();
            final Observer<ArrayList<AccountYNHRes.YNH>> ynhOB = new Observer<ArrayList<AccountYNHRes.YNH>>() {
                @Override
                public void onChanged(@Nullable ArrayList<AccountYNHRes.YNH> ynhs) {
                    if (ynhs == null) {
                        return;
                    }
                    CodeVM.this.setLoading(false);
                    // The observer removes itself after the first non-null list, so the check runs
                    // once per call even though it was registered with observeForever.
                    liveData.removeObserver(this);
                    // 检查用户是否已开通桔子分期
                    loop:
                    for (AccountYNHRes.YNH ynh : ynhs) {
                        // Only the first entry with type "1" is examined. The labelled break after
                        // this block stops the loop whichever branch that entry took. If no entry
                        // has type "1", nothing further happens.
                        if ("1".equals(ynh.type)) {
                            if (ynh.isAvailable()) {
                                // 如果开通成功后未绑定过银行卡
                                if (!ynh.bindedBankCard()) {
                                    // The account is available but has no bound bank card, so
                                    // event 11 is sent and no payment info is requested.
                                    sendEvent(new ViewState(11));
                                    break;
                                } else {

                                    // The result observer is attached with observeForever, so it
                                    // gets the repository's value without depending on any view
                                    // lifecycle.
                                    repository.getOfflinePaymentInfo(payParam).observeForever(new Observer<PaymentInfoRes>() {
                                        @Override
                                        public void onChanged(@Nullable PaymentInfoRes paymentInfoRes) {
                                            if (paymentInfoRes == null) {
                                                // A null response becomes a status event that
                                                // carries the request-error string resource id.
                                                sendEvent(ViewState.success(R.string.requesterror));
                                                return;
                                            }

                                            if (!paymentInfoRes.isSuccess()) {
                                                sendEvent(ViewState.success(paymentInfoRes.Message));
                                                return;
                                            }

                                            // A successful response without Data ends with no
                                            // event or message. loading was already cleared above.
                                            if (paymentInfoRes.Data == null) {
                                                return;
                                            }

                                            /**
                                             * 判断一下，目前用户的桔子分期额度是否足够前置支付
                                             */
                                            boolean fcEnough = NumberFormatUtils.parseBigDecimal(ynh.surplus_amount).compareTo(NumberFormatUtils.parseBigDecimal(paymentInfoRes.Data.payable_amount)) >= 0;
                                            // Worked example: surplus 500.00 against payable
                                            // 499.99 compares to 1 and passes. Equal amounts
                                            // compare to 0 and also pass. Payable 500.01 compares
                                            // to -1 and falls through to the toast.
                                            if (fcEnough) {
                                                // Event 12 carries a PaymentInfo built from the scan
                                                // (pay type, order number) and from the response
                                                // (payable amount, shop name), with the method name
                                                // looked up from pay_type.
                                                // ConfirmPayDialogFragment.newInstance takes this
                                                // type.
                                                sendEvent(new ViewState(12, new ConfirmPayVM.PaymentInfo(payParam.pay_type, payParam.order_no, paymentInfoRes.Data.payable_amount, paymentInfoRes.Data.shop_name, PayMethodNames.getPayMethodName(payParam.pay_type))));
                                                return;
                                            }

                                            ToastUtil.showToast("您的桔子分期额度不足");
                                            setMessage((String) null);
                                        }
                                    });
                                    break;
                                }
                            } else {
                                // 检查状态码并提示
                                if ("0".equals(ynh.state)) {
                                    // For an unavailable account, state "0" sends event 10, states
                                    // "2" and "3" show toasts, and any other state shows nothing.
                                    // Every case then posts a null message.
                                    sendEvent(new ViewState(10));
                                } else if ("2".equals(ynh.state)) {
                                    ToastUtil.showToast("您的桔子分期申请正在审核中，请耐心等待");
                                } else if ("3".equals(ynh.state)) {
                                    ToastUtil.showToast("您的桔子分期申请没有通过");
                                }
                                setMessage((String) null);
                            }
                            break loop;
                        }
                    }
                }
            };
            liveData.observeForever(ynhOB);
        } else {
            setMessage((String) null);
        }
    }


}
