/*
 * Builds an RSA public key from an exponent and a hex modulus, and uses it to decrypt
 * PKCS#1-padded data. It also decodes Base64 text with Android's default flags.
 */
package app.camera;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * <p>
 * 功能描述: rsa解密
 */

public class RsaUtils {
    /**
     * Returns null instead of throwing when the modulus is not valid hex or the key cannot be
     * built.
     */
    public static PublicKey createPublicKey(int exponent, String modulus) {
        try
        {
            // The modulus is read as base 16, so "0F" gives 15; a sign or a non-hex character
            // makes this throw, and the method then returns null.
            BigInteger rsaMoudulus = new BigInteger(modulus, 16);
            RSAPublicKeySpec keySpec =
                    new RSAPublicKeySpec(rsaMoudulus, BigInteger.valueOf(exponent));
            return KeyFactory.getInstance("RSA").generatePublic(keySpec);
        }
        catch (Exception e)
        { return null; }
    }

    /**
     * Base64.DEFAULT accepts line breaks and padding; input that is not valid Base64 makes decode
     * throw IllegalArgumentException.
     */
    public static byte[] decodeBase64(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }

    public static byte[] rsaDecrypt(byte[] content, int exponent, String modulus)
            throws InvalidKeyException,
                    NoSuchAlgorithmException,
                    BadPaddingException,
                    IllegalBlockSizeException, NoSuchPaddingException {
        // A null key from createPublicKey goes straight into init() below, with no check before
        // it.
        PublicKey pubkey = createPublicKey(exponent, modulus);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pubkey);
        return cipher.doFinal(content);
    }
}
