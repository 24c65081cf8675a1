/*
 * Shows MainFragment on its own for testing, inside an empty frame layout. The fragment is added
 * to contentFrame through a FragmentFactory. A task posted to the decor view then looks it up by
 * the factory's tag and sets its menu visibility to true.
 */
package com.elvelin.framework.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

/**
 * using to test the MainFragment
 */
public class TestMainActivity extends SuperOldActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framelayout_empty);
        // The same factory instance is used later in the posted task, so both steps use the same
        // fragment tag.
        final FragmentFactory fragmentFactory = new FragmentFactory<>(MainFragment.class);
        addFragmentIfNotExist(fragmentFactory, R.id.contentFrame);

        // The lookup runs in a posted task, after onCreate returns. If no fragment with the tag is
        // found then, the task does nothing.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentFactory.getFragmentTag());
                if (fragment != null)
                    fragment.setMenuVisibility(true);
            }
        });
    }
}
