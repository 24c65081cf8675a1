/*
 * Turns each account security query into a repository request keyed by seller id. Responses are
 * routed back to the view through a small static callback per query. Callbacks hold only the view.
 * A success response goes to the matching view method, and most failures are shown as the server
 * message. The presenter registers itself on the view in its constructor, so the view can call it
 * right after construction.
 */
package com.elvelin.framework.myself.setting.security;

import android.text.TextUtils;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetAccountInfoRequest;
import com.elvelin.framework.repository.bean.request.GetIfShowPayPswRequest;
import com.elvelin.framework.repository.bean.request.GetLoginPswSetStateRequest;
import com.elvelin.framework.repository.bean.request.GetPayPswSetStateRequest;
import com.elvelin.framework.repository.bean.request.GetThirdPartyAuthStateRequest;
import com.elvelin.framework.repository.bean.response.AccountInfoResponse;
import com.elvelin.framework.repository.bean.response.GetLoginPswSetStateRes;
import com.elvelin.framework.repository.bean.response.GetPayPswSetStateRes;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;
import com.elvelin.framework.repository.bean.response.ShowPayPswResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class AccountSecurityPresenter implements AccountSecurityContract.Presenter {
    AccountSecurityContract.View view;
    CompositeDataSource repository;

    public AccountSecurityPresenter(AccountSecurityContract.View view, CompositeDataSource repository) {
        this.view = view;
        // The view receives this presenter before the repository is assigned, so no query may run
        // from inside setPresenter.
        view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void getAccountInfo(String sellerId) {
        // An empty or null seller id skips the request and reports null, which the fragment treats
        // as "leave labels as they are".
        if (!TextUtils.isEmpty(sellerId)) {
            repository.getAccountInfo(new GetAccountInfoRequest(sellerId), new AccountInfoCallback(view));
        } else {
            view.onGotAccountInfo(null);
        }
    }

    @Override
    public void getIfShowPayPsw(String s) {
        // Unlike getAccountInfo, this method and the ones below send the id as given, with no
        // empty check.
        repository.getIfShowPayPsw(new GetIfShowPayPswRequest(s), new ShowPayPswCallback(view));
    }

    @Override
    public void getPayPswSetState(String s) {
        repository.getPayPswSetState(new GetPayPswSetStateRequest(s), new PayPswCallback(view));
    }

    @Override
    public void getLoginPswSetState(String s) {
        repository.getLoginPswSetState(new GetLoginPswSetStateRequest(s), new LoginPswCallback(view));
    }

    @Override
    public void getThirdPartyAuthState(String s) {
        repository.getThirdPartyAuthState(new GetThirdPartyAuthStateRequest(s), new ThirdPartyAuthCallback(view));
    }

    public static class AccountInfoCallback extends BaseCallback<AccountInfoResponse, AccountSecurityContract.View> {

        public AccountInfoCallback(AccountSecurityContract.View view) {
            // Uses the one-argument BaseCallback constructor, with no task id.
            super(view);
        }

        @Override
        public void onSuccess(AccountInfoResponse accountInfoResponse) {
            if (accountInfoResponse.isSuccess()) {
                getView().onGotAccountInfo(accountInfoResponse.Data);
            } else {
                getView().showMsg(accountInfoResponse.Message);
            }
        }
    }

    public static class ShowPayPswCallback extends BaseCallback<ShowPayPswResponse, AccountSecurityContract.View> {

        public ShowPayPswCallback(AccountSecurityContract.View view) {
            super(view);
        }

        @Override
        public void onSuccess(ShowPayPswResponse response) {
            if (response.isSuccess()) {
                // is_show equal to 1 means show. Any other value hides.
                getView().showPayPsw(1 == response.Data.is_show);
            }
        }
    }

    public static class PayPswCallback extends BaseCallback<GetPayPswSetStateRes, AccountSecurityContract.View> {

        public PayPswCallback(AccountSecurityContract.View view) {
            super(view);
        }

        @Override
        public void onSuccess(GetPayPswSetStateRes response) {
            // The result is false when the call failed, when Data is null or when no password is
            // set. It feeds the same showPayPsw as ShowPayPswCallback.
            getView().showPayPsw(response.isSuccess() && response.Data != null && response.Data.hasSet());
        }
    }

    public static class LoginPswCallback extends BaseCallback<GetLoginPswSetStateRes, AccountSecurityContract.View> {

        public LoginPswCallback(AccountSecurityContract.View view) {
            super(view);
        }

        @Override
        public void onSuccess(GetLoginPswSetStateRes response) {
            if (response.isSuccess()) {
                // The whole response is passed on, because the fragment calls hasSet on it
                // directly.
                getView().onLonginPswState(response);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    public static class ThirdPartyAuthCallback extends BaseCallback<GetThirdPartyAuthStateRes, AccountSecurityContract.View> {

        public ThirdPartyAuthCallback(AccountSecurityContract.View view) {
            super(view);
        }

        @Override
        public void onSuccess(GetThirdPartyAuthStateRes response) {
            if (response.isSuccess()) {
                // Data may be null. The fragment then clears both the WeChat label and the avatar.
                getView().onThirdPartyAuthState(response.Data);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
