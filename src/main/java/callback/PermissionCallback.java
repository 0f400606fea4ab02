package callback;

/**
 * Result of a permission request or of the permission-settings dialog: true when granted.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
