/*
 * Hosts the member evaluation screen. It shows an empty frame layout and places one evaluation
 * fragment in it, built from the order passed in the launching intent. Because it is a subclass of
 * the image-pick activity, it also supplies the picker that the fragment calls.
 */
package com.elvelin.framework.vip.vip2.evaluate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.elvelin.framework.base.FragmentCreator;
import com.elvelin.framework.common.image_pick.ImagePickActivity;
import com.elvelin.framework.repository.bean.response.VipOrderEntity;
import com.selberix.b2bapp.R;

// 会员评价
public class VipEvaluateActivity extends ImagePickActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        ButterKnife.bind(this);
        addFragmentIfNotExist(new FragmentCreator() {
            @Override
            public Fragment onCreateFragment() {
                // The order is read from the intent extra under the fragment's DATA key and passed
                // to newInstance, which stores it in the fragment's arguments.
                return VipEvaluateFragment.newInstance((VipOrderEntity) getIntent().getSerializableExtra(VipEvaluateFragment.DATA));
            }

            @Override
            public String getFragmentTag() {
                return VipEvaluateFragment.class.getName();
            }
        }, R.id.contentFrame);
    }
}
