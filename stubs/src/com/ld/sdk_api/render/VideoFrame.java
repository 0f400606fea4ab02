// Stand-in for the LD cloud-phone SDK's com.ld.sdk_api.render.VideoFrame (vendor SDK, not served by any registry):
// a reference-counted frame holding a texture or I420 buffer and its rotation.
package com.ld.sdk_api.render;

import java.nio.ByteBuffer;

public class VideoFrame {
    public interface Buffer {
        void retain();

        void release();
    }

    public interface TextureBuffer extends Buffer {
        int getTextureId();

        float[] getTransformArray();
    }

    public interface I420Buffer extends Buffer {
        int getWidth();

        int getHeight();

        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    private final Buffer buffer;
    private final int rotation;

    public VideoFrame(Buffer buffer, int rotation) {
        this.buffer = buffer;
        this.rotation = rotation;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
