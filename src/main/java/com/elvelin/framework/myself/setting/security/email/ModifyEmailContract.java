/*
 * Declares the two sides of the email-change screen: a presenter that sends a verification code or
 * submits the change, and a view that is told when the change succeeds.
 */
package com.elvelin.framework.myself.setting.security.email;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public class ModifyEmailContract {

    interface Presenter extends BasePresenter {
        void modify(String sellerId, String email, String code);

        void sendEmailCode(String sellerId, String email);
    }

    interface View extends BaseView<Presenter> {
        int REQUEST_CODE_MODIFY = 2;
        int REQUEST_CODE_GET_CODE = 1;

        void onModifySuccess();
    }
}
