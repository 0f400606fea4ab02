/*
 * Runs the account-deletion screen: a consent checkbox with a linked notice title, a list of the
 * user's devices, and a delete button. The button stays disabled until a nine-second countdown has
 * finished and the box is ticked. initView wires the views, asks the presenter for the server list
 * and sends the first countdown message. The handler and the checkbox listener both go through
 * setDeleteBtn, which reads the shared isEndCountDown flag. Pressing the enabled button shows a
 * toast and closes the screen.
 */
package com.zendavia.cloudtech.activity.account

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo as DeviceInfo
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.formatTextColorAndClickListener
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.AppTitleBar
import kotlin.LazyThreadSafetyMode
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

/**
 * 注销账号
 */
class DeleteAccountActivity : BaseActivity<DeleteAccountPresenter>(), IDeleteAccountView {
    companion object {

        const val DELETE_ACCOUNT_AGREEMENT = "《星桥终端注销账号须知》"

        const val DELETE_SLY_ACCOUNT_AGREEMENT = "《远帆终端注销账号须知》"

        fun launch(context: Context) {
            val intent = Intent(context, DeleteAccountActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var mAdapter: DeleteAccountAdapter? = null

    //协议内容
    private val mPrivacyContentStr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Fills the single %s with the notice title, so the sentence ends with the same title that
        // is later passed as the clickable part.
        String.format("我已阅读并同意%s", DELETE_ACCOUNT_AGREEMENT)
    }

    private val mSlyPrivacyContentStr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        String.format("我已阅读并同意%s", DELETE_SLY_ACCOUNT_AGREEMENT)
    }

    private fun initListener() {
        findViewById<CheckBox>(R.id.delete_cb_privacy).setOnCheckedChangeListener { _, isChecked ->
            setDeleteBtn(isChecked)
        }
        findViewById<Button>(R.id.bt_delete).onClick {
            ToastUtils.d("已提交申请，审核通过后，账号将自动注销。")
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_delete_account
    }

    override fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .init()
    }

    private val INTERVAL = 1

    private var curTime = 9 // 倒计时剩余秒数

    /**
     * Each INTERVAL message with curTime above zero shows the current value, schedules the next
     * message one second later and then decrements, so the label reads 9s, 8s … 1s. The message
     * that finds zero marks the countdown as ended and restores the plain label. The checkbox
     * state is re-applied on every tick, so the button follows both conditions.
     */
    var mHandlerS: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == INTERVAL) {
                if (curTime > 0) {
                    isEndCountDown = false
                    findViewById<Button>(R.id.bt_delete).text = getString(R.string.account_delete_btn) + "（${curTime}" +
                            "s）"
                    sendEmptyMessageDelayed(INTERVAL, 1000)

                    curTime--

                    curTime.toString()

                    setDeleteBtn(findViewById<CheckBox>(R.id.delete_cb_privacy).isChecked)
                } else {
                    isEndCountDown = true
                    findViewById<Button>(R.id.bt_delete).text = getString(R.string.account_delete_btn)

                    setDeleteBtn(findViewById<CheckBox>(R.id.delete_cb_privacy).isChecked)
                }
            }
        }
    }

    private var isEndCountDown = false

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setDeleteBtn(checked: Boolean) {
        // Enabling requires both conditions. The background is then chosen from the resulting
        // enabled state: the checked style when enabled, the unchecked style otherwise.
        findViewById<Button>(R.id.bt_delete).isEnabled = checked && isEndCountDown
        findViewById<Button>(R.id.bt_delete).background = if (findViewById<Button>(R.id.bt_delete).isEnabled) resources.getDrawable(R.drawable.shape_btn_login_checked) else resources.getDrawable(R.drawable.shape_btn_login_unchecked)
    }

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun initView() {
        initImmersionBar()

        findViewById<AppTitleBar>(R.id.delet_titlebar).setTitle("注销账号")
        findViewById<AppTitleBar>(R.id.delet_titlebar).setOnBackClickListener { finish() }
        val isHw = Tool.isHw()
        findViewById<TextView>(R.id.delete_tv_privacy_content).formatTextColorAndClickListener(this, if (isHw) mSlyPrivacyContentStr else
                mPrivacyContentStr, false,
                if (!isHw) DELETE_ACCOUNT_AGREEMENT else DELETE_SLY_ACCOUNT_AGREEMENT)

        Tool.setTVColor(getString(R.string.delete_account_des), "请", "！", Color.RED, findViewById<TextView>(R.id.tv_des))

        mAdapter = DeleteAccountAdapter(this, this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        getMPresenter()?.getServerList()
        // Sends the first tick immediately, which shows 9s, so the button cannot be enabled for
        // about nine seconds after the screen opens.
        mHandlerS?.sendEmptyMessage(INTERVAL)
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing pending INTERVAL messages stops the self-rescheduling loop. Nulling the field
        // turns later calls through mHandlerS into no-ops.
        mHandlerS?.let {
            it.removeMessages(INTERVAL)
            mHandlerS = null
        }
    }

    /**
     * Each RenewalDeviceInfo contributes its whole list, so groups of 2 and 3 devices give 5 rows,
     * and the account text shows 5 next to the user's phone. A null list leaves the adapter and
     * text untouched, while an empty list shows no rows and a count of 0.
     */
    override fun setServerList(list: List<RenewalDeviceInfo>?) {
        val temp = arrayListOf<DeviceInfo>()
        if (list != null) {
            for (pID in list){
                temp.addAll(pID.list)
            }

            mAdapter?.setData(temp)
            findViewById<TextView>(R.id.tv_account).text = getString(R.string.account_info, SPUtilsUser.getUserPhone(), temp.size.toString())
        }

    }


}
