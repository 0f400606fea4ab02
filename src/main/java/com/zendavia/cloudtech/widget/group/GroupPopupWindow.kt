/*
 * Shows a dropdown with an all-devices entry, an optional my-devices entry, a link to the group
 * screen and the stored group list. showDialog must be called for each display: it anchors the
 * window, dims the host Activity, fills the two counts and reloads groups from AppDataManager
 * before sizing the list. Choices go out through the single OnItemClick callback as a type code
 * plus group id and title. Every selection path dismisses the popup.
 */
package com.zendavia.cloudtech.widget.group

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.group.GroupActivity
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.popupwindow.BasePop

import com.zendavia.cloudtech.utils.ScreenUtil

class GroupPopupWindow(context: Context) : BasePop(context, R.layout.pop_group) {
    private val mContext = context
    var mOnItemClick: OnItemClick? = null
    /**
     * Group count from the last showDialog call; resize reads it.
     */
    var size = 0

    interface OnItemClick {
        /**
         * type is 0 for all devices, 1 for the accredit entry and 2 for a group. For type 2,
         * groupId and data carry the group id and the displayed title; types 0 and 1 pass 0 and an
         * empty string.
         */
        fun onStatus(type: Int, groupId: Int, data: String)
    }

    private var tvPerson: TextView? = null
    private var tvAccredit: TextView? = null
    private var rvGroup: RecyclerView? = null
    private var tvGroup: TextView? = null
    private var mAdapter: GroupAdapter? = null
    private var llRoot: RelativeLayout? = null

    init {
        initViewAndData()
    }

    private fun initViewAndData() {
        tvPerson = findView(R.id.tvPerson) as TextView
        tvAccredit = findView(R.id.tvAccredit) as TextView
        llRoot = findView(R.id.llRoot) as RelativeLayout
        rvGroup = findView(R.id.rvGroup) as RecyclerView
        tvGroup = findView(R.id.tvGroup) as TextView
        val manager = LinearLayoutManager(mContext)
        rvGroup?.layoutManager = manager
        mAdapter = GroupAdapter(mContext)
        rvGroup?.adapter = mAdapter
        tvPerson.onClick {
            // Storing -1 replaces the previous group selection that GroupAdapter compares against
            // when it highlights a row.
            mOnItemClick?.onStatus(0, 0, "")
            //设置全部设备
            AppDataManager.getInstance().setSelectedGroupId(-1)
            dismiss()
        }
        tvAccredit.onClick {
            mOnItemClick?.onStatus(1, 0, "")
            //设置全部设备
            AppDataManager.getInstance().setSelectedGroupId(-1)
            dismiss()
        }
        tvGroup.onClick {
            GroupActivity.launch(mContext)
            dismiss()
        }
        mAdapter?.setOnItemClickListener(object : GroupAdapter.OnItemClickListener {
            // GroupAdapter stores the tapped group's id as selected only after this callback
            // returns.
            override fun onItemClick(view: View, position: Int, title: String) {
                mOnItemClick?.onStatus(
                    2, position, title
                )
                dismiss()
            }
        })
    }

    //调整高度，最大显示
    private fun resize() {
        val layoutParams: ViewGroup.LayoutParams? = llRoot?.layoutParams
        // Above eight groups the root is fixed at 500dp so the list scrolls; at eight or fewer the
        // layout params are left as they are. For example, 9 groups gives 500dp, while 8 keeps the
        // current height.
        if (this.size > 8) {
            layoutParams?.height = ScreenUtil.dp2px(500)
            llRoot?.layoutParams = layoutParams
        }
    }

    /**
     * 对popupwindow进行设置
     */
    private fun setPosition() {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT

        //设置是否允许在外点击使其消失，false表示不消失
        isFocusable = true
        //相当于给window添加一个背景。
        setBackgroundDrawable(ColorDrawable())
    }

    fun setonItemClick(onItemClick: OnItemClick?) {
        this.mOnItemClick = onItemClick
    }

    //设置是否可以授权
    fun showAccredit(accredit: Boolean) {
        // GONE rather than INVISIBLE, so the hidden entry takes no space.
        tvAccredit?.visibility = if (accredit) View.VISIBLE else View.GONE
    }

    fun showDialog(tvSelect: View?, allSize: Int, mineSize: Int) {
        // The window is shown first and its texts and list are filled afterwards; the host window
        // is then dimmed to half opacity.
        showAsDropDown(tvSelect)
        setWindowAlpha(0.5f)
        tvPerson?.text = mContext.getString(R.string.all_devices, allSize.toString())
        tvAccredit?.text = mContext.getString(R.string.my_devices, mineSize.toString())
        val data = AppDataManager.getInstance().getGroupList()
        //保证这边更新的数据是最新的数据
        mAdapter?.setData(data)
        // size must be set before resize, which reads it.
        size = data.size
        resize()
    }
}
