/*
 * Each method writes the rotated Y plane first, then the chroma plane. V/U bytes move as pairs, so
 * their order stays intact. Output width and height swap for 90 and 270.
 */
package imaging;

/**
 * Rotates NV21 frames (full Y plane, then interleaved V/U at half resolution) clockwise. dst must
 * be as large as src; width and height are those of src.
 */
public class ImageRotator {

    /**
     * Output rows are source columns read bottom to top. For width 4 and height 2, dst begins
     * src[4], src[0], src[5], src[1].
     */
    public static void rotate90(byte[] dst, byte[] src, int width, int height) {
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                dst[i++] = src[y * width + x];
            }
        }
        int frame = width * height;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                dst[i++] = src[frame + y * width + x];
                dst[i++] = src[frame + y * width + x + 1];
            }
        }
    }

    public static void rotate180(byte[] dst, byte[] src, int width, int height) {
        int frame = width * height;
        for (int i = 0; i < frame; i++) {
            dst[i] = src[frame - 1 - i];
        }
        // Chroma is reversed pair by pair, not byte by byte, so each V still precedes its U.
        for (int i = 0; i < frame / 2; i += 2) {
            dst[frame + i] = src[frame + frame / 2 - 2 - i];
            dst[frame + i + 1] = src[frame + frame / 2 - 1 - i];
        }
    }

    public static void rotate270(byte[] dst, byte[] src, int width, int height) {
        int i = 0;
        // Columns are taken right to left, each read top to bottom.
        for (int x = width - 1; x >= 0; x--) {
            for (int y = 0; y < height; y++) {
                dst[i++] = src[y * width + x];
            }
        }
        int frame = width * height;
        for (int x = width - 2; x >= 0; x -= 2) {
            for (int y = 0; y < height / 2; y++) {
                dst[i++] = src[frame + y * width + x];
                dst[i++] = src[frame + y * width + x + 1];
            }
        }
    }
}
