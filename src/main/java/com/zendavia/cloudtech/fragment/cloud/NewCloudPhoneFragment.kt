/*
 * Shows the user's cloud devices on the home screen as a grid, a single-card gallery or a
 * one-device card, for a personal list, an authorized list or one group. getData asks the
 * presenter for lists, and the presenter calls back into setServerList, userServerGroup,
 * oneUserServerGroup and getAllGroupList. Device screenshots are then fetched 20 serials per page
 * through morePic and callbackMorePic, collected in mPicList and applied by callbackPic. mStatus,
 * mGroupId and currentPage are shared by these callbacks, so switching source must reset them
 * first. An optional coroutine loop repeats getData while the HOME_REFRESH preference is on.
 */
package com.zendavia.cloudtech.fragment.cloud

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.batch.BatchActivity
import com.zendavia.cloudtech.activity.control.GroupControlWebViewActivity
import com.zendavia.cloudtech.activity.control.NewGroupControlActivity
import com.zendavia.cloudtech.activity.device.NewDeviceActivity
import com.zendavia.cloudtech.activity.phone.PhoneRunningActivity
import com.zendavia.cloudtech.activity.phone.ProfessionBdActivity
import com.zendavia.cloudtech.activity.releaseshare.ReleaseShareDeviceActivity
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.NoDeviceItemBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.event.BuyEvent
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Constant
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.GalleryItemTransformer
import com.zendavia.cloudtech.widget.GalleryLayoutManager
import com.zendavia.cloudtech.widget.group.GroupPopupWindow
import com.zendavia.cloudtech.widget.popupwindow.BatchPopupWindow
import com.zendavia.cloudtech.widget.popupwindow.type.TypePopupWindow
import com.ld.sdk_api.LdCloudSdkApi
import org.greenrobot.eventbus.EventBus
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_cloud_phone_new.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import third.activity.GamePlayActivity
import third.activity.ProfessionLdActivity
import third.constants.LdConstants
import toast.ToastUtils
import v2.HuaweiConfig
import kotlin.math.min

/**
 * Acts as the presenter's view, the adapter's callback target and an EventBus subscriber for
 * BuyEvent. Lists are replaced in place and passed to the adapter by reference.
 */
class NewCloudPhoneFragment  : BaseFragment<NewCloudPhonePresenter>(), INewCloudPhoneView {
    /**
     * Built in initView, so its listeners in initListener are set only after that point.
     */
    var mBatchPopupWindow: BatchPopupWindow? = null

    private var mGroupPopupWindow: GroupPopupWindow? = null
    private var mTypePopupWindow: TypePopupWindow? = null
    /**
     * Any value other than 0 or 1 means a single group selected by mGroupId, and callbackPic
     * treats it as status 2.
     */
    var mStatus = 0 //0普通游戏，1被授权游戏
    var mGroupId = 0 //分组id
    /**
     * Must match one of the four labels in updateUI, or the layout is left unchanged.
     */
    private var mCurrentTypeStr = "大图标视图"


    /**
     * Set only by the refresh icon, so the success toast appears once, on the next list callback.
     */
    var isRefresh = false
    /**
     * Index of the next screenshot page for morePic; it is advanced before each request and reset
     * when a new source is chosen or all pages are done.
     */
    private var currentPage=0
    //个人云游戏Size
    var mPersonSize = 0
    /**
     * Personal devices; it is read by the batch action and by the picture callbacks for status 0.
     */
    var mPersonList: MutableList<DeviceStateInfo> = ArrayList()
    //被授权云游戏Size
    private var mAccreditSize = 0
    private var mAccreditList: MutableList<DeviceStateInfo> = ArrayList()
    /**
     * Devices of the selected group; it is cleared by oneUserServerGroup before loading.
     */
    var mGroupList: MutableList<DeviceStateInfo> = ArrayList()
    //刷新头像
    private var isUpdatePic=true//是否可以重新配置头像，等回调接口结束在加载
    /**
     * Sent to the adapter with setType. Choosing a group sets it to 0 and choosing the authorized
     * list sets it to 1.
     */
    var mType=0//展示类型

    /**
     * Held only for single-card mode, so updateView can remove it when switching back to a grid.
     */
    private var layoutManager: GalleryLayoutManager?=null


    /**
     * Backing data for the no-device carousel; loadImageList gives it an empty list.
     */
    private val imageList by lazy { loadImageList() }
    private val pageSize = 20


    /**
     * Collects screenshot URLs page by page in device order. Failed pages are padded with empty
     * strings so index i always matches device i.
     */
    private val mPicList = ArrayList<String>() //头像临时列表

    /**
     * Replaced after every cancel, because a cancelled scope cannot launch new coroutines.
     */
    private var mTimeScope = CoroutineScope(Dispatchers.Main)

