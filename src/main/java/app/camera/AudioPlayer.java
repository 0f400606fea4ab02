/*
 * Plays raw 16-bit PCM through a streaming AudioTrack. initTrack discards any existing track and
 * builds a new one sized to the platform minimum buffer. write then pushes each ByteBuffer frame
 * into it, either straight from the buffer or through the shared tempBuffer copy on older systems.
 * Callers are expected to run initTrack, then play, then write frames, and finally release. Every
 * method does nothing while track is null.
 */
package app.camera;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import java.nio.ByteBuffer;

public class AudioPlayer {
    public AudioTrack track;
    /**
     * Staging array for the pre-Lollipop write path, so a frame must not hold more than 8192
     * remaining bytes there.
     */
    public byte[] tempBuffer = new byte[8192];

    public int getState() {
        // With no track this reports STATE_INITIALIZED rather than uninitialized.
        return track != null ? track.getState() : AudioTrack.STATE_INITIALIZED;
    }

    /**
     * Any failure here, such as an unsupported rate or a buffer size that getMinBufferSize reports
     * as an error, is swallowed and leaves track null, which turns write and play into no-ops.
     */
    public void initTrack(int sampleRate, int channels) {
        try {
            if (track != null) {
                // Uses the same guard as release, so an uninitialized track is released without
                // being stopped.
                if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    track.stop();
                }
                track.release();
                track = null;
            }

            // Any channel count other than 2, including 0 or 6, falls back to mono.
            int channelConfig = (channels == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 直接使用Builder构建
                track = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build())
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(sampleRate)
                                .setChannelMask(channelConfig)
                                .build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(bufferSize)
                        .setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY) // 低延迟模式
                        .build();
            } else {
                // 旧系统兼容
                track = new AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        sampleRate,
                        channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize,
                        AudioTrack.MODE_STREAM
                );
            }
        } catch (Exception e) {
        }
    }

    public void write(ByteBuffer frame) {
        if (track != null && frame != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 使用直接写入（Android 5.0+），避免字节拷贝
                writeDirect(track, frame, frame.remaining());
            } else {
                // 缓存方式支持低版本
                int length = frame.remaining();
                // The copy advances the position, and resetting it leaves the caller's buffer as
                // it was; the direct path does not reset the position.
                int originalPos = frame.position();
                frame.get(tempBuffer, 0, length);
                frame.position(originalPos); // 读取后恢复位置
                writeBytes(track, tempBuffer, length);
            }
        }
    }

    public final int writeDirect(AudioTrack track, ByteBuffer frame, int length) {
        // WRITE_BLOCKING waits until all length bytes are queued, and the method returns the byte
        // count or a negative AudioTrack error code.
        return track.write(frame, length, AudioTrack.WRITE_BLOCKING);
    }

    public final int writeBytes(AudioTrack track, byte[] buffer, int length) {
        // In stream mode this byte-array write blocks until the data is queued.
        return track.write(buffer, 0, length);
    }

    public void release() {
        if (track != null) {
            // stop() throws IllegalStateException on an uninitialized track, so such a track is
            // only released.
            if (getState() != AudioTrack.STATE_UNINITIALIZED) {
                track.stop();
            }
            track.release();
            track = null;
        }
    }

    public void play() {
        if (track != null) {
            track.play();
        }
    }

}
