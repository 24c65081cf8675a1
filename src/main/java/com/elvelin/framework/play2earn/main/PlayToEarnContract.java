package com.elvelin.framework.play2earn.main;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;

/**
 * Pairs the presenter requests with the view updates of the play-to-earn page.
 */
public class PlayToEarnContract {

    /**
     * Loading kinds handed to showLoading and stopLoading: the first page shows a progress dialog,
     * later pages the loading row of the rank list.
     */
    public static final int LOADING_DIALOG = 1;
    public static final int LOADING_RANK = 2;

    /**
     * The loading kind a page request reports: page 1 refreshes, later pages load more.
     */
    public static final int TYPE_REFRESH = LOADING_DIALOG;
    public static final int TYPE_LOAD_MORE = LOADING_RANK;

    public interface Presenter extends BasePresenter {
        /**
         * Requests page pageIndex (1-based).
         */
        void subscribe(int pageIndex);

        UserEntity getUserEntity();

        /**
         * Reads the session user again after a login.
         */
        void onLogin();
    }

    public interface View extends BaseView<Presenter> {
        void onGotData(PlayToEarnResponse.Data data, int page);
    }
}
