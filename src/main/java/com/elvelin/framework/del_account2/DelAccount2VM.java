/*
 * Holds the account-deletion flow's state as LiveData that the activity and its step fragments
 * share. advance moves step 0 to 1 locally. At step 1 it runs a server pre-delete check, then a
 * third-party auth query that picks Weixin (0) or SMS (1) verification and enters step 2. At step
 * 2 it submits the deletion request. back undoes these moves. The loading flag is set before each
 * request and cleared in its callback, and it blocks overlapping requests in applyDelAccount and
 * sendVerifyCode. The constructor loads the deletion reasons and info text, feeding them through
 * getResults().
 */
package com.elvelin.framework.del_account2;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.LogoutManager;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.entry.WeiXinUserEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.login2.repo.GlobalRepositoryProvider;
import com.elvelin.framework.login2.repo.IGlobalRepository;
import com.elvelin.framework.login2.repo.ILogin2Repository;
import com.elvelin.framework.login2.repo.LoginRepositoryProvider;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.util.StringUtils;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

import java.util.List;

public class DelAccount2VM extends BaseViewModel {
    //初始化数据
    MutableLiveData<List<String>> logoutReasons = new MutableLiveData<>();
    /**
     * The explanatory text from the deletion-info response.
     */
    MutableLiveData<String> logoutInfo = new MutableLiveData<>();

    //用户操作数据
    MutableLiveData<Byte> step = new MutableLiveData<>();//步骤
    /**
     * 0 means Weixin verification and 1 means SMS; applyDelAccount sends the unionid for 0 and the
     * SMS code for 1.
     */
    MutableLiveData<Byte> authType = new MutableLiveData<>();//授权类型
    /**
     * When this holds "其他", getSelectedReason returns otherReason instead.
     */
    MutableLiveData<String> selectedReason = new MediatorLiveData<>();//注销原因
    MutableLiveData<String> otherReason = new MediatorLiveData<>();//其他注销原因

    MutableLiveData<Boolean> agreed = new MediatorLiveData<>();//是否同意注销协议
    /**
     * back reads this to decide whether SMS mode can return to Weixin mode.
     */
    MutableLiveData<Boolean> wxAuthed = new MediatorLiveData<>();//是否微信已经授权
    MutableLiveData<WeiXinUserEntity> weixinUser = new MutableLiveData<>();//微信账户信息
    MediatorLiveData<String> verifyCode = new MediatorLiveData<>();//短信验证码
    /**
     * Epoch milliseconds of the last send request, or 0 when none is active.
     */
    MediatorLiveData<Long> lastCodeTime = new MediatorLiveData<>();//短信验证码请求时间
    /**
     * The flag that gates requests: a new request is blocked while this is true.
     */
    MutableLiveData<Boolean> loading = new MutableLiveData<>();//是否请求中，发出请求开始、回调收到时修改

    private ILogin2Repository loginRepository;
    private IGlobalRepository globalRepository;

    public DelAccount2VM(@NonNull Application application) {
        super(application);
        // advance and back unbox step, so it must hold a value from the start; the flow begins at
        // step 0.
        selectedReason.setValue(null);//选中的注销原因
        agreed.setValue(false);//同意协议
        verifyCode.setValue(null);//验证码
        lastCodeTime.setValue(0L);//短信验证码请求时间
        step.setValue((byte) 0);

        globalRepository = GlobalRepositoryProvider.getInstance();
        loginRepository = LoginRepositoryProvider.getInstance();

        //显示注销原因
        getResults().addSource(loginRepository.getDelAccountInfo(), new Observer<DelAccountInfoRes>() {
            @Override
            public void onChanged(@Nullable DelAccountInfoRes delAccountInfoRes) {
                // Pushes the deletion-info result into logoutReasons and logoutInfo.
                handleInfo(delAccountInfoRes);
            }

            public void handleInfo(@Nullable DelAccountInfoRes res) {
                // Null means the request failed outright, so a generic error is shown; an
                // unsuccessful response shows the server's message instead.
                if (res == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }

                if (!res.isSuccess()) {
                    ToastUtil.showToast(res.Message);
                    return;
                }

                if (res.Data == null) return;

                if (res.Data.logoutReason != null) {
                    // Adds "其他" (other) to the server's list in place, as the last choice; picking
                    // it makes getSelectedReason use otherReason. Skipped when the list is null.
                    res.Data.logoutReason.add("其他");
                }
                logoutReasons.setValue(res.Data.logoutReason);
                logoutInfo.setValue(res.Data.logoutInfo);
            }
        });
    }

