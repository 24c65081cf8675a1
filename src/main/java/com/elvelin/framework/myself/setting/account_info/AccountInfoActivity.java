/*
 * Hosts the account-info screen. It is an image-picking activity that inflates an empty frame
 * layout and adds the account-info fragment to its content frame, so images picked here can reach
 * that fragment.
 */
package com.elvelin.framework.myself.setting.account_info;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.selberix.b2bapp.R;

public class AccountInfoActivity extends ImagePickActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        ButterKnife.bind(this);

        addFragmentIfNotExist(new FragmentFactory(AccoutnInfoFragment.class),R.id.contentFrame);
    }
}
