/*
 * Builds the shutdown pipeline in this order: no-op, uninit, receiver unregister, pending-event
 * flush, storage flush, background upload and timer stop. Pending page events are sent before the
 * storage flush, and the upload step follows the flush.
 */
package com.taobao.statistic.core.tasks;

import com.taobao.statistic.core.CoreContext;

import org.garnevio.android.library.task.TaskChain;

public final class UninitTaskChain {

	private TaskChain taskChain = null;
	
	public UninitTaskChain(CoreContext core) {
		
		NoOpTask noop = new NoOpTask(core);
		FlushStorageTask flush = new FlushStorageTask(core);
		UninitTask uninit = new UninitTask(core);
		ReceiverUnregisterTask unregister = new ReceiverUnregisterTask(core);
		BackgroundUploadTask upload = new BackgroundUploadTask(core);
		FlushPendingEventsTask pending = new FlushPendingEventsTask(core);
		TimerStopTask stop = new TimerStopTask(core);
		
		taskChain = new TaskChain();
		taskChain.add(noop).add(uninit).add(unregister).add(pending).add(flush).add(upload).add(stop);
	}
	
	/**
	 * Returns the result of TaskChain.execute, or false when no chain is set.
	 */
	public boolean execute() {
		if(taskChain != null) {
			return taskChain.execute();
		}
		return false;
	}
}
