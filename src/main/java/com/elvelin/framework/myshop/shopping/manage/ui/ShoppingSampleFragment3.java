/*
 * Inflates the same shopping-manager list layout as ShoppingSampleFragment2 but attaches no
 * adapter, listeners, receiver or loading, so the layout shows as inflated. If inflation throws,
 * the trace is printed and null is returned as the view.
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

public class ShoppingSampleFragment3 extends SuperFragment {

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(
                    R.layout.fragment_list_refresh_shopping_manager, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
