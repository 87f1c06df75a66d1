/*
 * Runs as the second init step. On its first run it records the app UID, registers a connectivity
 * receiver wired to the shared callback and network monitor, and marks it registered in core
 * state. On every run it clears the session, starts the uploader and passes its listener on to the
 * next task. ReceiverUnregisterTask later reads the same receiver and flag to undo the
 * registration.
 */
package com.taobao.statistic.core.init;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.taobao.statistic.TBS;
import com.taobao.statistic.core.CoreContext;

import org.garnevio.android.library.connection.ConnectionChangeReceiver;
import org.garnevio.android.library.task.Task;

/**
 * 启动网络接收器任务.
 * 
 * 可接受OnInitFinishListener.
 * 
 * 完成后继续执行下一个任务.
 */
final class ConnectionReceiverTask extends Task {

	private CoreContext core = null;
	
	public ConnectionReceiverTask(CoreContext core) {
		this.core = core;
	}
	
	@Override
	public void execute() {
		Context context = core.context();

		// The UID and the receiver are set only while no receiver is recorded as registered, so
		// repeated init does not register a second receiver.
		if (!core.state().isReceiverRegistered()) {
			// Init UID
			int uid = context.getApplicationInfo().uid;
			core.state().setUid(uid);
			core.networkMonitor().setUid(uid);

			// Register change receiver.
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			ConnectionChangeReceiver receiver = new ConnectionChangeReceiver();
			receiver.setCallback(core.callback());
			receiver.setNetworkMonitor(core.networkMonitor());
			receiver.setContext(context);
			context.registerReceiver(receiver, filter);

			// Now, we have registered.
			core.state().setReceiver(receiver);
			// Setting this flag closes the guard above, so later runs skip registration until the
			// receiver is unregistered.
			core.state().setReceiverRegistered(true);
		}

		// These steps run on every init, whether or not registration happened. The uploader is
		// given the callback before it starts.
		core.session().clear();
		core.uploader().setCallback(core.callback());
		core.uploader().start();

		// Hands the same listener on to the next task.
		next(getParam());
	}

	@Override
	public boolean accepts(Object object) {
		return object != null && object instanceof TBS.OnInitFinishListener;
	}
}
