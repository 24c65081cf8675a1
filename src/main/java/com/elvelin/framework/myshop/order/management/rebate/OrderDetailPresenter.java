/*
 * Loads the detail of one rebate order for the signed-in seller and hands the result to the view.
 * The constructor registers itself as the view's presenter and reads the session user once.
 * getOrderDetail sends the request with request code 1, and OrderDetailCallback gives the view
 * either the order data or the server message.
 */
package com.elvelin.framework.myshop.order.management.rebate;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.request.GetRebateOrderDetailRequest;
import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;
import com.elvelin.framework.repository.source.CompositeDataSource;
import com.elvelin.framework.util.UserSessionHelper;

public class OrderDetailPresenter implements OrderDetailContract.Presenter {						

	OrderDetailContract.View view;
	CompositeDataSource dataSource;
	UserEntity userEntity;


	public OrderDetailPresenter(OrderDetailContract.View view, CompositeDataSource dataSource) {
		this.view = view;
		view.setPresenter(this);
		this.dataSource = dataSource;
		// The user is read only here, so every later getOrderDetail call uses the seller id that
		// was current when the presenter was built.
		userEntity = UserSessionHelper.getUser();

	}


	@Override
	public void subscribe() {

	}

	@Override
	public void unsubscribe() {

	}

	@Override
	public void getOrderDetail(String orderNo) {
		dataSource.getRebateOrderDetail(new GetRebateOrderDetailRequest(userEntity.getSeller_id(),orderNo),new OrderDetailCallback(view,1));


	}


	public static class OrderDetailCallback extends BaseCallback<RebateOrderDetailResponse, OrderDetailContract.View> {
		public OrderDetailCallback(OrderDetailContract.View view, int requestCode) {
			super(view, requestCode);
		}

		@Override
		public void onSuccess(RebateOrderDetailResponse response) {
			// A reply that arrives but is not marked successful shows its Message text instead of
			// the detail.
			if(response.isSuccess()){
				getView().onGotOrderDetail(response.Data);
			}else{
				getView().showMsg(response.Message);
			}
		}
	}
}
