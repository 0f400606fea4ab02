/*
 * Holds one compile-time string constant, reachable without an instance.
 */
package com.zendavia.cloudtech.net

object JoyArkConfig {
    const val DEMO_GUIDE = "demo_guide"
}
