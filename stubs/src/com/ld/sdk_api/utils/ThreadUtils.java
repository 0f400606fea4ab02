// Stand-in for the LD cloud-phone SDK's com.ld.sdk_api.utils.ThreadUtils (vendor SDK, not served by any registry):
// runs a task on a handler's thread ahead of its queue and waits for it, ignoring interrupts.
package com.ld.sdk_api.utils;

import android.os.Handler;

import java.util.concurrent.CountDownLatch;

public class ThreadUtils {
    public static void invokeAtFrontUninterruptibly(Handler handler, Runnable runnable) {
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            runnable.run();
            return;
        }
        final RuntimeException[] failure = new RuntimeException[1];
        final CountDownLatch barrier = new CountDownLatch(1);
        handler.postAtFrontOfQueue(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            }
            barrier.countDown();
        });
        awaitUninterruptibly(barrier);
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    public static void awaitUninterruptibly(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
