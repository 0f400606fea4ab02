/*
 * A narrower callback set for a selection view: the same check, upload and status results, plus an
 * item pick carrying a type and a PakPicBean.
 */
package com.zendavia.cloudtech.activity.download

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.PakPicBean
import com.zendavia.cloudtech.bean.StatusBean

interface ISelectView: IView {
    fun callBackCheckFileData(checkFileBean: CheckFileBean?)
    fun callBackUpload(statusBean: StatusBean?)
    fun callBackStatus(status: Int, msg: String)
    fun onSelectItem(type: Int, pakPicBean: PakPicBean)
}
