/*
 * Stand-in for com.gun0912.tedpermission.TedPermission, the entry class that no registry serves.
 * It holds only the members PermissionUtil calls and hands on to the served core,
 * io.github.ParkSangGwon:tedpermission (PermissionBuilder, TedPermissionUtil, TedPermissionActivity).
 */
package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class TedPermission {

    public static Builder with(Context context) {
        setContext(context);
        return new Builder();
    }

    public static boolean isGranted(Context context, String... permissions) {
        setContext(context);
        return TedPermissionUtil.isGranted(permissions);
    }

    // the core reads the context that its ContentProvider would have set
    private static void setContext(Context context) {
        TedPermissionProvider.context = context.getApplicationContext();
    }

    public static class Builder extends PermissionBuilder<Builder> {

        public void check() {
            checkPermissions();
        }
    }
}
