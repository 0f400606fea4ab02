/*
 * A decoder subclass that carries its size, MIME type and codec-specific data in a DecoderConfig.
 * It builds the MediaFormat for the base class and guards frame input and surface opening with
 * error reporting. configureSurface opens the decoder only for a positive configured size.
 * queueInput forwards frames only while started, and the first exception clears started so that
 * later frames return ERROR at once.
 */
package app.camera;

import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.baidu.armvm.videodecoder.DecoderStatus;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public class VideoDecoder extends VideoDecoder2 {

    /**
     * Only mimeType, width, height and csdBuffers are kept; the speed, surface, latency and
     * pixel-format arguments are accepted but not stored.
     */
    public static class DecoderConfig {
        public DecoderConfig(String mimeType, int width, int height, float speed,
                      int surfaceType, int lowLatencyOption, int outPixelFormat,
                      List<byte[]> csdBuffers) {
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
            // A null list becomes an empty list, so csdBuffers is never null for code that reads
            // it.
            this.csdBuffers = csdBuffers != null ? csdBuffers : Collections.<byte[]>emptyList();
        }

        public static DecoderConfig create(String mimeType, int width, int height,
                                    float speed, List<byte[]> csdBuffer) {
            // create() fills the three option arguments with -1.
            return new DecoderConfig(
                    mimeType,
                    width,
                    height,
                    speed,
                    -1,
                    -1,
                    -1,
                    csdBuffer);
        }

        public final String mimeType;
        public final int width;
        public final int height;
        public final List<byte[]> csdBuffers;
    }

    public DecoderConfig config;

    public VideoDecoder(DecoderConfig config, MediaEventListener listener) {
        super(null, config.mimeType, -1, listener);
        this.config = config;
    }

    @Override
    public MediaFormat createMediaFormat(String mimeType, final int width, final int height) {
        MediaFormat videoFormat = MediaFormat.createVideoFormat(mimeType, width, height);
        if (config != null && config.csdBuffers != null && config.csdBuffers.size() > 0) {
            final List<byte[]> csds = config.csdBuffers;
            // Entries are put under "csd-0", "csd-1" and so on by list position; a null entry is
            // skipped but still uses up its index, so later keys keep their positions.
            for (int i = 0; i < csds.size(); i++) {
                byte[] csd = csds.get(i);
                if (csd != null) {
                    videoFormat.setByteBuffer("csd-" + i, ByteBuffer.wrap(csds.get(i)));
                }
            }
        }
        int maxSize = maxInputSize(width, height);
        if (maxSize > 0) {
            // For the one device model checked in maxInputSize the value is -1, so the key is left
            // unset and the codec uses its default.
            videoFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxSize);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later, priority 0 asks the codec for realtime handling.
            videoFormat.setInteger(MediaFormat.KEY_PRIORITY, 0);
        }
        return videoFormat;
    }

    @Override
    public DecoderStatus queueInput(byte[] input, long ptsUs) {
        DecoderStatus ret = DecoderStatus.ERROR;
        try {
            if (started) {
                ret = super.queueInput(input, ptsUs);
            }
        } catch (Exception e) {
            started = false;
            if (listener != null) {
                // After this, started stays false, so every later call returns ERROR without
                // touching the codec until the base class sets it again.
                listener.onErrorCode(100042, e);
            }
        }
        return ret;
    }

    public final int maxInputSize(int width, int height) {
        int maxSize;
        // workaround for BRAVIA 4K 2015
        if ("BRAVIA 4K 2015".equals(Build.MODEL)) {
            maxSize = -1;
        } else {
            int minCompressionRatio = 4;
            // The frame is rounded up to whole 16x16 blocks at 3 bytes per pixel, then divided by
            // 4. For 1920x1080 this gives 120 * 68 * 256 * 3 / 4 = 1,566,720 bytes.
            maxSize = divideRoundUp(width, 16) *
                    divideRoundUp(height, 16) * (16 * 16) * 3 / minCompressionRatio;
        }
        return maxSize;
    }

    /**
     * Ceiling division for non-negative values; for example 1080 and 16 give (1080 + 15) / 16 =
     * 68.
     */
    public int divideRoundUp(int dividend, int divisor) {
        return (dividend + divisor - 1) / divisor;
    }

    public DecoderStatus configureSurface(Surface surface) {
        // The result stays ERR_PARAMETER if config is missing or its size is not positive, and
        // also when open() throws.
        DecoderStatus ret = DecoderStatus.ERR_PARAMETER;

        if (config != null
                && config.width > 0
                && config.height > 0) {
            try {
                final int outWidth = config.width;
                final int outHeight = config.height;
                ret = super.open(surface, outWidth, outHeight);
            } catch (Exception error) {
                if (listener != null) {
                    listener.onErrorCode(100041, error);
                }
            }
        }

        return ret;
    }
}
