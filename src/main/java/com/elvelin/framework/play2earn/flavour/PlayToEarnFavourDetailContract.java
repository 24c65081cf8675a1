package com.elvelin.framework.play2earn.flavour;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;

/**
 * Pairs the presenter requests with the view updates of a play-to-earn favour list tab.
 */
public class PlayToEarnFavourDetailContract {

    public interface Presenter extends BasePresenter {
        /**
         * isOther is the tab state plus one; page is 1-based.
         */
        void getFavourDetailList(int isOther, int page);
    }

    public interface View extends BaseView<Presenter> {
        void onGotData(PlayToEarnFavourDetailListResponse.Data data, int currentPage);
    }
}
