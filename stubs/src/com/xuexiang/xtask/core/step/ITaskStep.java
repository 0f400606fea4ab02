// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: one step of a chain.
package com.xuexiang.xtask.core.step;

public interface ITaskStep {
    void doTask() throws Exception;
}
