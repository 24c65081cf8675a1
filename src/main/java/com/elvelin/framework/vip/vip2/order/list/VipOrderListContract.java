/*
 * Declares the two interfaces for a paged VIP order list. The view asks the presenter to load a
 * page, cancel an order or fetch a logistics link. The presenter answers through updateList,
 * onCancleSuccess and onGotLogisticUrl.
 */
package com.elvelin.framework.vip.vip2.order.list;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;

import java.util.List;

public class VipOrderListContract {
    interface Presenter extends BasePresenter {
        void getVipOrderList(String sellerId, int position, int pageNo, int pageSize);

        void cancelOrder(String sellerId, VipOrderEntity entity);

        void getOrderLogistic(String sellerId, VipOrderEntity entity);
    }

    public interface View extends BaseView<Presenter> {
        /**
         * Request codes; the fragment's showLoading and stopLoading treat INIT (a page 1 load)
         * apart from every other code.
         */
        int REQ_CODE_VIP_ORDER_INIT = 2;
        int REQ_CODE_VIP_ORDER_MORE = 3;
        int REQ_CODE_VIP_SUBMIT_COMMENT = 4;
        int REQ_CODE_VIP_SEND_BACK = 5;
        int REQ_CODE_ORDER_CANCLE = 6;
        int REQ_CODE_ORDER_LOGISTIC = 7;
        int REQ_CODE_ORDER_DETAIL = 8;

        /**
         * Order-type tab indexes; the fragment sends its position unchanged with each list
         * request.
         */
        int ORDER_TYPE_ALL_POSITION = 0;
        int ORDER_TYPE_APPLING_POSITION = 1;
        int ORDER_TYPE_EXPING_POSITION = 2;
        int ORDER_TYPE_EXPED_POSITION = 3;
        int ORDER_TYPE_CANCELED_POSITION = 4;

        void updateList(List<VipOrderEntity> data, int page);

        void onCancleSuccess(VipOrderEntity entity);

        void onGotLogisticUrl(String url);
    }
}
