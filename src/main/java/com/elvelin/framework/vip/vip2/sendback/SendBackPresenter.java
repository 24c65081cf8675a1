/*
 * Presenter for the send-back screen. Its constructor registers itself with the view through
 * setPresenter. sendBack packs the seller id, order number, delivery number and remark into a
 * VipSendBackReq and hands it to the repository with a SendBackCallback. The callback then sends a
 * successful reply to onSendBackDone and a failed one to showMsg. subscribe and unsubscribe do
 * nothing.
 */
package com.elvelin.framework.vip.vip2.sendback;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.bean.request.VipSendBackReq;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class SendBackPresenter implements VipExpSendBackContract.Presenter {
    CompositeDataSource repository;
    VipExpSendBackContract.View view;

    /**
     * The presenter registers itself with the view here, so constructing it is enough to wire the
     * two together; the fragment keeps no reference of its own.
     */
    public SendBackPresenter(VipExpSendBackContract.View view, CompositeDataSource repository) {
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void sendBack(String seller_id, String order_no, String deliverno, String remark) {
        VipSendBackReq req = new VipSendBackReq(seller_id, order_no, deliverno, remark);
        // The callback holds the view and the request code REQ_CODE_VIP_SEND_BACK (1), and
        // BaseCallback receives both.
        repository.sendBack(req, new SendBackCallback(view, VipExpSendBackContract.View.REQ_CODE_VIP_SEND_BACK));
    }

    public static class SendBackCallback extends BaseCallback<BaseResponse, VipExpSendBackContract.View> {
        public SendBackCallback(VipExpSendBackContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BaseResponse resp) {
            // A reply that arrives but reports failure does not close the screen; its Message text
            // is shown instead.
            if (resp.isSuccess()) {
                getView().onSendBackDone();
            } else {
                getView().showMsg(resp.Message);
            }
        }
    }
}
