/*
 * Shows the devices the user has authorized for sharing, lets the user tick some or all of them,
 * and asks the presenter to release the picked ones. The picks live in mSelectList and are kept as
 * one comma-joined string of server_sn values in mServerList, which every release request sends.
 * The confirm button sends that string with an empty code, while the dialog's callbacks request a
 * verification code and resend the string with the code the user entered. A successful code
 * request restarts a countdown that mHandlerS drives once per second.
 */
package com.zendavia.cloudtech.activity.releaseshare

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.AppTitleBar
import com.zendavia.cloudtech.widget.dialog.ReleaseShareDialog
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

class ReleaseShareDeviceActivity : BaseActivity<ReleaseSharePresenter>(), IReleaseShareView {
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, ReleaseShareDeviceActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Created in initView; until then the ?. calls below do nothing.
     */
    private var mReleaseShareAdapter: ReleaseShareAdapter? = null
    private val mList = mutableListOf<DeviceStateInfo>()
    private val mSelectList = mutableListOf<DeviceStateInfo>()
    /**
     * Built with mContext on first access, which may be the first countdown tick, so mContext must
     * be ready by then.
     */
    private val mReleaseShareDialog: ReleaseShareDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ReleaseShareDialog(mContext)
    }
    private var mServerList = ""
    /**
     * Seconds left in the code countdown, reset to 60 before each run and on close.
     */
    private var curTime = 60
    private val INTERVAL = 1
    var mHandlerS: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Ticks only while the dialog is shown, so hiding it ends the loop with no message
            // left queued; from 60 it shows 60 down to 0 (61 ticks), then stops when curTime
            // reaches -1.
            if (msg.what == INTERVAL && curTime >= 0 && mReleaseShareDialog.isAdded && mReleaseShareDialog.isVisible) {
                mReleaseShareDialog.updateTime(curTime)
                sendEmptyMessageDelayed(INTERVAL, 1000)
                curTime -= 1
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_release_share_device
    }

    override fun initView() {
        initImmersionBar()
        findViewById<AppTitleBar>(R.id.title_bar).setTitle(getString(R.string.release_authorization))
        findViewById<AppTitleBar>(R.id.title_bar).setEndContent(getString(R.string.select_all))
        findViewById<AppTitleBar>(R.id.title_bar)
            .setOnBackClickListener(listener = View.OnClickListener { finish() })
        findViewById<AppTitleBar>(R.id.title_bar)
            .setOnEndClickListener(listener = View.OnClickListener {
                allSelect()
            })
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // The activity is passed three times; selections come back through selectDevice.
        mReleaseShareAdapter = ReleaseShareAdapter(this, this, this)
        findViewById<RecyclerView>(R.id.rv_device_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_device_list).adapter = mReleaseShareAdapter
        findViewById<Button>(R.id.tv_ensure).onClick {
            // An empty mServerList means nothing is picked, so no request is sent.
            if (!TextUtils.isEmpty(mServerList)) {
                // The empty code marks this as a request made before any code has been entered.
                mPresenter?.releaseShare(mServerList, "")
            } else {
                ToastUtils.show(getString(R.string.please_check_release_device))
            }
        }
        mReleaseShareDialog.setOnBtnClickListener(object : ReleaseShareDialog.onBtnClickListener {
            override fun close() {
                closeHandler()
            }

            override fun sendCode() {
                mPresenter?.sendCode()
            }

            override fun setPhone(num: String) {
                mPresenter?.releaseShare(mServerList, num)
            }
        })
        // The list fills later through accreditServerList.
        mPresenter?.getAccreditList()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.c2F7BFF)
            .init()
    }

    //全选
    private fun allSelect() {
        // Devices "A" and "B" give "A,B," here, and the trailing comma is cut below to leave
        // "A,B".
        var ids = ""
        mList.forEach {
            it.selected = true
            ids += it.server_sn + ","
        }
        mReleaseShareAdapter?.setData(mList)
        mSelectList.clear()
        // The selection is replaced rather than added to, so a device picked earlier is not listed
        // twice.
        mSelectList.addAll(mList)
        mServerList = if (ids.isNotEmpty()) ids.substring(0, ids.length - 1) else ""
    }

    /**
     * Expects the adapter to have already flipped data.selected, since that flag decides whether
     * the item is added or removed.
     */
    override fun selectDevice(data: DeviceStateInfo) {
        if (data.selected) {
            mSelectList.add(data)
        } else {
            mSelectList.remove(data)
        }
        if (mSelectList.size > 0) {
            var ids = ""
            mSelectList.forEach {
                ids += it.server_sn + ","
            }
            // The size check above means ids is never empty here, so cutting the last character
            // only drops the trailing comma.
            mServerList = ids.substring(0, ids.length - 1)
        } else {
            mServerList = ""
        }
    }

    override fun accreditServerList(list: List<DeviceStateInfo>?) {
        mList.clear()
        // A null or empty list leaves nothing to release, so the screen closes.
        if (list != null && list.size > 0) {
            mList.addAll(list)
            mReleaseShareAdapter?.setData(mList)
        } else {
            ToastUtils.show(getString(R.string.can_not_release_server))
            finish()
        }
    }

    override fun callBackReleaseShareSuccess() {
        //解除授权成功
        if (mReleaseShareDialog.isAdded && mReleaseShareDialog.isVisible) {
            mReleaseShareDialog.dismiss()
        }
        ToastUtils.show(getString(R.string.success_release_authorization))
        finish()
    }

    /**
     * Starts the countdown from 60, and the handler schedules each later tick itself.
     */
    override fun callBackCodeSuccess() {
        //发送验证码成功
        curTime = 60
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtils.show(getString(R.string.code_send_success))
    }

    override fun callBackMsg(msg: String) {
        //弹窗提示
        ToastUtils.show(msg)
        // Any message routed here closes the screen after showing it.
        finish()
    }

    fun closeHandler() {
        // mHandlerS is kept, so a later callBackCodeSuccess starts the countdown again.
        curTime = 60
        if (mHandlerS != null) {
            mHandlerS?.removeMessages(INTERVAL)
        }
    }
}
