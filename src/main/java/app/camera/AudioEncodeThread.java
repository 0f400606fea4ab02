/*
 * Captures PCM audio with a shared AudioRecord and encodes it to AAC with MediaCodec on its own
 * thread, handing each encoded chunk to an EncodedFrameListener. The thread parks on lock until
 * startEncoding builds the encoder and recorder and wakes it. run then reads 4096-byte blocks and
 * feeds each through encodeFrame, which drains the output buffers ready at that moment. setPaused
 * makes the loop poll every 300 ms without reading, requestStop ends the loop, and release tears
 * down the recorder and encoder. The recorder, echo canceller and channel mask are static, so they
 * are shared by every instance.
 */
package app.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.audiofx.AcousticEchoCanceler;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import elvetia.gamebox.AudioConfig;

public class AudioEncodeThread extends Thread {
    public String mimeType;
    public AudioConfig config;
    public EncodedFrameListener callback;
    public MediaCodec encoder;
    /**
     * Set by startEncoding only once both encoder and recorder exist. release clears it, which
     * sends run back to waiting on lock rather than ending it.
     */
    public volatile boolean running;
    /**
     * Only requestStop sets this, and it is what ends run.
     */
    public volatile boolean stopped;
    public boolean paused;
    public final Object lock;
    public static AudioRecord audioRecord;
    public static AcousticEchoCanceler echoCanceler;
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Static, so each constructor call with a non-null config rewrites it for every instance; a
     * null config keeps whatever value was there before.
     */
    public static int channelMask = 12;

    public AudioEncodeThread(AudioConfig audioConfig) {
        mimeType = "audio/mp4a-latm";
        running = false;
        stopped = false;
        lock = new Object();
        paused = false;
        config = audioConfig;
        if (null != config) {
            if (config.channelCount == 1) {
                channelMask = AudioFormat.CHANNEL_IN_MONO;
            } else {
                channelMask = AudioFormat.CHANNEL_IN_STEREO;
            }
        }
    }

    /**
     * Returns the state the canceller reports after the change, or false when no canceller has
     * been created.
     */
    public static boolean setEchoCancelerEnabled(boolean enable) {
        if (null == echoCanceler) {
            return false;
        }
        echoCanceler.setEnabled(enable);
        return echoCanceler.getEnabled();
    }

