package elvetia.gamebox;

import android.opengl.GLES20;
import android.view.Surface;

/**
 * Renderer for software decoding: the decoder draws no Surface, so each frame starts from a
 * cleared (black) viewport of the display size.
 */
public class SoftRenderer extends VideoRenderer {

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void drawFrame() {
        GLES20.glViewport(0, 0, displayWidth, displayHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void release() {
        callback = null;
        renderHost = null;
    }
}
