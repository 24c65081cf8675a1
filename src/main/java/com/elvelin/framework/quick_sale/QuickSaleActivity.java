/*
 * Screen that hosts QuickSaleVpFragment in an empty frame layout, created through a
 * FragmentFactory; setContentView must run first so the contentFrame container exists when the
 * fragment is added.
 */
package com.elvelin.framework.quick_sale;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

public class QuickSaleActivity extends SuperOldActivity
{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);

        addFragmentIfNotExist(new FragmentFactory(QuickSaleVpFragment.class), R.id.contentFrame);
    }
}
