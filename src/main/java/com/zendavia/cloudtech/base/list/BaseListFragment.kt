/*
 * Base for list fragments that combines lazy loading with the same paging flow as the activity
 * base. The view is inflated from getLayoutId, the presenter is created and attached, and
 * smart_refresh gets the refresh and load-more listeners; initView then runs on the first onStart
 * of each view. lazyInit runs once per view, and only when the fragment is both resumed and
 * visible. Visibility comes from setUserVisibleHint, from onHiddenChanged or, when neither has
 * been called, from isHidden. requestData and setData track page and mode as in the activity, and
 * mainScope ties coroutines to the view and fragment lifetimes.
 */
package com.zendavia.cloudtech.base.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.core.network.callback.IListView
import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.InstanceUtil
import com.zendavia.cloudtech.utils.ViewExtension
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import com.scwang.smart.refresh.layout.api.RefreshLayout

abstract class BaseListFragment<P:IPresenter<*>>: Fragment(),IView, IListView, OnRefreshListener, OnLoadMoreListener {

    /**
     * 当前Fragment所依附的Activity
     */
    lateinit var mContext: Context
    var mPresenter: P? = null
    var rootView: View? = null
    private var isVisibleToUser = false //Fragment对用户是否可见的标志

    private var isCallUserVisibleHint = false //SetUserVisibleHint是否回调过的标志

    //懒加载是否已经初始化过了的标志，避免回调onResume()的时候出现不必要的网络请求
    var isLoaded: Boolean = false

    //初始化标志，因为Fragment在ViewPager中会出现重复初始化
    // 导致调用onStart()的时候每次都又会重新初始化
    private var isLazy = false

    private var isCallResume = false //是否回调过onresume的标志

    val mainScope: CoroutineScope = MainScope()
    var smartRefresh: SmartRefreshLayout? = null

    var page = 1
    var isRefresh = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mContext = context!!
        // A new presenter is created and attached on every view creation; onDestroyView detaches
        // it.
        mPresenter = InstanceUtil.getInstance(this,0) as P?
        mPresenter?.attachView(this)
        // A rootView kept from an earlier view that is still inside a parent is detached from it
        // before a fresh one is inflated.
        if (rootView != null && rootView?.parent != null) {
            val parent = (rootView?.parent as ViewGroup?)!!
            parent.removeView(rootView)
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false)
        smartRefresh = rootView?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        smartRefresh?.apply {
            setOnRefreshListener(this@BaseListFragment)
            setOnLoadMoreListener(this@BaseListFragment)
        }
        return rootView
    }


    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun lazyInit()

    override fun onStart() {
        super.onStart()
        // initView runs only on the first onStart of each view, not on later restarts.
        if (!isLazy) {
            initView()
            isLazy = true
        }
    }

    override fun onResume() {
        super.onResume()
        isCallResume = true
        // Without any setUserVisibleHint call, as under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
        // visibility is taken from isHidden.
        if (!isCallUserVisibleHint) {
            // 默认Fragment在ViewPager中是可见的
            isVisibleToUser = !isHidden
        }

        // 判断是否需要懒加载
        judgeLazyInit();
    }

    /**
     * The hint may arrive before onResume; judgeLazyInit then waits for isCallResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        isCallUserVisibleHint = true
        judgeLazyInit()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.isVisibleToUser = !hidden
        judgeLazyInit();
    }

    override fun showProgress() {
    }

    override fun stopProgress() {
    }

    fun isProgressCancelable(cancelable: Boolean) {
    }

    fun isProgressTouch(touch: Boolean) {
    }

    override fun showToast(msg: String) {
        with(ViewExtension) { mContext.showToast(msg) }
    }

    override fun onDestroyView() {
        mPresenter?.detachView()
        super.onDestroyView()
        // cancelChildren stops coroutines started for this view but keeps mainScope usable for the
        // next view; onDestroy cancels the scope itself.
        mainScope.coroutineContext.cancelChildren()
        // Resetting these flags makes a recreated view run initView and lazyInit again.
        isLazy = false
        isLoaded = false
        isVisibleToUser = false
        isCallUserVisibleHint = false
        isCallResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
    }

    /**
     * Example: in a pager, setUserVisibleHint(false) followed by onResume leaves isVisibleToUser
     * false, so nothing loads; a later setUserVisibleHint(true) calls lazyInit once, and isLoaded
     * blocks repeats until onDestroyView.
     */
    private fun judgeLazyInit() {
        if (!isLoaded && isVisibleToUser  && isCallResume) {
            lazyInit()
            isLoaded = true
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requestData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestData(true)
    }

    /**
     * Same paging rules as the activity: refresh resets page to 1, load more increments it, and
     * the mode is kept for setData.
     */
    override fun requestData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        this.isRefresh = isRefresh

        if (isRefresh) {
            smartRefresh?.autoRefreshAnimationOnly()
        }
    }

    fun <T> setData(adapter: BaseAdapter<T>?, data: Collection<T>?) {
        // Null data ends the running animation as failed; otherwise a refresh under 10 items, or
        // an empty load-more, also sets no more data before the adapter items are replaced or
        // appended.
        if (data == null) {
            if (isRefresh) {
                smartRefresh?.finishRefresh(false)
            } else {
                smartRefresh?.finishLoadMore(false)
            }
            return
        }

        if (adapter != null) {
            if (isRefresh) {
                smartRefresh?.finishRefresh(5, true, data.size < 10)
                adapter.setData(data)
            } else {
                smartRefresh?.finishLoadMore(5, true, data.isEmpty())
                adapter.addData(data)
            }
        }
    }


}
