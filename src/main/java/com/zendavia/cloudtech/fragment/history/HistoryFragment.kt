/*
 * Shows the stored upload list in rv_history and reloads it whenever an UploadSuccessEvent arrives
 * on EventBus. Both paths read SPUtilsUser.getUploadList into mList and hand that same list to the
 * adapter.
 */
package com.zendavia.cloudtech.fragment.history

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.event.UploadSuccessEvent
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.upload.entity.TaskEntity

import org.greenrobot.eventbus.EventBus

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HistoryFragment : BaseFragment<HistoryPresenter>() {

    private var mHistoryAdapter: HistoryAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_history
    }

    override fun initView() {
        // The adapter must exist before setData runs, because setData reaches it through
        // mHistoryAdapter?. Registering with EventBus last means no event arrives before the first
        // load.
        mHistoryAdapter = HistoryAdapter(mContext, this)
        val layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_history).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_history).adapter = mHistoryAdapter
        setData()
        EventBus.getDefault().register(this)
    }

    private var mList: MutableList<TaskEntity> = mutableListOf()

    private fun setData() {
        val uploadList = SPUtilsUser.getUploadList()
        if (uploadList != null) {
            mList.addAll(uploadList)
            mHistoryAdapter?.setData(mList)
        }
    }


    /**
     * Unregisters on destroy to match the registration in initView; until then, EventBus holds a
     * reference to the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UploadSuccessEvent) {
        // Clearing first keeps a reload from appending duplicates onto the earlier contents.
        mList.clear()
        val uploadList = SPUtilsUser.getUploadList()
        if (uploadList != null) {
            mList.addAll(uploadList)
            mHistoryAdapter?.setData(mList)
        }
    }

}
