/*
 * Checks the CRC-64 checksum and the two wrapping input streams against a plain bitwise CRC-64.
 * The checksum stream must stay consistent across mark and reset. The progress stream reports to
 * its listener in 512 KiB batches and ends with a success or failure event.
 */
package app.transfer;

import static com.volcengine.tos.comm.event.DataTransferType.*;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.event.TransferEvent;
import com.volcengine.tos.TosClientException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransferStreamsTest {

    /** Bitwise CRC-64/XZ (reflected ECMA-182 polynomial), independent of the table code. */
    static long crc64(byte[] data) {
        // Both the initial value and the final inversion use all ones.
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }

    @Test
    public void crcMatchesCheckValueAndContinuesAcrossCalls() {
        byte[] check = "123456789".getBytes();
        // This is the CRC-64/XZ check value for 123456789, and Crc64Checksum(0) must match it.
        assertEquals(0x995DC9BBDF1939FAL, crc64(check));
        Crc64Checksum crc = new Crc64Checksum(0);
        crc.update(check, 0, check.length);
        assertEquals(0x995DC9BBDF1939FAL, crc.getValue());
        byte[] data = new byte[1000];
        new Random(1).nextBytes(data);
        crc = new Crc64Checksum(0);
        // 13 + 1 + 986 = 1000 bytes in three calls, mixing range and single-byte updates, must
        // equal one pass.
        crc.update(data, 0, 13);
        crc.update(data[13]);
        crc.update(data, 14, 986);
        assertEquals(crc64(data), crc.getValue());
    }

    @Test
    public void resetRestoresTheSavedMarkOrZero() {
        Crc64Checksum crc = new Crc64Checksum(0);
        crc.update("abc".getBytes(), 0, 3);
        // With no mark saved, reset returns the value to 0.
        crc.reset();
        assertEquals(0, crc.getValue());
        crc.update("abc".getBytes(), 0, 3);
        crc.saveMark();
        crc.update("def".getBytes(), 0, 3);
        // After saveMark at abc, reset drops def and restores the abc value.
        crc.reset();
        assertEquals(crc64("abc".getBytes()), crc.getValue());
    }

    @Test
    public void checksumStreamStaysRightAcrossMarkAndReset() throws IOException {
        byte[] data = "hello checksum stream".getBytes();
        ChecksumInputStream in = new ChecksumInputStream(new ByteArrayInputStream(data), new Crc64Checksum(0));
        in.read(new byte[5]);
        in.mark(100);
        in.read(new byte[7]);
        // Rewinds to byte 5; the checksum must rewind too, or bytes 5 to 11 would be counted
        // twice.
        in.reset();
        while (in.read() != -1) { }
        assertEquals(crc64(data), in.getChecksum().getValue());
    }

    @Test
    public void progressIsBatchedPer512KiBAndEndsOnceWithSucceed() throws IOException {
        List<TransferEvent> events = new ArrayList<>();
        byte[] data = new byte[600 * 1024];
        TransferProgressInputStream progress = new TransferProgressInputStream(new ByteArrayInputStream(data), events::add, data.length);
        ChecksumInputStream in = new ChecksumInputStream(progress, new Crc64Checksum(0));
        // Set on the outer stream, yet it appears as the markPosition of the final event.
        in.setMarkPosition(7);
        byte[] buf = new byte[8192];
        while (in.read(buf) != -1) { }
        in.close();
        // 600 KiB is 614400 bytes, giving four events: started, one 524288-byte batch after 64
        // reads of 8192, the remaining 90112, then succeed.
        assertEquals(4, events.size());
        assertEquals(DATA_TRANSFER_STARTED, events.get(0).type);
        assertEquals(524288, events.get(1).rwBytes);
        assertEquals(data.length - 524288, events.get(2).rwBytes);
        assertEquals(DATA_TRANSFER_SUCCEED, events.get(3).type);
        assertEquals(data.length, events.get(3).consumedBytes);
        assertEquals(7, events.get(3).markPosition);
    }

    @Test
    public void resetRewindsCountersAndAShortStreamFails() throws IOException {
        List<TransferEvent> events = new ArrayList<>();
        TransferProgressInputStream in = new TransferProgressInputStream(new ByteArrayInputStream(new byte[10]), events::add, 20);
        in.read(new byte[4]);
        in.mark(20);
        in.read(new byte[4]);
        in.reset();
        // Read 4, mark, read 4 more (8 unreported, under one batch), then reset: the pending count
        // returns to 4.
        assertEquals(4, in.pendingBytes);
        while (in.read() != -1) { }
        TransferEvent last = events.get(events.size() - 1);
        // Only 10 of the declared 20 bytes arrive, so the stream ends with a failed event counting
        // 10 consumed.
        assertEquals(DATA_TRANSFER_FAILED, last.type);
        assertEquals(10, last.consumedBytes);
    }

    @Test(expected = TosClientException.class)
    public void progressStreamRejectsAMissingListener() {
        new TransferProgressInputStream(new ByteArrayInputStream(new byte[1]), null, 1);
    }
}
