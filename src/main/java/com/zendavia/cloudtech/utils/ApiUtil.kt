package com.zendavia.cloudtech.utils

import com.zendavia.cloudtech.net.DlyApi
import com.zendavia.cloudtech.net.NetWorkManager

object ApiUtil {

    /** The app backend's Retrofit service, as NetWorkManager builds it. */
    @JvmStatic
    fun getDlyApi(): DlyApi = NetWorkManager.instance().getMyService()
}
