/*
 * Hosts RepaymentCodeFragment in an otherwise empty container layout and leaves with a slide
 * animation. The RepaymentInfoEntity passed in the intent extra "data" is handed straight to the
 * fragment's factory method.
 */
package com.elvelin.framework.myself.bill.repayment.code;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.myself.bill.repayment.info.RepaymentInfoEntity;
import com.selberix.b2bapp.R;

public class RepaymentCodeActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_emtpy_trans);
        // The creator supplies the fragment and the tag it is stored under in contentFrame; the
        // tag is the fragment's canonical class name.
        addFragmentIfNotExist(new FragmentCreator() {
            @Override
            public Fragment onCreateFragment() {
                return RepaymentCodeFragment.newInstance((RepaymentInfoEntity) getIntent().getSerializableExtra("data"));
            }

            @Override
            public String getFragmentTag() {
                return RepaymentCodeFragment.class.getCanonicalName();
            }
        }, R.id.contentFrame);
    }

    /**
     * Back finishes the activity directly and plays the same slide-out animation as the fragment's
     * close button.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

}
