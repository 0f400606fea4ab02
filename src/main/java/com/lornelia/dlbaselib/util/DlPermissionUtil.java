/*
 * Decides how to ask the user for one runtime permission and starts that request from an Activity.
 * requestPermissionWithDialog first checks whether the permission is granted. If it is not, it
 * shows an explanation dialog when the system wants a rationale or the permission was never
 * requested, and otherwise a dialog that leads to the app's system settings page.
 * requestPermissionsDirectly records the request in shared preferences and hands off to the
 * system, so the outcome reaches the Activity's own result callbacks, not the PermissionCallback.
 * setApplication must run before PermissionType is first used, because each enum constant reads
 * its hint from the application's resources when the enum class is initialized.
 */
package com.lornelia.dlbaselib.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zendavia.cloudtech.R;
import com.lornelia.dlbaselib.weight.DlPermissionDialog;
import com.lornelia.dlbaselib.weight.DlPermissionSettingDialog;

import callback.PermissionCallback;

/**
 * <p>描述：权限申请</p>
 * 目前只兼容Activity<br/>
 */
public class DlPermissionUtil {
    /**
     * Application used to resolve the PermissionType hint strings; it must be set before the enum
     * class is loaded.
     */
    public static Application application;
    /**
     * Request code used by requestPermissionsDirectly when the caller passes 0. It is public and
     * mutable, so changing it affects every later request that uses the default.
     */
    public static int requestCode = 1001;

    /**
     * 权限类型集合
     */
    public enum PermissionType {
        /**
         * 手机存储权限类型
         */
        PERMISSION_STORAGE_TYPE(Manifest.permission.WRITE_EXTERNAL_STORAGE, DlPermissionUtil.getApplication().getApplicationContext().getResources().getString(R.string.permission_storage_setting)),//手机存储权限
        /**
         * 相机权限类型
         */
        PERMISSION_CAMERA_TYPE(Manifest.permission.CAMERA, DlPermissionUtil.getApplication().getApplicationContext().getResources().getString(R.string.permission_camera_setting)),//相机权限
        /**
         * 手机通话权限类型
         */
        PERMISSION_READ_PHONE_TYPE(Manifest.permission.READ_PHONE_STATE, DlPermissionUtil.getApplication().getApplicationContext().getResources().getString(R.string.permission_phone_setting)),//手机通话权限
        /**
         * 录音权限类型
         */
        PERMISSION_RADIO_TYPE(Manifest.permission.RECORD_AUDIO, DlPermissionUtil.getApplication().getApplicationContext().getResources().getString(R.string.permission_radio_setting)),//录音权限
        /**
         * 系统窗口权限类型
         */
        PERMISSION_WINDOW_TYPE(Manifest.permission.SYSTEM_ALERT_WINDOW, DlPermissionUtil.getApplication().getApplicationContext().getResources().getString(R.string.permission_window_setting));//悬浮窗口权限

        /**
         * Manifest permission string passed to checkSelfPermission and requestPermissions, and
         * matched by the switch statements in this library.
         */
        private String key;

        /**
         * Text shown by DlPermissionSettingDialog. It is resolved once when the enum is
         * initialized, so it keeps the language that was active at that moment.
         */
        private String hint;

        PermissionType(String key, String hint) {
            this.key = key;
            this.hint = hint;
        }

        public String getHint() {
            return hint;
        }

        public String getKey() {
            return key;
        }
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Any result other than PERMISSION_GRANTED, including a denial, counts as not granted.
     */
    public static boolean isPermissionGranted(Context context, PermissionType permissionType) {
        int ret = ContextCompat.checkSelfPermission(context, permissionType.getKey());
        return ret == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The system returns true only after the user has denied the permission at least once without
     * asking not to be asked again. requestPermissionWithDialog combines this with isFirstRequest
     * to choose which dialog to show.
     */
    public static boolean shouldShowRationale(Activity context, PermissionType permissionType) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permissionType.getKey());
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * Reports whether this permission was never requested, using one int flag per permission in
     * the private "permission" preferences, where 0 or absent means never. With isShouldSet true
     * the flag is written as 1 after the read, so that call still returns the old answer. Example:
     * a first camera check with isShouldSet false returns true; after requestPermissionsDirectly
     * calls it with true, later checks return false.
     */
    @SuppressLint("CommitPrefEdits")
    public static boolean isFirstRequest(Activity activity, PermissionType permissionType, boolean isShouldSet) {
        boolean isFirstRequest = false;

        SharedPreferences preferences = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
        switch (permissionType.getKey()) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if (preferences.getInt("storage_permission", 0) == 0) {
                    isFirstRequest = true;
                }
                if (isShouldSet) {
                    preferences.edit().putInt("storage_permission", 1).apply();
                }
                break;
            case Manifest.permission.CAMERA:
                if (preferences.getInt("camera_permission", 0) == 0) {
                    isFirstRequest = true;
                }
                if (isShouldSet) {
                    preferences.edit().putInt("camera_permission", 1).apply();
                }
                break;
            case Manifest.permission.READ_PHONE_STATE:
                if (preferences.getInt("phone_permission", 0) == 0) {
                    isFirstRequest = true;
                }
                if (isShouldSet) {
                    preferences.edit().putInt("phone_permission", 1).apply();
                }
                break;
            case Manifest.permission.RECORD_AUDIO:
                if (preferences.getInt("audio_permission", 0) == 0) {
                    isFirstRequest = true;
                }
                if (isShouldSet) {
                    preferences.edit().putInt("audio_permission", 1).apply();
                }
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                if (preferences.getInt("alert_permission", 0) == 0) {
                    isFirstRequest = true;
                }
                if (isShouldSet) {
                    preferences.edit().putInt("alert_permission", 1).apply();
                }
                break;
            // A key outside the five handled permissions counts as a first request and writes
            // nothing.
            default:
                return true;
        }
        return isFirstRequest;
    }

