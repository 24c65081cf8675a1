/*
 * Hosts the repayment-info fragment in contentFrame over a semi-transparent backdrop. It passes
 * the fragment the RepaymentInfoEntity read from the intent's "data" extra.
 */
package com.elvelin.framework.myself.bill.repayment.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.b2bapp.R;

public class RepaymentInfoActivity extends SuperOldActivity {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.framelayout_emtpy_trans);
    // Semi-transparent black backdrop
    findViewById(R.id.space).setBackgroundColor(Integer.MIN_VALUE);

    // The creator supplies both the fragment and the tag it is registered under, the fragment's
    // canonical class name.
    addFragmentIfNotExist(new FragmentCreator() {
      @Override
      public Fragment onCreateFragment() {
        return RepaymentInfoFragment.newInstance((RepaymentInfoEntity) getIntent().getSerializableExtra("data"));
      }

      @Override
      public String getFragmentTag() {
        return RepaymentInfoFragment.class.getCanonicalName();
      }
    }, R.id.contentFrame);
  }
}
