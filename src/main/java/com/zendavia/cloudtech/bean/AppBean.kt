/*
 * Mutable record pairing a PackageInfo with display name, icon bytes and selection.
 */
package com.zendavia.cloudtech.bean

import android.content.pm.PackageInfo

class AppBean {
    var selected = false
    var data = PackageInfo()
    var name: String=""
    var icon = ByteArray(1024 * 9)
    var path: String=""

}
