/*
 * Mutable holder for one progress step. The fluent setters and the public fields give two ways to
 * write it, and reusing an instance overwrites earlier values.
 */
package app.event;

import com.volcengine.tos.comm.event.DataTransferType;

/**
 * One progress event of a transfer; each setter returns this so events are built in one chain.
 */
public class TransferEvent {

    public DataTransferType type;
    public long contentLength;
    public long consumedBytes;
    public long rwBytes;
    /**
     * An int, while the byte counts are long, matching MarkPositionAware.setMarkPosition(int).
     */
    public int markPosition;

    public TransferEvent type(DataTransferType type) {
        this.type = type;
        return this;
    }

    public TransferEvent contentLength(long contentLength) {
        this.contentLength = contentLength;
        return this;
    }

    public TransferEvent consumedBytes(long consumedBytes) {
        this.consumedBytes = consumedBytes;
        return this;
    }

    public TransferEvent rwBytes(long rwBytes) {
        this.rwBytes = rwBytes;
        return this;
    }

    public TransferEvent markPosition(int markPosition) {
        this.markPosition = markPosition;
        return this;
    }
}