    //前进操作
    public void advance() {
        Byte currentStep = step.getValue();
        // Steps 1 and 2 only start requests; the step changes later, in the request callbacks.
        if (currentStep == 0) {
            step.setValue((byte) 1);
        }else if (currentStep == 1) {
            checkBeforeDelete();
        }else if (currentStep == 2){
            applyDelAccount();
        }
    }

    //注销账号
    private void applyDelAccount() {
        if (Boolean.TRUE.equals(loading.getValue())) return;//正在加载，不再请求

        //注销原因
        String reason = getSelectedReason();
        // Stops silently when no reason was chosen, or when "其他" was chosen and otherReason is
        // empty.
        if (StringUtils.isEmpty(reason)) return;

        //验证信息
        Byte currentAuthType = authType.getValue();
        // authType must be set before applying, which checkThirdPartyAuth does; each mode then
        // requires its own credential.
        if (currentAuthType == null) return;
        if (currentAuthType == 1) {//短信验证码
            if (StringUtils.isEmpty(verifyCode.getValue())) return;
        }else if (currentAuthType == 0){
            if (weixinUser.getValue() == null) return;
        }

        // Set before the request so a repeat call returns at the loading check above.
        loading.setValue(true);

        // Sends the user id and reason, plus the SMS code in SMS mode or the Weixin unionid in
        // Weixin mode, with an empty string for the unused one.
        getResults().addSource(loginRepository.delAccountApply(MaisidiApplication.getGlobalData().getUserId().getValue(),
                currentAuthType == 1 ? verifyCode.getValue() : "",
                currentAuthType == 0 ? weixinUser.getValue().getUnionid() : "",
                reason), new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                handleApply(response);
            }

            public void handleApply(@Nullable BaseResponse response) {
                // Cleared first so the buttons recover on every outcome.
                loading.setValue(false);

                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }

                if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                    return;
                }

