/*
 * View model for the payment-password reset form. It holds name, id, phone, code and an info line
 * as LiveData, with the phone taken from the signed-in user. sendResetCode validates the form,
 * enforces a 60-second cooldown through lastSendTime and requests the SMS code. submitInfo
 * verifies the entered code and submitPayPassword sends the new password; each reports success as
 * an event carrying its step number, 1 or 2. loadingLiveData blocks new submissions while a
 * request runs, and a long timer pushes a value every second so the screen can redraw the resend
 * countdown.
 */
package com.elvelin.framework.pay.pay_psw;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.login2.repo.IGlobalRepository;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.orange_stage.OrangeStageRequests;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.R;

public class ResetPayPasswordVM extends BaseViewModel {
    /**
     * Set by the screen and kept here, so they outlive the activity across configuration changes.
     */
    int primaryColor;
    int secondaryColor;

    MutableLiveData<String> nameLiveData = new MutableLiveData<>();
    MutableLiveData<String> idLiveData = new MutableLiveData<>();
    MutableLiveData<String> phoneLiveData = new MutableLiveData<>();

    MutableLiveData<String> infoLiveData = new MutableLiveData<>();

    private MediatorLiveData<String> codeLiveData = new MediatorLiveData<>();
    /**
     * Holds the time of the last code request in milliseconds; null or 0 means no cooldown
     * applies.
     */
    private MediatorLiveData<Long> lastSendTime = new MediatorLiveData<>();
    private MediatorLiveData<Long> countdownLiveData = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> loadingLiveData = new MediatorLiveData<>();

    private CountDownTimer countDownTimer;

    private IGlobalRepository repository = GlobalRepositoryProvider.getInstance();

