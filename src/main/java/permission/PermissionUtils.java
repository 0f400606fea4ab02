package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests with a callback. Permissions already granted answer at once;
 * otherwise the system dialog is shown; a ComponentActivity delivers the answer itself, any other
 * activity forwards its onRequestPermissionsResult here.
 */
public class PermissionUtils {

    public interface Callback {
        /** granted: the permissions now held; all: whether every requested one is held. */
        void onResult(List<String> granted, boolean all);
    }

    private static final SparseArray<Callback> pending = new SparseArray<>();
    private static int nextRequestCode = 0x5100;

    public static void request(Activity activity, String permission, Callback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(Arrays.asList(permission), true);
            return;
        }
        int requestCode = nextRequestCode++;
        if (activity instanceof ComponentActivity) {
            // The activity hands the system's answer to its own result registry: no forwarding needed.
            List<ActivityResultLauncher<String>> launcher = new ArrayList<>();
            launcher.add(((ComponentActivity) activity).getActivityResultRegistry().register("permission#" + requestCode,
                    new ActivityResultContracts.RequestPermission(), granted -> {
                        launcher.get(0).unregister();
                        callback.onResult(granted ? Arrays.asList(permission) : new ArrayList<>(), granted);
                    }));
            launcher.get(0).launch(permission);
            return;
        }
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Android 11 and later: all-files access. When it is missing, the system settings page for it
     * opens and the callback answers false; earlier versions ask for WRITE_EXTERNAL_STORAGE.
     */
    public static void requestStoragePermission(Activity activity, Callback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
            return;
        }
        List<String> granted = new ArrayList<>();
        if (Environment.isExternalStorageManager()) {
            granted.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            callback.onResult(granted, true);
            return;
        }
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
        callback.onResult(granted, false);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            }
        }
        callback.onResult(granted, permissions.length > 0 && granted.size() == permissions.length);
    }
}
