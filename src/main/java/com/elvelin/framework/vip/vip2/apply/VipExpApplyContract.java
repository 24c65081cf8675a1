/*
 * Pairs the apply screen's view and presenter interfaces; neither adds members to BaseView or
 * BasePresenter.
 */
package com.elvelin.framework.vip.vip2.apply;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

public class VipExpApplyContract {

    public interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
