/*
 * Hosts the order-detail screen: it inflates an empty frame layout and places one
 * VipOrderDetailFragment in it, handing over the intent's "data" string extra.
 */
package com.elvelin.framework.vip.vip2.order.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.b2bapp.R;

public class VipOrderDetailActivity extends SuperOldActivity {
	
	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.framelayout_empty);
		// Supplies the fragment and its tag, the fragment's class name. The "data" extra is read
		// only when the creator is actually asked for a fragment.
		addFragmentIfNotExist(new FragmentCreator() {
			@Override public Fragment onCreateFragment() {
				return VipOrderDetailFragment.newInstance(getIntent().getStringExtra("data"));
			}

			@Override public String getFragmentTag() {
				return VipOrderDetailFragment.class.getName();
			}
		}, R.id.contentFrame);
	}
}
