/*
 * Fragment that inflates the goods_manager_newest_goods_fragment layout and returns null if
 * inflation throws.
 */
package com.elvelin.framework.myshop.shopping.manage.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvelin.framework.base.SuperFragment;
import com.selberix.b2bapp.R;

public class MyShopClassifyFragment extends SuperFragment {
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = null;
		try {
			// Inflated with a null root, so the fragment manager attaches the view to its
			// container itself.
			view = inflater.inflate(R.layout.goods_manager_newest_goods_fragment, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
