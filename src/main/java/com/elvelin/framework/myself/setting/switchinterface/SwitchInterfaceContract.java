/*
 * Pairs the switch screen's view and presenter. The presenter reads the stored platform number and
 * hands it to initView, and saveAndExit stores a new number.
 */
package com.elvelin.framework.myself.setting.switchinterface;

import com.elvelin.framework.base.BasePresenter;
import com.elvelin.framework.base.BaseView;

/**
 * 接口切换
 */

public interface SwitchInterfaceContract {
    interface View extends BaseView<Presenter> {
        void initView(int platform);
    }

    interface Presenter extends BasePresenter {
        void getInterfacePlatform();
        void saveAndExit(int platform);
    }
}
