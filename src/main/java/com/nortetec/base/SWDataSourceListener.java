/*
 * Base class for stream callbacks in which most hooks are empty defaults and only onPlayError is
 * abstract, so subclasses must implement it. Several overloads adapt richer signatures to simpler
 * ones, so a subclass can override whichever form it needs: the stream-qualified size change,
 * reconnect with a code, and sensor input with an op string. onGameScreenshots with an image id
 * starts a background download, and the downloaded bytes come back through the byte-array
 * overload.
 */
package com.nortetec.base;

import android.util.Base64;

import com.zendavia.cloudtech.utils.LogUtils;

import java.util.List;

public abstract class SWDataSourceListener implements RemoteStream.StreamEventListener, RemoteStream.StreamStatusListener {

    private static final String TAG = "SWDataSourceListener";

    public static final int STREAMING_PROTOCOL_TCP = 1;
    public static final int STREAMING_PROTOCOL_WEBRTC = 2;

    public void onConnected() {

    }

    public void onDisconnected(int code) {

    }

    public void onDisconnected(boolean byPeer, int code) {

    }

    public void onDisconnected(boolean byPeer, int code, String message) {

    }

    public void onSupportMsgEncryptTypes(List<Integer> typeList) {

    }

    public void onVideoSizeChanged(int w, int h) {

    }

    @Override
    public void onVideoSizeChanged(RemoteStream stream, int w, int h) {
        // Drops the stream argument, so subclasses that override only the two-int form still
        // receive size changes.
        onVideoSizeChanged(w, h);
    }

    @Override
    public void onRenderedFirstFrame(RemoteStream stream, int width, int height) {

    }

    public void onScreenRotation(int type) {

    }

    public void onControlQueryAuthReq(int type) {

    }

    public void onControlAuthChangeNotify(int type) {

    }

    @Override
    public void onScreenRotation(RemoteStream stream, int videoRotation) {

    }

    @Override
    public abstract void onPlayError(RemoteStream stream, int errCode, String errMsg);

    public void onNavBarState(int state) {

    }

    public void onKeyboardType(int state) {

    }

    public void onRemoteKeyboardActive(int state) {

    }

    public void onRemoteEditModeActive(int state) {

    }

    public void onTimeOut(int code, long second) {

    }

    public void onCloudAppEvent(int event, int state) {

    }

    public void onCloudAppNotification(String content) {

    }

    public void onTelphoneCall(String content) {

    }

    public void onControlUserCount(int count) {

    }

    public void onControlVideo(int id,int action) {

    }

    public void onPlayInfo(String jsonArrayStr) {

    }

    public void onStreamingProtocol(int protocol) {}


    public void onGameVideo(String savePath, String saveUrl, int requestId) {}

    public void onCopyFromRemote(String text) {

    }

    public void onCopyToRemoteRes(int code) {

    }

    public void onOutputBright(float brightness){

    }

    public void onDecodeVideoType(int videoDecodePlugInType) {
    }


    public void onRequestPermission(String permissions) {

    }

    public void onGameScreenshots(String url,byte[] b){

    }


    public void onSensorInput(int opType, int object) {

    }

    public void onGameScreenshots(String url,String imageId,int requestId,int imageQuity) {
        LogUtils.log(url);
        // imageId becomes the task's save path and imageQuity its mode. Each call starts a new
        // thread, and non-empty bytes arrive at onGameScreenshots(String, byte[]) from the
        // download callback.
        new Thread(new ScreenshotDownloadTask(this, url, imageId, imageQuity, this, requestId)).start();
    }


    public void onTransparentMsg(int id,String url, String type) {

    }

    public void onTransparentMsgFail(int id,String url, String type) {

    }

    public void onScreenSharing(boolean enable, boolean isMixed){

    }

    public void onReconnecting(int times) {

    }

    public void onReconnecting(int times, int code) {
        // Subclasses that override only the one-argument form still see reconnect attempts; the
        // code is discarded.
        onReconnecting(times);
    }

    @Deprecated
    public void onTransparentMsg(int type, int id, int session, byte[] data, String msgType) { }

    @Deprecated
    public void onTransparentMsg(int id, int session, int len, String url, String msgType) {
        try{
            // Decode errors are swallowed, so malformed input produces no callback. The bytes go
            // to the five-argument overload by position: id fills its type slot, session fills its
            // id slot and len fills its session slot.
            byte[] b = Base64.decode(url, Base64.DEFAULT);
            onTransparentMsg(id, session, len, b, msgType);
        } catch (Exception e) {

        }
    }

    public void onSensorInput(int opType, int status, String op) {
        // The op string is discarded and status is passed as the object argument.
        onSensorInput(opType, status);
    }
}
