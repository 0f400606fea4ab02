// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: the entry point. A chain's task commands run in order off
// the main thread; its callback and postToMain run on the main thread.
package com.xuexiang.xtask;

import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xtask.api.TaskChainEngine;
import com.xuexiang.xtask.api.step.XTaskStep;
import com.xuexiang.xtask.core.step.impl.TaskCommand;

public final class XTask {
    static boolean debug;

    /** When on, each chain logs its steps (tag "XTask"). */
    public static void debug(boolean on) {
        debug = on;
    }

    public static TaskChainEngine getTaskChain() {
        return new TaskChainEngine();
    }

    public static XTaskStep getTask(TaskCommand command) {
        return new XTaskStep(command);
    }

    public static boolean postToMain(Runnable runnable) {
        return new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean isDebug() {
        return debug;
    }
}
