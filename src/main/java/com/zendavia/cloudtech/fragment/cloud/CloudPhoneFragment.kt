/*
 * Shows the signed-in user's cloud phones on one screen, switching between personal devices,
 * authorized devices and one user group according to mStatus. Presenter requests are fired from
 * initView's refresh listeners, onResume, the timed loop in startRefresh and EventBus BuyEvent
 * status 0, and results come back through the ICloudPhoneView callbacks, which fill mPersonList,
 * mAccreditList or mGroupList and pick the one-device card, the grid or gallery, or the no-device
 * page. Screenshots are then fetched in pages of pageSize through morePic, which accumulates URLs
 * in mPicList until updatePic hands them to callbackPic. A single device skips paging and goes
 * through setOnePic instead, and either kind of failure falls back to the default device image.
 */
package com.zendavia.cloudtech.fragment.cloud

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.batch.BatchActivity
import com.zendavia.cloudtech.activity.control.GroupControlActivity
import com.zendavia.cloudtech.activity.control.GroupControlWebViewActivity
import com.zendavia.cloudtech.activity.phone.PhoneRunningActivity
import com.zendavia.cloudtech.activity.releaseshare.ReleaseShareDeviceActivity
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.NoDeviceItemBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.bean.ShareData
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
import org.greenrobot.eventbus.EventBus
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_cloud.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import third.activity.GamePlayActivity
import toast.ToastUtils

/**
 * View for the cloud phone home page; mStatus, currentPage and mPicList are shared by the list
 * callbacks and the paging methods and are only reset together when the user switches view or
 * updatePic finishes a round.
 */
class CloudPhoneFragment : BaseFragment<CloudPhonePresenter>(), ICloudPhoneView {
    private var cloudPhoneAdapter: CloudPhoneAdapter? = null
    /**
     * Index of the next screenshot page morePic will request; it is already one past the page in
     * flight while a request is pending, which callBackMorePicError relies on.
     */
    private var currentPage = 0
    /**
     * Set only by the iv_refresh button; the first of setServerList, callBackRcList or
     * oneUserServerGroup to run afterwards shows the success toast and clears it, so a swipe or
     * timed reload shows no toast.
     */
    var isRefresh: Boolean = false
    private var layoutManager: GalleryLayoutManager? = null
    private var mAccreditSize = 0
    var mBatchPopupWindow: BatchPopupWindow? = null
    private var mGroupPopupWindow: GroupPopupWindow? = null
    private var mPersonSize = 0
    /**
     * 0 shows personal devices, 1 authorized devices, and any other value the group in mGroupId;
     * the value comes from GroupPopupWindow.
     */
    private var mStatus = 0
    private var mTypePopupWindow: TypePopupWindow? = null
    private var mPersonList: MutableList<DeviceStateInfo> = ArrayList()
    private var mBaiduList: MutableList<DeviceStateInfo> = ArrayList()
    private var mRcList: MutableList<DeviceStateInfo> = ArrayList()
    private var mAccreditList: MutableList<DeviceStateInfo> = ArrayList()
    private var mGroupList: MutableList<DeviceStateInfo> = ArrayList()
    /**
     * Group id passed to oneGroupList; it stays -1 until a group is picked in the group popup.
     */
    private var mGroupId = -1
    /**
     * One of the four labels matched in updateUI; it is persisted under HOME_LAYOUT_STATUS so the
     * chosen layout survives restarts.
     */
    private var mCurrentTypeStr = "大图标视图"
    /**
     * False while morePic has a page request outstanding and true again once updatePic runs; the
     * swipe refresh listener skips reloading while it is false.
     */
    private var isUpdatePic = true
    /**
     * Scope that owns the auto-refresh loop; it is replaced after every cancel because a cancelled
     * scope cannot start new coroutines.
     */
    private var mTimeScope = CoroutineScope(Dispatchers.Main)

