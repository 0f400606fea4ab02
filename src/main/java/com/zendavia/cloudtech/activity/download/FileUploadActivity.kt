/*
 * Hosts the file upload screen: a ViewPager of four fragments under a styled TabLayout, a back
 * button, and a link to the transmission screen. initView reads the upload device list from
 * AppDataManager, collects each server_sn into mCodes, builds the tabs once and registers with
 * EventBus. FileBackEvent messages drive the screen: status 0 asks for a back step marked as not
 * coming from a key, 1 shows the loading dialog and 2 hides it. Back presses go to
 * FolderFragment.selector first, and isSystem decides whether a top-level back closes the screen
 * or shows a toast. onDestroy clears the shared file list and unregisters from EventBus.
 */
package com.zendavia.cloudtech.activity.download

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.transmission.TransmissionActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.event.FileBackEvent
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.LoadingDialog
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_file_upload.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastUtils

class FileUploadActivity : BaseActivity<DownloadPresenter>() {
    companion object {
        const val TAG = "DownloadActivity"
        const val KEY_LIST = "key_list"


        fun launch(context: Context) {
            context.startActivity(Intent(context, FileUploadActivity::class.java))
        }
    }


    /**
     * Guards isAddTab so the tabs, the adapter and the custom tab views are set up only once per
     * instance.
     */
    private var isResume = false
    var tabList: List<String> = ArrayList()
    private var mDeviceList = ArrayList<DeviceStateInfo>()
    private var mCodes = ArrayList<String>()
    private var mName = ""
    /**
     * True for a key-driven back and false after a status-0 event, and onBackPressed reads it to
     * choose between closing the screen and showing the top-level toast.
     */
    private var isSystem = true
    /**
     * Created on first use, and the first closeLoadingDialog call counts as a use.
     */
    private val mLoadingDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        LoadingDialog(mContext)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.mainColor)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        mDeviceList = AppDataManager.getInstance().uploadDeviceList
        // Devices with a null server_sn are skipped, so mCodes can be shorter than the device
        // list.
        if (mDeviceList.size > 0) {
            for (data in mDeviceList) {
                data.server_sn?.let { mCodes.add(it) }
            }
        }
        isAddTab()
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_file_upload
    }

    private fun updateTabView(tab: TabLayout.Tab, isSelected: Boolean) {
        var view = tab.customView
        if (view == null) {
            return
        }
        // The custom view is the TextView set in addTabView, and both states use 20sp, so only the
        // weight and the colour change.
        view = view as TextView
        view.text = tab.text.toString()
        if (isSelected) {
            view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            view.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        } else {
            view.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            view.setTextColor(ContextCompat.getColor(mContext, R.color.color_BFBFC1))
        }
    }

    private fun addTabView(i: Int) {
        val tabAt = tabLayout.getTabAt(i)
        val view = TextView(mContext)
        view.text = tabAt!!.text.toString()
        view.gravity = Gravity.CENTER
        tabAt.customView = view
        // Tab 0 is styled as selected to match the first page the pager shows.
        if (i == 0) {
            updateTabView(tabAt, true)
        } else {
            updateTabView(tabAt, false)
        }
    }

    private fun closeLoadingDialog() {
        if (!mActivity.isFinishing && !mActivity.isDestroyed) {
            mLoadingDialog.dismiss()
        }
    }

    private fun initTab() {
        // The listener is added before setupWithViewPager, and on selection it moves the pager and
        // restyles the tab.
        initTabEvent()
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(i: Int): Fragment {
                val title: String = tabList[i]
                // Pages are picked by comparing the tab title with string resources, so tabList
                // order sets page order, and the download_app title falls to else and gets
                // AppFragment.
                return when {
                    getString(R.string.download_folder) == title -> {
                        FolderFragment.newInstance(mCodes, mName)
                    }

                    getString(R.string.install_apk) == title -> {
                        InstallPakFragment.newInstance()
                    }
                    getString(R.string.pic) == title -> {
                        PictureFragment.newInstance()
                    }
                    else -> {
                        AppFragment.newInstance(mCodes, mName)
                    }
                }
            }

            override fun getCount(): Int {
                return tabList.size
            }

            override fun getPageTitle(i: Int): CharSequence? {
                return tabList[i]
            }
        }
        tabLayout.setupWithViewPager(viewPager)
        // With four tabs the limit is 3, so every page stays alive once it has been created.
        viewPager.offscreenPageLimit = tabList.size - 1
    }

    private fun initTabEvent() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun isAddTab() {
        tabList = listOf(
            getString(R.string.download_app),
            getString(R.string.install_apk),
            getString(R.string.pic),
            getString(R.string.download_folder),
        )
        if (!isResume) {
            isResume = true
            for (i in tabList.indices) {
                tabLayout.addTab(tabLayout.newTab().setText(tabList[i]))
            }
            initTab()
            // Custom views are attached after setupWithViewPager because that call rebuilds the
            // tabs from the adapter's page titles, which would drop views set earlier.
            for (i in 0 until tabLayout.tabCount) {
                addTabView(i)
            }
        }
        // These click handlers are set on every call, outside the isResume guard.
        iv_back.onClick {
            finish()
        }
        tv_transmission.onClick {
            //记录当前是否有新增传输
            val list = ArrayList<TaskEntity>()
            // The shared new-task list is reset to empty before TransmissionActivity opens with
            // the device codes.
            AppDataManager.getInstance().setNewTaskList(list)
            TransmissionActivity.lanuch(mContext,mCodes)

        }
    }

    /**
     * 回退操作
     */
    override fun onBackPressed() {
        // If the folder selector handles the back press itself, nothing else runs.
        if (FolderFragment.selector != null) {
            if (FolderFragment.selector!!.onBackPressed()) {
                return
            }
        }
        // The selector is asked a second time, and if it declines while isSystem is false, a toast
        // reports the top directory and the screen stays open; in every other case super closes
        // the activity.
        if (FolderFragment.selector != null) {
            if (FolderFragment.selector!!.onBackPressed()) {
            } else {
                if (!isSystem) {
                    ToastUtils.show(getString(R.string.already_at_the_first_level_directory))
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        closeLoadingDialog()
        //清空文件列表
        AppDataManager.getInstance().setFileList(ArrayList())
        EventBus.getDefault().unregister(this)
    }

    /**
     * 按键时标记为系统返回
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Resets the flag so that a key-driven back at the top level closes the screen even after
        // an earlier status-0 event.
        isSystem = true
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 处理弹窗逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: FileBackEvent) {
        // Delivered on the main thread, and statuses other than 0, 1 and 2 are ignored.
        when (message.status) {
            //拦截
            0 -> {
                isSystem = false
                // The flag is cleared before onBackPressed runs, so a top-level back shows the
                // toast instead of finishing.
                onBackPressed()
            }

            //打开
            1 -> mLoadingDialog.show(supportFragmentManager, "loading")

            //关闭
            2 -> closeLoadingDialog()
        }
    }
}