    //获取所有数据
    private fun getData(){
        // Both calls run on every reload whatever the source. The when then fetches the list for
        // mStatus: 0 loads personal groups, 1 loads the authorized list, and any other value loads
        // the group with mGroupId.
        mPresenter?.getAccreditList2()
        mPresenter?.getAllGroup()
        when (mStatus) {
            0 -> {
                mPresenter?.getUserServerGroup()
            }

            1 -> {
                mPresenter?.getAccreditList()
            }

            else -> {
                mPresenter?.oneGroupList(mGroupId)
            }
        }
    }

    var cloudPhoneAdapter: NewCloudPhoneAdapter? = null


    override fun initView() {
        EventBus.getDefault().register(this)
        val rvView = rv_home
        cloudPhoneAdapter =
            NewCloudPhoneAdapter(
                mContext,
                this,
                this, rvView
            )
        // The saved label is applied before the adapter is attached, so the layout manager and
        // adapter type exist from the first bind.
        mCurrentTypeStr = PreferenceUtils.getPreference("HOME_LAYOUT_STATUS", "大图标视图")

        updateUI(mCurrentTypeStr)
        rvView.adapter = cloudPhoneAdapter

        // The drag-end lambda turns pull-to-refresh back on, since onLongClickSelectData turned it
        // off. It sends the dragged device's new position shifted by one, so a drop at index 0 is
        // sent as 1.
        val callback = ItemMoveCallback(
            cloudPhoneAdapter!!
        ) { _, endPostion ->
            swipe_refresh.isEnabled = true
            mPresenter?.userServerSort(mMoveDeviceData?.server_sn.toString(), endPostion + 1)
        }
        val helper = ItemTouchHelper(callback)
        cloudPhoneAdapter?.setItemTouchHelper(helper)
        helper.attachToRecyclerView(rv_home)

        swipe_refresh?.setColorSchemeColors(Color.parseColor("#FFE600"), Color.BLACK, Color.GREEN, Color.RED)
        // Stops the spinner after 6000 ms even if no callback arrives. While avatar paging is
        // still running, the refresh is dropped.
        swipe_refresh?.setOnRefreshListener {
            swipe_refresh?.isRefreshing = true
            swipe_refresh?.postDelayed({ swipe_refresh?.isRefreshing = false }, 6000)
            if (!isUpdatePic) {
                swipe_refresh?.isRefreshing = false
                return@setOnRefreshListener
            }
            cv_load_dialog.visibility = View.VISIBLE
            getData()
        }

        mBatchPopupWindow = BatchPopupWindow(mContext)
        mGroupPopupWindow = GroupPopupWindow(mContext)
        mTypePopupWindow= TypePopupWindow(mContext)
        initListener()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).statusBarColor(R.color.status_bar_color).init()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud_phone_new
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * 监听集合
     */
    private fun initListener() {
        // Shows the batch menu only when it is not already open; the arrow flips back in the
        // dismiss listener.
        rl_function.onClick {
            iv_arrow.setImageResource(R.mipmap.arrow_up)
            if (mBatchPopupWindow != null && !mBatchPopupWindow?.isShowing!!) {
                mBatchPopupWindow?.showDialog(tv_label)
            }
        }
        mBatchPopupWindow?.setonItemClick(object : BatchPopupWindow.onItemClick {
            // Merges the personal and authorized lists into AppDataManager before launching
            // BatchActivity, which receives only the status.
            override fun onStatus(status: Int) {
                val data: MutableList<DeviceStateInfo> = java.util.ArrayList()
                data.clear()
                data.addAll(mPersonList)
                data.addAll(mAccreditList)
                AppDataManager.getInstance().setBatchList(data)
                BatchActivity.lanuch(mContext, status)
                mBatchPopupWindow?.dismiss()
            }
        })

        mBatchPopupWindow?.setOnDismissListener {
            iv_arrow.setImageResource(R.mipmap.arrow_down)
        }

        iv_type.onClick {
            if (mTypePopupWindow!=null&&!mTypePopupWindow?.isShowing!!){
                mTypePopupWindow?.showDialog(view_type_line,mCurrentTypeStr)
            }
        }

        // Choosing a layout applies it at once and saves the label, so initView restores it next
        // time.
        mTypePopupWindow?.setonItemClick(object:TypePopupWindow.onItemClick{
            override fun onStatus(title: String) {
                mCurrentTypeStr=title
                updateUI(mCurrentTypeStr)
                PreferenceUtils.putPreference("HOME_LAYOUT_STATUS",title)
                mTypePopupWindow?.dismiss()
            }

        })

        iv_add_phone.onClick {
        }
        iv_pay_ensure.onClick {

        }
        // Sets isRefresh so the next list callback shows a success toast.
        iv_refresh.onClick {
            cv_load_dialog.visibility=View.VISIBLE
            isRefresh=true
            getData()
        }
        rl_group.onClick {
            iv_group_arrow.rotation = 180f
            if (mGroupPopupWindow != null && !mGroupPopupWindow?.isShowing!!) {
                mGroupPopupWindow?.showDialog(line,mPersonSize,mAccreditSize)
            }
        }

        //监听
        mGroupPopupWindow?.setonItemClick(object : GroupPopupWindow.OnItemClick{
            // mPicList and currentPage are reset first, so screenshot paging for the new source
            // starts at page 0 with no leftover URLs. The header count uses mPersonSize or
            // mAccreditSize as they stand before the new list arrives.
            override fun onStatus(status: Int, groupId: Int, groupName: String) {
                mPicList.clear()
                currentPage = 0
                cv_load_dialog.visibility=View.VISIBLE
                mStatus = status
                mGroupId=groupId
                when (status) {
                    0 -> { //普通游戏
                        mPresenter?.getUserServerGroup()
                        tv_group.text = getString(R.string.app_group_person_text, mPersonSize.toString())


                    }

                    1 -> {
                        mType=1
                        //被授权游戏
                        mPresenter?.getAccreditList()
                        tv_group.text = getString(R.string.app_group_accredit_text, mAccreditSize.toString())

                    }


                    else -> { //分组
                        mType=0
                        mPresenter?.oneGroupList(groupId)
                        tv_group.text = groupName
                    }
                }
                // Runs for every choice, so the shared group list in AppDataManager is refreshed
                // along with the selected list.
                mPresenter?.getAllGroup()
            }

        })



        mGroupPopupWindow?.setOnDismissListener {
            mGroupPopupWindow?.setWindowAlpha(1f)
            iv_group_arrow.rotation = 0f
        }

        //创造适配器
        val layoutManager = GalleryLayoutManager(0)
        // Any fling listener is cleared before attach, so the gallery manager is attached to a
        // view with no fling listener.
        if (rv_no_device.onFlingListener != null) {
            rv_no_device.onFlingListener = null
        }
        layoutManager.attach(rv_no_device)
        layoutManager.setItemTransformer(GalleryItemTransformer())
        rv_no_device.adapter = NoDeviceAdapter(imageList).apply {
            // A tap on any carousel item posts BuyEvent(1). onEventMainThread reloads only on
            // status 0, so this fragment ignores it.
            setOnItemClickListener { _, _, _ ->
                EventBus.getDefault().post(BuyEvent(1))
            }
        }

        iv_group_control.onClick {
            groupControl()
        }

        // Toggles the saved HOME_REFRESH flag. Turning it off calls onStop, which cancels the
        // polling scope; turning it on starts the loop at once.
        tv_resfresh.onClick {
            //点击置反某个数据
            if (SPUtilsUser.getUser("HOME_REFRESH",false)as Boolean){
                onStop()
                SPUtilsUser.putUser("HOME_REFRESH",false)
            }else{
                startRefresh()
                SPUtilsUser.putUser("HOME_REFRESH",true)
            }

            updateRefreshUI()
        }
        //更新刷新状态的UI
        updateRefreshUI()
    }

