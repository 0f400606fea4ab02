/*
 * Holds a single read-only trade number, initialised empty.
 */
package com.zendavia.cloudtech.bean

class TradeBean {
    val trade_no = ""
}
