/*
 * Chains two status checks for the attention screen and exposes their outcome as LiveData. The
 * constructor links publicConcern to wxAuthed so that a true WeChat-auth result starts the
 * public-concern check, then calls refresh to start the auth check. Each request observes the
 * repository's LiveData with observeForever and removes the observer on the first value, so every
 * call handles exactly one response. loading is set true when a request starts and false when it
 * answers; in the chained case it goes false and then true again. Errors are shown as toasts
 * rather than stored in the LiveData fields.
 */
package com.elvelin.framework.activity;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.login2.repo.IGlobalRepository;
import com.elvelin.framework.repository.bean.response.CheckPublicConcernStateRes;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.R;

public class YNGAttentionViewModel extends BaseViewModel{
    /**
     * Progress flag for whichever request is currently running.
     */
    public MediatorLiveData<Boolean> loading = new MediatorLiveData<Boolean>();
    /**
     * Whether the user has authorized WeChat; set only by a successful auth-state response that
     * includes wx data.
     */
    public MediatorLiveData<Boolean> wxAuthed = new MediatorLiveData<Boolean>();
    /**
     * Whether the public-concern check passed; true on success, false for response code "0003".
     */
    public MediatorLiveData<Boolean> publicConcern = new MediatorLiveData<Boolean>();

    IGlobalRepository repository;
    public YNGAttentionViewModel(@NonNull Application application, IGlobalRepository globalRepository) {
        super(application);
        this.repository = globalRepository;


        // Only a true auth value triggers the concern check; false or null leave publicConcern
        // unchanged.
        publicConcern.addSource(wxAuthed, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                onConcernRequested(aBoolean);
            }

            void onConcernRequested(@Nullable Boolean aBoolean){
                if (Boolean.TRUE.equals(aBoolean)) {
                    checkPublicConcern();
                }
            }
        });

        // Starts loading on construction, so observers see loading become true without calling
        // refresh themselves.
        refresh();
    }

    public void refresh() {
        loadWxAuthState();
    }

    public void loadWxAuthState() {
        loading.setValue(true);
        LiveData<GetThirdPartyAuthStateRes> liveData = repository.getThirdPartyAuthState();
        // observeForever is not bound to a lifecycle, so the observer removes itself below to
        // avoid handling later values or staying registered.
        liveData.observeForever(new Observer<GetThirdPartyAuthStateRes>() {
            @Override
            public void onChanged(@Nullable GetThirdPartyAuthStateRes getThirdPartyAuthStateRes) {
                onWxAuthStateLoaded(getThirdPartyAuthStateRes);
            }

            void onWxAuthStateLoaded(@Nullable GetThirdPartyAuthStateRes res) {
                liveData.removeObserver(this);
                loading.setValue(false);
                if(res == null){
                    ToastUtil.showToastRes(R.string.requesterror);
                }else if(res.isSuccess()){
                    if(res.Data != null && res.Data.wx != null){
                        // Setting this value runs the source observer above, so a true here
                        // immediately calls checkPublicConcern.
                        wxAuthed.setValue(res.Data.wx.isAuthed());
                    }else {
                        ToastUtil.showToast("没有微信授权信息");
                    }
                }else{
                    ToastUtil.showToast(res.Message);
                }
            }
        });
    }

    public void checkPublicConcern() {
        loading.setValue(true);
        LiveData<CheckPublicConcernStateRes> liveData = repository.checkPublicConcernState();
        liveData.observeForever(new Observer<CheckPublicConcernStateRes>() {
            @Override
            public void onChanged(@Nullable CheckPublicConcernStateRes checkPublicConcernStateRes) {
                onPublicConcernChecked(checkPublicConcernStateRes);
            }

            void onPublicConcernChecked(@Nullable CheckPublicConcernStateRes res){
                liveData.removeObserver(this);
                loading.setValue(false);
                if(res == null){
                    ToastUtil.showToastRes(R.string.requesterror);
                }else if("0003".equals(res.Code)){
                    publicConcern.setValue(false);
                }else if(!res.isSuccess()){
                    ToastUtil.showToast(res.Message);
                }else{
                    publicConcern.setValue(true);
                }
            }
        });
    }

    public void subscribeMessage(YNGAttentionActivity.SerializableSubscribeMessageResp subscribeMessage) {
        loading.setValue(true);
        LiveData<BaseResponse> liveData = repository.subscribeMessage(subscribeMessage);
        liveData.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                onSubscribeResponse(baseResponse);
            }
            void onSubscribeResponse(@Nullable BaseResponse res){
                liveData.removeObserver(this);
                loading.setValue(false);
                if(res == null){
                    ToastUtil.showToastRes(R.string.requesterror);
                }else if(res.isSuccess()){
                    // Success is reported only through sendEvent with ViewState.emptyError(); no
                    // toast is shown.
                    sendEvent(ViewState.emptyError());
                }else{
                    ToastUtil.showToast(res.Message);
                }
            }
        });
    }
}
