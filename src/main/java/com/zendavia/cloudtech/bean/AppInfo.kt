/*
 * Describes one app entry as nullable strings, so even status, version and update_time are text
 * and start null.
 */
package com.zendavia.cloudtech.bean

class AppInfo {
    var click_type: String? = null
    var desc: String? = null
    var id: String? = null
    var mark: String? = null
    var package_name: String? = null
    var pngpath: String? = null
    var status: String? = null
    var title: String? = null
    var update_time: String? = null
    var url: String? = null
    var version: String? = null
}
