// Stand-in for the LD cloud-phone SDK's com.ld.sdk_api.render.TextureBufferImpl (vendor SDK, not served by any registry):
// an OES texture with its transform; the release callback runs when the last reference is released.
package com.ld.sdk_api.render;

import java.util.concurrent.atomic.AtomicInteger;

public class TextureBufferImpl implements VideoFrame.TextureBuffer {
    private final int textureId;
    private final float[] transform;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    public TextureBufferImpl(int textureId, float[] transform, Runnable releaseCallback) {
        this.textureId = textureId;
        this.transform = transform;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public float[] getTransformArray() {
        return transform;
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }
}
