/*
 * Holds the shared GL state for a full-screen quad filter. The constructor packs the four corner
 * positions and texture coordinates into float buffers, createVBO uploads both into one static
 * buffer object, and onChange keeps the viewport in step with the surface size. onCreate and
 * onDraw do nothing here. The public handle fields start at -1 or null to mean not allocated, and
 * onDestroy deletes whatever was allocated and resets them. Every GL call here needs the owning
 * context current on the calling thread.
 */
package com.ld.sdk_api.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.ld.sdk_api.gles.GlUtil;
import com.ld.sdk_api.utils.Logging;

import java.nio.FloatBuffer;

public class BaseFilter {
    private static final String TAG = "sdk-BaseFilter";

    /**
     * TEXTURE_COORD lists the same corners in the same order, so entry i of each array describes
     * one vertex.
     */
    public static final float VERTEX_COORD[] = {
            -1.0f, -1.0f,   /* 0 bottom left */
             1.0f, -1.0f,   /* 1 bottom right */
            -1.0f,  1.0f,   /* 2 top left */
             1.0f,  1.0f    /* 3 top right */
    };

    public static final float TEXTURE_COORD[] = {
            0.0f, 0.0f,     /* 0 bottom left */
            1.0f, 0.0f,     /* 1 bottom right */
            0.0f, 1.0f,     /* 2 top left */
            1.0f, 1.0f      /* 3 top right */
    };

    public FloatBuffer mVertexBuffer_ = null;
    public FloatBuffer mFragmentBuffer_ = null;
    public int mProgram_ = -1;

    public int mInPosLocation_ = -1;
    public int mInTcLocation_  = -1;

    public int mTexMatrixLocation_ = -1;
    public int mTextureLocation_   = -1;
    public int mYTextureLocation_  = -1;
    public int mUTextureLocation_  = -1;
    public int mVTextureLocation_  = -1;

    public int[] mI420Textures_ = null;

    public int mVboId_ = -1;

    public int[] mFramebuffers_ = null;
    public int[] mFramebufferTextures_ = null;
    public int mFBOLen_ = -1;

    public int mSurfaceWidth_  = 0;
    public int mSurfaceHeight_ = 0;

    public BaseFilter() {
        mVertexBuffer_ = GlUtil.createFloatBuffer(VERTEX_COORD);
        mFragmentBuffer_ = GlUtil.createFloatBuffer(TEXTURE_COORD);
    }

    public void onCreate(Context context) {

    }

    public void onDraw(int texture, float[] texMatrix) {

    }

    /**
     * Allocates one buffer of 64 bytes: 8 floats of 4 bytes for positions at offset 0, then 8 for
     * texture coordinates at offset 32. It then unbinds the buffer so later GL_ARRAY_BUFFER calls
     * are unaffected.
     */
    public void createVBO() {
        int[] d = new int[1];
        GLES20.glGenBuffers(1, d, 0);
        mVboId_ = d[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboId_);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, VERTEX_COORD.length * 4 + TEXTURE_COORD.length * 4, null, GLES20.GL_STATIC_DRAW);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, VERTEX_COORD.length * 4, mVertexBuffer_);
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, VERTEX_COORD.length * 4, TEXTURE_COORD.length * 4, mFragmentBuffer_);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Calls glViewport only when the size differs from the last one applied. A repeated 1080x1920
     * call is skipped, while the first call after construction or onDestroy always applies,
     * because the stored size is then 0x0.
     */
    public void onChange(int surfaceWidth, int surfaceHeight) {
        if (mSurfaceWidth_ != surfaceWidth || mSurfaceHeight_ != surfaceHeight) {
            Logging.i(TAG, "onChange surfaceWidth=" + surfaceWidth + ", surfaceHeight=" + surfaceHeight);
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            mSurfaceWidth_ = surfaceWidth;
            mSurfaceHeight_ = surfaceHeight;
        }
    }

    /**
     * Each handle is deleted only if set and then returned to its unset value, so a second call
     * does nothing. The zeroed size makes the next onChange set the viewport again. The texture
     * deletion expects at least three names in mI420Textures_.
     */
    public void onDestroy() {
        mSurfaceWidth_  = 0;
        mSurfaceHeight_ = 0;

        if (mProgram_ != -1) {
            GLES20.glDeleteProgram(mProgram_);
            mProgram_ = -1;
        }

        if (mVboId_ != -1) {
            GLES20.glDeleteBuffers(1, new int[]{mVboId_}, 0);
            mVboId_ = -1;
        }

        if (mFBOLen_ > 0 && mFramebuffers_ != null && mFramebufferTextures_ != null) {
            GlUtil.releaseFrameBuffer(mFBOLen_, mFramebuffers_, mFramebufferTextures_);
            mFBOLen_ = 0;
            mFramebuffers_ = null;
            mFramebufferTextures_ = null;
        }

        if (mI420Textures_ != null) {
            GLES20.glDeleteTextures(3, mI420Textures_, 0);
            mI420Textures_ = null;
        }
    }
}
