// Stand-in for the LD cloud-phone SDK's com.ld.sdk_api.render.OnFrameListener (vendor SDK, not served by any registry).
package com.ld.sdk_api.render;

public interface OnFrameListener {
    void onFrame(VideoFrame frame);
}
