package com.zendavia.cloudtech.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ThreadUtil's background pool: one thread per core, idle threads end after 60 s, extra tasks
 * wait in an unbounded queue.
 */
public class ThreadPool extends ThreadPoolExecutor {

    public ThreadPool() {
        super(Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(),
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
