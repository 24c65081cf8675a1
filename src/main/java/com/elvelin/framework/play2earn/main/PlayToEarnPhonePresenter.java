/*
 * Sends phone-binding and recharge-availability requests for the current seller through the
 * repository, then routes each reply back to the click handler. Each request carries the seller id
 * from the UserEntity given at construction. Each request has its own static callback class, which
 * unwraps the response and forwards the payload on success or the server message otherwise.
 */
package com.elvelin.framework.play2earn.main;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.request.GetBandPhoneRequest;
import com.elvelin.framework.repository.bean.request.GetRechargeEnableRequest;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;
import com.elvelin.framework.repository.bean.response.GetRechargeEnableResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.GsonUtils;

public class PlayToEarnPhonePresenter {
    UserEntity userEntity;
    CompositeDataSource repository;
    PlayToEarnClickHandler view;

    public PlayToEarnPhonePresenter(PlayToEarnClickHandler view, CompositeDataSource repository, UserEntity userEntity) {
        this.view = view;
        this.repository = repository;
        this.userEntity = userEntity;
    }

    public void bindPhone(String phone) {
        // The phone goes to both the request and the callback, so onBandPhoneResult gets the same
        // number the user submitted alongside the server data. The value 11 is the response view
        // type handed to BaseCallback.
        repository.getBandPhone(new GetBandPhoneRequest(userEntity.getSeller_id(), phone), new BandPhoneCallback(view, 11, phone));
    }

    public void checkRechargeEnable() {
        // The value 12 is this call's response view type, distinct from the 11 used by bindPhone,
        // so the two replies can be told apart.
        repository.getRechargeEnable(new GetRechargeEnableRequest(userEntity.getSeller_id()), new RechargeEnableCallback(view, 12));
    }


    public static class BandPhoneCallback extends BaseCallback<GetBandPhoneResponse, PlayToEarnClickHandler> {
        String phone;

        public BandPhoneCallback(PlayToEarnClickHandler view, int responseViewType, String phone) {
            super(view, responseViewType);
            this.phone = phone;
        }

        @Override
        public void onSuccess(GetBandPhoneResponse response) {
            if (response.isSuccess()) {
                getView().onBandPhoneResult(response.Data, phone);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    public static class RechargeEnableCallback extends BaseCallback<GetRechargeEnableResponse, PlayToEarnClickHandler> {

        public RechargeEnableCallback(PlayToEarnClickHandler view, int responseViewType) {
            super(view, responseViewType);
        }

        @Override
        public void onSuccess(GetRechargeEnableResponse response) {
            if (response.isSuccess()) {
                // Item arrives as a JSON string and is parsed with the shared Gson instance into
                // the nested Data type before it reaches the view.
                getView().onRechargeEnableResult(GsonUtils.getGson().fromJson(response.Item, GetRechargeEnableResponse.Data.class));
            } else {
                getView().showMsg(response.Message);
            }
        }
    }
}
