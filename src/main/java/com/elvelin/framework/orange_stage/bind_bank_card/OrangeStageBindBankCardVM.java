/*
 * Backs the bank-card binding screen by holding the form inputs in LiveData and turning user
 * actions into server requests. The flow has three steps: a card number can be looked up for its
 * bank, requestSmsCode sends card and phone under a 60-second cooldown and records the returned
 * serial number, and submitBind checks the inputs against that record, then verifies the pay
 * password and confirms the binding with serial number and code. A loading flag blocks new SMS and
 * submit taps while the password or bind request runs. Errors and completion reach the screen
 * through sendEvent.
 */
package com.elvelin.framework.orange_stage.bind_bank_card;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.elvelin.framework.auth.response.BankResponse;
import com.elvelin.framework.auth.response.entity.BankEntity;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.orange_stage.OrangeStageRequests;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.shopping_new.util.LD;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

class OrangeStageBindBankCardVM extends BaseViewModel {

    MutableLiveData<String> name = new MutableLiveData<>();
    MutableLiveData<String> idNo = new MutableLiveData<>();

    /**
     * {@link #setCardNo(String)} 是setter方法，由格式化过的银行卡号，可以使用 {@link LiveData#getValue()}拿到对应的值
     */
    MutableLiveData<String> cardNo = new MutableLiveData<>();
    /**
     * 可以使用 {@link #getBankInfo()} 拿到对应的值
     */
    MutableLiveData<Pair<String/*请求的银行卡号*/,BankEntity>> bankInfo = new MutableLiveData<>();
    MutableLiveData<String> tip = new MutableLiveData<>();
    /**
     * {@link #setPhone(String)} 是setter方法，由格式化过的手机号，可以使用 {@link LiveData#getValue()}拿到
     */
    MutableLiveData<String> phone = new MutableLiveData<>();
    /**
     * Holds the card number, phone and serial number of the last successful SMS request.
     * submitBind requires it and compares the current inputs against it.
     */
    MutableLiveData<SmsCodeInfo> smsState = new MutableLiveData<>();
    MutableLiveData<String> payPassword = new MutableLiveData<>();

    int mode;
    int subMode;

    /**
     * verifyCode starts as null. lastSendTime starts at 0, which means no cooldown, because now
     * minus 0 is far above 60 seconds.
     */
    private MediatorLiveData<String> verifyCode = new MediatorLiveData<>();
    private MediatorLiveData<Long> lastSendTime = new MediatorLiveData<>();

    /**
     * Written once per second with the timer's remaining milliseconds. The count starts at
     * Integer.MAX_VALUE ms (about 24.8 days), so in practice it keeps ticking for the whole life
     * of the view model.
     */
    private MediatorLiveData<Long> countdown = new MediatorLiveData<>();

    /**
     * True while the pay-password or bind request is running. checkNotLoading rejects SMS and
     * submit taps during that time.
     */
    private MediatorLiveData<Boolean> loading =  new MediatorLiveData<>();


