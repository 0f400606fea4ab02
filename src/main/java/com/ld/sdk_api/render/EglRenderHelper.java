/*
 * Renders incoming video frames onto a SurfaceHolder's surface from a dedicated handler thread
 * that owns all EGL work. init starts that thread and creates the EGL helper on it, and the
 * SurfaceHolder callbacks create, resize and destroy the window surface there. onFrame keeps at
 * most one pending frame and posts a task that draws it with EglRender and swaps buffers. Three
 * locks split the shared state: handlerLock guards the handler, frameLock the pending frame and
 * statisticsLock the counters logged every four seconds. release tears down GL and EGL on the
 * render thread, quits the thread and waits for that cleanup.
 */
package com.ld.sdk_api.render;

import android.content.Context;
import android.graphics.Matrix;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ld.sdk_api.gles.EglHelper;
import com.ld.sdk_api.gles.EglRender;
import com.ld.sdk_api.utils.Logging;
import com.ld.sdk_api.utils.ThreadUtils;

import java.text.DecimalFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EglRenderHelper implements SurfaceHolder.Callback {
    private static final String TAG = "sdk-EglRenderHelper";

    private static final long LOG_INTERVAL_SEC = 4;

    private final Object handlerLock = new Object();
    /**
     * Null means not initialised, released, or stopped by an exception. onFrame, release and the
     * surface callbacks check it before posting work.
     */
    private Handler renderThreadHandler  = null;

    private EglHelper mEglHelper_ = null;
    private EglRender mEglRender_ = null;

    private final Object frameLock   = new Object();
    /**
     * At most one frame waits here. onFrame retains it, and whichever path takes it off (render,
     * drop or release) releases it.
     */
    private VideoFrame   pendingFrame = null;

    private final Object statisticsLock = new Object();
    private int  framesReceived    = 0;
    private int  framesDropped     = 0;
    private int  framesRendered    = 0;
    private long statisticsStartTimeNs = 0;
    private long renderTimeNs          = 0;
    private long renderSwapBufferTimeNs = 0;

    /**
     * Written on the render thread by surfaceChanged and read there by the render task, so they
     * need no lock.
     */
    private int        mSurfaceWidth_ = 0;
    private int        mSurfaceHeight_ = 0;

    private EglSurfaceCreation eglSurfaceCreationRunnable = new EglSurfaceCreation();

    /**
     * Logs any exception thrown by a render-thread message, then runs the callback and rethrows,
     * so the thread still ends. init's callback nulls the handler so no more work is posted.
     */
    public static class HandlerWithExceptionCallback extends Handler {
        private final Runnable exceptionCallback;

        public HandlerWithExceptionCallback(Looper looper, Runnable exceptionCallback) {
            super(looper);
            this.exceptionCallback = exceptionCallback;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Logging.e(TAG, "Exception on EglRenderHelper thread", e);
                exceptionCallback.run();
                throw e;
            }
        }
    }

    /**
     * Both methods are synchronized, so setSurface(null) waits for a creation already running. run
     * makes a window surface only when a surface is set, EGL exists and no surface has been made
     * yet, so running it twice is harmless.
     */
    public class EglSurfaceCreation implements Runnable {
        private Surface mSurface_ = null;

        private EglSurfaceCreation() {
        }

        @Override
        synchronized public void run() {
            if (mSurface_ != null && mEglHelper_ != null && !mEglHelper_.hasSurface()) {
                Logging.i(TAG, "Creating EglSurface.");
                mEglHelper_.createEGLSurface(mSurface_);
                Logging.i(TAG, "EglSurface created.");
            }
        }

        synchronized public void setSurface(Surface surface) {
            this.mSurface_ = surface;
        }
    }

    /**
     * The frame rate is rendered frames per elapsed second: 100 frames over 4,000,000,000 ns gives
     * 25.0 fps. A non-positive elapsed time returns without logging or resetting. Otherwise the
     * counters are reset at nowNs, so each log line covers one interval.
     */
    private void _logStatistics() {
        DecimalFormat fpsFormat = new DecimalFormat("#.0");
        long timeSinceStartNs = 0;
        final long nowNs = System.nanoTime();
        synchronized (statisticsLock) {
            timeSinceStartNs = nowNs - statisticsStartTimeNs;
            if (timeSinceStartNs <= 0) return;
            final float renderFps = (float) (framesRendered * TimeUnit.SECONDS.toNanos(1)) / timeSinceStartNs;
            Logging.i(TAG,
                    "Duration: " + TimeUnit.NANOSECONDS.toMillis(timeSinceStartNs) + " ms."
                            + " Frames received: " + framesReceived + "."
                            + " Dropped: " + framesDropped + "."
                            + " Rendered: " + framesRendered + "."
                            + " Render fps: " + fpsFormat.format(renderFps) + "."
                            + " Average render time: " + _averageTimeAsString(renderTimeNs, framesRendered) + "."
                            + " Average swapBuffer time: " + _averageTimeAsString(renderSwapBufferTimeNs, framesRendered) + ".");
            _resetStatistics(nowNs);
        }
    }

    /**
     * Returns NA for zero frames instead of dividing by zero. For example, 50,000,000 ns over 25
     * frames averages 2,000,000 ns and prints 2000 us.
     */
    private String _averageTimeAsString(long sumTimeNs, int count) {
        return (count <= 0) ? "NA" : TimeUnit.NANOSECONDS.toMicros(sumTimeNs / count) + " us";
    }

    private void _renderFrameOnRenderThread() {
        // Fetch and render |pendingFrame|.
        final VideoFrame frame;
        synchronized (frameLock) {
            // Each onFrame posts its own task. After a replacement, the earlier task takes the
            // newest frame and the later task finds null and returns here.
            if (pendingFrame == null) {
                Logging.e(TAG, "Dropping frame - No frame to render.");

                return;
            }
            frame = pendingFrame;
            pendingFrame = null;
        }

        // Frames that cannot be drawn are released here to balance the retain in onFrame. Tasks
        // still queued after release() clears mEglHelper_ take this path.
        if (mEglHelper_ == null || !mEglHelper_.hasSurface()) {
            Logging.i(TAG, "Dropping frame - No surface");
            frame.release();
            return;
        }

        if (mSurfaceWidth_ == 0 || mSurfaceHeight_ == 0) {
            Logging.i(TAG, "Dropping frame - Zero size");
            frame.release();
            return;
        }


        // renderTimeNs spans drawing plus the swap, while renderSwapBufferTimeNs spans only
        // swapBuffers.
        final long startTimeNs = System.nanoTime();

        _drawFrame(frame, mEglRender_, mSurfaceWidth_, mSurfaceHeight_);

        final long swapStartTimeNs = System.nanoTime();

        mEglHelper_.swapBuffers();

        final long currentTimeNs = System.nanoTime();

        synchronized (statisticsLock) {
            ++framesRendered;
            renderTimeNs += (currentTimeNs - startTimeNs);
            renderSwapBufferTimeNs += (currentTimeNs - swapStartTimeNs);
        }

        // Release |frame|.
        frame.release();
    }

    /**
     * Texture buffers are drawn with their own transform. Every other buffer is cast to
     * I420Buffer, and the cast throws for any other type.
     */
    private void _drawFrame(final VideoFrame frame, EglRender drawer, final int frameBufferWidth, final int frameBufferHeight) {
        if (frame.getBuffer() instanceof VideoFrame.TextureBuffer) {
            VideoFrame.TextureBuffer textureBuffer = (VideoFrame.TextureBuffer) frame.getBuffer();
            drawer.drawOes(textureBuffer.getTextureId(), textureBuffer.getTransformArray(), frameBufferWidth, frameBufferHeight);
        } else {
            VideoFrame.I420Buffer i420Buffer = (VideoFrame.I420Buffer) frame.getBuffer();
            // The pre-operations apply to a point in reverse order: shift the centre to the
            // origin, rotate by the frame rotation, flip y, then shift back. With rotation 0,
            // texture point (0,0) becomes (-0.5,-0.5), then (-0.5,0.5), then (0,1).
            Matrix drawMatrix = new Matrix();
            drawMatrix.reset();
            drawMatrix.preTranslate(0.5f, 0.5f);
            drawMatrix.preScale(1f, -1f); // flip vertically
            drawMatrix.preRotate(frame.getRotation());
            drawMatrix.preTranslate(-0.5f, -0.5f);
            drawer.drawYuv(i420Buffer, _convertMatrixFromAndroidGraphicsMatrix(drawMatrix), frameBufferWidth, frameBufferHeight);
        }
    }

    /**
     * getValues fills the array in row-major order, so the code below reads values[row*3 + col].
     */
    private float[] _convertMatrixFromAndroidGraphicsMatrix(android.graphics.Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);

        // The android.graphics.Matrix looks like this:
        // [x1 y1 w1]
        // [x2 y2 w2]
        // [x3 y3 w3]
        // We want to contruct a matrix that looks like this:
        // [x1 y1  0 w1]
        // [x2 y2  0 w2]
        // [ 0  0  1  0]
        // [x3 y3  0 w3]
        // Since it is stored in column-major order, it looks like this:
        // [x1 x2 0 x3
        //  y1 y2 0 y3
        //   0  0 1  0
        //  w1 w2 0 w3]
        return new float[]{
                values[0 * 3 + 0], values[1 * 3 + 0], 0, values[2 * 3 + 0],
                values[0 * 3 + 1], values[1 * 3 + 1], 0, values[2 * 3 + 1],
                0, 0, 1, 0,
                values[0 * 3 + 2], values[1 * 3 + 2], 0, values[2 * 3 + 2]};
    }

    private void _resetStatistics(long currentTimeNs) {
        synchronized (statisticsLock) {
            statisticsStartTimeNs = currentTimeNs;
            framesReceived = 0;
            framesDropped = 0;
            framesRendered = 0;
            renderTimeNs = 0;
            renderSwapBufferTimeNs = 0;
        }
    }

    /**
     * Runs on the render thread: it logs, then reschedules itself four seconds later while the
     * handler exists. Removing pending copies first keeps a single scheduled instance.
     */
    private final Runnable logStatisticsRunnable = new Runnable() {
        @Override
        public void run() {
            _logStatistics();
            synchronized (handlerLock) {
                if (renderThreadHandler != null) {
                    renderThreadHandler.removeCallbacks(logStatisticsRunnable);
                    renderThreadHandler.postDelayed(logStatisticsRunnable, TimeUnit.SECONDS.toMillis(LOG_INTERVAL_SEC));
                }
            }
        }
    };

    public EglRenderHelper() {
    }

    /**
     * Throws while a handler is still set. mEglRender_ is built on the calling thread, but the
     * EglHelper is created on the render thread, where all later surface creation, swaps and
     * teardown also run.
     */
    public void init(Context context, boolean enableOes) {
        Logging.i(TAG, "init in");

        synchronized (handlerLock) {
            if (renderThreadHandler != null) {
                throw new IllegalStateException("Already initialized");
            }

            Logging.i(TAG, "Initializing EglRenderHelper");

            mEglRender_ = new EglRender(context, enableOes);

            final HandlerThread renderThread = new HandlerThread("EglRender");
            renderThread.start();
            // If a message throws, this callback nulls the handler, so onFrame and release then
            // treat the helper as released.
            renderThreadHandler = new HandlerWithExceptionCallback(renderThread.getLooper(), new Runnable() {
                @Override
                public void run() {
                    synchronized (handlerLock) {
                        renderThreadHandler = null;
                    }
                }
            });

            // Create the EGL context on the render thread.
            ThreadUtils.invokeAtFrontUninterruptibly(renderThreadHandler, () -> {
                mEglHelper_ = new EglHelper();
                mEglHelper_.initEgl(null);
                Logging.i(TAG, "EglHelper initialized.");
            });

            // Reset statistics and post |logStatisticsRunnable|.
            _resetStatistics(System.nanoTime());
            renderThreadHandler.postDelayed(logStatisticsRunnable, TimeUnit.SECONDS.toMillis(LOG_INTERVAL_SEC));
        }

        Logging.i(TAG, "init out");
    }

    /**
     * Reads mEglHelper_ without a lock and returns null before the render thread has created it or
     * after release has cleared it.
     */
    public EGLContext getEglContext() {
        if (mEglHelper_ != null) {
            return mEglHelper_.getEglContext();
        }

        return null;
    }

    /**
     * A frame counts as received even when it is dropped for lack of a handler. A newer frame
     * replaces and releases any still-pending one, and that replacement is tallied as a drop. The
     * retain keeps the frame alive until the render thread releases it.
     */
    public void onFrame(VideoFrame frame) {
        boolean dropOldFrame;
        synchronized (statisticsLock) {
            ++framesReceived;
        }

        synchronized (handlerLock) {
            if (renderThreadHandler == null) {
                Logging.i(TAG, "Dropping frame - Not initialized or already released.");
                return;
            }

            synchronized (frameLock) {
                dropOldFrame = (pendingFrame != null);
                if (dropOldFrame) {
                    Logging.e(TAG, "Dropping old frame. the pending frame is not null.");
                    pendingFrame.release();
                }
                pendingFrame = frame;
                pendingFrame.retain();
                renderThreadHandler.post(() -> _renderFrameOnRenderThread());
            }
        }

        if (dropOldFrame) {
            synchronized (statisticsLock) {
                ++framesDropped;
            }
        }
    }

    /**
     * Release all allocated resources and stop rendering.
     */
    public void release() {
        Logging.i(TAG, "Releasing in");
        // Teardown is posted at the front of the queue so it runs before any queued render task.
        // The quit goes at the back, so those tasks still run and release their frames through the
        // no-surface path. Nulling the handler stops new frames, and the caller blocks only for
        // the EGL cleanup before releasing any frame no task took.
        final CountDownLatch eglCleanupBarrier = new CountDownLatch(1);

        synchronized (handlerLock) {
            if (renderThreadHandler == null) {
                Logging.i(TAG, "Already released");
                return;
            }

            renderThreadHandler.removeCallbacks(logStatisticsRunnable);
            // Release EGL and GL resources on render thread.
            renderThreadHandler.postAtFrontOfQueue(() -> {
                if (mEglRender_ != null) {
                    mEglRender_.release();
                    mEglRender_ = null;
                }

                if (mEglHelper_ != null) {
                    mEglHelper_.destroyEgl();
                    mEglHelper_ = null;
                    Logging.i(TAG, "eglBase detach and release.");
                }
                eglCleanupBarrier.countDown();
            });
            final Looper renderLooper = renderThreadHandler.getLooper();
            renderThreadHandler.post(() -> {
                Logging.i(TAG, "Quitting render thread.");
                renderLooper.quit();
            });
            // Don't accept any more frames or messages to the render thread.
            renderThreadHandler = null;
        }

        ThreadUtils.awaitUninterruptibly(eglCleanupBarrier);
        synchronized (frameLock) {
            if (pendingFrame != null) {
                pendingFrame.release();
                pendingFrame = null;
            }
        }
        Logging.i(TAG, "Releasing done.");
    }

    /**
     * Clearing the surface first waits out any running EglSurfaceCreation and makes later runs do
     * nothing. The queued creation is removed, and the surface is destroyed at the front of the
     * render queue, with the callback run there. Without a render thread, the callback runs at
     * once on the caller.
     */
    public void _releaseEglSurface(final Runnable completionCallback) {
        // Ensure that the render thread is no longer touching the Surface before returning from this function.
        eglSurfaceCreationRunnable.setSurface(null);

        synchronized (handlerLock) {
            if (renderThreadHandler != null) {
                renderThreadHandler.removeCallbacks(eglSurfaceCreationRunnable);
                renderThreadHandler.postAtFrontOfQueue(() -> {
                    if (mEglHelper_ != null) {
                        mEglHelper_.destroySurface();
                    }
                    completionCallback.run();
                });

                return;
            }
        }

        completionCallback.run();
    }

    //---------- Interface method from SurfaceHolder.Callback
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logging.i(TAG, "surfaceChanged in");

        // Reads the handler without handlerLock. The size is stored on the render thread, and a
        // zero width or height makes every frame drop until a real size arrives.
        final Handler localRenderThreadHandler = renderThreadHandler;
        if (localRenderThreadHandler != null) {
            ThreadUtils.invokeAtFrontUninterruptibly(localRenderThreadHandler, () -> {
                mSurfaceWidth_ = width;
                mSurfaceHeight_ = height;

                Logging.i(TAG, "surfaceChanged: " + mSurfaceWidth_ + "x" + mSurfaceHeight_);
            });
        }

        Logging.i(TAG, "surfaceChanged end");
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        Logging.i(TAG, "surfaceCreated in");
        // The surface is stored first so the runnable finds it when run on the render thread.
        eglSurfaceCreationRunnable.setSurface(holder.getSurface());

        final Handler localRenderThreadHandler;
        synchronized (handlerLock) {
            localRenderThreadHandler = renderThreadHandler;
        }
        if (localRenderThreadHandler != null) {
            ThreadUtils.invokeAtFrontUninterruptibly(localRenderThreadHandler, eglSurfaceCreationRunnable);
        }

        Logging.i(TAG, "surfaceCreated end");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logging.i(TAG, "surfaceDestroyed in");
        holder.getSurface().release();
        // Blocks the calling thread until the render thread has destroyed the EGL surface and
        // counted down, or at once when no render thread exists.
        final CountDownLatch completionLatch = new CountDownLatch(1);
        _releaseEglSurface(completionLatch::countDown);
        ThreadUtils.awaitUninterruptibly(completionLatch);

        Logging.i(TAG, "surfaceDestroyed end");
    }
}
