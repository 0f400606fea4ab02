/*
 * Callbacks for dragging list items to new positions and swiping them away.
 */
package com.zendavia.cloudtech.fragment.cloud

interface IItemHelper {
    /**
     * 拖拽回调
     */
    fun itemMoved(fromPosition: Int, toPosition: Int)

    /**
     * 左右滑动事件回调
     */
    fun itemDismiss(position: Int)
}
