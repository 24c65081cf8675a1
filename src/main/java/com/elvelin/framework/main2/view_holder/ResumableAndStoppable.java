/*
 * Lifecycle hooks a holder exposes so that its owner can resume or stop its work.
 */
package com.elvelin.framework.main2.view_holder;

public interface ResumableAndStoppable {
    void onResume();
    void onStop();

}
