package diagnostics;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts diagnostic events by id (e.g. 1 = camera preview started) and logs each occurrence.
 */
public class Analytics {

    private static final ConcurrentHashMap<Integer, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    public static void record(int eventId) {
        AtomicInteger count = COUNTS.get(eventId);
        if (count == null) {
            COUNTS.putIfAbsent(eventId, new AtomicInteger());
            count = COUNTS.get(eventId);
        }
        Log.i("Analytics", "event " + eventId + " #" + count.incrementAndGet());
    }
}
