/*
 * Hosts the feedback screen. It shows an empty frame layout and places an AdviceFragment in its
 * content frame. Because it extends ImagePickActivity, the fragment can call pickImage on it to
 * choose pictures.
 */
package com.elvelin.framework.myself.setting.advice;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.selberix.b2bapp.R;

public class AdviceActivity extends ImagePickActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framelayout_empty);
        ButterKnife.bind(this);
        addFragmentIfNotExist(new FragmentFactory(AdviceFragment.class), R.id.contentFrame);
    }
}
