/*
 * Drives a CloudTech WebSocket session: it builds its own wrapper with a direct, non-retrying
 * OkHttpClient, registers itself as the stub, and connects to a URL formed from an IP. Outgoing
 * text is AES-encrypted and framed with a 4-byte length prefix. Incoming binary frames have the
 * prefix stripped, are decrypted and parsed as WebSocketBeanG, and messages with a msgId other
 * than "0" are acknowledged with rollAck. Each open starts a keep-alive thread that wakes every 30
 * seconds and either sends a heartbeat or reconnects, depending on the last close code and on the
 * gap between the last heartbeat sent and the last message received.
 */
package com.zendavia.cloudtech.websocket.business;

import com.zendavia.cloudtech.utils.LogUtils;
import com.zendavia.cloudtech.websocket.AbstractWebSocketHandleStub;
import com.zendavia.cloudtech.websocket.WebSocketAESUtil;

import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

import util.JsonUtils;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * 提供 WebSocket 给CloudTech 提供更方便的访问
 */
public class WebSocketHandleG extends AbstractWebSocketHandleStub {

  private static final String TAG = "websocketHandle ";

  private static final int HEART_INTERVAL_TIME = 1000 * 30;

  /**
   * Three minutes: once the last heartbeat is this far from the last received message,
   * needReconnect asks for a reconnect.
   */
  private static final int KEEP_ALIVE_TIME_OUT = 1000 * 60 * 3;
  private static final int RECONNECT_COUNT = 6;

  /**
   * The %s is inserted unquoted, so a msgId of 12345 produces "msgId":12345 as a JSON number.
   */
  private static final String REPLY_MSG_ID_DATA =
      "{\"cmd\":\"rollAck\", \"data\":{}, \"ext\":{\"msgId\":%s}}";
  private static final String KEEP_ALIVE_DATA = "{\"cmd\":\"heart\",\"data\":{},\"ext\":{}}";

  /**
   * Size of the big-endian int that ByteBuffer.putInt writes ahead of each payload.
   */
  private static final int LENGTH_COUNT = 4;

  private WebSocketClientWrapperIpG mWebSocketClientWrapper;
  private Thread mKeepAliveThread;
  private long mLastReceiveKeepAliveTime;
  private long mLastSendKeepAliveTime;
  /**
   * Written by onClseInBackground and reset to 0 on each open; the values 7 and 8 switch the
   * keep-alive thread into reconnect-only mode.
   */
  private int mCloseCode;

  private int mReconectCount;

  /**
   * Loop flag for the keep-alive thread; cleared by disConnect or when the reconnect limit is
   * reached.
   */
  private boolean isRunning = false;

  public static final String MSG_TYPE_VIP_EXPRIPED = "vip_expired";//VIP过期
  public static final String MSG_TYPE_TIMESLOT_END = "push_endtimeslot";//时段结束
  public static final String MSG_TYPE_START_TIMESLOT = "push_starttimeslot";//时段开始
  public static final String MSG_TYPE_PUSH_RADIO = "push-radio";//消息广播
  public static final String MSG_TYPE_USED_WILL_DUE = "used_will_become_due";//VIP即将到期
  public static final String MSG_LAST_MIN_RECHARGE = "last_min_recharge";
  public static final String MSG_TYPE_YOUTH_MODEL = "push_youthModel";//青年模式状态
  public static final String MSG_TYPE_FREE_EXPIRED = "free_expired";//免费时长
  public static final String MSG_TYPE_RECHARGE_GUIDE = "recharge_guide";//充值引导
  private String mConnectIp;

  public WebSocketHandleG() {
    mWebSocketClientWrapper = new WebSocketClientWrapperIpG();
    mWebSocketClientWrapper.setWebSocketHandleStub(this);
    mWebSocketClientWrapper.initOkhttpClient(new OkHttpClient.Builder().retryOnConnectionFailure(false).proxy(Proxy.NO_PROXY).build());
  }

