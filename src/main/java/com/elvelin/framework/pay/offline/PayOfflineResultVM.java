/*
 * Holds the offline payment result data and, for stageType 2 payments, polls the server every five
 * seconds for the pay state. The activity sets paymentParams once. Each timer tick calls
 * queryPayStatus, which sends the request and writes the returned pay_state into payStatus, which
 * the activity combines with paymentParams. loadingState prevents overlapping requests, and
 * onCleared stops the polling.
 */
package com.elvelin.framework.pay.offline;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.index.global.ApiRequest;
import com.elvelin.framework.index.global.InterfaceRegistry;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.util.GsonUtils;
import com.elvelin.framework.util.UserSessionHelper;

import java.io.Serializable;

public class PayOfflineResultVM extends BaseViewModel {
  public MutableLiveData<PayOfflineResultActivity.PaymentParam> paymentParams = new MutableLiveData<>();
  /**
   * Null until the first successful status response.
   */
  MutableLiveData<Integer> payStatus = new MutableLiveData<>();
  MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

  public PayOfflineResultVM(@NonNull Application application) {
    super(application);
  }

  /**
   * Field initializers run right after super(application), so polling starts when the view model
   * is built. Ticks that come before setPaymentParams return early. With a Long.MAX_VALUE
   * duration, the timer keeps ticking until onCleared cancels it.
   */
  public CountDownTimer timer = new CountDownTimer(Long.MAX_VALUE, 5000) {
    @Override
    public void onTick(long millisUntilFinished) {
      queryPayStatus();
    }

    @Override
    public void onFinish() {
      queryPayStatus();
    }
  }.start();

  public MutableLiveData<PayOfflineResultActivity.PaymentParam> getPaymentParams() {
    return paymentParams;
  }

  public MutableLiveData<Integer> getPayStatus() {
    return payStatus;
  }

  public void setPaymentParams(PayOfflineResultActivity.PaymentParam paymentParams) {
    this.paymentParams.setValue(paymentParams);
  }


  @Override
  protected void onCleared() {
    // The null check lets a repeated onCleared pass without touching a cancelled timer.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    super.onCleared();
  }

  /**
   * Only a stageType 2 (桔子分期) payment waits on the server's pay_state. One query at a time.
   */
  private void queryPayStatus() {
    PayOfflineResultActivity.PaymentParam param = paymentParams.getValue();
    // Returns while no parameter is set, for payments other than stageType 2, or while an earlier
    // request has not answered.
    if (param == null || param.paymentInfo == null || param.paymentInfo.stageType != 2
        || Boolean.TRUE.equals(loadingState.getValue())) {
      return;
    }
    // Set before sending, so the next tick five seconds later skips if this request is still
    // pending.
    loadingState.setValue(true);
    ApiRequest request = new ApiRequest(InterfaceRegistry.getService("获取桔子支付状态"),
        GsonUtils.toJson2(new PayStateReq(UserSessionHelper.getUser().getSeller_id(), param.paymentInfo.orderNO)));
    final LiveData<OrangeStagePayStateRes> result = LiveRequester.getInstance().requestApi(request, OrangeStagePayStateRes.class);
    // observeForever is used because the view model has no lifecycle owner. The observer removes
    // itself on its first value, so each request leaves no observer behind.
    result.observeForever(new Observer<OrangeStagePayStateRes>() {
      @Override
      public void onChanged(@Nullable OrangeStagePayStateRes res) {
        result.removeObserver(this);
        // Cleared on any response, even a failed one, so the next tick can retry. If result never
        // emits, loadingState stays true and every later tick returns early.
        loadingState.setValue(false);
        if (res != null && res.isSuccess() && res.Data != null) {
          payStatus.setValue(res.Data.pay_state);
        }
      }
    });
  }

  /**
   * Serialized to JSON as the request body; orderAction is the same for every instance.
   */
  public static class PayStateReq implements Serializable {
    public String orderAction = "get_orange_pay_state";
    public String seller_id;
    public String order_no;

    public PayStateReq(String seller_id, String order_no) {
      this.seller_id = seller_id;
      this.order_no = order_no;
    }
  }
}
