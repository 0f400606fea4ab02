/*
 * Lets the user pick one main device from a group, then the devices it will control, and opens a
 * web page for that pairing. Each onResume asks the presenter for all groups, and
 * userAllServerGroup picks the first one. userServerGroup then receives that group's devices,
 * filters them and starts fetching icons in pages of 20. morePic, the two icon callbacks and
 * updatePic take turns through the shared currentPage and mPicList until every page is answered,
 * and the URLs are then written onto the devices. Adapter taps reach selectDevice; tv_next moves
 * to the second list, and tv_ensure saves the chosen serials and launches the web view.
 */
package com.zendavia.cloudtech.activity.control

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.Constant
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.widget.group.GroupPopupWindow
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_new_group_control.*
import toast.ToastUtils

 /**
  * Acts as the view for NewGroupControlPresenter and is passed to both adapters, which report taps
  * back through selectDevice.
  */
 class NewGroupControlActivity : BaseActivity<NewGroupControlPresenter>(),INewGroupControlView {

    /**
     * 分组弹框
     */
    private var mGroupPopupWindow: GroupPopupWindow? = null

    /**
     * Adapter for the main-device grid; the trailing 0 on construction marks it as the first list,
     * and 1 marks mMoreAdapter.
     */
    private var mMainAdapter: NewGroupControlAdapter? = null
    private var mMainList= mutableListOf<GroupDeviceBean>()
     /**
      * Filled with the same filtered group objects as mMainList; selectMainDevice filters it again
      * to build the controlled-device list.
      */
     private var mCurrentList = mutableListOf<GroupDeviceBean>()

    private var mMoreAdapter: NewGroupControlAdapter? = null

    private var mMoreList= mutableListOf<GroupDeviceBean>()

    /**
     * Multi-selection from the second list, kept in step with each item's selected flag by
     * selectDevice and allSelect.
     */
    private var mSelectMoreList= mutableListOf<DeviceStateInfo>()
    /**
     * selectDevice clears this before adding, so taps leave it with at most one device.
     */
    private var mSelectMainList= mutableListOf<DeviceStateInfo>()

    /**
     * Starts at 1 and becomes 2 once the second step opens; it is sent with every icon request.
     */
    private var mStatus=1
    private var mCurrentTitle=""
    /**
     * Stays 0 when the server returns no groups.
     */
    private var mCurrentGroupId=0
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.colorWhite)
            .init()
    }

     override fun getLayoutId(): Int {
         return R.layout.activity_new_group_control
    }

    override fun initView() {
        initImmersionBar()

        title_bar.title = getString(R.string.group_control_title)
        title_bar.setOnBackClickListener {
            finish()
        }
        // mCurrentTitle is still empty here, so the label stays blank until userAllServerGroup
        // fills it.
        tv_group.text=mCurrentTitle
        mGroupPopupWindow = GroupPopupWindow(this)


        var manager = GridLayoutManager(this, 5)
        mMainAdapter = NewGroupControlAdapter(this,this,this,0)
        rv_main.layoutManager = manager
        rv_main.adapter = mMainAdapter


        var moreManager = GridLayoutManager(this, 5)
        mMoreAdapter = NewGroupControlAdapter(this,this,this,1)
        rv_more.layoutManager = moreManager
        rv_more.adapter = mMoreAdapter

         initListener()

     }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the view falls back to the first group each
        // time.
        mPresenter?.getUserServerGroup()
    }

    /**
     * Number of icon pages already requested; morePic raises it before the reply arrives and
     * updatePic resets it to 0.
     */
    private  var currentPage = 0
    override fun userAllServerGroup(list: List<GroupDeviceBean>) {

        // Replaces the app-wide group cache with the fresh list rather than merging.
        AppDataManager.getInstance().getGroupList().clear()
        AppDataManager.getInstance().getGroupList().addAll(list)


        mCurrentGroupId = if (list.size>0) list[0].group_id else 0
        // Shows the title with its device count, e.g. "Office(3)" for a group of three devices.
        tv_group.text=if (list.size>0) "${list[0].group_title}(${list[0].list.size})" else ""
        mPresenter?.getUserServerGroup(mCurrentGroupId)
    }

    override fun userServerGroup(list: List<GroupDeviceBean>) {

        // 过滤 res_factory 为 2、有 trade_no 以及 repair_status 为 2/3/4 的设备
        val mainList= list.map { group->
            group.copy(list = group.list.filter { it.res_factory != 2 }.toMutableList())
        }.map { group->
            group.copy(list = group.list.filter { TextUtils.isEmpty(it.trade_no) }.toMutableList())
        }.map { group->
            group.copy(list = group.list.filter { it.repair_status !in listOf(2,3,4) }.toMutableList())
        }
        mMainList.clear()
        mCurrentList.clear()

        mMainList.addAll(mainList)
        mCurrentList.addAll(mainList)
        // Icons are loaded only for the first group's devices, starting from page 0.
        morePic(mMainList[0].list)
    }

    private val pageSize = 20
    /**
     * Set false while a page request is pending and back to true in updatePic.
     */
    private var isUpdatePic = true
    /**
     * Holds one icon URL per device, in device order, across all pages of one load.
     */
    private val mPicList = ArrayList<String>()
    /**
     * Each successful page appends its URLs and then asks morePic for the next page.
     */
    override fun callbackMorePic(
        deviceList: List<DeviceStateInfo>,
        list: List<String>
    ) {
        //刷新列表中的列表视图 显示图标的地方

        mPicList.addAll(list)

        morePic(deviceList)

    }

    override fun callBackMorePicError(deviceList: List<DeviceStateInfo>, code: Int) {

        //刷新列表中的列表视图 显示图标的地方
        if ((currentPage - 1) * pageSize < deviceList.size) {
            val subList = deviceList.subList(//当前展示图标的列表
                (currentPage - 1) * pageSize,
                (pageSize + (currentPage - 1) * pageSize).coerceAtMost(deviceList.size)
            )
            var getError= mutableListOf<String>()
            // Adds one empty string per device of the failed page, so later URLs still line up
            // with their device positions.
            for(item in subList){
                getError.add("")
            }
            mPicList.addAll(getError)
        }

        morePic(deviceList)
    }

    private fun morePic(deviceList: List<DeviceStateInfo>){

        val sn_ids = StringBuffer()
        // With 45 devices the pages are 0–19, 20–39 and 40–44; on the fourth call 3 * 20 = 60 is
        // not below 45, so updatePic runs instead.
        if (currentPage * pageSize < deviceList.size) {
            val subList = deviceList.subList(//当前展示图标的列表
                currentPage * pageSize,
                (pageSize + currentPage * pageSize).coerceAtMost(deviceList.size)
            )

            for (item in subList) {
                sn_ids.append(item.server_sn + ",")
            }
            currentPage++

            if (!TextUtils.isEmpty(sn_ids)) {
                // Drops the trailing comma, turning "A,B,C," into "A,B,C".
                val realCode = sn_ids.substring(0, sn_ids.length - 1)
                // 更新列表
                isUpdatePic =false
                // The full device list goes along with the request so the callback can hand it
                // back for the next page.
                mPresenter?.getMoreServerDeviceCap(deviceList,realCode,mStatus)

            }
        }else{
            updatePic()
        }
    }

    /**
     * 设置图标 -更改列表
     */
    private fun callbackPic(picList: MutableList<String>){
        val subList = picList
        // Position i of mPicList is taken as the icon of device i in the first group. mMainList
        // and mCurrentList hold the same group objects, so both assignments reach the same device.
        for (index in subList.indices) {
            val itemData= mMainList[0].list[index]
            itemData.url=mPicList[index]
            val itemData1= mCurrentList[0].list[index]
            itemData1.url=mPicList[index]

        }
        mMainAdapter?.setData(mMainList[0].list)

    }

    /*
   * 列表图标更新
   * */
    private fun updatePic(){
        isUpdatePic=true
        // Posts to the main looper so the adapter is updated on the UI thread whatever thread the
        // callback ran on. The list is cleared and the page reset only after the URLs have been
        // applied.
        Handler(Looper.getMainLooper()).post {
            // 更新列表
            callbackPic(mPicList)
            mPicList.clear()
            currentPage = 0

        }
    }

    override fun selectDevice(
        data: DeviceStateInfo,
        position: Int,
        fromType: Int
    ) {
        // A fromType of 0 means the main list, where each tap replaces the single choice; other
        // lists add or remove the device according to its selected flag.
        if (fromType == 0) {
            mSelectMainList.clear()
            mSelectMainList.add(data)
        }else{
            if(data.selected){
                mSelectMoreList.add(data)
            } else {
                // Removal relies on the device's equals, so a copy equal to the stored item is
                // also removed.
                mSelectMoreList.remove(data)
            }

        }

    }

    private fun initListener(){

        with(ViewExtension) {
            tv_next.onClick {
                //多选时-> 下一步
                selectMainDevice()

            }

            tv_ensure.onClick {
                //确认控制
                startControl()

            }
            //全选
            iv_all_select.onClick {
                allSelect()
            }

            ll_group.onClick {
                // Points the arrow up while the popup is open; the dismiss listener turns it back.
                iv_group_arrow.rotation = 180f
                if (mGroupPopupWindow != null && !mGroupPopupWindow!!.isShowing) {
                    mGroupPopupWindow?.showAccredit(false)
                    mGroupPopupWindow?.showDialog(ll_group, 0, 0)
                }
            }
        }

        mGroupPopupWindow?.setonItemClick(object : GroupPopupWindow.OnItemClick {
            override fun onStatus(type: Int, groupId: Int, title: String) {

                // Choosing a group reloads its devices, which refilters both lists and restarts
                // icon loading.
                mCurrentGroupId=groupId
                tv_group.text=title
                mPresenter?.getUserServerGroup(mCurrentGroupId)

            }
        })


        mGroupPopupWindow?.setOnDismissListener {
            mGroupPopupWindow?.setWindowAlpha(1f)
            iv_group_arrow.rotation = 0f
        }

    }

    private fun selectMainDevice(){

        // Exactly one main device must be chosen before the second step opens.
        if(mSelectMainList.size==0){
            ToastUtils.d(getString(R.string.kySoluString40))
            return
        }else if(mSelectMainList.size>1){
            ToastUtils.d(getString(R.string.kySoluString39))
            return
        }
        iv_all_select.visibility=View.VISIBLE

        ll_main.visibility=View.GONE
        ll_more.visibility=View.VISIBLE
        // Later icon requests are sent with status 2.
        mStatus=2
        tv_main.setTextColor(ContextCompat.getColor(this,R.color.color_999999))
        view_main_line.visibility=View.INVISIBLE
        tv_more.setTextColor(ContextCompat.getColor(this,R.color.color_4A80FD))
        view_more_line.visibility=View.VISIBLE

        iv_status.setImageResource(R.mipmap.ky_solution_select)

        val bean=mSelectMainList[0]
        when(bean.res_factory){

            // For a main device of factory 1, devices of factory 2 and 3 are dropped; in the else
            // branch factory 1 and 2 are dropped. Both branches also remove the main device itself
            // and any device with a trade_no.
            1-> {
                /*过滤掉 res_factory 为 2、3 的 过滤掉已选中的中控机 过滤掉有 trade_no 的*/
                val filteredGroups = mCurrentList.map { group ->
                    group.copy(list = group.list!!.filter { it.res_factory != 2 && it.res_factory!=3 }.toMutableList())
                }.map { group ->
                    group.copy(list = group.list!!.filter { it.server_sn!= bean.server_sn}.toMutableList())
                }.map { group ->
                    group.copy(list = group.list!!.filter { TextUtils.isEmpty(it.trade_no)}.toMutableList())
                }

                mMoreList.clear()
                mMoreList.addAll(filteredGroups)
                // Only the first group's filtered devices are shown.
                mMoreAdapter?.setData(mMoreList[0].list)

            }
            else ->{
                /*过滤掉 res_factory 为 2、1 的 过滤掉已选中的中控机 过滤掉有 trade_no 的*/
                val filteredGroups = mCurrentList.map { group ->
                    group.copy(list = group.list!!.filter { it.res_factory != 2 && it.res_factory!=1 }.toMutableList())
                }.map { group ->
                    group.copy(list = group.list!!.filter { it.server_sn!= bean.server_sn}.toMutableList())
                }.map { group ->
                    group.copy(list = group.list!!.filter { TextUtils.isEmpty(it.trade_no)}.toMutableList())
                }

                mMoreList.clear()
                mMoreList.addAll(filteredGroups)
                mMoreAdapter?.setData(mMoreList[0].list)
                
            }

        }

    }


    @SuppressLint("NotifyDataSetChanged")
    private fun allSelect(){
        // Toggles the checkbox, then copies its state to every shown device.
        iv_all_select.isSelected =!iv_all_select.isSelected

        val currentSelectList=mMoreList[0].list

        for (item in currentSelectList){
            item!!.selected = iv_all_select.isSelected
        }

        mMoreAdapter?.notifyDataSetChanged()
        // Rebuilds the selection from scratch: every shown device when checked, none when
        // unchecked.
        mSelectMoreList.clear()
        if (iv_all_select.isSelected) {
            mSelectMoreList.addAll(currentSelectList)
        }
    }

    private fun startControl(){

        // At least one controlled device is needed before anything is saved or opened.
        if(mSelectMoreList.size==0){
            ToastUtils.d(getString(R.string.kySoluString41))
            return
        }

        val mainControlListName= mutableListOf<String>()


        // Uses the single main device chosen in the first step.
        val mainInfo=mSelectMainList[0]
        val serverSn = mainInfo.server_sn
        val sn_ids = StringBuffer()
        for (item in mSelectMoreList){
            sn_ids.append(item.server_sn + ",")
            val bean=item
            mainControlListName.add("${bean.server_sn}")
        }

        val ids = if (sn_ids.length > 0) sn_ids.substring(0, sn_ids.length - 1) else ""

        var serverCategory="ld"
        // The server type becomes "bd" for factory 1 and "ld" for any other value.
        if (mainInfo.res_factory==1){
            serverCategory="bd"

        }

        // Stores the main serial, the comma-joined controlled serials and the list of controlled
        // serials in user preferences.
        SPUtilsUser.saveMainDevice(serverSn.toString())
        SPUtilsUser.saveMoreDevice(ids)
        SPUtilsUser.saveMoreListDevice(mainControlListName)

        // Sends both serial strings and the server type as query parameters on the control page
        // address.
        val url=Constant.domainName +
                "/mainControl?mainControlServerSn=" +serverSn +"&controledServerSn=" + ids +
                "&serverType=" + serverCategory + "&loginSign=;d75;7.fn{rjqpgaj7aqhhkekc48h7:64e:56ehf89cg247fe73cn"


        GroupControlWebViewActivity.launch(mContext,url,getString(R.string.group_control_title))
        // Finishes so that Back from the web page does not return to this selection screen.
        finish()
    }




    companion object {
        /**
         * Starts this screen from any Context using a plain explicit intent.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context,NewGroupControlActivity::class.java))
        }


    }


}
