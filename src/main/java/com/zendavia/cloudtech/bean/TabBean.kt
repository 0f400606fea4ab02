package com.zendavia.cloudtech.bean

import androidx.fragment.app.Fragment

/**
 * 导航item
 */
data class TabBean(var id: Int, var fragment: Fragment)
