/*
 * Runs on the thread that BackgroundUploadTask starts. It gets the DataManager for the owner's
 * core, loads the stored events and then flushes them, in that order.
 */
package com.taobao.statistic.core.tasks;

import com.taobao.statistic.module.data.DataManager;

final class UploadRunnable implements Runnable {
	final BackgroundUploadTask owner;
	
    UploadRunnable(BackgroundUploadTask owner) {
    	this.owner = owner;
	}

    @Override
    public void run() {
    	DataManager dm = DataManager.getInstance(owner.core);
        
        dm.loadEvents();
        dm.flush();
    }
}