    /**
     * 简单布局轮播数据
     */
    private fun loadImageList(): ArrayList<NoDeviceItemBean> {
        // Builds an empty list, so the carousel has nothing to show.
        val data = ArrayList<NoDeviceItemBean>()
        return data
    }



    //moveToPosition 某个设备需要移动的数据
    private var mMoveDeviceData: DeviceStateInfo? = null

    //长按选中数据
    override fun onLongClickSelectData(data: DeviceStateInfo) {
        // Pull-to-refresh is turned off during a drag so the gesture is not taken as a refresh.
        // The device is stored for the drag-end callback in initView.
        swipe_refresh.isEnabled = false
        mMoveDeviceData = data
    }


    //移动到头部或者尾部
    override fun moveTopOrBottom(data: DeviceStateInfo, isSwipe: Int, fromPosition: Int, toPosition: Int) {
        // The adapter is updated before the server request, so the list moves at once; the server
        // is sent toPosition plus one.
        cloudPhoneAdapter?.swapItems(fromPosition, toPosition)
        mPresenter?.userServerSort(data.server_sn.toString(), toPosition + 1)
    }


    /**
     * 更新UI
     */
    private fun updateUI(data: String) {
        // The label sets the column count: 3 for large, 4 for medium, 5 for small, and 1 for the
        // single-card gallery. Any other label changes nothing.
        when (data) {
            "大图标视图" -> {
                iv_type.setImageResource(R.mipmap.icon_big_view)
                updateView(3)
            }

            "中图标视图" -> {
                iv_type.setImageResource(R.mipmap.icon_big_mid)
                updateView(4)
            }

            "小图标视图" -> {
                iv_type.setImageResource(R.mipmap.icon_big_small)
                updateView(5)
            }

            "单卡片视图" -> {
                iv_type.setImageResource(R.mipmap.icon_big_card)
                updateView(1)
            }
        }

    }
    /**
     * Grid mode first clears the fling listener and detaches any gallery manager, then installs a
     * GridLayoutManager with type columns. Mode 1 builds a new gallery manager each time it is
     * chosen.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun updateView(type:Int) {
        if (type!=1){
            rv_home.onFlingListener=null
            layoutManager?.remove()
            val gridLayoutManager = GridLayoutManager(mContext, type)
            rv_home.layoutManager = gridLayoutManager
            cloudPhoneAdapter?.updateType(type)
        }else{
            layoutManager = GalleryLayoutManager(0)
            if (rv_home.onFlingListener != null) {
                rv_home.onFlingListener = null
            }
            layoutManager?.attach(rv_home)
            layoutManager?.setItemTransformer(GalleryItemTransformer())
            cloudPhoneAdapter?.updateType(type)

        }

    }



    /**
     * 获取云电脑列表
     */
    override fun setServerList(result: List<DeviceStateInfo>?) {
        // Handles the authorized-device list. Every entry is marked isShare before it is stored.
        // With one device, the single card is shown and its picture is fetched with status 1. With
        // more devices, the adapter gets the list and paged picture loading starts.
        if (isRefresh) {
            ToastUtils.show(getString(R.string.app_success))
            isRefresh = false
        }
        swipe_refresh?.isRefreshing = false
        mAccreditList.clear()
        // Null and empty input are treated the same: the no-device panel replaces the list and the
        // buttons.
        if (result == null || result.isEmpty()) {
            cv_load_dialog.visibility = View.GONE
            //没有数据的情况
            ll_one_device?.visibility = View.GONE
            rv_home.visibility = View.GONE
            rl_no_device.visibility = View.VISIBLE
            ll_btn_phone.visibility = View.GONE
        } else {
            //有数据
            for (i in result) {
                i.isShare = true
            }
            mAccreditList.addAll(result)
            mAccreditSize = mAccreditList.size
            AppDataManager.getInstance().setAccreditList(mAccreditList)
            ll_btn_phone.visibility = View.VISIBLE
            if (mAccreditList.size == 1) {//单个游戏
                ll_one_device?.visibility = View.VISIBLE
                rv_home.visibility = View.GONE
                rl_no_device.visibility = View.GONE
                oneDevice(mAccreditList[0])
                setOnePic(mAccreditList,1)//单台获取图片
            } else {//多台游戏
                rv_home.visibility = View.VISIBLE
                rl_no_device.visibility = View.GONE
                ll_one_device?.visibility = View.GONE
                cloudPhoneAdapter?.setType(mType)
                cloudPhoneAdapter?.setData(mAccreditList)
                // Stores the first device's group as the default group preference.
                PreferenceUtils.putPreference("DEVICE_GROUP", mAccreditList[0].group)
                morePic(mAccreditList)

            }
        }
        mAccreditSize = mAccreditList.size
    }

