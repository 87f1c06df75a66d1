/*
 * Cancels the core timer and accepts any parameter. It runs as the last step of UninitTaskChain.
 */
package com.taobao.statistic.core.tasks;

import com.taobao.statistic.core.CoreContext;

import org.garnevio.android.library.task.Task;

public final class TimerStopTask extends Task {

	private CoreContext core = null;
	
	public TimerStopTask(CoreContext core) {
		this.core = core;
	}

	@Override
	public void execute() {
		core.timer().cancel();
	}

	@Override
	public boolean accepts(Object object) {
		return true;
	}
}
