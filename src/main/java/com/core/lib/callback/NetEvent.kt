package com.core.lib.callback

/**
 * Observer registered with NetCallbackManager; told the new network type on each change.
 */
interface NetEvent {
    fun onNetChange(netWorkState: Int)
}
