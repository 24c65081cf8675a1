/*
 * Pairs a presenter that submits one rebate order number with a view that gets the server's reply;
 * the presenter hands itself to the view through setPresenter.
 */
package com.elvelin.framework.web.action;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.SubmitTaobaoOrderNoResponse;

/**
 * Contract of the rebate order-number dialog.
 */
public class InputRebateOrderNoContract {

    public interface Presenter extends BasePresenter {
        void submitOrderNo(String orderNo);
    }

    public interface View extends BaseView<Presenter> {
        void onSubmitResult(SubmitTaobaoOrderNoResponse response);
    }
}
