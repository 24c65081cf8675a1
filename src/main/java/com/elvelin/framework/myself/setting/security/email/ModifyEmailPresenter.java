/*
 * Turns the fragment's two actions into repository calls. It wraps sellerId, email and code into
 * request objects and hands each call a callback tagged with its request code. The constructor
 * registers itself with the view, so creating the presenter is enough to connect both sides. Code
 * sending speaks up only on failure, while an email change always shows the server's message and,
 * on success, tells the view to close.
 */
package com.elvelin.framework.myself.setting.security.email;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.repository.bean.request.ModifyEmailRequest;
import com.elvelin.framework.repository.bean.request.SendEmailCodeRequest;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class ModifyEmailPresenter implements ModifyEmailContract.Presenter {

    ModifyEmailContract.View view;
    CompositeDataSource repository;

    public ModifyEmailPresenter(ModifyEmailContract.View view, CompositeDataSource repository) {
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
    public void modify(String sellerId, String email, String code) {
        repository.modifyEmail(new ModifyEmailRequest(sellerId, email, code), new ModifyEmailCallback(view, ModifyEmailContract.View.REQUEST_CODE_MODIFY));
    }

    @Override
    public void sendEmailCode(String sellerId, String email) {
        repository.sendEmailCode(new SendEmailCodeRequest(sellerId,email),new SendEmailCodeCallback(view, ModifyEmailContract.View.REQUEST_CODE_GET_CODE));
    }

    static class SendEmailCodeCallback extends BaseCallback<BaseResponse, ModifyEmailContract.View> {
        public SendEmailCodeCallback(ModifyEmailContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BaseResponse result) {
            // A successful send stays silent; the countdown already started in the fragment is the
            // user's only feedback.
            if (!result.isSuccess()) {
                getView().showMsg(result.Message);
            }
        }
    }

    static class ModifyEmailCallback extends BaseCallback<BaseResponse, ModifyEmailContract.View> {

        public ModifyEmailCallback(ModifyEmailContract.View view, int requestCode) {
            super(view, requestCode);
        }

        @Override
        public void onSuccess(BaseResponse result) {
            getView().showMsg(result.Message);
            if (result.isSuccess()) {
                getView().onModifySuccess();
            }
        }
    }
}
