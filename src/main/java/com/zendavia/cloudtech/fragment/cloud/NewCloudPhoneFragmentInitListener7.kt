/*
 * Each read returns a new lambda that posts BuyEvent(1) on the default EventBus.
 */
package com.zendavia.cloudtech.fragment.cloud

import com.zendavia.cloudtech.event.BuyEvent
import org.greenrobot.eventbus.EventBus

private val NewCloudPhoneFragmentInitListener7: () -> Unit
    get() = {
        EventBus.getDefault().post(BuyEvent(1))
    }
