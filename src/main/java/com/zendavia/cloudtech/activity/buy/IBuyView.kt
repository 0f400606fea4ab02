package com.zendavia.cloudtech.activity.buy

import com.zendavia.cloudtech.fragment.buy.IThreeLevelView

/** Renewal screen callbacks: the same goods, order, pay-state and error callbacks as the buy tab's goods page. */
interface IBuyView : IThreeLevelView
