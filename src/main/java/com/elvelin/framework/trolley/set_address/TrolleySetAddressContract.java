/*
 * Declares the empty view and presenter interfaces that pair the address-picking fragment with its
 * presenter.
 */
package com.elvelin.framework.trolley.set_address;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public class TrolleySetAddressContract {

    interface View extends BaseView<Presenter>{

    }

    interface Presenter extends BasePresenter{

    }

}
