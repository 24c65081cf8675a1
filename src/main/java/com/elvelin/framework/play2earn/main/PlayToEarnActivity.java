/*
 * Hosts the play-to-earn main screen by placing a PlayToEarnView fragment into the empty frame
 * layout.
 */
package com.elvelin.framework.play2earn.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.elvelin.framework.base.SuperOldActivity;
import com.selberix.b2bapp.R;

public class PlayToEarnActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout_empty);
        ButterKnife.bind(this);

        // After recreation the fragment manager restores the fragment under its class-name tag, so
        // it is looked up first and added only when absent, which avoids a second copy.
        PlayToEarnView playToEarnView = (PlayToEarnView) getSupportFragmentManager().findFragmentByTag(PlayToEarnView.class.getName());
        if(playToEarnView == null){
            playToEarnView = PlayToEarnView.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.contentFrame,playToEarnView,PlayToEarnView.class.getName());
            fragmentTransaction.commit();
        }
    }
}
