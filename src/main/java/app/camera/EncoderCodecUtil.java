/*
 * Searches the device codec list for an encoder that handles a given MIME type and accepts at
 * least one color format from a fixed priority list. findEncoder walks codecs in list order and
 * relies on supportsColorFormat, which combines the type check with findMatchingColorFormat.
 */
package app.camera;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public class EncoderCodecUtil {
    public static final int[] ENCODER_COLOR_FORMATS = new int[]{19, 21, 2141391872, 2141391873, 2141391874, 2141391875, 2141391876};

    public static MediaCodecInfo findEncoder(String mimeType) {
        // Below API 19 no search is made and null is returned.
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = null;
            try {
                // A codec whose info throws IllegalArgumentException leaves info null and is
                // skipped.
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
            }
            if (!(info == null || !info.isEncoder() || !supportsColorFormat(info, mimeType))) {
                return info;
            }
        }
        return null;
    }

    /**
     * Priority comes from formatPriority, not from the codec. With priority {19, 21} against codec
     * formats {21, 19}, the result is 19. Returns null when nothing matches.
     */
    public static Integer findMatchingColorFormat(int[] formatPriority, MediaCodecInfo.CodecCapabilities capabilities) {
        for (int i : formatPriority) {
            for (int colorFormat : capabilities.colorFormats) {
                if (colorFormat == i) {
                    return colorFormat;
                }
            }
        }
        return null;
    }

    public static boolean supportsType(MediaCodecInfo codecInfo, String mimeType) {
        for (String supportedType : codecInfo.getSupportedTypes()) {
            if (mimeType.equals(supportedType)) {
                return true;
            }
        }
        return false;
    }

    public static boolean supportsColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        // The type is checked first, so getCapabilitiesForType is only asked for a type the codec
        // lists.
        return supportsType(codecInfo, mimeType) && findMatchingColorFormat(ENCODER_COLOR_FORMATS, codecInfo.getCapabilitiesForType(mimeType)) != null;
    }

}
