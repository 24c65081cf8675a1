/*
 * Holds the payment being confirmed and its instalment options. Setting paymentInfo fires an
 * observer that runs for the model's whole life. For stageType 2 it requests a pre-calculation and
 * turns each returned item into a StageItem. Until then stageItems holds four null placeholders.
 * selectStage checks exactly the passed item, compared by identity, and republishes the same list.
 * getSelectedStage returns the first checked item.
 */
package com.elvelin.framework.pay.offline;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfirmPayVM extends BaseViewModel {

    /**
     * Observed forever from the constructor, so every setValue here starts a new stage load, even
     * when the same object is set again.
     */
    final MutableLiveData<PaymentInfo> paymentInfo = new MutableLiveData<>();
    public MutableLiveData<List<StageItem>> stageItems = new MutableLiveData<>();
    PayRepository repository;

    public ConfirmPayVM(@NonNull Application application) {
        super(application);
        repository = PayRepository.getInstance(LiveRequester.getInstance());
        paymentInfo.observeForever(new Observer<PaymentInfo>() {
            @Override
            public void onChanged(@Nullable PaymentInfo paymentInfo) {
                if (paymentInfo != null) {
                    loadStages(paymentInfo);
                }
            }
        });
        // 分期数据返回前先以空项占位
        List<StageItem> stageItems = new ArrayList<>(4);
        // Four null entries fill the list before any data arrives. The dialog passes them to its
        // adapter as they are, and selectStage and getSelectedStage skip nulls.
        for (int i = 0; i < 4; i++) {
            stageItems.add(null);
        }
        this.stageItems.setValue(stageItems);
    }

    private void loadStages(PaymentInfo paymentInfo) {
        // Any other stage type leaves the current list unchanged.
        if (paymentInfo.stageType != 2) {
            return;
        }
        repository.preCalculate(UserSessionHelper.getUser().getSeller_id(), paymentInfo.amount).observeForever(new Observer<OrangePreCalResponse>() {
            @Override
            public void onChanged(@Nullable OrangePreCalResponse orangePreCalResponse) {
                if (orangePreCalResponse == null) {
                    // A null response or a failed one becomes a status event carrying the error
                    // string id or the server message. The list keeps its previous contents.
                    sendEvent(ViewState.success(R.string.requesterror));
                    return;
                }

                if (!orangePreCalResponse.isSuccess()) {
                    sendEvent(ViewState.success(orangePreCalResponse.Message));
                    return;
                }

                if (orangePreCalResponse.Data == null || orangePreCalResponse.Data.result == null) {
                    // Missing data sets the list to null. selectStage then does nothing and
                    // getSelectedStage returns null.
                    stageItems.setValue(null);
                    return;
                }

                List<StageItem> result = new ArrayList<>(orangePreCalResponse.Data.result.size());
                for (OrangePreCalResponse.Item item : orangePreCalResponse.Data.result) {
                    // Each item maps to a StageItem built from a fixed "0", then the period, the
                    // per-period principal and the fee, in that order.
                    StageItem stageItem = new StageItem("0", item.period, item.perdPrcpAmt, item.mInterest);
                    result.add(stageItem);
                }
                stageItems.setValue(result);
            }
        });
    }

    public MutableLiveData<PaymentInfo> getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo.setValue(paymentInfo);
    }

    public MutableLiveData<List<StageItem>> getStageItems() {
        return stageItems;
    }

    public void setStageItems(List<StageItem> stageItems) {
        this.stageItems.setValue(stageItems);
    }

    public void selectStage(StageItem stageItem) {
        List<StageItem> stageItems = this.stageItems.getValue();
        if (stageItems == null) {
            return;
        }
        boolean selected;
        StageItem item;
        for (int i = 0; i < stageItems.size(); i++) {
            item = stageItems.get(i);
            if (item == null) {
                continue;
            }
            // Compared by identity, so only an object taken from this list counts. Example:
            // tapping the second of three items leaves checked as false, true, false.
            selected = item == stageItem;
            item.checked = selected;
        }
        // The items were changed in place, so setting the same list again is what makes observers
        // redraw.
        setStageItems(stageItems); // 通知改变
    }

    public StageItem getSelectedStage() {
        List<StageItem> stageItems = this.stageItems.getValue();
        if (stageItems == null) {
            return null;
        }
        boolean selected;
        StageItem item;
        for (int i = 0; i < stageItems.size(); i++) {
            item = stageItems.get(i);
            // Null entries are treated as unchecked. The first checked item wins.
            selected = item != null && item.checked;
            if (selected) {
                return item;
            }
        }
        return null;
    }

    /**
     * Serializable so it can travel in fragment arguments and intent extras.
     */
    public static class PaymentInfo implements Serializable {
        public int stageType;
        public String orderNO;
        public String amount;
        public String receiver;
        public String payWay;

        public PaymentInfo(int stageType, String orderNO, String amount, String receiver, String payWay) {
            this.stageType = stageType;
            this.orderNO = orderNO;
            this.amount = amount;
            this.receiver = receiver;
            this.payWay = payWay;
        }
    }
}
