/*
 * Base for fragments that inflate a layout, obtain a presenter through InstanceUtil and serve as
 * the IView that presenter reports to with progress dialogs and toasts. onCreateView attaches the
 * presenter and inflates getLayoutId. onStart then calls initView once per inflated view.
 * onDestroyView detaches the presenter, clears that flag and cancels mainScope.
 */
package com.zendavia.cloudtech.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.LayoutRes
import com.gyf.immersionbar.components.SimpleImmersionFragment
import toast.ToastUtils
import com.core.lib.weiget.ProgressHelper
import com.core.network.callback.IView
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.InstanceUtil
import com.zendavia.cloudtech.utils.ViewExtension
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseFragment<P : IPresenter<*>?> : SimpleImmersionFragment(), IView {
    lateinit var mContext: Context
    private var isLazy = false
    var rootView: View? = null
    var mPresenter: P? = null
    /**
     * Main-thread coroutine scope that is cancelled in onDestroyView.
     */
    val mainScope = MainScope()

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).init()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initView()

    // 设置进度是否可以被取消
    fun isProgressCancelable(cancelable: Boolean) {
        ProgressHelper.instance().openCancelable(cancelable)
    }

    // 设置是否响应触摸事件
    fun isProgressTouch(isTouch: Boolean) {
        ProgressHelper.instance().isTouchDismiss(isTouch)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requires the fragment to be attached, because context!! throws otherwise; mContext must
        // be set before showProgress or showToast are used.
        mContext = context!!
        // The presenter comes from InstanceUtil.getInstance with this fragment and index 0; a null
        // result leaves the fragment without a presenter.
        mPresenter = InstanceUtil.getInstance(this, 0)
        if (null != mPresenter) {
            mPresenter!!.attachView(this)
        }
        // Detaches a view kept from an earlier onCreateView from its old parent before a new one
        // is inflated.
        if (rootView != null && rootView?.parent != null) {
            (rootView?.parent as ViewGroup).removeView(rootView)
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onDestroyView() {
        ToastUtils.cancel()
        if (null != mPresenter) {
            // Detached before super.onDestroyView so the presenter stops referring to this view as
            // it is torn down.
            mPresenter!!.detachView()
        }
        super.onDestroyView()
        isLazy = false
        mainScope.cancel()
    }

    override fun onStart() {
        super.onStart()
        // initView runs once per inflated view, because isLazy is reset when the view is destroyed.
        if (!isLazy) {
            initView()
            isLazy = true
        }
    }

    fun openKeyBoard(mEditText: EditText) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Asks the input method to show the keyboard for this field, then also toggles a forced
        // show.
        imm.showSoftInput(mEditText, InputMethodManager.RESULT_SHOWN)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    override fun showProgress() {
        ProgressHelper.instance().startLoad(mContext)
    }

    override fun showToast(desc: String) {
        with(ViewExtension) { mContext.showToast(desc) }
    }

    override fun stopProgress() {
        ProgressHelper.instance().stopLoad()
    }
}
