/*
 * Does nothing when executed and accepts any parameter. UninitTaskChain places it first, ahead of
 * the working steps.
 */
package com.taobao.statistic.core.tasks;

import com.taobao.statistic.core.CoreContext;

import org.garnevio.android.library.task.Task;

/**
 * 空任务.
 */
public final class NoOpTask extends Task {

	private CoreContext core = null;
	
	public NoOpTask(CoreContext core) {
		this.core = core;		
	}
	
	@Override
	public void execute() {
		
	}

	@Override
	public boolean accepts(Object object) {
		return true;
	}
}
