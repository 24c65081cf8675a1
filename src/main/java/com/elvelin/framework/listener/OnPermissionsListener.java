/*
 * Callback reporting a permission grant, passing one int to the implementer.
 */
package com.elvelin.framework.listener;

public interface OnPermissionsListener {
    void onPermissionsGrant(int i);
}
