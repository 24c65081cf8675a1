/*
 * Contract for pull containers: which drag direction starts a pull, and which child views are
 * hidden and which are content.
 */
package com.elvelin.framework.good.detail_v3;

import android.view.View;

public interface IPullView {
    public boolean canPull(float dy);

    public View getHideView();

    public View getContentView();
}
