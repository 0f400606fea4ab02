package com.zendavia.cloudtech.activity.upgradepackage

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.ProductBean

/**
 * <p>
 *  升级套餐界面接口
 *
 */
interface IUpgradePackageView : IView {

    /**
     * 获取金额回调
     */
    fun callBackAmount(amount:String)

    /**
     * 获取套餐
     */
    fun callBackPckData(data:List<ProductBean>)

    /**
     * 获取产品列表
     */
    fun callBackProductList(data:List<ProductBean>)

    /**
     * 创建订单回调
     */
    fun createOrderCallback(data: PayOderBean)

    /**
     * 订单状态回调
     */
    fun payStatusCallback(code: Int)

    /**
     * 请求异常回调
     */
    fun onErrorCallback(code: Int)
}
