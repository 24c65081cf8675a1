/*
 * Shows the VIP screen by inflating an empty frame layout and passing contentFrame and a factory
 * for VipFragment to addFragmentIfNotExist.
 */
package com.elvelin.framework.vip.vip2.main;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

public class TestVipActivity  extends SuperOldActivity{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that contentFrame exists when the fragment is placed in
        // it.
        setContentView(R.layout.framelayout_empty);
        addFragmentIfNotExist(new FragmentFactory(VipFragment.class), R.id.contentFrame);
    }

}