    /**
     * The flag is set before notifying, so a thread woken in run sees stopped and leaves the loop
     * instead of waiting again.
     */
    public void requestStop() {
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void setCallback(EncodedFrameListener listener) {
        callback = listener;
    }

    /**
     * The input and output buffer arrays are fetched again on each call, so dequeued indices refer
     * to the current arrays. The input wait is 200 microseconds. If no input buffer frees up in
     * time, the block is dropped and nothing is drained. Every buffer is queued with presentation
     * time 0 and no flags.
     */
    public final void encodeFrame(byte[] data) {
        inputBuffers = encoder.getInputBuffers();
        outputBuffers = encoder.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
        int inputIndex = encoder.dequeueInputBuffer(200);
        if (inputIndex >= 0 && inputIndex < inputBuffers.length) {
            ByteBuffer buffer = inputBuffers[inputIndex];
            ((Buffer) buffer).clear();
            ((Buffer) buffer).limit(data.length);
            buffer.put(data);
            encoder.queueInputBuffer(inputIndex, 0, data.length, 0, 0);
            // Drains without waiting. Any negative result, whether no output yet or a format or
            // buffer change notice, ends this pass, and output still pending is picked up on the
            // next call.
            for (int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0); outputIndex >= 0; outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0)) {
                int outLength = bufferInfo.size;
                ByteBuffer outData = outputBuffers[outputIndex];
                ((Buffer) outData).position(bufferInfo.offset);
                ((Buffer) outData).limit(bufferInfo.offset + outLength);
                // The listener sees the buffer with position and limit framing exactly the encoded
                // bytes. Position is reset afterwards, before the buffer goes back to the codec.
                callback.onFrame(2, outData, bufferInfo.offset, outLength);
                ((Buffer) outData).position(bufferInfo.offset);
                encoder.releaseOutputBuffer(outputIndex, false);
            }
        }
    }

    /**
     * Order is echo canceller off, then the recorder listener cleared before stop and release,
     * then the encoder stopped and released. Because config is nulled, a later startEncoding
     * builds no encoder and running stays false.
     */
    public void release() {
        setEchoCancelerEnabled(false);
        if (null != audioRecord) {
            audioRecord.setRecordPositionUpdateListener(null);
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        if (null != encoder) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        config = null;
        callback = null;
        running = false;
        inputBuffers = null;
        outputBuffers = null;
    }

    public void setPaused(boolean pause) {
        paused = pause;
    }

    public final void startAudioRecord() {
        // The recorder buffer is four times the platform minimum for this rate and mask in 16-bit
        // PCM; a 3,840-byte minimum, for example, gives 15,360 bytes.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(config.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        CameraStreamer.log("AudioEncodeThread bufferSizeInBytes: " + bufferSizeInBytes);
        audioRecord = new AudioRecord(1, config.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes * 4);
        audioRecord.startRecording();
    }

    /**
     * Does nothing if already running. If either step throws, the encoder is released and running
     * stays false, so run keeps waiting.
     */
    public void startEncoding() {
        if (!running) {
            try {
                initEncoder();
                startAudioRecord();
            } catch (Exception e) {
                e.printStackTrace();
                if (null != encoder) {
                    encoder.release();
                    encoder = null;
                }
                return;
            }

            if (encoder != null && audioRecord != null) {
                running = true;
                synchronized (lock) {
                    lock.notifyAll();
                }
            }

        }
    }

    /**
     * With a null config no encoder is made, which leaves startEncoding without one. The
     * max-input-size of 4096 matches the read block size used in run.
     */
    public final void initEncoder() throws IOException {
        if (config != null) {
            CameraStreamer.log("AudioEncodeThread startMediaEncode bitrate: " + config.bitrate + ", channelCount: " + config.channelCount + " , sampleRate : " + config.sampleRate);
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", config.sampleRate, config.channelCount);
            format.setInteger("bitrate", config.bitrate);
            format.setInteger("channel-count", config.channelCount);
            format.setInteger("channel-mask", channelMask);
            format.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger("max-input-size", 4096);
            encoder = MediaCodec.createEncoderByType(mimeType);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            inputBuffers = encoder.getInputBuffers();
            outputBuffers = encoder.getOutputBuffers();
            bufferInfo = new MediaCodec.BufferInfo();
        }
    }

    @Override
    public void run() {
        super.run();
        CameraStreamer.log("AudioEncodeThread AudioEncodeThread start encode");
        // Each pass handles one of three states in order. Not started means waiting for
        // startEncoding or requestStop, paused means sleeping and rechecking, and active means
        // reading and encoding one block.
        while (!stopped) {
            if (!running) {
                synchronized (lock) {
                    try {
                        // Rechecked under the lock because startEncoding and requestStop set their
                        // flag before notifying inside the same lock, so a wake-up between the
                        // outer check and wait is not lost.
                        if (!stopped && !running) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            } else if (paused) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                byte[] audioBuffer = new byte[4096];
                try {
                    int readBytes = audioRecord.read(audioBuffer, 0, audioBuffer.length);
                    // These two error codes are only logged; any count of zero or below skips
                    // encoding for this pass.
                    if (-3 == readBytes || -2 == readBytes) {
                        CameraStreamer.log("AudioEncodeThread Read error");
                    }
                    if (audioRecord != null && readBytes > 0) {
                        // A short read is copied to its exact length so the codec gets only real
                        // samples; 1,600 bytes read yields a 1,600-byte array, while a full
                        // 4,096-byte read is passed as is.
                        encodeFrame(readBytes < audioBuffer.length ? Arrays.copyOf(audioBuffer, readBytes) : audioBuffer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        CameraStreamer.log("AudioEncodeThread AudioEncodeThread end encode");
    }
}//AudioEncodeThread