                //注销成功
                LogoutManager.logout();
                // After a successful deletion and local logout, a ViewState.emptyError event is
                // sent through the base class for the view to handle.
                sendEvent(ViewState.emptyError());
            }
        });
    }

    //获取选择的注销原因
    public String getSelectedReason() {
        // Example: "其他" with otherReason "too slow" gives "too slow"; any other choice is returned
        // as is; no choice gives null.
        String reason = selectedReason.getValue() == null ? null
                : "其他".equals(selectedReason.getValue()) ? otherReason.getValue() : selectedReason.getValue();
        return reason;
    }

    //删除前校验
    private void checkBeforeDelete() {
        loading.setValue(true);//提示加载中

        // A one-shot request: the observer is added with observeForever and removes itself on its
        // first callback, unlike the getResults() sources.
        final LiveData<BaseResponse> source = loginRepository.checkBeforeDel(MaisidiApplication.getGlobalData().getUserId().getValue());
        source.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                handleCheck(response);
            }

            public void handleCheck(@Nullable BaseResponse response) {
                // Removed before handling so later emissions from the same source do nothing.
                source.removeObserver(this);
                loading.setValue(false);//停止加载提示

                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }

                if (response.isSuccess()) {
                    // On success this chains straight into the auth query, which sets loading true
                    // again.
                    checkThirdPartyAuth();
                }else{
                    ToastUtil.showToast(response.Message);
                }
            }
        });
    }

    //查询第三方授权
    private void checkThirdPartyAuth() {
        loading.setValue(true);//提示加载中

        final LiveData<GetThirdPartyAuthStateRes> source = globalRepository.getThirdPartyAuthState();
        source.observeForever(new Observer<GetThirdPartyAuthStateRes>() {
            @Override
            public void onChanged(@Nullable GetThirdPartyAuthStateRes res) {
                handleThirdPartyAuth(res);
            }

            public void handleThirdPartyAuth(@Nullable GetThirdPartyAuthStateRes res) {
                source.removeObserver(this);
                loading.setValue(false);//停止加载提示

                if (res == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                    return;
                }

                if (res.isSuccess()) {
                    //清空保存的微信授权数据
                    weixinUser.setValue(null);
                    // Missing Data or wx counts as not authorized.
                    boolean authed = res.Data != null && res.Data.wx != null && res.Data.wx.isAuthed();
                    wxAuthed.setValue(authed);
                    //设置选中的授权方式
                    authType.setValue( authed ? (byte) 0 : (byte) 1);
                    //进入下一步：授权验证
                    step.setValue((byte) 2);
                }else {
                    ToastUtil.showToast(res.Message);
                }
            }
        });
    }

    //发送注销验证码
    public void sendVerifyCode() {
        if (Boolean.TRUE.equals(loading.getValue())) return;//正在加载，不再请求，以免等待结果导致的逻辑错乱

        Long lastTime = lastCodeTime.getValue();
        if (lastTime == null) lastTime = 0L;
        long now = System.currentTimeMillis();
        // Inclusive window: with lastTime 1000, a call at 61000 (a 60000 ms gap) is rejected, and
        // one at 61001 goes through.
        if (now - lastTime <= 60 * 1000) return;//上次验证码发送时间未过，不再发送

        UserEntity u = MaisidiApplication.getGlobalData().getUserEntity().getValue();
        // Returns without any message when there is no user or no mobile number.
        if (u == null || StringUtils.isEmpty(u.mobile)) return;//当前用户没有绑定手机号

        loading.setValue(true);
        // Recorded before the response arrives, so the countdown starts immediately and repeat
        // sends are blocked.
        lastCodeTime.setValue(now);//保存当前验证码请求时间，用于倒计时和终止重复发送

        final LiveData<BaseResponse> source = loginRepository.sendCode(u.mobile, "35");
        source.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                handleSendCode(response);
            }

            public void handleSendCode(@Nullable BaseResponse response) {
                loading.setValue(false);
                source.removeObserver(this);

                if (response != null && !response.isSuccess()) {
                    //服务端返回发送不成功，弹提示
                    ToastUtil.showToast(response.Message);
                }

                // On success lastCodeTime is kept, so the countdown runs to its end.
                if (response != null && response.isSuccess()){
                    return;
                }

                // Both failure paths end by resetting lastCodeTime to 0, which the phone fragment
                // shows as an enabled get-code button.
                if (response == null) {
                    ToastUtil.showToastRes(R.string.requesterror);
                }else {
                    ToastUtil.showToast(response.Message);
                }
                //发送失败，重置请求时间以便重新发送
                lastCodeTime.setValue(0L);
            }
        });
    }

    //验证信息后退
    public boolean back() {
        Byte currentStep = step.getValue();
        // Returns false to tell the caller that nothing was undone.
        if (currentStep == 0) return false;//初始化状态，没有后退

        if (currentStep == 1) {
            step.setValue((byte) 0);
        }else if (currentStep == 2){
            // In SMS mode with Weixin authorized, back returns to Weixin mode and stays on step 2;
            // otherwise it returns to step 1. This unboxes authType, which checkThirdPartyAuth
            // sets before step 2.
            if (authType.getValue() == 1
                    && Boolean.TRUE.equals(wxAuthed.getValue())) {//短信验证状态，且微信已授权，回到微信验证
                authType.setValue((byte) 0);
                step.setValue((byte) 2);
            }else{
                step.setValue((byte) 1);
            }
        }

        return true;
    }
}
