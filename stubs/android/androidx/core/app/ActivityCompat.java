// Stand-in for the one AndroidX type the served easypermissions 3.0.0 needs from androidx.core (not served; the app
// is on the support library): EasyPermissions.PermissionCallbacks extends this callback, so classes implementing it
// compile and load. The support-library Activity/Fragment already have the matching onRequestPermissionsResult.
package androidx.core.app;

import android.support.annotation.NonNull;

public class ActivityCompat {

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }
}
