/*
 * Contract for the second cart flow. The view shows either the cart content or an address chooser,
 * and the presenter resolves the address code, checks for existing carts and records the default
 * code for each seller.
 */
package com.elvelin.framework.trolley.main2;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

/**
 * 购物车-获取用户地址
 */
public class TrolleyMainContract {

    interface View extends BaseView<Presenter> {

        int REQUEST_CODE_GET_ADDRESS = 1;
        int REQUEST_CODE_GET_CARTS = 2;

        void showTrolleyFragment();

        void showChooseDefaultAddressFragment();

        void onGotAddressCode(String code, boolean saveAsDefault);
    }

    interface Presenter extends BasePresenter {

        void subscribe(String addressCode);

        void checkTrolleyCartsExist();

        void updateDefaultAddressCode(String addressCode);
    }
}
