/*
 * Screen where the user changes the bound phone number in two stages: first getting an SMS code,
 * then submitting it with the number. Tapping send opens a sliding-verification dialog. A passed
 * slide asks the presenter for a slide code, which comes back through yzmSlideCode and triggers
 * the SMS request; when that succeeds, a 60-tick countdown runs on the button. Confirm checks both
 * fields and submits them, and callBackStatus either closes the screen or shows the failure
 * message. The countdown subscription is the only state kept between steps, and it is disposed on
 * destroy.
 */
package com.zendavia.cloudtech.activity.updatephone

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.SlidingVerificationDialog
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_update_phone.*
import io.reactivex.disposables.Disposable
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

class UpdatePhoneActivity : BaseActivity<UpdatePhonePresenter>(), IUpdatePhoneView {
   /**
    * Reassigned on each startCountdown call and held so onDestroy can stop ticks from touching
    * views after the screen is gone.
    */
   private var countdownDisposable: Disposable? = null
   /**
    * Built on first access, which happens in initView when the slide listener is registered.
    */
   private val mSlidingVerificationDialog: SlidingVerificationDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
      SlidingVerificationDialog(this)
   }

   override fun getLayoutId(): Int = R.layout.activity_update_phone

   override fun initImmersionBar() {
      ImmersionBar.with(this)
         .fitsSystemWindows(false)
         .statusBarDarkFont(true)
         .statusBarColor(R.color.white)
         .init()
   }


   override fun initView() {
      initImmersionBar()
      title_bar.setTitle(getString(R.string.str_bind_phone))
      title_bar.setOnBackClickListener {
         this@UpdatePhoneActivity.finish()
      }
      //点击发送验证码
      bt_validate_code.onClick {
         sendCode()
      }
      // 确定修改手机号
      tv_ensure.onClick {
         updatePhone()
      }

      // Only a slide result of 200 goes on. The phone is read from the field at that moment,
      // without trimming.
      mSlidingVerificationDialog.setOnSlidingListener(object : SlidingVerificationDialog.OnSlidingListener {
         override fun onSlide(code: Int) {
            if (code == 200) {
               mPresenter?.slideVer(et_phone.text.toString());
            }
         }
      })
   }

   override fun onDestroy() {
      super.onDestroy()
      countdownDisposable?.dispose()
      ToastUtils.cancel()
   }

   override fun sendVerifyCodeSuccess() {
      //发送验证码成功开启验证码倒计时
      startCountdown()
   }

   /**
    * Second step of the chain: the code from the slide response is forwarded with the phone read
    * again from the field, so any edit made during the slide is what gets sent.
    */
   override fun yzmSlideCode(code: String) {
      val phone = et_phone.text.toString()
      mPresenter?.sendSms(phone,code)
   }

   private fun sendCode() {
      val phone = et_phone.text.toString().trim()
      // Trimming first means a phone field holding only spaces is rejected here.
      if (TextUtils.isEmpty(phone)) {
         ToastUtils.d(getString(R.string.please_phone))
         return
      } else {

         mSlidingVerificationDialog.show(supportFragmentManager, "update_slide")
      }
   }

   @SuppressLint("SetTextI18n")
   private fun startCountdown() {
      // Each tick shows the value passed by Tool as "<n>s" and keeps the button disabled.
      // onComplete re-enables it with the resend label.
      countdownDisposable = Tool.startCountdown(total = 60, onTick = {
         bt_validate_code.text = "${it}s"
         bt_validate_code.setTextColor(ContextCompat.getColor(this, R.color.theme_gray_666))
         bt_validate_code.isClickable = false
         bt_validate_code.isEnabled = false
      }, onComplete = {
         bt_validate_code.text = "重新发送"
         bt_validate_code.setTextColor(ContextCompat.getColor(this, R.color.theme_cor_3E3A39))
         bt_validate_code.isClickable = true
         bt_validate_code.isEnabled = true
      })
   }

   private fun updatePhone() {
      val phone = et_phone.text.toString().trim()
      val code = et_validate_code.text.toString().trim()
      // The phone is checked before the code, so at most one toast appears per tap. The result
      // arrives later through callBackStatus.
      if (TextUtils.isEmpty(phone)) {
         ToastUtils.d(getString(R.string.please_phone))
         return
      } else if (TextUtils.isEmpty(code)) {
         ToastUtils.d(getString(R.string.please_enter_code))
         return
      }

      mPresenter?.modifyPhone(phone, code)

   }

   override fun callBackStatus(status: Int, msg: String) {
      // The presenter sends 200 only when the server answered with code 200. Any other status
      // shows its message.
      if (status == 200) {
         ToastUtils.d(getString(R.string.update_phone_success))
         finish()
      } else {
         ToastUtils.d(msg)
      }
   }

   companion object {
      /**
       * Takes no extras; the screen gets its data only from what the user types.
       */
      fun launch(context: Context) {
         context.startActivity(Intent(context, UpdatePhoneActivity::class.java))
      }
   }
}
