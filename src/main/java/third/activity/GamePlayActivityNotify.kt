/*
 * Routes numbered notify events from the streaming session into GamePlayActivity's UI and media
 * state. handleNotify switches on event, treating value as a status or payload and reading buffer
 * only for event 40, the server's extension message. Branches update the float menu, show toasts,
 * close the activity, change the requested orientation, or start and stop camera, microphone and
 * keyboard handling.
 */
package third.activity

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.widget.view.ProFloatMenuView
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.JsonUtils
import third.utils.SdkUtils
import toast.ToastUtils
import permission.PermissionUtils

internal fun GamePlayActivity.handleNotify(event: Int, value: Int, buffer: ByteBuffer) {
    when (event) {
        // 这里是PING值。
        0 -> {
            val floatMenuView = findViewById<ProFloatMenuView>(R.id.float_menu)
            floatMenuView.onPingChanged(value)
        }
        // Value 0 means the picture connected: the loading view is hidden and the float menu is
        // shown with mDeviceBean. Any other value shows a failure toast and finishes.
        1 -> {
            if (value == 0) {
                findViewById<View>(R.id.loading_ll).visibility = View.GONE
                findViewById<ProFloatMenuView>(R.id.float_menu).visibility = View.VISIBLE
                findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
            } else {
                ToastUtils.show("画面连接失败")
                finish()
            }
        }
        // 0=连接关闭，
        2 -> {
            // Both branches finish the activity; value only picks the normal or abnormal close
            // toast.
            if (value == 0) {
                ToastUtils.show("画面正常关闭")
                finish()
            } else {
                ToastUtils.show("画面异常断开")
                finish()
            }
        }

        3 -> {
            // The requested and stored orientations are opposite. Value 0 requests portrait but
            // stores landscape in mScreenOrientation, and value 1 requests landscape but stores
            // portrait. setSetting runs after both are set.
            val mScreenOrientationTemp = if (value == 0) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            mScreenOrientation = if (value == 0) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setRequestedOrientation(mScreenOrientationTemp)
            setSetting()

        }

        4 -> {
            servicesPushMsg(value)
        }

        5 -> {
            ToastUtils.show("画面长时间未操作")
            // The idle toast always shows, but the activity closes only when the LD_DIS_CONNECT
            // preference is true, which defaults to false.
            val autoExitValue : Boolean = PreferenceUtils.getPreference("LD_DIS_CONNECT",false)
            if(autoExitValue){
                finish()
            }
        }
        109 -> {
            showTimeOutDialog()
        }
        // 服务端推送的扩展消息
        40 -> {
            // The buffer is decoded to a string once and parsed twice, for camera or microphone
            // info and for keyboard info, so one message can trigger both.
            val msg = SdkUtils.byteBufferToString(buffer)//指令
            val msgBean = SdkUtils.getPushMsgExCameraInfo(msg)
            JsonUtils.toJson(msgBean)
            if(msgBean?.typestr != null){
                if (msgBean.typestr == "camera") {
                    // A start of 0 stops the camera. Any other value stores the bean and shows the
                    // permission dialog.
                    if(msgBean.start == 0){
                        stopCamera()
                    }else{
                        mPushMsgCameraInfoBean = msgBean
                        //请求打开摄像头
                        CoroutineScope(Dispatchers.Main).launch {
                            // The dialog is shown from a coroutine on the main dispatcher.
                            mPermissionDialog.showDialog(
                                "相机权限申请",
                                "相机权限\n1.用于APP内拍照后，在APP内上传头像；\n2.用于APP扫码登录其他客户端；",
                                getString(R.string.cancel), getString(R.string.ensure)
                            )
                        }

                    }

                }else if (msgBean.typestr == "microphone") {
                    if(msgBean.start == 0){
                        stopPushRecode()
                    }else{
                        mPushMsgCameraInfoBean = msgBean
                        //请求打开本地音频
                        PermissionUtils.request(mContext as Activity?, Manifest.permission.RECORD_AUDIO) { _, allRight ->

                            if (allRight) {//获取了权限
                                startPushRecode()
                            } else {//没有授权权限

                                ToastUtils.show("请开启录音权限")
                            }
                        }

                    }
                }
            }
            //拉起键盘功能
            val keyBoardBean = SdkUtils.getDeviceKeyBoardInfo(msg)
            // This runs for any typestr, or none, whenever keyboard parsing returns non-null.
            keyBoardBean?.let {
                dealKeyBoardMsg(keyBoardBean)
            }
        }

    }
}
