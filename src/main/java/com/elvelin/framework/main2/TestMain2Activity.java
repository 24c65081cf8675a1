/*
 * Shows Main2Fragment on its own in an empty frame layout. The fragment is added only if it is
 * absent, and after onCreate it is looked up by tag and made menu-visible.
 */
package com.elvelin.framework.main2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

public class TestMain2Activity extends SuperOldActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framelayout_empty);

        final FragmentFactory fragmentInfo = new FragmentFactory(Main2Fragment.class);
        addFragmentIfNotExist(fragmentInfo, R.id.contentFrame);
        // Posting defers the lookup until the decor view's queue runs after onCreate; if no
        // fragment is found, the call is skipped.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentInfo.getFragmentTag());
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                }
            }
        });
    }
}
