/*
 * Pairs the presenter and view roles of a page. The presenter loads top data and other data by
 * token and checks a bargain store for an item with a click listener. The view receives each
 * loaded response.
 */
package com.elvelin.framework.main2;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;
import com.elvelin.framework.http.response.Main2PageResponse;
import com.elvelin.framework.main2.view_holder.Main2BargainHolder;
import com.elvelin.framework.repository.bean.response.Main2PageRes2;
import com.elvelin.framework.repository.bean.response.MainPageItem;

public class Main2Contract
{

    interface Presenter extends BasePresenter
    {
        void getTopData(String token);
        void getOtherData(String token);
        void checkBarginStore(String token, MainPageItem info, Main2BargainHolder.ItemClickListener listener);
    }

    public interface View extends BaseView<Presenter>
    {
        /**
         * Shared constants 1 and 2; nothing in this contract reads them.
         */
        int REQ_CODE_TOP=1,REQ_CODE_OTHER=2;
        void initTopData(Main2PageResponse response);
        void initOtherData(Main2PageRes2 response);
    }
}
