/*
 * Pins the byte-level results of the camera streaming helpers: ADTS headers, H.264 unit splitting
 * through the static CodecListener, payload decryption, parameter parsing, and YUV conversion and
 * rotation.
 */
package app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import elvetia.gamebox.AudioConfig;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraCodecTest {

    @Test
    public void adtsHeaderCarriesRateChannelsAndLength() {
        AudioConfig config = new AudioConfig();
        config.sampleRate = 44100;
        config.channelCount = 2;
        CameraStreamer.audioConfig = config;
        byte[] header = new byte[7];
        CameraStreamer.fillAdtsHeader(header, 307);
        // Traced: FF F1 is the sync word with no CRC. 0x50 holds profile 01, the 44100 Hz index 4
        // and the top channel bit. 0x80 carries channel bits 10. 307 goes in unchanged as the
        // frame length, so 307 >> 3 = 38, and (307 & 7) << 5 plus five fullness bits is 127.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 38, 127, (byte) 0xFC}, header);
    }

    @Test
    public void spsFrameIsSplitAndCachedForLaterKeyFrames() {
        List<String> out = new ArrayList<>();
        CameraStreamer.listener = new CodecListener() {
            @Override public void onData(int type, int index, byte[] data) { out.add(type + "/" + index + "/" + data.length); }
            @Override public void onWarning(String msg) { }
            @Override public void onError(Exception e, String msg) { }
            @Override public void onDebug(String msg) { }
            @Override public void onInfo(String permission) { }
        };
        // Units of 8, 6 and 8 bytes, start codes included: SPS 0x67, PPS 0x68 and key frame 0x65.
        byte[] sps = {0, 0, 0, 1, 0x67, 1, 2, 3, 0, 0, 0, 1, 0x68, 4, 0, 0, 0, 1, 0x65, 5, 6, 7};
        CameraStreamer.processVideoFrame(sps, 0, sps.length);
        CameraStreamer.processVideoFrame(new byte[]{0, 0, 0, 1, 0x41, 9}, 0, 6);
        CameraStreamer.processVideoFrame(new byte[]{0, 0, 0, 1, 0x65, 9, 9}, 0, 7);
        CameraStreamer.listener = null;
        // The 0x41 frame continues the index at 3; the later 0x65 frame is preceded by the cached
        // SPS and PPS, and the index restarts at 0.
        assertEquals(Arrays.asList("212/0/8", "212/1/6", "212/2/8", "212/3/6", "212/0/8", "212/1/6", "212/2/7"), out);
    }

    /** Payload as the decoder reads it: magic, RSA-wrapped AES key, two lengths, AES-CBC body. */
    private static String payload(KeyPair keys, String text, int declaredLength) throws Exception {
        byte[] aesKey = "0123456789abcdef".getBytes();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(PayloadDecoder.cipherKey));
        byte[] body = aes.doFinal(text.getBytes());
        // 134 covers the magic header, the 128-byte RSA block of a 1024-bit key and the two 2-byte
        // lengths.
        ByteBuffer b = ByteBuffer.allocate(134 + body.length).put(MagicHeader.magicHeader).put(rsa.doFinal(aesKey))
                .putShort((short) body.length).putShort((short) declaredLength).put(body);
        return Base64.getEncoder().encodeToString(b.array());
    }

    @Test
    public void payloadDecodesOnlyWhenTheDeclaredLengthMatches() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String modulus = ((RSAPublicKey) keys.getPublic()).getModulus().toString(16);
        String text = "{\"pkg\":\"a.b\"}";
        // The 13-character text pads to a 16-byte body; declaring 13 decodes it, while declaring
        // 14 gives an empty string.
        assertEquals(text, PayloadDecoder.decodePayload(payload(keys, text, text.length()), 65537, modulus));
        assertEquals("", PayloadDecoder.decodePayload(payload(keys, text, text.length() + 1), 65537, modulus));
    }

    @Test
    public void paramsFlattenExtraDataAndUndecodableTextGivesNone() {
        // Surrounding spaces are tolerated, and extraData is merged into the top level, its 720
        // becoming a string.
        Map<String, String> params = ParamParser.parseParams(" {\"pkg\":\"p\",\"action\":\"open\",\"extraData\":{\"w\":720}} ");
        assertEquals("p", params.get("pkg"));
        assertEquals("open", params.get("action"));
        assertEquals("720", params.get("w"));
        assertTrue(ParamParser.parseParams("not a payload").isEmpty());
    }

    @Test
    public void nv12ChromaPairsSplitFirstToVThenU() {
        byte[] i420 = new byte[12];
        YuvConverter.nv12ToI420(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 20, 30, 40}, i420, 4, 2);
        // From each chroma pair, the second byte (20, 40) fills the first chroma plane and the
        // first byte (10, 30) fills the second.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 20, 40, 10, 30}, i420);
    }

    @Test
    public void minus90TurnsCounterClockwiseAndSwapsSize() {
        byte[] out = new byte[12];
        int[] size = YuvConverter.rotateYuv(4, 2, -90, "abcdefgh1234".getBytes(), out);
        // The rightmost column d,h becomes the top row, the chroma pairs 12 and 34 move as units,
        // and width and height swap.
        assertEquals("dhcgbfae3412", new String(out));
        assertArrayEquals(new int[]{2, 4}, size);
    }
}
