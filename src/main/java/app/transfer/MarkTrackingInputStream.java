package app.transfer;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A {@link FilterInputStream} that keeps the value passed to {@link #setMarkPosition(int)}.
 */
public abstract class MarkTrackingInputStream extends FilterInputStream implements
        MarkPositionAware {
    public MarkTrackingInputStream(InputStream in) {
        super(in);
    }

    /**
     * Copied into every transfer event; stays 0 until setMarkPosition is called.
     */
    public int markPosition;

    @Override
    public final void setMarkPosition(int markPosition) {
        this.markPosition = markPosition;
    }
}
