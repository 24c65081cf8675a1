/*
 * Pairs the interfaces that link the quick-sale code fragment and its presenter: the view asks the
 * presenter to fetch or check a code, and the presenter reports back through the view's callbacks.
 */
package com.elvelin.framework.quick_sale.validation;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.GetValidationCodeRes;

public class QuickSaleValidationContract {
    interface Presenter extends BasePresenter {
        void getValidationCode(String sellerId);

        void checkValidationCode(String sellerId, long codeId, String code);
    }

    interface View extends BaseView<Presenter> {
        int REQ_CODE_GET_VALIDATION_CODE = 1;
        int REQ_CODE_CHECK_VALIDATION_CODE = 2;

        void onGotValidationCode(GetValidationCodeRes.ValidationCode validationCode);

        /**
         * Receives the whole response rather than just the code, because a failed check carries
         * both a message and a replacement code.
         */
        void onCheckedValidationCode(GetValidationCodeRes res);
    }
}
