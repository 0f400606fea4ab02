/*
 * Shows the agency orders in a vertical list and lets the user delete an order or edit its remark.
 * initView sets up the title bar and builds InquireAdapter, passing this activity as context,
 * lifecycle owner and view. It then requests the list from the presenter and registers the dialog
 * listeners. Lists passed to callBackFetchList go to the adapter. Row taps call deleteOrder or
 * editRemark, which store the row id in mOrderId or mCurrentId before opening a dialog. The dialog
 * listeners read that id back when the user confirms or saves.
 */
package com.zendavia.cloudtech.activity.agency

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.AgencyFetch
import com.zendavia.cloudtech.bean.AgencyFetchRedeem
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.widget.AppTitleBar
import com.zendavia.cloudtech.widget.dialog.AgentRemarkDialog
import com.zendavia.cloudtech.widget.dialog.EnsureDialog
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

/**
 * <pre>
 * 主要功能: 查询
 * </pre>
 */

class InquireActivity : BaseActivity<ApplyAgencyPresenter>(), IApplyAgencyView {

    /**
     * Created on first use, which is initListener during initView; onDestroy also reads it.
     */
    private val mEnsureDialog: EnsureDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        EnsureDialog(this)
    }

    private val mAgentRemarkDialog: AgentRemarkDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        AgentRemarkDialog(this)
    }

    /**
     * Null until initView runs, so a callBackFetchList that arrives earlier does nothing.
     */
    private var mInquireAdapter: InquireAdapter? = null

    /**
     * Id of the order whose remark is being edited; editRemark sets it and the remark dialog's
     * save listener reads it.
     */
    private var mCurrentId = 0

    /**
     * Id of the order waiting to be deleted; deleteOrder sets it and only the confirm button reads
     * it.
     */
    private var mOrderId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_inquire
    }

    private fun initListener() {
        mAgentRemarkDialog.setOnSaveClickListener(object : AgentRemarkDialog.OnSaveClickListener {
            override fun onSave(content: String) {
                mPresenter?.editAgentRemark(mCurrentId, content)
            }
        })
        mEnsureDialog.setOnRightClickListener(object : EnsureDialog.OnRightClickListener {
            override fun onLeftClick() {
                mEnsureDialog.dismiss()
            }

            // Asks the presenter to delete the stored order id, then closes the dialog; the
            // adapter's list is not changed here.
            override fun onRightClick() {
                mPresenter?.deleteOrder(mOrderId)
                mEnsureDialog.dismiss()
            }
        })
    }

    private fun showDialog() {
        val cancel: String = getString(R.string.cancel)
        val ensure: String = getString(R.string.ensure)
        mEnsureDialog.showDialog("确定删除当前订单吗", "", cancel, ensure)
    }
    override fun callBackProductList(list: List<ProductBean>) {

    }

    override fun createOrderCallback(bean: PayOderBean) {

    }

    override fun callBackFetchList(list: List<AgencyFetch>) {
        mInquireAdapter?.setData(list)
    }

    /**
     * Each status message is shown as a toast.
     */
    override fun callBackStatus(msg: String) {
        ToastUtils.d(msg)
    }

    override fun callBackFetchRedeemCodeList(list: List<AgencyFetchRedeem>) {

    }

    override fun callBackRedeemCodeDownload(url: String) {

    }

    override fun selectRedeemData(data: AgencyFetchRedeem) {

    }

    override fun callBackPayStatus(data: PayStatusBean) {

    }

    override fun deleteOrder(id: Int) {
        mOrderId = id
        showDialog()
    }
    override fun editRemark(id: Int, remark: String) {
        mCurrentId = id
        mAgentRemarkDialog.show(supportFragmentManager, "remark")
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_main)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        findViewById<AppTitleBar>(R.id.title_bar).setTitle(getString(R.string.query))
        // A click anywhere on the title bar closes the screen.
        findViewById<AppTitleBar>(R.id.title_bar).setOnClickListener {
            finish()
        }
        mInquireAdapter = InquireAdapter(this, this, this)
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_list).adapter = mInquireAdapter
        mPresenter?.getFetchList()
        initListener()
    }

    override fun onDestroy() {
        if (mEnsureDialog.isShowing()) {
            mEnsureDialog.dismiss()
        }
        super.onDestroy()
    }


    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, InquireActivity::class.java))
        }
    }

}
