/*
 * Reports read progress of a wrapped stream to a TransferListener. It sends a started event on the
 * first read, then progress events in batches, then one final success or failure event. Bytes read
 * collect in pendingBytes and are moved into totalBytes in batches. mark and reset save and
 * restore both counters. End of stream or close sends the final event once; an IOException from a
 * read sends a failed event and is rethrown.
 */
package app.transfer;

import app.event.TransferEvent;
import app.event.TransferListener;

import com.volcengine.tos.TosClientException;
import com.volcengine.tos.comm.event.DataTransferType;

import java.io.IOException;
import java.io.InputStream;

/**
 * This implementation of {@link InputStream} provides support for a {@link TransferListener}.
 * Useful when you want to understand how much data has been read.
 */
public class TransferProgressInputStream extends MarkTrackingInputStream {

    public long contentLength;    //总个数
    public final TransferListener transferListener;
    public long totalBytes;       //当前发送了多少
    /**
     * Batch size for progress events: 512 * 1024 = 524288 bytes.
     */
    private static final int DISPATCH_THRESHOLD = 512 * 1024;
    public int pendingBytes;
    public long markedTotal;
    public int markedPending;
    /**
     * Set once the final event has gone out, so finish does its work only once.
     */
    public boolean finished;
    public boolean started;


    public TransferProgressInputStream(
            InputStream inputStream,
            TransferListener transferListener,
            long contentLength) {
        super(inputStream);
        // Null input is rejected after super(inputStream), because the super call must come first.
        if (inputStream == null || transferListener == null) {
            throw new TosClientException("invalid input", null);
        }
        this.transferListener = transferListener;
        this.contentLength = contentLength;
    }

    /**
     * Example: three reads of 200 KiB leave 200, 400, then 600 KiB pending; the third crosses the
     * threshold, so totalBytes grows by 600 KiB and one event reports 600 KiB.
     */
    public final void addBytesRead(int bytes) {
        pendingBytes += bytes;
        if (pendingBytes >= DISPATCH_THRESHOLD) {
            this.totalBytes += pendingBytes;
            this.emitProgress(pendingBytes);
            pendingBytes = 0;
        }
    }

    @Override
    public void close() throws IOException {
        // The final event goes out before the wrapped stream closes; closing after end of stream
        // sends no second one.
        finish();
        super.close();
    }

    public final void finish() {
        if (finished) {
            return;
        }
        emitFinalEvent();
        pendingBytes = 0;
        finished = true;
    }

    public final void emitProgress(int bytesRW) {
        TransferEvent transferEvent = new TransferEvent()
                .type(DataTransferType.DATA_TRANSFER_RW)
                .contentLength(this.contentLength)
                .consumedBytes(this.totalBytes)
                .rwBytes(bytesRW)
                .markPosition(markPosition);
        this.transferListener.onTransfer(transferEvent);
    }

    public final void emitFinalEvent() {
        // Bytes still below the threshold are flushed first, so the final consumed count is
        // complete.
        if (pendingBytes > 0) {
            totalBytes += pendingBytes;
            emitProgress(pendingBytes);
            pendingBytes = 0;
        }
        TransferEvent transferEvent = new TransferEvent()
                .contentLength(this.contentLength)
                .consumedBytes(this.totalBytes)
                .markPosition(markPosition);
        // Success is judged by count alone: with contentLength 1000, ending at 800 bytes gives a
        // failed event, and ending at 1000 or more gives a succeeded one.
        if (this.totalBytes < this.contentLength) {
            transferEvent = transferEvent.type(DataTransferType.DATA_TRANSFER_FAILED);
        } else {
            transferEvent = transferEvent.type(DataTransferType.DATA_TRANSFER_SUCCEED);
        }
        this.transferListener.onTransfer(transferEvent);
    }

    /**
     * Unlike finish, this leaves finished unset, so a later end of stream or close still sends the
     * final event.
     */
    public final void emitFailed() {
        TransferEvent transferEvent = new TransferEvent()
                .type(DataTransferType.DATA_TRANSFER_FAILED)
                .contentLength(this.contentLength)
                .consumedBytes(this.totalBytes)
                .markPosition(markPosition);
        this.transferListener.onTransfer(transferEvent);
    }

    public final void emitStarted() {
        TransferEvent transferEvent = new TransferEvent()
                .type(DataTransferType.DATA_TRANSFER_STARTED)
                .contentLength(this.contentLength)
                .consumedBytes(this.totalBytes)
                .markPosition(markPosition);
        this.transferListener.onTransfer(transferEvent);
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        this.markedTotal = this.totalBytes;
        this.markedPending = this.pendingBytes;
    }

    @Override
    public int read() throws IOException {
        if (!started) {
            emitStarted();
            started = true;
        }
        try {
            int r = super.read();
            if (r == -1) {
                finish();
            } else {
                addBytesRead(1);
            }
            return r;
        } catch (IOException e) {
            emitFailed();
            throw e;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        // The counters are restored after super.reset, so a reset that the wrapped stream refuses
        // throws before they change.
        super.reset();
        this.pendingBytes = this.markedPending;
        this.totalBytes = this.markedTotal;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (!started) {
            emitStarted();
            started = true;
        }
        try {
            int r = super.read(b, off, len);
            if (r == -1) {
                finish();
            } else {
                addBytesRead(r);
            }
            return r;
        } catch (IOException e) {
            emitFailed();
            throw e;
        }
    }


}
