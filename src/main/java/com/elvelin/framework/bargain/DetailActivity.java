/*
 * Displays the bargain detail layout and adds no behavior beyond what SuperActivity provides.
 */
package com.elvelin.framework.bargain;

import android.os.Bundle;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.b2bapp.R;

public class DetailActivity extends SuperActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bargain_detail);

    }
}
