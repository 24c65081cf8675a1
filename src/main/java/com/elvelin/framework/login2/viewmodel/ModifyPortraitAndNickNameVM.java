/*
 * Drives a form that updates a portrait and a nickname in one request. Each field can be switched
 * off, and a switched-off field is then sent as an empty string. The view sets the two enabled
 * flags and calls submit with the current values. submit guards against overlapping requests with
 * the submitting flag, calls the repository, and reports the outcome through sendEvent. Both
 * fields start enabled and submitting starts false.
 */
package com.elvelin.framework.login2.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.common.mvvm.ViewState;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.login2.repo.ILogin2Repository;
import com.selberix.b2bapp.R;

public class ModifyPortraitAndNickNameVM extends BaseViewModel {

    private MutableLiveData<Boolean> portraitEnabled = new MutableLiveData<>();
    private MutableLiveData<Boolean> nickNameEnabled = new MutableLiveData<>();
    private MutableLiveData<Boolean> submitting = new MutableLiveData<>();
    @NonNull
    public ILogin2Repository repository;

    public ModifyPortraitAndNickNameVM(@NonNull Application application, @NonNull ILogin2Repository repository) {
        super(application);
        this.repository = repository;
        getPortraitEnabled().setValue(true);
        getNickNameEnabled().setValue(true);
        getSubmitting().setValue(false);
    }

    public MutableLiveData<Boolean> getPortraitEnabled() {
        return portraitEnabled;
    }

    public MutableLiveData<Boolean> getNickNameEnabled() {
        return nickNameEnabled;
    }

    public void setPortraitEnabled(boolean value) {
        getPortraitEnabled().setValue(value);
    }

    public void setNickNameEnabled(boolean value) {
        getNickNameEnabled().setValue(value);
    }

    public MutableLiveData<Boolean> getSubmitting() {
        return submitting;
    }

    public void setSubmitting(boolean value) {
        getSubmitting().setValue(value);
    }

    /**
     * Null flags count as off. With both fields off there is nothing to send, and submit returns
     * early.
     */
    public boolean hasChanges() {
        Boolean e1 = getPortraitEnabled().getValue();
        Boolean e2 = getNickNameEnabled().getValue();

        if(e1 != null && e1 || e2 != null && e2) {
            return true;
        }

        return false;
    }

    public void submit(String portraitUrl, String nickName) {
        Boolean submitting = getSubmitting().getValue();
        // Returns without any event while a request is in flight or when nothing is enabled.
        if(submitting != null && submitting) return;
        if(!hasChanges()) return;

        Boolean e1 = getPortraitEnabled().getValue();
        Boolean e2 = getNickNameEnabled().getValue();

        // A disabled field is sent as an empty string rather than left out: with the portrait off
        // and the nickname on, the call is modifyPortraitAndNickName("", nickName).
        String p = e1 == null || !e1 ? "" : portraitUrl;
        String n = e2 == null || !e2 ? "" : nickName;

        setSubmitting(true);

        LiveData<BaseResponse> source = repository.modifyPortraitAndNickName(p, n);
        source.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                handleResponse(baseResponse);
            }

            public void handleResponse(@Nullable BaseResponse baseResponse) {

                // Detaching on the first value stops the forever-observer from running again.
                // submitting is cleared before reporting, so a new submit is accepted after any
                // outcome.
                source.removeObserver(this);
                setSubmitting(false);


                // A null response sends ViewState.success with the requesterror string resource. A
                // failed response sends ViewState.success with the server message. A successful
                // response sends ViewState.emptyError().
                if(baseResponse == null) {
                    sendEvent(ViewState.success(R.string.requesterror));
                } else {
                    if(baseResponse.isSuccess()) {
                        sendEvent(ViewState.emptyError());
                    } else {
                        sendEvent(ViewState.success(baseResponse.Message));
                    }
                }
            }
        });
    }

    public static class ModifyPortraitAndNickNameVMFactory extends ViewModelProvider.AndroidViewModelFactory {

        @NonNull
        Application application;

        @NonNull
        ILogin2Repository repository;

        public ModifyPortraitAndNickNameVMFactory(@NonNull Application application, @NonNull ILogin2Repository repository) {
            super(application);
            this.application = application;
            this.repository = repository;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored, so this factory must only be asked for
            // ModifyPortraitAndNickNameVM.
            return (T) new ModifyPortraitAndNickNameVM(application, repository);
        }
    }

}
