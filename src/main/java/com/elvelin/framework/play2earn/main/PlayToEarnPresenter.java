/*
 * Loads paged play-to-earn data for the logged-in seller and hands each page to the contract view.
 * The constructor registers the presenter with the view and caches the session user. onLogin
 * refreshes that cache, so requests made after a login use the new seller id. Each request gets a
 * callback that carries the page index back with the result.
 */
package com.elvelin.framework.play2earn.main;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnDataRequest;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.UserSessionHelper;

public class PlayToEarnPresenter implements PlayToEarnContract.Presenter {
    UserEntity userEntity;
    CompositeDataSource repository;
    PlayToEarnContract.View view;

    public PlayToEarnPresenter(PlayToEarnContract.View view, CompositeDataSource repository) {
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
        userEntity = UserSessionHelper.getUser();
    }

    @Override
    public void subscribe() {
        subscribe(1);
    }

    @Override
    public void subscribe(int pageIndex) {
        // the first page and later pages are reported to the view under different response types
        int responseViewType = pageIndex == 1 ? PlayToEarnContract.TYPE_REFRESH : PlayToEarnContract.TYPE_LOAD_MORE;

        // The page index is passed twice: into the request, and into the callback as its type, so
        // onGotData can tell which page the data belongs to. For example, page 3 reports type 3
        // under TYPE_LOAD_MORE, while page 1 reports type 1 under TYPE_REFRESH.
        repository.getPlayToEarnData(new GetPlayToEarnDataRequest(userEntity.getSeller_id(), pageIndex), new PlayToEarnCallback(view, responseViewType, pageIndex));
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public UserEntity getUserEntity() {
        return userEntity;
    }

    @Override
    public void onLogin() {
        // Re-reads the session user. Without this, subscribe would keep using the seller id cached
        // at construction.
        userEntity = UserSessionHelper.getUser();
    }

    public static class PlayToEarnCallback extends BaseCallback<PlayToEarnResponse, PlayToEarnContract.View> {
        int type;

        public PlayToEarnCallback(PlayToEarnContract.View view, int responseViewType, int type) {
            super(view, responseViewType);
            this.type = type;
        }

        @Override
        public void onSuccess(PlayToEarnResponse response) {
            if (response.isSuccess()) {
                getView().onGotData(response.Data, type);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }
}
