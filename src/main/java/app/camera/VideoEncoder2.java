package app.camera;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Size;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import elvetia.gamebox.CameraConfig;

/**
 * AVC encoder fed by a Surface that the Camera2 session renders into. An output thread hands each
 * encoded buffer (SPS/PPS config first) to the callback as track 1. The names of the encoders
 * tried are kept, so a reopen asking for another encode type takes the next AVC encoder;
 * clearEncoderNames forgets them.
 */
public class VideoEncoder2 {
    public static final List<String> encoderNames = new ArrayList<>();
    public CameraConfig config;
    public MediaCodec codec;
    public Surface inputSurface;
    public EncodedFrameListener callback;
    public Thread outputThread;
    public volatile boolean running;

    public VideoEncoder2(CameraConfig config) {
        this.config = config;
    }

    public static synchronized void clearEncoderNames() {
        encoderNames.clear();
    }

    public void setCallback(EncodedFrameListener callback) {
        this.callback = callback;
    }

    /**
     * Configures the encoder for the preview size and returns its input surface; throws when no
     * AVC encoder is left to try.
     */
    public Surface createEncoderSurface(Size previewSize, boolean changeEncodeType) throws IOException {
        String name = null;
        synchronized (VideoEncoder2.class) {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() && EncoderCodecUtil.supportsType(info, MediaFormat.MIMETYPE_VIDEO_AVC)
                        && !(changeEncodeType && encoderNames.contains(info.getName()))) {
                    name = info.getName();
                    break;
                }
            }
            if (name == null) {
                throw new IOException("no AVC encoder left, tried " + encoderNames);
            }
            encoderNames.add(name);
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, previewSize.getWidth(), previewSize.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.iFrameInterval);
        format.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, config.repeatPreviousFrameAfter);
        codec = MediaCodec.createByCodecName(name);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = codec.createInputSurface();
        return inputSurface;
    }

    /**
     * Starts the encoder and the thread that drains its output.
     */
    public void start3() {
        codec.start();
        running = true;
        outputThread = new Thread(this::drainOutput, "VideoEncoder2");
        outputThread.start();
    }

    public final void drainOutput() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (running) {
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                if (callback != null && output != null && info.size > 0) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    callback.onFrame(1, output, info.offset, info.size);
                }
                codec.releaseOutputBuffer(index, false);
            }
        }
    }

    /**
     * Stops the output thread before the codec is released.
     */
    public void destroy() {
        running = false;
        if (outputThread != null) {
            try {
                outputThread.join(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            outputThread = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        callback = null;
    }
}
