/*
 * Pairs the cart view, which takes a resolved address code and a save flag, with a presenter that
 * produces it.
 */
package com.elvelin.framework.trolley.main1;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

/**
 * 购物车-获取用户地址
 */
public class TrolleyMainContract {

    interface View extends BaseView<Presenter> {

        int REQUEST_CODE_GET_ADDRESS = 1;

        void onGotAddressCode(String code, boolean saveAsDefault);
    }

    interface Presenter extends BasePresenter {

    }
}
