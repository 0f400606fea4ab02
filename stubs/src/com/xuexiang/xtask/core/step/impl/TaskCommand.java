// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: the work of one step, which the picker writes.
package com.xuexiang.xtask.core.step.impl;

public abstract class TaskCommand {
    public abstract void run() throws Exception;
}
