package com.zendavia.cloudtech.activity.managegroup

import com.core.network.callback.IView
import com.zendavia.cloudtech.bean.GroupDeviceBean

/**
 * @package: com.zendavia.cloudtech.activity.managegroup
 */
interface IManageGroupView : IView {

    /**
     * 删除分组
     * @param id  分组id
     */
    fun deleteGroup(id: Int)

    /**
     * 编辑分组名称
     * @param id  分组id
     */
    fun editGroupName(id: Int, name: String)

    /**
     * 移入其他分组
     * @param id  分组id
     */
    fun moveToGroup(id: Int)

    /**
     * 分组详情
     * @param list   分组列表信息
     */
    fun userServerGroup(list: MutableList<GroupDeviceBean>)

    /**
     * 公用回调，参数说明
     * status     0:失败---显示失败tips
     *            1:创建分组成功---创建/修改分组弹框隐藏并显示tips
     *            2:显示tips
     *            3:显示tips并关闭页面
     *            4:创建/修改分组弹框隐藏并显示tips
     *            5:编辑分组失败--编辑分组弹框显示失败信息
     *
     */
    fun callbackStatus(status: Int, msg: String)

}
