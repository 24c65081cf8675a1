/*
 * Hosts TrolleyNewFragment, created with argument true, in an otherwise empty frame layout. The
 * fragment is added only on a fresh start; after recreation the fragment manager restores the
 * existing one, and adding again would stack a duplicate.
 */
package com.elvelin.framework.trolley_new;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

public class TrolleyNewActivity extends SuperActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.contentFrame, TrolleyNewFragment.newInstance(true), TrolleyNewFragment.class.getName())
                    .commit();
        }
    }
}
