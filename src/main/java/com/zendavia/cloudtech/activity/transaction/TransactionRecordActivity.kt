/*
 * Shows the user's transaction records in a vertical list. initView builds the adapter first and
 * then asks the presenter for the records, and the presenter answers through callBackList. The
 * activity also serves as the adapter's lifecycle owner and as its view. A copy tap on a row
 * therefore comes back to copyOrderNum here.
 */
package com.zendavia.cloudtech.activity.transaction

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.TransactionRecordListBean
import kotlinx.android.synthetic.main.activity_transaction_record.*
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

class TransactionRecordActivity: BaseActivity<TransactionRecordPresenter>(),
    ITransactionRecordView
{

    private var mAdapter: TransactionRecordAdapter? = null

    companion object{
        fun launch(context: Context) {
            context.startActivity(Intent(context, TransactionRecordActivity::class.java))
        }
    }

    // Only a non-null bean with a positive total replaces the rows. A null bean or a total of 0
    // leaves the current list as it is.
    override fun callBackList(bean: TransactionRecordListBean?) {
        if (bean != null && bean.total > 0){
            mAdapter?.setData(bean.list)
        }
    }

    override fun copyOrderNum(num: String) {
        // Puts the order number on the system clipboard as unlabeled plain text, then shows a
        // toast.
        val mClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 数据
        val mClipData = ClipData.newPlainText(null,num)
        // 将ClipData内容放到系统剪贴板里。
        mClipboardManager.setPrimaryClip(mClipData)
        ToastUtils.d("复制成功!")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transaction_record
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_00A29A)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        about_titlebar.setTitle(getString(R.string.about_title_transaction_history))
        about_titlebar.setOnBackClickListener {
            finish()
        }

        val layout = LinearLayoutManager(this)
        layout.orientation = LinearLayoutManager.VERTICAL
        rv_list.layoutManager = layout

        // The activity is passed twice: once as the LifecycleOwner the adapter observes, and once
        // as the view that receives copy requests.
        mAdapter = TransactionRecordAdapter(mContext, this, this)
        rv_list.adapter = mAdapter
        // This runs after the adapter is set. Otherwise the mAdapter?.setData call in callBackList
        // would do nothing.
        mPresenter?.getUserRecords()

    }
}
