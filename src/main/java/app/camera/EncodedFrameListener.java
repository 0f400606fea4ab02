/*
 * Callback that receives each encoded frame with its track index, flags and integer timestamp.
 */
package app.camera;

import java.nio.ByteBuffer;

public interface EncodedFrameListener {
    void onFrame(int trackIndex, ByteBuffer frame, int flags, int pts);
}
