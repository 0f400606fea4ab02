/*
 * Shows one list of authorization records. initView reads the type argument, builds the adapter
 * and the RecyclerView, and then asks the presenter to load. The presenter answers through
 * callBackListData, which fills the adapter and toggles an empty-state text.
 */
package com.zendavia.cloudtech.fragment.accredit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.AccreditRecordBean

class AccreditListFragment : BaseFragment<AccreditPresenter>(), IAccreditView {
    companion object {
        const val KEY_TAG = "key_tag"
    }

    private var mAdapter: AccreditListAdapter? = null
    /**
     * Stays 1 when there are no arguments or no KEY_TAG value.
     */
    private var mType: Int = 1

    override fun callBackListData(list: List<AccreditRecordBean>) {
        // An empty result leaves earlier adapter data in place, and only the empty-state text is
        // shown.
        if (list.isNotEmpty()) {
            mAdapter?.setData(list)
        }
        view!!.findViewById<TextView>(R.id.tv_content).visibility = if (list.isNotEmpty()) View.GONE else View.VISIBLE
    }

    override fun getLayoutId(): Int = R.layout.fragment_accredit_list

    override fun initView() {
        arguments?.let {
            mType = it.getInt(KEY_TAG, 1)
        }
        mAdapter = AccreditListAdapter(mContext, this, mType)
        val linearLayoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.rv_accredit).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rv_accredit).adapter = mAdapter
        mPresenter?.getAccreditList(mType.toString())
    }
}
