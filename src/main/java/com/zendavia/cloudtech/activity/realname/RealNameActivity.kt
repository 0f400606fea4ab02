/*
 * Real-name form screen that sets up the status bar and title bar, whose back button finishes the
 * activity. It enables the commit button only while both the name and number fields hold text.
 * Each field's watcher updates only its own flag, then rebuilds the button state from both flags,
 * so either edit order gives the same result.
 */
package com.zendavia.cloudtech.activity.realname

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.utils.ViewExtension
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_real_name.*

class RealNameActivity : BaseActivity<RealNamePresenter>() {

    // Both start false, so typing into one field alone can never enable the commit button.
    private var isName = false
    private var isNum = false

    override fun getLayoutId() = R.layout.activity_real_name

    companion object {
        fun launch(context: Context) {
            context.startActivity(
                Intent(
                    context, RealNameActivity::class.java
                )
            )
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_black_ff_2525)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        val activity = this
        real_name_title.setTitle(getString(R.string.real_name_authentication))
        real_name_title.setOnBackClickListener(){
            activity.finish()
        }

        initListener()
    }

    private fun initListener(){
        with(ViewExtension) {
            et_name.addTextWatch {
                isName = TextUtils.isEmpty(it).not()
                // Enabled and selected come from the same condition, so the two button states
                // never disagree.
                btn_commit.isEnabled = isName && isNum
                btn_commit.isSelected = isName && isNum
            }

            et_num.addTextWatch {
                isNum = TextUtils.isEmpty(it).not()
                btn_commit.isEnabled = isName && isNum
                btn_commit.isSelected = isName && isNum
            }

            btn_commit.onClick {
            }
        }
    }
}
