/*
 * Shows one type of uploaded cloud files in a vertical list and deletes them on request.
 * newInstance puts the list and the type into the arguments, and initView reads them back and
 * passes them to DataAdapter. A delete tap in the adapter calls deleteData, which saves the item
 * in pendingDeletes and asks the presenter to delete it by id. The presenter then calls
 * callBackDelete with the same position. callBackDelete takes the saved item out, and on success
 * posts a DeleteEvent with the item's size and drops the item from the list.
 */
package com.zendavia.cloudtech.fragment.space

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.UploadFileBean
import com.zendavia.cloudtech.event.DeleteEvent
import org.greenrobot.eventbus.EventBus
import toast.ToastUtils

// com.zendavia.cloudtech.fragment.space.CloudSpaceFragment
class CloudSpaceFragment : BaseFragment<CloudSpacePresenter>(), ICloudSpaceView {

    private var mAdapter: DataAdapter? = null
    private var mType = 1
    private var mList = ArrayList<UploadFileBean>()
    /**
     * Items waiting for a server reply, keyed by their adapter position at tap time;
     * callBackDelete takes the entry out whatever the result code.
     */
    private val pendingDeletes = HashMap<Int, UploadFileBean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud_space
    }

    override fun initView() {
        arguments?.run {
            mType = getInt(KEY_TYPE)
            mList = getParcelableArrayList<UploadFileBean>(KEY_LIST) as ArrayList<UploadFileBean>
        }
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        mAdapter = DataAdapter(this, mContext, this)
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        mAdapter?.setType(mType)
        mAdapter?.setData(mList)
    }

    override fun deleteData(id: String, position: Int) {
        // Stores the item itself, so the reply can still find it if positions change in the
        // meantime.
        mList.getOrNull(position)?.let { pendingDeletes[position] = it }
        mPresenter?.deleteUrl(id, position)
    }

    override fun callBackDelete(code: Int, msg: String, position: Int) {
        val item = pendingDeletes.remove(position)
        if (code == 200){
            ToastUtils.show(getString(R.string.delete_success))
            //发送删除事件，携带被删除文件的大小
            val index = mList.indexOfFirst { it === item }
            if (index >= 0) {
                EventBus.getDefault().post(DeleteEvent(mList[index].file_size))
                mList.removeAt(index)
                mAdapter?.notifyItemRemoved(index)
                mAdapter?.setData(mList)
            }
        }else{
            ToastUtils.show(msg)
        }
    }

    companion object {
        var TAG: String? = CloudSpaceFragment::class.java.simpleName
        private const val KEY_TYPE = "key_type"
        private const val KEY_LIST = "key_list"

        /**
         * The list and type travel in the arguments Bundle, which initView reads back.
         */
        fun newInstance(list: ArrayList<UploadFileBean>, type: Int): CloudSpaceFragment{
            val bundle = Bundle()
            bundle.putParcelableArrayList(KEY_LIST, list)
            bundle.putInt(KEY_TYPE , type)
            val fragment = CloudSpaceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
