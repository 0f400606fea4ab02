/*
 * Runs a two-step device picker: the presenter's group list is shown, the user picks exactly one
 * main device, then picks one or more devices to control, and the choice is saved and opened in a
 * web page. Adapter callbacks reach selectDevice and selectGroupDevice, and mStatus decides
 * whether they change the step-one lists or the step-two lists. The companion map holds how many
 * devices are selected per group, keyed by group title plus step number. userServerGroup must fill
 * mCurrentList before selectMainDevice builds the step-two list from it.
 */
package com.zendavia.cloudtech.activity.control

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.Constant
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.widget.AppTitleBar

import toast.ToastUtils

class GroupControlActivity : BaseActivity<GroupControlPresenter>(), IGroupControlView{

    private var mMoreAdapter: GroupControlListAdapter? = null
    private var mMainAdapter: GroupControlListAdapter? = null
    /**
     * Groups shown in step one: copies of the server groups with factory 2 devices and devices
     * that have a trade_no removed.
     */
    private val mMainList = mutableListOf<GroupDeviceBean>()
    /**
     * The unfiltered server groups, kept so step two can filter them again by the chosen main
     * device.
     */
    private val mCurrentList = mutableListOf<GroupDeviceBean>()
    private val mMoreList = mutableListOf<GroupDeviceBean>()
    /**
     * Devices chosen in step two; startControl needs at least one.
     */
    private val mSelectMoreList = mutableListOf<DeviceStateInfo>()
    /**
     * Devices chosen in step one; selectMainDevice goes on only when this holds exactly one.
     */
    private val mSelectMainList = mutableListOf<DeviceStateInfo>()
    //1 主机 2 管控机
    private var mStatus = 1

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance of the screen until
         * clearMap runs; a key such as "Office" + 1 gives "Office1".
         */
        private val keyValueMap = java.util.HashMap<String ,Int>()

        fun putValueForKey(key: String, value: Int) {
            keyValueMap[key] = value
        }

        fun getValueForKey(key: String): Int? {
            return keyValueMap[key]
        }

        fun clearMap() {
            keyValueMap.clear()  // 调用这个方法来清空 Map
        }

        fun launch(context: Context) {
            val intent = Intent(context, GroupControlActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int = R.layout.group_control_activity

    override fun initImmersionBar() {

    }

    override fun initView() {
        initImmersionBar()
        //设置标题栏
        findViewById<AppTitleBar>(R.id.title_bar).setTitle(getString(R.string.group_control_title))
        findViewById<AppTitleBar>(R.id.title_bar).setOnBackClickListener {
            finish()
        }

        // Each RecyclerView gets its own LayoutManager, because one manager instance cannot be
        // attached to two RecyclerViews.
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        mMainAdapter = GroupControlListAdapter(this,this,this,1)
        findViewById<RecyclerView>(R.id.rv_main).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_main).adapter = mMainAdapter

        val manager2 = LinearLayoutManager(this)
        manager2.orientation = LinearLayoutManager.VERTICAL
        mMoreAdapter = GroupControlListAdapter(this,this,this,2)
        findViewById<RecyclerView>(R.id.rv_more).layoutManager = manager2
        findViewById<RecyclerView>(R.id.rv_more).adapter = mMoreAdapter

        // The groups come back through userServerGroup, which fills the step-one list and
        // mCurrentList.
        mPresenter?.getUserServerGroup()

        with(ViewExtension) {
            findViewById<TextView>(R.id.tv_next).onClick {
                selectMainDevice()
            }

            findViewById<TextView>(R.id.tv_ensure).onClick {
                startControl()
            }
        }

    }

    /**
     * Checks that exactly one main device is chosen, switches the screen to step two and builds
     * the list of devices that can be controlled.
     */
    private fun selectMainDevice() {
        if (mSelectMainList.size == 0) {
            ToastUtils.show(getString(R.string.select_main_device_tip))
            return
        }

        if (mSelectMainList.size > 1) {
            ToastUtils.show(getString(R.string.select_main_one))
            return
        }

        // Setting mStatus to 2 sends later adapter callbacks to the step-two lists and selections.
        findViewById<LinearLayout>(R.id.ll_main).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_more).visibility = View.VISIBLE
        mStatus = 2

        findViewById<TextView>(R.id.tv_main).setTextColor(ContextCompat.getColor( this, R.color.color_999999))
        findViewById<View>(R.id.view_main_line).visibility = View.INVISIBLE

        findViewById<TextView>(R.id.tv_more).setTextColor(ContextCompat.getColor( this, R.color.color_3C6BFF))
        findViewById<View>(R.id.view_more_line).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.img_guankong)

        // The size checks above guarantee that index 0 exists and is the only main device.
        val serverSn = mSelectMainList[0].server_sn
        val factory = mSelectMainList[0].res_factory

