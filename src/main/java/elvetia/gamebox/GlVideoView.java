/*
 * A GLES 2.0 surface that is its own renderer and hands the actual drawing to a swappable
 * VideoRenderer, either a HardRenderer or a SoftRenderer. It redraws only on demand:
 * attachRenderer gives the renderer a host whose onFrameAvailable calls requestRender.
 * onSurfaceChanged stores the surface size and passes it on through applySize, together with a
 * portrait flag worked out from orientation. renderLock is held around drawing, callback delivery,
 * release and attachRenderer, so a release never lands in the middle of a locked draw. A renderer
 * must be assigned before attachRenderer runs, or it gets neither the callback nor the host.
 */
package elvetia.gamebox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlVideoView extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Set by onSurfaceChanged and zero before it; setHardRender and setSoftRender skip sizing
     * while either side is zero.
     */
    public int displayWidth = 0;
    public int displayHeight = 0;
    /**
     * 0 means portrait is decided from the surface dimensions, 1 forces portrait, and any other
     * value forces landscape; see isPortrait.
     */
    public int orientation = 0;


    public VideoRenderer renderer = null;
    public VideoRenderer.Callback callback;


    public Lock renderLock = new ReentrantLock();

    public GlVideoView(Context context) {
        this(context, null);
    }

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setKeepScreenOn(true);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Nothing is drawn until requestRender is called, which the render host does on each
        // onFrameAvailable.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }


    /**
     * Does nothing while no renderer is set, so a renderer attached later has to be sized on its
     * own, as setHardRender and setSoftRender do.
     */
    public final void applySize(int width, int height) {
        if (renderer != null) {
            renderer.setDisplaySize(width, height);
            renderer.setPortrait(isPortrait());
        }
    }

    /**
     * Example: orientation 0 on a 1080x1920 surface gives true; before the first surface change
     * both sizes are 0, 0 < 0 is false, so it reports landscape.
     */
    public final boolean isPortrait() {
        boolean isPortrait;
        if (orientation == 0) {
            isPortrait = displayWidth < displayHeight;
        } else {
            isPortrait = orientation == 1;
        }

        return isPortrait;
    }


    /**
     * Releases the current renderer but leaves the field set, unlike release, which also clears
     * it.
     */
    public void flushRenderer(Bitmap bitmap) {
        if (renderer != null) {
            renderer.release();
        }
    }


    public Bitmap captureBitmap(int width, int height) {
        if (renderer != null) {
            return renderer.captureBitmap(width, height);
        } else {
            return null;
        }
    }


    /**
     * The release and the clearing happen under the lock, so onDrawFrame sees either the old
     * renderer before it is released or null.
     */
    public void release() {
        renderLock.lock();
        try {
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
        } finally {
            renderLock.unlock();
        }
    }


    public VideoRenderer getRenderer() {
        return renderer;
    }


    public Surface getSurface() {
        if (renderer != null) {
            return renderer.getSurface();
        } else {
            return null;
        }
    }

    /**
     * Hands the renderer the stored callback and a host that runs GL-thread work through
     * queueEvent, reads the stored display size, and turns each new frame into a render request.
     */
    public final void attachRenderer() {
        renderLock.lock();
        try {
            if (renderer == null) {
                return;
            }

            if (callback != null) {
                renderer.setCallback(callback);
            }

            renderer.setRenderHost(new VideoRenderer.RenderHost() {
                @Override
                public void queueEvent(Runnable runnable) {
                    GlVideoView.this.queueEvent(runnable);
                }

                @Override
                public int getDisplayHeight() {
                    return GlVideoView.this.getDisplayHeight();
                }

                @Override
                public int getDisplayWidth() {
                    return GlVideoView.this.getDisplayWidth();
                }

                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    requestRender();
                }

                @Override
                public boolean isPortrait() {
                    return GlVideoView.this.isPortrait();
                }
            });
        } finally {
            renderLock.unlock();
        }
    }

    /**
     * Takes effect only while no renderer is set; later calls are ignored. The sizing is queued to
     * the GL thread and reads the display size when it runs.
     */
    public void setHardRender(int decodeType) {
        if (renderer == null) {
            final HardRenderer hardRenderer = new HardRenderer(decodeType);
            renderer = hardRenderer;

            attachRenderer();
            if (displayWidth != 0 && displayHeight != 0) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        if (hardRenderer != null) {
                            hardRenderer.setDisplaySize(getDisplayWidth(), getDisplayHeight());
                        }
                    }
                });
            }
        }
    }

    /**
     * With isDecode false nothing changes; otherwise release drops any current renderer first, and
     * the new one is sized right away if the surface size is already known.
     */
    public void setSoftRender(boolean isDecode) {
        if (isDecode) {
            release();
            renderer = new SoftRenderer();
            attachRenderer();
            if (displayWidth > 0 && displayHeight > 0) {
                applySize(displayWidth, displayHeight);
            }
        }
    }

    /**
     * The draw and the callback notification take the lock separately, so a release can slip in
     * between the two.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        renderLock.lock();
        try {
            if (renderer != null) {
                renderer.drawFrame();
            }
        } finally {
            renderLock.unlock();
        }
        renderLock.lock();
        try {
            if (callback != null) {
                callback.onFrameDrawn();
            }
        } finally {
            renderLock.unlock();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int w, int h) {
        displayWidth = w;
        displayHeight = h;
        GLES20.glViewport(0, 0, w, h);
        applySize(w, h);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        GLES20.glClearColor(0, 0, 0, 1);
    }

    /**
     * Kept in the field as well, so a renderer attached later receives it in attachRenderer.
     */
    public void setCallback(VideoRenderer.Callback callback) {
        if (renderer != null) {
            renderer.setCallback(callback);
        }
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callback != null) {
            return callback.onTouchEvent(ev, isPortrait());
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    private int getDisplayHeight() {
        return displayHeight;
    }

    private int getDisplayWidth() {
        return displayWidth;
    }

    public void setOrientation(int direction) {
        this.orientation = direction;
    }
}
