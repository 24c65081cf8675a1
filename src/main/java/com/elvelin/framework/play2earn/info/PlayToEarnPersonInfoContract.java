package com.elvelin.framework.play2earn.info;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.PlayToEarnFlavorResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.repository.bean.response.UpdateTaskFriendResponse;

/**
 * Pairs the presenter requests with the view updates of a play-to-earn person page.
 */
public class PlayToEarnPersonInfoContract {

    public interface Presenter extends BasePresenter {
        UserEntity getUserEntity();

        /**
         * Loads the person with seller id id; 0 means the current user.
         */
        void getPersonInfo(int id);

        boolean isOtherPerson(int id);

        void updateTaskFriend();

        void flavor(int fri);
    }

    public interface View extends BaseView<Presenter> {
        void onGotData(PlayToEarnPerosonInfoResponse.Data data);

        void onFlavorResult(PlayToEarnFlavorResponse response);

        void onUpdateTaskFriendResult(UpdateTaskFriendResponse response);
    }
}