    public ResetPayPasswordVM(@NonNull Application application) {
        super(application);
        // The code goes to the signed-in user's phone; the timer ticks the resend label each second.
        phoneLiveData.setValue(UserSessionHelper.getUser().getMobile());
        // Integer.MAX_VALUE milliseconds is about 24.8 days, so in practice the timer runs until
        // onCleared cancels it.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownLiveData.setValue(millisUntilFinished);
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onCleared() {
        // The timer would otherwise keep posting to countdownLiveData after the view model is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onCleared();
    }

    public void sendResetCode() {
        if (!checkNotLoading()) {
            return;
        }
        // The lastSendTime entry makes validation also enforce the cooldown.
        if (!validateInputs(nameLiveData, idLiveData, phoneLiveData, lastSendTime)) {
            return;
        }

        // The time is stamped before the request, so a tap while the request is still running
        // already hits the cooldown.
        setLastSendTime(System.currentTimeMillis());
        final String phone = phoneLiveData.getValue();

        // Only name and id go to the server; the phone value is used only in the info message.
        LiveData<BaseResponse> liveData = repository.sendResetPayPasswordCode(nameLiveData.getValue(), idLiveData.getValue());
        liveData.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                apply(baseResponse);
            }

            public void apply(@Nullable BaseResponse value) {
                // observeForever has no lifecycle owner, so the observer removes itself on the
                // first response to act only once.
                liveData.removeObserver(this);
                if (value != null && !value.isSuccess()) {
                    sendEvent(ViewState.success(value.Message));
                }
                // On success the info line tells the user where the code was sent. On any failure
                // a message is shown and lastSendTime is reset to 0, which lifts the cooldown so
                // the user can retry at once.
                if (value != null && value.isSuccess()){
                    setInfo("重置支付密码需要短信验证码，验证码已发送至手机：" + LoginHelper.formatPhone(phone, true) + "，请按提示操作。");
                } else {
                    if (value == null) {
                        sendEvent(ViewState.success(R.string.requesterror));
                    } else {
                        sendEvent(ViewState.success(value.Message));
                    }
                    setLastSendTime(0);
                }
            }
        });
    }

    /**
     * Returns true when idle. A null loading value counts as idle; when busy, a please-wait
     * message is shown.
     */
    public boolean checkNotLoading() {
        Boolean value = loadingLiveData.getValue();
        boolean isLoading = value != null && value;
        if (isLoading) {
            sendEvent(ViewState.success("请稍后..."));
        }
        return !isLoading;
    }

    /**
     * Checks only the LiveData passed in, in the given order, and stops at the first failure after
     * showing its message. Matching uses ==, so callers must pass these exact fields. Unknown
     * entries and a null array pass.
     */
    public boolean validateInputs(LiveData... liveData) {
        if (liveData != null) {
            for (LiveData data : liveData) {
                if (data == nameLiveData) {
                    if (StringUtils.isEmpty(nameLiveData.getValue())) {
                        sendEvent(ViewState.success("持卡人姓名为空"));
                        return false;
                    }
                } else if (data == idLiveData) {
                    if (StringUtils.isEmpty(idLiveData.getValue())) {
                        sendEvent(ViewState.success("身份证号为空"));
                        return false;
                    }
                } else if (data == phoneLiveData) {
                    String value = phoneLiveData.getValue();
                    if (StringUtils.isEmpty(value)) {
                        sendEvent(ViewState.success("请输入手机号"));
                        return false;
                    } else if (!LoginHelper.isValidPhone(value)) {
                        sendEvent(ViewState.success("请填写正确的手机号"));
                        return false;
                    }
                } else if (data == codeLiveData) {
                    if (!LoginHelper.hasContent(codeLiveData.getValue())) {
                        sendEvent(ViewState.success("请填写有效的验证码"));
                        return false;
                    }
                } else if (data == lastSendTime) {
                    // isInCooldown shows its own message, so nothing is sent here.
                    Long value = lastSendTime.getValue();
                    if (isInCooldown(value)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Example: a code sent at T and checked at T+15,000 gives 15,000 ≤ 60,000, so the message says
     * 45 seconds and the method returns true. A null value becomes 0, so the elapsed time is huge
     * and the result is false. At exactly 60,000 ms the cooldown still holds and the message shows
     * 0 seconds.
     */
    private boolean isInCooldown(Long value) {
        if (value == null) {
            value = 0L;
        }
        long now = System.currentTimeMillis();
        if (now - value <= 60 * 1000) {
            sendEvent(ViewState.success("请" + ((60 * 1000) - (now - value)) / 1000 + "秒后再获取验证码"));
            return true;
        }
        return false;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public MutableLiveData<String> getNameLiveData() {
        return nameLiveData;
    }

    public void setName(String name) {
        // Setting an equal value would notify observers again and bounce the same text back to the
        // view.
        if (!StringUtils.equalsNullSafe(name, nameLiveData.getValue())) {
            nameLiveData.setValue(name);
        }
    }

    public MutableLiveData<String> getIdLiveData() {
        return idLiveData;
    }

    public void setId(String id) {
        if (!StringUtils.equalsNullSafe(id, idLiveData.getValue())) {
            idLiveData.setValue(id);
        }
    }

    public LiveData<String> getPhoneLiveData() {
        return phoneLiveData;
    }

    public MutableLiveData<String> getInfoLiveData() {
        return infoLiveData;
    }

    /**
     * Set without an equality check, so an equal message still notifies observers.
     */
    public void setInfo(String info) {
        infoLiveData.setValue(info);
    }

    public MediatorLiveData<Long> getCountdownLiveData() {
        return countdownLiveData;
    }

    public MediatorLiveData<String> getCodeLiveData() {
        return codeLiveData;
    }

    public void setCode(String code) {
        if (!StringUtils.equalsNullSafe(code, codeLiveData.getValue())) {
            codeLiveData.setValue(code);
        }
    }

    public MediatorLiveData<Long> getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime.setValue(lastSendTime);
    }

    public MediatorLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public void setLoading(boolean loading) {
        loadingLiveData.setValue(loading);
    }

    /**
     * Builds a new chain on each call: name and id form one check, phone and code another, and the
     * result is true only when both checks are true. A Boolean that is still null counts as false,
     * so the result stays false until both intermediate values exist.
     */
    public MutableLiveData<Boolean> createConfirmEnabledData() {
        final MediatorLiveData<Boolean> result = new MediatorLiveData<>();

        final MediatorLiveData<Boolean> idValid = new MediatorLiveData<>();
        LD.createCombiner(idValid)
                .combine(idLiveData, nameLiveData, new LD.OnChanged2<String, String>() {
                    @Override
                    public void onChanged(@Nullable String id, @Nullable String name) {
                        apply(id, name);
                    }

                    public void apply(@Nullable String id, @Nullable String name) {
                        boolean a = !StringUtils.isEmpty(id);
                        boolean b = !StringUtils.isEmpty(name);
                        idValid.setValue(a && b);
                    }
                });

        final MediatorLiveData<Boolean> phoneCodeValid = new MediatorLiveData<>();
        LD.createCombiner(phoneCodeValid)
                .combine(phoneLiveData, codeLiveData, new LD.OnChanged2<String, String>() {
                    @Override
                    public void onChanged(@Nullable String phone, @Nullable String code) {
                        apply(phone, code);
                    }

                    public void apply(@Nullable String phone, @Nullable String code) {
                        boolean a = !StringUtils.isEmpty(phone);
                        boolean b = !StringUtils.isEmpty(code);
                        phoneCodeValid.setValue(a && b);
                    }
                });

        LD.createCombiner(result)
                .combine(idValid, phoneCodeValid, new LD.OnChanged2<Boolean, Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean idValid, @Nullable Boolean phoneCodeValid) {
                        apply(idValid, phoneCodeValid);
                    }

                    public void apply(@Nullable Boolean idValid, @Nullable Boolean phoneCodeValid) {
                        // Example: id and name filled but code empty gives idValid true and
                        // phoneCodeValid false, so the result is false.
                        result.setValue(idValid != null && idValid && phoneCodeValid != null && phoneCodeValid);
                    }
                });

        return result;
    }

    public void submitInfo() {
        if(!checkNotLoading()) {
            return;
        }
        // The cooldown is not checked here, only that each field holds a value and the phone is
        // valid.
        if (!validateInputs(nameLiveData, idLiveData, phoneLiveData, codeLiveData)) {
            return;
        }

        verifyResetInfo();
    }

    /**
     * Loading is set here without a checkNotLoading guard; the dialog observes it to show
     * progress.
     */
    public void submitPayPassword(String password) {
        setLoading(true);
        final LiveData<BaseResponse> responseLiveData = OrangeStageRequests.confirmTradePassword(password);
        responseLiveData.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                apply(baseResponse);
            }

            public void apply(@Nullable BaseResponse value) {
                responseLiveData.removeObserver(this);
                setLoading(false);
                if (value == null) {
                    sendEvent(ViewState.success(R.string.requesterror));
                    // Clearing the code empties the code field and makes the confirm button look
                    // disabled until a new code is entered.
                    setCode(null);
                } else if (!value.isSuccess()) {
                    sendEvent(ViewState.success(value.Message));
                    setCode(null);
                } else {
                    // The data 2 is the step number the screen looks for to open the success
                    // screen.
                    sendEvent(ViewState.error(2));
                }
            }
        });
    }

    /**
     * Only the entered code is sent for verification. The loading flag is cleared on every
     * response before any message is shown.
     */
    private void verifyResetInfo() {
        setLoading(true);
        final LiveData<BaseResponse> responseLiveData = repository.validateResetPayPasswordInfo(codeLiveData.getValue());
        responseLiveData.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                apply(baseResponse);
            }

            public void apply(@Nullable BaseResponse value) {
                responseLiveData.removeObserver(this);
                setLoading(false);
                if (value == null) {
                    sendEvent(ViewState.success(R.string.requesterror));
                } else if (!value.isSuccess()) {
                    sendEvent(ViewState.success(value.Message));
                } else {
                    // The data 1 is the step number the screen answers by opening the set-password
                    // dialog.
                    sendEvent(ViewState.error(1));
                }
            }
        });
    }
}
