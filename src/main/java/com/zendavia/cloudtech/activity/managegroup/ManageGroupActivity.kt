/*
 * Shows the user's server groups in a list and lets the user create, rename or delete a group, or
 * pick one to move servers into. Row actions arrive through deleteGroup, editGroupName and
 * moveToGroup, which record the chosen group id in a field and open a dialog or enable the ensure
 * button. The dialog and button callbacks then send that stored id to the presenter. Every
 * presenter result lands in callbackStatus, which first reloads the groups. Each reload reaches
 * userServerGroup, which filters the list and disables the ensure button again.
 */
package com.zendavia.cloudtech.activity.managegroup

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.CreateGroupDialog
import com.zendavia.cloudtech.widget.dialog.RestartDialog
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

/**
 * 管理分组
 * @package: com.zendavia.cloudtech.activity.managegroup
 */
class ManageGroupActivity : BaseActivity<ManageGroupPresenter>(), IManageGroupView {
    private var mAdapter: ManageGroupAdapter? = null
    /**
     * In the shared dialog's ensure callback, this decides whether the typed title creates a new
     * group or renames the group in mEditGroupId.
     */
    private var mStatus: Int = 0                        //0: 新建 1: 编辑
    /**
     * Passed unchanged to the presenter's moveToGroup when the ensure button is clicked.
     */
    private var mServerList = ""                        //服务器列表移入分组
    /**
     * In userServerGroup, these entries are compared with group_title to decide which groups to
     * drop.
     */
    private var mGroupIdList: List<String> = mutableListOf()        //分组id列表
    private var mList: MutableList<GroupDeviceBean> = mutableListOf()           //item列表集合
    /**
     * Stays -1 until deleteGroup runs. The delete dialog is opened only from there, so its right
     * button sends the recorded id.
     */
    private var mDeleteGroupId: Int = -1                 //删除分组id
    private var mEditGroupId: Int = -1                 //编辑分组id
    /**
     * Stays -1 until a row picks a group, and the ensure button stays disabled until then.
     */
    private var mMoveGroupId: Int = -1                 //移入分组id

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.title_color)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        // Read before the first group request so the filter in userServerGroup has its list when
        // the reply arrives.
        mServerList = AppDataManager.getInstance().serverList
        mGroupIdList = AppDataManager.getInstance().groupIdList
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.settings_set_group_detail)
        val linearLayoutManager = LinearLayoutManager(this)
        mAdapter = ManageGroupAdapter(this, this, this)
        findViewById<RecyclerView>(R.id.rv_manage_group).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_manage_group).adapter = mAdapter
        // Starts disabled so no move can be sent before a target group is chosen.
        findViewById<Button>(R.id.btn_ensure).isEnabled = false
        findViewById<Button>(R.id.btn_ensure).isSelected = false
        mPresenter?.getUserServerGroup()
        initListener()
    }


    private fun initListener() {
        findViewById<ImageButton>(R.id.iv_back).onClick(onclick = {
            finish()
        })

        findViewById<ImageButton>(R.id.iv_add_group).onClick(onclick = {
            //新建分组
            mStatus = 0
            mCreateGroupDialog.showDialog(supportFragmentManager, mStatus, "")
        })
        findViewById<Button>(R.id.btn_ensure).onClick(onclick = {
            //移入分组
            mPresenter?.moveToGroup(mServerList, mMoveGroupId)
        })
        // One dialog serves both creating and renaming. mStatus is set just before each showDialog
        // call and picks which presenter call runs.
        mCreateGroupDialog.setOnEnsureClick(object : CreateGroupDialog.OnEnsureClick {
            override fun onClick(title: String) {
                if (mStatus == 0) {
                    mPresenter?.createGroup(title)
                } else {
                    mPresenter?.modifyGroup(mEditGroupId.toString(), title)
                }
            }
        })
        mDeleteGroupDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onLeftClick() {
                dismissDeleteDialog()
            }

            // The dialog is dismissed right after the request is sent. The outcome comes back
            // later through callbackStatus.
            override fun onRightClick() {
                //删除分组
                mPresenter?.deleteGroup(mDeleteGroupId.toString())
                dismissDeleteDialog()
            }


        })
    }


    /**
     * Built lazily on first use, which is initListener attaching its callback. The same instance
     * is reused for both create and rename.
     */
    private val mCreateGroupDialog: CreateGroupDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        CreateGroupDialog(this)
    }

    private val mDeleteGroupDialog: RestartDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        RestartDialog(this)
    }

    /**
     * 删除分组
     */
    private fun showDeleteDialog() {
        mDeleteGroupDialog.showDialog(
            getString(R.string.ensure_delete_group_title),
            getString(R.string.dialog_delete_group_content),
            getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }

    /**
     * dismissDeleteDialog
     */
    private fun dismissDeleteDialog() {
        // Skips dismissing once the activity is finishing or destroyed.
        if (!mActivity.isDestroyed && !mActivity.isFinishing) {
            mDeleteGroupDialog.dismiss()
        }
    }

    private fun dismissCreateGroupDialog() {
        if (!mActivity.isDestroyed && !mActivity.isFinishing) {
            mCreateGroupDialog.dismiss()
        }
    }

    override fun deleteGroup(id: Int) {
        // 删除状态
        mDeleteGroupId = id
        showDeleteDialog()
    }

    override fun editGroupName(id: Int, name: String) {
        //更新名称
        mStatus = 1
        mEditGroupId = id
        mCreateGroupDialog.showDialog(supportFragmentManager, mStatus, name)
    }

    override fun moveToGroup(id: Int) {
        //移入分组
        mMoveGroupId = id
        findViewById<Button>(R.id.btn_ensure).isEnabled = true
        findViewById<Button>(R.id.btn_ensure).isSelected = true
    }

    /**
     * Removes every group whose title matches an entry in mGroupIdList. For example, titles A, B
     * and C with mGroupIdList holding B leave A and C. The no-group tip is shown whether the list
     * arrives empty or becomes empty after filtering.
     */
    override fun userServerGroup(list: MutableList<GroupDeviceBean>) {
        if (list.size > 0) {
            //排除已有分组
            mGroupIdList.forEach {
                // An explicit iterator is used so rows can be removed while the list is being
                // walked.
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val groupDeviceBean = iterator.next()
                    if (groupDeviceBean.group_title == it) {
                        iterator.remove()
                    }
                }
            }
            mList.clear()
            mList.addAll(list)
            // The adapter receives the same filtered list object whose contents mList copied.
            mAdapter?.setData(list)
            if (list.size == 0) {
                ToastUtils.d(getString(R.string.has_no_group_please_add))
            }
        } else {
            //无分组
            ToastUtils.d(getString(R.string.has_no_group_please_add))
        }
        // Disabled after every reload, so a row must call moveToGroup again to re-enable it.
        // mMoveGroupId keeps its old value meanwhile.
        findViewById<Button>(R.id.btn_ensure).isEnabled = false
        findViewById<Button>(R.id.btn_ensure).isSelected = false

    }



    override fun callbackStatus(status: Int, msg: String) {
        //刷新数据
        mPresenter?.getUserServerGroup()
        when (status) {
            //0:失败---显示失败tips
            //1:创建分组成功---创建/修改分组弹框隐藏并显示tips
            //2:显示tips
            //3:显示tips并关闭页面
            //4:创建/修改分组弹框隐藏并显示tips
            //5:编辑分组失败弹框显示失败信息
            0 -> ToastUtils.d(msg)
            1 -> {
                dismissCreateGroupDialog()
                ToastUtils.d(getString(R.string.group_create_success_tip))
            }
            2 -> {
                ToastUtils.d(getString(R.string.unique_group_can_not_be_deleted_tip))
            }
            3 -> {
                ToastUtils.d(getString(R.string.group_default_can_not_be_deleted_tip))
                // Status 3 is the only branch that closes the page.
                finish()
            }
            4 -> {
                // Hides the create/rename dialog, then shows the delete-success tip.
                dismissCreateGroupDialog()
                ToastUtils.d(getString(R.string.group_delete_success_tip))
            }
            5 -> {
                // The error text is shown only while the dialog is visible. Otherwise status 5
                // only causes the reload above.
                if (mCreateGroupDialog.isVisible)
                    mCreateGroupDialog.setErrorMsg(msg)
            }
        }
    }

    companion object {
        /**
         * Starts the page with no extras, because initView reads everything it needs from
         * AppDataManager.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, ManageGroupActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_group_device_manage
    }


}
