package com.elvelin.framework.base;

/**
 * Implemented by a host activity that wants to know when a fragment shown over it (a dialog)
 * appears or disappears.
 */
public interface OnOtherFragmentAppearChangedListener {
    void onOtherFragmentAppearChanged(boolean appeared);
}
