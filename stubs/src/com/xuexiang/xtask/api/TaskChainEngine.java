// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: a chain of steps, run in order on
// one background thread when started; then its callback is answered on the main thread, with
// onTaskChainError when a step threw (the later steps are skipped).
package com.xuexiang.xtask.api;

import android.util.Log;

import com.xuexiang.xtask.XTask;
import com.xuexiang.xtask.core.ITaskChainCallback;
import com.xuexiang.xtask.core.ITaskChainEngine;
import com.xuexiang.xtask.core.param.ITaskResult;
import com.xuexiang.xtask.core.step.ITaskStep;
import com.xuexiang.xtask.thread.pool.cancel.ICanceller;

import java.util.ArrayList;
import java.util.List;

public class TaskChainEngine implements ITaskChainEngine, ICanceller {
    private final List<ITaskStep> steps = new ArrayList<>();
    private ITaskChainCallback callback;

    public TaskChainEngine addTask(ITaskStep step) {
        steps.add(step);
        return this;
    }

    public TaskChainEngine setTaskChainCallback(ITaskChainCallback callback) {
        this.callback = callback;
        return this;
    }

    public ICanceller start() {
        new Thread(() -> {
            Exception error = null;
            for (ITaskStep step : steps) {
                if (XTask.isDebug()) {
                    Log.d("XTask", "run " + step);
                }
                try {
                    step.doTask();
                } catch (Exception e) {
                    Log.e("XTask", "step failed: " + step, e);
                    error = e;
                    break;
                }
            }
            Exception failed = error;
            ITaskResult result = new ITaskResult() {};
            if (callback != null) {
                XTask.postToMain(() -> {
                    if (failed == null) {
                        callback.onTaskChainCompleted(this, result);
                    } else {
                        callback.onTaskChainError(this, result);
                    }
                });
            }
        }, "XTask-chain").start();
        return this;
    }
}
