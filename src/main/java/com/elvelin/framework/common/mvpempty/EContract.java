/*
 * Pairs the empty View and Presenter interfaces that link EFragment to EPresenter.
 */
package com.elvelin.framework.common.mvpempty;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public class EContract {
    interface View extends BaseView<Presenter> {

    }
    interface Presenter extends BasePresenter {

    }
}
