// Stand-in for com.hjq.permissions.Permission of XXPermissions (JitPack only): the one permission
// group that the folder picker (io.github.molihuan:pathselector) asks for.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final class Group {
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
