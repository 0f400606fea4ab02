/*
 * Shows a read-only sheet pinned to the bottom of the screen that displays a description loaded
 * from assets, with a close icon that dismisses it. The asset file is chosen by Tool.isHw(). The
 * style is set in onCreate, before the dialog is built, and the window attributes are adjusted in
 * onViewCreated, once the dialog's window exists.
 */
package com.zendavia.cloudtech.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import android.content.Context

class CloudSpaceDialog() : DialogFragment() {
    /**
     * The context argument is not stored or used.
     */
    constructor(context: Context) : this()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than in onViewCreated.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_cloud_space_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(0))
        var params = window?.attributes
        // 0.5 dims the screen behind by half, and MATCH_PARENT width with BOTTOM gravity stretches
        // the sheet along the bottom edge.
        params?.dimAmount = 0.5f;
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params?.gravity = Gravity.BOTTOM
        window!!.attributes = params as WindowManager.LayoutParams?
        val view = requireView().findViewById<TextView>(R.id.tv_content)
        // Whatever Tool.initAssets returns for the chosen asset name becomes the displayed text.
        val file = Tool.initAssets(if(Tool.isHw()) "cloud_space_des_hw.txt" else "cloud_space_des.txt")
        view.text = file

        requireView().findViewById<ImageView>(R.id.iv_close).onClick {
            dismiss()
        }
    }
}
