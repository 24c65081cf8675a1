/*
 * Holds the account-security state for AccountSecurityActivity2 and loads it from the repository.
 * Construction reads the user id once and starts both fetches, so observers get values without the
 * activity asking, and the public fetch methods repeat a load later. Each fetch ignores a null
 * response, shows the server message as a toast on failure, and publishes the data only on
 * success, so a failed reload keeps the previous value.
 */
package com.elvelin.framework.myself.setting.security2;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.elvelin.framework.base.ApiCallback;
import com.elvelin.framework.common.mvvm.BaseViewModel;
import com.elvelin.framework.repository.RepositoryProvider;
import com.elvelin.framework.repository.bean.request.GetLoginPswSetStateRequest;
import com.elvelin.framework.repository.bean.request.GetThirdPartyAuthStateRequest;
import com.elvelin.framework.repository.bean.response.GetLoginPswSetStateRes;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.ToastUtil;
import com.selberix.b2bapp.MaisidiApplication;

import org.jetbrains.annotations.NotNull;

public class AccountSecurityActivity2ViewModel extends BaseViewModel {

    private final CompositeDataSource repository;

    /**
     * Captured once at construction. Later fetches reuse it even if the global user id changes.
     */
    private final String userId;

    public final MutableLiveData<Boolean> phoneSet = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loginPswSet = new MutableLiveData<>();

    /**
     * Stays null until the first successful fetch. The activity ignores taps on the third-party
     * row until then.
     */
    public final MutableLiveData<GetThirdPartyAuthStateRes.Data> thirdPartyAuthState = new MutableLiveData<>();



    public AccountSecurityActivity2ViewModel(@NonNull @NotNull Application application) {
        super(application);

        repository = RepositoryProvider.createRepository(application);

        userId = MaisidiApplication.getGlobalData().getUserId().getValue();

        fetchLoginPswSetState();

        fetchThirdPartyAuthState();
    }


    public void fetchThirdPartyAuthState() {
        repository.getThirdPartyAuthState(new GetThirdPartyAuthStateRequest(userId), new ApiCallback<GetThirdPartyAuthStateRes>(phoneSet) {
            @Override
            public void onCall(GetThirdPartyAuthStateRes response) {
                handleThirdPartyAuth(response);
            }

            void handleThirdPartyAuth(GetThirdPartyAuthStateRes response) {
                if (response == null) return;
                if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                } else {
                    thirdPartyAuthState.setValue(response.Data);
                }
            }
        });
    }

    public void fetchLoginPswSetState() {
        repository.getLoginPswSetState(new GetLoginPswSetStateRequest(userId), new ApiCallback<GetLoginPswSetStateRes>(phoneSet) {
            @Override
            public void onCall(GetLoginPswSetStateRes response) {
                handleLoginPswSet(response);
            }

            void handleLoginPswSet(GetLoginPswSetStateRes response) {
                if (response == null) return;
                if (!response.isSuccess()) {
                    ToastUtil.showToast(response.Message);
                } else {
                    // hasSet() is stored as a Boolean, so the activity's null check can tell "not
                    // loaded" apart from false.
                    loginPswSet.setValue(response.hasSet());
                }
            }
        });
    }
}