    public OrangeStageBindBankCardVM(@NonNull final Application application, @NonNull final String name,  @NonNull final String idNo) {
        super(application);
        // If either value is empty, both are fetched from the server and the passed values are
        // ignored, even the one that was not empty.
        if(StringUtils.isEmpty(name) || StringUtils.isEmpty(idNo)) {
            loadUserInfo();
        }else {
            this.name.setValue(name);
            this.idNo.setValue(idNo);
        }
        verifyCode.setValue(null);
        lastSendTime.setValue(0L);
        // onFinish is empty because the huge duration means the timer is only ever stopped by
        // cancel in onCleared.
        timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            countdown.setValue(millisUntilFinished);
            }
            @Override
            public void onFinish() {
            }
        };
        timer.start();
        loading.setValue(false);
    }

    /**
     * 按银行卡号查询银行信息
     */
    public void loadBankInfo(){
        // The cached pair keeps the card number it was queried for. Entering the same number again
        // returns early, but a failed lookup stores nothing, so the next call retries.
        final String cardNo = this.cardNo.getValue();
            Pair<String, BankEntity> pair = this.bankInfo.getValue();
            if(StringUtils.isEmpty(cardNo)||(pair != null && cardNo.equals(pair.first) && pair.second != null)){
                return;
            }

            final LiveData<BankResponse> liveData = OrangeStageRequests.queryBankCard(cardNo);
            // The view model has no lifecycle owner, so it observes forever. The observer removes
            // itself on the first value, which means it handles a single response per request.
            liveData.observeForever(new Observer() {
                @Override
                public void onChanged(@Nullable Object value) {
                    onResponse((BankResponse) value);
                }

                public void onResponse(@Nullable BankResponse response) {
                    liveData.removeObserver(this);
                    if(response == null){
                        sendEvent(ViewState.success(R.string.requesterror));
                        return;
                    }
                    if(!response.isSuccess()){
                        sendEvent(ViewState.success(response.Message));
                        return;
                    }
                    // Stores the queried number, captured before the request, together with the
                    // entity. If the user has typed a new number since, the pair still names the
                    // number the result belongs to.
                    bankInfo.setValue(new Pair<>(cardNo, response.Data));
                }
            });

    }

    /**
     * Fills name and idNo from the applicant info. A null response or a failure sends a message
     * event, and a success with null Data leaves both fields untouched.
     */
    private void loadUserInfo(){
        final MutableLiveData<String> name  = this.name;
        final  MutableLiveData<String> idNo = this.idNo;
        final LiveData<OrangeApplyUserInfoRes> liveData = OrangeStageRequests.getApplyUserInfo();
        liveData.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                onResponse((OrangeApplyUserInfoRes) value);
            }

            public void onResponse(@Nullable OrangeApplyUserInfoRes response) {
                liveData.removeObserver(this);
                if(response == null){
                    sendEvent(ViewState.success(R.string.requesterror));
                    return;
                }
                if(!response.isSuccess()){
                    sendEvent(ViewState.success(response.Message));
                    return;
                }
                if(response.Data == null){
                    return;
                }
                name.setValue(response.Data.name);
                idNo.setValue(response.Data.idNo);
            }
        });

    }

    private CountDownTimer timer;
    @Override
    protected void onCleared() {
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        super.onCleared();
    }

    /**
     * Runs only when not loading, the card number and a valid phone are present, and at least 60
     * seconds have passed since the last send. Failures stop at the first problem with a message
     * event.
     */
    public void requestSmsCode(){
        if(!checkNotLoading()){
            return;
        }
        boolean validate = validateFields(cardNo, phone, lastSendTime);
        if(validate){
            // The send time is recorded before the request starts, so taps made while the request
            // is still running already hit the cooldown.
            setLastSendTime(System.currentTimeMillis());
        }else{
            return;
        }

        final String cardNo = this.cardNo.getValue();
        final String phoneNo = this.phone.getValue();
        // The card number and phone are captured here and saved in SmsCodeInfo, so later edits to
        // the inputs are detected by submitBind.
        final LiveData<BankCardNOPhoneCodeRes> liveData = OrangeStageRequests.submitBankCard(cardNo, phoneNo);
        liveData.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                onResponse((BankCardNOPhoneCodeRes) value);
            }

            public void onResponse(@Nullable BankCardNOPhoneCodeRes response) {
                liveData.removeObserver(this);
                // Any failure resets the cooldown to 0 so the user can retry at once. A success
                // with null Data resets it without any message.
                if(response == null || !response.isSuccess() || response.Data == null){
                    if(response == null){
                        sendEvent(ViewState.success(R.string.requesterror));
                    }else if(!response.isSuccess()){
                        sendEvent(ViewState.success(response.Message));
                    }
                    setLastSendTime(0);
                    return;
                }
                smsState.setValue(new SmsCodeInfo(cardNo, phoneNo, response.Data.serialNumber));
            }
        });
    }

    /**
     * Returns false and shows a wait message while loading is true. A null flag counts as not
     * loading.
     */
    public boolean checkNotLoading(){
        Boolean isLoading = this.loading.getValue();
        if(isLoading!= null && isLoading){
            sendEvent(ViewState.success("请稍后..."));
            return false;
        }
        return true;

    }

    /**
     * Checks only the LiveData passed in, in the given order, by identity against this view
     * model's fields, and stops at the first failure with a message. Unknown LiveData and a null
     * array pass.
     */
    public boolean validateFields(final LiveData... liveData){
        if(liveData!= null){
            for(LiveData b:liveData){
                if(b == name){
                    if(StringUtils.isEmpty(name.getValue())){
                        sendEvent(ViewState.success("持卡人姓名为空"));
                        return false;
                    }
                }else if(b == idNo){
                    if(StringUtils.isEmpty(idNo.getValue())){
                        sendEvent(ViewState.success("身份证号为空"));
                        return false;
                    }
                }else if(b == this.cardNo){
                    if(StringUtils.isEmpty(cardNo.getValue())){
                        sendEvent(ViewState.success("请输入银行卡号"));
                        return false;
                    }
                }else if(b == phone){
                    final String phoneNo = this.phone.getValue();
                    if(StringUtils.isEmpty(phoneNo)){
                        sendEvent(ViewState.success("请输入手机号"));
                        return false;
                    }
                    if(!LoginHelper.isValidPhone(phoneNo)){
                        sendEvent(ViewState.success("请填写正确的手机号"));
                        return false;
                    }
                }else if(b == smsState){
                    SmsCodeInfo si = this.smsState.getValue();
                    if(si == null){
                        sendEvent(ViewState.success("请先获取验证码"));
                        return false;
                    }
                }else if(b == verifyCode){
                    if(!LoginHelper.hasContent(verifyCode.getValue())){
                        sendEvent(ViewState.success("请填写有效的验证码"));
                        return false;
                    }
                }else if(b == lastSendTime){
                    // For lastSendTime, failing means the cooldown is still running. checkCooldown
                    // has already sent the message.
                    Long lastSendTime = this.lastSendTime.getValue();
                    if(checkCooldown(lastSendTime)){
                        return false;
                    }

                }else if(b == this.payPassword){
                    if(StringUtils.isEmpty(payPassword.getValue())){
                        sendEvent(ViewState.success("请设置支付密码"));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true and reports the seconds left while within 60 seconds of the last send. Example:
     * sent 15 000 ms ago gives 15000 ≤ 60000, and (60000−15000)/1000 = 45, so the message says 45
     * seconds. Exactly 60 000 ms still blocks, with 0 seconds shown. A null time is treated as 0,
     * so there is no cooldown.
     */
    private boolean checkCooldown(Long lastSendTime) {
        if(lastSendTime == null){
            lastSendTime = 0L;
        }
        long now = System.currentTimeMillis();
        if(now - lastSendTime <= TimeUnit.SECONDS.toMillis(60)){
            long restTime = (TimeUnit.SECONDS.toMillis(60)-(now - lastSendTime))/1000;
            sendEvent(ViewState.success("请"+restTime+"秒后再获取验证码"));
            return true;
        }
        return false;
    }

    /**
     * Snapshot of the inputs and server serial number from one successful SMS request.
     * bindBankCard sends serialNumber with the code.
     */
    public static class SmsCodeInfo {
        public String cardNo;
        public String phone;
        public String serialNumber;

        public SmsCodeInfo(final String cardNo, final String phone, final String serialNumber) {
            this.cardNo = cardNo;
            this.phone = phone;
            this.serialNumber = serialNumber;
        }
    }
    /**
     * Carries name and idNo into the view model's constructor, which the default factory cannot
     * supply.
     */
    public static class BankCardViewModelFactory extends ViewModelProvider.AndroidViewModelFactory{


        @NonNull
        public String name;
        @NonNull
        public String idNo;
        @NonNull
        Application application;

        public BankCardViewModelFactory(@NonNull Application application, @NonNull final String name, @NonNull final String idNo) {
            super(application);
            this.application = application;
            this.name = name;
            this.idNo = idNo;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked, so requesting any other class still returns this view
            // model behind an unchecked cast.
            return (T) new OrangeStageBindBankCardVM(application, name, idNo);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public int getSubMode() {
        return subMode;
    }

    public void setSubMode(int mode){
        this.subMode = mode;
    }

    public MutableLiveData<String> getName() {
        return name;
    }


    public MutableLiveData<String> getIdNo() {
        return idNo;
    }


    public LiveData<String> getPhone() {
        return phone;
    }

    /**
     * Removes outer whitespace and every space, so "138 0000 0000" is stored as "13800000000". It
     * sets the value only when it differs, which keeps observers from firing on identical input.
     */
    public void setPhone(String s){
        if (s != null){
            s = s.trim().replace(" ","");
        }
        if(!StringUtils.equalsNullSafe(s, this.phone.getValue())){
            this.phone.setValue(s);
        }
    }

    public MediatorLiveData<Long> getCountdown() {
        return countdown;
    }

    public MediatorLiveData<String> getVerifyCode() {
        return verifyCode;
    }
    /**
     * Unlike the phone and card setters, the code is stored as typed, without trimming.
     */
    public void setVerifyCode(String s){
        if(!StringUtils.equalsNullSafe(s, this.verifyCode.getValue())){
            this.verifyCode.setValue(s);
        }
    }

    public MediatorLiveData<Long> getLastSendTime() {
        return lastSendTime;
    }

    /**
     * Sets the value even when it is unchanged. requestSmsCode relies on this to write the send
     * time and to reset it to 0.
     */
    public void setLastSendTime(long time) {
         this.lastSendTime.setValue(time);
    }

    public MutableLiveData<String> getCardNo() {
        return cardNo;
    }

    /**
     * Normalized the same way as the phone: spaces are removed, so "6222 0200 1234" becomes
     * "622202001234" before the cache check in loadBankInfo compares it.
     */
    public void setCardNo(String s) {
        if (s != null){
            s = s.trim().replace(" ","");
        }
        if(!StringUtils.equalsNullSafe(s, this.cardNo.getValue())){
            this.cardNo.setValue(s);
        }
    }

    public MutableLiveData<String> getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String s){
        this.payPassword.setValue(s);
    }

    /**
     * 防止UI执行太多交互行为而做的限制
     */
    public void setLoading(boolean isLoading) {
        this.loading.setValue(isLoading);
    }

    public MutableLiveData<Pair<String, BankEntity>> getBankInfo() {
        return bankInfo;
    }

    /**
     * 判断提交按钮的状态
     */
    public MutableLiveData<Boolean> buildSubmitEnabled(){
        final MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        final MediatorLiveData<Boolean> nameIdNoValid = new MediatorLiveData<>();
        LD.createCombiner(nameIdNoValid)
                .combine(this.idNo, this.name,new LD.OnChanged2<String, String>() {
                    @Override
                    public void onChanged(@Nullable String idNo, @Nullable String name) {
                        nameIdNoValid.setValue(StringUtils.isEmpty(name) == false && StringUtils.isEmpty(idNo) == false);
                    }
                });

        final MediatorLiveData<Boolean> cardNoPhoneCode = new MediatorLiveData<>();
        LD.createCombiner(cardNoPhoneCode)
                .combine(this.cardNo, this.phone, this.verifyCode, new LD.OnChanged3<String, String, String>() {
                    @Override
                    public void onChanged(@Nullable String cardNo, @Nullable String phone, @Nullable String verifyCode) {
                        cardNoPhoneCode.setValue(StringUtils.isEmpty(cardNo) == false && StringUtils.isEmpty(phone) == false && StringUtils.isEmpty(verifyCode) == false );
                    }
                });
        LD.createCombiner(result).combine(nameIdNoValid, cardNoPhoneCode, this.payPassword, new LD.OnChanged3<Boolean, Boolean, String>() {
            @Override
            public void onChanged(@Nullable Boolean nameIdNoValid, @Nullable Boolean cardNoPhoneCode, @Nullable String payPassword) {
                // A null intermediate counts as false, so the button stays disabled until both
                // groups have reported true and a password is present.
                result.setValue(nameIdNoValid != null && nameIdNoValid && cardNoPhoneCode != null && cardNoPhoneCode && !StringUtils.isEmpty(payPassword));
            }
        });

        return result;
    }

    /**
     * 提交   后需要防止用户连续点击
     */
    public void submitBind() {
        if(!checkNotLoading()){
            return;
        }
        if(!validateFields(cardNo, phone, smsState, verifyCode, payPassword)){
            return;
        }
        String cardNo = this.cardNo.getValue();
        String phone = this.phone.getValue();
        // Cannot be null here, because validateFields has just rejected a missing smsState.
        OrangeStageBindBankCardVM.SmsCodeInfo smsInfo = this.smsState.getValue();

        // An edited card number or phone after the code was sent would not match the serial
        // number, so the user must request a new code.
        if(!StringUtils.equalsNullSafe(cardNo, smsInfo.cardNo)){
            sendEvent(ViewState.success("填写的银行卡号和获取验证码时的不一致，请重新获取验证码"));
            return ;
        }
        if(!StringUtils.equalsNullSafe(phone, smsInfo.phone)){
            sendEvent(ViewState.success("填写的手机号和获取验证码时的不一致，请重新获取验证码"));
            return ;
        }
        verifyPayPassword();
    }


    /**
     * Sets loading for the duration of the request. Only a successful response goes on to
     * bindBankCard.
     */
    private void verifyPayPassword(){
        setLoading(true);
        final LiveData<BaseResponse> liveData = OrangeStageRequests.confirmTradePassword( payPassword.getValue());
        liveData.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                onResponse((BaseResponse) value);
            }

            public void onResponse(@Nullable BaseResponse response) {
                liveData.removeObserver(this);
                // Loading is cleared and then set again by bindBankCard in the same callback, so
                // no tap can slip in between the two requests.
                setLoading(false);
                if(response == null){
                    sendEvent(ViewState.success(R.string.requesterror));
                    return;
                }
                if(!response.isSuccess()){
                    sendEvent(ViewState.success(response.Message));
                    return;
                }
                bindBankCard();
            }
        });
    }

    /**
     * Sends the serial number from the SMS request with the entered code. On success it marks the
     * binding in the global data and then sends a ViewState.emptyError() event.
     */
    private void bindBankCard(){
        OrangeStageBindBankCardVM.SmsCodeInfo smsInfo = this.smsState.getValue();
        setLoading(true);
        final LiveData<BaseResponse> liveData = OrangeStageRequests.confirmBankCard(smsInfo.serialNumber, verifyCode.getValue());
        liveData.observeForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                onResponse((BaseResponse) value);
            }

            public void onResponse(@Nullable BaseResponse response) {
                liveData.removeObserver(this);
                setLoading(false);
                if(response == null){
                    sendEvent(ViewState.success(R.string.requesterror));
                    return;
                }
                if(!response.isSuccess()){
                    sendEvent(ViewState.success(response.Message));
                    return;
                }

                // Only the first entry of type "1" gets bank_card "1". Setting the list again
                // publishes the change to the list's observers.
                ArrayList<AccountYNHRes.YNH> list =  MaisidiApplication.getGlobalData().getYnhList().getValue();
                if (list != null) {
                    for (AccountYNHRes.YNH item : list) {
                        if ("1".equals(item.type)) {
                           item.bank_card = "1";
                            MaisidiApplication.getGlobalData().setYnhList(list);
                            break;
                        }
                    }
                }
                sendEvent(ViewState.emptyError());
            }
        });
    }
}
