// Stand-in for the LD cloud-phone SDK's com.ld.sdk_api.gles.EglRender (vendor SDK, not served by any registry):
// draws an OES texture or an I420 frame as a full-viewport quad with GLES20.
package com.ld.sdk_api.gles;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.ld.sdk_api.render.VideoFrame;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class EglRender {
    private static final String VERTEX = "uniform mat4 tex_mat; attribute vec4 in_pos; attribute vec4 in_tc; varying vec2 tc;"
            + " void main() { gl_Position = in_pos; tc = (tex_mat * in_tc).xy; }";
    private static final String OES = "#extension GL_OES_EGL_image_external : require\nprecision mediump float; varying vec2 tc;"
            + " uniform samplerExternalOES tex; void main() { gl_FragColor = texture2D(tex, tc); }";
    private static final String YUV = "precision mediump float; varying vec2 tc; uniform sampler2D y_tex; uniform sampler2D u_tex;"
            + " uniform sampler2D v_tex; void main() { float y = texture2D(y_tex, tc).r * 1.16438 - 0.07306;"
            + " float u = texture2D(u_tex, tc).r - 0.5; float v = texture2D(v_tex, tc).r - 0.5;"
            + " gl_FragColor = vec4(y + 1.59603 * v, y - 0.39176 * u - 0.81297 * v, y + 2.01723 * u, 1.0); }";
    private final FloatBuffer quad = GlUtil.createFloatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    private final FloatBuffer texCoords = GlUtil.createFloatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
    private final boolean enableOes;
    private int oesProgram = -1;
    private int yuvProgram = -1;
    private int[] yuvTextures;

    public EglRender(Context context, boolean enableOes) {
        this.enableOes = enableOes;
    }

    public void drawOes(int textureId, float[] texMatrix, int width, int height) {
        if (!enableOes) {
            return;
        }
        if (oesProgram == -1) {
            oesProgram = GlUtil.createProgram(VERTEX, OES);
        }
        GLES20.glUseProgram(oesProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        draw(oesProgram, texMatrix, width, height);
    }

    public void drawYuv(VideoFrame.I420Buffer buffer, float[] texMatrix, int width, int height) {
        if (yuvProgram == -1) {
            yuvProgram = GlUtil.createProgram(VERTEX, YUV);
            yuvTextures = new int[]{GlUtil.generateTexture(GLES20.GL_TEXTURE_2D),
                    GlUtil.generateTexture(GLES20.GL_TEXTURE_2D), GlUtil.generateTexture(GLES20.GL_TEXTURE_2D)};
        }
        GLES20.glUseProgram(yuvProgram);
        ByteBuffer[] planes = {buffer.getDataY(), buffer.getDataU(), buffer.getDataV()};
        int[] strides = {buffer.getStrideY(), buffer.getStrideU(), buffer.getStrideV()};
        String[] names = {"y_tex", "u_tex", "v_tex"};
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        for (int i = 0; i < 3; i++) {
            int h = i == 0 ? buffer.getHeight() : (buffer.getHeight() + 1) / 2;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, strides[i], h, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(yuvProgram, names[i]), i);
        }
        draw(yuvProgram, texMatrix, width, height);
    }

    private void draw(int program, float[] texMatrix, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "tex_mat"), 1, false, texMatrix, 0);
        int pos = GLES20.glGetAttribLocation(program, "in_pos");
        int tc = GLES20.glGetAttribLocation(program, "in_tc");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(tc);
        GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tc);
    }

    public void release() {
        if (oesProgram != -1) {
            GLES20.glDeleteProgram(oesProgram);
            oesProgram = -1;
        }
        if (yuvProgram != -1) {
            GLES20.glDeleteProgram(yuvProgram);
            GLES20.glDeleteTextures(3, yuvTextures, 0);
            yuvProgram = -1;
        }
    }
}
