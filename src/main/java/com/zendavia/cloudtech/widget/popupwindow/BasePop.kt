/*
 * Base for the app's popups: it wraps an inflated or given root view in a PopupWindow that is full
 * width, wrap-content high, focusable and has a ColorDrawable background, so outside taps dismiss
 * it. Subclasses look up children with findView and may dim the host with setWindowAlpha.
 */
package com.zendavia.cloudtech.widget.popupwindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

open class BasePop(val context: Context, private val mRootView: View?) : PopupWindow() {
    constructor(context: Context,  @LayoutRes layoutId: Int) : this(context,
        LayoutInflater.from(context).inflate(layoutId, null))

    /**
     * Runs after the primary constructor, so the secondary constructor's inflated view is already
     * in mRootView.
     */
    init {
        setPop()
    }

    private fun setPop() {
        contentView = mRootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable())
    }

    override fun dismiss() {
        try {
            // Dismissal is skipped while the host Activity is finishing, and any exception it
            // throws is only printed.
            if (isAcAlive())
                super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 就是给这个PopupWindow的布局，查找Id
     */
    fun findView(@IdRes id: Int): View? {
        return mRootView?.findViewById(id)
    }

    fun getString(@StringRes id: Int): String {
        val string = context.resources.getString(id)
        return string
    }

    //判断宿主Activity是否仍在运行
    fun isAcAlive():Boolean{
        return if (context is Activity){
            // Non-Activity contexts are always treated as alive.
            !(context as Activity).isFinishing
        }else
            true
    }

    fun setWindowAlpha(alpha: Float) {
        val window = (context as Activity).window
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }
}
