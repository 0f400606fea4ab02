/*
 * Base for list screens: it sets up a portrait, edge-to-edge window and swaps each androidx
 * RecyclerView tag in inflated layouts for FixRecyclerView. It also creates and attaches a
 * presenter, and wires the layout with id smart_refresh to pull-to-refresh and load-more. Both
 * gestures go to requestData, which keeps the page number and the refresh-or-append mode in page
 * and isRefresh. setData then reads isRefresh to end the matching animation and either replace or
 * append the adapter's items. Subclasses supply getLayoutId and initView, and initView runs once
 * the presenter and refresh layout are ready.
 */
package com.zendavia.cloudtech.base.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.core.network.callback.IListView
import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.InstanceUtil
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.widget.FixRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

abstract class BaseListActivity<P:IPresenter<*>>: AppCompatActivity(),IView, IListView, OnRefreshListener, OnLoadMoreListener {

    lateinit var mContext: Context
    var mPresenter: P? = null
    var isRefresh = false
    var smartRefresh: SmartRefreshLayout? = null

    var page: Int = 1

    private fun setLayoutFactory() {
        LayoutInflaterCompat.setFactory2(layoutInflater, object :LayoutInflater.Factory2 {
            override fun onCreateView(
                parent: View?,
                name: String,
                context: Context,
                attrs: AttributeSet
            ): View? {
                if (name == "androidx.recyclerview.widget.RecyclerView") {
                    return FixRecyclerView(context, attrs)
                }
                // Every other tag goes through AppCompat's delegate, so AppCompat widget
                // substitution still applies.
                return delegate.createView(parent, name, context, attrs)
            }

            // The parentless variant forwards to the one above with a null parent.
            override fun onCreateView(
                name: String,
                context: Context,
                attrs: AttributeSet
            ): View? {
                return onCreateView(null, name, context, attrs)
            }
        })
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate because an inflater takes only one factory, and
        // AppCompat sets its own there only if none exists yet.
        setLayoutFactory()
        //设置竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)

        //沉浸式状态栏
        transportStatus(this)

        setContentView(getLayoutId())
        mContext = this
        // The presenter is created by InstanceUtil and attached before initView runs, so initView
        // can already use it; onDestroy detaches it.
        mPresenter = InstanceUtil.getInstance(this,0) as P?
        mPresenter?.attachView(this)
        initTitleBar()
        // smart_refresh is optional: without it the listeners are not set and every smartRefresh
        // call below does nothing.
        smartRefresh = findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        smartRefresh?.apply {
            setOnRefreshListener(this@BaseListActivity)
            setOnLoadMoreListener(this@BaseListActivity)
        }

        initView()

    }

    private fun transportStatus(activity: Activity) {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lollipop and above lay content under a transparent status bar; KitKat uses the
            // translucent status flag instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                val decorView = window.decorView
                val option =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.or(View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                decorView.systemUiVisibility = option
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            } else {
                val window = activity.window
                val attributes = window.attributes
                attributes.flags =
                    attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                window.attributes = attributes
            }
        }
        //底部导航栏
        window.navigationBarColor = Color.BLACK
    }

    /**
     * 初始化通用标题栏
     */
    private fun initTitleBar() {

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

    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requestData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestData(true)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Refresh restarts at page 1, while load more advances, for example page 3 becomes 4. The mode
     * is stored so setData can tell a reload from an append. On refresh, autoRefreshAnimationOnly
     * shows the header animation without firing onRefresh again.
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
        // Null data counts as a failed request and ends whichever animation is running with
        // success false.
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
                // A refresh with fewer than 10 items, say 7, also marks no more data, while a
                // load-more marks it only when the page is empty; 5 is the delay in milliseconds
                // before finishing.
                smartRefresh?.finishRefresh(5, true, data.size < 10)
                adapter.setData(data)
            } else {
                smartRefresh?.finishLoadMore(5, true, data.isEmpty())
                adapter.addData(data)
            }
        }
    }

    /**
     * Called at the end of onCreate, after the layout, presenter and refresh listeners are set.
     */
    abstract fun initView()
}
