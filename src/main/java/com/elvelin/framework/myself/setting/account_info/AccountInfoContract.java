/*
 * Defines the view and presenter pair for the account-info screen. The presenter loads account
 * data and authentication info and uploads a portrait, and results return through the view
 * methods. The two request codes tag portrait loading and the edit-screen result.
 */
package com.elvelin.framework.myself.setting.account_info;

import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.AccountInfoResponse;

public class AccountInfoContract {
    interface View extends BaseView<Presenter> {
        int REQUEST_CODE_PORTRAIT = 1;
        int REQUEST_CODE_UPDATE_INFO = 2;
        void onGotAccountInfo(AccountInfoResponse.Data data);
        void UpdatePortraitSuccess();

        void onGotUserInfo(UserInfoResponse data);
    }

    interface Presenter extends BasePresenter {
        void getAccountInfo(String userId);
        void getUserInfo(String userId);
        void updatePortait(String userId,String portraitPath);
    }
}