        // With a factory 1 main device, devices of factory 2 and 3 are dropped; with any other
        // value, factory 1 and 2 are dropped. For example, a factory 3 main device keeps only the
        // devices that are neither factory 1 nor factory 2. Both branches then remove the main
        // device by server_sn and drop devices with a trade_no.
        if (factory == 1) {
            val mList = mCurrentList.map {
                it.copy(
                    list = it.list.filter { it1->it1.res_factory != 2 && it1.res_factory != 3 }.toMutableList(),
                )
            }
            val list = mList.map {
               it.copy(
                   list = it.list.filter { it1->it1.server_sn != serverSn }.toMutableList(),
               )
            }
            val list1 = list.map {
                it.copy(
                    list = it.list.filter { TextUtils.isEmpty(it.trade_no) }.toMutableList(),
                )
            }

            // mMoreList is a val, so it is cleared and refilled instead of reassigned.
            mMoreList.clear()
            mMoreList.addAll(list1)
            mMoreAdapter?.setData(mMoreList)
        }else {
            val mList = mCurrentList.map {
                it.copy(
                    list = it.list.filter { it1->it1.res_factory != 2 && it1.res_factory != 1 }.toMutableList(),
                )
            }
            val list = mList.map {
                it.copy(
                    list = it.list.filter { it1->it1.server_sn != serverSn }.toMutableList(),
                )
            }
            val list1 = list.map {
                it.copy(
                    list = it.list.filter { TextUtils.isEmpty(it.trade_no) }.toMutableList(),
                )
            }

            mMoreList.clear()
            mMoreList.addAll(list1)
            mMoreAdapter?.setData(mMoreList)
        }

    }

    /**
     * Builds the device strings, stores them through SPUtilsUser, then opens the web view with
     * them in the query string.
     */
    private fun startControl() {

        if (mSelectMoreList.size == 0) {
            ToastUtils.show(getString(R.string.select_more_device_tip))
            return
        }

        // Step two is reached only through selectMainDevice, so mSelectMainList has one entry
        // here.
        val mainDevice = mSelectMainList[0]
        val mainServerSn = mainDevice.server_sn
        val type = "bd"
        val moreServerSn = StringBuffer()
        val moreList = ArrayList<String>()
        // Each serial is appended with a comma, so serials 11 and 22 give "11,22,", which the next
        // step trims to "11,22".
        for (item in mSelectMoreList) {
            moreServerSn.append("${item.server_sn},")
            moreList.add(item.server_sn.toString())
        }
        val sn = if (moreServerSn.isNotEmpty()) moreServerSn.substring(0, moreServerSn.length - 1) else ""
        SPUtilsUser.saveMainDevice(mainServerSn.toString())
        SPUtilsUser.saveMoreDevice(sn)
        SPUtilsUser.saveMoreListDevice(moreList)
        val factory =  mainDevice.res_factory
        // The URL carries the main serial, the comma-joined controlled serials and the fixed
        // server type "bd".
        val url = Constant.domainName+"/mainControl?mainControlServerSn=$mainServerSn&controledServerSn=$sn&serverType=$type&loginSign=;d75;7.fn{rjqpgaj7aqhhkekc48h7:64e:56ehf89cg247fe73cn"
        GroupControlWebViewActivity.launch(mContext,url,getString(R.string.group_control_title))
        // Finishing this screen means going back from the web view does not return to the picker.
        finish()
    }

    /**
     * Handles toggling one device: it refreshes the count and the all-selected flag of the
     * matching group, then adds the device to or removes it from the current step's selection.
     */
    override fun selectDevice(data: DeviceStateInfo,title:String) {
        if (mStatus == 1) {
            //主机状态下操作
            for (item in mMainList.indices) {
                if (mMainList[item].group_title == title) {
                    // Reads the count stored under title plus step and expects an entry to exist
                    // for that key. The group shows as fully selected when the count equals its
                    // size, for example 3 of 3.
                    val value = getValueForKey((title+mStatus)) as Int
                    mMainList[item].num = value
                    mMainList[item].isGroupSelect = mMainList[item].list.size == value
                    mMainAdapter?.notifyItemChanged(item)
                }
            }

            // remove depends on DeviceStateInfo equality to find the same device.
            if (data.selected) {
                mSelectMainList.add(data)
            }else{
                mSelectMainList.remove(data)
            }
            // The extra device is kept and only a warning is shown; selectMainDevice still refuses
            // to go on until one remains.
            if (mSelectMainList.size > 1) {
                ToastUtils.show(getString(R.string.select_main_one))
            }
        }else{
            //管控机状态下操作
            for (item in mMoreList.indices) {
                if (mMoreList[item].group_title == title) {
                    val value = getValueForKey((title+mStatus)) as Int
                    mMoreList[item].num = value
                    mMoreList[item].isGroupSelect = mMoreList[item].list.size == value
                    mMoreAdapter?.notifyItemChanged(item)
                }
            }

            if (data.selected) {
                mSelectMoreList.add(data)
            }else{
                mSelectMoreList.remove(data)
            }
        }

    }

    /**
     * Selects or clears a whole group in the current step. The group's flags, its count and each
     * device's selected flag change only when a group in the list has a matching title. position
     * is the adapter row to redraw.
     */
    override fun selectGroupDevice(
        list: List<DeviceStateInfo>,
        unselectAll: Boolean,
        title: String,
        position: Int
    ) {
        if (mStatus == 1) {
            //主机页面操作
            if (!unselectAll) {

                for (listItem in mMainList) {
                    if (listItem.group_title == title) {
                        listItem.isGroupSelect = true
                        listItem.num = listItem.list.size
                        for (item in list) {
                            item.selected = true
                        }
                    }
                }

                // Only the row at the given position is redrawn, so position must match the group
                // with this title.
                mMainAdapter?.notifyItemChanged(position)

                //合并两个list
                if (mSelectMainList.size == 0) {
                    mSelectMainList.addAll(list)
                    putValueForKey(title+mStatus,list.size)
                }else {
                    //合并两个列表
                    val mergedList = mutableListOf<DeviceStateInfo>()
                    mergedList.addAll(mSelectMainList)

                    // Merging keeps the existing order and adds only new devices. For example, [A,
                    // B] merged with [B, C] gives [A, B, C], so no device appears twice.
                    for (devideState in list) {
                        if (!mSelectMainList.contains(devideState)) {
                            mergedList.add(devideState)
                        }
                    }

                    mSelectMainList.clear()
                    mSelectMainList.addAll(mergedList)
                    // The stored count is the group's full size, which matches listItem.num set
                    // above.
                    putValueForKey(title+mStatus,list.size)
                }

            }else {
                //取消全选
                for (listItem in mMainList) {
                    if (listItem.group_title == title) {
                        listItem.isGroupSelect = false
                        listItem.num = 0
                        for (item in list) {
                            item.selected = false
                        }
                    }
                }
                mMainAdapter?.notifyItemChanged(position)
                // Clearing a group removes only that group's devices from the selection and resets
                // its stored count to 0.
                mSelectMainList.removeAll(list)
                putValueForKey(title+mStatus,0)
            }
        }else {
            //管控主机页面操作
            if (!unselectAll) {

                for (listItem in mMoreList) {
                    if (listItem.group_title == title) {
                        listItem.isGroupSelect = true
                        listItem.num = listItem.list.size
                        for (item in list) {
                            item.selected = true
                        }
                    }
                }

                mMoreAdapter?.notifyItemChanged(position)

                //合并两个list
                if (mSelectMoreList.size == 0) {
                    mSelectMoreList.addAll(list)
                    putValueForKey(title+mStatus,list.size)
                }else {
                    //合并两个列表
                    val mergedList = mutableListOf<DeviceStateInfo>()
                    mergedList.addAll(mSelectMoreList)

                    for (devideState in list) {
                        if (!mSelectMoreList.contains(devideState)) {
                            mergedList.add(devideState)
                        }
                    }

                    mSelectMoreList.clear()
                    mSelectMoreList.addAll(mergedList)
                    putValueForKey(title+mStatus,list.size)
                }

            }else {
                //取消全选
                for (listItem in mMoreList) {
                    if (listItem.group_title == title) {
                        listItem.isGroupSelect = false
                        listItem.num = 0
                        for (item in list) {
                            item.selected = false
                        }
                    }
                }
                mMoreAdapter?.notifyItemChanged(position)
                mSelectMoreList.removeAll(list)
                putValueForKey(title+mStatus,0)
            }
        }
    }

    /**
     * copy gives new group beans with new device lists, so filtering for display leaves the groups
     * in mCurrentList with all their devices. The device objects themselves are shared between
     * both lists.
     */
    override fun userServerGroup(list: MutableList<GroupDeviceBean>) {
        val l1 = list.map {
            it.copy(
                list = it.list.filter { it1->it1.res_factory != 2 }.toMutableList()
            )
        }
        val filteredList = l1.map {
            it.copy(
                list = it.list.filter { TextUtils.isEmpty(it.trade_no) }.toMutableList()
            )
        }

        mMainList.clear()
        mCurrentList.clear()
        mMainList.addAll(filteredList)
        mCurrentList.addAll(list)
        mMainAdapter?.setData(mMainList)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map lives in the companion object, so clearing it here keeps old group counts from
        // carrying into the next time the screen is opened.
        clearMap()
    }

}
