/*
 * Runs Runnables on one lazily built shared pool and calls a registered TaskCallback after a task
 * finishes. Callbacks are keyed by the Runnable's toString, so a caller puts the callback under
 * that key before calling execute.
 */
package com.zendavia.cloudtech.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import callback.TaskCallback;
import com.zendavia.cloudtech.utils.LogUtils;

public final class ThreadUtil {
    public static final ThreadUtil instance = new ThreadUtil();

    public ExecutorService executor;

    public final Map<String, TaskCallback> callbacks = Collections.synchronizedMap(new HashMap<String, TaskCallback>());

    public void execute(Runnable command) {
        ExecutorService service = getExecutor();
        if (service != null) {
            service.execute(command);
        } else {
            // If building the pool failed, each command gets its own new thread, and no callback
            // runs for it because afterExecute belongs to the pool.
            new Thread(command).start();
        }
    }

    public final ExecutorService getExecutor() {
        if (executor == null) {
            try {
                executor = new ThreadPool() {
                    @Override
                    public void afterExecute(Runnable r, Throwable t) {
                        super.afterExecute(r, t);
                        String key = r.toString();
                        // Removing the entry means each callback fires at most once, on the pool
                        // thread that ran the task.
                        TaskCallback cb = callbacks.remove(key);
                        if (cb != null) {
                            cb.callback();
                        }
                    }
                };
                LogUtils.log("", "ThreadUtil create success");
            } catch (Exception e) {
                LogUtils.log("", "create thread service error:" + e.getMessage());
            }

        }
        return executor;
    }

}
