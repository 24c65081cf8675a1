/*
 * Callback reporting that loading started or stopped, with a message for the new state.
 */
package com.elvelin.framework.common;

public interface LoadStateListener {
    public void onLoadingStateChanged(boolean loading, String msg);
}
