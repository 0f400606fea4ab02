/*
 * Keeps a list of items for a RecyclerView and leaves the row layout and binding to subclasses
 * through getLayoutId and convert. When the list is empty and the empty flag is on, it shows one
 * placeholder row instead. getItemCount, getItemViewType and onBindViewHolder share one rule:
 * position 0 is the placeholder only when there are no items and showEmptyView is set. addData
 * appends and announces just the inserted range, while setData and showEmptyView redraw every row.
 */
package com.zendavia.cloudtech.base

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.utils.ViewExtension

abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Off by default, so an empty adapter reports zero rows until showEmptyView(true) is called.
     */
    private var showEmptyView: Boolean = false

    /**
     * getDataList returns this same instance, so edits made through it are not announced to the
     * RecyclerView.
     */
    private val dataList: ArrayList<T> = ArrayList()
    abstract fun convert(holder: BaseViewHolder, position: Int, item: T)

    @LayoutRes
    abstract fun getLayoutId(): Int

    private fun getEmptyView(parent: ViewGroup): View? {
        // empty-state layout
        val view = LayoutInflater.from(MyApp.inst).inflate(R.layout.item_empty_view, parent, false)
        val titleLayout = view.findViewById<TextView>(R.id.tv_empty_text)
        titleLayout.setOnClickListener {
        }

        return view
    }

    private val TYPE_ITEM = 1
    private val TYPE_EMPTY = 2

    fun addData(dataList: Collection<T>?) {
        if (dataList != null) {
            val position = this.dataList.size
            this.dataList.addAll(dataList)
            // Example: with 3 items and 2 added, position is 3 and rows 3 and 4 are announced as
            // inserted.
            notifyItemRangeInserted(position, dataList.size)
        }
    }

    fun getDataList(): ArrayList<T> {
        return dataList
    }

    override fun getItemCount(): Int {
        var realCount = if(dataList != null){
            dataList.size
        } else 0
        // Example: 0 items with the flag on gives 1 row (the placeholder), and 0 items with it off
        // gives 0.
        return if (realCount > 0) {
            realCount
        } else if (showEmptyView) {
            1
        } else {
            0
        }
    }


    override fun getItemViewType(position: Int): Int {
        return if (isEmptyPosition(position)) {
            TYPE_EMPTY
        } else {
            TYPE_ITEM
        }
    }

    fun isEmptyPosition(position: Int): Boolean {
        val realCount = if( dataList != null){
            dataList.size
        } else 0

        return position == 0 && showEmptyView && realCount == 0
    }


    fun isShowEmptyView(): Boolean {
        return showEmptyView
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(dataList: Collection<T>?) {
        if (dataList != null){
            this.dataList.clear()
            this.dataList.addAll(dataList)
            notifyDataSetChanged()
        }
    }

    fun showEmptyView(show: Boolean) {
        // A real change redraws everything because the row count can switch between 0 and 1.
        if (show != this.showEmptyView) {
            this.showEmptyView = show
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (!isEmptyPosition(position)) {
            // The placeholder only exists when the list is empty, so any other position is a
            // direct index into dataList.
            convert(holder, position, dataList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == TYPE_EMPTY) {
            getEmptyView(parent)?.let { BaseViewHolder(itemView = it) }!!
        } else {
            BaseViewHolder(
                with(ViewExtension) { getLayoutId().inflate(parent, false) }
            )
        }
    }

    companion object{
        private const val TAG = "BaseAdapter"
    }

    fun addData(dataList: T?) {
        if (dataList != null) {
            val position = this.dataList.size
            this.dataList.add(dataList)
            notifyItemRangeInserted(position, 1)
        }
    }
}
