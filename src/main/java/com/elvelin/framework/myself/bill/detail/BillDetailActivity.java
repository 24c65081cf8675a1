/*
 * Shows bill details by hosting a BillDetailFragment in the contentFrame of an empty frame layout,
 * passing it the long "data" extra from the starting intent.
 */
package com.elvelin.framework.myself.bill.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.b2bapp.R;

public class BillDetailActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        // addFragmentIfNotExist receives this creator, which supplies the fragment's canonical
        // class name as its tag.
        addFragmentIfNotExist(new FragmentCreator() {

            @Override
            public Fragment onCreateFragment() {
                // Without a "data" extra, the fragment receives 0.
                return BillDetailFragment.newInstance(getIntent().getLongExtra("data", 0));
            }

            @Override
            public String getFragmentTag() {
                return BillDetailFragment.class.getCanonicalName();
            }
        }, R.id.contentFrame);
    }
}
