/*
 * Handles the encrypted websocket protocol. Incoming binary frames lose a four-byte length header,
 * are AES-decrypted and parsed into a map keyed by message kind; outgoing text is AES-encrypted,
 * prefixed with its length and sent through the WebSocketClientWrapperG singleton. Heartbeats are
 * tracked with two timestamps: sendKeepAliveMessage stamps the send time and a received heart
 * command stamps the receive time. needReconnect and checkConnectAlive compare these against a
 * ten-second timeout. The close code recorded in onClseInBackground is polled by
 * DLPushDaemoService to choose its reconnect branch, and each successful connect clears that code
 * and sends a heartbeat at once.
 */
package com.zendavia.cloudtech.websocket;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zendavia.cloudtech.MyApp;
import com.zendavia.cloudtech.bean.ExpireBean;
import com.zendavia.cloudtech.net.SPUtilsUser;
import com.zendavia.cloudtech.utils.LogUtils;
import com.zendavia.cloudtech.R;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

import util.JsonUtils;

public class CloudPcWebsocketHandleStub extends AbstractWebSocketHandleStub {

    public static final String TAG = "CloudPcWebsocketHandleStub";
    /**
     * Zero means no close has been recorded; onClseInBackground sets it and handleConnect clears
     * it, and DLPushDaemoService reads it through getCloseCode on every poll.
     */
    private int mCloseCode = 0;
    /* 测试类型 */
    private static final String test_data = "{\n" +
            "  \"cmd\": \"server\",\n" +
            "  \"data\": {\n" +
            "    \"package\": {\n" +
            "      \"data\": {\n" +
            "        \"txt\": \"尊敬的的客户，当前服务已到期，请购买后继续使用，谢谢！\",\n" +
            "        \"uname\": \"6ed32582f90bd14f0dd85ce56f1fdd0f\"\n" +
            "      },\n" +
            "      \"type\": \"server_is_expired\"\n" +
            "    }\n" +
            "  },\n" +
            "  \"ext\": {\n" +
            "    \"msgId\": 1608070\n" +
            "  }\n" +
            "}";
    private static final String WSS_DATA_TYPE_SERVER = "server";
    private static final String MSG_TYPE_HEART = "heart";          // 心跳
    private static final String MSG_TYPE_RETRY = "retry";          // 断线重连
    /**
     * Heartbeat payload; only a received message whose cmd equals heart moves
     * mLastReceiveKeepAliveTime, so this is what the timeout checks measure against.
     */
    private static final String KEEP_ALIVE_DATA = "{\"cmd\":\"" + MSG_TYPE_HEART + "\",\"data\":{},\"ext\":{}}";
    public static final String TYPE_SERVER_SHARE_EXPIRE = "server_share_is_expired";
    // 消息回执
    private static final String RETURN_MSG_ID_DATA = "{\"cmd\":\"msgAck\", \"data\":{}, \"ext\":{\"msgId\":%s}}";

    private static final int NOTIFY_ID = 1019;
    /**
     * Timeout in milliseconds (10000) shared by needReconnect and checkConnectAlive.
     */
    private static final int KEEP_ALIVE_TIME_OUT = 1000 * 10;//十秒

    /**
     * Size of the int length header on every encrypted frame: four bytes.
     */
    private static final int LENGTH_COUNT =  Integer.BYTES;

    /**
     * Zero until the first heart reply, and reset to zero by resetLastReceiveKeepAliveTime;
     * needReconnect treats zero as "no reply yet" and never reports a reconnect then.
     */
    private long mLastReceiveKeepAliveTime;//上次接收keepAlive时间戳
    private long mLastSendKeepAliveTime;
    private boolean mRecMsgInBackground;
    private String mRecMsgTypeInBackground;
    private String mTimeoutProductCode;
    private static final int WAIT_SUCCESS_COUNTDOWN_VALUE = 60;
    /* 倒计时 */
    private Timer mCountdownTimer;
    private TimerTask mCountdownTimerTask;
    private int mCountDownValue;
    private boolean mIsFirstCheckKeepAlive = true;

    public static final String TYPE_SERVER_EXPIRE = "type_server_expire";

