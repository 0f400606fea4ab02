/*
 * Callbacks from the rendering layer, covering tracking results passed as parallel arrays, touch
 * events, per-frame size and quality, and the first rendered frame.
 */
package app.camera;

import android.view.MotionEvent;

/**
 * <p>
 * 功能描述: 渲染层回调
 */
public interface RenderCallback {
    void onTrackResult(int type, int wCount, int[] faceXs, int[] faceYs, float[] sizes);
    void onTouchEvent(MotionEvent event, boolean trucnatedSurface);
    void onFrameSize(int frameIndex, int trunSize, int quality);
    void onFirstFrameRendered();
}
