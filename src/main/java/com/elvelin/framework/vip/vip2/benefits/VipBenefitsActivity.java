/*
 * Hosts the benefits fragment in an empty frame layout, building it through a factory and
 * attaching it to the layout's content frame.
 */
package com.elvelin.framework.vip.vip2.benefits;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

public class VipBenefitsActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        // The layout must be set first, since the content frame id comes from it.
        addFragmentIfNotExist(new FragmentFactory(
                VipBenefitsFragment.class), R.id.contentFrame);
    }
}
