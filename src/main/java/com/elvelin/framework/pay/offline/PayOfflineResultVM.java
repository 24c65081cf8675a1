package com.elvelin.framework.pay.offline;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.elvelin.framework.common.mvvm.BaseViewModel;

public class PayOfflineResultVM extends BaseViewModel {
  public MutableLiveData<PayOfflineResultActivity.PaymentParam> paymentParams = new MutableLiveData<>();
  MutableLiveData<Integer> payStatus = new MutableLiveData<>();
  MutableLiveData<Boolean> loadingState = new MutableLiveData<>();

  public PayOfflineResultVM(@NonNull Application application) {
    super(application);
  }

  /**
   * Ticks every 5000 ms from construction while the view model lives; with Long.MAX_VALUE as the
   * length, onFinish is not reached in practice.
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
    // Cancelling stops the ticks once the owner is gone. The null check keeps a repeat call from
    // touching the dropped timer.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    super.onCleared();
  }

  private void queryPayStatus() {
  }
}
