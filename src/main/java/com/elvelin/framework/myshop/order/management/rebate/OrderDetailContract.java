package com.elvelin.framework.myshop.order.management.rebate;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;

/**
 * Pairs the presenter request with the view update of a rebate order's detail.
 */
public class OrderDetailContract {

    public interface Presenter extends BasePresenter {
        void getOrderDetail(String orderNo);
    }

    public interface View extends BaseView<Presenter> {
        void onGotOrderDetail(RebateOrderDetailResponse.Data data);
    }
}
