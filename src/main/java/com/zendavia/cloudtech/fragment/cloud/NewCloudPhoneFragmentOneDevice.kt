/*
 * Builds a deferred device-open action: when run, it first stores the given state in the
 * AppDataManager singleton, then launches NewDeviceActivity with the fragment's context and
 * mGroupId.
 */
package com.zendavia.cloudtech.fragment.cloud

import com.zendavia.cloudtech.activity.device.NewDeviceActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.AppDataManager

private fun NewCloudPhoneFragment.NewCloudPhoneFragmentOneDevice(
    data: DeviceStateInfo
): () -> Unit = {
    AppDataManager.getInstance().setDeviceStateInfo(data)
    NewDeviceActivity.launch(
        mContext,
        mGroupId
    )
}
