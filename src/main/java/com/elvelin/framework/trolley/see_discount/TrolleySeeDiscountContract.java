/*
 * Pairs the discount dialog's view and presenter: the presenter sends quantity changes for a
 * seller id, and the view receives the confirmed counts back.
 */
package com.elvelin.framework.trolley.see_discount;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.trolley.content.bean.CartNum;

import java.util.List;

public class TrolleySeeDiscountContract {

    interface View extends BaseView<TrolleySeeDiscountContract.Presenter> {

        int REQUEST_CODE_UPATE_CARTS_NUM = 4;

        void onUpdateNumSuccess(List<CartNum> data, String id);

    }

    interface Presenter extends BasePresenter {

        void updateCartsNum(String id, List<CartNum> nums);

    }
}
