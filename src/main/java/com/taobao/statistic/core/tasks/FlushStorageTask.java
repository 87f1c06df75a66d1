/*
 * Flushes the event sender and then sets the state holder to 8, so state 8 is set only after the
 * flush returns.
 */
package com.taobao.statistic.core.tasks;

import com.taobao.statistic.core.CoreContext;

import org.garnevio.android.library.task.Task;

public final class FlushStorageTask extends Task {

    private CoreContext core = null;

    public FlushStorageTask(CoreContext core) {
        this.core = core;
    }

    @Override
    public void execute() {
        core.events().flush();
        core.stateHolder().setState(8);
    }

    @Override
    public boolean accepts(Object object) {
        return true;
    }
}
