/*
 * Declares the backend's HTTP endpoints as Retrofit methods, one per request, each returning an
 * RxJava Observable of the parsed reply. Callers build a Map for each call. For @FormUrlEncoded
 * methods, Retrofit writes each entry as a form field in the POST body; for the @QueryMap overload
 * it writes them into the URL query instead. Every reply but one is wrapped in DlyBaseResponse,
 * with a data type that varies by method. Four paths are declared twice, each time with a
 * different reply type or different parameters. The interface holds no state; the implementation
 * Retrofit generates from it does all the work.
 */
package com.zendavia.cloudtech.net

import com.zendavia.cloudtech.bean.AccreditRecordBean
import com.zendavia.cloudtech.bean.AgencyFetchBean
import com.zendavia.cloudtech.bean.AgencyFetchRedeem
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.Authenticate
import com.zendavia.cloudtech.bean.BaiduToken
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.CheckVersionResponse
import com.zendavia.cloudtech.bean.CloudDeviceBean
import com.zendavia.cloudtech.bean.DeviceRoomListBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.DlyBaseResponse
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.LoginBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.PlugFlowBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.bean.SplitBean
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.bean.TradeBean
import com.zendavia.cloudtech.bean.TransactionRecordListBean
import com.zendavia.cloudtech.bean.UploadFileBean
import com.zendavia.cloudtech.bean.UploadTokenBean
import com.zendavia.cloudtech.bean.UserBean

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Retrofit service for the app backend. Every path starts with "/", so it resolves against the
 * root of the base URL's host, and any path segment in the base URL is dropped. Each Observable is
 * cold: nothing is sent until it is subscribed, and every new subscription sends the request
 * again. Through the RxJava 2 adapter, a non-2xx HTTP status arrives as onError with an
 * HttpException rather than as a DlyBaseResponse.
 */
@JvmSuppressWildcards interface DlyApi {

    @FormUrlEncoded
    @POST("/dlyp/v1/send_msg")
    fun sendVerifyCode(@FieldMap params: Map<String, String?>): Observable<Any?>

    /**
     * No field names are fixed here, so the form body contains exactly the entries the caller put
     * in the map; the reply data is a single nullable String.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/send_yzm")
    fun sendSlideYzm(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<String?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/send_sms")
    fun sendSms(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Sends the same request as verifyCodeLoginNew, because both share the login path and take the
     * same map; only the parsed data type differs, Any? here and LoginBean there.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/login")
    fun verifyCodeLogin(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Identical request to verifyCodeLogin; picking this method only changes how the reply data is
     * parsed, into LoginBean.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/login")
    fun verifyCodeLoginNew(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<LoginBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/pwd_login")
    fun pwdLogin(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<LoginBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/pwd_reset")
    fun pwdReset(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * A GET with no parameters, so the request consists only of the path.
     */
    @GET("/dlyp/v1/user/fetch_authenticate")
    fun getAuthInfo(): Observable<DlyBaseResponse<Authenticate?>?>

    @POST("/dlyp/v1/server/list")
    fun getServerList(): Observable<DlyBaseResponse<List<DeviceStateInfo?>?>?>

    /**
     * Calls list_v2 with an empty body, while getServerNewList calls the same path with form
     * fields; both parse the data as a list of RenewalDeviceInfo.
     */
    @POST("/dlyp/v1/server/list_v2")
    fun getServerList2(): Observable<DlyBaseResponse<List<RenewalDeviceInfo?>?>?>

    /**
     * The form-field variant of getServerList2's request; an empty map still yields a form-encoded
     * POST that has no fields.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/server/list_v2")
    fun getServerNewList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<RenewalDeviceInfo?>?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/server/rc_batch_reboot")
    fun rcBoot(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/server/rc_batch_reset")
    fun rcReset(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Unlike rcBoot and rcReset, which leave their data untyped, this parses the data into
     * RcConnectBean.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/server/rc_server_connect")
    fun getRcConnectData(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<RcConnectBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/fetch_flow_token")
    fun fetchFlowToken(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<PlugFlowBean?>?>

    /**
     * Takes String values, while getGoodsList below takes Any? values for a neighbouring catalogue
     * path.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/product_list")
    fun getProductList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<ProductBean?>?>?>

    /**
     * Each Any? value becomes form text through Retrofit's string converter, which is toString()
     * by default, so callers can pass numbers without converting them first.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/goods_list")
    fun getGoodsList(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<List<GoodBean?>?>?>

    /**
     * Sends the same goods_list request as getGoodsList but keeps the data untyped, so it is not
     * forced into List<GoodBean>.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/goods_list")
    fun getGoodsListError(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * The three order-creation calls take Any? maps and leave the reply data untyped; any order
     * details have to be read from that untyped data.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/order/add")
    fun createOrder(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/order/renewal")
    fun createRenewalOrder(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/upgrade/order/add")
    fun createUpgradeOrder(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Unlike createOrder, this parses the reply data into PayOderBean.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/order/server_transfer")
    fun serverTransfer(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<PayOderBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/order/server_transfer/check_user")
    fun transferCheckUser(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * The return type continues on the next line; the reply data is untyped.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/order/subscribe")
    fun subscribePay(@FieldMap params: Map<String, String?>):
            Observable<DlyBaseResponse<Any?>?>

    /**
     * 订阅续费
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/order/subscribe_renewal")
    fun subscribeRenewal(@FieldMap params: Map<String, String?>):
            Observable<DlyBaseResponse<Any?>?>

    /**
     * Because the Observable is cold, a caller can poll the payment status by repeating or
     * retrying it, and each pass sends a fresh request.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/order/fetch")
    fun checkPayStatus(@FieldMap params: Map<String, String?>):
            Observable<DlyBaseResponse<PayStatusBean?>?>

    /**
     * Parses into the same List<ProductBean> shape as getProductList, but from the upgrade path.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/upgrade/product_list")
    fun getUpgradeProductList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<ProductBean?>?>?>

    /**
     * A POST with an empty body whose data is a bare String, whereas getBaiduToken parses its data
     * into BaiduToken.
     */
    @POST("/dlyp/v1/res/refresh_token")
    fun refreshBaiduToken(): Observable<DlyBaseResponse<String?>?>

