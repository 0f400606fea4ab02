/*
 * Gzips a byte array in memory.
 */
package common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class CompressUtils {

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data);
        }
        // Closing the stream above writes the gzip trailer, so the bytes read here are complete.
        return bytes.toByteArray();
    }
}
