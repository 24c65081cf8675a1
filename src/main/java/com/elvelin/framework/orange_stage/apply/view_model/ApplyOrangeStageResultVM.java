/*
 * Tracks the applicant's auth state and reacts to each change. A 5-second timer re-requests the
 * basic auth result, but only while stateCode is STATE_NOT_START and no request is pending.
 * routeByAuthStatus turns the returned status string into a STATE_* value. A permanent stateCode
 * observer then either fetches seller info and saves it through UserSessionHelper, or updates the
 * global YNH account list. Separately, a global user observer copies the account's quotas into
 * stepCode, message and title, and onCleared cancels the timer and removes that observer.
 */
package com.elvelin.framework.orange_stage.apply.view_model;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.activity.entiy.YNHAccountEntity;
import com.elvelin.framework.orange_stage.OrangeStageRequests;
import com.elvelin.framework.orange_stage.apply.OrangeStageStateRes;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.service.SellerBasicInfoService;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.elvelin.framework.util.UserSessionHelper;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.ArrayList;

public class ApplyOrangeStageResultVM extends BaseViewModel {
    /**
     * Holds one of the STATE_* constants and stays null until something sets it; while it is null,
     * pollIfIdle never sends a request.
     */
    MutableLiveData<Integer> stateCode = new MutableLiveData<>();
    MutableLiveData<Integer> stepCode = new MutableLiveData<>();
    MutableLiveData<String> message = new MutableLiveData<>();
    MutableLiveData<String> title = new MutableLiveData<>();

    /**
     * True from when a state request is sent until its response arrives, so timer ticks during
     * that window send nothing.
     */
    MutableLiveData<Boolean> loading = new MutableLiveData<>();

    MutableLiveData<Boolean> sellerInfoLoading = new MutableLiveData<>();

    public CountDownTimer pollTimer;

