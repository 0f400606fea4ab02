// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: the result that a chain hands its callback.
package com.xuexiang.xtask.core.param;

public interface ITaskResult {
}
