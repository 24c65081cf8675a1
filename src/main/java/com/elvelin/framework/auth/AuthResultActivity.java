/*
 * Uses an empty frame layout as its content and asks SuperActivity to place AuthResultFragment,
 * created through a FragmentFactory, into contentFrame; all visible content comes from that
 * fragment.
 */
package com.elvelin.framework.auth;

import android.os.Bundle;

import com.elvelin.framework.auth.fragment.AuthResultFragment;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

public class AuthResultActivity extends SuperActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        addFragmentIfNotExist(new FragmentFactory(AuthResultFragment.class), R.id.contentFrame);
    }
}
