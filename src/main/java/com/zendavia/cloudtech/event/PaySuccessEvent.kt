/*
 * Event with no fields, so its type alone is the signal.
 */
package com.zendavia.cloudtech.event

class PaySuccessEvent
