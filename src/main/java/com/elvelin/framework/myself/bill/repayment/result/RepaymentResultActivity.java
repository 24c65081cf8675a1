/*
 * Hosts the repayment result screen: it fills an empty frame layout with a
 * RepaymentResultFragment, which is built from the launching Intent's "data" extra (a
 * RepaymentInfoEntity) and its "success" flag.
 */
package com.elvelin.framework.myself.bill.repayment.result;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.myself.bill.repayment.info.RepaymentInfoEntity;
import com.selberix.b2bapp.R;

/**
 * 还款结果Activity
 */
public class RepaymentResultActivity extends SuperOldActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        addFragmentIfNotExist(new FragmentCreator() {
            @Override
            public Fragment onCreateFragment() {
                // A missing "success" extra reads as false, so the fragment shows the pending
                // status and schedules a delayed repayment query.
                return RepaymentResultFragment.newInstance((RepaymentInfoEntity) getIntent().getSerializableExtra("data"), getIntent().getBooleanExtra("success", false));
            }

            @Override
            public String getFragmentTag() {
                // The canonical class name is the tag handed to addFragmentIfNotExist along with
                // the creator and the container R.id.contentFrame.
                return RepaymentResultFragment.class.getCanonicalName();
            }
        }, R.id.contentFrame);
    }
}
