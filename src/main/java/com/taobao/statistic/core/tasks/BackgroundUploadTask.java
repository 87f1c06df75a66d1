/*
 * Performs the upload step of the shutdown chain and picks one of two paths from the state's
 * isInited. When true, it starts a thread running UploadRunnable. When false, it copies events
 * from the event reader into shared storage under the DataManager lock, marks ISYRunning in local
 * storage, and starts the Yolanda service with the upload URL, resource identifier and log flags.
 * Exceptions on either path are printed and not rethrown.
 */
package com.taobao.statistic.core.tasks;

import android.content.Intent;

import com.taobao.statistic.core.CoreContext;
import com.taobao.statistic.core.TBSLog;
import com.taobao.statistic.core.storage.LocalStorage;
import com.taobao.statistic.module.data.DataManager;
import com.taobao.statistic.module.data.Yolanda;

import org.garnevio.android.library.task.Task;

import java.util.List;

/**
 * 后台上传任务.
 */
public final class BackgroundUploadTask extends Task {

	/**
	 * This field is package-private so that UploadRunnable can reach the core.
	 */
	CoreContext core = null;
	
	public BackgroundUploadTask(CoreContext core) {
		this.core = core;
	}

    @Override
    public void execute() {
        if (core.state().isInited()) {
            try {
                // The upload runs on its own thread, so execute returns before any events are
                // loaded or flushed.
                Thread loadEventThread = new Thread(new UploadRunnable(this));
                loadEventThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LocalStorage st = core.storage().getSharedStorage();
            if (st != null) {
                // 上传本地缓存 begin
                DataManager dm = core.dataManager();
                if (dm != null) {
                    // The prepare, read and store steps all run while holding the DataManager
                    // lock, so they do not interleave with other code synchronized on that lock.
                    synchronized (dm.getLock()) {
                        dm.prepare();
                        List<String> list = core.eventReader().read(DataManager.getInstance(core.storage()));
                        if (list != null && list.size() > 0) {
                            for (String string : list) {
                                // Each event string is stored as a key with SRV as its value, and
                                // a single commit follows the whole batch.
                                st.put(string, "SRV");
                                TBSLog.log(2, "ServiceLock", "Commit:" + string);
                            }
                            st.commit();
                        }
                    }
                }
                // 上传本地缓存 end
            }

            try {
                String builtUploadUrl = core.urlBuilder().build();

                Intent serviceIntent = new Intent(core.context(), Yolanda.class);
                serviceIntent.putExtra("url", builtUploadUrl);
                serviceIntent.putExtra("resourceIdentifier", core.state().getResourceIdentifier());

                // The isDev extra is added only when logging is enabled, while logSwitch is always
                // set, true or false, from the same flag.
                if (core.config().isLogEnabled()) {
                    serviceIntent.putExtra("isDev", core.config().isDevMode());
                }

                if (core.config().isLogEnabled()) {
                    serviceIntent.putExtra("logSwitch", true);
                } else {
                    serviceIntent.putExtra("logSwitch", false);
                }

                // The delay extra is added only when the state reports it, and never as false.
                if (core.state().isDelay()) {
                    serviceIntent.putExtra("delay", true);
                }

                // mark yolanda is running
                LocalStorage stLocalStorage = core.storage().getLocalStorage();
                // ISYRunning holds the current time in milliseconds and is committed before
                // startService, so it stays set even if the service fails to start.
                if (stLocalStorage != null) {
                    stLocalStorage.put("ISYRunning", System.currentTimeMillis());
                    stLocalStorage.commit();
                    TBSLog.log(2, "BackgroundUpload", "set ISYRunning=true");
                }

                // Android's startService returns null when no matching service exists, and that
                // case is only logged here.
                if (core.context().startService(serviceIntent) == null) {
                    TBSLog.log(2, "BackgroundUpload", "Start Upload Service Fail.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean accepts(Object object) {
        // Accepts any parameter, including null.
        return true;
    }

}
