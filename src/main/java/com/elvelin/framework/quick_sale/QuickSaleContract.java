/*
 * Declares the view and presenter pair for the quick-sale screen: the presenter fetches data for a
 * given time and the view receives the response.
 */
package com.elvelin.framework.quick_sale;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.QuickSaleRes;

public class QuickSaleContract {
    interface View extends BaseView<Presenter> {

        int REQUEST_CODE_QUICK_SALE = 1;

        void onGotData(QuickSaleRes res);

    }

    interface Presenter extends BasePresenter {
        void getQuickSale(String time);
    }
}
