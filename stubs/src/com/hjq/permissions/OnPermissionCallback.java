// Stand-in for com.hjq.permissions.OnPermissionCallback of XXPermissions (JitPack only), which the
// folder picker (io.github.molihuan:pathselector) calls: the answer to XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** granted: the permissions now held; all: whether every requested one is held. */
    void onGranted(List<String> permissions, boolean all);

    /** denied: the permissions refused; never: the system won't ask for one of them again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
