/*
 * Shared Kotlin extension helpers on Android views, text fields and contexts, grouped in one
 * object so callers import them as extensions. The largest helper turns known agreement titles
 * inside a TextView's text into tinted, clickable spans that open WebViewActivity with a fixed
 * address. Other helpers reorder date strings, read the app's version data from PackageManager,
 * wait for a view's first layout and throttle click callbacks through FastClickUtil. They also
 * handle inflation, visibility, toasts and margins. Most view helpers take a nullable receiver and
 * do nothing, or return a default, on null.
 */
package com.zendavia.cloudtech.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.web.WebViewActivity
import kotlin.jvm.JvmStatic

object ViewExtension {
    /**
     * Applies spans to textContent for each entry of formatDatas and then installs the result on
     * the receiver. Each span opens a page chosen by an exact match of that entry in the when
     * below. Example: for textContent "阅读并同意《隐私政策》" and an entry "《隐私政策》", indexOf gives 5, so the
     * span covers 5 until 11. Only the first occurrence of an entry is marked. An entry that is
     * not one of the listed labels is still tinted but does nothing on click.
     */
    @JvmStatic
    fun TextView.formatTextColorAndClickListener(
        mContext: Context,
        textContent: String = "",
        isUnderLine: Boolean = false,
        vararg formatDatas: String
    ) {
        // The spans are built on a copy of the plain text. If no entries are given, the TextView
        // still receives this unstyled copy.
        val style = SpannableString(textContent)
        if (formatDatas.isNotEmpty()) {
            formatDatas.forEach { str ->
                val index = textContent.indexOf(str)
                // A label missing from textContent is skipped silently, because setSpan with index
                // -1 would be out of range.
                if (index != -1) {
                    style.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // Matching is by exact string, brackets included. The bracketed
                                // and unbracketed forms of the authorisation labels lead to
                                // different pages.
                                when (str) {
                                    "《用户协议》" -> {
                                        // Tool.isHw() is checked at click time, not when the span
                                        // is built, and picks between two destinations for the
                                        // same label.
                                        if (Tool.isHw())
                                            WebViewActivity.launch(
                                                mContext,
                                                "https://support.vendor-two.example/user_agreement",
                                                str
                                            )
                                        else
                                            WebViewActivity.launch(
                                                mContext,
                                                "https://www.vendor-one.example/user_agreement",
                                                str
                                            )
                                    }
                                    "《达龙云手机授权协议》", "《达龙云手机平台授权协议》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://portal.vendor-three.example/dlyPrivacyPolicy",
                                            str
                                        )
                                    }
                                    "《隐私政策》" -> {
                                        if (Tool.isHw())
                                            WebViewActivity.launch(
                                                mContext,
                                                "https://support.vendor-two.example/privacy",
                                                str
                                            )
                                        else
                                            WebViewActivity.launch(
                                                mContext,
                                                "https://www.vendor-one.example/privacy/ ",
                                                str
                                            )
                                    }
                                    "《达龙云手机隐私政策》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://www.vendor-one.example/privacy/ ",
                                            str
                                        )
                                    }
                                    "《神龙云手机隐私政策》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://support.vendor-two.example/privacy",
                                            str
                                        )
                                    }
                                    "《达龙云手机VIP类型服务协议》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://www.vendor-one.example/PurchaseAgreement",
                                            str
                                        )
                                    }
                                    "《达龙云手机免责声明》", "《达龙云手机平台免责声明》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://www.vendor-one.example/disclaimer",
                                            str
                                        )
                                    }
                                    "《神龙云手机免责声明》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://support.vendor-two.example/disclaimer",
                                            str
                                        )
                                    }
                                    "《达龙云手机注销账号须知》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://www.vendor-one.example/delete_agreement",
                                            str
                                        )
                                    }
                                    "《神龙云手机注销账号须知》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://www.vendor-one.example/slyDeleteAgreement",
                                            str
                                        )
                                    }
                                    "《达龙云手机自动续费协议》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://www.vendor-one.example/AutoRenewalAgreement",
                                            str
                                        )
                                    }
                                    "达龙云手机授权协议" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://www.vendor-one.example/AuthorizationAgreement",
                                            str
                                        )
                                    }
                                    "神龙云手机授权协议" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://www.vendor-one.example/slyAuthorizationAgreement",
                                            str
                                        )
                                    }
                                    "《达龙云手机用户协议》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://www.vendor-one.example/user_agreement",
                                            str
                                        )
                                    }
                                    "《神龙云手机用户协议》" -> {
                                        WebViewActivity.launch(
                                            mContext,
                                            "https://support.vendor-two.example/user_agreement",
                                            str
                                        )
                                    }
                                }
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                // Every span gets the same fixed tint. The underline follows the
                                // isUnderLine argument captured from the call.
                                ds.color = Color.parseColor("#F69D9D") //设置颜色
                                ds.isUnderlineText = isUnderLine //设置是否显示下划线
                            }
                        },
                        index,
                        index + str.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
        }
        this.text = style
        // Without LinkMovementMethod, touches on the TextView never reach the
        // ClickableSpan.onClick handlers.
        this.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the background flash that LinkMovementMethod draws over a
        // pressed span.
        this.highlightColor = this.resources.getColor(android.R.color.transparent)
    }


    /**
     * Only afterTextChanged forwards the text. The string template passes the full current content
     * to block after every edit, including edits made in code.
     */
    fun EditText.addTextWatch(block: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                block("$s")
            }
        })
    }

    /**
     * Reorders a date-like string whose first ten characters are laid out as YYYY-MM-DD, returning
     * "MM-DD-YYYY" after an English label. Null, empty or shorter input returns the label with a
     * placeholder instead.
     */
    fun convertEnTime(time: String?): String {
        if (time.isNullOrEmpty())
            return "publish date：Coming soon"
        if (time.length < 10)
            return "publish date：Coming soon"
        // substring(5, 10) takes the month and day, and substring(0, 4) takes the year. For
        // "YYYY-MM-DD hh:mm", the result is "MM-DD-YYYY".
        return "publish date：${time?.substring(5, 10)}-${time?.substring(0, 4)}"
    }

    /**
     * Does the same reordering with no label and no fallback, so callers must pass a string of at
     * least ten characters.
     */
    fun convertEnTime1(time: String?): String {
        return "${time?.substring(5, 10)}-${time?.substring(0, 4)}"
    }

    /**
     * Same reordering as convertEnTime, but without the label; too-short or missing input yields
     * only the placeholder text.
     */
    fun convertTime(time: String?): String {
        if (time.isNullOrEmpty())
            return "Coming soon"
        if (time.length < 10)
            return "Coming soon"
        return "${time?.substring(5, 10)}-${time?.substring(0, 4)}"
    }

    /**
     * Same reordering, but too-short or missing input yields an empty string, so the caller can
     * hide the field.
     */
    fun convertTimeNoDefault(time: String?): String {
        if (time.isNullOrEmpty())
            return ""
        if (time.length < 10)
            return ""
        return "${time?.substring(5, 10)}-${time?.substring(0, 4)}"
    }

    /**
     * Reads this app's own package info. Any exception leaves the default 0, so a 0 result can
     * mean either a real 0 or a failed lookup.
     */
    fun Context.getVersionCode(): Int {
        var versionCode = 0
        try {
            val packageManager: PackageManager = this.packageManager
            val packInfo: PackageInfo =
                packageManager.getPackageInfo(this.packageName!!, 0)
            versionCode = packInfo.versionCode
        } catch (e: java.lang.Exception) {

        }
        return versionCode
    }

    /**
     * Like getVersionCode, but the failure default is "0". A package without a version name can
     * still return null.
     */
    fun Context.getVersionName(): String? {
        var versionName: String? = "0"
        try {
            val packageManager: PackageManager = this.packageManager
            val packInfo: PackageInfo =
                packageManager.getPackageInfo(this.packageName!!, 0)
            versionName = packInfo.versionName
        } catch (e: java.lang.Exception) {

        }
        return versionName
    }

    /**
     * Runs block once the view has a size. A width of 0 is taken as "not laid out yet", so the
     * call waits for the next global layout pass. A null receiver makes the width check false, so
     * block runs at once.
     */
    fun View?.getViewInfo(block: () -> Unit) {
        val view = this
        if (view?.width == 0) {
            val vto = view?.viewTreeObserver
            if (vto != null) {
                // The listener removes itself after its first call, so block runs only once per
                // getViewInfo call rather than on every later layout.
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        block()
                        // The observer is fetched again because the one captured earlier may no
                        // longer be alive when the callback fires.
                        val vtoo = view?.viewTreeObserver
                        vtoo?.removeOnGlobalLayoutListener(this)
                    }
                })
            }

        } else {
            // The view already has a width, so block runs synchronously on the caller's thread.
            block()

        }
    }

    /**
     * The receiver is a layout resource id. With no parent, the application context from
     * MyApp.inst is used and attachToRoot has no effect. With a parent, attachToRoot defaults to
     * false, so the parent's layout params are applied but the view is returned unattached.
     */
    fun Int.inflate(
        viewParent: ViewGroup? = null,
        attachToRoot: Boolean = viewParent == null
    ): View = LayoutInflater.from(
        if (viewParent != null) viewParent.context else MyApp.inst
    ).inflate(this, viewParent, attachToRoot)

    /**
     * Only VISIBLE counts as shown; INVISIBLE, GONE and a null view all give false.
     */
    fun View?.isShow() = this?.visibility == View.VISIBLE

    /**
     * Sets a click listener that drops a click whenever FastClickUtil.fastClick() returns true, so
     * rapid repeats reach onclick only once.
     */
    fun View?.onClick(flag: Boolean = false, onclick: () -> Unit) {
        this?.setOnClickListener {
            if (FastClickUtil.fastClick()) return@setOnClickListener
            onclick()
        }
    }

    /**
     * Also a plain click listener, not a long-press one. It is gated by
     * FastClickUtil.fastLongTimeClick() instead.
     */
    fun View?.onLongTimeClick(flag: Boolean = false, onclick: () -> Unit) {
        this?.setOnClickListener {
            if (FastClickUtil.fastLongTimeClick()) return@setOnClickListener
            onclick()
        }
    }

    /**
     * Detaches the view only when its parent is a ViewGroup; a view with no parent is left
     * unchanged.
     */
    fun View?.removeFromParent() {
        this?.run {
            if (parent is ViewGroup)
                (parent as ViewGroup).removeView(this)
        }
    }

    /**
     * 显示或隐藏
     */
    fun View?.show(visible: Boolean) {
        // Hiding uses GONE, so the view also gives up its layout space. The assignment is skipped
        // when the value is already set.
        val visibility = if (visible) View.VISIBLE else View.GONE
        if (this?.visibility != visibility) {
            this?.visibility = visibility
        }
    }

    /**
     * Unlike show, hiding uses INVISIBLE, so the view keeps its space in the layout.
     */
    fun View?.visibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (this?.visibility != visibility) {
            this?.visibility = visibility
        }
    }

    /**
     * Shows a short, centred toast built from the dialog_toast layout. A null context or an empty
     * message shows nothing.
     */
    fun Context?.showToast(msg: String) {
        if (this == null) return
        try {
            if (msg.isNotEmpty()) {
                val inflate = Toast(this)
                // The layout must contain a tv_content view that is a TextView. Otherwise the cast
                // throws, and the catch below reports it instead of showing a toast.
                val layout = View.inflate(this, R.layout.dialog_toast, null)
                val tv = layout?.findViewById<View>(R.id.tv_content)
                (tv as TextView).text = msg
                inflate.duration = Toast.LENGTH_SHORT
                inflate.view = layout
                inflate.setGravity(Gravity.CENTER, 0, +0)
                inflate.show()
            }
        } catch (e: Exception) {
            // Failures are only printed, so a toast that cannot be built never reaches the caller.
            e.printStackTrace()
        }

    }

    /**
     * Changes only the top margin, and only when the current layout params support margins.
     * Otherwise, and for a null view, nothing happens.
     */
    fun View?.updateMarginTop(topMargin: Int) {
        if (this == null) return
        (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            this.topMargin = topMargin
        }
    }
}
