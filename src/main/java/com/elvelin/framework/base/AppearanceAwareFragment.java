/*
 * Lets a fragment report when it becomes visible to the user or stops being so. Lifecycle
 * callbacks feed the resumed and hidden states into an AppearanceHandler created in onCreate,
 * which calls onFragmentApprearChangeed on each change; that call is forwarded to a listener
 * installed by setUmengFragmentName, which records page start and end events.
 */
package com.elvelin.framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elvelin.framework.api.ApiConstants;
import com.elvelin.framework.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class AppearanceAwareFragment extends Fragment implements AppearanceHandler.OnFragmentApprearChangedListener {

    private AppearanceHandler appearanceHandler;
    /**
     * Holds at most one listener; until setUmengFragmentName is called, appearance changes are
     * dropped.
     */
    private AppearanceHandler.OnFragmentApprearChangedListener onFragmentApprearChangedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appearanceHandler = new AppearanceHandler(this, this);
    }

    @Override
    public void onFragmentApprearChangeed(boolean apprearChangeed) {
        if (onFragmentApprearChangedListener != null) {
            onFragmentApprearChangedListener.onFragmentApprearChangeed(apprearChangeed);
        }
    }

    /**
     * Calling again replaces the earlier listener. Events are skipped while the secondary feature
     * flag is off or pageName is empty, so starts and ends are recorded only while both conditions
     * hold.
     */
    public void setUmengFragmentName(final String pageName) {
        onFragmentApprearChangedListener = new AppearanceHandler.OnFragmentApprearChangedListener() {
            @Override
            public void onFragmentApprearChangeed(boolean apprearChangeed) {
                if (!ApiConstants.FeatureFlags.secondaryEnabled) return;
                if (StringUtils.isNotEmpty(pageName)) {
                    if (apprearChangeed) {
                        MobclickAgent.onPageStart(pageName);
                    } else {
                        MobclickAgent.onPageEnd(pageName);
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        appearanceHandler.setResumed(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        appearanceHandler.setResumed(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        appearanceHandler.setVisible(!hidden);
    }
}
