/*
 * Hosts the person-info fragment inside an empty frame layout and passes it the "id" intent extra,
 * which is 0 when the extra is absent.
 */
package com.elvelin.framework.play2earn.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.b2bapp.R;

public class PlayToEarnPersonInfoActivity extends SuperOldActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framelayout_empty);
        ButterKnife.bind(this);

        // The fragment is looked up by its class-name tag because the fragment manager restores it
        // after the activity is recreated; adding a new one only when none is found avoids
        // stacking a second copy.
        PlayToEarnPersonInfoView playToEarnPersonInfoView = (PlayToEarnPersonInfoView) getSupportFragmentManager()
                .findFragmentByTag(PlayToEarnPersonInfoView.class.getName());

        if (playToEarnPersonInfoView == null) {
            playToEarnPersonInfoView = PlayToEarnPersonInfoView.newInstance(getIntent().getIntExtra("id", 0));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentFrame, playToEarnPersonInfoView, PlayToEarnPersonInfoView.class.getName()
            );
            transaction.commit();
        }
    }
}
