// Stand-in for the Baidu ArmVM SDK's com.baidu.armvm.videorender.webrtc.drawer.VideoSurfaceRenderer (vendor SDK,
// not served by any registry): the SurfaceView that shows the WebRTC stream. The stand-in draws no video; it
// keeps the surface and frame sizes that its renderer events report.
package com.baidu.armvm.videorender.webrtc.drawer;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoSurfaceRenderer extends SurfaceView implements SurfaceHolder.Callback {
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;
    private int orientation;

    public VideoSurfaceRenderer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("VideoSurfaceRenderer", "surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.setFixedSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("VideoSurfaceRenderer", "surface destroyed");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getHolder().removeCallback(this);
    }

    public void onFirstFrameRendered() {
        Log.i("VideoSurfaceRenderer", "first frame " + frameWidth + "x" + frameHeight);
    }

    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        frameWidth = videoWidth;
        frameHeight = videoHeight;
        frameRotation = rotation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** True when the frame, turned by its rotation, is at least as tall as it is wide. */
    public boolean isPortrait() {
        return frameRotation % 180 == 0 ? frameHeight >= frameWidth : frameWidth >= frameHeight;
    }
}
