/*
 * Hosts SwitchInterfaceFragment in the contentFrame of an empty frame layout, passing a
 * FragmentFactory for that class to addFragmentIfNotExist.
 */
package com.elvelin.framework.myself.setting.switchinterface;

import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

/**
 * 接口切换
 */
public class SwitchInterfaceActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        addFragmentIfNotExist(new FragmentFactory(SwitchInterfaceFragment.class), R.id.contentFrame);
    }
}
