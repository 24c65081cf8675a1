/*
 * Creates fragments of one class through its public no-argument constructor, and tags them with
 * the class's full name.
 */
package com.elvelin.framework.common;

import android.support.v4.app.Fragment;

import com.elvelin.framework.base.FragmentCreator;

public class FragmentFactory<T extends Fragment> implements FragmentCreator {

    Class<T> fragmentClass;

    public FragmentFactory(Class<T> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    @Override
    public Fragment onCreateFragment() {
        // If the class has no public no-argument constructor, or construction throws, the stack
        // trace is printed and null is returned.
        try {
            return fragmentClass.getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getFragmentTag() {
        return fragmentClass.getName();
    }
}
