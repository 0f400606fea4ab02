/*
 * A singleton poller that drives reconnection and heartbeats. startService starts an RxJava
 * interval that first fires after one second and then every ten seconds; each tick reads the
 * shared CloudPcWebsocketHandleStub and the client's connection state to choose between
 * reconnecting and sending a heartbeat. stopService clears the running flag in DLServiceManager,
 * resets the stub's receive timestamp and disposes the interval. The stub is taken from
 * WebSocketClientWrapperG, or created and installed there when absent, so the poller and the
 * client share one instance.
 */
package com.zendavia.cloudtech.websocket;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.Keep;

import com.zendavia.cloudtech.MyApp;
import com.zendavia.cloudtech.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

public class DLPushDaemoService {
    private final static String TAG = "DLPushDaemoService";
    private static final int CHECK_INTERVAL = 10;
    private static final int RECONNECT_COUNT = 6;

    private CloudPcWebsocketHandleStub mCloudPcWebsocketHandleStub;
    private Disposable mDisposable;
    /**
     * Incremented on each reconnect attempt in the close-code branch and cleared after a
     * successful heartbeat send.
     */
    private int mReconectCount;

    public static void startService(Context context) {
        LogUtils.logDaemon(TAG + " ---- startService");
        DLPushDaemoServiceHolder.sInstance.doWork();
    }

    public static void stopService(Context context) {
        LogUtils.logDaemon(TAG + " --- stopService");
        DLPushDaemoServiceHolder.sInstance.stop();
    }

    /**
     * Disposes any earlier subscription first, so repeated starts do not stack timers.
     */
    private void doWork() {
        LogUtils.logDaemon( TAG + " --onStartCommand-->");
        DLServiceManager.mIsDameonServiceRunning = true;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // 每隔CHECK_INTERVAL秒检查一次连接状态
        Observable.interval(1L, CHECK_INTERVAL, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onError(Throwable e) {
                // An error ends the interval stream, so one last reconnect is requested.
                WebSocketHelper.instance().connect();
            }

            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                try {
                    avertSocketHandlerIsNull();
                    int closCode = mCloudPcWebsocketHandleStub.getCloseCode();
                    WebSocketClientWrapperG client = WebSocketClientWrapperG.getInstance();
                    // When the recorded close code is 8 or 7, the tick reconnects only if the
                    // client is disconnected and never sends a heartbeat; handleConnect clears the
                    // code after a connection succeeds.
                    if (closCode == 8 || closCode == 7) {
                        if (!client.isConnected()) {
                            LogUtils.logDaemon("DLPushDaemoService HTTP_STATUS_ERROR websocket reconnecting......");
                            WebSocketHelper.instance().connect();
                            ++mReconectCount;
                        }
                    } else {
                        if (client.isConnected()) {
                            // needReconnect must run before sendKeepAliveMessage, because sending
                            // moves the send stamp that needReconnect compares against.
                            if (mCloudPcWebsocketHandleStub.needReconnect()) {
                                WebSocketHelper.instance().connect();
                                LogUtils.logDaemon("DLPushDaemoService needReconnect websocket reconnecting......");
                                return;
                            }
                            //每隔十秒发一次keepAlive
                            mCloudPcWebsocketHandleStub.sendKeepAliveMessage();
                            mReconectCount = 0;
                        } else {
                            WebSocketHelper.instance().connect();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the tick is caught and logged here so it does not leave
                    // onNext.
                    LogUtils.logDaemon("DLPushDaemoService e: " + e.getMessage());
                }

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The stub is looked up once. On that first lookup the Wi-Fi sleep policy is also set to
     * never; the settings write can fail, and that failure is caught and logged. A new stub is
     * created and installed only when the wrapper has none.
     */
    private void avertSocketHandlerIsNull() {
        if (mCloudPcWebsocketHandleStub == null) {
            mCloudPcWebsocketHandleStub = (CloudPcWebsocketHandleStub) WebSocketClientWrapperG.getInstance().getWebSocketHandleStub();
            try {
                Settings.System.putInt(MyApp.inst.getContentResolver(),
                        Settings.System.WIFI_SLEEP_POLICY,
                        Settings.System.WIFI_SLEEP_POLICY_NEVER);
            } catch (Exception e) {
                LogUtils.logDaemon(TAG + " WIFI_SLEEP_POLICY e:" + e.getMessage());
            }

        }

        if (mCloudPcWebsocketHandleStub == null) {
            mCloudPcWebsocketHandleStub = new CloudPcWebsocketHandleStub();
            WebSocketClientWrapperG.getInstance().setWebSocketHandleStub(mCloudPcWebsocketHandleStub);
            LogUtils.logDaemon(TAG + " init CloudPcWebsocketHandleStub");
        }
    }

    /**
     * 停止当前服务
     */

    private void stop() {
        DLServiceManager.mIsDameonServiceRunning = false;
        // Ensures the stub exists so the reset below cannot hit a null field.
        avertSocketHandlerIsNull();
        mCloudPcWebsocketHandleStub.resetLastReceiveKeepAliveTime();
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Keep
    public static class DLPushDaemoServiceHolder {
        private static final DLPushDaemoService sInstance = new DLPushDaemoService();

        private DLPushDaemoServiceHolder() {
        }
    }
}
