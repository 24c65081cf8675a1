/*
 * Hosts the rebate mall screen: it sets an empty frame layout as content and places a single
 * RebateMallView fragment into its contentFrame, passing false as that fragment's hide-back flag
 * so the page keeps its back control.
 */
package com.elvelin.framework.rebate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.b2bapp.R;

public class RebateMallActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        ButterKnife.bind(this);
        // The fragment manager restores fragments after recreation, so lookup by class-name tag
        // reuses the existing one instead of adding a second copy.
        RebateMallView fragment = (RebateMallView) getSupportFragmentManager().findFragmentByTag(RebateMallView.class.getName());
        if (null == fragment) {
            fragment = RebateMallView.newInstance(false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, fragment, RebateMallView.class.getName());
            transaction.commit();
        }
    }
}
