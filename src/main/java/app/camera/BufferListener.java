/*
 * Callback contract for receiving ByteBuffer data through a single onBuffer method.
 */
package app.camera;

import java.nio.ByteBuffer;

public interface BufferListener {
    void onBuffer(ByteBuffer buffer);
}