    public MutableLiveData<Integer> getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode.setValue(stateCode);
    }

    public MutableLiveData<Integer> getStepCode() {
        return stepCode;
    }

    public void setStepCode(int stepCode) {
        this.stepCode.setValue(stepCode);
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message.setValue(message);
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title.setValue(title);
    }

    public MutableLiveData<Boolean> getSellerInfoLoading() {
        return sellerInfoLoading;
    }

    public void setSellerInfoLoading(boolean loading) {
        this.sellerInfoLoading.setValue(loading);
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public ApplyOrangeStageResultVM(@NonNull Application application) {
        super(application);
        stateCode.observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer code) {
                // Null is ignored, and any code outside the three STATE_* values matches no
                // branch.
                if (code != null)
                    if (STATE_AUTHING == code || STATE_AUTH_OK == code) {
                        fetchSellerInfo();
                    } else if (code == STATE_NOT_START) {
                        // The cast requires the global value to be an ArrayList. Only the first
                        // entry whose type is "1" is changed, and the same list is set back so the
                        // global holder notifies its observers.
                        ArrayList<AccountYNHRes.YNH> ynhs = (ArrayList<AccountYNHRes.YNH>) MaisidiApplication
                                .getGlobalData().getYnhAccounts().getValue();
                        if (ynhs != null) {
                            for (AccountYNHRes.YNH ynh : ynhs) {
                                if ("1".equals(ynh.type)) {
                                    ynh.state = "2";
                                    MaisidiApplication.getGlobalData().setYnhAccounts(ynhs);
                                    break;
                                }
                            }
                        }
                    }
            }
        });
        // Polls the auth state every 5 seconds
        pollTimer = new CountDownTimer(Long.MAX_VALUE, 1000 * 5) {
            @Override
            public void onTick(long l) {
                pollIfIdle();
            }

            @Override
            public void onFinish() {
                pollIfIdle();
            }
        }.start();

        LiveData<UserEntity> live = MaisidiApplication.getGlobalData().getUserEntity();
        userObserver = new Observer<UserEntity>() {
            @Override
            public void onChanged(@Nullable UserEntity userEntity) {
                // Returns unless the user, its Ynh_Account and the availability check are all
                // present and true.
                if (userEntity == null || null == userEntity.Ynh_Account
                        || !userEntity.Ynh_Account.isMsjrOrOrangeAvailable()) {
                    return;
                }
                YNHAccountEntity orangeAccount = userEntity.Ynh_Account;
                setStepCode(11);
                // Both quota getters must return non-null values, because toString is called on
                // them.
                setMessage(orangeAccount.getAvailableQuota().toString());
                setTitle(orangeAccount.getTotalQuota().toString());
            }
        };
        live.observeForever(userObserver);
    }

    @Override
    protected void onCleared() {
        // pollTimer is public and may already be null, so it is cancelled only if still set.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        final LiveData<UserEntity> userLive =
                MaisidiApplication.getGlobalData().getUserEntity();
        // Removal needs the same instance registered in the constructor, which is why the observer
        // is kept in a final field.
        userLive.removeObserver(userObserver);
        super.onCleared();
    }

    private void pollIfIdle() {
        Integer sc = stateCode.getValue();
        Boolean b = loading.getValue();
        // Example: sc=0 and b=null → request sent; sc=0 and b=true → skipped; sc=null → skipped.
        boolean inStateIdle = null != sc && STATE_NOT_START == sc;
        boolean notLoading = null == b || !b;
        if (inStateIdle && notLoading) {
            fetchOrangeStageState();
        }
    }

    private void fetchOrangeStageState() {
        setLoading(true);
        OrangeStageRequests.getBasicAuthResult().observeForever(new Observer<OrangeStageStateRes>() {
            @Override
            public void onChanged(@Nullable OrangeStageStateRes res) {
                // Loading is cleared on every response, including null, so the next tick may poll
                // again.
                setLoading(false);
                if (res == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }
                if (res.isSuccess() && res.Data != null) {
                    String code = res.Data.authStatus;
                    // autoCommitWhenEmpty is false here, so an empty authStatus changes nothing
                    // and does not trigger an immediate re-request.
                    applyAuthStatus(code);
                } else {
                    ToastUtil.showToast(res.Message);
                }
            }
        });
    }

    public final Observer<UserEntity> userObserver;

    public void applyAuthStatus(String code) {
        routeByAuthStatus(code, false);
    }

    /**
     * If the code is empty and autoCommitWhenEmpty is true, the state is re-requested. Otherwise
     * "2" → STATE_AUTHING, "3" or "5" → STATE_NOT_START, "4" → STATE_AUTH_OK, and any other code
     * leaves stateCode as it is. setValue notifies observers even for an unchanged value, so a
     * repeated "4" fetches seller info again.
     */
    public void routeByAuthStatus(String code, boolean autoCommitWhenEmpty) {
        if (StringUtils.isEmpty(code) && autoCommitWhenEmpty) {
            fetchOrangeStageState();
        } else {
            if ("2".equals(code)) {
                setStateCode(STATE_AUTHING);
            } else if ("3".equals(code) || "5".equals(code)) {
                setStateCode(STATE_NOT_START);
            } else if ("4".equals(code)) {
                setStateCode(STATE_AUTH_OK);
            }
        }
    }

    /**
     * The values of stateCode.
     */
    public static final int STATE_NOT_START = 0;
    public static final int STATE_AUTHING = 1;
    public static final int STATE_AUTH_OK = 2;

    private void fetchSellerInfo() {
        setSellerInfoLoading(true);
        LiveData<SellerBasicInfoService.SellerBasicInfoResponse> sellerInfo =
                GlobalRepositoryProvider.getInstance().getSellerBasicInfo();

        sellerInfo.observeForever(new Observer<SellerBasicInfoService.SellerBasicInfoResponse>() {
            @Override
            public void onChanged(@Nullable SellerBasicInfoService.SellerBasicInfoResponse response) {
                // The observer removes itself on the first callback, so each call handles exactly
                // one response.
                sellerInfo.removeObserver(this);
                // sellerInfoLoading is true only while this request is pending.
                setSellerInfoLoading(false);
                if (response == null) {
                    setViewState(ViewState.success(R.string.requesterror));
                    return;
                }

                // A failed response shows its message but does not return, so a non-null Data is
                // still saved.
                if (!response.isSuccess()) {
                    setViewState(ViewState.success(response.Message));
                }

                if (response.Data == null) {
                    return;
                }
                UserSessionHelper.saveUser(response.Data);
            }
        });

    }
}
