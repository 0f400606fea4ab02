/*
 * Sends the phone-change requests for the update-phone screen and reports each result through the
 * attached view. slideVer and sendSms form a chain driven by the view: the data from a passed
 * slide comes back via yzmSlideCode and is fed into sendSms, whose success starts the view's
 * countdown. modifyPhone submits the number with the SMS code and maps the answer to status 200 or
 * 0 for callBackStatus. Every callback goes through mView?, so nothing is called when mView is
 * null.
 */
package com.zendavia.cloudtech.activity.updatephone

import com.core.network.exception.ApiException
import com.core.network.schedulers.CommonSubscriber
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.net.IPresenter

class UpdatePhonePresenter : IPresenter<IUpdatePhoneView>() {


   fun modifyPhone(phone: String, code: String) {
      val map = mutableMapOf(
         "phone" to phone, "code" to code
      )
      addHttpSubscribe(mCenterApi.modifyPhone(map), object : CommonSubscriber<DlyBaseResponse<Any>>() {

         override fun onError(e: Throwable) {
            super.onError(e)
            mView?.callBackStatus(0,"修改手机号失败")
         }

         override fun requestComplete(
            response: DlyBaseResponse<Any>?,
            e: ApiException?
         ) {
            super.requestComplete(response, e)
            // Success needs both a non-null response and code 200. Otherwise status 0 carries the
            // server message.
            if (response!=null&&response.code==200){
               mView?.callBackStatus(200,"")
            }else{
               mView?.callBackStatus(0,response?.msg.toString())
            }
         }
      })
   }


   fun sendSms(phone:  String,code : String) {
      // Uses act_type phone_modify together with the code from the slide step. Only code 200
      // starts the view's countdown.
      val map = mutableMapOf("phone" to phone, "act_type" to "phone_modify","code" to code)
      addHttpSubscribe(mCenterApi.sendSms(map), object : CommonSubscriber<DlyBaseResponse<Any>>() {

         override fun requestComplete(response: DlyBaseResponse<Any>?, e: ApiException?) {
            super.requestComplete(response, e)
            if (response!=null&&response.code == 200){
               mView?.sendVerifyCodeSuccess()
            }else{
               mView?.showToast(response?.msg.toString())
            }
         }
      })
   }

   /**
    * 发送验证码
    * @param phoneNumber String
    */
   fun sendVerifyCode(phoneNumber: String){
      // Progress is stopped in requestComplete. Success here is read from the ApiException's
      // success flag, not from a response code.
      mView?.showProgress()
      var map = mutableMapOf("phone" to phoneNumber, "act_type" to "phone_modify")
      addHttpSubscribe(mCenterApi.sendVerifyCode(map),object : CommonSubscriber<Any>() {

         override fun requestComplete(
            o: Any?,
            e: ApiException?
         ) {
            super.requestComplete(o, e)
            mView?.stopProgress()
            if(e != null && e.success){
               mView?.sendVerifyCodeSuccess()
            }else{
               mView?.showToast(e?.displayMessage ?: "")
            }
         }
      })
   }

   fun slideVer(phone:String){
      // Uses act_type sms_send. On code 200, the response data is handed to the view, which passes
      // it into sendSms.
      val map = mutableMapOf("phone" to phone, "act_type" to "sms_send")
      addHttpSubscribe(mCenterApi.sendSlideYzm(map), object : CommonSubscriber<DlyBaseResponse<String>>() {

         override fun onError(e: Throwable) {
            super.onError(e)
            mView?.showToast("验证失败")
         }
         override fun requestComplete(
            response: DlyBaseResponse<String>?,
            e: ApiException?
         ) {
            super.requestComplete(response, e)
            if (response!=null&&response.code == 200){
               mView?.yzmSlideCode(response.data)
            }else{
               mView?.showToast(response?.msg.toString())
            }
         }
      })
   }
}