    /**
     * Drops the first four bytes (the length header that send writes) and reads the rest as a
     * string, then decrypts it and passes it to the String overload. For a 24-byte frame, bytes 4
     * through 23 are decrypted. Any exception, such as a frame shorter than four bytes, a failed
     * decryption or a malformed payload, is logged and gives an empty map rather than propagating.
     */
    @Override
    public HashMap<String, Object> preProcessMessage(ByteString byteString) {
        byteString.toString();
        try {
            byte[] readBytes = byteString.toByteArray();
            String decryptData = new String(Arrays.copyOfRange(readBytes, LENGTH_COUNT, readBytes.length));
            return preProcessMessage(WebSocketAESUtil.decryptAES(decryptData));
        } catch (Exception e) {
            LogUtils.logSocket(TAG + " preProcessMessage failed: " + Log.getStackTraceString(e));
            return new HashMap<>();
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public HashMap<String, Object> preProcessMessage(String text) {
        HashMap<String, Object> map = new HashMap<>();
        WssBean wssBean = JsonUtils.fromJson(text, WssBean.class);

        if (wssBean != null) {
            if (TextUtils.equals(wssBean.getCmd(), MSG_TYPE_HEART)) {
                mLastReceiveKeepAliveTime = System.currentTimeMillis();
            }
            if (TextUtils.equals(wssBean.getCmd(), WSS_DATA_TYPE_SERVER)) {
                ExpireBean expireBean = null;
                // Expects the nested data object to be present; if it is missing this throws, and
                // the ByteString overload catches that and returns an empty map.
                String data = wssBean.getData().getData().toString();
                LogUtils.logSocket(TAG + " -payload--> " + data);
                expireBean = (ExpireBean) JsonUtils.fromJson(data, ExpireBean.class);
                map.put(TYPE_SERVER_EXPIRE, expireBean);
            }
        }
        return map;
    }

    @Override
    public void handleConnect(WebSocket webSocket, Response response) {
        super.handleConnect(webSocket, response);
        mCloseCode = 0;
        sendKeepAliveMessage();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void handleFailure(WebSocket webSocket, Throwable t, Response response) {
        super.handleFailure(webSocket, t, response);
        if (response != null) {
            new StringBuilder().append("==========handleFailure:")
                    .append(response.toString());
        } else {
            WebSocketHelper.instance().connect();
        }
    }

    @Override
    public HashMap<String, Object> onClseInBackground(int code) {
        LogUtils.logSocket(TAG + " ---onClseInBackground--> " + code);
        mCloseCode = code;
        return null;
    }

    /**
     * Vibrates first. With no listeners, only the type and a background flag are kept; otherwise
     * the object is put into the caller's map under the type, and the background flag is cleared.
     */
    private void handleWebsocketMsg(HashMap<String, Object> map, String type, Object object) {
        doVibrator();
        if (getListenerSize() == 0) {
            mRecMsgTypeInBackground = type;
            mRecMsgInBackground = true;
        } else {
            map.put(type, object);
            mRecMsgInBackground = false;
        }
    }

    /**
     * DLPushDaemoService.java轮询调用该方法
     */
    public boolean needReconnect() {
        // The difference is receive time minus send time. It is true only after a reply has been
        // seen and either the reply came more than 10 s after the send or the latest send has no
        // later reply. For example, send at 1000 and reply at 1200 gives 200, so false. A new send
        // at 21000 with no reply gives -19800, so true. The daemon calls this before sending the
        // next heartbeat, which is why a negative value means the previous heartbeat went
        // unanswered.
        long diffTime = mLastReceiveKeepAliveTime - mLastSendKeepAliveTime;
        LogUtils.logSocket(TAG + " websocket keepAlive diffTime " + diffTime);
        return mLastReceiveKeepAliveTime != 0 && (diffTime > KEEP_ALIVE_TIME_OUT || diffTime < 0);
    }

    public int getCloseCode() {
        return mCloseCode;
    }

    /**
     * Zero disables needReconnect until the next heart reply and makes checkConnectAlive see an
     * expired timeout.
     */
    public void resetLastReceiveKeepAliveTime(){
        mLastReceiveKeepAliveTime = 0;
    }

    public void setRecMsgInBackground(boolean recMsgInBackground) {
        mRecMsgInBackground = recMsgInBackground;
    }

    /**
     * 每轮询一次发送一次交互消息；由DLPushDaemoService.java轮询调用该方法
     */
    public void sendKeepAliveMessage() {
        // The send stamp is set even when send drops the message because no socket exists.
        send(KEEP_ALIVE_DATA);
        mLastSendKeepAliveTime = System.currentTimeMillis();
    }

    /**
     * App切换到前台时检查是否需要重新建立链接
     */
    public void checkConnectAlive() {
        // Skips every check while WebSocketHelper reports a remote login.
        if (WebSocketHelper.instance().isRemoteLogin()) {
            return;
        }
        // Elapsed time since the last heart reply; a receive time of zero makes this always true.
        boolean  checkNeedConnectResult = System.currentTimeMillis() - mLastReceiveKeepAliveTime > KEEP_ALIVE_TIME_OUT;
        LogUtils.logSocket(TAG + " --checkNeedConnectResult--> " + checkNeedConnectResult);
        if (checkNeedConnectResult) { // 重连条件满足
            if (TextUtils.isEmpty(SPUtilsUser.INSTANCE.getWssToken())) {
                LogUtils.logSocket(TAG + " --WSS_TOKEN--> " + "isEmpty");
                return;
            }
            // The first call that meets the timeout only clears the flag and does not reconnect;
            // later qualifying calls request a new connection. Both cases then go on to
            // needKeepAlive.
            if (mIsFirstCheckKeepAlive) {
                mIsFirstCheckKeepAlive = false;
            } else {
                WebSocketHelper.instance().connect();
            }
            DLServiceManager.getInstance().needKeepAlive(MyApp.inst); // 是否守护进程
        }
    }

    private void returnMsgId(String msgId) {
        send(String.format(RETURN_MSG_ID_DATA, msgId));
    }
    private void send(String msg) {
        send(msg, true);
    }

    /**
     * Sends only when the wrapper reports an existing socket; otherwise the message is only logged
     * and dropped.
     */
    private void send(String msg, boolean isEncode) {
        LogUtils.logSocket(TAG + " send: " + msg);
        if (WebSocketClientWrapperG.getInstance().isSocketExist()) {
            if (WebSocketClientWrapperG.getInstance() != null) {
                if (!isEncode) {
                    WebSocketClientWrapperG.getInstance().send(msg);
                } else {
                    String encryptAES = WebSocketAESUtil.encryptAES(msg);
                    // 发送的字符串的长度已四个字节为数据头, 先拼接数据头, 再拼接数据体
                    ByteBuffer byteBuffer = ByteBuffer.allocate(encryptAES.length() + LENGTH_COUNT);
                    byteBuffer.putInt(encryptAES.length());
                    byteBuffer.put(encryptAES.getBytes());
                    WebSocketClientWrapperG.getInstance().send(ByteString.of(byteBuffer.array()));
                }
            }
        }
    }

    private String getStr(int resId) {
        // Non-positive resource ids give an empty string instead of a resource lookup.
        if (resId <= 0) {
            return "";
        }
        return MyApp.inst.getResources().getString(resId);
    }

    /**
     * 通知
     */
    private void showNotification(String type) {
        showNotification(type, "", "");
    }

    /**
     * 通知
     */
    private void showNotification(String type, String text, String productCode) {
        // Empty text returns immediately, so the one-argument overload, which passes "", returns
        // here every time.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) MyApp.inst.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 创建渠道
            NotificationChannel notificationChannel = new NotificationChannel("Constant.DL_NOTIFICATION_CHANNEL_ID", getStr(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            // 开启notificationChannel渠道的指示灯
            notificationChannel.enableLights(true);
            // 设置指示灯的颜色
            notificationChannel.setLightColor(Color.RED);
            // 开启角标
            notificationChannel.setShowBadge(true);
            // 把该渠道添加进notification manager服务中
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApp.inst, "Constant.DL_NOTIFICATION_CHANNEL_ID");
        builder.setSmallIcon(R.mipmap.ic_launcher);              // 设置小icon
        builder.setNumber(1);                          // 显示在右上角的小圆点上面的数字
        builder.setAutoCancel(true);                   // 设置了此flag后，点击了通知后，通知自动移除
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);  // 提高优先级

        // Marks that a message arrived in the background and which type it was.
        setRecMsgInBackground(true);
        mRecMsgTypeInBackground = type;
    }

    /**
     * 震动
     */
    private void doVibrator() {
        Vibrator v = (Vibrator) MyApp.inst.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            // The pattern alternates off and on durations in milliseconds: wait 100, vibrate 10,
            // wait 100, vibrate 500. An index of -1 plays it once without repeating.
            v.vibrate(new long[]{100, 10, 100, 500}, -1);
        }
    }
}
