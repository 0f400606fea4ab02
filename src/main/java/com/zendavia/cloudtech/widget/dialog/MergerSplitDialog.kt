/*
 * Shows a confirmation dialog whose texts are handed in by showDialog, kept in fields, and bound
 * to the views when onViewCreated calls initView. The ensure button dismisses and then calls
 * onEnsureListener, while cancel only dismisses. Whether the merge tip is shown depends on
 * comparing the button text with a string resource, which needs the Context that onAttach
 * supplies.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class MergerSplitDialog() : DialogFragment() {
    private lateinit var mContext: Context

    constructor(context: Context) : this() {
        mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach assigns mContext even when the framework recreated the fragment through the
        // no-argument constructor, so the getString call in initView has a context.
        mContext = context
    }

    private var mView: View? = null
    /**
     * These fields start empty and are read only once, in initView, so values changed after the
     * view exists do not reach the screen.
     */
    private var mContent = ""
    private var mServiceCharge = ""
    private var mAllTime = ""
    private var mEndTime = ""
    private var mEnsureStr = ""
    private var mServiceChargeTime = ""

    private var mOnEnsureListener: onEnsureListener? = null

    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_content).text = mContent
        view.findViewById<TextView>(R.id.tv_service_charge).text = mServiceCharge
        view.findViewById<TextView>(R.id.tv_all_time).text = mAllTime
        view.findViewById<TextView>(R.id.tv_end_time).text = mEndTime
        view.findViewById<TextView>(R.id.tv_ensure).text = mEnsureStr
        // The tip is hidden when the button shows the merge confirmation text
        view.findViewById<TextView>(R.id.tv_merge_tip).visibility =
                if (mEnsureStr == mContext.getString(R.string.confirm_merge)) View.GONE else View.VISIBLE
        // For example, passing the confirm_merge string as str hides the tip, while any other str
        // shows it with the serviceCharge text.
        view.findViewById<TextView>(R.id.tv_merge_tip).text = mServiceChargeTime
        view.findViewById<TextView>(R.id.tv_ensure).onClick {
            dismiss()
            mOnEnsureListener?.onEnsure()
        }
        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_merger_split, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        dialog?.window!!.attributes = params
        mView = view
        initView(view)
    }

    fun setOnEnsureListener(listener: onEnsureListener) {
        this.mOnEnsureListener = listener
    }

    interface onEnsureListener {
        fun onEnsure()
    }

    /**
     * serverCharge fills tv_service_charge, serviceCharge fills tv_merge_tip, and str becomes the
     * ensure button text.
     */
    fun showDialog(manager: FragmentManager, content: String, serverCharge: String, allTime: String, endTime: String, str: String, serviceCharge: String,tag:String) {
        this.mContent = content
        this.mServiceCharge = serverCharge
        this.mAllTime = allTime
        this.mEndTime = endTime
        this.mEnsureStr = str
        this.mServiceChargeTime = serviceCharge
        // The isAdded check stops a second call made while the dialog is showing from adding the
        // fragment again. The fields are still overwritten, but the visible text stays as it was.
        if (!this.isAdded) {
            show(manager, tag)
        }

    }
}
