/*
 * Hosts the email-change screen: it inflates an empty frame layout and asks the base activity to
 * place a ModifyEmailFragment, built through a FragmentFactory, into the content frame.
 */
package com.elvelin.framework.myself.setting.security.email;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

public class ModifyEmailActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        ButterKnife.bind(this);
        addFragmentIfNotExist(new FragmentFactory(ModifyEmailFragment.class), R.id.contentFrame);
    }
}