  private void send(String str) {
    LogUtils.log(TAG + "send msg = " + str);
    String dataStr = WebSocketAESUtil.encryptAES(str);

    // 4-byte length prefix followed by the encrypted payload
    ByteBuffer sendBuffer = ByteBuffer.allocate(LENGTH_COUNT + dataStr.length());
    // The buffer is sized by character count, so the encrypted text must encode to one byte per
    // character; a 44-character result gives a 48-byte frame whose prefix is 44.
    sendBuffer.putInt(dataStr.length());
    sendBuffer.put(dataStr.getBytes());
    boolean isConnect = mWebSocketClientWrapper.send(ByteString.of(sendBuffer.array()));
    LogUtils.log(TAG + "send isConnect = " + isConnect);
    // The first successful send starts this time and every received message refreshes it, so
    // needReconnect measures the time since the server was last heard from.
    if (isConnect && mLastReceiveKeepAliveTime == 0) {
      mLastReceiveKeepAliveTime = System.currentTimeMillis();
    }
  }

  /**
   * 应答服务器
   *
   * @param msgId 被应答消息ID
   */
  private void sendReplyMsg(String msgId) {
    LogUtils.log(TAG + "sendReplyMsg : " + String.format(REPLY_MSG_ID_DATA, msgId));
    send(String.format(REPLY_MSG_ID_DATA, msgId));
  }

  private void startKeepAliveThread() {
    // disConnect sets this to null, so each new run after a reconnect builds a fresh thread
    // object.
    if (mKeepAliveThread == null) {
      mKeepAliveThread = new Thread() {
        @Override
        public void run() {
          while (isRunning) {
            try {
              Thread.sleep(HEART_INTERVAL_TIME);
            } catch (InterruptedException e) {
              // An interrupt from disConnect ends the thread while it sleeps.
              return;
            }
            // Read once so both checks below see the same value even if onClseInBackground changes
            // it meanwhile.
            int closeCode = mCloseCode;
            // close codes 7 and 8: only reconnect once the socket is down, no heartbeat
            if (closeCode == 8 || closeCode == 7) {
              if (!mWebSocketClientWrapper.isConnected()) {
                // This counts reconnects for codes 7 and 8. It is reset only after a heartbeat
                // goes out, and no reconnect is made beyond six.
                if (mReconectCount == RECONNECT_COUNT) {
                  isRunning = false;
                  LogUtils.log(TAG + " connect beyond max reconnect count");
                  return;
                }
                mReconectCount++;
                LogUtils.log(TAG + " HTTP_STATUS_ERROR websocket reconnecting......" + closeCode);
                // connect calls disConnect, which stops and drops this thread, so the return ends
                // it; the next successful open starts a new one.
                connect(mConnectIp);
                return;
              }
              // Still connected under code 7 or 8: no heartbeat is sent; wait for the next tick.
              continue;
            }
            if (mWebSocketClientWrapper.hasConnected()) {

              if (needReconnect()) {
                connect(mConnectIp);
                LogUtils.log(TAG + " needReconnect websocket reconnecting......" + closeCode);

                return;
              }
              sendKeepAliveMessage();
              // The reconnect budget for codes 7 and 8 is restored after each heartbeat attempt,
              // whether or not the send succeeded.
              mReconectCount = 0;
            }
          }
        }
      };
      mKeepAliveThread.setName("keepAliveThread");
    }
    // isRunning is set before start so the loop condition already holds when run begins.
    if (!isRunning || !mKeepAliveThread.isAlive()) {
      isRunning = true;
      mKeepAliveThread.start();
    }
  }

  public void connect(String dataIp) {

    // Tears down the old socket and keep-alive thread and zeroes the receive time, so a stale time
    // cannot force an early reconnect.
    disConnect();
    mConnectIp = dataIp;
    mWebSocketClientWrapper.connect(WebSocketHelperG.getWssUrl(mConnectIp));
    LogUtils.log(TAG + "connect wssUrl : " + WebSocketHelperG.getWssUrl(mConnectIp));
  }

