/*
 * Hosts the collection screen: it shows an empty frame layout, binds the activity's views, and
 * places a CollectFragment into R.id.contentFrame through addFragmentIfNotExist.
 */
package com.elvelin.framework.myself.collect;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.selberix.b2bapp.R;

//我的收藏
public class CollectActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        ButterKnife.bind(this);

        addFragmentIfNotExist(new FragmentFactory(CollectFragment.class), R.id.contentFrame);
    }
}
