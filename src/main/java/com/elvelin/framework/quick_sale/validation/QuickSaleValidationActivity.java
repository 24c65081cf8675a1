/*
 * Hosts the quick-sale verification step: it sets an empty frame layout and fills its contentFrame
 * with a QuickSaleValidationFragment, which fetches and checks the code.
 */
package com.elvelin.framework.quick_sale.validation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

public class QuickSaleValidationActivity extends SuperOldActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framelayout_empty);

        addFragmentIfNotExist(new FragmentFactory(QuickSaleValidationFragment.class), R.id.contentFrame);
    }
}
