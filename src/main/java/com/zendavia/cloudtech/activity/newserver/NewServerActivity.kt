/*
 * Shows the current cloud device's details, copies its server number to the clipboard and, after
 * confirmation in a dialog, asks the presenter to run the one-tap new-machine request. initView
 * reads the launch status and the current device, then requests details, which come back through
 * callBackCloudDevice. The dialog's confirm button sends newServer, and callBackNewServer either
 * closes the screen or opens MainActivity depending on the status.
 */
package com.zendavia.cloudtech.activity.newserver

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.CloudDeviceBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.widget.AppTitleBar
import com.zendavia.cloudtech.widget.dialog.NewServerDialog

import com.gyf.immersionbar.ImmersionBar

import toast.ToastUtils

/**
 * describe :一键新机
 */
class NewServerActivity : BaseActivity<NewServerPresenter>(), INewServerView{
    /**启动时传入的状态，为0时新机成功后直接关闭**/
    private var mStatus:Int = 0
    /**
     * Read once in initView; every server number used here comes from it, and when it is null both
     * requests are skipped.
     */
    private var mDeviceInfo: DeviceStateInfo? = null

    /**
     * Created on first use, so the listener set in initListener and later show and dismiss calls
     * share one instance.
     */
    private val mNewServerDialog:NewServerDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NewServerDialog(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_server
    }

    /**关闭dialog*/
    private fun dismissDialog() {
        // Skipped once the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            mNewServerDialog.dismiss()
        }
    }

    override fun initView() {
        initImmersionBar()
        val R_NewServerTitle = findViewById<AppTitleBar>(R.id.new_server_titleBar)
        R_NewServerTitle.setTitle(getString(R.string.newserver_titlebar))
        R_NewServerTitle.onClick { finish() }
        // A missing extra gives 0, so a successful request closes this screen instead of opening
        // MainActivity.
        mStatus = intent.getIntExtra(KEY_TAG, 0)
        mDeviceInfo = AppDataManager.getInstance().getCurrentDeviceInfo()
        // Without a current device the label ends in the text null.
        findViewById<TextView>(R.id.tv_uid).text = "云机编号：${mDeviceInfo?.server_sn}"
        mDeviceInfo?.server_sn?.let {
            mPresenter?.getCloudDeviceInfo(it)
        }
        initListener()
    }

    private fun initListener() {
        findViewById<Button>(R.id.btn_new_server).onClick {
            mNewServerDialog.showDialog(supportFragmentManager,"NewServer")
        }
        findViewById<TextView>(R.id.tv_copy).onClick{
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText(null, mDeviceInfo?.server_sn))
            ToastUtils.d("云机编号复制成功!")
        }
        /**一键新机确定执行*/
        mNewServerDialog.setOnClickListener(object : NewServerDialog.OnClickListener{
            override fun leftClick() {
                dismissDialog()
            }

            override fun rightClick() {
                mDeviceInfo?.server_sn?.let { mPresenter?.newServer(it) }
                // The dialog closes whether or not a request was sent.
                dismissDialog()
            }
        })
    }
    /**设置状态栏样式*/
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.colorPrimary)
            .init()
    }

    override fun callBackCloudDevice(info: CloudDeviceBean) {
        findViewById<TextView>(R.id.tv_device_name).text = info.name
        findViewById<TextView>(R.id.tv_brand).text = info.brand
        findViewById<TextView>(R.id.tv_model).text = info.model
        findViewById<TextView>(R.id.tv_serial_no).text = info.serialno
        findViewById<TextView>(R.id.tv_android_id).text = info.android_id
    }

    override fun callBackError(msg: String) {
        ToastUtils.d(msg)
    }

    override fun callBackNewServer() {
        ToastUtils.d("一键新机成功")
        // Status 0 finishes the screen; any other value, e.g. 1, launches MainActivity.
        if (mStatus == 0 ){
            finish()
        } else{
            MainActivity.launch(this)
        }

    }
    companion object {
        private const val KEY_TAG = "key_tag"
        /**
         * status is read back in initView and decides which screen is shown after a successful
         * request.
         */
        fun launch(context: Context, status: Int) {
            val intent = Intent(context, NewServerActivity::class.java)
            intent.putExtra(KEY_TAG,status)
            context.startActivity(intent)
        }
    }
}
