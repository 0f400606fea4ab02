// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: a callback that answers nothing unless overridden.
package com.xuexiang.xtask.core.step.impl;

import com.xuexiang.xtask.core.ITaskChainCallback;
import com.xuexiang.xtask.core.ITaskChainEngine;
import com.xuexiang.xtask.core.param.ITaskResult;

public class TaskChainCallbackAdapter implements ITaskChainCallback {
    @Override
    public void onTaskChainCompleted(ITaskChainEngine engine, ITaskResult result) {
    }

    @Override
    public void onTaskChainError(ITaskChainEngine engine, ITaskResult result) {
    }
}
