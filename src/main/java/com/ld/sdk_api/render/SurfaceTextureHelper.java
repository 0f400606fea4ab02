/*
 * Turns images written to a Surface into VideoFrame callbacks backed by one OES texture. init
 * starts a dedicated handler thread, builds an EGL context shared with the caller's, and creates
 * the texture, SurfaceTexture and Surface on that thread. Each frame-available event marks an
 * image as pending and tries to deliver it there. Only one frame holds the texture at a time: the
 * frame's buffer release callback frees the texture and delivers any pending image. If a frame
 * still holds the texture, release() puts off freeing the GL and EGL resources until that callback
 * runs.
 */
package com.ld.sdk_api.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.ld.sdk_api.gles.EglHelper;
import com.ld.sdk_api.gles.GlUtil;
import com.ld.sdk_api.utils.Logging;
import com.ld.sdk_api.utils.ThreadUtils;

public class SurfaceTextureHelper {

     private static final String TAG = "sdk-"+SurfaceTextureHelper.class.getSimpleName();
     private Handler mHandler_ = null;
     private EglHelper mEglHelper_ = null;
     private SurfaceTexture mSurfaceTexture_ = null;
     private Surface mSurface_ = null;
     private int mOesTextureId_ = -1;
     private OnFrameListener mListener_ = null;

     // These variables are only accessed from the |handler| thread.
     private boolean mHasPendingTexture_ = false;
     /**
      * Set while a delivered frame still holds the texture. It is cleared only on the handler
      * thread, once the buffer's release callback runs or latching the image fails.
      */
     private volatile boolean mIsTextureInUse_ = false;
     /**
      * Once set, no further frames are delivered, and a returned buffer sends control back into
      * release().
      */
     private boolean mIsQuitting_ = false;

     // Marks the texture as free again and delivers a pending frame, or finishes a pending release.
     private void _returnTextureFrame() {
          // Posted so the flags and GL work always run on the handler thread, whichever thread
          // releases the buffer.
          mHandler_.post(() -> {
               mIsTextureInUse_ = false;
               if (mIsQuitting_) {
                    // An earlier release() found the texture busy and returned early; this second
                    // call finishes the teardown.
                    release();
               } else {
                    _tryDeliverTextureFrame();
               }
          });
     }

     // Frame callbacks are always delivered on the given handler's thread.
     private static void _setOnFrameAvailableListener(SurfaceTexture surfaceTexture,
                                                          SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
          surfaceTexture.setOnFrameAvailableListener(listener, handler);
     }

     // Poll based texture listener.
     private void _tryDeliverTextureFrame() {
          // updateTexImage must run on the thread whose EGL context owns the texture, and the
          // unsynchronized flags are confined to this thread.
          if (mHandler_.getLooper().getThread() != Thread.currentThread()) {
               throw new IllegalStateException("Wrong thread.");
          }
          // Several frame-available events while the texture is busy collapse into one pending
          // flag. Example: frame A is out and B arrives, so this returns; when A's buffer is
          // released, _returnTextureFrame delivers B.
          if (mIsQuitting_ || !mHasPendingTexture_ || mIsTextureInUse_ || mListener_ == null) {
               return;
          }
          mIsTextureInUse_ = true;
          mHasPendingTexture_ = false;
          try {
               mSurfaceTexture_.updateTexImage();
          } catch (RuntimeException e) {
               Logging.i(TAG, "mSurfaceTexture_ updateTexImage failed!");
               mIsTextureInUse_ = false;
               return;
          }
          final float[] transformMatrix = new float[16];
          mSurfaceTexture_.getTransformMatrix(transformMatrix);
          final int textureId = mOesTextureId_;
          // No further frame is delivered until this buffer invokes _returnTextureFrame.
          final TextureBufferImpl buffer = new TextureBufferImpl(
                  textureId, transformMatrix, this::_returnTextureFrame);
          final VideoFrame frame = new VideoFrame(buffer, 0);

          mListener_.onFrame(frame);

          frame.release();

     }

     /**
      * Returns the surface backed by the OES texture.
      */
     public Surface getSurface() {
          Logging.i(TAG, "get surface: " + mSurface_);
          // Null before a successful init and after release.
          return mSurface_;
     }

     public void init(EGLContext sharedContext) {
          Logging.i(TAG, "init in, sharedContext=" + sharedContext);
          // Without a shared context no thread, texture or surface is created, so getSurface
          // returns null and release only logs.
          if (sharedContext == null) {
               Logging.e(TAG, "must be created with a valid EGLContext");
               return;
          }
          HandlerThread thread = new HandlerThread("decoder-texture-thread");
          thread.start();
          mHandler_ = new Handler(thread.getLooper());
          // Created on the handler thread so the texture and SurfaceTexture belong to the same
          // thread that later updates and deletes them.
          ThreadUtils.invokeAtFrontUninterruptibly(mHandler_, () -> {
               // Create EGL context.
               mEglHelper_ = new EglHelper();
               mEglHelper_.initEgl(sharedContext);
               mEglHelper_.createEGLSurface(null);
               // Create surface texture
               mOesTextureId_ = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
               mSurfaceTexture_ = new SurfaceTexture(mOesTextureId_);
               mSurface_ = new Surface(mSurfaceTexture_);

               // Registered with mHandler_, so the callback and the flags it touches stay on the
               // handler thread.
               _setOnFrameAvailableListener(mSurfaceTexture_, st -> {
                    mHasPendingTexture_ = true;
                    _tryDeliverTextureFrame();
               }, mHandler_);
               Logging.i(TAG, "init egl and surfaceTexture success");
          });
          Logging.i(TAG, "init out");
     }

     public void release() {
          Logging.i(TAG, "release in");
          if (null == mHandler_) {
               Logging.e(TAG, "release failed, handler is null");
               return;
          }
          ThreadUtils.invokeAtFrontUninterruptibly(mHandler_, () -> {
               // Set first so any later delivery attempt is refused and a returned buffer routes
               // back here.
               mIsQuitting_ = true;
               mListener_ = null;
               // A frame still holds the texture; teardown resumes from _returnTextureFrame once
               // its buffer is released.
               if (mIsTextureInUse_) {
                    return;
               }
               mIsTextureInUse_ = false;
               // The texture is deleted before destroyEgl, while the context it was created in
               // still exists.
               GLES20.glDeleteTextures(1, new int[]{mOesTextureId_}, 0);
               mSurfaceTexture_.release();
               mSurfaceTexture_ = null;
               mSurface_.release();
               mSurface_ = null;
               mEglHelper_.destroyEgl();
               mEglHelper_ = null;
               // Quitting the looper ends the handler thread; nulling mHandler_ makes a repeated
               // release stop at the null check.
               mHandler_.getLooper().quit();
               mHandler_ = null;
               Logging.i(TAG, "release egl and surfaceTexture success");
          });
          Logging.i(TAG, "release out");
     }

     public void setFrameListener(OnFrameListener listener) {
          Logging.i(TAG, "setFrameListener in");
          // Only one listener per helper: a second call throws even with the same listener. The
          // field is written on the caller's thread and read on the handler thread.
          if (mListener_ != null) {
               throw new IllegalStateException("listener has already been set.");
          }
          this.mListener_ = listener;
          Logging.i(TAG, "setFrameListener out");
     }
}
