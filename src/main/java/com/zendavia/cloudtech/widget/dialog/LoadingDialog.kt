/*
 * Displays a loading layout as a fullscreen-themed DialogFragment whose window is then made
 * transparent, sized to wrap its content and centered. It has no buttons and sets no cancel flag.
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
import androidx.fragment.app.DialogFragment
import com.zendavia.cloudtech.R

class LoadingDialog() : DialogFragment() {
    private lateinit var mContext: Context

    constructor(context: Context) : this() {
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called in onCreate because the style must be in place before the fragment
        // builds its dialog.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        // The edited attributes are assigned back at the end so the window applies the new size
        // and gravity.
        dialog?.window!!.attributes = params
    }
}
