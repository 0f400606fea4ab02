package com.zendavia.cloudtech.fragment.cloud

import com.zendavia.cloudtech.event.BuyEvent
import j9.c_2

/**
 * Same action as InitListener6; each read yields a fresh lambda.
 */
private val NewCloudPhoneFragmentInitListener7: () -> Unit
    get() = {
        c_2.c().i(BuyEvent(1))
    }
