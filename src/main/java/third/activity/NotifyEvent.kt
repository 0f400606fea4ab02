/*
 * Handles SDK callback events for ProfessionLdActivity. Depending on the event it updates the
 * delay labels, hides the loading view or closes the activity based on connection state, or
 * switches screen orientation. Push messages carried in the buffer can toggle the camera, the
 * microphone and the soft keyboard. The buffer is decoded to one string, which is parsed twice:
 * once for camera or microphone info and once for keyboard info, so a single message can drive
 * both. Before starting a camera or microphone request, the parsed bean is stored in
 * mPushMsgCameraInfoBean so it is available after the permission step.
 */
package third.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.PreferenceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.JsonUtils
import third.utils.SdkUtils
import toast.ToastUtils
import permission.PermissionUtils
import java.nio.ByteBuffer

/**
 * 回调事件
 *
 * @param event  :
 * 0：ping返回值
 * 1：服务连通状态
 * 2：服务异常报警
 * 3：横竖屏切换
 * 4：显示成功接收的服务消息
 * 5: 画面长时间未操作
 * 40：推送消息
 * 108：丢包率
 * 109：连接超时
 * @param value
 * @param buffer
 */
fun ProfessionLdActivity.notifyEvent(event: Int, value: Int, buffer: ByteBuffer?) {
    // Any event code without a branch below matches nothing and is ignored.
    when (event) {
        0 -> {
            // The same delay is shown on the portrait and landscape labels, and the landscape
            // label breaks the line after the prefix; for example, value 35 gives "延迟：35ms".
            findViewById<TextView>(R.id.tv_delay).text = "延迟：" + value.toString() + "ms"
            findViewById<TextView>(R.id.tv_delay_land).text = "延迟：\n" + value.toString() + "ms"
        }

        1 -> {
            // Only 0 counts as connected; any other value shows a failure toast and ends the
            // activity.
            when (value) {
                0 -> {
                    findViewById<View>(R.id.loading_ll).visibility = View.GONE
                }

                else -> {
                    ToastUtils.showToast("画面连接失败")
                    finish()
                }
            }
        }

        // Both outcomes end the activity; only the toast text differs between a nonzero value and
        // 0.
        2 -> {
            if (value != 0) {
                ToastUtils.showToast("画面异常断开")
                finish()
            } else {
                ToastUtils.showToast("画面正常关闭")
                finish()
            }
        }

        3 -> {
            // Value 0 gives portrait and mScreenOrientation 0, and any other value, such as 2,
            // gives landscape and 1; setSetting runs only after both are updated.
            val code = if (value == 0) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            mScreenOrientation = if (value == 0) 0 else 1
            requestedOrientation = code
            setSetting()

        }

        4 -> {
            servicesPushMsg(value)
        }

        5 -> {
            ToastUtils.showToast("画面长时间未操作")

            // The idle timeout closes the screen only when the "LD_DIS_CONNECT" preference is
            // true; the default of false keeps it open.
            val disConnectStatus = PreferenceUtils.getPreference<Boolean>("LD_DIS_CONNECT", false)!!
            if (disConnectStatus) {
                finish()
            }
        }

        109 -> {
            // 连接超时
            showTimeOutDialog()
        }
        40 -> {
            val msgstr = SdkUtils.byteBufferToString(buffer)
            val bean = SdkUtils.getPushMsgExCameraInfo(msgstr)
            JsonUtils.toJson(bean)
            //控制打开关闭摄像头
            if (bean?.typestr != null) {
                if (bean.typestr == "camera") {
                    if (bean.start == 0) {//停止使用摄像头
                        stopCamera()
                    } else {//开启使用摄像头
                        mPushMsgCameraInfoBean = bean
                        // This branch only shows the permission dialog on the main dispatcher and
                        // does not start the camera itself.
                        CoroutineScope(Dispatchers.Main).launch {
                            mPermissionDialog.showDialog(
                                "相机权限申请",
                                "相机权限\n1.用于APP内拍照后，在APP内上传头像；\n2.用于APP扫码登录其他客户端；",
                                getString(R.string.cancel), getString(R.string.ensure)
                            )
                        }
                    }
                } else if (bean.typestr == "microphone") {//开关麦克风
                    if (bean.start == 0) {//停止使用麦克风
                        stopPushRecode()
                    } else {//开启使用麦克风
                        mPushMsgCameraInfoBean = bean
                        // Recording starts only when every requested permission is granted;
                        // otherwise the user is asked to enable recording.
                        PermissionUtils.request(mContext as Activity,android.Manifest.permission.RECORD_AUDIO){
                                permissions: List<String>, all:kotlin.Boolean ->
                            if (all){
                                startPushRecode()
                            }else{
                                ToastUtils.showToast("请开启录音权限")
                            }
                        }
                    }
                }
            }
            //控制打开关闭键盘
            val keyboardBean = SdkUtils.getDeviceKeyBoardInfo(msgstr)
            // The keyboard check runs on the same decoded string whether or not the camera or
            // microphone branch matched.
            if (keyboardBean != null) {
                dealKeyBoardMsg(keyboardBean)
            }
        }
    }
}
