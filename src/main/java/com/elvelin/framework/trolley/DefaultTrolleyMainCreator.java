/*
 * Supplies the default cart fragment, created with true, and identifies it by its class and simple
 * class name, which the activity later uses as a fragment tag.
 */
package com.elvelin.framework.trolley;

import com.elvelin.framework.trolley.main2.TrolleyMainFragment;

public class DefaultTrolleyMainCreator extends TrolleyMainCreator {
    Class<TrolleyMainFragment> fragmentClass = TrolleyMainFragment.class;

    @Override
    public TrolleyMainInterface createTrolleyMainView() {
        return TrolleyMainFragment.newInstance(true);
    }

    @Override
    public String getFragmentTag() {
        return fragmentClass.getSimpleName();
    }

    @Override
    public Class getFragmentClass() {
        return fragmentClass;
    }
}
