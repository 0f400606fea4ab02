/*
 * A drop-down popup lists four view-type choices, each with an icon. Construction finds the
 * RecyclerView, gives it a vertical layout and attaches the adapter. showDialog marks the current
 * label, refreshes every row, then anchors the popup below the given view. Tapping a row passes
 * that row's label to the mOnItemClick listener.
 */
package com.zendavia.cloudtech.widget.popupwindow.type

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.TypeItemBean
import com.zendavia.cloudtech.widget.popupwindow.BasePop

class TypePopupWindow(private val mContext: Context) : BasePop(mContext, R.layout.type_point_popup_layout) {
    private val mTypeList by lazy {
        arrayListOf(
            TypeItemBean("单卡片视图", R.mipmap.single_card),
            TypeItemBean("大图标视图", R.mipmap.big_icon),
            TypeItemBean("中图标视图", R.mipmap.normal_icon),
            TypeItemBean("小图标视图", R.mipmap.small_icon),
        )
    }
    private var mAdapter: TypeItemAdapter? = null
    private var mRv: RecyclerView? = null

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        initViewAndData()
    }

    private fun initViewAndData() {
        mRv = findView(R.id.rv) as RecyclerView?
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRv?.layoutManager = layoutManager

        mAdapter = TypeItemAdapter(mTypeList).apply {
            setOnItemClickListener { _, _, p ->
                getItem(p)?.centerStr?.let {
                    // The listener is read at click time, so it can be set or replaced after
                    // construction; while it is null, a tap does nothing.
                    mOnItemClick?.onStatus(it)
                }
            }
        }
        mRv?.adapter = mAdapter
    }

    var mOnItemClick: onItemClick? = null

    fun setonItemClick(mOnItemClick: onItemClick?) {
        this.mOnItemClick = mOnItemClick
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showDialog(view: View?, str: String) {
        mAdapter?.setStr(str)
        // Every row is refreshed because the previously and newly marked rows are not tracked;
        // this must come after setStr so the mark matches the new string.
        mAdapter?.notifyDataSetChanged()
        showAsDropDown(view)
    }

    interface onItemClick{
        fun onStatus(str:String)
    }
}
