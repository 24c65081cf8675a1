/*
 * Shows the VIP experience screen by placing VipExpFragment, built through a FragmentFactory, into
 * the contentFrame of an empty frame layout.
 */
package com.elvelin.framework.vip.vip2.experience;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

/**
 * vip体验店Activity
 */
public class VipExpActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framelayout_empty);

        addFragmentIfNotExist(new FragmentFactory(VipExpFragment.class), R.id.contentFrame);
    }
}
