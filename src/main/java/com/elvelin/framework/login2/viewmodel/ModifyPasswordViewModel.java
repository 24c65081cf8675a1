/*
 * Backs a change-password screen that works in one of three modes, fixed at construction: setting
 * a password when there is no old one, changing it with the old password, or resetting it with a
 * verification code sent for a phone number. The view writes fields through the setters and
 * observes the LiveData getters. submit validates the fields and hands off to changePasswordNormal
 * or changePasswordByPhone, which call the repository and report through the loading, messages and
 * passwordChanged streams. In phone mode, sendVerificationCode must succeed first, because it sets
 * codeSent. Every write uses setValue, so these methods must run on the main thread.
 */
package com.elvelin.framework.login2.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.login2.repo.ILogin2Repository;
import com.elvelin.framework.login2.util.LoginHelper;
import com.elvelin.framework.util.AppUtils;
import com.elvelin.framework.util.StringUtils;
import com.selberix.b2bapp.R;

public class ModifyPasswordViewModel extends AndroidViewModel {

    @NonNull
    ILogin2Repository repository;

    /**
     * When both flags are true, noPassword wins in submit. When both are false, the phone-code
     * mode is used and the countdown timer runs.
     */
    boolean noPassword;                 //没有旧密码
    boolean hasPassword;                //有旧密码
    @Nullable String initialPhone;        //初始手机号

