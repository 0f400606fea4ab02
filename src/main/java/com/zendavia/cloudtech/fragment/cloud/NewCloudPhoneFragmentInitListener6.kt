package com.zendavia.cloudtech.fragment.cloud

import com.zendavia.cloudtech.event.BuyEvent
import j9.c_2

/**
 * Each read yields a fresh lambda passing BuyEvent(1) to i.
 */
private val NewCloudPhoneFragmentInitListener6: () -> Unit
    get() = {
        c_2.c().i(BuyEvent(1))
    }
