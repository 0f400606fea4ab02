/*
 * Shows a non-cancelable bottom sheet listing products through UpgradePackageAdapter. Tapping a
 * row dismisses the sheet and hands that ProductBean to the listener. Callers call setDataList and
 * setOnCallBackListener before the view is created, because initView passes the name and list to a
 * new adapter once. The close row is the only other way out.
 */
package com.zendavia.cloudtech.widget.dialog.upgradepackage

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import java.util.ArrayList

class UpgradePackageDialog() : DialogFragment() {
    private var mList = arrayListOf<ProductBean>()
    private var mAdapter: UpgradePackageAdapter? = null
    private var mView: View? = null
    private var mName = ""
    private lateinit var mContext: Context
    private var mOnCallBackDataListener: OnCallBackDataListener? = null

    constructor(context: Context) : this() {
        this.mContext = context
    }

    /**
     * onAttach runs before onCreateView, so mContext holds the host context by the time initView
     * builds the adapter and layout manager, even when the no-argument constructor was used.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    init {
        isCancelable = false
    }

    private fun initView(view: View) {
        // A new adapter is built each time the view is created. Its row callback dismisses the
        // dialog first and then reports the tapped product.
        mAdapter = UpgradePackageAdapter(mContext) {
            dismiss()
            mOnCallBackDataListener?.callBack(it)
        }
        view.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        view.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter

        // The name is set before the data, so any rows bound as a result of setData already see
        // the current selection name.
        mAdapter?.setName(mName)
        mAdapter?.setData(mList)

        view.findViewById<LinearLayout>(R.id.ll_close).onClick {
            dismiss()
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_upgrade_package, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mDialog = dialog
        val window: Window? = mDialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val windowParams: WindowManager.LayoutParams = window!!.attributes
        windowParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
        windowParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
        window.attributes = windowParams

        mView = view
        initView(mView!!)
    }

    /**
     * The caller's list object itself is kept, so changes made to it before the view is created
     * show up in the list.
     */
    fun setDataList(list: ArrayList<ProductBean>, name: String) {
        this.mList = list
        this.mName = name
    }

    fun setOnCallBackListener(listener: OnCallBackDataListener) {
        this.mOnCallBackDataListener = listener
    }

    /**
     * callBack receives the ProductBean from the row the user tapped.
     */
    interface OnCallBackDataListener {
        fun callBack(bean: ProductBean)
    }
}
