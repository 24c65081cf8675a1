/*
 * Pairs the presenter's paged request for recommended items with the view callback, which gets
 * each response together with the page it answered.
 */
package com.elvelin.framework.trolley.content.guess_like;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.http.response.GuessLikeResponse;

public class GuessLikeContract {
    interface Presenter extends BasePresenter {
        void getGuessLike(String parentId, int page, int pageSize);
    }

    interface View extends BaseView<Presenter> {
        /**
         * Request code passed to the callback so this request can be told apart from other loads.
         */
        int REQUEST_CODE_GET_GUESS_LIKE = 4;//获取为你推荐

        void onGotGuessLike(GuessLikeResponse response,int page);
    }
}
