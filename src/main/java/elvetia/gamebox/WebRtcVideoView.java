/*
 * A WebRTC surface renderer that stores the surface size and the frame resolution in the shared
 * CropRect instance. It passes the first-frame event, resolution changes and touches to an
 * optional RenderCallback set through setITouch.
 */
package elvetia.gamebox;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.baidu.armvm.videorender.webrtc.drawer.VideoSurfaceRenderer;

import app.camera.CropRect;
import app.camera.RenderCallback;

public class WebRtcVideoView extends VideoSurfaceRenderer {
    public RenderCallback touchListener;

    public WebRtcVideoView(Context context) {
        super(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        touchListener = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        CropRect.getInstance().setRightBottom(width, height);
    }

    @Override
    public void onFirstFrameRendered() {
        super.onFirstFrameRendered();
        if (touchListener != null) {
            touchListener.onFirstFrameRendered();
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        super.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        // The resolution is stored in CropRect before the listener is told the new size and
        // rotation.
        CropRect.getInstance().setLeftTop(videoWidth, videoHeight);
        if (touchListener != null) {
            touchListener.onFrameSize(videoWidth, videoHeight, rotation);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true every time, even with no listener, so the view keeps consuming the touch
        // stream.
        if (touchListener != null) {
            touchListener.onTouchEvent(event, isPortrait());
        }

        return true;
    }

    public void setITouch(RenderCallback touch) {
        this.touchListener = touch;
    }
}
