/*
 * Defines the two sides of the VIP home page: the presenter takes a seller id and fetches the
 * top-page data and the account data, and the view receives each parsed response.
 */
package com.elvelin.framework.black_diamond.main;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.repository.bean.response.AccountYNHRes;
import com.elvelin.framework.repository.bean.response.MainVipRes;

public class MainVipContract {
    interface Presenter extends BasePresenter {
        void getTopData(String sellerId);

        void getYNHData(String sellerId);
    }

    public interface View extends BaseView<Presenter> {
        /**
         * These request codes go to the presenter's callbacks, one code for each fetch.
         */
        int REQ_CODE_TOP = 1;
        int REQ_CODE_YNH = 2;

        void initTopData(MainVipRes body);

        void initYNHData(AccountYNHRes body);
    }
}
