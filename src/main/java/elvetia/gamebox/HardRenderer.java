/*
 * Gives a video decoder a Surface backed by a SurfaceTexture and draws each decoded image with
 * OpenGL ES 2.0. The frame listener tells the render host that an image is ready. drawFrame, on
 * the GL thread, builds the texture and shader program on first use, then latches the newest image
 * and draws it as a full-screen quad. release frees the GL objects only if drawFrame created them,
 * so it must then run on that same GL thread.
 */
package elvetia.gamebox;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Renderer for hardware decoding: the decoder writes into getSurface(); each new image is drawn
 * from its external (OES) texture to the whole viewport.
 */
public class HardRenderer extends VideoRenderer {

    /**
     * Positions pass through unchanged. Texture coordinates are multiplied by the SurfaceTexture
     * transform, so the decoder's crop and orientation are applied.
     */
    private static final String VERTEX = "uniform mat4 tex_mat; attribute vec4 in_pos; attribute vec4 in_tc;"
            + " varying vec2 tc; void main() { gl_Position = in_pos; tc = (tex_mat * in_tc).xy; }";
    /**
     * Sampling an external OES texture requires this extension and the samplerExternalOES type.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 tc; uniform samplerExternalOES tex;"
            + " void main() { gl_FragColor = texture2D(tex, tc); }";

    /** The stream's codec as the SDK numbers it. */
    public final int decodeType;
    /**
     * Created detached from any GL context; drawFrame attaches it on the GL thread the first time
     * it runs.
     */
    private final SurfaceTexture surfaceTexture = new SurfaceTexture(false);
    private final Surface surface = new Surface(surfaceTexture);
    private final float[] texMatrix = new float[16];
    /**
     * Four corners of clip space, -1..1, drawn as a triangle strip, with texture coordinates 0..1
     * listed in the same corner order.
     */
    private final FloatBuffer quad = floats(-1, -1, 1, -1, -1, 1, 1, 1);
    private final FloatBuffer texCoords = floats(0, 0, 1, 0, 0, 1, 1, 1);
    /**
     * -1 means GL setup has not run yet; drawFrame and release both test it.
     */
    private int textureId = -1;
    private int program = -1;

    public HardRenderer(int decodeType) {
        this.decodeType = decodeType;
        // Frames that arrive before a render host is set are not announced.
        surfaceTexture.setOnFrameAvailableListener(st -> {
            if (renderHost != null) {
                renderHost.onFrameAvailable(st);
            }
        });
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void drawFrame() {
        if (textureId == -1) {
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            textureId = tex[0];
            surfaceTexture.attachToGLContext(textureId);
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
        }
        // Latches the newest decoder image into the texture; this must run on the thread whose
        // context the texture is attached to.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        // Uses the size given to setDisplaySize; before that call the viewport is 0 by 0.
        GLES20.glViewport(0, 0, displayWidth, displayHeight);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Uniform and attribute locations are looked up again on every frame.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "tex_mat"), 1, false, texMatrix, 0);
        int pos = GLES20.glGetAttribLocation(program, "in_pos");
        int tc = GLES20.glGetAttribLocation(program, "in_tc");
        GLES20.glEnableVertexAttribArray(pos);
        // Two floats per vertex, tightly packed (stride 0).
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(tc);
        GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void release() {
        if (textureId != -1) {
            // The texture is detached before it is deleted, so the SurfaceTexture no longer refers
            // to it.
            surfaceTexture.detachFromGLContext();
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            GLES20.glDeleteProgram(program);
            textureId = -1;
        }
        surface.release();
        surfaceTexture.release();
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float... values) {
        // Four bytes per float in native byte order, as GL reads it. The position is reset to 0 so
        // GL starts at the first value.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }
}
