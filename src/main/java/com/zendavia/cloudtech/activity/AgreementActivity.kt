/*
 * Displays a title and a block of text passed in by the caller. launch puts both strings into the
 * intent under KEY_TITLE and KEY_CONTENT, and initView reads them back into the two text views.
 * The back button finishes the activity.
 */
package com.zendavia.cloudtech.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.gyf.immersionbar.ImmersionBar

class AgreementActivity : BaseActivity<IPresenter<IView>>() {

    companion object {

        const val KEY_TITLE = "key_title"
        const val KEY_CONTENT = "key_content"

        fun launch(context: Context, title: String, content: String) {
            val intent = Intent(context, AgreementActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_CONTENT, content)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the values read from the intent and stays empty until initView runs.
     */
    private var mTitle = ""

    private var mContent = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }

    override fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.transparent)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        // If the activity is started without these extras, getStringExtra returns null and the
        // cast to String throws, so launch is the way in.
        mTitle = intent.getStringExtra(KEY_TITLE) as String
        mContent = intent.getStringExtra(KEY_CONTENT) as String
        findViewById<TextView>(R.id.tv_title).text = mTitle
        findViewById<TextView>(R.id.tv_content).text = mContent

        findViewById<ImageButton>(R.id.iv_back).onClick { finish() }

    }



}