    public boolean isNoPassword() {
        return noPassword;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public boolean hasInitialPhone() {
        return !StringUtils.isEmpty(initialPhone);
    }

    public ModifyPasswordViewModel(@NonNull Application application,
                                   @NonNull ILogin2Repository repository,
                                   boolean noPassword,
                                   boolean hasPassword,
                                   @Nullable String initialPhone) {
        super(application);
        this.repository = repository;
        this.noPassword = noPassword;
        this.hasPassword = hasPassword;
        this.initialPhone = initialPhone;
        // Field initializers run after super(application) and before this body, so the LiveData
        // fields declared below already exist here. Seeding every stream gives observers a defined
        // first value: text fields start null and flags start false.
        phone.setValue(initialPhone);
        oldPassword.setValue(null);
        newPassword.setValue(null);
        confirmPassword.setValue(null);
        getNewPasswordVisible().setValue(false);
        getConfirmPasswordVisible().setValue(false);
        getOldPasswordVisible().setValue(false);
        verificationCode.setValue(null);
        getCodeSent().setValue(false);
        // Zero means no code has been requested yet, so the first sendVerificationCode call always
        // passes the 60-second check.
        setLastCodeTime(0);
        loading.setValue(false);
        getPasswordChanged().setValue(false);

        // Only the phone-code mode starts the timer. It emits countdownTick every second with the
        // milliseconds left out of Integer.MAX_VALUE, about 24.8 days, so in practice it ticks
        // until onCleared cancels it.
        if(!isNoPassword() && !hasPassword()) {
            countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long l) {
                    countdownTick.setValue(l);
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    private MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> passwordChanged = new MediatorLiveData<>();
    private MediatorLiveData<Object> messages = new MediatorLiveData<>();
    private MediatorLiveData<String> phone = new MediatorLiveData<>();
    private MediatorLiveData<String> oldPassword = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> newPasswordVisible = new MediatorLiveData<>();
    private MediatorLiveData<String> newPassword = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> confirmPasswordVisible = new MediatorLiveData<>();
    private MediatorLiveData<String> confirmPassword = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> oldPasswordVisible = new MediatorLiveData<>();
    private MediatorLiveData<String> verificationCode = new MediatorLiveData<>();
    private MediatorLiveData<Boolean> codeSent = new MediatorLiveData<>();
    private MediatorLiveData<Long> lastCodeTime = new MediatorLiveData<>();
    private MediatorLiveData<Long> countdownTick = new MediatorLiveData<>();


    /**
     * Checks run in a fixed order and stop at the first failure, each posting one message: the
     * password rule, the confirmation match, then the mode-specific checks. Both the noPassword
     * and hasPassword paths go through changePasswordNormal, but only hasPassword also requires a
     * non-empty old password.
     */
    public void submit() {
        String newPassword = getNewPassword().getValue();
        String confirmPassword = getConfirmPassword().getValue();

        if(!LoginHelper.isValidPassword(newPassword)) {
            postMessage(R.string.modify_psw_requirement);
            return;
        }


        if(!StringUtils.equalsNullSafe(newPassword, confirmPassword)) {
            postMessage(R.string.modifynew_pwderr);
            return;
        }

        if(isNoPassword()) {
            changePasswordNormal();
        } else if(hasPassword()) {
            //如果有原密码的话，强制填写原密码方式改密码

            if(!LoginHelper.isNotEmpty(getOldPassword().getValue())) {
                postMessage("请输入旧密码");
                return;
            }
            changePasswordNormal();
        } else {
            //否则用手机验证码改密码
            if(!LoginHelper.isValidPhone(phone.getValue())) {
                postMessage("手机号不正确");
                return;
            }

            // A null codeSent counts as not sent.
            Boolean sent = getCodeSent().getValue();
            if(sent == null || !sent) {
                postMessage("请先发送验证码");
                return;
            }

            if(!LoginHelper.hasContent(verificationCode.getValue())) {
                postMessage("请填写有效的验证码");
                return;
            }

            changePasswordByPhone();
        }

    }


    /**
     * Returns early while a password change is loading. The 60-second window is measured from
     * lastCodeTime. It is stamped before the request, so repeated taps while the request is
     * pending are refused too. It is reset to 0 on failure, so a retry can happen at once.
     */
    public void sendVerificationCode() {

        if(!isIdle()) return;

        String phone = getPhone().getValue();

        if(LoginHelper.isValidPhone(phone)) {

            Long lastT = getLastCodeTime().getValue();
            if(lastT == null) lastT = 0L;

            long now = System.currentTimeMillis();
            if(now - lastT <= 60 * 1000) {
                // Remaining seconds use integer division: a code sent 45,000 ms ago gives (60000 -
                // 45000) / 1000 = 15, and one sent 59,500 ms ago gives 0.
                postMessage("请" + (60*1000 - (now - lastT))/1000 + "秒后再获取注册验证码");
                return;
            }

            setLastCodeTime(System.currentTimeMillis());

            LiveData<BaseResponse> source = repository.sendModifyPasswordCode(phone);
            source.observeForever(new Observer<BaseResponse>() {
                @Override
                public void onChanged(@Nullable BaseResponse baseResponse) {
                    handleResponse(baseResponse);
                }

                public void handleResponse(@Nullable BaseResponse baseResponse) {
                    // The observer detaches on its first value, so each request's response is
                    // handled once and the forever-observer does not stay attached.
                    source.removeObserver(this);
                    // A failure that has a response posts the server message. A null response
                    // posts the generic request error instead. In both cases the time stamp is
                    // cleared and codeSent is set to false.
                    if(baseResponse != null && !baseResponse.isSuccess()) {
                        postMessage(baseResponse.Message);
                    }

                    if(baseResponse != null && baseResponse.isSuccess()) {
                        setCodeSent(true);
                    } else {
                        if(baseResponse == null) {
                            postMessage(R.string.requesterror);
                        }
                        setLastCodeTime(0);
                        setCodeSent(false);
                    }
                }
            });


        } else {
            postMessage("手机号不正确");
        }
    }

    private CountDownTimer countDownTimer;


    /**
     * This has a side effect: while loading, it also posts a please-wait message.
     */
    public boolean isIdle() {
        Boolean loading = getLoading().getValue();
        loading = loading != null && loading;
        if(loading) postMessage("请稍后...");
        return !loading;
    }


    public LiveData<String> getPhone() {
        return phone;
    }

    /**
     * Trims and strips every space, so formatted input compares equal: " 12 34 " becomes "1234".
     * Setting only on change avoids notifying observers again with the same value.
     */
    public void setPhone(String value) {
        if(value != null) {
            value = value.trim().replace(" ", "");
        }
        if(!StringUtils.equalsNullSafe(value, phone.getValue())) phone.setValue(value);
    }

    public LiveData<String> getOldPassword() {
        return oldPassword;
    }

    public LiveData<String> getNewPassword() {
        return newPassword;
    }

    public LiveData<String> getConfirmPassword() {
        return confirmPassword;
    }

    public LiveData<String> getVerificationCode() {
        return verificationCode;
    }

    public void setOldPassword(String value) {
        if(!StringUtils.equalsNullSafe(value, oldPassword.getValue())) oldPassword.setValue(value);
    }

    public void setNewPassword(String value) {
        if(!StringUtils.equalsNullSafe(value, newPassword.getValue())) newPassword.setValue(value);
    }

    public void setConfirmPassword(String value) {
        if(!StringUtils.equalsNullSafe(value, confirmPassword.getValue())) confirmPassword.setValue(value);
    }

    public void setVerificationCode(String value) {
        if(!StringUtils.equalsNullSafe(value, verificationCode.getValue())) verificationCode.setValue(value);
    }

    /**
     * Any change to codeSent also clears the typed code, so a code entered before a resend or a
     * failure never carries over.
     */
    public void setCodeSent(boolean codeSent) {
        getCodeSent().setValue(codeSent);
        verificationCode.setValue(null);
    }

    public MediatorLiveData<Boolean> getCodeSent() {
        return codeSent;
    }

    public MediatorLiveData<Boolean> getNewPasswordVisible() {
        return newPasswordVisible;
    }

    public MediatorLiveData<Boolean> getConfirmPasswordVisible() {
        return confirmPasswordVisible;
    }

    public MediatorLiveData<Boolean> getOldPasswordVisible() {
        return oldPasswordVisible;
    }

    public void toggleNewPasswordVisible() {
        Boolean visible = getNewPasswordVisible().getValue();
        if(visible == null || !visible) {
            getNewPasswordVisible().setValue(true);
        } else {
            getNewPasswordVisible().setValue(false);
        }
    }

    public void toggleConfirmPasswordVisible() {
        Boolean visible = getConfirmPasswordVisible().getValue();
        if(visible == null || !visible) {
            getConfirmPasswordVisible().setValue(true);
        } else {
            getConfirmPasswordVisible().setValue(false);
        }
    }

    public void toggleOldPasswordVisible() {
        Boolean visible = getOldPasswordVisible().getValue();
        if(visible == null || !visible) {
            getOldPasswordVisible().setValue(true);
        } else {
            getOldPasswordVisible().setValue(false);
        }
    }

    public void setLoading(boolean value) {
        Boolean isL = loading.getValue();
        // A null current value always takes the new one. Otherwise observers are notified only
        // when the flag actually flips.
        if(isL == null || isL != value) loading.setValue(value);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public MediatorLiveData<Long> getLastCodeTime() {
        return lastCodeTime;
    }

    public void setLastCodeTime(long time) {
        getLastCodeTime().setValue(time);
    }

    public MediatorLiveData<Long> getCountdownTick() {
        return countdownTick;
    }

    /**
     * The anonymous timer holds a reference to this ViewModel, so it is cancelled here to stop
     * ticks after the ViewModel is cleared.
     */
    @Override
    protected void onCleared() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onCleared();
    }

    private void changePasswordNormal() {
        try {
            setLoading(true);

            // With no old password, an empty string is sent in its place. Otherwise both passwords
            // are sent as MD5 hex digests from AppUtils.md5Hex.
            LiveData<BaseResponse> source = repository.modifyPasswordNormal(isNoPassword() ? "" : AppUtils.md5Hex(getOldPassword().getValue()), AppUtils.md5Hex(getNewPassword().getValue()));
            source.observeForever(new Observer<BaseResponse>() {
                @Override
                public void onChanged(@Nullable BaseResponse baseResponse) {
                    handleResponse(baseResponse);
                }

                public void handleResponse(@Nullable BaseResponse baseResponse) {
                    source.removeObserver(this);
                    // Loading is cleared before any branch, so every outcome, including a null
                    // response, lets isIdle pass again.
                    setLoading(false);

                    if(baseResponse == null) {
                        postMessage(R.string.requesterror);
                        return;
                    }

                    if(baseResponse.isSuccess()) {
                        onPasswordChanged();
                    } else {
                        postMessage(baseResponse.Message);
                    }
                }

            });

        } catch (Exception e) {
            // Catches exceptions thrown while starting the request, such as from md5Hex or the
            // repository call. It clears loading so the screen does not stay busy, then posts the
            // exception message.
            setLoading(false);
            postMessage(e.getMessage());
            e.printStackTrace();
        }
    }

    private void changePasswordByPhone() {

        try {
            setLoading(true);

            // Only the new password is hashed. The phone and the verification code are sent as
            // held in their fields.
            LiveData<BaseResponse> source = repository.modifyPasswordByPhone(getPhone().getValue(), AppUtils.md5Hex(getNewPassword().getValue()), getVerificationCode().getValue());
            source.observeForever(new Observer<BaseResponse>() {
                @Override
                public void onChanged(@Nullable BaseResponse baseResponse) {
                    handleResponse(baseResponse);
                }

                public void handleResponse(@Nullable BaseResponse baseResponse) {
                    source.removeObserver(this);
                    setLoading(false);

                    if(baseResponse == null) {
                        postMessage(R.string.requesterror);
                        return;
                    }

                    if(baseResponse.isSuccess()) {
                        onPasswordChanged();
                    } else {
                        postMessage(baseResponse.Message);
                    }
                }

            });

        } catch (Exception e) {
            setLoading(false);
            postMessage(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Emits the message and at once clears it, so the stream acts as a one-shot event: an observer
     * attaching later sees only null, and observers must ignore null. A message may be a string
     * resource id or a String.
     */
    public void postMessage(Object message) {
        messages.setValue(message);
        messages.setValue(null);
    }

    public MediatorLiveData<Object> getMessages() {
        return messages;
    }


    /**
     * passwordChanged is only ever set to true here, and reset does not set it back.
     */
    private void onPasswordChanged() {
        passwordChanged.setValue(true);
    }

    public MediatorLiveData<Boolean> getPasswordChanged() {
        return passwordChanged;
    }

    /**
     * Passes the mode flags, initial phone and repository that the plain AndroidViewModelFactory
     * cannot supply.
     */
    public static class ModifyPasswordViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

        @NonNull
        Application application;

        @NonNull
        ILogin2Repository repository;

        boolean noPassword;
        boolean hasPassword;
        @Nullable String initialPhone;

        public ModifyPasswordViewModelFactory(@NonNull Application application,
                                              @NonNull ILogin2Repository repository,
                                              boolean noPassword,
                                              boolean hasPassword,
                                              @Nullable String initialPhone) {
            super(application);
            this.application = application;
            this.repository = repository;
            this.noPassword = noPassword;
            this.hasPassword = hasPassword;
            this.initialPhone = initialPhone;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored and every call builds a ModifyPasswordViewModel, so this
            // factory must only be asked for that class.
            return (T) new ModifyPasswordViewModel(application, repository, noPassword, hasPassword, initialPhone);
        }
    }

    /**
     * Clears the inputs through the setters, which skip unchanged values, and setCodeSent(false)
     * also wipes the verification code. Loading, the visibility flags and passwordChanged keep
     * their values, and the countdown timer keeps running.
     */
    public void reset() {
        setPhone("");
        setOldPassword("");
        setNewPassword("");
        setConfirmPassword("");
        setCodeSent(false);
        setLastCodeTime(0L);
    }
}
