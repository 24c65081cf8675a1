/*
 * Pairs the presenter and view of the credit result screen. Each presenter call takes a seller id
 * and starts one request, and its answer comes back through the matching view callback. The
 * request codes tag each call so a shared callback base can tell the calls apart.
 */
package com.elvelin.framework.auth.contract;

import com.elvelin.framework.auth.response.ContentResponse;
import com.elvelin.framework.auth.response.OtherProtocalStatusResponse;
import com.elvelin.framework.auth.response.StatusResponse;
import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.http.BaseResponse;

public interface AuthResultContract {

    /**
     * 认证结果页面
     */
    interface Presenter extends BasePresenter {
        void vpenAcctApplyStatus(String seller_id);

        void vopenContractProtocol(String seller_id);

        void vopenAcctSetup(String seller_id);

        void checkOtherProtocalStatus(String seller_id);

        void getOtherProtocal(String seller_id);
    }

    interface View extends BaseView<Presenter> {

        /**
         * Five distinct codes, one per presenter call; AuthResultPresenter passes each one with
         * the callback for that call.
         */
        int REQUEST_CODE_VopenAcctApplyStatus = 1;
        int REQUEST_CODE_VopenContractProtocol = 2;
        int REQUEST_CODE_VopenAcctSetup = 3;
        int REQUEST_CODE_CHECK_VOPEN_OTHER_PROTOCAL = 4;
        int REQUEST_CODE_GET_VOPEN_OTHER_PROTOCAL = 5;
        /**
         * Receives the raw response, which may be unsuccessful; the implementer checks the code
         * and the data.
         */
        void onVopenAcctApplyStatusResponse(StatusResponse result);

        void onVopenContractProtocolResponse(ContentResponse result);

        void onVopenAcctSetupResponse(BaseResponse result);

        void onOtherProtocalResponse(OtherProtocalStatusResponse result);

        /**
         * Receives only the protocol text, already taken out of its response by the presenter.
         */
        void showOtherProtocal(String content);
    }
}
