/*
 * Shows the redeem codes of one agency order, whose id arrives through the KEY_ID extra set by
 * launch. initView asks the presenter for the code list and for a download URL for that id. The
 * list callback stores the codes in mList and in the adapter, and the URL callback stores
 * mDownloadUrl. Buttons copy either the URL or every code to the clipboard, and selectRedeemData
 * copies a single code.
 */
package com.zendavia.cloudtech.activity.agency

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.AgencyFetch
import com.zendavia.cloudtech.bean.AgencyFetchRedeem
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

/**
 * <pre>
 * 主要功能: 兑换码
 * </pre>
 */

class RedeemCodeListActivity : BaseActivity<ApplyAgencyPresenter>(), IApplyAgencyView {

    override fun getLayoutId(): Int {
        return R.layout.activity_redeem_code_list
    }

    /**
     * Order id from the launch intent; 0 if the extra is missing.
     */
    private var mId = 0

    private var mListAdapter: RedeemCodeListAdapter? = null

    /**
     * Own copy of the last code list, kept so the copy-all button can read the codes without going
     * through the adapter.
     */
    private var mList = ArrayList<AgencyFetchRedeem>()

    /**
     * Replaced by callBackRedeemCodeDownload; the copy button copies whatever value it holds when
     * tapped.
     */
    private var mDownloadUrl = ""

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_main)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        mId = intent.getIntExtra(KEY_ID, 0)
        findViewById<LinearLayout>(R.id.ll_back).onClick {
            finish()
        }

        findViewById<TextView>(R.id.end_view).onClick {
            Tool.copyToClipboard(mDownloadUrl)
            ToastUtils.d(getString(R.string.copy_album_url_tips))
        }

        findViewById<TextView>(R.id.tv_copy).onClick {

            // Each code gets a trailing newline, so codes A1 and B2 become "A1\nB2\n".
            val sb = StringBuffer()
            mList.forEach {
                sb.append(it.code + "\n")
            }
            Tool.copyToClipboard(sb.toString())
            ToastUtils.d(getString(R.string.copy_activation_code_tips))
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        mListAdapter = RedeemCodeListAdapter(this, this, this)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_list).adapter = mListAdapter
        // The two requests are independent, and separate callbacks store the code list and the
        // download URL.
        mPresenter?.getFetchRedeemCodeList(mId)
        mPresenter?.getAgencyRedeemCodeDownload(mId)
    }

    override fun callBackFetchList(list: List<AgencyFetch>) {

    }

    override fun callBackStatus(msg: String) {

    }
    override fun callBackProductList(list: List<ProductBean>) {

    }

    override fun createOrderCallback(bean: PayOderBean) {

    }

    override fun callBackFetchRedeemCodeList(list: List<AgencyFetchRedeem>) {
        // Clearing first makes mList hold only the latest reply instead of piling up earlier ones.
        mList.clear()
        mList.addAll(list)
        mListAdapter?.setData(list)

    }

    override fun callBackRedeemCodeDownload(url: String) {
        mDownloadUrl = url
    }

    override fun selectRedeemData(data: AgencyFetchRedeem) {
        Tool.copyToClipboard(data.code)
        ToastUtils.d(getString(R.string.copy_code_tips))
    }

    override fun callBackPayStatus(data: PayStatusBean) {

    }

    override fun deleteOrder(id: Int) {

    }

    override fun editRemark(id: Int, remark: String) {

    }

    companion object {
        private const val KEY_ID = "key_id"

        fun launch(context: Context, id: Int) {
            val intent = Intent(context, RedeemCodeListActivity::class.java)
            intent.putExtra(KEY_ID, id)
            context.startActivity(intent)
        }
    }

}
