/*
 * Loads one page of a list for the view. The constructor registers itself as the view's presenter.
 * getFavourDetailList sends a request with the session user's seller_id, isOther and the page
 * number, and FavourDetailListObserver hands the result back. A successful response goes to the
 * view's onGotData with its page, so the view can tell a first page from a later one; any other
 * response only shows its Message.
 */
package com.elvelin.framework.play2earn.flavour;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnFavourDetailListRequest;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class PlayToEarnFavourDetailPresenter implements PlayToEarnFavourDetailContract.Presenter {
    PlayToEarnFavourDetailContract.View view;
    CompositeDataSource dataSource;
    UserEntity user;
    /**
     * Calls view.setPresenter, so creating the presenter is all it takes to connect it; user must
     * be non-null before the first getFavourDetailList, which reads seller_id.
     */
    public PlayToEarnFavourDetailPresenter(PlayToEarnFavourDetailContract.View view, CompositeDataSource repo, UserEntity user){
        this.view = view;
        view.setPresenter(this);
        dataSource = repo;
        this.user = user;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getFavourDetailList(int isOther, int page) {
        // Page 1 passes action id 1 to BaseCallback and every later page passes 2.
        int action_id = page == 1 ? 1 : 2;
        dataSource.getPlayToEarnData(new GetPlayToEarnFavourDetailListRequest(user.seller_id, isOther, page), new FavourDetailListObserver(view, action_id, page));
    }

    public static class FavourDetailListObserver extends BaseCallback<PlayToEarnFavourDetailListResponse, PlayToEarnFavourDetailContract.View>{
        /**
         * The request's page, kept so the view can choose between replacing and appending rows.
         */
        int page;
        public FavourDetailListObserver(PlayToEarnFavourDetailContract.View view, int action_id, int page) {
            super(view, action_id);
            this.page = page;
        }

        @Override
        public void onSuccess(PlayToEarnFavourDetailListResponse detailListResponse) {
            // On failure only the message is shown. onGotData is not called, so the list and
            // paging state stay as they were; the view's stopLoading (onEnd) ends the spinner and
            // the loading footer.
            if (detailListResponse.isSuccess()){
                getView().onGotData(detailListResponse.Data, page);
            }else {
                getView().showMsg(detailListResponse.Message);
            }
        }
    }

}
