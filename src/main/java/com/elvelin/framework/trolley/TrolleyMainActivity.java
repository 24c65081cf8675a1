/*
 * Hosts the cart screen: it lays out an empty frame, adds the default creator's fragment into it,
 * then shows that fragment's options menu.
 */
package com.elvelin.framework.trolley;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.b2bapp.R;

/**
 * @des: fragment,兼容v4包
 */
public class TrolleyMainActivity extends SuperOldActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTrans(true);
        setContentView(R.layout.framelayout_empty);

        final TrolleyMainCreator creator = new DefaultTrolleyMainCreator();

        addFragmentIfNotExist(creator, R.id.contentFrame);

        // Posting defers the lookup until after onCreate returns, so the fragment added above can
        // be found by its tag; if it still isn't there, the menu is left as it was.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(creator.getFragmentTag());
                if (fragment != null)
                    fragment.setMenuVisibility(true);
            }
        });
    }
}
