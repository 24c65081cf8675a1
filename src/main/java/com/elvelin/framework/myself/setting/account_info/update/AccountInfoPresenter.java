/*
 * Sends account-info requests to a CompositeDataSource and routes each reply back to the view that
 * created the presenter. Creating the presenter is enough to wire it up, because the constructor
 * hands itself to the view through setPresenter. Each request gets its own callback, built with
 * the view and a request code from the contract. On a successful reply the callback calls the
 * matching view method with the payload; otherwise it passes the response's Message to showMsg.
 * Feature and job requests run only when the view also implements FeatureView or JobView.
 */
package com.elvelin.framework.myself.setting.account_info.update;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.bean.request.GetFeaturesRequest;
import com.elvelin.framework.repository.bean.request.GetJobsRequest;
import com.elvelin.framework.repository.bean.request.UpdateAccountInfoRequest;
import com.elvelin.framework.repository.bean.response.FeaturesResponse;
import com.elvelin.framework.repository.bean.response.JobsResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;

/**
 * Presenter that loads features and jobs and updates the account info.
 */
public class AccountInfoPresenter implements UpdateAccountInfoContract.Presenter {

    UpdateAccountInfoContract.View view;
    CompositeDataSource repository;

    /**
     * Registers with the view as a side effect. A view that calls back into the presenter from
     * setPresenter would find repository still null, since repository is assigned afterwards.
     */
    public AccountInfoPresenter(UpdateAccountInfoContract.View view, CompositeDataSource repository) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void updateAccountInfo(AccountInfoData data) {
        // The reply goes to UpdateCallback with REQUEST_CODE_UPDATE (1).
        repository.updateAccountInfo(new UpdateAccountInfoRequest(data), new UpdateCallback(view, UpdateAccountInfoContract.View.REQUEST_CODE_UPDATE));
    }

    @Override
    public void getFeatures(String accountId) {
        // A view that is not a FeatureView gets no request and no callback, so the call does
        // nothing. The cast below relies on this check.
        if (view instanceof UpdateAccountInfoContract.FeatureView)
            repository.getFeatures(new GetFeaturesRequest(accountId), new FeaturesCallback((UpdateAccountInfoContract.FeatureView) view, UpdateAccountInfoContract.FeatureView.REQUEST_CODE_GET_FEATURE));
    }

    @Override
    public void getJobs(String accountId) {
        // UpdateAccountJobFragment is a JobView but UpdateAccountNameFragment is not, so this call
        // does nothing for the name screen.
        if (view instanceof UpdateAccountInfoContract.JobView)
            repository.getJobs(new GetJobsRequest(accountId), new JobsCallback((UpdateAccountInfoContract.JobView) view, UpdateAccountInfoContract.JobView.REQUEST_CODE_GET_JOB));
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    /**
     * Static, so it holds no reference to the presenter and reaches the view only through
     * getView().
     */
    private static class UpdateCallback extends BaseCallback<BaseResponse, UpdateAccountInfoContract.View> {

        public UpdateCallback(UpdateAccountInfoContract.View view, int requestType) {
            super(view, requestType);
        }

        @Override
        public void onSuccess(BaseResponse response) {
            // For a reply that reports failure, only the message is shown. onUpdateSuccess is not
            // called, so the fragments do not finish their activity.
            if (response.isSuccess()) {
                getView().onUpdateSuccess();
            } else {
                getView().showMsg(response.Message);
            }
        }

    }

    private static class FeaturesCallback extends BaseCallback<FeaturesResponse, UpdateAccountInfoContract.FeatureView> {

        public FeaturesCallback(UpdateAccountInfoContract.FeatureView view, int requestType) {
            super(view, requestType);
        }

        @Override
        public void onSuccess(FeaturesResponse response) {
            if (response.isSuccess()) {
                getView().onGotFeatures(response.Data);
            } else {
                getView().showMsg(response.Message);
            }
        }

    }

    private static class JobsCallback extends BaseCallback<JobsResponse, UpdateAccountInfoContract.JobView> {

        public JobsCallback(UpdateAccountInfoContract.JobView view, int requestType) {
            super(view, requestType);
        }

        @Override
        public void onSuccess(JobsResponse response) {
            // The list is passed on unchecked; UpdateAccountJobFragment ignores a null or empty
            // list.
            if (response.isSuccess()) {
                getView().onGotJobs(response.Data);
            } else {
                getView().showMsg(response.Message);
            }
        }

    }
}
