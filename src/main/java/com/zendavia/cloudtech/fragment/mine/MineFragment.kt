/*
 * Shows the account from SPUtilsUser (the phone, and the user name in the uid line) and builds the
 * account menu. Each menu row is a MineItem whose lambda launches its screen. MineAdapter binds
 * each row's icon and title and, on tap, calls that lambda with the fragment's context. The header
 * actions copy the user name, post a BuyEvent for MainActivity, or clear the stored user and open
 * the login screen.
 */
package com.zendavia.cloudtech.fragment.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.AboutActivity
import com.zendavia.cloudtech.activity.AgreementActivity
import com.zendavia.cloudtech.activity.account.DeleteAccountActivity
import com.zendavia.cloudtech.activity.agency.AgencyPayActivity
import com.zendavia.cloudtech.activity.agency.ApplyAgencyActivity
import com.zendavia.cloudtech.activity.exchange.RedeemCodeActivity
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.activity.realname.RealNameActivity
import com.zendavia.cloudtech.activity.setting.SettingActivity
import com.zendavia.cloudtech.activity.transaction.TransactionRecordActivity
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.event.BuyEvent
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.android.synthetic.main.item_mine.view.*
import org.greenrobot.eventbus.EventBus

/**
 * The "my" tab: the logged-in account, a menu of the account screens, and logout.
 */
class MineFragment : BaseFragment<IPresenter<IView>>() {

    /** One menu row: icon, title, and the screen it opens. */
    class MineItem(val icon: Int, val name: Int, val open: (Context) -> Unit)

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView() {
        // The phone number is shown exactly as stored, with no masking or formatting.
        mine_tv_moible.text = SPUtilsUser.getUserPhone()
        // The uid line is filled from the user name, not from a separate id; the mine_uid string
        // formats it.
        mine_tv_uid.text = getString(R.string.mine_uid, SPUtilsUser.getUserName())
        mine_iv_copy.onClick {
            val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The copied text is the same user name shown in the uid line; "uname" is only the
            // clip's label.
            clipboard.setPrimaryClip(ClipData.newPlainText("uname", SPUtilsUser.getUserName()))
            showToast(getString(R.string.copy_success))
        }
        // Tab 1 of MainActivity is the buy page.
        mine_tv_buy.onClick { EventBus.getDefault().post(BuyEvent(1)) }
        mine_tv_logout.onClick {
            // Stored user data is cleared before the login screen is launched; nothing here
            // finishes the hosting activity.
            SPUtilsUser.clearUser()
            LoginActivity.launch(mContext)
        }

        // A fresh adapter is built on each initView call, and rows appear in the order of the list
        // below, so adding or moving a menu entry means editing that list.
        val adapter = MineAdapter()
        mine_recyclerview.layoutManager = LinearLayoutManager(mContext)
        mine_recyclerview.adapter = adapter
        adapter.setData(
            listOf(
                MineItem(R.mipmap.ic_mine_authorization_record, R.string.about_title_transaction_history) { TransactionRecordActivity.launch(it) },
                MineItem(R.mipmap.ic_mine_uploadmanager, R.string.exchange_redeem) { RedeemCodeActivity.launch(it) },
                MineItem(R.mipmap.ic_mine_contact_us, R.string.my_agency) { AgencyPayActivity.launch(it) },
                MineItem(R.mipmap.ic_mine_contact_us, R.string.agency_apply) { ApplyAgencyActivity.launch(it) },
                MineItem(R.mipmap.ic_mine_authorization_record, R.string.real_name_auth) { RealNameActivity.launch(it) },
                MineItem(R.mipmap.ic_mine_checkupdate, R.string.action_settings) { SettingActivity.launch(it) },
                MineItem(R.mipmap.ic_mine_about, R.string.mine_agreement) { openAgreement(it) },
                MineItem(R.mipmap.ic_mine_about, R.string.mine_about) { it.startActivity(android.content.Intent(it, AboutActivity::class.java)) },
                MineItem(R.mipmap.ic_mine_contact_us, R.string.mine_delete_account) { DeleteAccountActivity.launch(it) }
            )
        )
    }

    /** The consent notice (Huawei builds their own wording), naming both agreements. */
    private fun openAgreement(context: Context) {
        // Tool.isHw() only picks the format string; both variants get the agreement names and then
        // the privacy names as their two arguments, so each must take them in that order.
        val content = getString(
            if (Tool.isHw()) R.string.privacy_content_hw else R.string.privacy_content,
            getString(R.string.mine_agreement_names), getString(R.string.mine_privacy_names)
        )
        // The screen title reuses the menu row's own label, mine_agreement.
        AgreementActivity.launch(context, getString(R.string.mine_agreement), content)
    }

    /**
     * This is an inner class so that rows can reach the fragment's mContext.
     */
    inner class MineAdapter : BaseAdapter<MineItem>() {
        override fun getLayoutId(): Int = R.layout.item_mine

        override fun convert(holder: BaseViewHolder, position: Int, item: MineItem) {
            holder.containerView.item_mine_iv.setImageResource(item.icon)
            holder.containerView.item_mine_tv_name.setText(item.name)
            // The tap passes the fragment's mContext, not the row view's context, to the row's
            // open lambda; the About row uses that context to start its activity directly.
            holder.containerView.onClick { item.open(mContext) }
        }
    }
}
