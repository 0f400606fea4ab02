/*
 * Shows the user's device groups as a selectable list and lets the user pick devices across
 * groups, then move them through ManageGroupActivity, or create, rename and delete groups. Each
 * resume asks the presenter for groups, and userServerGroup refills the list and resets all
 * selection state. The adapter's callbacks, selectDevice and selectGroupDevice, keep four things
 * in step: mSelectList, each group's selected count in the companion map, the ordered group name
 * list, and the copy of that list in AppDataManager. Presenter results come back through
 * callbackStatus, which reloads the groups before acting on the code.
 */
package com.zendavia.cloudtech.activity.group

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.managegroup.ManageGroupActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.widget.dialog.CreateGroupDialog
import com.zendavia.cloudtech.widget.dialog.RestartDialog

import com.gyf.immersionbar.ImmersionBar

import kotlin.LazyThreadSafetyMode

import kotlinx.android.synthetic.main.activity_group_layout.*

import toast.ToastUtils

class GroupActivity : BaseActivity<GroupPresenter>(), IGroupView {
    private var mGroupAdapter: GroupAdapter? = null
    /**
     * This same list instance is handed to the adapter, so changes to a group's num or
     * isGroupSelect reach the adapter once the matching row is notified.
     */
    private var mList = mutableListOf<GroupDeviceBean>()
    /**
     * Holds the selected devices from all groups, in the order they were picked, without
     * duplicates.
     */
    private val mSelectList = mutableListOf<DeviceStateInfo>()
    /**
     * Sum of device counts over all groups, used as the denominator in the title.
     */
    private var mTotalNum = 0
    /**
     * Titles of groups that have at least one selected device, with the most recently added title
     * last.
     */
    private var mGroupNameList = mutableListOf<String>()
    /**
     * The ensure callback reads this to choose between createGroup and modifyGroup.
     */
    private var mStatus = 0 // 0:添加 1：修改
    /**
     * Both ids stay -1 until an adapter callback sets them just before a dialog opens.
     */
    private var mDeleteGroupId = -1
    private var mEditGroupId = -1

