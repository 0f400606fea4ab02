// Stand-in for com.hjq.permissions.XXPermissions (JitPack only), with the members that the folder
// picker (io.github.molihuan:pathselector) calls. Permissions are checked with Android's own calls;
// a request goes through the activity's result registry: the system's permission dialog for runtime
// permissions, the all-files access settings page for MANAGE_EXTERNAL_STORAGE (checked again when
// the page returns). The callback is answered from the result.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    private static int nextKey = 0;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** The original skips its manifest checks here; this one makes none. */
    public XXPermissions unchecked() {
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            // Before Android 11, MANAGE_EXTERNAL_STORAGE is passed to checkSelfPermission like any
            // other permission. That reports it denied, because it is no runtime permission there.
            // XXPermissions itself checks the read and write storage permissions in its place on
            // those versions.
            boolean granted = Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Environment.isExternalStorageManager()
                    : ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /** Opens the settings page where the user grants these permissions. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        context.startActivity(settings(context, permissions));
    }

    private static Intent settings(Context context, List<String> permissions) {
        Uri app = Uri.parse("package:" + context.getPackageName());
        Intent intent = permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, app)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app);
        return context instanceof Activity ? intent : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(context, permissions.toArray(new String[0]))) {
            callback.onGranted(permissions, true);
            return;
        }
        Context c = context;
        while (!(c instanceof ComponentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof ComponentActivity)) {
            callback.onDenied(permissions, false); // no activity to ask through
            return;
        }
        ComponentActivity activity = (ComponentActivity) c;
        String key = "xxpermissions#" + nextKey++;
        List<ActivityResultLauncher<?>> launcher = new ArrayList<>();
        // On Android 11 or later, when all-files access is in the list, this stub opens only the
        // settings page. The other permissions in the list are not asked for and come back in
        // onDenied unless they were already held. XXPermissions requests both kinds in one call.
        if (permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityResultLauncher<Intent> page = activity.getActivityResultRegistry().register(key,
                    new ActivityResultContracts.StartActivityForResult(), result -> {
                        launcher.get(0).unregister();
                        answer(activity, callback);
                    });
            launcher.add(page);
            page.launch(settings(activity, permissions));
            return;
        }
        ActivityResultLauncher<String[]> dialog = activity.getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher.get(0).unregister();
                    answer(activity, callback);
                });
        launcher.add(dialog);
        dialog.launch(permissions.toArray(new String[0]));
    }

    private void answer(Activity activity, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            if (isGranted(activity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
                never |= !Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(p) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }
}
