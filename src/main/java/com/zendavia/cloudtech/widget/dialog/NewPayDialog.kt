/*
 * Bottom-anchored purchase dialog for a GoodBean. showDialog stores the bean and shows the
 * fragment, and onViewCreated sizes the window before initView sets visibility by goods_type,
 * preselects a payment icon, prices the order and wires the controls through initListener. The
 * click handlers and the text watcher change the shared count mNum and the payment type mType, and
 * setPrice reads them back. Confirming dismisses the dialog and passes mType and mNum to the
 * registered onBtnClickListener.
 */
package com.zendavia.cloudtech.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.utils.ViewExtension.addTextWatch
import com.zendavia.cloudtech.utils.ViewExtension.formatTextColorAndClickListener
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import java.math.BigDecimal

class NewPayDialog() : DialogFragment() {

    /**
     * Set either by the Context constructor or by onAttach. A fragment the system rebuilds through
     * the no-arg constructor gets it only from onAttach, which runs before initView reads it.
     */
    private lateinit var mContext: Context
    private var mView: View? = null

    /**
     * Starts at 2; initView sets it with the preselected icon, and setType keeps it in step with
     * the selected icon.
     */
    private var mType = 2
    /**
     * Quantity for goods_type 1 purchases. It starts at 1, and the minus button is disabled at 1,
     * so clicks cannot take it lower.
     */
    private var mNum = 1
    private var mGoodBean = GoodBean()

    /**
     * For goods_type 1 the total is price times mNum and the saving is (original_price − price)
     * times mNum. For example, price 9.90, original_price 19.90 and mNum 3 give 29.70 and a saving
     * of 30.00. Other goods charge sub_price when sub_type is 1, otherwise sub_first_price, once
     * and without mNum: original_price 30 and sub_first_price 12 save 18.
     */
    @SuppressLint("SetTextI18n")
    private fun setPrice() {
        if (mGoodBean.goods_type == 1) {
            val totalPrice = BigDecimal(mNum).multiply(mGoodBean.price)
            mView?.findViewById<TextView>(R.id.tv_price)?.text =
                "${mGoodBean.unit}$totalPrice"

            val discount =
                mGoodBean.original_price.subtract(mGoodBean.price).multiply(BigDecimal(mNum))
            mView?.findViewById<TextView>(R.id.tv_discount)?.text =
                getString(R.string.dialog_save, "${mGoodBean.unit} $discount")
        } else {
            val subPrice = if (mGoodBean.sub_type == 1) {
                mGoodBean.sub_price
            } else {
                mGoodBean.sub_first_price
            }

            mView?.findViewById<TextView>(R.id.tv_price)?.text =
                "${mGoodBean.unit} ${if (mGoodBean.sub_type == 1) mGoodBean.sub_price else mGoodBean.sub_first_price}"

            val discount =
                mGoodBean.original_price.subtract(subPrice)
            mView?.findViewById<TextView>(R.id.tv_discount)?.text =
                getString(R.string.dialog_save, "${mGoodBean.unit} $discount")
        }
    }

    /**
     * Only 1 and 2 change which icon is selected; any other value is stored in mType while the
     * icons keep their previous state.
     */
    private fun setType(view: View, type: Int) {
        mType = type
        when (type) {
            1 -> {
                view.findViewById<ImageView>(R.id.iv_alipay).isSelected = true
                view.findViewById<ImageView>(R.id.iv_wechat).isSelected = false
            }

            2 -> {
                view.findViewById<ImageView>(R.id.iv_alipay).isSelected = false
                view.findViewById<ImageView>(R.id.iv_wechat).isSelected = true
            }
        }
    }


