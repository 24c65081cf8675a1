/*
 * Asks the repository whether a newer app version exists and sends the answer back to the update
 * view. The constructor calls setPresenter on the view, so creating the object is all a caller has
 * to do. checkUpdate sends the current version code together with a string from the application's
 * global data.
 */
package com.elvelin.framework.myself.setting.update_new;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.repository.bean.request.CheckUpdateRequest;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.selberix.b2bapp.MaisidiApplication;

public class UpdateCheckPresenter implements UpdateContract.Presenter {
    UpdateContract.View view;
    CompositeDataSource repository;
    public UpdateCheckPresenter(UpdateContract.View view, CompositeDataSource repository) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void checkUpdate(int currVersionCode) {
        repository.checkUpdate(new CheckUpdateRequest(currVersionCode, MaisidiApplication.getGlobalData().getStringData().getValue()), new UpdateResponseCallback(view, UpdateContract.View.REQUEST_CODE_CHECK_UPDATE));
    }

    public static class UpdateResponseCallback extends BaseCallback<UpdateResponse, UpdateContract.View>{
        public UpdateResponseCallback(UpdateContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(UpdateResponse response) {
            // On a successful reply the entity goes to onGotNewVersion; on any other reply the
            // server message is shown on the view.
            if (response.isSuccess()){
                getView().onGotNewVersion(response.Data);
            }else {
                getView().showMsg(response.Message);
            }
        }
    }
}