    /**
     * 单个数据展示效果
     */
    fun oneDevice(deviceData:DeviceStateInfo) {
        // Fills the single-device card and rewires its click listeners on each call.
        tv_title?.text = deviceData.server_title
        val currentDate = Tool.getMinute(Tool.getCurrentDate())
        val overDate = Tool.getMinute(deviceData.end_time!!)
        // The difference from Tool.getMinute is divided by 1000 to give seconds, so a gap of
        // 86,400,000 gives 86400. Tool.getTime turns that value into the text shown.
        val diffSeconds = (overDate - currentDate) / 1000
        // The about-to-expire text is shown as it is; any other result is wrapped in the days
        // string.
        tv_time.text = if (Tool.getTime(diffSeconds.toInt()) == "即将到期") Tool.getTime(diffSeconds.toInt()) else mContext.getString(R.string.app_days, Tool.getTime(diffSeconds.toInt()))


        iv_one_device?.onClick {
            if (mStatus!=1){
                // Outside the authorized view, the trade number is cleared before the device is
                // stored and started.
                deviceData.trade_no=""
            }
            AppDataManager.getInstance().setCurrentDevice(deviceData)
            startPhone(deviceData)
        }
        iv_release_share.onClick {
            ReleaseShareDeviceActivity.launch(mContext)
        }
        ll_detail.onClick {//设置
            AppDataManager.getInstance().setCurrentDevice(deviceData)
            NewDeviceActivity.launch(mContext, mGroupId)
        }


        // Badge priority: authorized view first, then a non-empty trade_no, then repair_status 1,
        // 2 or 3, then use_status 3; otherwise the badge is hidden.
        if (mStatus == 1) {//被授权
            tv_status.visibility = View.VISIBLE
            tv_status.text = "被授权"
            tv_status.setTextColor(Color.parseColor("#44D1FD"))
        } else {
            if (!TextUtils.isEmpty(deviceData.trade_no)) {//授权中
                tv_status.visibility = View.VISIBLE
                tv_status.text = "授权中"
                iv_release_share.visibility = View.VISIBLE
                tv_status.setTextColor(Color.parseColor("#FF4000"))
            } else {
                when (deviceData.repair_status) {
                    1 -> {
                        tv_status.visibility = View.VISIBLE
                        tv_status.text = "即将维护"
                        tv_status.setTextColor(Color.parseColor("#ccffa303"))

                    }

                    2 -> {
                        tv_status.visibility = View.VISIBLE
                        tv_status.text = "维护中"
                        tv_status.setTextColor(Color.parseColor("#ccff3434"))

                    }

                    3 -> {
                        tv_status.visibility = View.VISIBLE
                        tv_status.text = "硬件故障"
                        tv_status.setTextColor(Color.parseColor("#ccff3434"))

                    }

                    else -> {
                        if (deviceData.use_status==3){

                            tv_status.visibility = View.VISIBLE
                            tv_status.text = "换机中"
                            tv_status.setTextColor(Color.parseColor("#ccff3434"))

                        }else{
                            tv_status.visibility = View.GONE
                            iv_release_share.visibility = View.GONE

                        }
                    }
                }
            }
        }
    }




