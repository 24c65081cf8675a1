package com.elvelin.framework.base;

import android.support.v4.app.Fragment;

/**
 * Makes a fragment on demand; the tag is used to find an existing instance first.
 */
public interface FragmentCreator {

    Fragment onCreateFragment();

    String getFragmentTag();
}
