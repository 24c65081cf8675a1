/*
 * Sits between the order-detail view and a CompositeDataSource. Each presenter method builds a
 * request object and passes it, with a callback bound to the view, to the data source. A detail
 * load shows the first returned order or else the server message. A cancel notifies the view on
 * success and shows the response text in either case. A logistics lookup fills a URL template from
 * the order and hands the result to the view.
 */
package com.elvelin.framework.vip.vip2.order.detail;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.repository.bean.request.GetOrderLogisticReq;
import com.elvelin.framework.repository.bean.request.GetVipOrderDetailReq;
import com.elvelin.framework.repository.bean.request.OrderCancletReq;
import com.elvelin.framework.repository.bean.response.VipOrderDetailRes;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class VipOrderDetailPresenter implements VipOrderDetailContract.Presenter {

	VipOrderDetailContract.View view;
	CompositeDataSource dataSource;

	public VipOrderDetailPresenter(VipOrderDetailContract.View view, CompositeDataSource dataSource ) {
		this.view = view;
		// Runs before dataSource is assigned, so the view must not call presenter methods from
		// inside setPresenter.
		view.setPresenter(this);
		this.dataSource = dataSource;
	}

	@Override public void subscribe() {

	}

	@Override public void unsubscribe() {

	}

	@Override public void getVipOrderDetail(String userId, String recId) {
		dataSource.getVipOrderDetail(new GetVipOrderDetailReq(userId, recId), new VipOrderDetailCallback(view, VipOrderDetailContract.View.REQ_CODE_GET_ORDER_DETAIL));
	}

	@Override public void cancelOrder(String userId, VipOrderEntity entity) {
		// Only the order's zpay_orderid goes into the request; the callback keeps the whole entity
		// to pass back on success.
		dataSource.cancelOrder(new OrderCancletReq(userId, entity.zpay_orderid), new CancelOrderCallback(view, VipOrderDetailContract.View.REQ_CODE_ORDER_CANCLE, entity));
	}

	@Override public void getOrderLogistic(String userId, VipOrderEntity entity) {
		// The request carries only the user id; the entity is used afterwards to fill the returned
		// URL template.
		dataSource.getOrderLogistic(new GetOrderLogisticReq(userId), new LogisticUrlCallback(view, VipOrderDetailContract.View.REQ_CODE_ORDER_LOGISTIC, entity));
	}

	public static class CancelOrderCallback extends BaseCallback<StringResponse, VipOrderDetailContract.View> {
		VipOrderEntity entity;
		public CancelOrderCallback(VipOrderDetailContract.View mView, int requestCode, VipOrderEntity entity) {
			super(mView, requestCode);
			this.entity = entity;
		}

		@Override public void onSuccess(StringResponse response) {
			if (response.isSuccess()) {
				getView().onCancleSuccess(entity);
			}
			// Shown whether or not the cancel succeeded, so the view always gets the response's
			// Data text.
			getView().showMsg(response.Data);
		}
	}

	public static class LogisticUrlCallback extends BaseCallback<String, VipOrderDetailContract.View> {
		VipOrderEntity entity;
		public LogisticUrlCallback(VipOrderDetailContract.View mView, int requestCode, VipOrderEntity entity) {
			super(mView, requestCode);
			this.entity = entity;
		}

		@Override public void onSuccess(String url) {
			// A null or empty URL is dropped: the view gets neither a call nor a message.
			if (url != null && url.length() > 0) {
				// fill the URL template's placeholders with the order's delivery and freight data
				String logisticUrl = url.replace("#", "&").replace("{dCode}", entity.delivery_code).replace("{fcode}", entity.freight_code).replace("{fname}", entity.freight_name);
				getView().onGotLogisticUrl(logisticUrl);

			}
		}
	}

	public static class VipOrderDetailCallback extends BaseCallback<VipOrderDetailRes, VipOrderDetailContract.View> {

		public VipOrderDetailCallback(VipOrderDetailContract.View mView, int requestCode) {
			super(mView, requestCode);
		}

		@Override public void onSuccess(VipOrderDetailRes response) {
			// Only the first entry of Data is shown. A missing or empty list counts as a failure
			// and shows Message instead.
			if (response.isSuccess() && response.Data != null && response.Data.size() > 0) {
				getView().updateView(response.Data.get(0));
			} else {
				getView().showMsg(response.Message);
			}
		}
	}

}
