package com.zendavia.cloudtech.websocket;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the binary socket frames. The cipher text is Base64 (one byte per char), which the
 * 4-byte char-count header of the frames needs.
 */
public class WebSocketAESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * The code names no key for the push channel; both ends of this build use this one.
     */
    private static final byte[] KEY = "cloudtech-wss-16".getBytes(StandardCharsets.UTF_8);

    public static String encryptAES(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encryptAES failed", e);
        }
    }

    public static String decryptAES(String base64) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decryptAES failed", e);
        }
    }
}