  public void disConnect() {
    LogUtils.log(TAG + "websocket disconnect");
    mWebSocketClientWrapper.disConnect();
    resetLastReceiveKeepAliveTime();
    isRunning = false;
    if (mKeepAliveThread != null) {
      mKeepAliveThread.interrupt();
    }
    mKeepAliveThread = null;
  }

  public WebSocketClientWrapperIpG getWebSocketClientWrapper() {
    return mWebSocketClientWrapper;
  }

  @Override
  public void handleConnect(WebSocket webSocket, Response response) {
    LogUtils.log(TAG + "handleConnect");
    super.handleConnect(webSocket, response);

    startKeepAliveThread();
    // Cleared after the thread starts, so a new session begins in normal heartbeat mode.
    mCloseCode = 0;
  }

  public boolean needReconnect() {
    // Example: a heartbeat sent at 1,000,000 ms with the last receive at 810,000 ms gives 190,000,
    // which exceeds 180,000, so the thread reconnects; Math.abs also counts a receive newer than
    // the send.
    long diffTime = mLastSendKeepAliveTime - mLastReceiveKeepAliveTime;
    LogUtils.log(TAG + " websocket keepAlive diffTime " + diffTime);
    // A receive time of zero, before the first successful send or after disConnect, never triggers
    // a reconnect.
    return mLastReceiveKeepAliveTime != 0 && Math.abs(diffTime) > KEEP_ALIVE_TIME_OUT;
  }

  @Override
  public HashMap<String, Object> onClseInBackground(int code) {
    LogUtils.log(TAG + "onClseInBackground code = " + code);
    // Only records the code for the keep-alive thread to read on its next tick; returns null.
    mCloseCode = code;
    return null;
  }

  @Override
  public HashMap<String, Object> preProcessMessage(String payload) {
    LogUtils.log(TAG + "preProcessMessage0 ：originalData = " + payload);
    // Any incoming text counts as proof of life and is recorded before parsing.
    mLastReceiveKeepAliveTime = System.currentTimeMillis();
    HashMap<String, Object> modelMap = new HashMap<>();
    WebSocketBeanG mWebSocketBean = JsonUtils.fromJson(payload, WebSocketBeanG.class);
    if (mWebSocketBean != null && WebSocketBeanG.INVALID.equals(mWebSocketBean.getCmd())) {
      mWebSocketClientWrapper.disConnect();
      return modelMap;
    } else if (mWebSocketBean != null && mWebSocketBean.getExt() != null
        && !"0".equals(mWebSocketBean.getExt().getMsgId())) {
      sendReplyMsg(mWebSocketBean.getExt().getMsgId());
    }
    // The returned map is always empty; the package content is only logged.
    if (mWebSocketBean == null || mWebSocketBean.getData() == null || mWebSocketBean.getData().getPackageX() == null) {
      return modelMap;
    }
    LogUtils.log(TAG + "preProcessMessage payload = " + mWebSocketBean.getData().getPackageX().toString());
    return modelMap;
  }

  public void resetLastReceiveKeepAliveTime() {
    mLastReceiveKeepAliveTime = 0;
  }

  public void sendKeepAliveMessage() {
    send(KEEP_ALIVE_DATA);
    // The send time is recorded after the send call, whether or not the frame went out.
    mLastSendKeepAliveTime = System.currentTimeMillis();
  }

  @Override
  public HashMap<String, Object> preProcessMessage(ByteString originalData) {
    LogUtils.log(TAG + "preProcessMessage1 : " + originalData);
    byte[] originalByte = originalData.toByteArray();
    // Skips the 4-byte prefix without reading it and decodes the rest in the platform charset; a
    // frame shorter than 4 bytes makes copyOfRange throw.
    String response = new String(Arrays.copyOfRange(originalByte, LENGTH_COUNT, originalByte.length));
    String decryptData = WebSocketAESUtil.decryptAES(response);
    return preProcessMessage(decryptData);
  }

}
