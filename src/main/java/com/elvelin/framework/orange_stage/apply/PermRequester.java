/*
 * Implemented by step fragments that need the request code of a granted permission;
 * ApplyOrangeStageActivity forwards grants to them.
 */
package com.elvelin.framework.orange_stage.apply;

public interface PermRequester {
    void onPermGranted(int requestCode);
}
