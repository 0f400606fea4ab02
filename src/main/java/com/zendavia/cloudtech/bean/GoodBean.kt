package com.zendavia.cloudtech.bean

import java.math.BigDecimal

class GoodBean {

    /**
     * Money fields use BigDecimal to keep exact decimal values, and default to zero rather than
     * null.
     */
    var discount_rate: BigDecimal = BigDecimal.ZERO

    var corner_url = ""
    var goods_desc = ""
    val goods_id = 0
    var goods_limit = 0//类型 0：不限制，1：限制新用户
    var goods_name: String = ""
    var goods_pay = 0//类型 0：先付后用，1：先用后付，2：混合付费（周期）
    var goods_time = 0//单位时间
    var goods_type = 0// 0：不限制，1：限制包月，2：限制包年
    var goods_unit = 0//单位 0：分钟，1：小时，2：天，3：周，4：月，5：年
    var icon_url: String = ""  //图标
    val id = 0
    var limit_num = 0//限制天数
    var limit_type = 0//是否有限制付款方式 	0: 否，1：仅限先付，2：仅限先用
    var min_num = 0//最小数量，单位天
    var original_price: BigDecimal = BigDecimal.ZERO //原价
    var price: BigDecimal = BigDecimal.ZERO //单价
    var price_desc = ""  //单价描述
    var sub_type = 0//类型 0：不限制，1：限制包月，2：限制包年
    var sub_unit = 0//单位 0：分钟，1：小时，2：天，3：周，4：月，5：年
    var unit = ""   //单位
    var sub_price: BigDecimal = BigDecimal.ZERO//包月价格
    var sub_first_price: BigDecimal = BigDecimal.ZERO //首月价格
    /**
     * These two are strings, unlike the Int unit codes above.
     */
    var sub_first_time = ""  //订阅首次周期(时长)
    var sub_first_time_unit = ""//订阅首次周期单位(0分钟/1小时/2天)
    /**
     * Selection state, false until set.
     */
    var isSelected = false
}
