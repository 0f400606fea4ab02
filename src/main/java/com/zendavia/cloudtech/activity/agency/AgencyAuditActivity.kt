/*
 * Shows a static agency review notice under a titled bar. Tapping the title bar or the tv_know
 * view closes it, and launch starts it from a Context.
 */
package com.zendavia.cloudtech.activity.agency

import android.content.Context
import android.content.Intent
import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.agency_review_activity.*

//代理审核
class AgencyAuditActivity : BaseActivity<IPresenter<IView>>() {

    companion object {
        fun launch(context: Context) {
            // No extras are put on the Intent, so the screen takes nothing from the caller.
            context.startActivity(Intent(context, AgencyAuditActivity::class.java))
        }

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).keyboardEnable(true)
            .statusBarColor(R.color.primary_color).init()
    }

    override fun initView() {
        initImmersionBar()
        title_bar.setTitle(getString(R.string.agency_review_title))
        // The listener is on the whole title bar, not only a back button, so any tap on it
        // finishes the activity.
        title_bar.setOnClickListener { v -> finish() }
        tv_know.onClick {
            finish()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.agency_review_activity
    }
}
