// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: what a started chain returns.
package com.xuexiang.xtask.thread.pool.cancel;

public interface ICanceller {
}
