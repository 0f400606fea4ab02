/*
 * Screen that moves a server, identified by the serial passed in its launch intent, to another
 * machine room. On start it asks the presenter for the rooms, shows them through the adapter, and
 * keeps the room the adapter reports as picked. The confirm button opens a second confirmation
 * dialog, whose right button sends the serial, the picked room id and the data-box flag to the
 * presenter. The result code the presenter hands back then picks one outcome: a success toast and
 * a return to the main screen, a backup notice dialog, or the server message as a toast.
 */
package com.zendavia.cloudtech.activity.replacephone

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceRoomListBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.EnsureDialog
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import kotlinx.android.synthetic.main.activity_replase_phone.*
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

/**
 * 换机
 */
class ReplacePhoneActivity : BaseActivity<ReplacePhonePresenter>(), IReplacePhoneView {

    /**
     * Serial read in initView; sent with both the room-list request and the switch request.
     */
    private var mServerSn: String = ""
    private var mReplacePhoneAdapter: ReplacePhoneAdapter? = null
    private var mStatus: Int = 1

    /**
     * Adapter position of the picked room, or -1 when none; passed back to the adapter so the
     * highlight survives toggling the data box.
     */
    private var mRoomPosition = -1

    /**
     * Second confirmation before switching; its right button is the only place the switch request
     * is sent.
     */
    private val mEnsureDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EnsureDialog(this)
    }

    /**
     * Shown when the switch result code is 201; its button returns to the main screen.
     */
    private val mPaySuccessDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PaySuccessDialog(mContext)
    }

    companion object {
        private const val KEY_SN = "key_sn"
        private const val KEY_STATUS = "key_status"
        /**
         * Packs the serial and status under the keys that initView reads back.
         */
        fun launch(context: Context, serverSn: String, status: Int) {
            val intent = Intent(context, ReplacePhoneActivity::class.java)
            intent.putExtra(KEY_SN, serverSn)
            intent.putExtra(KEY_STATUS, status)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_replase_phone

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        mServerSn = intent.getStringExtra(KEY_SN).toString()
        mStatus = intent.getIntExtra(KEY_STATUS, 0)
        // The activity serves as context, lifecycle owner, and the view that receives room picks.
        mReplacePhoneAdapter = ReplacePhoneAdapter(this, this, this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_select_area.layoutManager = linearLayoutManager
        rv_select_area.adapter = mReplacePhoneAdapter
        //初始化机房
        mPresenter?.getIdcList(mServerSn)
        // The listener is set here, before any result can arrive, so the dialog already has it
        // when the 201 result shows it.
        mPaySuccessDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                MainActivity.launch(this@ReplacePhoneActivity)
            }
        })

        iv_back.onClick {
            finish()
        }

        // A room must be picked first; otherwise only a toast is shown and no dialog opens.
        btn_ensure.onClick {
            if (mDeviceRoomListBean != null) {
                secondEnsureDialog()
            } else {
                ToastUtils.d(getString(R.string.select_one))
            }
        }

        ll_data_box.onClick {
            //选中数据盒
            backupCopy()
        }

        mEnsureDialog.setOnRightClickListener(object : EnsureDialog.OnRightClickListener {
            override fun onLeftClick() {
                mEnsureDialog.dismiss()
            }

            // The backup flag is 1 when the data-box icon is selected and 0 otherwise, read at the
            // moment of confirming.
            override fun onRightClick() {
                mPresenter?.ensureSwitchServer(
                    mServerSn,
                    mDeviceRoomListBean?.id.toString(),
                    if (iv_data_box.isSelected) 1 else 0
                )
                // The dialog closes right after the request is sent, without waiting for the
                // result.
                mEnsureDialog.dismiss()
            }
        })
    }


    /**
     * A null or empty list only shows a no-data toast and leaves the adapter's current rows in
     * place.
     */
    override fun deviceRoomList(list: List<DeviceRoomListBean>?) {
        if (list.isNullOrEmpty()) {
            ToastUtils.d(getString(R.string.no_data))
        } else {
            mReplacePhoneAdapter?.setData(list)
        }
    }

    /**
     * Room last reported by the adapter; null until a row is tapped or after backupCopy clears it.
     */
    private var mDeviceRoomListBean: DeviceRoomListBean? = null
    override fun updateRoom(bean: DeviceRoomListBean, mRoomPosition: Int) {
        mDeviceRoomListBean = bean
        this.mRoomPosition = mRoomPosition
    }

    /**
     * Clears the pick when its room has backup 0, because the data-box mode hides such rooms in
     * the adapter. It then flips the data-box selection and tells the adapter which mode to use
     * and which row to highlight. The check runs before the flip, so it also clears when turning
     * the box off. Example: the room at position 2 with backup 0 is picked; the pick becomes null
     * and -1, the box turns on, and that row is hidden with no highlight.
     */
    private fun backupCopy() {
        if (mDeviceRoomListBean?.backup == 0) {
            mDeviceRoomListBean = null
            mRoomPosition = -1
        }
        iv_data_box.isSelected = !iv_data_box.isSelected
        mReplacePhoneAdapter?.setShow(iv_data_box.isSelected, mRoomPosition)
    }

    /**
     * 200 means the switch was accepted and 201 asks for the backup notice; any other code shows
     * the server message.
     */
    override fun callBackStatus(code: Int, msg: String) {
        when (code) {
            200 -> {
                ToastUtils.d("换机成功，请稍后查看")
                MainActivity.launch(this)
            }
            201 -> {
                showBackupCopyDialog()
            }
            else -> {
                ToastUtils.d(msg)
            }
        }
    }


    private fun secondEnsureDialog() {
        val title = mContext.getString(R.string.replace_phone_dialog_title)
        val message = mContext.getString(R.string.replace_phone_dialog_content)
        val left = getString(R.string.cancel)
        val right = mContext.getString(R.string.verify)

        mEnsureDialog.showDialog(title, message, left, right)
    }

    private fun showBackupCopyDialog() {
        val title = mContext.getString(R.string.privacy_hint_a)
        val message = mContext.getString(R.string.update_phone_loading_tip)
        val mainColor = mContext.getString(R.string.verify)
        mPaySuccessDialog.showDialog(title, message, mainColor)
    }

    private fun showTipDialog() {
        val title = mContext.getString(R.string.replace_phone_dialog_title)
        val message = mContext.getString(R.string.replace_phone_dialog_content)
        val mainColor = mContext.getString(R.string.verify)
        mPaySuccessDialog.showDialog(title, message, mainColor)
    }

    /**
     * Dismisses the pay-success dialog so it is not left showing once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPaySuccessDialog.dismiss()
    }
}
