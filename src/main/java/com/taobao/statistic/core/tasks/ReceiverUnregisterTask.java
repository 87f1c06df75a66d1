/*
 * Unregisters the connectivity receiver that ConnectionReceiverTask stored in core state and
 * clears the registered flag, so a later init can register again.
 */
package com.taobao.statistic.core.tasks;

import android.content.Context;

import com.taobao.statistic.core.CoreContext;

import org.garnevio.android.library.task.Task;

public final class ReceiverUnregisterTask extends Task {
    
    private CoreContext core = null;

    public ReceiverUnregisterTask(CoreContext core) {
        this.core = core;
    }

    @Override
    public void execute() {
        Context context = core.context();

        // Both the flag and a stored receiver are required. If unregisterReceiver throws, the
        // trace is printed and the flag stays true.
        if (core.state().isReceiverRegistered() && core.state().getReceiver() != null) {
            try {
                context.unregisterReceiver(core.state().getReceiver());
                core.state().setReceiverRegistered(false);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    @Override
    public boolean accepts(Object object) {
        return true;
    }
}