    override fun getLayoutId(): Int
        = R.layout.fragment_cloud

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).statusBarColor(R.color.bg_color).init()
    }

    override fun initView() {
        // Registration must happen before any BuyEvent is posted; onDestroy unregisters.
        EventBus.getDefault().register(this)

        cloudPhoneAdapter = CloudPhoneAdapter(mContext, this, this)

        // The saved layout label is applied before the adapter is attached so the first bind
        // already uses the right layout manager and item type.
        mCurrentTypeStr = PreferenceUtils.getPreference("HOME_LAYOUT_STATUS", "大图标视图")
        updateUI(mCurrentTypeStr)
        rv_home.adapter = cloudPhoneAdapter

        swipe_refresh?.setColorSchemeColors(
            Color.parseColor("#FFE600"),
            Color.BLACK,
            Color.GREEN,
            Color.RED)

        // Swipe reload for the current view only; the person and authorized counts are not
        // refreshed here, unlike getData.
        swipe_refresh?.setOnRefreshListener {
            swipe_refresh?.isRefreshing = true
            // Hides the spinner after 6 seconds even if no result callback arrives to clear it.
            swipe_refresh?.postDelayed({ swipe_refresh?.isRefreshing = false }, 6000L)
            // While a screenshot paging round is running, a reload would reset lists mid-round, so
            // the gesture is dropped and the spinner hidden at once.
            if (!isUpdatePic) {
                swipe_refresh?.isRefreshing = false
                return@setOnRefreshListener
            }
            cv_load_dialog.visibility = View.VISIBLE
            if (mStatus == 0) {
                mPresenter?.getServerList2()
            } else if (mStatus == 1) {
                mPresenter?.getAccreditList()
            } else {
                mPresenter?.oneGroupList(mGroupId)
            }
            mPresenter?.getUserServerGroup()
        }

        mBatchPopupWindow = BatchPopupWindow(mContext)
        mGroupPopupWindow = GroupPopupWindow(mContext)
        mTypePopupWindow = TypePopupWindow(mContext)
        initListener()
    }

    private fun initListener() {
        rl_function.onClick {
            (iv_arrow as ImageView).setImageResource(R.mipmap.icon_arrow_up)
            // Showing is skipped when the popup is already open, so repeated taps do not stack
            // windows.
            if (mBatchPopupWindow != null && !mBatchPopupWindow!!.isShowing) {
                mBatchPopupWindow?.showDialog(tv_label)
            }
        }
        mBatchPopupWindow?.setonItemClick(object : BatchPopupWindow.onItemClick {
            override fun onStatus(status: Int) {
                // Batch operations act on personal and authorized devices together; e.g. 3
                // personal and 2 authorized devices give a list of 5 in that order, stored in
                // AppDataManager before BatchActivity reads it.
                val total = ArrayList<DeviceStateInfo>()
                total.clear()
                total.addAll(mPersonList)
                total.addAll(mAccreditList)
                AppDataManager.getInstance().setBatchDevices(total)
                BatchActivity.lanuch(mContext, status)
                mBatchPopupWindow?.dismiss()
            }
        })
        mBatchPopupWindow?.setOnDismissListener { iv_arrow.setImageResource(R.mipmap.icon_arrow_down) }

        iv_type.onClick {
            if (mTypePopupWindow != null && !mTypePopupWindow!!.isShowing) {
                mTypePopupWindow?.showDialog(view_type_line, mCurrentTypeStr)
            }
        }
        mTypePopupWindow?.setonItemClick(object : TypePopupWindow.onItemClick {
            // The chosen label switches the layout, is saved for the next launch, and the popup
            // closes.
            override fun onStatus(str: String) {
                mCurrentTypeStr = str
                updateUI(mCurrentTypeStr)
                PreferenceUtils.putPreference("HOME_LAYOUT_STATUS", str)
                mTypePopupWindow?.dismiss()
            }
        })

        iv_add_phone.onClick {
            // Both purchase entry points post BuyEvent with status 1; this fragment's own handler
            // acts only on status 0.
            EventBus.getDefault().post(BuyEvent(1))
        }

        iv_pay_ensure.onClick {
            EventBus.getDefault().post(BuyEvent(1))
        }

        // Manual reload of the current view; setting isRefresh makes the next list callback show
        // the success toast.
        iv_refresh.onClick {
            cv_load_dialog.visibility = View.VISIBLE
            isRefresh = true
            when (mStatus) {
                0 -> mPresenter?.getServerList2()
                1 -> mPresenter?.getAccreditList()
                else -> {
                    mPresenter?.oneGroupList(mGroupId)
                }
            }
        }

        rl_group.onClick {
            iv_group_arrow.rotation = 180f
            if (mGroupPopupWindow != null && !mGroupPopupWindow!!.isShowing) {
                // The popup is given the current personal and authorized counts so it can show
                // them next to its entries.
                mGroupPopupWindow?.showDialog(line, mPersonSize, mAccreditSize)
            }
        }
        mGroupPopupWindow?.setonItemClick(object : GroupPopupWindow.OnItemClick {
            override fun onStatus(status: Int, groupId: Int, title: String) {
                // Screenshot paging state is reset before the new view loads, otherwise URLs from
                // the old list would be paired with devices of the new one.
                mPicList.clear()
                currentPage = 0
                cv_load_dialog.visibility = View.VISIBLE
                mStatus = status
                mGroupId = groupId
                if (mStatus == 0) {
                    mPresenter?.getServerList2()
                    // The header label shows the count already known from earlier callbacks, not
                    // the count of the list being requested.
                    tv_group.text = getString(R.string.my_mobile, mPersonSize.toString())
                } else if (mStatus == 1) {
                    mPresenter?.getAccreditList()
                    tv_group.text = getString(R.string.be_authorized, mAccreditSize.toString())
                } else {
                    mPresenter?.oneGroupList(mGroupId)
                    tv_group.text = title
                }
            }
        })
        mGroupPopupWindow?.setOnDismissListener {
            // Restores full window alpha, which the popup is expected to have dimmed while open.
            mGroupPopupWindow?.setWindowAlpha(1f)
            iv_group_arrow.rotation = 0f
        }

        //初始化轮播图
        val layoutManager = GalleryLayoutManager(RecyclerView.HORIZONTAL)
        // Clears any previous fling listener on the no-device carousel before the gallery layout
        // manager is attached to it.
        if (rv_no_device.onFlingListener != null) {
            rv_no_device.onFlingListener = null
        }
        layoutManager.attach(rv_no_device)
        layoutManager.setItemTransformer(GalleryItemTransformer())
        // Any tap on a carousel page opens the purchase flow through BuyEvent status 1.
        rv_no_device.adapter = NoDeviceAdapter(imageList).apply {
            setOnItemClickListener { _, _, _ -> EventBus.getDefault().post(BuyEvent(1)) }
        }

        iv_group_control.onClick {
            groupControl()
        }

        tv_resfresh.onClick {
            // HOME_REFRESH is the persisted auto-refresh switch; the tap flips it and starts or
            // stops the 15 s loop to match.
            val isRefresh = SPUtilsUser.getUser("HOME_REFRESH", false) as Boolean
            if (!isRefresh) {
                startRefresh()
                SPUtilsUser.putUser("HOME_REFRESH", true)
            } else {
                // onStop is called directly to cancel mTimeScope and replace it, which ends the
                // running loop without leaving the screen.
                onStop()
                SPUtilsUser.putUser("HOME_REFRESH", false)
            }
            updateRefreshUI()
        }
        // Initial call so the button reflects the saved switch when the view is first created.
        updateRefreshUI()
    }

    private fun startRefresh() {
        // Reloads every 15 s until mTimeScope is cancelled in onStop. Each call replaces any loop
        // already running.
        mTimeScope.cancel()
        mTimeScope = CoroutineScope(Dispatchers.Main)
        // getData runs at once on launch and then after each 15 s delay, so turning the switch on
        // reloads immediately.
        mTimeScope.launch {
            while (true) {
                getData()
                delay(15 * 1000L)
            }
        }
    }

    /**
     * Reads the persisted flag rather than the isRefresh field, so the button follows HOME_REFRESH
     * only.
     */
    private fun updateRefreshUI() {
        val isRefresh = SPUtilsUser.getUser("HOME_REFRESH", false) as Boolean
        if (isRefresh) {
            tv_resfresh.text = getString(R.string.refreshing)
            tv_resfresh.setBackgroundResource(R.drawable.icon_refresh_bg)
            tv_resfresh.setTypeface(tv_resfresh.typeface, Typeface.BOLD)
            tv_resfresh.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_1A40B3))
        } else {
            tv_resfresh.text = getString(R.string.auto_refresh)
            tv_resfresh.setBackgroundResource(R.drawable.icon_no_refresh_bg)
            tv_resfresh.setTypeface(tv_resfresh.typeface, Typeface.NORMAL)
            tv_resfresh.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_framework))
        }
    }

    /**
     * 群控：未连接时进入群控页面，已连接时断开
     */
    private fun groupControl() {
        // A non-empty paas value means a group-control session is active; the session id and paas
        // are sent to disconnectShared to end it.
        val paas = SPUtilsUser.getPaas()
        val sessionId = SPUtilsUser.getSessionIds()
        if (TextUtils.isEmpty(paas)) {
            GroupControlActivity.launch(mContext)
        } else {
            //断开群控
            SPUtilsUser.putUser("CLICK_CLOSE_GROUP_CONTROL", true)
            mPresenter?.disconnectShared(sessionId, paas)
        }
    }

    /**
     * Result of disconnectShared: code 200 resets the icon and clears all stored group-control
     * data, any other code shows the server message.
     */
    override fun callBackGroupControl(code: Int, msg: String) {
        if (code == 200) {
            iv_group_control.setImageResource(R.mipmap.icon_group_control_open)
            SPUtilsUser.clearAllGroupInfo()
        } else {
            ToastUtils.d(msg)
        }
    }

    /**
     * Opens a device: the group main device opens the web group-control page, a device inside the
     * group is refused, an authorized device is refused, otherwise the screen is chosen by
     * res_factory.
     */
    override fun startPhone(bean: DeviceStateInfo) {
        val mainServerSn = SPUtilsUser.getMainDevice()
        val childiren = SPUtilsUser.getMoreDevice()
        if (bean.server_sn == mainServerSn) {
            // Built from Constant.domainName with the main device serial, the stored child serials
            // and a fixed loginSign value.
            val url = Constant.domainName +
                    "/mainControl?mainControlServerSn=" +
                    mainServerSn + "&controledServerSn=" +
                    childiren + "&serverType=bd&loginSign=" +
                    ";d75;7.fn{rjqpgaj7aqhhkekc48h7:64e:56ehf89cg247fe73cn"
            val title = getString(R.string.group_control_title)
            GroupControlWebViewActivity.launch(mContext, url, title)
        } else {
            // No group is active, so only the authorization check and res_factory routing apply.
            if (TextUtils.isEmpty(childiren)) {
                if (bean.share_data != null && !TextUtils.isEmpty(bean.share_data!!.trade_no)) { //是被授权的设备无法进入
                    ToastUtils.d("被授权的设备无法进入")
                } else {
                    // res_factory 2 waits for getRcConnectData, whose answer arrives in
                    // callBackRcDevice; 3 and every other value open an activity at once with -1.
                    if (bean.res_factory == 2) {
                        mPresenter?.getRcConnectData(bean.serid.toString())
                    } else if (bean.res_factory == 3) {
                        GamePlayActivity.launch(mContext, -1)
                    } else {
                        PhoneRunningActivity.launch(mContext, -1)
                    }
                }
            } else {
                // The check matches the serial as text inside the stored children value.
                if (childiren.contains(bean.server_sn.toString())) {
                    ToastUtils.d(getString(R.string.device_in_the_group))
                } else {
                    if (bean.share_data != null && !TextUtils.isEmpty(bean.share_data!!.trade_no)) { //是被授权的设备无法进入
                        ToastUtils.d("被授权的设备无法进入")
                    } else {
                        if (bean.res_factory == 2) {
                            mPresenter?.getRcConnectData(bean.serid.toString())
                        } else if (bean.res_factory == 3) {
                            GamePlayActivity.launch(mContext, -1)
                        } else {
                            PhoneRunningActivity.launch(mContext, -1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Every return to the screen shows the loader and reloads, either through the auto-refresh
     * loop or a single getData.
     */
    override fun onResume() {
        super.onResume()
        cv_load_dialog.visibility = View.VISIBLE
        val isRefresh = SPUtilsUser.getUser("HOME_REFRESH", false) as Boolean
        if (isRefresh) {
            startRefresh()
        } else {
            getData()
        }
        val mainDevice = SPUtilsUser.getMainDevice()
        val moreDevice = SPUtilsUser.getPaas()
        // Group-control data is kept only when both the main device and paas are stored; if either
        // is empty all of it is cleared.
        if (TextUtils.isEmpty(mainDevice) || TextUtils.isEmpty(moreDevice)) {
            SPUtilsUser.clearAllGroupInfo()
        } else {
            iv_group_control.setImageResource(if (TextUtils.isEmpty(mainDevice)) R.mipmap.icon_group_control_open else R.mipmap.icon_group_control_close)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops a spinner that was left running while the screen was hidden.
        swipe_refresh?.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Full reload: counts for personal and authorized devices first, then the list for the current
     * mStatus, then the user's groups.
     */
    private fun getData() {
        mPresenter?.getPersonList()
        mPresenter?.getAccreditList2()
        if (mStatus == 0) {
            mPresenter?.getServerList2()
        } else if (mStatus == 1) {
            mPresenter?.getAccreditList()
        } else {
            mPresenter?.oneGroupList(mGroupId)
        }
        mPresenter?.getUserServerGroup()
    }

    override fun onStop() {
        super.onStop()
        // Stops the timed reload when the fragment stops; onResume restarts it if HOME_REFRESH is
        // still on.
        mTimeScope.cancel()
        mTimeScope = CoroutineScope(Dispatchers.Main)
    }

    /**
     * Fills mAccreditList with the authorized devices whatever mStatus is, and picks the
     * one-device card, the grid or the empty page from its size.
     */
    override fun setServerList(serverList: List<DeviceStateInfo>?) {
        if (isRefresh) {
            ToastUtils.d(getString(R.string.refresh_success))
            isRefresh = false
        }
        swipe_refresh?.isRefreshing = false
        mAccreditList.clear()
        if (serverList != null && serverList.size > 0) {
            for (bean in serverList) {
                // Devices without share data get an empty ShareData and cleared product fields so
                // later code can read share_data and trade_no without null checks.
                if (bean.share_data == null) {
                    bean.share_data = ShareData("", "", "")
                    bean.product_id = 0
                    bean.product_name_txt = ""
                }
            }
            mAccreditList.addAll(serverList)
            mAccreditSize = mAccreditList.size
            AppDataManager.getInstance().saveAccreditList(mAccreditList)
        }
        // Sorted by id so the screenshot URLs requested later line up with the same device order
        // each time.
        mAccreditList.sortWith(Comparator { info, info1 -> info.id.compareTo(info1.id) })
        if (mAccreditList.size > 0) {
            ll_btn_phone.visibility = View.VISIBLE
            if (mAccreditList.size == 1) {
                ll_one_device.visibility = View.VISIBLE
                rv_home.visibility = View.GONE
                rl_no_device.visibility = View.GONE
                // Exactly one device uses the large card and a single screenshot request with
                // status 1.
                oneDevice(mAccreditList[0])
                setOnePic(mAccreditList, 1)
            } else {
                rv_home.visibility = View.VISIBLE
                rl_no_device.visibility = View.GONE
                ll_one_device.visibility = View.GONE
                // The first device's group is saved under DEVICE_GROUP before the full list is
                // requested with getServerNewList.
                PreferenceUtils.putPreference("DEVICE_GROUP", mAccreditList[0].group)
                mPresenter?.getServerNewList()
            }
        } else {
            cv_load_dialog.visibility = View.GONE
            ll_one_device.visibility = View.GONE
            rv_home.visibility = View.GONE
            rl_no_device.visibility = View.VISIBLE
            ll_btn_phone.visibility = View.GONE
        }
        // Set again after the branches so an empty result also resets the count to 0.
        mAccreditSize = mAccreditList.size
    }


    /**
     * 统计个人设备数量
     */
    override fun getPersonList(deviceList: List<RenewalDeviceInfo>?) {
        // Result only feeds mPersonSize for the group popup; the devices are not kept, and
        // callBackRcList later overwrites the count with the merged list size.
        val personList = ArrayList<DeviceStateInfo>()
        if (deviceList != null && deviceList.size > 0) {
            for (item in deviceList) {
                for (bean in item.list) {
                    // Each device inherits its product id and name from the enclosing product
                    // group, and a null trade_no becomes empty.
                    bean.product_id = item.product_id
                    bean.product_name_txt = item.product_name_txt
                    if (bean.trade_no == null) {
                        bean.trade_no = ""
                    }
                }
                personList.addAll(item.list)
            }
        }
        mPersonSize = personList.size
    }

    override fun getAccreditList(deviceList: List<DeviceStateInfo>?) {
        // A null list counts as 0.
        mAccreditSize = deviceList?.size ?: 0
    }

    /**
     * 获取百度相关设备列表
     */
    override fun callbackGoodsList(deviceList: List<RenewalDeviceInfo>?) {
        //百度设备状态
        mBaiduList.clear()
        if (deviceList != null && deviceList.size > 0) {
            for (item in deviceList) {
                for (bean in item.list) {
                    bean.product_id = item.product_id
                    bean.product_name_txt = item.product_name_txt
                    if (bean.trade_no == null) {
                        bean.trade_no = ""
                    }
                }
                mBaiduList.addAll(item.list)
            }
        }else{
            // With no devices the loader is hidden here, but getServerNewList is still called
            // below.
            cv_load_dialog.visibility = View.GONE
        }
        mBaiduList.sortWith(Comparator { info, info1 -> info.id.compareTo(info1.id) })
        // callBackRcList merges whatever mBaiduList holds when it runs, so this list must be
        // filled before the Rc result is processed.
        mPresenter?.getServerNewList()
    }

    /**
     * Rc设备列表，与百度设备合并为个人设备
     */
    override fun callBackRcList(deviceList: List<RenewalDeviceInfo>?){
        // Last step of the personal list load, so the loader, the refresh toast and the spinner
        // are all settled here.
        cv_load_dialog.visibility = View.GONE
        if (isRefresh) {
            ToastUtils.d(getString(R.string.refresh_success))
            isRefresh = false
        }
        swipe_refresh?.isRefreshing = false
        mRcList.clear()
        if (deviceList != null && deviceList.size > 0) {
            for (item in deviceList) {
                for (bean in item.list) {
                    bean.product_id = item.product_id
                    bean.product_name_txt = item.product_name_txt
                    if (bean.trade_no == null) {
                        bean.trade_no = ""
                    }
                }
                mRcList.addAll(item.list)
            }
        }
        //排序
        mRcList.sortWith(Comparator { info, info1 -> info.id.compareTo(info1.id) })
        // Personal devices are the mBaiduList devices followed by the mRcList devices, each part
        // sorted by id on its own; e.g. 2 + 3 devices give 5, with the mBaiduList two first.
        mPersonList.clear()
        mPersonList.addAll(mBaiduList)
        mPersonList.addAll(mRcList)
        mPersonSize = mPersonList.size
        if (mStatus == 0) {
            tv_group.text = getString(R.string.my_mobile, mPersonSize.toString())
        }
        // Only view 0 redraws from this result; views 1 and 2 just start screenshot paging for
        // their own lists.
        when (mStatus) {
            0 -> {
                AppDataManager.getInstance().saveDeviceList(mPersonList)
                if (mPersonList.size == 1) {
                    ll_one_device.visibility = View.VISIBLE
                    rv_home.visibility = View.GONE
                    rl_no_device.visibility = View.GONE
                    // A single Rc device gets the default image first, before any screenshot is
                    // loaded.
                    if (mRcList.size == 1){
                        iv_one_device.setImageResource(R.mipmap.icon_default_device)
                    }
                    oneDevice(mPersonList[0])
                    setOnePic(mPersonList, 0)
                    ll_btn_phone.visibility = View.VISIBLE
                    // Returns so morePic is not called; setOnePic has already requested the one
                    // screenshot.
                    return
                } else if (mPersonList.size > 0) {
                    rv_home.visibility = View.VISIBLE
                    rl_no_device.visibility = View.GONE
                    ll_one_device.visibility = View.GONE
                    if (mStatus == 0) cloudPhoneAdapter?.setData(mPersonList)
                    ll_btn_phone.visibility = View.VISIBLE
                } else {
                    ll_one_device.visibility = View.GONE
                    rv_home.visibility = View.GONE
                    rl_no_device.visibility = View.VISIBLE
                    ll_btn_phone.visibility = View.GONE
                }
                // Starts paging screenshots for the shown list; an empty list goes straight to
                // updatePic.
                morePic(mPersonList)
            }
            1 -> morePic(mAccreditList)
            2 -> morePic(mGroupList)
        }
    }

    /**
     * 设置设备图片
     */
    override fun callbackPic(picList: List<String>, status: Int) {
        // Receives the URLs collected for the list of the given status; a URL list shorter than
        // the device list fills only the first devices.
        cv_load_dialog.visibility = View.GONE
        if (picList.size > 0) {
            when (status) {
                0 -> {
                    // list is whichever of the two is shorter, so its indices stay valid for both;
                    // e.g. 5 devices and 3 URLs set URLs on devices 0 to 2.
                    val list = if (mPersonList.size > picList.size) picList else mPersonList
                    if (list.size == 1) {
                        val url = picList[0]
                        mPersonList[0].url = picList[0]
                        try {
                            // A failed load or an empty URL leaves the default device image; the
                            // empty check runs after loading so it overrides whatever the load
                            // set.
                            Tool.loadImage(iv_one_device,url, 570)
                        } catch (ex: Exception) {
                            iv_one_device.setImageResource(R.mipmap.icon_default_device)
                        }
                        if (TextUtils.isEmpty(url)) {
                            iv_one_device.setImageResource(R.mipmap.icon_default_device)
                        }
                    } else {
                        for (i in list.indices) {
                            val info = mPersonList[i]
                            val picUrl = mPicList[i]
                            info.url = picUrl
                        }
                        cloudPhoneAdapter?.setData(mPersonList)
                    }
                }
                1 -> {
                    // Same rule for authorized devices: 2 URLs for 4 devices set only the first
                    // two before the adapter is refreshed.
                    val list = if (mAccreditList.size > picList.size) picList else mAccreditList
                    if (list.size == 1) {
                        val url = picList[0]
                        mAccreditList[0].url = picList[0]
                        try {
                            Tool.loadImage(iv_one_device,url, 570)
                        } catch (ex: Exception) {
                            iv_one_device.setImageResource(R.mipmap.icon_default_device)
                        }
                        if (TextUtils.isEmpty(url)) {
                            iv_one_device.setImageResource(R.mipmap.icon_default_device)
                        }
                    } else {
                        for (i in list.indices) {
                            mAccreditList[i].url = picList[i]
                        }
                        cloudPhoneAdapter?.setData(mAccreditList)
                    }
                }
                2 -> {
                    // Same rule for the group list.
                    val list = if (mGroupList.size > picList.size) picList else mGroupList
                    if (list.size == 1) {
                        val url = picList[0]
                        mGroupList[0].url = picList[0]
                        try {
                            Tool.loadImage(iv_one_device,url, 570)
                        } catch (ex: Exception) {
                            iv_one_device.setImageResource(R.mipmap.icon_default_device)
                        }
                        if (TextUtils.isEmpty(url)) {
                            iv_one_device.setImageResource(R.mipmap.icon_default_device)
                        }
                    } else {
                        for (i in list.indices) {
                            mGroupList[i].url = picList[i]
                        }
                        cloudPhoneAdapter?.setData(mGroupList)
                    }
                }
            }
        }
    }

    /**
     * 多条数据的时候持续获取取值
     */
    override fun callbackMorePic(deviceList: List<DeviceStateInfo>, picList: List<String>) {
        // Called after each successful page: URLs are appended in page order and morePic asks for
        // the next page of the same list.
        mPicList.addAll(picList)
        morePic(deviceList)
    }

    /**
     * Builds a comma-separated serial list without a trailing comma, e.g. serials 11 and 12 become
     * "11,12", and requests screenshots with the given status; an empty list goes straight to the
     * error path.
     */
    private fun setOnePic(deviceList: List<DeviceStateInfo>, status: Int) {
        val sb = StringBuffer()
        for (info in deviceList) {
            sb.append(info.server_sn.toString() + ",")
        }
        if (!TextUtils.isEmpty(sb)){
            val serverSns = sb.substring(0, sb.length - 1)
            mPresenter?.getServerDeviceCap(serverSns,status)
        } else{
            callBackPicError(status)
        }
    }

    /**
     * Fills the single-device card; end_time must be set, since the !! throws when it is null.
     */
    private fun oneDevice(deviceInfo: DeviceStateInfo) {
        tv_title.text = deviceInfo.server_title
        val minDifference = Tool.getMinute(Tool.currentDate)
        val minute = deviceInfo.end_time?.let { Tool.getMinute(it) }
        // The difference of the two Tool.getMinute values is divided by 1000 before Tool.getTime
        // turns it into display text.
        val differenceMinutes = (minute!! - minDifference) / 1000
        //倒计时，剩余分钟
        val time = Tool.getTime(differenceMinutes.toInt())
        // The value "即将到期" is shown as is; any other text is put into the countdown string
        // resource.
        tv_time.text = if (time == "即将到期") time else mContext.getString(
            R.string.main_last_minute_countdown, time
        )
        iv_one_device.onClick {
            // Outside the authorized view the trade number is cleared before the device becomes
            // current, so startPhone does not treat it as an authorized device through that field.
            if (mStatus != 1) {
                deviceInfo.trade_no = ""
            }
            AppDataManager.getInstance().setCurrentDevice(deviceInfo)
            startPhone(deviceInfo)
        }
        iv_release_share.onClick {
            ReleaseShareDeviceActivity.launch(mContext)
        }
        // In personal and group views the card shows "授权中" and the release-share button when
        // AppDataManager has the same serial with a non-empty trade_no in its share data.
        if (mStatus != 1) {//如果不是授权的话
            for (info in AppDataManager.getInstance().devices) {
                if (info.server_sn == deviceInfo.server_sn && info.share_data != null
                    && !TextUtils.isEmpty(info.share_data!!.trade_no)) {
                    tv_status.visibility = View.VISIBLE
                    tv_status.text = "授权中"
                    iv_release_share.visibility = View.VISIBLE
                    tv_status.setTextColor(Color.parseColor("#FF4000"))
                    return
                }
                tv_status.visibility = View.GONE
                iv_release_share.visibility = View.GONE
            }
        } else {
            // In the authorized view the card is always labelled "被授权".
            tv_status.visibility = View.VISIBLE
            tv_status.text = "被授权"
            //蓝色
            tv_status.setTextColor(Color.parseColor("#44D1FD"))
        }
    }

    /**
     * Pages shown in the carousel when there are no devices.
     */
    private val imageList: ArrayList<NoDeviceItemBean> by lazy {
        arrayListOf(
            NoDeviceItemBean(R.mipmap.iv_no_device_1, "首页"),
            NoDeviceItemBean(R.mipmap.iv_no_device_2, "购买")
        )
    }

    /**
     * Number of devices per screenshot request; e.g. 45 devices are fetched as slices 0-19, 20-39
     * and 40-44.
     */
    private val pageSize = 20

    @Subscribe
    fun onEventMainThread(event: BuyEvent) {
        when (event.status) {
            // 修改列表
            0 -> {
                // Status 0 asks for a reload of the counts, the current view and the groups,
                // without the loader or the refresh toast.
                mPresenter?.getPersonList()
                if (mStatus == 0) {
                    mPresenter?.getServerList2()
                } else if (mStatus == 1) {
                    mPresenter?.getAccreditList()
                } else {
                    mPresenter?.oneGroupList(mGroupId)
                }
                mPresenter?.getAccreditList2()
                mPresenter?.getUserServerGroup()
            }
        }
    }

    /**
     * 解除设备分享
     */
    override fun releaseShare() {
        ReleaseShareDeviceActivity.launch(mContext)
    }

    /**
     * 多图获取失败
     */
    override fun callBackMorePicError(deviceList: List<DeviceStateInfo>, status: Int) {
        // Adds one empty URL for each device in the slice of the page just requested, then
        // continues paging for the current view.
        val page = currentPage - 1
        // page is the page just requested because morePic has already advanced currentPage; e.g.
        // currentPage 2 gives page 1 and 20 empty URLs for devices 20 to 39, keeping mPicList
        // aligned with the device indices.
        if (page >= 0 && page * pageSize < deviceList.size) {
            val list: List<DeviceStateInfo> = deviceList.subList(
                page * pageSize,
                Math.min(pageSize + page * pageSize, deviceList.size)
            )
            val picList = ArrayList<String>()
            for (deviceInfo in list) {
                picList.add("")
            }
            mPicList.addAll(picList)
        }
        // Paging continues on the list of the current view rather than the list that failed.
        when (mStatus) {
            0 -> morePic(mPersonList)
            1 -> morePic(mAccreditList)
            2 -> morePic(mGroupList)
        }
    }

    /**
     * 单图获取失败
     */
    override fun callBackPicError(status: Int) {
        // Single screenshot failure, or an empty device list passed to setOnePic.
        cv_load_dialog.visibility = View.GONE
        when (status) {
            // Status 0 checks mPersonList, which holds Baidu and Rc devices. With several devices
            // it clears the Baidu URLs and requests the list again.
            0 -> if (mPersonList.size == 1) {
                mPersonList[0].url = ""
                iv_one_device.setImageResource(R.mipmap.icon_default_device)
            } else {
                for (info in mBaiduList) {
                    info.url = ""
                }
                mPresenter?.getServerNewList()
            }
            // For authorized and group lists with several devices all URLs are cleared and the
            // adapter is redrawn without screenshots.
            1 -> if (mAccreditList.size == 1) {
                iv_one_device.setImageResource(R.mipmap.icon_default_device)
            } else {
                for (deviceInfo in mAccreditList) {
                    deviceInfo.url = ""
                }
                cloudPhoneAdapter?.setData(mAccreditList)
            }
            2 -> if (mGroupList.size == 1) {
                iv_one_device.setImageResource(R.mipmap.icon_default_device)
            } else {
                for (deviceInfo in mGroupList) {
                    deviceInfo.url = ""
                }
                cloudPhoneAdapter?.setData(mGroupList)
            }
        }
    }

    /**
     * Requests the page at currentPage, or hands the collected URLs to updatePic once every page
     * is done; e.g. with 45 devices the fourth call sees 60 >= 45 and finishes.
     */
    private fun morePic(mPersonList: List<DeviceStateInfo>) {
        // A single device is fetched through setOnePic instead of paging.
        if (mPersonList.size == 1) {
            setOnePic(mPersonList, mStatus)
            return
        }
        val sb = StringBuffer()
        if (currentPage * pageSize < mPersonList.size) {
            val list: List<DeviceStateInfo> =
                mPersonList.subList(
                    currentPage * pageSize,
                    Math.min(pageSize + currentPage * pageSize, mPersonList.size)
                )
            for (info in list) {
                sb.append(info.server_sn.toString() + ",")
            }
            // Advanced before the request is sent, so a later failure callback uses currentPage -
            // 1.
            currentPage++
            if (!TextUtils.isEmpty(sb)) {
                val serverSns = sb.substring(0, sb.length - 1)
                // Blocks swipe reloads until updatePic runs.
                isUpdatePic = false //现在不可以更新图片
                mPresenter?.getMoreServerDeviceCap(mPersonList, serverSns, mStatus)
            } else {
                callBackPicError(mStatus)
            }
        } else {
            updatePic()
        }
    }

    /**
     * 更新图片
     */
    private fun updatePic() {
        // Runs at the end of a paging round so swipe reloads are allowed again.
        isUpdatePic = true//可以更新图片
        // Posted to the main looper so callbackPic runs after the current callback returns;
        // mPicList is cleared and currentPage reset only after callbackPic has used the list.
        Handler(Looper.getMainLooper()).post {
            callbackPic(mPicList, mStatus)
            mPicList.clear()
            currentPage = 0
        }
    }

    /**
     * URLs collected across pages for the current view, in device order; it is emptied by
     * updatePic and when the group view changes.
     */
    private val mPicList = ArrayList<String>()

    override fun callBackRcDevice(bean: RcConnectBean) {
        // Runs on a new Main scope; the lookup in Tool.resolveDomainToLocalIP is moved to
        // Dispatchers.IO so it does not block the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Uses the connection's internetIp when present, else the fixed address.
            val mIp = if (bean.connect != null) bean.connect?.internetIp.toString() else "203.0.113.1"
            //将域名解析为IP
            val ip = withContext(Dispatchers.IO) {
                Tool.resolveDomainToLocalIP(mIp)
            }
        }
    }

    /**
     * 保存用户的分组列表
     */
    override fun userServerGroup(groupList: List<GroupDeviceBean>) {
        // The shared group list is replaced in place, so code holding the same list instance sees
        // the new groups.
        AppDataManager.getInstance().groupList.clear()
        AppDataManager.getInstance().groupList.addAll(groupList)
    }

    /**
     * 获取单个分组的设备
     */
    override fun oneUserServerGroup(groupList: List<GroupDeviceBean>) {
        // Only the first group in the result is shown; its title and device count become the
        // header, e.g. a group "A" with 3 devices reads "A(3)".
        if (isRefresh) {
            ToastUtils.d(getString(R.string.refresh_success))
            isRefresh = false
        }
        swipe_refresh?.isRefreshing = false
        mGroupList.clear()
        if (groupList.size > 0) {
            val listBean = groupList[0].list
            tv_group.text = groupList[0].group_title + "(" + listBean.size + ")"
            // Group devices take product id and name and share data from the personal device with
            // the same serial; trade_no is cleared and a missing share_data becomes an empty
            // ShareData.
            for (deviceInfo in listBean) {
                for (lb in mPersonList) {
                    if (deviceInfo.server_sn == lb.server_sn) {
                        deviceInfo.product_id = lb.product_id
                        deviceInfo.product_name_txt = if (lb.product_name_txt == null) "" else lb.product_name_txt.toString()
                        deviceInfo.trade_no = ""
                        if (lb.share_data == null) {
                            deviceInfo.share_data = ShareData("", "", "")
                        } else {
                            deviceInfo.share_data = lb.share_data
                        }
                    }
                }
            }
            mGroupList.addAll(listBean)
            // Sorted by id, like the other lists, before the view is chosen by size.
            mGroupList.sortWith(Comparator { info, info1 -> info.id.compareTo(info1.id) })
            ll_btn_phone.visibility = View.VISIBLE
            if (mGroupList.size == 1) {
                ll_one_device.visibility = View.VISIBLE
                rv_home.visibility = View.GONE
                rl_no_device.visibility = View.GONE
                oneDevice(mGroupList[0])
                setOnePic(mGroupList, 2)
            } else if (mGroupList.size > 0) {
                rv_home.visibility = View.VISIBLE
                rl_no_device.visibility = View.GONE
                ll_one_device.visibility = View.GONE
                mPresenter?.getServerNewList()
            } else {
                cv_load_dialog.visibility = View.GONE
                ll_one_device.visibility = View.GONE
                rv_home.visibility = View.GONE
                rl_no_device.visibility = View.VISIBLE
                ll_btn_phone.visibility = View.GONE
            }
        } else {
            cv_load_dialog.visibility = View.GONE
            ll_one_device.visibility = View.GONE
            rv_home.visibility = View.GONE
            rl_no_device.visibility = View.VISIBLE
            ll_btn_phone.visibility = View.GONE
        }
    }

    /**
     * Labels not listed here leave the layout unchanged.
     */
    private fun updateUI(str: String) {
        when (str) {
            "大图标视图" -> {
                iv_type.setImageResource(R.mipmap.icon_pop_big)
                // Grid column counts: 3 for big, 4 for medium and 5 for small icons; 1 selects the
                // horizontal gallery.
                updateView(3)
            }

            "中图标视图" -> {
                iv_type.setImageResource(R.mipmap.icon_pop_medium)
                updateView(4)
            }

            "小图标视图" -> {
                iv_type.setImageResource(R.mipmap.icon_pop_small)
                updateView(5)
            }

            "单卡片视图" -> {
                iv_type.setImageResource(R.mipmap.icon_pop_single)
                updateView(1)
            }

            else -> {
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateView(type: Int) {
        // The gallery layout manager is created fresh and attached to rv_home after any previous
        // fling listener is cleared.
        if (type == 1) {
            layoutManager = GalleryLayoutManager(RecyclerView.HORIZONTAL)
            if (rv_home.onFlingListener != null) {
                rv_home.onFlingListener = null
            }
            layoutManager?.attach(rv_home)
            layoutManager?.setItemTransformer(GalleryItemTransformer())
            cloudPhoneAdapter?.updateType(type)
        } else {
            // Switching to a grid drops the fling listener and detaches the gallery manager before
            // setting a GridLayoutManager with type columns.
            rv_home.onFlingListener = null
            layoutManager?.remove()
            val gridLayoutManager = GridLayoutManager(mContext, type)
            rv_home.layoutManager = gridLayoutManager
            cloudPhoneAdapter?.updateType(type)
        }
    }
}
