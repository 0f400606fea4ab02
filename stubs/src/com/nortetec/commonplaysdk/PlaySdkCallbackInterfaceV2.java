// Stand-in for the Baidu PlayMCI SDK's com.nortetec.commonplaysdk.PlaySdkCallbackInterfaceV2 (vendor SDK, not
// served by any registry): the session events the app receives.
package com.nortetec.commonplaysdk;

public abstract class PlaySdkCallbackInterfaceV2 {
    public abstract void onInit(int state, String msg);

    public abstract void onConnected();

    public abstract void onPlayInfo(String json);

    public abstract void onRenderedFirstFrame(int width, int height);

    public abstract void onVideoSizeChanged(int width, int height);

    public abstract void onRequestPermission(String permission);

    public abstract void onCopyToRemoteRes(int state);

    public abstract void onOutputClipper(String text);

    public abstract void onDisconnected(int errcode);

    public abstract void onReconnecting(int errcode);

    public abstract void onSensorInput(int type, int state, String param);

    public abstract void onScreenRotation(int rotation);

    public abstract void onTransparentMsg(int type, String msg, String ext);

    public abstract void onTransparentMsgFail(int type, String msg, String ext);

    public abstract void onCloudNotify(int type, String message);

    public abstract void onGameVideo(String savePath, String saveUrl, int requestId);

    public abstract void onGameScreenshots(String url, byte[] data);

    public abstract void onCloudAppEvent(int type, int state);

    public abstract void onControlVideo(int videoType, int action);

    public abstract void onDecodeVideoType(int type);

    public abstract void onStreamingProtocol(int protocol);

    public abstract void onOutputBright(float brightness);

    public abstract void onControlTime(int time);

    public abstract void onControlUserCount(int count);

    public abstract void onControlAuthChangeNotify(int auth);

    public abstract void onControlQueryAuthReq(int auth);

    public abstract void onTelphoneCall(String number);

    public abstract void onScreenSharing(boolean share, boolean mixed);
}
