/*
 * Wraps a stream so that each byte read updates a MarkableChecksum, and keeps that checksum in
 * step with the stream. mark saves the checksum and reset restores it, so bytes read again after a
 * reset are not counted twice.
 */
package app.transfer;

import app.logging.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CheckedInputStream;

/**
 * A {@link CheckedInputStream} whose checksum is saved on mark and restored on reset.
 */
public class ChecksumInputStream extends CheckedInputStream implements MarkPositionAware {

    public MarkableChecksum checksum;

    public ChecksumInputStream(InputStream inputStream, MarkableChecksum crc64) {
        super(inputStream, crc64);
        this.checksum = crc64;
    }

    @Override
    public void setMarkPosition(int markPosition) {
        // The mark position is passed on only when the wrapped stream accepts it; otherwise it is
        // dropped.
        if (in instanceof MarkPositionAware) {
            ((MarkPositionAware) in).setMarkPosition(markPosition);
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        checksum.saveMark();
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        if (checksum != null) {
            Log2.getLogger().debug("tos: call TosCheckedInputStream reset");
            checksum.reset();
        }
    }
}
