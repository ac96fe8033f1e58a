/*
 * Stand-in for com.gun0912.tedpermission.TedPermission, the entry class that no registry serves.
 * It holds only the members PermissionUtil calls and hands on to the served core,
 * io.github.ParkSangGwon:tedpermission (PermissionBuilder, TedPermissionActivity).
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission {

    public static Builder with(Context context) {
        // the core's PermissionBuilder reads the context that its ContentProvider would have set
        TedPermissionProvider.context = context.getApplicationContext();
        return new Builder();
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class Builder extends PermissionBuilder<Builder> {

        public void check() {
            checkPermissions();
        }
    }
}
