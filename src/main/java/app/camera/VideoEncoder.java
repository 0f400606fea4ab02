/*
 * Wraps an H.264 (AVC) MediaCodec encoder that takes 4:2:0 frames and hands encoded data to an
 * EncodedFrameListener. prepare() sizes the buffers, picks a color format, builds the MediaFormat
 * and starts the codec. encodeFrame() converts each frame into that format, queues it and drains
 * the output. A size change goes through resizeIfNeeded(), which runs release() and then
 * prepare(). Start and stop are tied to the shared VideoRecordThread through its recording flag,
 * so startCodec only proceeds while that flag is false.
 */
package app.camera;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * <p>
 * 功能描述:编码相关
 */

public class VideoEncoder {
    public VideoRecordThread state;
    public int width;
    public int height;
    public int bitrate;
    public int colorFormat;
    public MediaCodecInfo codecInfo;
    public MediaCodec codec;
    public MediaFormat mediaFormat;
    public MediaCodec.BufferInfo bufferInfo;
    public byte[] yuvBuffer;
    /**
     * Volatile because release() can set it while another thread is in encodeFrame; once true,
     * frames are dropped and no more output reaches the listener.
     */
    public volatile boolean stopped;
    public EncodedFrameListener listener;

    /**
     * True while encodeFrame runs; resizeIfNeeded polls it so the codec is not torn down
     * mid-frame.
     */
    public boolean encoding = false;
    public int rotation = 0;

    public VideoEncoder(VideoRecordThread state, int width, int height, int bitrateFactor) {
        this.state = state;
        this.width = width;
        this.height = height;
        // For 1280x720 with factor 1: 1280 * 720 * 24 / 512 = 43,200. The product is an int, so
        // large frames with large factors can overflow, for example 1920x1080 with a factor above
        // 43.
        this.bitrate = width * height * 3 * 8 * bitrateFactor / 512;
    }

