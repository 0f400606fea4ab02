package com.zendavia.cloudtech.activity.phone

/**
 * The cloud phone asked for the camera (sensor 212, stage 1): the permission dialog explains it
 * first; its confirm button hands the same 212/1 pair to the hardware manager.
 */
fun startCloudPhoneRoutine(activity: PhoneRunningActivity) {
    activity.showCameraPermissionDialog()
}
