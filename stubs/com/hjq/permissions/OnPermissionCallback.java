// Stand-in for the XXPermissions runtime-permission library: result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** @param all true when every requested permission is granted */
    void onGranted(List<String> granted, boolean all);

    /** @param never true when some denied permission can no longer be asked for */
    void onDenied(List<String> denied, boolean never);
}
