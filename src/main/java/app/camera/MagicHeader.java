/*
 * Holds the two-byte marker that PayloadDecoder.hasMagicHeader compares against a payload's first
 * two bytes.
 */
package app.camera;

public class MagicHeader {
    public static final byte[] magicHeader = new byte[] { (byte) 0x000000FF, (byte) 0x0000007C };
}
