// Stand-in for the Baidu PlayMCI SDK's com.nortetec.base.RemoteStream (vendor SDK, not served by any registry):
// one remote audio/video stream; the app only implements its two listener interfaces.
package com.nortetec.base;

public interface RemoteStream {
    interface StreamEventListener {
        void onVideoSizeChanged(RemoteStream stream, int width, int height);

        void onRenderedFirstFrame(RemoteStream stream, int width, int height);

        void onScreenRotation(RemoteStream stream, int videoRotation);
    }

    interface StreamStatusListener {
        void onPlayError(RemoteStream stream, int errCode, String errMsg);
    }
}
