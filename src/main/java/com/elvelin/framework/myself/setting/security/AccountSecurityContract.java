/*
 * Defines the two sides of the account security screen. The presenter takes a seller id string for
 * each query. The view receives account info, pay-password visibility, login-password state and
 * third-party authorization state, along with the loading and message methods inherited from
 * BaseView.
 */
package com.elvelin.framework.myself.setting.security;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.AccountInfoResponse;
import com.elvelin.framework.repository.bean.response.GetLoginPswSetStateRes;
import com.elvelin.framework.repository.bean.response.GetThirdPartyAuthStateRes;

public class AccountSecurityContract {
    interface View extends BaseView<Presenter> {
        void onGotAccountInfo(AccountInfoResponse.Data data);

        void showPayPsw(boolean isShow);

        void onLonginPswState(GetLoginPswSetStateRes loginPswSetStateRes);

        void onThirdPartyAuthState(GetThirdPartyAuthStateRes.Data auth);

        /**
         * Has the value 1, the same as REQ_BIND_PHONE in the fragment. An email result therefore
         * lands in the phone case of onActivityResult and reloads account info.
         */
        int REQUEST_CODE_EMAIL = 1;

    }

    interface Presenter extends BasePresenter {
        /**
         * The fragment passes the current user's seller id to each of these methods.
         */
        void getAccountInfo(String s);

        void getIfShowPayPsw(String s);

        void getPayPswSetState(String s);

        void getLoginPswSetState(String s);

        void getThirdPartyAuthState(String s);
    }
}
