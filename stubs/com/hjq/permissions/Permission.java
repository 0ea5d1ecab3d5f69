// Stand-in for the XXPermissions runtime-permission library: permission name constants.
package com.hjq.permissions;

public final class Permission {
    private Permission() {}

    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
}
