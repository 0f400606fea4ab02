package v2

/**
 * Store switch for Huawei/Vivo phones. Off: the LD app store is hidden on the cloud phones of
 * those brands; on: it is unhidden on every device.
 */
object HuaweiConfig {
    const val HUAWEI_SHOW_SHOP = false
}
