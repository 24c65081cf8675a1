/*
 * MVP contract for the main page. The presenter loads the top and other sections by seller id, and
 * the view receives each response through its own callback.
 */
package com.elvelin.framework.main;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.http.response.MainPageResponse;
import com.elvelin.framework.repository.bean.response.MainPageRes;

public class MainContract {
    public interface View extends BaseView<Presenter> {

        /**
         * REQUEST_CODE_SWITCH_CITY is the code MainFragment passes to startActivityForResult and
         * checks again in onActivityResult.
         */
        int REQ_CODE_MAIN_TOP = 1;
        int REQ_CODE_MAIN_OTHER = 2;
        int REQUEST_CODE_SWITCH_CITY = 3;

        void initMainTopData(MainPageResponse resMainPageOne);

        void initMainOtherData(MainPageRes res);
    }

    interface Presenter extends BasePresenter {

        void getTopData(String sellerId);

        void getOtherData(String sellerId);
    }

}
