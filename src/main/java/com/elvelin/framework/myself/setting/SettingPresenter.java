/*
 * Fetches user info for the settings view: getUserInfo builds a request from the given id and
 * passes it to the composite data source, and UserInfoCallback forwards a successful response to
 * the view's onGotUserInfo. The constructor registers the presenter with the view, so creating one
 * is enough to wire both sides.
 */
package com.elvelin.framework.myself.setting;

import com.elvelin.framework.auth.response.UserInfoResponse;
import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.GetUserInfoRequest;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class SettingPresenter implements SettingContract.Presenter {

    SettingContract.View view;
    CompositeDataSource dataSource;

    public SettingPresenter(SettingContract.View view, CompositeDataSource dataSource) {

        this.view = view;
        // This is how the view learns of the presenter, so callers need not keep the new instance.
        view.setPresenter(this);
        this.dataSource = dataSource;
    }

    @Override
    public void getUserInfo(String userId) {
        dataSource.getUserInfo(new GetUserInfoRequest(userId), new UserInfoCallback(view));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * Only onSuccess is overridden; other outcomes are left to BaseCallback.
     */
    public static class UserInfoCallback extends BaseCallback<UserInfoResponse, SettingContract.View> {

        public UserInfoCallback(SettingContract.View view) {
            super(view);
        }

        @Override
        public void onSuccess(UserInfoResponse response) {
            getView().onGotUserInfo(response);
        }
    }
}
