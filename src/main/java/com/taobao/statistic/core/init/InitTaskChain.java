/*
 * Builds the init pipeline: app key check, connectivity receiver setup and completion, in that
 * order, with the listener added as the final entry. The check comes first so that missing
 * credentials report code 2 before any receiver is registered.
 */
package com.taobao.statistic.core.init;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.CoreContext;

import org.garnevio.android.library.task.TaskChain;

public final class InitTaskChain {

	private TaskChain taskChain = null;
	
	public InitTaskChain(CoreContext core, 
			TBS.OnInitFinishListener listener) {
		AppKeyCheckTask check = new AppKeyCheckTask(core);
		ConnectionReceiverTask connection = new ConnectionReceiverTask(core);
		InitCompleteTask complete = new InitCompleteTask(core);
		
		taskChain = new TaskChain();
		taskChain.add(check).add(connection).add(complete).add(listener);
	}

	/**
	 * Returns the result of TaskChain.execute, or false when no chain is set.
	 */
	public boolean execute() {
		if (taskChain != null) {
			return taskChain.execute();
		} else {
			return false;
		}
	}
}
