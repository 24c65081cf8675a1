/*
 * Passes the fragment's fetch and check requests to the CompositeDataSource and routes the answers
 * back to the view. Each request gets a callback built with the view and its request code; the
 * fetch callback unwraps the code or shows the server message, while the check callback hands over
 * the whole response.
 */
package com.elvelin.framework.quick_sale.validation;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.repository.bean.request.CheckValidationCodeReq;
import com.elvelin.framework.repository.bean.request.GetValidationCodeReq;
import com.elvelin.framework.repository.bean.response.GetValidationCodeRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class QuickSaleValidationPresenter implements QuickSaleValidationContract.Presenter {
    QuickSaleValidationContract.View view;
    CompositeDataSource source;

    public QuickSaleValidationPresenter(QuickSaleValidationContract.View view, CompositeDataSource source) {
        this.view = view;
        // Registering here means the view holds its presenter as soon as this constructor returns;
        // view must be assigned first.
        this.view.setPresenter(this);

        this.source = source;
    }

    /**
     * Nothing to start or stop; requests are made only on demand.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getValidationCode(String sellerId) {
        source.getValidationCode(new GetValidationCodeReq(sellerId), new GetValidationCodeCallback(view, QuickSaleValidationContract.View.REQ_CODE_GET_VALIDATION_CODE));
    }

    @Override
    public void checkValidationCode(String sellerId, long codeId, String code) {
        source.checkValidationCode(new CheckValidationCodeReq(sellerId, codeId, code), new CheckValidationCodeCallback(view, QuickSaleValidationContract.View.REQ_CODE_CHECK_VALIDATION_CODE));
    }

    //获取验证码
    public static class GetValidationCodeCallback extends BaseCallback<GetValidationCodeRes, QuickSaleValidationContract.View> {

        public GetValidationCodeCallback(QuickSaleValidationContract.View view, int reqCode) {
            super(view, reqCode);
        }

        @Override
        public void onSuccess(GetValidationCodeRes response) {
            // Only a successful response carries a usable code; otherwise only the message is
            // shown and the view keeps its previous code.
            if (response.isSuccess()) {
                getView().onGotValidationCode(response.Data);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }

    //验证验证码
    public static class CheckValidationCodeCallback extends BaseCallback<GetValidationCodeRes, QuickSaleValidationContract.View> {

        public CheckValidationCodeCallback(QuickSaleValidationContract.View view, int reqCode) {
            super(view, reqCode);
        }

        @Override
        public void onSuccess(GetValidationCodeRes response) {
            // No success check here: the view itself decides between moving on and showing the
            // error with the new code in Data.
            getView().onCheckedValidationCode(response);
        }
    }
}
