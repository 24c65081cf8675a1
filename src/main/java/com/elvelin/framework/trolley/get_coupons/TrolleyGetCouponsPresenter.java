/*
 * Sends a claim request for a seller's coupon and reports the result to the dialog view. getCoupon
 * wraps both ids in a request and passes a callback carrying the coupon id; on a successful
 * response the view hears onGotCoupon with that id, otherwise it shows the response Message.
 */
package com.elvelin.framework.trolley.get_coupons;

import com.elvelin.framework.base.BaseCallback;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.repository.bean.request.GetCouponRequest;
import com.elvelin.framework.repository.source.CompositeDataSource;

public class TrolleyGetCouponsPresenter implements TrolleyGetCouponsContract.Presenter {

    CompositeDataSource couponRepository;
    TrolleyGetCouponsContract.View view;

    public TrolleyGetCouponsPresenter(TrolleyGetCouponsContract.View view, CompositeDataSource couponRepository) {
        this.view = view;
        // Registers itself on the view, which is how the fragment gets its presenter.
        view.setPresenter(this);
        this.couponRepository = couponRepository;
    }

    @Override
    public void getCoupon(String seller_id, String coupon_id) {
        couponRepository.getCoupon(new GetCouponRequest(seller_id, coupon_id), new GetCouponCallback(view, TrolleyGetCouponsContract.View.REQUEST_CODE_GET_COUPON, coupon_id));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    public static class GetCouponCallback extends BaseCallback<StringResponse, TrolleyGetCouponsContract.View> {

        /**
         * Kept so the success path can name the claimed coupon without reading an id from the
         * response.
         */
        String coupon_id;

        public GetCouponCallback(TrolleyGetCouponsContract.View view, int requestCode, String coupon_id) {
            super(view, requestCode);
            this.coupon_id = coupon_id;
        }

        @Override
        public void onSuccess(StringResponse response) {
            if (response.isSuccess()) {
                getView().onGotCoupon(coupon_id);
            } else {
                getView().showMsg(response.Message);
            }
        }
    }
}
