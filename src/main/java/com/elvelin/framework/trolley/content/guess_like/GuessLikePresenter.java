/*
 * Sends a paged recommendation request to the composite data source and routes the reply back to
 * the view. The constructor registers itself as the view's presenter, so constructing it is enough
 * to connect the two. Each request gets its own callback that holds the page number; on success it
 * hands the response and that page to onGotGuessLike, and on a response whose isSuccess() is false
 * it shows Message through showMsg.
 */
package com.elvelin.framework.trolley.content.guess_like;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.GuessLikeResponse;
import com.elvelin.framework.repository.bean.request.GetGuessLikeRequest;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class GuessLikePresenter implements GuessLikeContract.Presenter {

    CompositeDataSource dataSource;
    GuessLikeContract.View view;

    public GuessLikePresenter(GuessLikeContract.View view, CompositeDataSource dataSource) {
        this.view = view;
        // Wiring happens here, so the view's presenter field is set as soon as this constructor
        // runs.
        view.setPresenter(this);
        this.dataSource = dataSource;
    }

    @Override
    public void getGuessLike(String parentId, int page, int pageSize) {
        dataSource.getGuessLike(new GetGuessLikeRequest(parentId, page, pageSize),
                new GuessLikeCallback(view,GuessLikeContract.View.REQUEST_CODE_GET_GUESS_LIKE,page));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    public static class GuessLikeCallback extends BaseCallback<GuessLikeResponse , GuessLikeContract.View> {
        int page;
        public GuessLikeCallback(GuessLikeContract.View guessLikeView, int requestCode, int page) {
            super(guessLikeView, requestCode);
            // Stored per request so that several in-flight pages each report their own page
            // number.
            this.page = page;
        }

        @Override
        public void onSuccess(GuessLikeResponse response) {
            if (response.isSuccess()){
                getView().onGotGuessLike(response,page);
            }else{
                getView().showMsg(response.Message);
            }
        }
    }
}
