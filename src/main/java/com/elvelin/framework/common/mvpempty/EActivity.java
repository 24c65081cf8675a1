/*
 * Host activity that inflates an empty frame layout and places EFragment in its contentFrame
 * container.
 */
package com.elvelin.framework.common.mvpempty;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

public class EActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        // The factory carries EFragment's class so that the base class can create the fragment.
        addFragmentIfNotExist(new FragmentFactory(EFragment.class), R.id.contentFrame);
    }
}
