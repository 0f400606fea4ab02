package app.camera;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Handles the low-level decoding details for encrypted content.
 */
public class PayloadDecoder {

    public static byte[] cipherKey = {
            (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
            (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0
    };

    /**
     * Attempts to decode an encrypted payload using the provided parameters.
     */
    public static String decodePayload(final String payload, final int flag, final String hex) {
        try {
            if (TextUtils.isEmpty(payload)) {
                return "";
            }
            // 1. Convert payload to bytes
            byte[] payloadBytes = RsaUtils.decodeBase64(payload);
            if (payloadBytes.length <= 130) {
                return "";
            }

            // 2. Check magic header
            if (hasMagicHeader(payloadBytes)) {
                // 3. Decrypt the content key
                byte[] aesKeyEncrypted = copyRange(payloadBytes, 2, 128);
                byte[] aesKey = RsaUtils.rsaDecrypt(aesKeyEncrypted, flag, hex);

                // 4. Read lengths
                byte[] lengthBytes = copyRange(payloadBytes, 130, 4);
                short[] lengths = toShortArray(lengthBytes);

                // 5. Decrypt content
                byte[] contentBytes = copyRange(payloadBytes, 134, lengths[0]);
                byte[] decrypted = AesCrypto.decryptAes(aesKey, cipherKey, contentBytes);
                String result = new String(decrypted);

                if (result.length() == lengths[1]) {
                    return result;
                }
            }
        } catch (Exception e) {
            // Ignore decode exceptions; caller expects empty string on failure
        }
        return "";
    }

    /**
     * Checks if the payload starts with the expected magic header.
     */
    public static boolean hasMagicHeader(final byte[] data) {
        byte[] headerPart = copyRange(data, 0, 2);
        return Arrays.equals(MagicHeader.magicHeader, headerPart);
    }

    /**
     * Copies a range from a byte array, truncated to the available data.
     */
    public static byte[] copyRange(final byte[] data, final int start, final int length) {
        int actualLength = length;
        if (data.length < start + length) {
            actualLength = data.length - start;
        }
        byte[] result = new byte[actualLength];
        System.arraycopy(data, start, result, 0, actualLength);
        return result;
    }

    /**
     * Converts a byte array into big-endian shorts.
     */
    public static short[] toShortArray(final byte[] data) {
        short[] result = new short[data.length >> 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = (short) ((data[i * 2] << 8) | (data[i * 2 + 1] & 0xFF));
        }
        return result;
    }
}
