/*
 * Hosts VipExpApplyFragment in an empty frame layout and passes it the ApplyExpEntity stored in
 * the "data" intent extra.
 */
package com.elvelin.framework.vip.vip2.apply;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.pickshopping.ui.v2.entity.ApplyExpEntity;
import com.selberix.b2bapp.R;

public class VipExpApplyActivity extends SuperOldActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        // The creator supplies both the fragment, built from the "data" extra, and a tag taken
        // from the fragment's class name; both are handed to addFragmentIfNotExist with the
        // content frame id.
        addFragmentIfNotExist(new FragmentCreator() {
            @Override
            public Fragment onCreateFragment() {
                return VipExpApplyFragment.newInstance((ApplyExpEntity) getIntent().getSerializableExtra("data"));
            }

            @Override
            public String getFragmentTag() {
                return VipExpApplyFragment.class.getName();
            }
        }, R.id.contentFrame);

    }

}
