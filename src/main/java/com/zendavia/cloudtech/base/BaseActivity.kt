package com.zendavia.cloudtech.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.core.lib.weiget.ProgressHelper
import com.core.network.callback.IView
import com.gyf.immersionbar.ImmersionBar
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.InstanceUtil
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.websocket.GameStreamInit

abstract class BaseActivity<P : IPresenter<*>> : AppCompatActivity(), IView {
    // Fields rather than properties, so that getMContext()/getMPresenter() below have no twin getter.
    @JvmField
    var mContext: Context = this
    @JvmField
    var mActivity: Activity = this
    @JvmField
    var mPresenter: P? = null

    fun getMContext(): Context = mContext

    fun getMPresenter(): P? = mPresenter

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initView()

    // Screens that return true get initImmersionBar() before initView(); the others call it themselves.
    open fun immersionBarEnabled(): Boolean {
        return false
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The presenter named by the type argument; null when it can't be created.
        mPresenter = InstanceUtil.getInstance(this, 0)
        mPresenter?.attachView(this)
        if (immersionBarEnabled()) {
            initImmersionBar()
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Registers this screen for websocket pushes and checks that the socket is alive.
        GameStreamInit.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        GameStreamInit.onPause(this)
    }

    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }

    override fun showProgress() {
        ProgressHelper.instance().startLoad(mContext)
    }

    override fun stopProgress() {
        ProgressHelper.instance().stopLoad()
    }

    override fun showToast(desc: String) {
        with(ViewExtension) { mContext.showToast(desc) }
    }
}
