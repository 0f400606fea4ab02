// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: the answer of a chain, on the main thread.
package com.xuexiang.xtask.core;

import com.xuexiang.xtask.core.param.ITaskResult;

public interface ITaskChainCallback {
    void onTaskChainCompleted(ITaskChainEngine engine, ITaskResult result);

    void onTaskChainError(ITaskChainEngine engine, ITaskResult result);
}
