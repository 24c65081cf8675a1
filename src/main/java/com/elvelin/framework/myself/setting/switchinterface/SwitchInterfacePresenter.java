/*
 * Reads and writes the platform number under "interface_platform" and pushes it to the view.
 * saveAndExit also logs out and then calls killApp.
 */
package com.elvelin.framework.myself.setting.switchinterface;

import com.elvelin.framework.ActivityStackManager;
import com.elvelin.framework.LogoutManager;
import com.elvelin.framework.util.AppPreferences;

/**
 * 接口切换
 */

public class SwitchInterfacePresenter implements SwitchInterfaceContract.Presenter {

    SwitchInterfaceContract.View view;

    public SwitchInterfacePresenter(SwitchInterfaceContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void getInterfacePlatform() {
        // Defaults to 2 when the key is absent, so release is shown as selected.
        int platform = AppPreferences.getInstance().getPreferences().getInt("interface_platform", 2);
        view.initView(platform);
    }

    @Override
    public void saveAndExit(int platform) {
        AppPreferences.getInstance().putInt("interface_platform", platform);
        view.initView(platform);
        LogoutManager.logout();
        ActivityStackManager.getInstance().killApp();
    }
}
