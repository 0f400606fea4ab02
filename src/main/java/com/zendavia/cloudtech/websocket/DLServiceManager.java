/*
 * A singleton that decides whether to start the polling daemon or just send a heartbeat.
 * needKeepAlive starts DLPushDaemoService only when the socket is disconnected and the code is
 * running in the main process (process name equal to the package name). Otherwise it makes sure a
 * CloudPcWebsocketHandleStub is installed and sends a heartbeat through it. Process names come
 * from ActivityManager's list of running app processes.
 */
package com.zendavia.cloudtech.websocket;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zendavia.cloudtech.utils.LogUtils;

import java.util.List;

public class DLServiceManager {

    private static final String TAG = "DLServiceManager";
    /**
     * Written by DLPushDaemoService when it starts and stops.
     */
    public static boolean mIsDameonServiceRunning = false;//守护进程是否已经开启

    /**
     * 获取当前进程名称
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = getProcessName(context, pid);
        return processName;
    }

    @Keep
    public static final class DLServiceManagerHolder {
        private static final DLServiceManager INSTANCE = new DLServiceManager();

        private DLServiceManagerHolder() {
        }
    }

    public static DLServiceManager getInstance() {
        return DLServiceManagerHolder.INSTANCE;
    }

    // 根据进程的pid 找出该进程的 进程名，进程名 一般是包名
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * 启动守护进程
     */
    private void startWorkService(Context context) {
        // An IllegalStateException from starting the daemon is logged and not rethrown, so
        // needKeepAlive callers continue.
        try {
            DLPushDaemoService.startService(context);
        } catch (IllegalStateException e) {
            LogUtils.logDaemon(TAG + " IllegalStateException e : " + e.getMessage());
        }
    }

    /**
     * A connected client always gets a heartbeat, whatever the process. A disconnected client
     * starts the daemon only in the process named after the package, and in any other process it
     * also falls to the heartbeat branch.
     */
    public void needKeepAlive(Context context) {
        WebSocketClientWrapperG inst = WebSocketClientWrapperG.getInstance();
        boolean isKeepAlive = !inst.isConnected();
        isKeepAlive = isKeepAlive && getCurrentProcessName(context).equals(context.getPackageName());
        LogUtils.logSocket(TAG + " needKeepAlive " + isKeepAlive);
        if (isKeepAlive) {
            startWorkService(context);
        } else {
            CloudPcWebsocketHandleStub webSocketHandleStub = (CloudPcWebsocketHandleStub) inst.getWebSocketHandleStub();
            if (null == webSocketHandleStub) {
                webSocketHandleStub = new CloudPcWebsocketHandleStub();
                inst.setWebSocketHandleStub(webSocketHandleStub);
            }
            webSocketHandleStub.sendKeepAliveMessage();
        }
    }

    //使用ActivityManager做服务进程是否存在的判断逻辑
    private boolean isServiceProcessRunning(Context context, String processName) {

        if (context == null) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        if (am == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        // Integer.MAX_VALUE puts no limit on how many running services are returned; a match is
        // any service whose process name equals the package name.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {
            if (packageName.equals(runningServiceInfo.process)) {
                return true;
            }
        }
        return false;
    }
}