    /**
     * 打开App应用程序详情
     *
     * @param activity 上下文
     */
    public static void openAppSettings(Activity activity) {
        // Opens this app's system details page, where the user can change the permission by hand.
        // The result comes back to the Activity's onActivityResult with request code 9696, and no
        // PermissionCallback is notified.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 9696);
    }

    /**
     * 请求权限，使用默认请求码
     *
     * @param activity       将要请求权限的Activity
     * @param permissionCall 回调对象，会回调对应的方法
     * @param permissionType 请求的权限类型
     */
    public static void requestPermission(Activity activity, PermissionCallback permissionCall, PermissionType permissionType) {
        // Passing 0 makes requestPermissionsDirectly fall back to the requestCode field, which is
        // 1001 unless changed.
        requestPermissionWithDialog(activity, permissionCall, permissionType, 0);
    }

    /**
     * 请求权限并需要弹窗提示
     *
     * @param activity       将要请求权限的Activity
     * @param permissionCall 回调对象，会回调对应的方法
     * @param permissionType 请求的权限类型
     * @param requestCode    请求码，为0时使用默认请求码
     */
    public static void requestPermissionWithDialog(final Activity activity, final PermissionCallback permissionCall, final PermissionType permissionType, final int requestCode) {
        // Three outcomes are possible. An already granted permission reports true at once. If a
        // rationale is wanted or the permission was never requested, the explanation dialog is
        // shown. Otherwise the permission was requested before and the system gives no rationale,
        // so only the settings page can change it.
        if (isPermissionGranted(activity, permissionType)) {
            permissionCall.onResult(true);
        } else if (shouldShowRationale(activity, permissionType) || isFirstRequest(activity, permissionType, false)) {//需要说明或首次申请时，先弹出权限说明对话框
            DlPermissionDialog dialog = new DlPermissionDialog(activity);
            // show() must come before setPermissions, because the dialog's container view is
            // looked up in onCreate, which show() triggers.
            dialog.show();
            dialog.setPermissions(permissionType);
            dialog.setAgreePermissionListener(new DlPermissionDialog.AgreePermissionListener() {
                @Override
                public void onAgreeResult(boolean isAgreePermission) {
                    if (isAgreePermission) {
                        // The system's answer goes to the activity's onRequestPermissionsResult
                        // (onActivityResult for the overlay permission), and permissionCall is
                        // not called here.
                        requestPermissionsDirectly(activity, permissionType, requestCode);
                    } else {
                        permissionCall.onResult(false);
                    }
                }
            });
        } else {
            // Choosing to open settings leaves permissionCall uncalled; only declining reports
            // false.
            DlPermissionSettingDialog.showGlobalPermissionSettingDialog(activity, permissionType, new PermissionCallback() {
                @Override
                public void onResult(boolean allow) {
                    if (allow) {
                        openAppSettings(activity);
                    } else {
                        permissionCall.onResult(false);
                    }
                }
            });
        }
    }

    /**
     * Marks the permission as requested before asking, so later calls to
     * requestPermissionWithDialog skip the explanation dialog unless the system asks for a
     * rationale.
     */
    public static void requestPermissionsDirectly(Activity activity, PermissionType permissionType, int requestCode) {
        String[] permissions = {permissionType.getKey()};
        isFirstRequest(activity, permissionType, true);
        // Example: a requestCode of 0 gives the default field value, 1001, while 42 is used as is.
        int code = requestCode == 0 ? DlPermissionUtil.requestCode : requestCode;
        // From API 23 the overlay permission is granted on the system overlay settings screen for
        // this package, not through requestPermissions. Below API 23 it goes through
        // requestPermissions like the other permissions.
        if (permissionType == PermissionType.PERMISSION_WINDOW_TYPE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, code);
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, code);
    }
}
