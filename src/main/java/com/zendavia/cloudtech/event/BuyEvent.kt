/*
 * Event object carrying an integer status that defaults to zero.
 */
package com.zendavia.cloudtech.event

class BuyEvent(val status: Int = 0)
