package callback;

/** Answer of DlPermissionUtil's permission request: whether the permission is now granted. */
public interface PermissionCallback {
    void onResult(boolean granted);
}
