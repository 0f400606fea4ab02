/*
 * Shows a centred dialog that cannot be cancelled, with a fixed title and a formatted disclaimer
 * line naming ROOT_STR. Its two buttons report to one OnRightClickListener. onCreate, which runs
 * inside the first show(), inflates dialog_barrage and fills the title and message once.
 * showDialog can then override any of the four texts with non-empty arguments. Because onCreate
 * does not run again on later shows, text set by an earlier call stays until replaced.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.formatTextColorAndClickListener
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import kotlin.LazyThreadSafetyMode

class RootDialog(context: Context) : AlertDialog(context, R.style.StyleDlg) {

    private val mContext = context
    /**
     * Built once on first access. It embeds ROOT_STR so that formatTextColorAndClickListener can
     * find that part inside the full sentence.
     */
    private val mPrivacyContentStr: String by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        String.format("请先阅读%s", ROOT_STR)
    }

    companion object {
        const val ROOT_STR = "《示例应用免责声明》"
    }

    init {
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
    }

    /**
     * 设置dialog参数
     */
    private fun initDialog() {
        val win = this.window
        val lp = win!!.attributes
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        this.window!!.attributes = lp
    }

    /**
     * 设置弹窗里所有控件的点击事件
     */
    private fun initView() {
        // The fourth argument names the substring of the sentence that the extension treats
        // specially, so it must appear in mPrivacyContentStr.
        findViewById<TextView>(R.id.tv_content)!!.formatTextColorAndClickListener(mContext, mPrivacyContentStr, false, ROOT_STR)
        // A default title that a non-empty title passed to showDialog replaces.
        findViewById<TextView>(R.id.tv_title)!!.text = "管理权限免责声明"
        findViewById<TextView>(R.id.tv_cancel).onClick {
            mOnRightClickListener?.onLeftClick()
        }
        findViewById<TextView>(R.id.tv_ensure).onClick {
            mOnRightClickListener?.onRightClick()
        }
    }

    private var mOnRightClickListener: OnRightClickListener? = null

    interface OnRightClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    fun setOnRightClickListener(listener: OnRightClickListener?) {
        mOnRightClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must provide tv_title, tv_content, tv_cancel and tv_ensure, because initView
        // uses the non-null assertion on those lookups.
        setContentView(R.layout.dialog_barrage)
        initDialog()
        initView()
    }

    fun showDialog(title: String, content: String, leftStr: String, rightStr: String) {
        // Triggers onCreate on the first call, so the formatted defaults are set before the
        // overrides below.
        this.show()
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title)!!.text = title
        }
        // A non-empty content replaces the formatted disclaimer text set in initView with plain
        // text.
        if (!TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv_content)!!.text = content
        }
        if (!TextUtils.isEmpty(leftStr)) {
            findViewById<TextView>(R.id.tv_cancel)!!.text = leftStr
        }

        if (!TextUtils.isEmpty(rightStr)) {
            findViewById<TextView>(R.id.tv_ensure)!!.text = rightStr
        }
    }

}
