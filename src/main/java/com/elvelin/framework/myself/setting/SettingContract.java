/*
 * Pairs the settings view and presenter: the presenter fetches user info by id and hands the
 * response back to the view through onGotUserInfo.
 */
package com.elvelin.framework.myself.setting;

import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public class SettingContract {

    interface View extends BaseView<Presenter> {

        void onGotUserInfo(UserInfoResponse userInfoResponse);

    }

    interface Presenter extends BasePresenter {

        void getUserInfo(String userId);

    }

}
