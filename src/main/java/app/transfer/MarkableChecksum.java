package app.transfer;

import java.util.zip.Checksum;

/**
 * This interface is used to compute checksum.
 */
public interface MarkableChecksum extends Checksum {

    /**
     * Saves the current checksum value so that {@link #reset()} can restore it.
     */
    void saveMark();
}
