/*
 * Lets the user pick one of four picture-quality levels for a device, reporting the choice as a
 * code from 4 down to 1 and then closing. The device is supplied through setData before the dialog
 * is first shown. onCreate inflates the layout, sizes the window and calls initView, which wires
 * each option and runs updateStatus to highlight the level stored in preferences under the
 * device's server_sn. The dialog never writes that preference itself. A caller that stores a new
 * level can call updateStatus again to refresh the highlight.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class PictureQualityDialog(context: Context) : AlertDialog(context, R.style.loading_dialog) {
    private val mContext: Context = context

    init {
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
    }

    /**
     * 初始化Dialog
     */
    private fun initDialog() {
        // This runs after setContentView, so the window exists. The edited attributes are assigned
        // back to apply the wrap-content size and centering.
        val window = this.window!!
        val layoutParams = window.attributes
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        this.window!!.attributes = layoutParams
    }

    /**
     * Set by setData and read only by updateStatus. It must be set before the first show for the
     * initial highlight to use this device's stored level.
     */
    private var mDeviceBean: DeviceStateInfo? = null
    private fun initView() {
        // The codes map as tv_ls to 4, tv_ordinary to 3, tv_sd to 2 and tv_hd to 1. updateStatus
        // matches the same codes, so the two places must change together. Each option dismisses
        // the dialog before notifying the listener.
        findViewById<TextView>(R.id.tv_ls)!!.onClick {
            dismiss()
            mEnsureClickListener?.onQuality(4)
        }
        findViewById<TextView>(R.id.tv_ordinary)!!.onClick {
            dismiss()
            mEnsureClickListener?.onQuality(3)
        }
        findViewById<TextView>(R.id.tv_sd)!!.onClick {
            dismiss()
            mEnsureClickListener?.onQuality(2)
        }
        findViewById<TextView>(R.id.tv_hd)!!.onClick {
            dismiss()
            mEnsureClickListener?.onQuality(1)
        }
        // The close icon only dismisses the dialog and does not notify the listener.
        findViewById<ImageView>(R.id.iv_close)!!.onClick {
            dismiss()
        }
        updateStatus()
    }

    /**
     * Selects and bolds the option matching the quality stored for the device (3 if none is stored).
     */
    fun updateStatus() {
        // The views are looked up with !!, so this must only be called once onCreate has set the
        // content view. A stored value outside 1 to 4 matches no branch and leaves the current
        // selection and typefaces unchanged.
        when (PreferenceUtils.getPreference(mDeviceBean?.server_sn, 3)) {
            // Each branch selects and bolds one option and clears the other three, so only one
            // option stays highlighted even when this is called again on an open dialog. For
            // example, a stored 2 selects and bolds tv_sd alone.
            4 -> {
                findViewById<TextView>(R.id.tv_ls)!!.isSelected = true
                findViewById<TextView>(R.id.tv_ordinary)!!.isSelected = false
                findViewById<TextView>(R.id.tv_sd)!!.isSelected = false
                findViewById<TextView>(R.id.tv_hd)!!.isSelected = false

                findViewById<TextView>(R.id.tv_ls)!!.setTypeface(null, Typeface.BOLD)
                findViewById<TextView>(R.id.tv_ordinary)!!.setTypeface(null, Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_sd)!!.setTypeface(null, Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_hd)!!.setTypeface(null, Typeface.NORMAL)
            }

            3 -> {
                findViewById<TextView>(R.id.tv_ordinary)!!.isSelected = true
                findViewById<TextView>(R.id.tv_ls)!!.isSelected = false
                findViewById<TextView>(R.id.tv_sd)!!.isSelected = false
                findViewById<TextView>(R.id.tv_hd)!!.isSelected = false

                findViewById<TextView>(R.id.tv_ls)!!.setTypeface(null, Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_ordinary)!!.setTypeface(null, Typeface.BOLD)
                findViewById<TextView>(R.id.tv_sd)!!.setTypeface(null, Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_hd)!!.setTypeface(null, Typeface.NORMAL)
            }

            2 -> {
                findViewById<TextView>(R.id.tv_sd)!!.isSelected = true
                findViewById<TextView>(R.id.tv_ls)!!.isSelected = false
                findViewById<TextView>(R.id.tv_ordinary)!!.isSelected = false
                findViewById<TextView>(R.id.tv_hd)!!.isSelected = false

                findViewById<TextView>(R.id.tv_ls)!!.setTypeface(null, Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_ordinary)!!.setTypeface(null, Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_sd)!!.setTypeface(null, Typeface.BOLD)
                findViewById<TextView>(R.id.tv_hd)!!.setTypeface(null, Typeface.NORMAL)
            }

            1 -> {
                findViewById<TextView>(R.id.tv_hd)!!.isSelected = true
                findViewById<TextView>(R.id.tv_ls)!!.isSelected = false
                findViewById<TextView>(R.id.tv_ordinary)!!.isSelected = false
                findViewById<TextView>(R.id.tv_sd)!!.isSelected = false

                findViewById<TextView>(R.id.tv_ls)!!.setTypeface(null, Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_ordinary)!!.setTypeface(null, Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_sd)!!.setTypeface(null, Typeface.NORMAL)
                findViewById<TextView>(R.id.tv_hd)!!.setTypeface(null, Typeface.BOLD)
            }
        }
    }


    /**
     * create
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.dialog_picture_quality)

        initDialog()

        initView()
    }

    /**
     * Only stores the reference. It affects the highlight at the next updateStatus call, including
     * the one made when the dialog is created.
     */
    fun setData(data: DeviceStateInfo) {
        mDeviceBean = data
    }

    private var mEnsureClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mEnsureClickListener = listener
    }

    interface OnItemClickListener {
        /**
         * index is one of the quality codes 1 to 4 sent from initView.
         */
        fun onQuality(index: Int)
    }
}
