/*
 * Presenter for the credit result screen. The constructor registers it with the view. Each method
 * wraps a seller id in a request object and passes it to the repository with a callback that
 * carries the view and a request code. The callback then hands the response to the matching view
 * method. subscribe and unsubscribe do nothing, so no request is cancelled when the view goes
 * away.
 */
package com.elvelin.framework.auth.result;

import com.elvelin.framework.auth.contract.AuthResultContract;
import com.elvelin.framework.auth.req.CheckVopenOtherProtocalStatusReq;
import com.elvelin.framework.auth.req.GetVopenOtherProtocalReq;
import com.elvelin.framework.auth.req.VopenAcctApplyStatusReq;
import com.elvelin.framework.auth.req.VopenAcctSetupReq;
import com.elvelin.framework.auth.req.VopenContractProtocolReq;
import com.elvelin.framework.auth.response.ContentResponse;
import com.elvelin.framework.auth.response.OtherProtocalResponse;
import com.elvelin.framework.auth.response.OtherProtocalStatusResponse;
import com.elvelin.framework.auth.response.StatusResponse;
import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class AuthResultPresenter implements AuthResultContract.Presenter {

    AuthResultContract.View view;
    CompositeDataSource repository;

    /**
     * setPresenter runs before repository is assigned, so the view must not call presenter methods
     * from inside setPresenter.
     */
    public AuthResultPresenter(AuthResultContract.View view, CompositeDataSource repository) {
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

    /**
     * Called on every poll tick; each call builds a new request and callback.
     */
    @Override
    public void vpenAcctApplyStatus(String seller_id) {
        VopenAcctApplyStatusReq req = new VopenAcctApplyStatusReq(seller_id);
        repository.getVopenAcctApplyStatus(req,
            new VopenAcctApplyStatusCallback(view, AuthResultContract.View.REQUEST_CODE_VopenAcctApplyStatus, repository));
    }

    @Override
    public void vopenContractProtocol(String seller_id) {
        VopenContractProtocolReq req = new VopenContractProtocolReq(seller_id);
        repository.getVopenContractProtocol(req,
            new VopenContractProtocolCallback(view, AuthResultContract.View.REQUEST_CODE_VopenContractProtocol, repository));
    }

    @Override
    public void vopenAcctSetup(String seller_id) {
        VopenAcctSetupReq req = new VopenAcctSetupReq(seller_id);
        repository.getVopenAcctSetup(req,
            new VopenAcctSetupCallback(view, AuthResultContract.View.REQUEST_CODE_VopenAcctSetup, repository));
    }

    @Override
    public void checkOtherProtocalStatus(String seller_id) {
        CheckVopenOtherProtocalStatusReq req = new CheckVopenOtherProtocalStatusReq(seller_id);
        repository.checkVopenOtherProtocalStatus(req,
                new OtherProtocalStatusCallback(view, AuthResultContract.View.REQUEST_CODE_CHECK_VOPEN_OTHER_PROTOCAL));
    }

    @Override
    public void getOtherProtocal(String seller_id) {
        GetVopenOtherProtocalReq req = new GetVopenOtherProtocalReq(seller_id);
        repository.getOtherProtocal(req,
                new OtherProtocalCallback(view, AuthResultContract.View.REQUEST_CODE_GET_VOPEN_OTHER_PROTOCAL));
    }

    /**
     * Passes the status response on unchanged; the view checks it for null, empty code, success
     * and status.
     */
    static class VopenAcctApplyStatusCallback extends BaseCallback<StatusResponse, AuthResultContract.View>{

        CompositeDataSource repository;
        public VopenAcctApplyStatusCallback(AuthResultContract.View view, int requestCode, CompositeDataSource repository) {
            super(view, requestCode);
            this.repository = repository;
        }

        @Override
        public void onSuccess(StatusResponse result) {
            getView().onVopenAcctApplyStatusResponse(result);
        }
    }

    /**
     * Passes the response on unchanged; the view decides between opening the contract and showing
     * an error.
     */
    static class VopenContractProtocolCallback extends BaseCallback<ContentResponse, AuthResultContract.View>{

        CompositeDataSource repository;
        public VopenContractProtocolCallback(AuthResultContract.View view, int requestCode, CompositeDataSource repository) {
            super(view, requestCode);
            this.repository = repository;
        }

        @Override
        public void onSuccess(ContentResponse result) {
            getView().onVopenContractProtocolResponse(result);
        }
    }

    /**
     * Passes the setup response on unchanged; the view handles success and the failure message.
     */
    static class VopenAcctSetupCallback extends BaseCallback<BaseResponse, AuthResultContract.View>{

        CompositeDataSource repository;
        public VopenAcctSetupCallback(AuthResultContract.View view, int requestCode, CompositeDataSource repository) {
            super(view, requestCode);
            this.repository = repository;
        }

        @Override
        public void onSuccess(BaseResponse result) {
            getView().onVopenAcctSetupResponse(result);
        }
    }

    /**
     * No success check here; the view looks only at Data and its flag.
     */
    static class OtherProtocalStatusCallback extends BaseCallback<OtherProtocalStatusResponse, AuthResultContract.View>{

        public OtherProtocalStatusCallback(AuthResultContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(OtherProtocalStatusResponse result) {
            getView().onOtherProtocalResponse(result);
        }
    }

    /**
     * Unlike the other callbacks, this one checks success itself. Success with Data passes the
     * content to the view, success without Data does nothing, and failure shows the server
     * message.
     */
    static class OtherProtocalCallback extends BaseCallback<OtherProtocalResponse, AuthResultContract.View>{

        public OtherProtocalCallback(AuthResultContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(OtherProtocalResponse result) {
            if (result.isSuccess()) {
                if (null != result.Data) {
                    getView().showOtherProtocal(result.Data.content);
                }
            } else {
                getView().showMsg(result.Message);
            }
        }
    }
}