    /**
     * 重新开启
     */
    private fun startRefresh() {
        // This polls getData every 15000 ms until mTimeScope is cancelled. Each call to
        // startRefresh replaces any loop already running.
        mTimeScope.cancel()
        // A fresh scope is needed because the previous one was just cancelled. It uses
        // Dispatchers.Main, so getData and the UI callbacks run on the main thread.
        mTimeScope = CoroutineScope(Dispatchers.Main)
        mTimeScope.launch {
            while (true) {
                getData()
                delay(15000)

            }
        }
    }

    /**
     * 更新刷新的UI
     */
    private fun updateRefreshUI(): Unit {
        // The button's look follows the saved flag, not the loop's real state: bold close styling
        // while polling is on, yellow outline while it is off.
        val isChecked = SPUtilsUser.getUser("HOME_REFRESH", false) as Boolean
        val refreshButton = tv_resfresh
        if (isChecked) {
            refreshButton.text = getString(R.string.app_close)
            refreshButton.setBackgroundResource(R.drawable.shape_close_refresh)
            refreshButton.setTypeface(refreshButton.getTypeface(), Typeface.BOLD)
            refreshButton.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        } else {
            refreshButton.text = getString(R.string.app_start_refresh)
            refreshButton.setBackgroundResource(R.drawable.shape_line_yellow)
            refreshButton.setTypeface(refreshButton.getTypeface(), Typeface.NORMAL)
            refreshButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_yellow))
        }
    }

    /**
     * Intentionally left empty: this view interface method has no behavior here.
     */
    override fun callBackRcDevice(result: RcConnectBean, status: Int) {

    }


    /**
     * 获取个人云游戏组列表
     *
     * @param list 列表数据
     */
    @SuppressLint("SetTextI18n")
    override fun userServerGroup(list: List<GroupDeviceBean>) {
        // Handles the personal group list. The app-wide group list is replaced before
        // loadUserServerGroup runs on an IO coroutine, which is not tied to mTimeScope.
        if (isRefresh) {
            ToastUtils.show(getString(R.string.app_success))
            isRefresh = false
        }
        hideHWShop(list)
        swipe_refresh?.isRefreshing = false
        AppDataManager.getInstance().getGroupList().clear()
        AppDataManager.getInstance().getGroupList().addAll(list)
        CoroutineScope(Dispatchers.IO).launch {
            loadUserServerGroup(list, this@NewCloudPhoneFragment)
        }
    }

    /**
     * When HUAWEI_SHOW_SHOP is set, the unhide command goes to the devices. Otherwise a hide
     * command is sent when Tool.isHw() or Tool.isVivo() is true, and both can be sent if both are
     * true.
     */
    private fun hideHWShop(deviceStateData: List<GroupDeviceBean>) {
        if (HuaweiConfig.HUAWEI_SHOW_SHOP) {//恢复华为商店
            sendHideCmd(deviceStateData, "pm unhide com.ld.yunstore;pm unhide com.ld.yunservice;")
        } else {
            if (deviceStateData.isNotEmpty() && Tool.isHw()) {//隐藏华为商店
                sendHideCmd(deviceStateData, "pm hide com.ld.yunstore;pm hide com.ld.yunservice;")
            }
            if (deviceStateData.isNotEmpty() && Tool.isVivo()) {
                sendHideCmd(deviceStateData, "pm hide com.ld.yunstore;")
            }
        }

    }

    /**
     * Only devices with res_factory 3 are targeted. Each group is copied with a filtered list, so
     * the caller's groups keep their full lists.
     */
    private fun sendHideCmd(deviceStateData: List<GroupDeviceBean>, cmd: String) {
        val localGroups = deviceStateData.map { group ->
            group.copy(list = group.list.filter { it.res_factory == 3 }.toMutableList())
        }
        val mLocalServers: MutableList<DeviceStateInfo> = java.util.ArrayList()
        for (local in localGroups) {
            mLocalServers.addAll(local.list)
        }
        // The ids are joined with commas, the trailing comma is removed, and the string is split
        // back into an array. For example, ids 11 and 12 give "11,12," then "11,12" then
        // ["11","12"], with count 2. With no matching devices nothing is sent.
        var count = 0
        val devid = StringBuffer()
        for (i in mLocalServers) {
            count++
            devid.append(i.f_serid.toString() + ",")
        }
        if (devid.isNotEmpty()) {
            val str = devid.substring(0, devid.length - 1)
            val servers = str.split(",").toTypedArray()

            LdCloudSdkApi.instance().native_send_adbcmd_tob(LdConstants.SDK_UCID, servers, count, cmd,null)
        }
    }

    /**
     * 获取分组游戏列表
     */
    override fun oneUserServerGroup(groupList: List<GroupDeviceBean>) {
        // Handles the single-group list. mGroupList is cleared before the IO load, so the picture
        // callbacks for status 2 never see the previous group's devices.
        if (isRefresh) {
            ToastUtils.show(getString(R.string.app_success))
            isRefresh = false
        }
        swipe_refresh?.isRefreshing = false
        mGroupList.clear()
        hideHWShop(groupList)
        CoroutineScope(Dispatchers.IO).launch {
            loadOneUserServerGroup(groupList, this@NewCloudPhoneFragment)
        }
    }

    /**
     * 获取分组详情列表
     *
     * @param groupList 分组列表
     */
    override fun getAllGroupList(groupList: List<GroupDeviceBean>) {
        // Replaces the app-wide group list. In the personal view, the header shows the first
        // group's title and size, for example "Default(3)".
        AppDataManager.getInstance().getGroupList().clear()
        AppDataManager.getInstance().getGroupList().addAll(groupList)
        if (mStatus == 0) {
            tv_group?.text = groupList[0].group_title + "(" + (groupList[0].list.size) + ")"
        }
    }

    /**
     * 其实传递刷新数据事件
     *
     * @param str 数据
     */
    @Subscribe
    fun onEventMainThread(str: BuyEvent) {
        // Only status 0 triggers a reload; other BuyEvent statuses are ignored.
        when(str.status) {
            0->{
                getData()//刷新数据
            }
        }
    }


    /**
     * 更新默认显示数据
     */
    private fun updatePic() {
        // Runs after the last screenshot page. It re-allows pull-to-refresh, then applies the
        // collected URLs on the main looper. mPicList and currentPage are reset only after
        // callbackPic has read them.
        isUpdatePic = true
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            callbackPic(mPicList, mStatus)
            mPicList.clear()
            currentPage=0
        }
    }


    //传递头像
    override fun callbackPic(picList: List<String>, status: Int) {
        // Hides the loader even when there are no pictures. A status outside 0 to 2 returns
        // without changes.
        cv_load_dialog.visibility = View.GONE
        if (picList.isEmpty()) {
            return
        }
        var data = mPersonList
        when (status) {
            0 -> data = mPersonList
            1 -> data = mAccreditList
            2 -> data = mGroupList
            else -> return
        }
        // The loop covers the shorter of the two lists: 25 devices with 20 URLs updates only the
        // first 20.
        val list = if (data.size > picList.size) picList else data
        //批量设置头像
        if (list.size == 1) {
            val serServerBean = data[0]
            // Devices with res_factory 3 load their image by f_serid instead of by URL.
            if (serServerBean.res_factory==3){
                Tool.loadLDPic(serServerBean.f_serid.toString(),iv_one_device,570)
            }else{
                val url = picList[0]
                data[0].url = picList[0]
                try {
                    Tool.loadImage(iv_one_device, url,570)
                } catch (ex: java.lang.Exception) {
                    iv_one_device.setImageResource(R.mipmap.default_device_img)
                }
                if (TextUtils.isEmpty(url)) {
                    iv_one_device.setImageResource(R.mipmap.default_device_img)
                }
            }
        } else {
            for (pic in list.indices) {
                if (status == 0) {
                    // For status 0, URLs are read from mPicList, which is the same list updatePic
                    // passes in as picList.
                    data[pic].url = mPicList[pic]
                } else {
                    data[pic].url = picList[pic]
                }
            }
            cloudPhoneAdapter?.setData(data)
        }
    }

    //分页获取头像
    fun morePic(deviceList: List<DeviceStateInfo>) {
        // Pages run through the list 20 at a time. With 45 devices, pages cover 0–19, 20–39 and
        // 40–44; on the fourth call 60 is not below 45, so updatePic finishes. A list of one
        // device uses the single-picture request instead.
        if (deviceList.size == 1) {
            setOnePic(deviceList,mStatus)
            return
        }
        val sb = StringBuffer()
        if (currentPage*pageSize < deviceList.size){
            for (i in deviceList.subList(currentPage * pageSize, min(currentPage * pageSize + pageSize, deviceList.size))) {
                sb.append(i.server_sn.toString() + ",")
            }
            // The page counter goes up before the request, so the error callback finds the failed
            // page at currentPage minus one.
            currentPage++
            if (!TextUtils.isEmpty(sb)) {
                val serverSns = sb.substring(0, sb.length - 1)
                // Blocks pull-to-refresh until updatePic runs, so a new load cannot reset the
                // paging partway through.
                isUpdatePic = false
                mPresenter?.getMoreServerDeviceCap(deviceList, serverSns, mStatus)
            } else {
                callBackPicError(mStatus)
            }
        }else{
            updatePic()
        }

    }

    //批量设置头像
    override fun callbackMorePic(deviceList: List<DeviceStateInfo>, list: List<String>) {
        // Appends this page's URLs and asks for the next page; the chain ends when morePic calls
        // updatePic.
        mPicList.addAll(list)
        morePic(deviceList)
    }

    //批量获取头像失败时用空地址占位，再继续获取
    override fun callBackMorePicError(deviceList: List<DeviceStateInfo>, status: Int) {
        // Pads mPicList with one empty string per device on the failed page. With 45 devices and
        // page 1 failing, that is 20 blanks, which keeps later URLs lined up with their devices.
        val failedPage = currentPage - 1
        if (failedPage >= 0 && failedPage * pageSize < deviceList.size) {
            val errorList = deviceList.subList(failedPage * pageSize, min(failedPage * pageSize + pageSize, deviceList.size))
            val emptyPics = ArrayList<String>()
            for (i in errorList) {
                emptyPics.add("")
            }
            mPicList.addAll(emptyPics)
        }
        // Paging continues on the list chosen by mStatus, not on the deviceList that was passed
        // in.
        when (mStatus) {
            0 -> morePic(mPersonList)
            1 -> morePic(mAccreditList)
            2 -> morePic(mGroupList)
        }
    }

    //获取图片异常
    override fun callBackPicError(status: Int) {
        // On failure the URLs for the current source are cleared, and either the single card gets
        // the default image or the adapter is given the list.
        cv_load_dialog.visibility = View.GONE
        when (status) {
            0 -> if (mPersonList.size == 1) {
                //个人
                mPersonList[0].url = ""
                iv_one_device.setImageResource(R.mipmap.default_device_img)
            } else {
                for (i in mPersonList.indices) {
                    mPersonList[i].url = ""
                }

                cloudPhoneAdapter?.setData(mPersonList)
            }

            1 -> if (mAccreditList.size == 1) {
                //授权
                iv_one_device.setImageResource(R.mipmap.default_device_img)
            } else {
                for (i in mAccreditList.indices) {
                    mAccreditList[i].url = ""
                }
                cloudPhoneAdapter?.setData(mAccreditList)
            }

            2 -> if (mGroupList.size == 1) { //分组
                iv_one_device.setImageResource(R.mipmap.default_device_img)
            } else {
                for (i in mGroupList.indices) {
                    mGroupList[i].url = ""
                }
                cloudPhoneAdapter?.setData(mGroupList)
            }
        }
    }


    /**
     * Updates only the stored authorized list and its count; a null list sets the count to 0 and
     * stops there. mAccreditList itself is left unchanged.
     */
    override fun getAccreditList(list: List<DeviceStateInfo>?) {
        mAccreditSize=list?.size?:0
        if (list==null) return
        for (i in list){
            i.isShare=true
        }
        AppDataManager.getInstance().setAccreditList(list)
    }
    //更换主机头像

    fun setOnePic(deviceList: List<DeviceStateInfo>,status:Int) {
        // Sends all serials in one comma-joined request, for example "A1,B2" for two devices. An
        // empty list goes straight to the error handler.
        val sb = StringBuffer()
        for (i in deviceList) {
            sb.append(i.server_sn.toString() + ",")
        }
        if (!TextUtils.isEmpty(sb)) {
            val serverSns = sb.substring(0, sb.length - 1)
            mPresenter?.getServerDeviceCap(serverSns,status)
        } else {
            callBackPicError(status)
        }
    }


    /**
     * With no saved paas id, the group-control setup screen opens. Otherwise closing is recorded:
     * an "ld" session is cleared locally, and any other type is disconnected through the
     * presenter, which reports back to callBackGroupControl.
     */
    private fun groupControl() {
        val paasId= SPUtilsUser.getPaas()
        val sessionIds= SPUtilsUser.getSessionIds()

        if (TextUtils.isEmpty(paasId)) {
            NewGroupControlActivity.launch(mContext)
        } else {
            SPUtilsUser.putUser("CLICK_CLOSE_GROUP_CONTROL", true)
            if (SPUtilsUser.getGroupControlType() == "ld") {
                iv_group_control.setImageResource(R.mipmap.image_group_control_close)
                SPUtilsUser.clearAllGroupInfo()
            } else {
                mPresenter?.disconnectShared(sessionIds, paasId)
            }
        }
    }

    /**
     * Only code 200 clears the saved session and resets the icon; any other code shows the
     * message.
     */
    override fun callBackGroupControl(code: Int, errorMsg: String) {
        if (code == 200) {
            iv_group_control.setImageResource(R.mipmap.image_group_control_close)
            SPUtilsUser.clearAllGroupInfo()
        } else {
            ToastUtils.show(errorMsg)
        }
    }

    override fun startDetail() {
        NewDeviceActivity.launch(mContext, mGroupId)
    }

    override fun releaseShare() {
        ReleaseShareDeviceActivity.launch(mContext)
    }


    /**
     * 开始第一台云游戏
     */
    override fun startPhone(bean: DeviceStateInfo) {
        // The device to open is not passed to the next screen; callers such as oneDevice store it
        // in AppDataManager first. The checks run in order and the first match shows a toast and
        // stops.
        if (bean.use_status==3){
            ToastUtils.show(getString(R.string.app_server_change))
            return
        }
        if(bean.repair_status==2){
            ToastUtils.show(getString(R.string.app_server_repair))
            return
        }
        if (bean.repair_status==3){
            ToastUtils.show(getString(R.string.app_server_error))
            return
        }
        if (bean.repair_status==4){
            ToastUtils.show(getString(R.string.app_server_clean))
            return
        }
        val sp=SPUtilsUser
        val mainDevice = sp.getMainDevice()
        val moreDevice = sp.getMoreDevice()
        val groupControlType = sp.getGroupControlType()

        // The main control device opens the group-control web page with the main serial, the
        // controlled serials and the control type, instead of a device screen.
        if (bean.server_sn==mainDevice){
            val url = (Constant.domainName) + "/mainControl?mainControlServerSn=" + mainDevice + "&controledServerSn=" + moreDevice + "&serverType=" + groupControlType + "&loginSign=;d75;7.fn{rjqpgaj7aqhhkekc48h7:64e:56ehf89cg247fe73cn"
            GroupControlWebViewActivity.launch(mContext,url,getString(R.string.group_control_title))
            return
        }


        // A device whose serial appears in the saved controlled-device text cannot be opened on
        // its own.
        if (!TextUtils.isEmpty(moreDevice)) {
            if (moreDevice.contains(bean.server_sn.toString())) {
                ToastUtils.show(getString(R.string.app_detail_contorl_dialog_error))
                return
            }
        }



        if (bean.share_data!=null&& !TextUtils.isEmpty(bean.share_data?.trade_no)){
            ToastUtils.show("被授权的设备无法进入")
            return
        }


        // res_factory 3 uses the GamePlayActivity and ProfessionLdActivity pair, and other
        // factories use the PhoneRunning and ProfessionBd pair; server_mode 0 chooses the first of
        // each pair.
        if (bean.res_factory==3){
            if (bean.server_mode==0){
                GamePlayActivity.launch(mContext, mGroupId)
            }else{
                ProfessionLdActivity.launch(mContext, mGroupId)
            }
        }else{
            if (bean.server_mode==0){
                PhoneRunningActivity.launch(mContext, mGroupId)
            }else{
                ProfessionBdActivity.launch(mContext, mGroupId)
            }
        }


    }



    /**
     * Every resume reloads the data, either by starting the polling loop or with one getData call,
     * depending on the saved flag.
     */
    override fun onResume() {
        super.onResume()
        cv_load_dialog.visibility=View.VISIBLE
        val isRefresh = SPUtilsUser.getUser("HOME_REFRESH", false)as Boolean
        if (isRefresh){
            //开启刷新
            startRefresh()
        }else{
            //不开启轮询
            getData()
        }

        val sp=SPUtilsUser
        val mainDevice = sp.getMainDevice()
        val paas = sp.getPaas()

        // Inside this branch mainDevice is non-empty, so the open icon is chosen. If either value
        // is missing, all saved group-control data is cleared.
        if (!TextUtils.isEmpty(mainDevice) && !TextUtils.isEmpty(paas)) {
            iv_group_control.setImageResource(if (TextUtils.isEmpty(mainDevice)) R.mipmap.image_group_control_close else R.mipmap.image_group_control_open)
        } else {
            sp.clearAllGroupInfo()
        }
    }


    /**
     * Stops a spinner left running when the fragment leaves the screen.
     */
    override fun onPause() {
        super.onPause()
        swipe_refresh?.isRefreshing = false
    }

    /**
     * Cancels the polling loop and replaces the scope so a later startRefresh can launch again.
     * The IO coroutines started by the list callbacks are not affected.
     */
    override fun onStop() {
        super.onStop()
        mTimeScope.cancel()
        mTimeScope= CoroutineScope(Dispatchers.Main)

    }

    /**
     * Balances the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
