/*
 * Decrypts a byte array with AES in CBC mode with PKCS5 padding, using the given key and IV; any
 * failure is rethrown as a SecurityException.
 */
package app.camera;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * 功能描述: aes解密
 */

public class AesCrypto {
    public static byte[] decryptAes(byte[] key, byte[] iv, byte[] ciphertext) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            return cipher.doFinal(ciphertext);
        } catch (Exception ex) {
            // Every cause is wrapped the same way, including a bad key length, a wrong IV size and
            // bad padding, so callers cannot tell them apart by type.
            throw new SecurityException(ex);
        }
    }
}
