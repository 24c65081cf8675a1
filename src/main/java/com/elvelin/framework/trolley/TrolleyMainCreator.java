/*
 * Adapts a creator of cart views to the FragmentCreator contract, requiring subclasses to return
 * an object that is also a Fragment.
 */
package com.elvelin.framework.trolley;

import android.support.v4.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;

public abstract class TrolleyMainCreator implements FragmentCreator {
    public abstract TrolleyMainInterface createTrolleyMainView();
    public abstract Class getFragmentClass();
    @Override
    public Fragment onCreateFragment() {
        TrolleyMainInterface view = createTrolleyMainView();
        // A null view also fails this check and throws.
        if (view instanceof Fragment)
            return (Fragment)view;
        throw new IllegalArgumentException("onCreateTrolleyMainView should return a Fragment that implements TrolleyMainInterface");
    }
}
