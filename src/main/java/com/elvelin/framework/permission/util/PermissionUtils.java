/*
 * Holds a single callback interface that receives a request code, permissions, grant results and
 * denied permissions.
 */
package com.elvelin.framework.permission.util;

import android.support.annotation.NonNull;

public class PermissionUtils {
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, String[] deniedPermission);
    }
}
