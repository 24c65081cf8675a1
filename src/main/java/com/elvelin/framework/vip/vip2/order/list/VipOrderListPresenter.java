/*
 * Turns the fragment's requests into repository calls and sends each answer back to the view
 * through a callback that carries a request code. The constructor registers itself with the view,
 * so creating the presenter is enough to link the two. List loads carry their page number so the
 * view can drop stale pages. Cancel and logistic callbacks keep the order entity so they can act
 * on it when the answer arrives.
 */
package com.elvelin.framework.vip.vip2.order.list;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.repository.bean.request.GetOrderLogisticReq;
import com.elvelin.framework.repository.bean.request.OrderCancletReq;
import com.elvelin.framework.repository.bean.request.VipOrderListReq;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.elvelin.framework.repository.bean.response.VipOrderListRes;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class VipOrderListPresenter implements VipOrderListContract.Presenter {

    VipOrderListContract.View view;
    CompositeDataSource repository;

    public VipOrderListPresenter(VipOrderListContract.View view, CompositeDataSource repository) {
        this.view = view;
        view.setPresenter(this);
        this.repository = repository;
    }

    /**
     * Nothing to attach or release here; each callback gets the view through its constructor.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getVipOrderList(String sellerId, int position, int pageNo, int pageSize) {

        // Page 1 is tagged INIT and any other page MORE; this is the code handed to the callback.
        // Example: pageNo 3 gives REQ_CODE_VIP_ORDER_MORE.
        repository.getVipOrderList(new VipOrderListReq(sellerId, position, pageNo, pageSize),
                new OrderListCallback(view,
                        pageNo == 1 ? VipOrderListContract.View.REQ_CODE_VIP_ORDER_INIT : VipOrderListContract.View.REQ_CODE_VIP_ORDER_MORE,
                        pageNo));
    }

    @Override
    public void cancelOrder(String sellerId, VipOrderEntity entity) {
        // The request names the order by its zpay_orderid.
        repository.cancelOrder(new OrderCancletReq(sellerId, entity.zpay_orderid),
                new CancelOrderCallback(view, VipOrderListContract.View.REQ_CODE_ORDER_CANCLE, entity));
    }

    @Override
    public void getOrderLogistic(String sellerId, VipOrderEntity entity) {
        // Only the seller id is sent. The entity travels in the callback and fills the URL
        // template when the answer returns.
        repository.getOrderLogistic(new GetOrderLogisticReq(sellerId),
                new LogisticUrlCallback(view, VipOrderListContract.View.REQ_CODE_ORDER_LOGISTIC, entity));
    }

    public static class OrderListCallback extends BaseCallback<VipOrderListRes, VipOrderListContract.View> {
        int page;

        public OrderListCallback(VipOrderListContract.View view, int reqCode, int page) {
            super(view, reqCode);
            this.page = page;
        }

        @Override
        public void onSuccess(VipOrderListRes vipOrderListRes) {

            // On failure the server message is shown and updateList is not called, so the view's
            // pageNo stays the same and the next scroll asks for the same page again.
            if (vipOrderListRes.isSuccess()) {
                getView().updateList(vipOrderListRes.Data, page);
            } else {
                getView().showMsg(vipOrderListRes.Message);
            }
        }

    }

    public static class CancelOrderCallback extends BaseCallback<StringResponse, VipOrderListContract.View>{
        VipOrderEntity entity;

        public CancelOrderCallback(VipOrderListContract.View _view, int _reqCode, VipOrderEntity entity) {
            super(_view, _reqCode);
            this.entity=entity;
        }

        @Override
        public void onSuccess(StringResponse stringResponse) {
            // The response's Data text is shown whether or not the cancel succeeded; on success
            // the view reloads first.
            if (stringResponse.isSuccess()) {
                getView().onCancleSuccess(entity);
            }
            getView().showMsg(stringResponse.Data);
        }
    }

    public static class LogisticUrlCallback extends BaseCallback<String, VipOrderListContract.View>{
        VipOrderEntity entity;

        public LogisticUrlCallback(VipOrderListContract.View _view, int _reqCode, VipOrderEntity entity) {
            super(_view, _reqCode);
            this.entity=entity;
        }

        @Override
        public void onSuccess(String s) {
            // A null or empty answer is ignored. Otherwise each '#' becomes '&' and the
            // placeholders are filled from the entity. Example: "a?x=1#d={dCode}" with
            // delivery_code D1 becomes "a?x=1&d=D1".
            if(s!=null && s.length()>0){
                String url = s.replace("#", "&")
                        .replace("{dCode}", entity.delivery_code)
                        .replace("{fcode}", entity.freight_code)
                        .replace("{fname}", entity.freight_name);
                getView().onGotLogisticUrl(url);
            }

        }
    }

}