    /**
     * A GET with no parameters; it uses a different path from refreshBaiduToken, under res/.
     */
    @GET("/dlyp/v1/res/fetch_token")
    fun getBaiduToken(): Observable<DlyBaseResponse<BaiduToken?>?>

    /**
     * Returns CloudDeviceBean, while the reset and restart calls that follow leave their data
     * untyped.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/res/server_device_info")
    fun getCloudDeviceInfo(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<CloudDeviceBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/reset_arm_server")
    fun resetDevice(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/restart_arm_server")
    fun restartDevice(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * The data is a list of nullable Strings, so both the list and each of its entries can be
     * null.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/res/server_device_cap")
    fun getServerDeviceCap(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<String?>?>?>

    /**
     * Each device-setting toggle from here through switchServerMode has the same shape: a form map
     * in, untyped data out.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/res/server_device_enhanced")
    fun serverDeviceEnhanced(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/server_keyboard")
    fun serverKeyboard(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/server_root")
    fun serverRoot(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/server_voice")
    fun serverVoice(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/server_home_hide")
    fun serverHomeHide(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/server_mode")
    fun switchServerMode(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Parses the data into CheckVersionResponse.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/version_config")
    fun checkUpdate(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<CheckVersionResponse?>?>

    /**
     * Returns StatusBean; checkFile posts to upload_checkV2 and parses CheckFileBean instead.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/file/upload_check")
    fun uploadCheck(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<StatusBean?>?>;

    @FormUrlEncoded
    @POST("/dlyp/v1/file/upload_file")
    fun uploadFile(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * A POST with an empty body whose data parses into UploadTokenBean.
     */
    @POST("/dlyp/v1/file/get_volcano_token")
    fun getUploadToken(): Observable<DlyBaseResponse<UploadTokenBean?>?>

    /**
     * Also a POST with an empty body; its data is a nullable list of UploadFileBean.
     */
    @POST("/dlyp/v1/file/file_list")
    fun getFileList(): Observable<DlyBaseResponse<List<UploadFileBean?>?>?>;