    /**
     * Created once and reused, so the listener set in initListener stays attached for every later
     * show.
     */
    private val mCreateGroupDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        CreateGroupDialog(this)
    }

    private val mDeleteGroupDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        RestartDialog(this)
    }


    override fun getLayoutId() = R.layout.activity_group_layout

    override fun immersionBarEnabled() = true

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.gray_F0F0F0)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        // Shows "0 of 0" until the first group load arrives.
        tv_title.text = getString(R.string.select_num, "0", "0")
        val mLayoutManager = LinearLayoutManager(mContext)
        mGroupAdapter = GroupAdapter(mContext, this, this)
        rv_batch.layoutManager = mLayoutManager
        rv_batch.adapter = mGroupAdapter
        initListener()
    }

    private fun initListener() {
        iv_back.onClick {
            finish()
        }

        iv_add_group.onClick {
            mStatus = 0
            mCreateGroupDialog.showDialog(supportFragmentManager, mStatus, "")
        }
        btn_move.onClick {
            // With selected serial numbers A and B, the buffer becomes "A,B," and the substring
            // drops the last comma to give "A,B". setBtnStatus disables the button while nothing
            // is selected.
            val buffer = StringBuffer()
            var result = ""
            if (mSelectList.size == 1) {
                result = mSelectList[0].server_sn.toString()
            } else {
                for (item in mSelectList) {
                    buffer.append(item.server_sn + ",")
                }
                result = buffer.substring(0, buffer.length - 1)
            }
            AppDataManager.getInstance().setSelectServerSn(result)
            ManageGroupActivity.launch(this@GroupActivity)
        }
        // The dialog is not dismissed here; callbackStatus closes it on code 1 or 4, and on code 5
        // it stays open to show the error.
        mCreateGroupDialog.setOnEnsureClick(object :CreateGroupDialog.OnEnsureClick{
            override fun onClick(title: String) {
                if (mStatus == 0) {
                    mPresenter?.createGroup(title)
                } else {
                    mPresenter?.modifyGroup(mEditGroupId.toString(), title)
                }
            }
        })

        mDeleteGroupDialog.setOnRightClickListener(object :RestartDialog.OnRightClickListener{
            override fun onLeftClick() {
                dismissDeleteDialog()
            }

            // Sends the stored id and closes the dialog at once; the result arrives later in
            // callbackStatus.
            override fun onRightClick() {
                mPresenter?.deleteGroup(mDeleteGroupId.toString())
                dismissDeleteDialog()
            }
        })
    }

    /**
     * Reloads the groups and drops any earlier selection each time the screen returns, for example
     * after ManageGroupActivity.
     */
    override fun onResume() {
        super.onResume()
        mPresenter?.getUserServerGroup()
        clearSelectData()
    }

    /**
     * Example: groups holding 3 and 2 devices give mTotalNum 5. clearSelectData then puts 0 for
     * every title, and the later casts of getValueForKey need those entries.
     */
    override fun userServerGroup(list: List<GroupDeviceBean>) {
        mList.clear()
        mList.addAll(list)
        mGroupAdapter?.setData(mList)
        mTotalNum = 0
        mList.forEach {
            mTotalNum += it.list.size
        }
        clearSelectData()
    }

    /**
     * The title's count must already be in the map, because the cast throws on a missing entry.
     * The group counts as fully selected when its count equals its size, for example 3 of 3. index
     * follows the order of mList.
     */
    override fun selectDevice(data: DeviceStateInfo, title: String) {
        val iterator = mList.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.group_title == title) {
                item.num = getValueForKey(title) as Int
                item.isGroupSelect = item.list.size == item.num
                mGroupAdapter?.notifyItemChanged(index)
            }
            index++
        }

        // remove matches by equality, so it drops the entry equal to data.
        if (data.selected) {
            mSelectList.add(data)
        } else {
            mSelectList.remove(data)
        }

        groupList(data.selected, title)
        setBtnStatus()
        "选择的数量：${mSelectList.size}"
    }

    /**
     * isSelectAll is the group's state before the tap: false selects the whole group and true
     * clears it.
     */
    override fun selectGroupDevice(
        list: List<DeviceStateInfo>,
        isSelectAll: Boolean,
        title: String,
        index: Int
    ) {
        if (!isSelectAll) {
            mList.forEach {
                if (it.group_title == title) {
                    it.isGroupSelect = true
                    it.num = it.list.size
                    list.forEach {
                        it.selected = true
                    }
                }
            }
            mGroupAdapter?.notifyItemChanged(index)

            //如果选择的一个都没有,当前分组全部添加进去
            if (mSelectList.size == 0) {
                mSelectList.addAll(list)
                putValueForKey(title, list.size)
                groupList(true, title)
                setBtnStatus()
                return
            }

            // Keeps the earlier selections in their order and appends only the group devices not
            // already present, so none are duplicated.
            val insertData = mutableListOf<DeviceStateInfo>()
            insertData.addAll(mSelectList)
            list.forEach {
                if (!mSelectList.contains(it)) {
                    insertData.add(it)
                }
            }
            mSelectList.clear()
            mSelectList.addAll(insertData)
            putValueForKey(title, list.size)
        } else {
            //反选
            mList.forEach {
                if (it.group_title == title) {
                    it.isGroupSelect = false
                    it.num = 0
                    list.forEach {
                        it.selected = false
                    }
                }
            }
            mGroupAdapter?.notifyItemChanged(index)

            // Removes only this group's devices; selections in other groups stay.
            mSelectList.removeAll(list)
            putValueForKey(title, 0)
        }

        // Selecting adds the title to the name list; clearing removes it only if its count is now
        // 0.
        groupList(!isSelectAll, title)
        setBtnStatus()
        "选择的数量：${mSelectList.size}"
    }

    /**
     * Reloads the groups first for every code. Code 1 means create, 4 rename and 2 delete; 5 is an
     * error shown inside the create dialog, and only while it is visible; 0 shows msg; any other
     * code only reloads.
     */
    override fun callbackStatus(code: Int, msg: String) {
        mPresenter?.getUserServerGroup()
        when(code) {
            0 -> ToastUtils.show(msg)
            1 -> {
                dismissCreateGroupDialog()
                ToastUtils.show(getString(R.string.create_group_success))
            }

            4 -> {
                dismissCreateGroupDialog()
                ToastUtils.show(getString(R.string.modify_group_success))
            }

            2 -> ToastUtils.show(getString(R.string.delete_group_success))
            5 -> {
                if (mCreateGroupDialog.isVisible) {
                    mCreateGroupDialog.setErrorMsg(msg)
                }
            }
        }
    }

    override fun deleteGroup(group_id: Int) {
        mDeleteGroupId = group_id
        showDeleteDialog()
    }

    override fun editGroupName(group_id: Int, name: String) {
        mStatus = 1
        mEditGroupId = group_id
        mCreateGroupDialog.showDialog(supportFragmentManager, mStatus, name)
    }

    /**
     * When adding, the title moves to the end: [A, B] plus A gives [B, A]. When removing, the
     * title goes only if its count is 0.
     */
    private fun groupList(add: Boolean, groupName: String) {
        //去掉选中的
        if (add) {
            if (mGroupNameList.size == 0) {
                mGroupNameList.add(groupName)
                AppDataManager.getInstance().setGroupNameList(mGroupNameList)
                return
            }

            val updateList = mutableListOf<String>()
            mGroupNameList.iterator().forEach {
                if (it != groupName) {
                    updateList.add(it)
                }
            }
            updateList.add(groupName)
            mGroupNameList.clear()
            mGroupNameList.addAll(updateList)
        } else {
            val num = getValueForKey(groupName) as Int
            if (num == 0) {
                if (mGroupNameList.contains(groupName)) {
                    mGroupNameList.remove(groupName)
                }
            }
        }
        AppDataManager.getInstance().setGroupNameList(mGroupNameList)
    }

    /**
     * Resets this screen's selection and the values shared through AppDataManager, and sets every
     * group's count to 0.
     */
    private fun clearSelectData() {
        AppDataManager.getInstance().setGroupNameList(mutableListOf())
        AppDataManager.getInstance().setSelectServerSn("")
        mList.forEach {
            putValueForKey(it.group_title, 0)
        }
        mGroupNameList.clear()
        mSelectList.clear()
        setBtnStatus()
    }

    /**
     * Keeps the move button's state and the "selected of total" title in step with mSelectList.
     */
    private fun setBtnStatus() {
        btn_move.isEnabled = mSelectList.size > 0
        btn_move.isSelected = mSelectList.size > 0
        tv_title.text = getString(R.string.select_num, mSelectList.size.toString(), mTotalNum.toString())
    }

    private fun showDeleteDialog() {
        mDeleteGroupDialog.showDialog(getString(R.string.ensure_delete_group_title),getString(R.string.dialog_delete_group_content),
            getString(R.string.cancel), getString(R.string.ensure))
    }

    private fun dismissCreateGroupDialog() {
        // Dismisses only while the activity is alive, because a reply can arrive after the screen
        // has started finishing.
        if (!mActivity.isDestroyed && !mActivity.isFinishing) {
            mCreateGroupDialog.dismiss()
        }
    }

    private fun dismissDeleteDialog() {
        if (!mActivity.isDestroyed && !mActivity.isFinishing) {
            mDeleteGroupDialog.dismiss()
        }
    }

    /**
     * The map lives in the companion object and outlasts this instance, so it is emptied here.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearMap()
    }

    companion object {
        /**
         * Maps a group title to its selected-device count. Every instance shares it, and groups
         * with the same title share one entry.
         */
        private var keyValueMap: HashMap<String, Int> = hashMapOf()

        fun launch(context: Context) {
            context.startActivity(Intent(context, GroupActivity::class.java))
        }

        fun getValueForKey(key: String): Int? {
            return keyValueMap[key]
        }

        fun putValueForKey(key: String, value: Int) {
            keyValueMap[key] = value
        }

        fun clearMap() {
            keyValueMap.clear()
        }
    }
}
