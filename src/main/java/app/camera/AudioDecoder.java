/*
 * Wraps an Android MediaCodec audio decoder that takes compressed packets in and passes decoded
 * output to a listener. A caller runs configure with a MediaPacket, which creates the codec from
 * the packet's MIME name and builds its format. start2 then starts the codec and a DecodeThread
 * that loops drainOutput, while queueInput pushes input from the caller's thread. The codec, sink
 * and thread are fields shared between these threads, and release stops the thread before it stops
 * the codec. Most failures are swallowed, which leaves the codec null or unconfigured instead of
 * throwing.
 */
package app.camera;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class AudioDecoder {

    public MediaCodec codec;
    public BufferListener outputSink;
    /**
     * Set by start2 and cleared by release; it is null while no drain loop is running.
     */
    public DecodeThread playThread;

    /**
     * Builds the format from the packet's name, sample rate and channel count, adds the ADTS flag
     * and AAC profile keys, then attaches codec-specific data. A null packet, or an exception from
     * createAudioFormat, returns null; an exception after that point returns the format as filled
     * so far.
     */
    public MediaFormat createFormat(MediaPacket next) {
        MediaFormat format = null;
        if (next != null) {
            try {
                format = MediaFormat.createAudioFormat(next.getName(), next.getSampleRate(), next.getChannelCount());
                format.setInteger("is-adts", next.getIsAdts());
                format.setInteger("aac-profile", next.getAacProfile());
                setCodecSpecificData(format, next.getCsdList());
            } catch (Exception e) {
            }
        }
        return format;
    }

    /**
     * An empty name, or a failed creation, leaves codec unchanged, so a failed call keeps any
     * earlier codec.
     */
    public void createDecoder(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                codec = MediaCodec.createDecoderByType(name);
            } catch (Exception e) {
            }
        }
    }

    public void configure(MediaPacket next) {
        if (next != null) {
            createDecoder(next.getName());
            try {
                MediaFormat format = createFormat(next);
                if (codec != null && format != null) {
                    // Configured with no output surface, no crypto and flags 0, which sets the
                    // codec up as a decoder.
                    codec.configure(format, null, null, 0);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setOutputSink(BufferListener outputSink) {
        this.outputSink = outputSink;
    }

    /**
     * Returns true only when the whole input was copied into one codec buffer and queued; input is
     * never split across buffers. It waits up to 500000 µs (0.5 s) for a free input buffer and
     * returns false if none frees up or if the buffer is smaller than the input.
     */
    public boolean queueInput(byte[] input, long playTimeUs) {
        boolean ret = false;
        try {
            int index = codec.dequeueInputBuffer(500000L);
            if (index < 0) {
                return false;
            }
            ByteBuffer buffer = null;
            // getInputBuffer(int) exists from API 21; older releases index the shared buffer array
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                buffer = codec.getInputBuffer(index);
            } else {
                buffer = codec.getInputBuffers()[index];
            }
            if (buffer.capacity() < input.length) {
                return false;
            }
            // clear, put and flip leave position 0 and limit input.length, which is the range the
            // codec reads; the size queued below matches it.
            buffer.clear();
            buffer.put(input);
            buffer.flip();
            try {
                codec.queueInputBuffer(index, 0, input.length, playTimeUs, 0);
                ret = true;
            } catch (IllegalStateException ill) {
            }
        } catch (IllegalStateException ill) {
        }
        return ret;
    }

    /**
     * Handles at most one output buffer per call, waiting up to 100000 µs (100 ms) for it. A
     * format change, a timeout or any other negative status returns without action, and the loop
     * simply calls again.
     */
    public void drainOutput() {
        try {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int index = codec.dequeueOutputBuffer(bufferInfo, 100000L);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                return;
            }
            if (index < 0) {
                String message = "dequeueOutputBuffer returned " + index;
                return;
            }
            if (outputSink != null) {
                ByteBuffer output = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    output = codec.getOutputBuffer(index);
                } else {
                    output = codec.getOutputBuffers()[index];
                }
                // Narrows the buffer to the decoded bytes: with offset 0 and size 4096, the sink
                // sees position 0 and limit 4096.
                output.position(bufferInfo.offset);
                output.limit(bufferInfo.offset + bufferInfo.size);

                // The buffer goes back to the codec right after onBuffer returns, so the sink must
                // copy any bytes it wants to keep.
                outputSink.onBuffer(output);
            }
            codec.releaseOutputBuffer(index, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Entry i becomes key csd-i. A null entry is skipped but the index still advances, so a list
     * [a, null, b] yields csd-0 and csd-2.
     */
    public static void setCodecSpecificData(MediaFormat format, List<byte[]> csd) {
        for (int i = 0; i < csd.size(); i++) {
            if (csd.get(i) != null) {
                format.setByteBuffer("csd-" + i, ByteBuffer.wrap(csd.get(i)));
            }
        }
    }

    /**
     * Stops the drain thread first so that no drainOutput call touches the codec while it is being
     * stopped and released. stop and release failures are caught separately, so release still runs
     * if stop throws.
     */
    public void release() {
        if (playThread != null) {
            playThread.requestStop();
            playThread = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
            }
            try {
                codec.release();
            } catch (Exception e) {
            }
            codec = null;
        }
        outputSink = null;
    }

    public class DecodeThread extends Thread {
        /**
         * volatile so the looping thread sees the false that requestStop writes.
         */
        public volatile boolean running = true;

        public DecodeThread(String name) {
            super(name);
        }

        /**
         * Waits at most 2000 ms for the loop to end. Each pass blocks up to 100 ms in
         * dequeueOutputBuffer, so the flag is usually seen within that wait plus the sink's time.
         * An interrupt ends the wait early.
         */
        public void requestStop() {
            running = false;
            try {
                join(2000L);
            } catch (InterruptedException ex) {
            }
        }

        @Override
        public void run() {
            while (running) {
                drainOutput();
            }
        }
    }

    /**
     * Does nothing without a codec. If codec.start fails, the failure is ignored and the drain
     * thread is still started.
     */
    public void start2() {
        if (codec != null) {
            try {
                codec.start();
            } catch (Exception e) {
            }
            playThread = new DecodeThread("audioPlayThread");
            playThread.start();
        }
    }

}
