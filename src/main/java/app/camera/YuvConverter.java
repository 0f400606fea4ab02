/*
 * Finds an encoder for a MIME type and converts 4:2:0 frames: it splits interleaved chroma into
 * planes, swaps the bytes within chroma pairs, and turns frames by 90, 180 or 270 degrees. The
 * rotate helpers take (dst, src) in that order and write into a caller-supplied array of the same
 * size. They assume even width and height.
 */
package app.camera;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.nio.ByteBuffer;

/**
 * <p>
 * 功能描述: yuv 格式转换
 */

public class YuvConverter {
    /**
     * Returns the first encoder in MediaCodecList order whose type matches, ignoring case, or null
     * if there is none.
     */
    public static MediaCodecInfo findEncoder(String mime) {
        int n = MediaCodecList.getCodecCount();
        for (int i = 0; i < n; i++) {
            MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(i);
            if (!codec.isEncoder()) continue;
            String[] types = codec.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mime)) {
                    return codec;
                }
            }
        }
        return null;
    }

    /**
     * NV12 to I420
     */
    public static void nv12ToI420(byte[] nv12, byte[] i420, int width, int height) {
        // Layout of i420: Y in [0, n), U in [n, n + n/4), V from n + n/4. For 4x4, n = 16, so U is
        // bytes 16 to 19 and V is bytes 20 to 23.
        int nLen = width * height;

        ByteBuffer byteBuffer_Y = ByteBuffer.wrap(i420, 0, nLen);
        ByteBuffer byteBuffer_U = ByteBuffer.wrap(i420, nLen, nLen / 4);
        ByteBuffer byteBuffer_V = ByteBuffer.wrap(i420, nLen + nLen / 4, nLen / 4);
        byteBuffer_Y.put(nv12, 0, nLen);

        // In each interleaved pair the first byte goes to V and the second to U; an input longer
        // than n * 1.5 overfills the plane buffers and throws.
        for (int i = nLen; i < nv12.length; i += 2) {
            byteBuffer_V.put(nv12[i]);
            byteBuffer_U.put(nv12[i + 1]);
        }
    }

    public static int[] rotateYuv(int width, int height, int rotation, byte[] inputData, byte[] rotateData) {
        int[] result = new int[]{width, height};
        // Java's % keeps the sign, so 450 gives 90 and -90 stays -90; any angle that is not a
        // multiple of 90 falls to the default case and is copied unrotated.
        switch (rotation % 360) {
            default:
                System.arraycopy(inputData, 0, rotateData, 0, inputData.length);
                break;
            case 90:
            case -270:
                rotate90(rotateData, inputData, width, height);
                // A quarter turn swaps the dimensions, so callers get the new width and height
                // back.
                result[0] = height;
                result[1] = width;
                break;
            case 180:
            case -180:
                rotate180(rotateData, inputData, width, height);
                break;
            case 270:
            case -90:
                rotate270(rotateData, inputData, width, height);
                result[0] = height;
                result[1] = width;
                break;
        }
        return result;
    }

    /**
     * Copies luma, then swaps the two bytes of every chroma pair, turning VU order into UV and
     * back; dst must be at least as long as src.
     */
    public static void swapChromaBytes(byte[] src, byte[] dst, int width, int height) {
        System.arraycopy(src, 0, dst, 0, width * height);
        for (int i = width * height; i < src.length; i += 2) {
            dst[i] = src[i + 1];
            dst[i + 1] = src[i];
        }
    }

    public static void rotate180(byte[] dst, byte[] src, int width, int height) {
        int left = width - 1;
        int right = height - 1;
        int halfHeight = height >> 1;
        int firstUvIndex = width * height;
        int dstIndex = 0;

        int row;
        int offset;

        // The luma rows and the pixels within each row are both read in reverse, so the last pixel
        // comes first.
        for (row = right; row >= 0; --row) {
            offset = width * row;
            for (int col = left; col >= 0; --col) {
                dst[dstIndex] = src[offset + col];
                ++dstIndex;
            }
        }

        for (row = halfHeight - 1; row >= 0; --row) {
            offset = width * row + firstUvIndex;
            // Chroma pairs are reversed pair by pair, keeping byte order inside each pair; a row
            // [a0 b0 a1 b1] becomes [a1 b1 a0 b0].
            for (int col = left; col > 0; col -= 2) {
                dst[dstIndex] = src[offset + col - 1];
                dst[dstIndex + 1] = src[offset + col];
                dstIndex += 2;
            }
        }
    }

    public static void rotate270(byte[] dst, byte[] src, int width, int height) {
        int left = width - 1;
        int halfHeight = height >> 1;
        int firstUvIndex = width * height;
        int dstIndex = 0;

        int srcIndex;
        // Each source column, from right to left, is read top to bottom into one output row, which
        // turns the frame counterclockwise.
        for (srcIndex = left; srcIndex >= 0; --srcIndex) {
            for (int row = 0; row < height; ++row) {
                dst[dstIndex] = src[width * row + srcIndex];
                ++dstIndex;
            }
        }

        // With width 4 this visits column pairs (2,3) and then (0,1), copying each pair in order
        // down the half-height chroma rows.
        for (srcIndex = left; srcIndex > 0; srcIndex -= 2) {
            for (int row = 0; row < halfHeight; ++row) {
                dst[dstIndex] = src[firstUvIndex + width * row + srcIndex - 1];
                dstIndex += 1;
                dst[dstIndex] = src[firstUvIndex + width * row + srcIndex];
                dstIndex += 1;
            }
        }
    }

    public static void rotate90(byte[] dst, byte[] src, int width, int height) {
        int right = height - 1;
        int firstUvIndex = width * height;
        int dstIndex = 0;

        int srcIndex;
        // Each source column, from left to right, is read bottom to top into one output row, which
        // turns the frame clockwise.
        for (srcIndex = 0; srcIndex < width; ++srcIndex) {
            for (int row = right; row >= 0; --row) {
                dst[dstIndex] = src[width * row + srcIndex];
                ++dstIndex;
            }
        }

        // Chroma pair columns go left to right, with rows bottom to top, matching the luma turn at
        // half height.
        for (srcIndex = 0; srcIndex < width; srcIndex += 2) {
            for (int row = height / 2 - 1; row >= 0; --row) {
                dst[dstIndex] = src[firstUvIndex + width * row + srcIndex];
                dstIndex += 1;
                dst[dstIndex] = src[firstUvIndex + width * row + srcIndex + 1];
                dstIndex += 1;
            }
        }
    }
}
