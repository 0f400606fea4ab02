// Stand-in for XTask (com.xuexiang.xtask, JitPack only), with the members that the folder picker
// (io.github.molihuan:pathselector) calls: a step that runs one TaskCommand.
package com.xuexiang.xtask.api.step;

import com.xuexiang.xtask.core.step.ITaskStep;
import com.xuexiang.xtask.core.step.impl.TaskCommand;

public class XTaskStep implements ITaskStep {
    private final TaskCommand command;

    public XTaskStep(TaskCommand command) {
        this.command = command;
    }

    @Override
    public void doTask() throws Exception {
        command.run();
    }

    @Override
    public String toString() {
        return "XTaskStep{" + command.getClass().getName() + "}";
    }
}