    @FormUrlEncoded
    @POST("/dlyp/v1/file/upload_file_del")
    fun deleteUploadFile(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/file/server_download")
    fun serverDownload(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Uses the V2 check path and parses its data into CheckFileBean, unlike uploadCheck.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/file/upload_checkV2")
    fun checkFile(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<CheckFileBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/user_server_to_group")
    fun userServerToGroup(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Returns the group list as GroupDeviceBean, the same type getRedeemDeviceList parses.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/user/user_server_group")
    fun getUserServerGroup(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<GroupDeviceBean?>?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/user_server_merge")
    fun userServerMerge(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Merge, average and sort all leave their data untyped; the tips calls further down return
     * SplitBean.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/user/user_server_average")
    fun userServerAverage(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/user_server_sort")
    fun userServerSort(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>


    @FormUrlEncoded
    @POST("/dlyp/v1/user/add_user_server_group")
    fun addUserServerGroup(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/del_user_server_group")
    fun delUserServerGroup(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/modify_user_server_group")
    fun modifyUserServerGroup(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Parses into the same SplitBean shape as getUserServerMergeTips, but from the average path.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/user/user_server_average_tips")
    fun getUserServerAverageTips(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<SplitBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/user_server_merge_tips")
    fun getUserServerMergeTips(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<SplitBean?>?>

    /**
     * Posts to the user/ send_msg path, which is distinct from sendVerifyCode's path directly
     * under v1, and wraps its reply in DlyBaseResponse.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/user/send_msg")
    fun sendAccreditCode(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Parses the data into TradeBean; the confirm and release calls that follow leave theirs
     * untyped.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/user/server_share")
    fun serverShare(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<TradeBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/server_share_confirm")
    fun serverShareConfirm(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/server_share_release")
    fun serverShareRelease(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * A GET with no parameters, and nullable types at every level of the reply.
     */
    @GET("/dlyp/v1/user/server_share_list")
    fun getAccreditList(): Observable<DlyBaseResponse<List<DeviceStateInfo?>?>?>

    /**
     * An overload of the same GET path that appends each map entry as a query parameter; its map
     * type allows no null values, and the reply is declared without nullable markers.
     */
    @GET("/dlyp/v1/user/server_share_list")
    fun getAccreditList(
        @QueryMap params: MutableMap<String, String>,
    ): Observable<DlyBaseResponse<List<DeviceStateInfo>>>


    /**
     * The data is a nullable list of AccreditRecordBean.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/user/server_share_log")
    fun accreditRecordList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<AccreditRecordBean?>?>?>

    /**
     * Parses the data into AuthBean, while getUserData below parses UserBean.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/user/authenticate_is_check")
    fun authCheck(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<AuthBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/user_profile")
    fun getUserData(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<UserBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/phone_modify")
    fun modifyPhone(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/pwd_modify")
    fun modifyPwd(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/switch_server_batch")
    fun batchSwitchServer(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/related_product")
    fun getRelatedProduct(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<ProductBean?>?>?>

    /**
     * Takes Any? values, unlike batchSwitchServer's String map; values are converted to text the
     * same way as in getGoodsList.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/user/switch_server")
    fun updateSwitchServer(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/user/server_modify")
    fun editDeviceName(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * A POST with an empty body whose data is a single TransactionRecordListBean rather than a
     * list.
     */
    @POST("/dlyp/v1/order/user_orders")
    fun getUserOrders(): Observable<DlyBaseResponse<TransactionRecordListBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/order/goods_redeem")
    fun redeemCode(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Parses a list of GroupDeviceBean, the same type that getUserServerGroup returns.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/order/fetch_redeem_renew_servers")
    fun getRedeemDeviceList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<GroupDeviceBean?>?>?>

    /**
     * The batch renewal; renewRedeemDevice below posts to the single-device path.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/order/goods_redeem_batch_renew")
    fun renewRedeemDeviceList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/order/goods_redeem_renew")
    fun renewRedeemDevice(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/new_arm_server")
    fun newArmServer(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/res/disconnect_shared")
    fun disconnectShared(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * The list elements here are non-null ProductBean, whereas getProductList declares them
     * nullable.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/agent/product_list")
    fun getAgencyProductList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<ProductBean>>?>

    /**
     * Takes an Any? map and parses the data into PayOderBean.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/agent/register")
    fun agencyRegister(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<PayOderBean?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/agent/audit_status")
    fun checkAgencyAuditStatus(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>

    /**
     * Takes an Any? map; the data is a list of non-null AgencyFetchRedeem.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/agent/order/fetch_redeem")
    fun getAgencyOrderFetchRedeem(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<List<AgencyFetchRedeem>>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/agent/order/redeem_list")
    fun getAgencyOrderRedeemList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<AgencyFetchBean?>?>

    /**
     * The data is a single nullable String.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/agent/order/redeem_download")
    fun getAgencyOrderRedeemDownload(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<String?>?>

    @FormUrlEncoded
    @POST("/dlyp/v1/agent/order/remark")
    fun editOrderRemark(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>;

    @FormUrlEncoded
    @POST("/dlyp/v1/agent/order/delete")
    fun deleteOrder(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>;

    @FormUrlEncoded
    @POST("/dlyp/v1/agent/goods_list")
    fun getAgencyGoodsList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<GoodBean>?>?>

    /**
     * Unlike createOrder, which leaves its data untyped, this parses the data into PayOderBean.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/agent/order/add")
    fun createAgencyOrderAdd(@FieldMap params: Map<String, Any?>): Observable<DlyBaseResponse<PayOderBean?>?>;

    /**
     * Parses into the same PayStatusBean type as checkPayStatus, but from the agent/ path.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/agent/order/fetch")
    fun getAgencyOrderFetch(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<PayStatusBean?>?>;

    /**
     * The amount comes back untyped, while ensureUpgradeOrderConfirm parses its data as a String.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/upgrade/order/amount")
    fun getUpgradeOrderAmount(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<Any?>?>;

    @FormUrlEncoded
    @POST("/dlyp/v1/upgrade/order/confirm")
    fun ensureUpgradeOrderConfirm(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<String?>?>;

    /**
     * The data is a nullable list of non-null DeviceRoomListBean.
     */
    @FormUrlEncoded
    @POST("/dlyp/v1/user/server_related_idc")
    fun getServerRelatedIdcList(@FieldMap params: Map<String, String?>): Observable<DlyBaseResponse<List<DeviceRoomListBean>?>?>;

}
