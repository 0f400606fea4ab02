/*
 * Threading helpers: ThreadGuard pins an object to one thread and rebinds after detach. joinThread
 * waits for another thread to end within a time limit. joinThread keeps waiting through interrupts
 * for the rest of the timeout, then re-raises the interrupt flag for its caller.
 */
package app.camera;

import android.os.SystemClock;

public class ThreadUtils2 {

    /**
     * 线程检查，创建时绑定到当前线程（解绑后在下次检查时重新绑定），之后每次检查是否在绑定的线程上
     */
    public static class ThreadGuard {
        public Thread owner;

        public ThreadGuard() {
            owner = Thread.currentThread();
        }

        /** 检查当前线程是否是绑定的线程，否则抛 IllegalStateException */
        public void checkThread() {
            if (owner == null) {
                owner = Thread.currentThread();
            }
            if (Thread.currentThread() != owner) {
                throw new IllegalStateException("Wrong thread");
            }
        }

        /** 解绑线程 */
        public void detach() {
            owner = null;
        }
    }

    public static boolean joinThread(Thread thread, long timeoutMs) {
        // The loop stops at zero, so a timeout of 0 or less never calls join(0), which would wait
        // forever; it just reports whether the thread has already ended.
        long pollIntervalMs = timeoutMs;
        long startTimeMs = SystemClock.elapsedRealtime();
        boolean isInterrupted = false;
        while (pollIntervalMs > 0) {
            try {
                thread.join(pollIntervalMs);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                // Someone is asking to interrupt us.
                isInterrupted = true;
                long elapsedTimeMs = SystemClock.elapsedRealtime() - startTimeMs;
                // Waits only for the time left. For example, with a 1000 ms timeout and an
                // interrupt at 300 ms, the next join gets 700 ms.
                pollIntervalMs = timeoutMs - elapsedTimeMs;
            }
        }
        // Restore the interrupted status.
        if (isInterrupted) {
            Thread.currentThread().interrupt();
        }

        boolean alive = true;
        try {
            alive = thread.isAlive();
        } catch (Exception e) {
            e.printStackTrace();
            // A failing isAlive check counts as not joined, so the method returns false.
            return false;
        }
        // True only when the thread has finished.
        return !alive;
    }

}
