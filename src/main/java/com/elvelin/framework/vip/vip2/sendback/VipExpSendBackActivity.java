/*
 * Hosts the send-back fragment inside an empty frame layout. It reads the VipOrderEntity stored in
 * the launching intent's "data" extra and builds the fragment from it with newInstance. The
 * fragment goes into contentFrame and is tagged with the fragment's class name.
 */
package com.elvelin.framework.vip.vip2.sendback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.selberix.b2bapp.R;

public class VipExpSendBackActivity extends SuperOldActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framelayout_empty);
        super.addFragmentIfNotExist(new FragmentCreator() {
            @Override
            public Fragment onCreateFragment() {
                // The extra is cast without a check, so the intent must carry a VipOrderEntity
                // under "data"; the fragment dereferences the order as soon as its view is built.
                return VipExpSendBackFragment.newInstance((VipOrderEntity) getIntent().getSerializableExtra("data"));
            }

            @Override
            public String getFragmentTag() {
                return VipExpSendBackFragment.class.getName();
            }
        }, R.id.contentFrame);
    }
}
