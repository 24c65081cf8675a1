/*
 * Pairs the 返利商城 screen with its presenter. getRebateMallInfo asks for the page settings, and the
 * view receives them as RebateMallInfoResponse.Data through onGotData.
 */
package com.elvelin.framework.rebate;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;

public interface RebateContract {

    /**
     * 返利商城
     */
    interface Presenter extends BasePresenter {
        void getRebateMallInfo();
    }

    interface View extends BaseView<Presenter> {
        void onGotData(RebateMallInfoResponse.Data data);
    }
}
