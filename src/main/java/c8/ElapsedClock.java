package c8;

import android.os.SystemClock;

/**
 * Milliseconds since the clock was created (monotonic).
 */
public class ElapsedClock {

    private final long start = SystemClock.elapsedRealtime();

    public long elapsed() {
        return SystemClock.elapsedRealtime() - start;
    }

    @Override
    public String toString() {
        return elapsed() + "ms";
    }
}
