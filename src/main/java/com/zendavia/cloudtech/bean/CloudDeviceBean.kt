/*
 * Carries Android build and device property values, each one mapped by Gson from a JSON key that
 * is spelled like the system property it mirrors. Every field is a reassignable, non-null String.
 */
package com.zendavia.cloudtech.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection, so a key missing from the JSON can leave a field null
 * despite its non-null Kotlin type. Numeric or flag values such as sdk and debuggable arrive as
 * strings.
 */
data class CloudDeviceBean(
    @SerializedName("gsm.version.baseband")
    var baseband: String,
    @SerializedName("ro.build.display.id")
    var display_id: String,
    @SerializedName("ro.build.fingerprint")
    var fingerprint: String,
    @SerializedName("ro.build.id")
    var build_id: String,
    @SerializedName("ro.build.type")
    var type: String,
    @SerializedName("ro.build.version.codename")
    var codename: String,
    @SerializedName("ro.build.version.sdk")
    var sdk: String,
    @SerializedName("ro.debuggable")
    var debuggable: String,
    @SerializedName("ro.hardware")
    var hardware: String,
    @SerializedName("ro.product.board")
    var board: String,
    @SerializedName("ro.product.brand")
    var brand: String,
    @SerializedName("ro.product.cpu.abilist32")
    var abilist32: String,
    @SerializedName("ro.product.cpu.abilist64")
    var abilist64: String,
    @SerializedName("ro.product.device")
    var device: String,
    @SerializedName("ro.product.manufacturer")
    var manufacturer: String,
    @SerializedName("ro.product.model")
    var model: String,
    @SerializedName("ro.product.name")
    var name: String,
    @SerializedName("ro.serialno")
    var serialno: String,
    @SerializedName("ro.settings.android_id")
    var android_id: String,
)
