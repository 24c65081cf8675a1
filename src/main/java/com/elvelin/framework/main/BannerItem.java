/*
 * Contract for a banner entry: an image URL and a click handler built for a given activity and
 * main view.
 */
package com.elvelin.framework.main;

import android.view.View;

import com.elvelin.framework.base.SuperOldActivity;

public interface BannerItem {
    String getImgUrl();

    View.OnClickListener getOnClickListener(SuperOldActivity activity, MainDelegateView main);
}
