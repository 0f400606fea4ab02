/*
 * The contract the adapter, presenter and fragment use to start a delete and get its result.
 */
package com.zendavia.cloudtech.fragment.space

import com.core.network.callback.IView

// com.zendavia.cloudtech.fragment.space.ICloudSpaceView
interface ICloudSpaceView : IView {

    fun callBackDelete(code: Int, msg: String, position: Int)

    fun deleteData(id: String, position: Int)
}
