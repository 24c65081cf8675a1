/*
 * Presenter and View contracts for the gift dialog, adding nothing to the base interfaces.
 */
package com.elvelin.framework.trolley.get_gift;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public class TrolleyGetGiftContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<Presenter> {
    }
}
