/*
 * Declares the claim exchange: the presenter claims by seller and coupon id, and the view learns
 * which coupon id was claimed.
 */
package com.elvelin.framework.trolley.get_coupons;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public class TrolleyGetCouponsContract {

    interface View extends BaseView<Presenter> {
        int REQUEST_CODE_GET_COUPON = 1;

        void onGotCoupon(String coupon_id);
    }

    interface Presenter extends BasePresenter {

        void getCoupon(String seller_id, String coupon_id);
    }
}
