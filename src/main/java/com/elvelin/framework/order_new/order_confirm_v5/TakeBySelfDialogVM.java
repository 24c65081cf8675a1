/*
 * Fetches the attention record for the current user's seller id through getWeixinPublic and
 * exposes it as LiveData. The request starts in the constructor. A failure shows a toast and
 * leaves the value unchanged, so observers then keep seeing null.
 */
package com.elvelin.framework.order_new.order_confirm_v5;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.index.global.LiveRequester;
import com.elvelin.framework.index.repo.UserRepoImpl;
import com.elvelin.framework.myself.guide.entry.AttentionEntity;
import com.elvelin.framework.myself.guide.response.AttentionResponse;
import com.elvelin.framework.util.ToastUtils;
import com.selberix.b2bapp.MaisidiApplication;
import com.selberix.b2bapp.R;

public class TakeBySelfDialogVM extends BaseViewModel {
    /**
     * Starts as null, so observers can tell "not loaded or failed" from a loaded record.
     */
    MediatorLiveData<AttentionEntity> attentionLiveData = new MediatorLiveData<>();

    public TakeBySelfDialogVM(@NonNull Application application) {
        super(application);
        attentionLiveData.setValue(null);
        // Needs a logged-in user: getUser().getValue() must be non-null here, or construction
        // fails with a NullPointerException.
        LiveData<AttentionResponse> attachedAttention = UserRepoImpl.getInstance(application, LiveRequester.getInstance()).getWeixinPublic(MaisidiApplication.getGlobalData().getUser().getValue().getSeller_id());
        // The source is observed only while attentionLiveData itself has an active observer, so
        // the response is handled once the dialog starts observing.
        attentionLiveData.addSource(attachedAttention, new Observer<AttentionResponse>() {
            @Override
            public void onChanged(@Nullable AttentionResponse attentionResponse) {
                // A null response is treated as a request failure and shows the generic
                // request-error string; an unsuccessful one shows the server's message.
                if (attentionResponse == null) {
                    ToastUtils.showToastRes(R.string.requesterror);
                    return;
                }
                if (!attentionResponse.isSuccess()) {
                    ToastUtils.showToast(attentionResponse.Message);
                    return;
                }
                attentionLiveData.setValue(attentionResponse.Data);
            }
        });
    }

    public MediatorLiveData<AttentionEntity> getAttention() {
        return attentionLiveData;
    }
}
