/*
 * Builds a new two-entry list of icon and label beans on every read, because the getter creates it
 * each time rather than caching it.
 */
package com.zendavia.cloudtech.fragment.cloud

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.NoDeviceItemBean

private val NewCloudPhoneFragmentImageList: ArrayList<NoDeviceItemBean>
        get() {
            val iconList_test = arrayListOf(
                NoDeviceItemBean(R.mipmap.ic_experience_phone, "首页"),
                NoDeviceItemBean(R.mipmap.ic_buy_phone, "购买")
            )
            return iconList_test
        }
