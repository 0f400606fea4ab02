package com.zendavia.cloudtech.fragment.cloud

import com.zendavia.cloudtech.bean.NoDeviceItemBean

/**
 * Builds a fresh two-item list on every read; mutation isn't shared.
 */
private val NewCloudPhoneFragmentImageList: ArrayList<NoDeviceItemBean>
        get() {
            val iconList_test = arrayListOf(
                NoDeviceItemBean(2131689558, "首页"),
                NoDeviceItemBean(2131689536, "购买")
            )
            return iconList_test
        }