    public void prepare() {
        // 4:2:0 layout: a full-size luma plane plus chroma at half the size, for 1.5 bytes per
        // pixel.
        yuvBuffer = new byte[width * height * 3 / 2];
        bufferInfo = new MediaCodec.BufferInfo();
        codecInfo = YuvConverter.findEncoder(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (codecInfo == null) {
            // With no AVC encoder, codec stays null; encodeFrame still converts frames but returns
            // before queuing them.
            return;
        }
        int recommendedFormat = 21;
        CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (codecCapabilities != null && codecCapabilities.colorFormats != null) {
            // Semi-planar wins at once. Planar is only kept if semi-planar does not appear later
            // in the list. If neither is listed, the initial value stays.
            for (int i = 0; i < codecCapabilities.colorFormats.length; i++) {
                int colorFormat = codecCapabilities.colorFormats[i];
                if (colorFormat == CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    recommendedFormat = CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                    break;
                } else if (colorFormat == CodecCapabilities.COLOR_FormatYUV420Planar) {
                    recommendedFormat = CodecCapabilities.COLOR_FormatYUV420Planar;
                }
            }
        }
        colorFormat = recommendedFormat;
        mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // This key is in seconds, so at 20 fps a key frame comes about every 2400 frames.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 120);
        startCodec();
    }

    public void setListener(EncodedFrameListener listener) {
        this.listener = listener;
    }

    public void encodeFrame(byte[] yuvFrame) {
        // release() sets stopped, so frames sent after teardown are dropped here.
        if (stopped){
            CameraStreamer.log("mIsStopped:"+ stopped);
            return;
        }
        encoding = true;
        try {
        switch (colorFormat) {
            case CodecCapabilities.COLOR_FormatYUV420Planar:
                YuvConverter.nv12ToI420(yuvFrame, yuvBuffer, width, height);
                break;
            case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                YuvConverter.swapChromaBytes(yuvFrame, yuvBuffer, width, height);
                break;
            default:
                // For any other format the array is aliased, not copied; yuvBuffer then refers to
                // the caller's frame from this point on.
                yuvBuffer = yuvFrame;
                break;
        }
        // codec is checked again before each use because release() can null it from another thread
        // between these calls.
        if (codec == null) {
            return;
        }
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        if (codec == null) {
            return;
        }
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();
        if (codec == null) {
            return;
        }
        // Waits up to 10 ms for an input slot; if none is free, this frame is dropped, but pending
        // output is still drained below.
        int inputIndex = codec.dequeueInputBuffer(10000);
        int outputIndex;
        int counter = 0;

        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputIndex];
            inputBuffer.clear();
            inputBuffer.put(yuvBuffer);
            if (codec == null) {
                return;
            }
            // The presentation time is the monotonic clock in microseconds at queue time, not a
            // time taken from the frame.
            codec.queueInputBuffer(inputIndex, 0, yuvBuffer.length, System.nanoTime() / 1000, 0);
        }
        if (codec == null) {
            return;
        }
        outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
        do {
            if (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER){

                if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    if (codec != null) {
                        outputBuffers = codec.getOutputBuffers();
                    }
                } else if (outputIndex >= 0) {
                    ByteBuffer outputBuffer = outputBuffers[outputIndex];
                    if (outputBuffer == null) {
                        throw new RuntimeException("encoderOutputBuffer " + outputIndex + " was null");
                    }

                    if (bufferInfo.size != 0) {
                        outputBuffer.position(bufferInfo.offset);
                        outputBuffer.limit(bufferInfo.offset + bufferInfo.size);

                        // position and limit now mark just the encoded bytes; the listener also
                        // gets offset and size, and 1 as its first argument.
                        if (listener != null && !stopped) {
                            // 回调编码线程，以拿到编码后的的码流
                            listener.onFrame(1, outputBuffer, bufferInfo.offset, bufferInfo.size);
                        }
                    }

                    if (codec != null) {
                        // false: the buffer goes back to the encoder without being rendered to any
                        // surface.
                        codec.releaseOutputBuffer(outputIndex, false);
                    }
                }
            }
            if (codec != null) {
                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
            }
        } while ((outputIndex >= 0 || counter++ < 3) && outputIndex >= 0 && state.isRecording());
        } finally {
            encoding = false;
        }
    }

    /**
     * Restarts the encoder at the new size and returns true only when a codec exists and the size
     * differs.
     */
    public final boolean resizeIfNeeded(int newWidth, int newHeight) {
        if (codec != null && (width != newWidth || height != newHeight)) {
            // Busy-waits in 30 ms steps for any encodeFrame in progress; an interrupt is reported
            // and the wait continues.
            while (encoding) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    CameraStreamer.handleError(e, "VideoEncoder encodeReset exception");
                }
            }
            width = newWidth;
            height = newHeight;
            // release() nulls the listener, so it is saved and put back before prepare() starts
            // the new codec.
            EncodedFrameListener savedListener = listener;
            release();
            listener = savedListener;
            prepare();
            return true;
        }
        return false;
    }


    /**
     * Returns true when the rotated frame in rotateData can be encoded at the current size. It
     * returns false on bad input, or when a 90 or 270 degree turn swapped the size and the encoder
     * was restarted.
     */
    public boolean encodeRotated(byte[] inputData, byte[] rotateData) {
        if (state != null && inputData != null && inputData.length != 0 && rotateData != null) {
            int[] res = YuvConverter.rotateYuv(width, height, rotation, inputData, rotateData);
            return !resizeIfNeeded(res[0], res[1]);
        } else {
            return false;
        }
    }

    public final void startCodec() {
        // An active recording means a codec is already running; release() clears the flag, which
        // is why a release-then-prepare cycle can start again.
        if (state == null || state.isRecording()) {
            return;
        }
        try {
            stopped = false;
            codec = MediaCodec.createByCodecName(codecInfo.getName());
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // Marking the state as recording and waking it lets the record thread begin feeding
            // frames.
            state.setRecording(true);
            state.wakeUp();

        } catch (Exception e) {
            state.setRecording(false);
            CameraStreamer.handleError(e, "VideoEncoder startMediaCodec exception");
        }
    }

    public void release() {
        // stopped is set first so that a concurrent encodeFrame stops calling the listener before
        // the codec goes away.
        stopped = true;

        if (state != null) {
            state.setRecording(false);
            // Frames waiting in the record thread are discarded and not encoded by a later codec.
            state.clearFrames();
        }

        if (codec != null) {
            codec.stop();
            codec.release();
        }

        yuvBuffer = null;
        codecInfo = null;
        codec = null;
        bufferInfo = null;
        mediaFormat = null;
        colorFormat = 0;
        listener = null;
    }
}
