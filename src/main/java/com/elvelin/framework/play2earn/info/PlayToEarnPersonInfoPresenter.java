/*
 * Drives the play-to-earn person info screen. It registers itself with its view and caches the
 * session user once, at construction. It then turns view requests into repository calls, each
 * carrying the cached seller_id as the requester, and their results come back through the three
 * static callback classes. Person info results are checked for success before reaching the view;
 * the other two are handed over as received.
 */
package com.elvelin.framework.play2earn.info;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnPersonInfoRequest;
import com.elvelin.framework.repository.bean.request.PlayEarnFlavorRequest;
import com.elvelin.framework.repository.bean.request.UpdateTaskFriendRequest;
import com.elvelin.framework.repository.bean.response.PlayToEarnFlavorResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.repository.bean.response.UpdateTaskFriendResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.UserSessionHelper;

public class PlayToEarnPersonInfoPresenter implements PlayToEarnPersonInfoContract.Presenter {

    PlayToEarnPersonInfoContract.View view;
    CompositeDataSource repository;
    /**
     * Captured once in the constructor, so later session changes are not seen by this presenter.
     */
    UserEntity userEntity;

    public PlayToEarnPersonInfoPresenter(PlayToEarnPersonInfoContract.View view, CompositeDataSource repository){
        this.view = view;
        // The view gets this presenter before repository and userEntity are assigned, so
        // setPresenter must not call back into the presenter.
        this.view.setPresenter(this);
        this.repository = repository;
        this.userEntity = UserSessionHelper.getUser();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public UserEntity getUserEntity() {
        return userEntity;
    }

    @Override
    public void getPersonInfo(int id) {
        // 0 means the current user
        if(id == 0){
            id = userEntity.seller_id;
        }
        // Example: with seller_id 42, getPersonInfo(0) sends (42, 42) and getPersonInfo(7) sends
        // (42, 7); the trailing 1 tags this callback, as 2 and 3 do below.
        repository.getPlayToEarnPersonInfo(new GetPlayToEarnPersonInfoRequest(userEntity.seller_id,id),new PersonInfoCallback(view,1));
    }

    @Override
    public boolean isOtherPerson(int id) {
        // An id of 0 is not mapped to the current user here, so it counts as another person unless
        // seller_id is itself 0.
        return id!=userEntity.seller_id;
    }

    @Override
    public void updateTaskFriend() {
        repository.updateTaskFriend(new UpdateTaskFriendRequest(userEntity.seller_id),new UpdateTaskFriendCallback(view,3));
    }

    @Override
    public void flavor(int fri) {
        repository.playEarnfavour(new PlayEarnFlavorRequest(userEntity.seller_id,fri),new FlavorCallback(view,2));
    }

    public static class PersonInfoCallback extends BaseCallback<PlayToEarnPerosonInfoResponse, PlayToEarnPersonInfoContract.View>{
        public PersonInfoCallback(PlayToEarnPersonInfoContract.View view, int callbackHash) {
            super(view, callbackHash);
        }

        @Override
        public void onSuccess(PlayToEarnPerosonInfoResponse result) {
            // On failure the response Message is shown and onGotData is not called.
            if(result.isSuccess()){
                getView().onGotData(result.Data);
            }else{
                getView().showMsg(result.Message);
            }
        }
    }

    public static class FlavorCallback extends BaseCallback<PlayToEarnFlavorResponse, PlayToEarnPersonInfoContract.View>{
        public FlavorCallback(PlayToEarnPersonInfoContract.View view, int callbackHash) {
            super(view, callbackHash);
        }

        @Override
        public void onSuccess(PlayToEarnFlavorResponse result) {
            // Passed on without checking isSuccess, as is the task-friend result below, so the
            // view must inspect the response itself.
            getView().onFlavorResult(result);
        }
    }

    public static class UpdateTaskFriendCallback extends BaseCallback<UpdateTaskFriendResponse, PlayToEarnPersonInfoContract.View>{

        public UpdateTaskFriendCallback(PlayToEarnPersonInfoContract.View view, int callbackHash) {
            super(view, callbackHash);
        }

        @Override
        public void onSuccess(UpdateTaskFriendResponse result) {
            getView().onUpdateTaskFriendResult(result);
        }
    }
}
