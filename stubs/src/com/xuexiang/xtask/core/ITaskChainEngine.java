// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: the chain as its callback sees it.
package com.xuexiang.xtask.core;

public interface ITaskChainEngine {
}
