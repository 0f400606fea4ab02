package elvetia.gamebox;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * What GlVideoView draws with, on its GL thread: a hardware renderer (decoder output through a
 * Surface) or a software one.
 */
public abstract class VideoRenderer {

    public interface Callback {
        void onFrameDrawn();

        /** True when the touch is consumed; portrait is the view's orientation. */
        boolean onTouchEvent(MotionEvent event, boolean portrait);
    }

    /** The view side: its GL thread, size and orientation. */
    public interface RenderHost {
        void queueEvent(Runnable runnable);

        int getDisplayHeight();

        int getDisplayWidth();

        void onFrameAvailable(SurfaceTexture surfaceTexture);

        boolean isPortrait();
    }

    protected Callback callback;
    protected RenderHost renderHost;
    protected int displayWidth;
    protected int displayHeight;
    protected boolean portrait;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setRenderHost(RenderHost renderHost) {
        this.renderHost = renderHost;
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /** The surface a decoder renders into; null when the renderer takes no surface. */
    public abstract Surface getSurface();

    /** Called on the GL thread for each frame. */
    public abstract void drawFrame();

    public abstract void release();

    /**
     * Reads the last drawn frame (on the GL thread) as an ARGB bitmap of the given size.
     */
    public Bitmap captureBitmap(int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int rowBytes = width * 4;
        byte[] row = new byte[rowBytes];
        ByteBuffer flipped = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        for (int y = height - 1; y >= 0; y--) {
            pixels.position(y * rowBytes);
            pixels.get(row);
            flipped.put(row);
        }
        flipped.rewind();
        bitmap.copyPixelsFromBuffer(flipped);
        return bitmap;
    }
}
