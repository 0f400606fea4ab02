/*
 * Computes a 64-bit CRC from precomputed lookup tables, and lets the running value be saved and
 * restored to match stream mark and reset. update handles eight bytes per step through eight
 * tables and then handles the remaining bytes one at a time.
 */
package app.transfer;

import app.logging.Log2;

public class Crc64Checksum implements MarkableChecksum {

    public long value;
    public long savedValue;
    /**
     * Row t gives a byte's contribution when t zero bytes follow it; row 0 is the plain one-byte
     * table.
     */
    public static final long[][] CRC_TABLE = new long[8][256];

    static {
        for (int i = 0; i < 256; i++) {
            long code = i;
            // Runs eight shift steps per byte value and XORs in the constant whenever the bit
            // shifted out is set.
            for (int j = 0; j < 8; j++) {
                if ((code & 1) == 1) {
                    code = (code >>> 1) ^ 0xc96c5795d7870f42L;
                } else {
                    code = (code >>> 1);
                }
            }
            CRC_TABLE[0][i] = code;
        }
        for (int i = 0; i < 256; i++) {
            long code = CRC_TABLE[0][i];
            for (int t = 1; t < 8; t++) {
                // Each row moves the previous row's entry forward by one more zero byte through
                // row 0.
                code = CRC_TABLE[0][((byte) code) & 0xff] ^ (code >>> 8);
                CRC_TABLE[t][i] = code;
            }
        }
    }

    /**
     * savedValue starts at 0, so a reset before any saveMark sets the value to 0, not to crc64.
     */
    public Crc64Checksum(long crc64) {
        this.savedValue = 0;
        this.value = crc64;
    }


    @Override
    public void saveMark() {
        savedValue = value;
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public void reset() {
        value = savedValue;
        Log2.getLogger().debug("tos: call checksum reset, value {}", value);
    }

    @Override
    public void update(int b) {
        update(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void update(byte[] b, int off, int len) {
        // The value is inverted on entry and on exit, so the stored value is the finished CRC and
        // the next call continues from it.
        value = value ^ 0xffffffffffffffffL;
        while (len >= 8) {
            // The first of the eight bytes goes through row 7 because seven bytes follow it; with
            // len 11, one such step runs and the loop below handles the other three bytes.
            value = CRC_TABLE[7][((int) value ^ (int) b[off]) & 0xff] ^
                    CRC_TABLE[6][((int) (value >>> 8) ^ (int) b[off + 1]) & 0xff] ^
                    CRC_TABLE[5][((int) (value >>> 16) ^ (int) b[off + 2]) & 0xff] ^
                    CRC_TABLE[4][((int) (value >>> 24) ^ (int) b[off + 3]) & 0xff] ^
                    CRC_TABLE[3][((int) (value >>> 32) ^ (int) b[off + 4]) & 0xff] ^
                    CRC_TABLE[2][((int) (value >>> 40) ^ (int) b[off + 5]) & 0xff] ^
                    CRC_TABLE[1][((int) (value >>> 48) ^ (int) b[off + 6]) & 0xff] ^
                    CRC_TABLE[0][((int) (value >>> 56) ^ (int) b[off + 7]) & 0xff];
            off += 8;
            len -= 8;
        }
        while (len > 0) {
            value = CRC_TABLE[0][((int) value ^ (int) b[off]) & 0xff] ^ (value >>> 8);
            off++;
            len--;
        }
        value = value ^ 0xffffffffffffffffL;
    }
}
