/*
 * Serializable product record with display text, image and link URLs, an integer type code and a
 * numeric base price.
 */
package com.zendavia.cloudtech.bean

import java.io.Serializable

data class ProductBean(
    var corner_url: String,
    var id: Int,
    var image_url: String,
    var product_desc: String,
    var product_name_txt: String,
    var product_name_type: Int,
    var product_name_url: String,
    var title: String,
    var base_price: Number
) : Serializable
