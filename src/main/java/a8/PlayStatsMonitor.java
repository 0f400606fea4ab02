/*
 * Accumulates reported delays into a count, a running sum and a maximum; start zeroes all three
 * and stop logs them with an integer average.
 */
package a8;

import android.util.Log;

/**
 * Collects the network delays reported while a session plays (between start() and stop()).
 */
public class PlayStatsMonitor {

    private boolean running;
    private int count;
    private long delaySum;
    private int delayMax;

    public void start() {
        running = true;
        count = 0;
        delaySum = 0;
        delayMax = 0;
    }

    public void stop() {
        running = false;
        // Example: delays 40, 55 and 61 give sum 156, average 156 / 3 = 52 and max 61. With no
        // delays the guard prints 0 instead of dividing by zero.
        Log.i("PlayStatsMonitor", count + " delays, average " + (count == 0 ? 0 : delaySum / count) + "ms, max " + delayMax + "ms");
    }

    public boolean isRunning() {
        return running;
    }

    public void addDelay(int delay) {
        count++;
        delaySum += delay;
        // The maximum starts at 0, so a negative delay is added to the sum but never becomes the
        // maximum.
        delayMax = Math.max(delayMax, delay);
    }
}
