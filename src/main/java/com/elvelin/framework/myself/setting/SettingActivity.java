/*
 * Hosts the settings screen: it sets the layout, adds SettingFragment into contentFrame, adds
 * UpdateFragment as a background fragment, and finishes on the close button. checkVersion lets the
 * visible settings fragment reach the update fragment, which it finds by a tag equal to
 * UpdateFragment's class name.
 */
package com.elvelin.framework.myself.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperOldActivity;
import com.elvelin.framework.common.FragmentFactory;
import com.elvelin.framework.myself.setting.update_new.UpdateFragment;
import com.selberix.b2bapp.R;

public class SettingActivity extends SuperOldActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_2);
        ButterKnife.bind(this);
        addFragmentIfNotExist(new FragmentFactory(SettingFragment.class), R.id.contentFrame);
        addBackgroundFragmentIfNotExist(new FragmentFactory<>(UpdateFragment.class));
    }

    @OnClick(R.id.close)
    public void onTopBarLeftClick() {
        finish();
    }

    /**
     * Does nothing when no fragment carries that tag, so a version tap then has no effect.
     */
    public void checkVersion() {
        UpdateFragment updateFragment = (UpdateFragment) getSupportFragmentManager().findFragmentByTag(UpdateFragment.class.getName());
        if (updateFragment != null) {
            updateFragment.checkVersion();
        }
    }
}