    /**
     * The sentence wraps the same bracketed agreement title that initView passes again to
     * formatTextColorAndClickListener.
     */
    private val mPrivacyContentStr: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        String.format("购买前阅读%s", "《示例应用VIP类型服务协议》")
    }

    /**
     * Kept only in this field and never in saved state, so a fragment rebuilt by the system has no
     * listener, and confirming then only dismisses.
     */
    private var mBtnListener: onBtnClickListener? = null

    interface onBtnClickListener {
        fun setPay(type: Int, count: Int)//参数：1=支付宝  2=微信
    }

    fun getMBtnListener(): onBtnClickListener? = mBtnListener

    fun setMBtnListener(onBtnClickListener: onBtnClickListener?) {
        this.mBtnListener = onBtnClickListener
    }

    fun initListener(view: View) {
        view.findViewById<RelativeLayout>(R.id.rl_num).onClick {
            setPrice()
        }
        view.findViewById<LinearLayout>(R.id.ll_add_hour).onClick {
            mNum += 1
            // After an increment mNum is at least 2, so the minus button is re-enabled and its
            // background resolves to bg_add.
            view.findViewById<LinearLayout>(R.id.ll_remove_hour).isEnabled = true
            view.findViewById<EditText>(R.id.et_num_hour).setText(mNum.toString())
            view.findViewById<LinearLayout>(R.id.ll_remove_hour)
                .setBackgroundResource(if (mNum == 1) R.drawable.bg_remove else R.drawable.bg_add)
            setPrice()
        }
        view.findViewById<LinearLayout>(R.id.ll_remove_hour).onClick {
            mNum -= 1
            view.findViewById<LinearLayout>(R.id.ll_remove_hour).isEnabled = mNum != 1
            view.findViewById<LinearLayout>(R.id.ll_remove_hour)
                .setBackgroundResource(if (mNum == 1) R.drawable.bg_remove else R.drawable.bg_add)
            view.findViewById<EditText>(R.id.et_num_hour).setText(mNum.toString())
            setPrice()
        }
        view.findViewById<TextView>(R.id.tv_ensure_pay).onClick {
            // The listener still gets the current mType and mNum after dismiss, because they are
            // plain fields that dismiss does not touch.
            dismiss()
            mBtnListener?.setPay(mType, mNum)
        }

        view.findViewById<EditText>(R.id.et_num_hour).addTextWatch {
            // Empty text is skipped, so clearing the field keeps the last count. Typing 5 sets
            // mNum to 5, enables the minus button and reprices.
            if (!TextUtils.isEmpty(it)) {
                mNum = it.toInt()
                // A typed count updates the minus button too, so it cannot go below 1 from here.
                view.findViewById<LinearLayout>(R.id.ll_remove_hour).isEnabled = mNum > 1
                view.findViewById<LinearLayout>(R.id.ll_remove_hour)
                    .setBackgroundResource(if (mNum > 1) R.drawable.bg_add else R.drawable.bg_remove)
                setPrice()
            }
        }

        view.findViewById<ImageView>(R.id.iv_alipay).onClick {
            setType(view, 1)
        }

        view.findViewById<ImageView>(R.id.iv_wechat).onClick {
            setType(view, 2)
        }
    }

    fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_privacy).formatTextColorAndClickListener(
            mContext,
            mPrivacyContentStr,
            true,
            "《示例应用VIP类型服务协议》"
        )
        view.findViewById<LinearLayout>(R.id.ll_remove_hour).isEnabled = mNum != 1
        // The quantity row and the WeChat option appear only for goods_type 1; other goods hide
        // both and are priced without mNum.
        view.findViewById<RelativeLayout>(R.id.rl_num).visibility =
            if (mGoodBean.goods_type == 1) View.VISIBLE else View.GONE
        view.findViewById<LinearLayout>(R.id.ll_wechat).visibility =
            if (mGoodBean.goods_type != 1) View.GONE else View.VISIBLE
        view.findViewById<ImageView>(R.id.iv_close).onClick {
            dismiss()
        }

        // WeChat is preselected only where it is shown; other goods start on Alipay.
        setType(view, if (mGoodBean.goods_type == 1) 2 else 1)
        setPrice()
        initListener(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transparent background lets the layout's own shape show, and the window spans the
        // full width at the bottom. mView must be set before initView, because setPrice reads it.
        val window: Window? = dialog?.window
        window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        val params = window?.attributes
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.BOTTOM
        window!!.attributes = params
        mView = view
        initView(view)
    }

    // 设置按钮点击事件监听器
    fun setOnBtnClickListener(listener: onBtnClickListener) {
        mBtnListener = listener
    }


    /**
     * The bean is replaced even when the dialog is already added and show is skipped; the shown
     * price then changes only on the next setPrice call.
     */
    fun showDialog(manager: FragmentManager, bean: GoodBean, tag: String) {
        mGoodBean = bean
        if (!isAdded) {
            this.show(manager, tag)
        }
    }

    constructor(context: Context) : this() {
        mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
}
