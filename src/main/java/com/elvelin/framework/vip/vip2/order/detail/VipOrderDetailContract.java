/*
 * Declares both sides of the order-detail screen: a presenter that loads, cancels and looks up
 * logistics for a VIP order, and a view that receives the results. The view's request codes travel
 * with each callback to tell which call a result belongs to.
 */
package com.elvelin.framework.vip.vip2.order.detail;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;

public class VipOrderDetailContract {

	interface Presenter extends BasePresenter{
		void getVipOrderDetail(String userId, String recId);
		void cancelOrder(String userId, VipOrderEntity entity);
		void getOrderLogistic(String userId, VipOrderEntity entity);
	}

	public interface View extends BaseView<Presenter>{

		int REQ_CODE_GET_ORDER_DETAIL = 1;
		int REQ_CODE_VIP_SUBMIT_COMMENT = 4;
		int REQ_CODE_VIP_SEND_BACK = 5;
		int REQ_CODE_ORDER_CANCLE = 6;
		int REQ_CODE_ORDER_LOGISTIC = 7;

		void updateView(VipOrderEntity vipOrderEntity);
		void onCancleSuccess(VipOrderEntity entity);
		void onGotLogisticUrl(String logisticUrl);
	}
}
